/*
 * Base of the command objects: each subclass unpacks a parameter map and calls one method on the
 * receiver it was built with.
 */
package cn.calsavan.function.command.base;

import cn.calsavan.function.listener.ResultListener;

import java.util.Map;

public abstract class Command<K, T extends Receiver> {
    /**
     * Set once in the constructor; subclasses call it directly in execute.
     */
    protected T receiver;

    protected Command(T receiver) {
        this.receiver = receiver;
    }

    /**
     * K is the result type that the listener receives, and it may differ from the receiver's own
     * types.
     */
    public abstract void execute(Map<String, Object> params, ResultListener<K> resultListener);
}
