/*
 * Common base for request types that take a typed argument.
 */
package cn.calsavan.business.request.base;

public abstract class BaseRequest<T> {
    public abstract void request(T t, RequestCallBack callBack);
}
