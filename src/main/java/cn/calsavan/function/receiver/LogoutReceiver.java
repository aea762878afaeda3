/*
 * Clears the stored third-party authorization for QQ, WeChat and Sina Weibo through Umeng.
 */
package cn.calsavan.function.receiver;

import android.app.Activity;

import cn.calsavan.function.command.base.Receiver;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LogoutReceiver extends Receiver {
    public void logout(Activity activity, UMAuthListener listener) {
        // All three requests report to the same listener.
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, listener);
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, listener);
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.SINA, listener);
    } // 删除用户第三方授权数据
}
