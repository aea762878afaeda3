/*
 * Starts a Umeng QQ authorization that fetches the user's profile and reports to the given
 * listener.
 */
package cn.calsavan.function.receiver;

import android.app.Activity;

import cn.calsavan.function.command.base.Receiver;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class QQLoginReceiver extends Receiver {
    public void login(Activity activity, UMAuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, listener);
    } // 第三方登录授权
}
