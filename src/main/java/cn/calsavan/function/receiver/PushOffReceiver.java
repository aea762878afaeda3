/*
 * Turns off the Aliyun push channel and records the push status as false, then notifies the
 * listener.
 */
package cn.calsavan.function.receiver;

import android.app.Activity;

import cn.calsavan.function.command.base.Receiver;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.Logger;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushOffReceiver extends Receiver {
    public void turnOff(Activity activity, String pushBindUserId, ResultListener listener) {
        turnOffCloud(activity, pushBindUserId, listener);
    }

    private void turnOffCloud(final Activity activity, String passport, final ResultListener listener) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The status is recorded as false in both callbacks, so a failed request is stored the
        // same way as a successful one.
        pushService.turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                AccountUtils.updatePushStatus(activity.getApplicationContext(), false);
                Logger.i("aliyun push turnOffPushChannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                AccountUtils.updatePushStatus(activity.getApplicationContext(), false);
                Logger.i("aliyun push turnOffPushChannel error: " + errorCode);
            }
        });
        // Runs right after the request is sent, before either callback fires; the listener gets
        // null, and a null listener is skipped.
        if (listener != null) listener.onResult(null);
    }
}
