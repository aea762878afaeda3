package cn.calsavan.function.receiver;

import android.app.Activity;

import cn.calsavan.function.command.base.Receiver;
import cn.calsavan.function.util.Logger;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayReceiver extends Receiver {

    /**
     * Hands the order the page signed to WeChat Pay and logs whether WeChat took it (false when
     * WeChat isn't installed). No listener: the page is not told the result.
     */
    public void pay(Activity activity, String appId, String partnerId, String prePayId, String nonceStr,
                    String timeStamp, String sign) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prePayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        Logger.i("wechat pay result : " + WXAPIFactory.createWXAPI(activity, appId).sendReq(req));
    }
}
