/*
 * Wraps HttpUtility so each call turns into one RequestCallBack call, either onSuccess with the
 * raw response text or onFail with code "-1" and the exception message. get and post differ only
 * in the HTTP method passed to execute.
 */
package cn.calsavan.business.request.base;

import cn.calsavan.function.util.Logger;

import com.mistyrain.http.HttpUtility;
import com.mistyrain.http.callback.StringCallback;
import com.mistyrain.http.config.HttpMethod;

import java.util.Map;

/**
 * Static helpers that send a request through HttpUtility and pass the response text, or the failure
 * (code "-1"), to the callback.
 */
public class Request {
    public static void get(String path, Map<String, String> params, RequestCallBack callBack) {
        try {
            // The anonymous StringCallback turns the library's response and error events into the
            // caller's onSuccess or onFail.
            HttpUtility.getInstance().execute(HttpMethod.GET, path, params, new StringCallback() {
                @Override
                public void onResponse(String response) {
                    // The full response body is logged before it reaches the caller.
                    Logger.i("request : " + response);
                    callBack.onSuccess(response);
                }

                @Override
                public void onError(Exception e) {
                    callBack.onFail("-1", e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onFail("-1", e.getMessage());
        }
    }

    public static void post(String path, Map<String, String> params, RequestCallBack callBack) {
        try {
            HttpUtility.getInstance().execute(HttpMethod.POST, path, params, new StringCallback() {
                @Override
                public void onResponse(String response) {
                    Logger.i("request : " + response);
                    callBack.onSuccess(response);
                }

                @Override
                public void onError(Exception e) {
                    callBack.onFail("-1", e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onFail("-1", e.getMessage());
        }
    }
}
