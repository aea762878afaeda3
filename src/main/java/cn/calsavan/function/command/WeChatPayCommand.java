/*
 * Extracts the seven WeChat payment fields and the Activity from the parameter map and forwards
 * them to WeChatPayReceiver.pay.
 */
package cn.calsavan.function.command;

import android.app.Activity;

import cn.calsavan.function.command.base.Command;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.receiver.WeChatPayReceiver;

import java.util.Map;

/**
 * 微信支付
 */
public class WeChatPayCommand extends Command<String, WeChatPayReceiver> {
    public WeChatPayCommand(WeChatPayReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<String> resultListener) {
        Activity activity = (Activity) params.get("cn.ihuoniao.business.Constant.activity");
        // The six text fields are read with toString(), so each key must be present and non-null.
        // The calling side puts them into the map under these exact Constant-prefixed keys.
        String appId = params.get("cn.ihuoniao.business.Constant.wxAppId").toString();
        String partnerId = params.get("cn.ihuoniao.business.Constant.wxPartnerId").toString();
        String prePayId = params.get("cn.ihuoniao.business.Constant.wxPrePayId").toString();
        String nonceStr = params.get("cn.ihuoniao.business.Constant.wxNonceStr").toString();
        String timeStamp = params.get("cn.ihuoniao.business.Constant.wxTimeStamp").toString();
        String sign = params.get("cn.ihuoniao.business.Constant.wxSign").toString();
        receiver.pay(activity, appId, partnerId, prePayId, nonceStr, timeStamp, sign);
    }
}
