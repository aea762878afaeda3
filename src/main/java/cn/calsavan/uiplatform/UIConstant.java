/*
 * Declares an empty class with no fields or methods.
 */
package cn.calsavan.uiplatform;

public class UIConstant {
}
