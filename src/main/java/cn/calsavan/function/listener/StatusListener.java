/*
 * Callback pair that marks the start and the end of an operation.
 */
package cn.calsavan.function.listener;

public interface StatusListener {
    void start();

    void end();
}
