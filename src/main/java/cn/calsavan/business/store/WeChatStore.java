/*
 * Turns WeChat actions into JavaScript bridge handlers on the screen's web view. onAction first
 * lets Store copy the activity, web view and status listener from the action, then registers the
 * login or the pay handler, and both handlers read those fields later, when the page calls them.
 * Login builds a fresh auth listener on each call and runs WeChatLoginCommand; every callback
 * closes the status indicator, but only success answers the page. Pay copies six fields of the
 * page's JSON into the command params and runs WeChatPayCommand.
 */
package cn.calsavan.business.store;

import cn.calsavan.business.actions.WeChatAction;
import cn.calsavan.business.store.base.Store;
import cn.calsavan.function.command.WeChatLoginCommand;
import cn.calsavan.function.command.WeChatPayCommand;
import cn.calsavan.function.receiver.WeChatLoginReceiver;
import cn.calsavan.function.receiver.WeChatPayReceiver;
import cn.calsavan.function.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles "type_wechat_login" (bridge handler "wechatLogin") and "type_wechat_pay" (bridge
 * handler "wechatPay").
 */
public class WeChatStore extends Store<WeChatAction> {

    @Override
    public void onAction(WeChatAction action) {
        // Must run before the switch, because login() and pay() use the webView, activity and
        // statusListener fields that this call sets.
        super.onAction(action);
        // A type matching neither case falls through, so no handler is registered.
        switch (action.getType()) {
            case "type_wechat_login":
                login();
                break;
            case "type_wechat_pay":
                pay();
                break;
        }
    }

    private void login() {
        // The payload is not read; login begins as soon as the page calls the handler.
        webView.registerHandler("wechatLogin", (s, function) -> {
            // Started before the command runs. onStart ends it, and so does the final callback, so
            // on success end() is called twice.
            statusListener.start();
            UMAuthListener umAuthListener = new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    statusListener.end();
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // Each entry of the auth result map becomes a string field of the JSON object
                    // sent back to the page.
                    JSONObject object = new JSONObject();
                    object.putAll(map);
                    Logger.i("wechat login response : " + object.toJSONString());
                    statusListener.end();
                    // Only this path calls the page's callback; onError and onCancel end the
                    // status indicator but never answer the page.
                    function.onCallBack(object.toJSONString());
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    statusListener.end();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    statusListener.end();
                }
            };
            // WeChatLoginCommand reads the activity and the auth listener back from these two
            // keys.
            Map<String, Object> params = new HashMap<>();
            params.put("cn.ihuoniao.business.Constant.activity", activity);
            params.put("cn.ihuoniao.business.Constant.umAuthListener", umAuthListener);
            // The outcome comes back through umAuthListener.
            control.doCommand(new WeChatLoginCommand(new WeChatLoginReceiver()), params, null);
        });
    }

    private void pay() {
        // The page sends the signed WeChat pay request: appid, partnerid, prepayid, noncestr,
        // timestamp and sign. WeChatPayCommand reports no result, so nothing answers the page here.
        webView.registerHandler("wechatPay", (s, function) -> {
            Logger.i("wechat pay data : " + s);
            // fastjson's getString returns null for an absent key, so a field missing from the
            // page's JSON reaches the command as null.
            JSONObject object = JSON.parseObject(s);
            Map<String, Object> params = new HashMap<>();
            params.put("cn.ihuoniao.business.Constant.activity", activity);
            params.put("cn.ihuoniao.business.Constant.wxAppId", object.getString("appid"));
            params.put("cn.ihuoniao.business.Constant.wxPartnerId", object.getString("partnerid"));
            params.put("cn.ihuoniao.business.Constant.wxPrePayId", object.getString("prepayid"));
            params.put("cn.ihuoniao.business.Constant.wxNonceStr", object.getString("noncestr"));
            params.put("cn.ihuoniao.business.Constant.wxTimeStamp", object.getString("timestamp"));
            params.put("cn.ihuoniao.business.Constant.wxSign", object.getString("sign"));
            control.doCommand(new WeChatPayCommand(new WeChatPayReceiver()), params, null);
        });
    }
}
