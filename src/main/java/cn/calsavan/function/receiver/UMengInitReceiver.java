/*
 * Registers the WeChat, QQ and Sina Weibo app keys with Umeng from the string map built by
 * UMengInitCommand, then obtains the UMShareAPI instance.
 */
package cn.calsavan.function.receiver;

import android.app.Activity;
import android.text.TextUtils;

import cn.calsavan.HNInitial;
import cn.calsavan.function.command.base.Receiver;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

public class UMengInitReceiver extends Receiver {
    public void init(Activity activity, Map<String, String> params) {
        // Keys that are absent from the map arrive here as null, because Map.get returns null.
        PlatformConfig.setWeixin(params.get("cn.ihuoniao.business.Constant.wxAppId"),
                params.get("cn.ihuoniao.business.Constant.wxAppSecret"));
        PlatformConfig.setQQZone(params.get("cn.ihuoniao.business.Constant.qqAppId"),
                params.get("cn.ihuoniao.business.Constant.qqAppSecret"));
        PlatformConfig.setSinaWeibo(params.get("cn.ihuoniao.business.Constant.weiboAppId"),
                params.get("cn.ihuoniao.business.Constant.weiboAppSecret"),
                TextUtils.isEmpty(HNInitial.getSingleton().getWeiboRedirectUrl()) ? "http://" :
                        HNInitial.getSingleton().getWeiboRedirectUrl());
        // Called after all three PlatformConfig calls, so the keys are set before the API instance
        // is obtained with the application context.
        UMShareAPI.get(activity.getApplicationContext());
    }
}
