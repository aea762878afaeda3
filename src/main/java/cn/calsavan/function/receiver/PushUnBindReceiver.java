/*
 * Unbinds the current account from the Aliyun cloud push service. The outcome is only written to
 * the log through Logger.i.
 */
package cn.calsavan.function.receiver;

import android.app.Activity;

import cn.calsavan.function.command.base.Receiver;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.util.Logger;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushUnBindReceiver extends Receiver {
    public void unbind(Activity activity, String pushUnBindUserId, final ResultListener listener) {
        unbindCloud(activity, pushUnBindUserId, listener);
    }

    /**
     * passport appears only in the success log line; unbindAccount itself takes no id.
     */
    private void unbindCloud(Activity activity, final String passport, final ResultListener listener) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The callback is invoked asynchronously by the push SDK after unbind has returned.
        pushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.i("aliyun push unbindAccount " + passport + "success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.i("aliyun push unbindAccount error: " + errorCode);
            }
        });
    }
}
