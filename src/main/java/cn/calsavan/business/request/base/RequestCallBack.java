/*
 * Receives the outcome of a Request call, either text or code and message.
 */
package cn.calsavan.business.request.base;

public interface RequestCallBack {

    void onSuccess(String response);

    void onFail(String code, String msg);
}
