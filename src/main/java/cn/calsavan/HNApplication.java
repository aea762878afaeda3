/*
 * Starts the app-wide services once per process and tracks which activity is in front. onCreate
 * reads the site address first, then the initial settings, Realm and the saved push switch, which
 * it copies into the shared AppInfoModel. Push registration is asynchronous: on success the device
 * id goes into AppInfoModel.pushToken and an EventOnGetPushToken is posted on EventBus.
 * TopActivityTracker keeps a weak reference to the activity resumed last, and getTopActivity reads
 * it.
 */
package cn.calsavan;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.calsavan.business.API;
import cn.calsavan.business.model.AppInfoModel;
import cn.calsavan.common.event.EventOnGetPushToken;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.Logger;
import cn.calsavan.nativeui.realm.RealmUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Sets up the site address, the initial settings, Realm and the push service, and keeps track of
 * the activity in front.
 */
public class HNApplication extends Application {
    /**
     * Weak, so the application never keeps a finished activity alive; it starts empty, so
     * getTopActivity returns null until the first resume.
     */
    private WeakReference<Activity> mTopActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so later API getters use site.properties instead of falling back to the
        // system property alone.
        API.init(this);
        HNInitial.getSingleton().init(this);
        RealmUtils.init(this);
        // Sets the answer pages get for the push switch before any screen exists, from the saved
        // setting rather than the default "off".
        AppInfoModel.INSTANCE.pushStatus = AccountUtils.getPushStatus(this) ? "on" : "off";
        registerActivityLifecycleCallbacks(new TopActivityTracker());
        initPush();
    }

    /**
     * The activity resumed last and not destroyed since, or null.
     */
    public Activity getTopActivity() {
        return mTopActivity.get();
    }

    private void initPush() {
        PushServiceFactory.init(this);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The device id is read from the service after success and serves as the push
                // token.
                String deviceId = pushService.getDeviceId();
                Logger.i("aliyun push register success, deviceId=" + deviceId);
                AppInfoModel.INSTANCE.pushToken = deviceId;
                // Screens that are already open learn the token from this event, since the
                // registration may finish after they start.
                EventBus.getDefault().post(new EventOnGetPushToken(deviceId));
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // On failure pushToken stays null.
                Logger.e("aliyun push register failed, errCode:" + errorCode + "  errMsg:" + errorMessage);
            }
        });
    }

    private class TopActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume replaces the reference, so the latest resumed activity wins, even if it
            // is later paused or stopped.
            mTopActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Identity check: destroying an older activity leaves the current top in place, and
            // only destroying the top clears it.
            if (mTopActivity.get() == activity) {
                mTopActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
