/*
 * Turns on the Aliyun push channel and records the push status as true, then notifies the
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

public class PushOnReceiver extends Receiver {
    public void turnOn(Activity activity, String pushBindUserId, ResultListener listener) {
        turnOnCloud(activity, pushBindUserId, listener);
    }

    private void turnOnCloud(final Activity activity, String passport, final ResultListener listener) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Both callbacks record true, so the stored status does not reflect a failed request.
        pushService.turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                AccountUtils.updatePushStatus(activity.getApplicationContext(), true);
                Logger.i("aliyun turnOnPushChannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                AccountUtils.updatePushStatus(activity.getApplicationContext(), true);
                Logger.i("aliyun turnOnPushChannel failed");
            }
        });
        // Reports true as soon as the request is sent, before the SDK answers; a null listener is
        // skipped.
        if (listener != null) listener.onResult(true);
    }
}
