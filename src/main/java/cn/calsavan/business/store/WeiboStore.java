/*
 * Hooks Weibo login into the web page: a "type_weibo_login" action makes login register a
 * "sinaLogin" handler on the web view. When the page calls that handler, a progress indicator
 * starts and a Weibo login command runs with the activity and an auth listener. The listener ends
 * the indicator on start, completion, error and cancel alike. Only completion replies to the page,
 * with a JSON string of access_token and openid.
 */
package cn.calsavan.business.store;

import cn.calsavan.business.actions.WeiboAction;
import cn.calsavan.business.store.base.Store;
import cn.calsavan.function.command.WeiboLoginCommand;
import cn.calsavan.function.receiver.WeiboLoginReceiver;
import cn.calsavan.function.util.Logger;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class WeiboStore extends Store<WeiboAction> {

    @Override
    public void onAction(WeiboAction action) {
        super.onAction(action);
        switch (action.getType()) {
            case "type_weibo_login":
                login();
                break;
        }
    }

    /**
     * 注册 sinaLogin 桥接方法，由 webView 调起微博登录并回传 access_token 与 openid
     */
    private void login() {
        // The handler itself does nothing until the page invokes it, so each invocation builds a
        // fresh parameter map and listener.
        webView.registerHandler("sinaLogin", (data, callBack) -> {
            statusListener.start();
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("cn.ihuoniao.business.Constant.activity", activity);
            objectMap.put("cn.ihuoniao.business.Constant.umAuthListener", new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    // The indicator ends as soon as the auth flow starts, so it covers only the
                    // wait before login begins.
                    statusListener.end();
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    JSONObject object = new JSONObject();
                    object.put("access_token", data.get("access_token"));
                    // The platform's uid is returned to the page under the key openid.
                    object.put("openid", data.get("uid"));
                    Logger.i("weibo login response : " + object.toJSONString());
                    statusListener.end();
                    callBack.onCallBack(object.toJSONString());
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    // Error and cancel only end the indicator and never call callBack, so the page
                    // receives no reply in those cases.
                    statusListener.end();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    statusListener.end();
                }
            });
            control.doCommand(new WeiboLoginCommand(new WeiboLoginReceiver()), objectMap, null);
        });
    }
}
