/*
 * Starts a Sina Weibo sign-in through the UMeng share SDK, which asks the platform for the user's
 * info and reports the outcome to the caller's listener.
 */
package cn.calsavan.function.receiver;

import android.app.Activity;

import cn.calsavan.function.command.base.Receiver;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeiboLoginReceiver extends Receiver {

    public void login(Activity activity, UMAuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.SINA, listener);
    }
}
