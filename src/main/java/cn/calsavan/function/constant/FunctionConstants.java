/*
 * Holds the key string "pushStatus".
 */
package cn.calsavan.function.constant;

public class FunctionConstants {
    public static final String PUSH_STATUS = "pushStatus";
}
