/*
 * Handles the QQ login action by registering a "qqLogin" bridge handler on the web view. When the
 * page calls it, the handler starts the status listener and builds a UMAuthListener. It passes
 * that listener and the activity to QQLoginCommand through a parameter map. The outcome comes back
 * through the listener rather than the command callback. On completion the returned key/value map
 * is converted to a JSON string and sent to the page. Every listener event ends the status
 * listener, so end may be called more than once for one login.
 */
package cn.calsavan.business.store;

import cn.calsavan.business.actions.QQAction;
import cn.calsavan.business.store.base.Store;
import cn.calsavan.function.command.QQLoginCommand;
import cn.calsavan.function.receiver.QQLoginReceiver;
import cn.calsavan.function.util.Logger;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class QQStore extends Store<QQAction> {
    @Override
    public void onAction(QQAction action) {
        super.onAction(action);
        switch (action.getType()) {
            case "type_qq_login":
                qqLogin();
                break;
        }
    }

    private void qqLogin() {
        webView.registerHandler("qqLogin", (s, function) -> {
            statusListener.start();
            UMAuthListener umAuthListener = new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    // The status listener is ended as soon as authorization starts, before any
                    // result exists.
                    statusListener.end();
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    JSONObject object = new JSONObject();
                    // Each string entry of the SDK's result map becomes a field of the JSON object
                    // sent to the page.
                    object.putAll(map);
                    Logger.i("qq login response : " + object.toJSONString());
                    statusListener.end();
                    function.onCallBack(object.toJSONString());
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    // Only onComplete replies to the page. Error and cancel just end the status
                    // listener.
                    statusListener.end();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    statusListener.end();
                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("cn.ihuoniao.business.Constant.activity", activity);
            params.put("cn.ihuoniao.business.Constant.umAuthListener", umAuthListener);
            // The command callback is null because the result is delivered through umAuthListener,
            // which is passed in params.
            control.doCommand(new QQLoginCommand(new QQLoginReceiver()), params, null);
        });
    }
}
