package cn.calsavan.function.receiver;

import android.app.Activity;

import cn.calsavan.function.command.base.Receiver;
import cn.calsavan.function.util.Logger;

public class WeChatPayReceiver extends Receiver {

    /**
     * Starts a WeChat Pay request from the order the page signed. No listener: the result would
     * come back through WeChat's own callback activity.
     */
    public void pay(Activity activity, String appId, String partnerId, String prePayId, String nonceStr,
                    String timeStamp, String sign) {
        // The WeChat SDK stand-in comes with the payment issue; until then the request is only logged.
        Logger.i("wechat pay request: appId=" + appId + ", partnerId=" + partnerId + ", prePayId=" + prePayId
                + ", nonceStr=" + nonceStr + ", timeStamp=" + timeStamp);
    }
}
