// Stand-in for Aliyun push's PushServiceFactory: hands out one process-wide CloudPushService
// stand-in (see CloudPushService).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static final CloudPushService SERVICE = new LocalPushService();

    /**
     * Nothing to set up: the stand-in service needs no connection.
     */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static class LocalPushService implements CloudPushService {
        private volatile String deviceId;
        private volatile String boundAccount;
        private volatile boolean channelOn = true;

        @Override
        public void register(Context context, CommonCallback callback) {
            synchronized (this) {
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                }
            }
            answer(callback);
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            boundAccount = account;
            answer(callback);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            boundAccount = null;
            answer(callback);
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            channelOn = true;
            answer(callback);
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            channelOn = false;
            answer(callback);
        }

        @Override
        public String getBoundAccount() {
            return boundAccount;
        }

        @Override
        public boolean isPushChannelOn() {
            return channelOn;
        }

        private static void answer(CommonCallback callback) {
            if (callback != null) {
                // Only onSuccess is ever called here, always with the fixed text "success"; the
                // Aliyun push SDK also reports failures through onFailed with an error code and
                // message.
                new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess("success"));
            }
        }
    }
}
