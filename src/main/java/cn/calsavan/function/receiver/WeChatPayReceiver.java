package cn.calsavan.function.receiver;

import android.app.Activity;

import cn.calsavan.function.command.base.Receiver;
import cn.calsavan.function.util.Logger;

import com.tencent.mm.opensdk.WXPayAPI;

public class WeChatPayReceiver extends Receiver {

    /**
     * Hands the order the page signed to WeChat Pay and logs its result code. No listener: the
     * page is not told the result.
     */
    public void pay(Activity activity, String appId, String partnerId, String prePayId, String nonceStr,
                    String timeStamp, String sign) {
        WXPayAPI.PayReq req = new WXPayAPI.PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prePayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        Logger.i("wechat pay result : " + new WXPayAPI(activity, appId).pay(req));
    }
}
