/*
 * Binds a non-empty account id to the Aliyun cloud push service. The outcome is written to the log
 * through Logger.i.
 */
package cn.calsavan.function.receiver;

import android.app.Activity;
import android.text.TextUtils;

import cn.calsavan.function.command.base.Receiver;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.util.Logger;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushBindReceiver extends Receiver {
    public void bind(Activity activity, String pushBindUserId, final ResultListener listener) {
        bindCloud(activity, pushBindUserId, listener);
    }

    private void bindCloud(Activity activity, final String passport, final ResultListener listener) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // A null or empty id skips the bind entirely, so no request is made and nothing is logged.
        if (!TextUtils.isEmpty(passport)) {
            // The callback arrives asynchronously from the push SDK after bind has returned.
            pushService.bindAccount(passport, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger.i("aliyun push bindAccount " + passport + " success");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Logger.i("aliyun push bindAccount error: " + errorCode);
                }
            });
        }
    }
}
