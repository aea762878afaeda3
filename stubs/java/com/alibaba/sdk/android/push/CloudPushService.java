// Stand-in for Aliyun push's CloudPushService: no push server can be reached, so it keeps the
// device id, the bound account and the channel state locally and every request succeeds.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /**
     * Gives this process a device id (see getDeviceId) and answers onSuccess on the main looper.
     */
    void register(Context context, CommonCallback callback);

    /**
     * The id from register, or null before it.
     */
    String getDeviceId();

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);

    /**
     * Test hook: the account from the last bindAccount, or null after unbindAccount.
     */
    String getBoundAccount();

    /**
     * Test hook: false after turnOffPushChannel until turnOnPushChannel; true at first.
     */
    boolean isPushChannelOn();
}
