/*
 * Callback that receives a single result of type T.
 */
package cn.calsavan.function.listener;

public interface ResultListener<T> {
    void onResult(T result);
}
