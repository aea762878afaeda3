/*
 * Empty base type that bounds the receiver parameter of Command.
 */
package cn.calsavan.function.command.base;

public abstract class Receiver {
}
