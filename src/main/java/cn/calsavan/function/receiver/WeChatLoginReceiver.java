/*
 * Starts a Umeng WeChat authorization that fetches the user's profile and reports to the given
 * listener.
 */
package cn.calsavan.function.receiver;

import android.app.Activity;

import cn.calsavan.function.command.base.Receiver;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeChatLoginReceiver extends Receiver {
    public void login(Activity activity, UMAuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener);
    } // 授权。如果授权成功，则获取用户信息
}
