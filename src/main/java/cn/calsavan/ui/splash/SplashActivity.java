/*
 * Runs the launch screen. onCreate sends a first run or a changed version name to the welcome
 * guide, logging the user out in the second case. Otherwise it asks the server for the app config
 * and starts a 2-second fallback that reads the stored config. Whichever reaches updateUI first
 * stores the config, sets the API scheme and platform URL, and then either opens the home at once
 * or shows the start ad with a one-second countdown. Pool tasks only post messages to the static
 * handler, so screen changes happen on the main thread, and onDestroy cancels them.
 */
package cn.calsavan.ui.splash;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsavan.HNInitial;
import cn.calsavan.base.BaseActivity;
import cn.calsavan.business.API;
import cn.calsavan.business.model.AppConfigModel;
import cn.calsavan.common.helper.LocationHelper;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.AppUtils;
import cn.calsavan.function.util.CommonUtil;
import cn.calsavan.function.util.CookieUtils;
import cn.calsavan.function.util.Logger;
import cn.calsavan.model.SiteCity;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.common.handler.HNWeakHandler;
import cn.calsavan.nativeui.helper.HNMsgKit;
import cn.calsavan.nativeui.server.client.HNClientFactory;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.HomeActivity;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
  private ImageView mSplashIV;
  private TextView mAdvDurationTV;
  private int mAdvDuration;
  /**
   * Static so the static Runnables below can reach it; onCreate replaces it with one bound to the
   * current activity.
   */
  private static SplashHandler mHandler;
  private static final int MSG_UPDATE_ADV_COUNTDOWN = 0x78;
  private static final int MSG_CHECK_CONFIG = 0x79;
  private final String TAG = SplashActivity.class.getSimpleName();
  /**
   * Kept so that the ad click, the config success and onDestroy can cancel these tasks.
   */
  private ScheduledFuture mAdvDurationFuture;
  private ScheduledFuture mConfigCheckFuture;
  private boolean mIsUpdatingUI = false;

  /**
   * Runs on a pool thread once per second and only posts a message, so the TextView is touched on
   * the main looper.
   */
  private static final Runnable mAdvCountDownTask = new Runnable() {
    @Override public void run() {
      mHandler.sendEmptyMessage(MSG_UPDATE_ADV_COUNTDOWN);
    }
  };
  private static final Runnable mConfigCheckTask = new Runnable() {
    @Override public void run() {
      mHandler.sendEmptyMessage(MSG_CHECK_CONFIG);
    }
  };

  private static class SplashHandler extends HNWeakHandler<SplashActivity> {

    SplashHandler(Looper looper, SplashActivity act) {
      super(looper, act);
    }

    @Override protected void handleMessage(SplashActivity activity, Message msg) {
      switch (msg.what) {
        case MSG_UPDATE_ADV_COUNTDOWN:
          // Example with mAdvDuration 3: the ticks at 0, 1 and 2 seconds show 3, 2 and 1, and the
          // tick at 3 seconds finds 0, stops the task and opens the home.
          if (activity.mAdvDuration > 0) {
            activity.mAdvDurationTV.setVisibility(View.VISIBLE);
            activity.mAdvDurationTV.setText(String.valueOf(activity.mAdvDuration));
            activity.mAdvDuration--;
          } else {
            ScheduleThreadPoolManager.getInstance().cancelTask(activity.mAdvDurationFuture);
            activity.mAdvDurationTV.setVisibility(View.GONE);
            HomeActivity.open(activity, "");
            activity.finish();
          }
          break;
        case MSG_CHECK_CONFIG:
          // This is the 2-second fallback: it uses the locally stored config. It moves on only
          // when that config has a non-empty androidIndex; otherwise it waits for the network
          // result, whose failure opens the home.
          ScheduleThreadPoolManager.getInstance().cancelTask(activity.mConfigCheckFuture);
          AppConfigModel appConfigInfo = AccountUtils.getAppConfigs(activity.getApplicationContext());
          if (!TextUtils.isEmpty(appConfigInfo.getAndroidIndex())) {
            activity.updateUI(appConfigInfo);
          }
          break;
        default:
          break;
      }
    }
  }

  // ============生命周期=======================

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Swipe-back is off so the gesture can't dismiss the splash.
    getSwipeBackLayout().setEnableGesture(false);

    String curVersion = CommonUtil.getVersionName(getApplicationContext());
    String lastVersion = AppUtils.getLastVersionName(getApplicationContext());
    // A first run goes to the guide without touching login data, and the return skips everything
    // below.
    if (CommonUtil.isFirstRun(SplashActivity.this, "hn_setting")) {
      appInfo.isFirstRun = true;
      AppUtils.updateLastVersion(getApplicationContext(), curVersion);
      WelcomeActivity.open(SplashActivity.this);
      finish();
      return;
    }
    // Checked only when this is not a first run: a version name that differs from the stored one
    // records the new name, logs the user out and shows the guide again.
    if (!curVersion.equals(lastVersion)) {
      AppUtils.updateLastVersion(getApplicationContext(),curVersion);
      clearLoginData();
      WelcomeActivity.open(SplashActivity.this);
      finish();
      return;
    }
    // Only this path sets the layout and the handler, so views and mHandler exist only when
    // neither guide branch was taken.
    appInfo.isFirstRun = false;
    setContentView(R.layout.activity_splash);

    mHandler = new SplashHandler(Looper.getMainLooper(), this);

    initView();
    initData();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The null check covers an activity that left for the guide before any handler was made;
    // clearing messages keeps a queued tick or fallback message from reaching this activity, and
    // cancelling the futures stops new ones.
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
    ScheduleThreadPoolManager.getInstance().cancelTask(mAdvDurationFuture);
    ScheduleThreadPoolManager.getInstance().cancelTask(mConfigCheckFuture);
  }

  protected void initView() {
    mSplashIV = getView(R.id.iv_splash);
    // Disabled until an ad is shown, so taps on the plain launch image do nothing.
    mSplashIV.setEnabled(false);
    Drawable launchDrawable = HNInitial.getSingleton().getLaunchDrawable();
    if (launchDrawable != null) {
      mSplashIV.setBackground(launchDrawable);
    }

    mAdvDurationTV = getView(R.id.tv_adv_duration);
  }

  @Override protected void initData() {
    // The request and the 2-second fallback race; the fallback's rule is in the handler's
    // MSG_CHECK_CONFIG case.
    new HNClientFactory().getAppConfigInfo(new HNCallback<AppConfigModel, HNError>() {
      @Override public void onFail(HNError error) {
        Logger.i(TAG + ", getAppConfig failed, errCode:" + error.code() + "  errMsg:" + error.msg());
        // With no stored index the fallback waits for this answer, so go on to the home without one,
        // unless the user left the screen.
        if (!isFinishing() && TextUtils.isEmpty(AccountUtils.getAppConfigs(getApplicationContext()).getAndroidIndex())) {
          HomeActivity.open(SplashActivity.this, "");
          finish();
        }
      }

      @Override public void onSuccess(AppConfigModel appConfigInfo) {
        //start locate
        LocationHelper locationHelper = new LocationHelper(getApplicationContext());
        // The location result is not used here; the lookup is only started.
        locationHelper.startLocate(appConfigInfo.getCurrentMapType(), new HNCallback<SiteCity, HNError>() {
          @Override public void onFail(HNError error) {

          }

          @Override public void onSuccess(SiteCity siteCity) {

          }
        });

        // Removing queued messages drops a fallback message that was already posted, and
        // cancelling the future stops one not yet fired, before the fresh config is applied.
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(mConfigCheckFuture);

        updateUI(appConfigInfo);
      }
    });

    // Scheduled after the request is sent; the task only posts MSG_CHECK_CONFIG, so the check
    // itself runs on the main thread.
    mConfigCheckFuture = ScheduleThreadPoolManager.getInstance()
        .schedule(mConfigCheckTask,
        2L, TimeUnit.SECONDS);
  }

  /**
   * Cookies are always removed; the account, message and push cleanup runs only when a user is
   * stored.
   */
  private void clearLoginData() {
    CookieUtils.removeCookie(getApplicationContext());
    // 清除登录信息
    if (AccountUtils.getHNUserInfo() == null) {
      return;
    }
    // 解除UMShare登录
    UMAuthListener authListener = new UMAuthListener() {
      @Override public void onStart(SHARE_MEDIA platform) {
      }

      @Override public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
      }

      @Override public void onError(SHARE_MEDIA platform, int action, Throwable t) {
      }

      @Override public void onCancel(SHARE_MEDIA platform, int action) {
      }
    };
    AccountUtils.clearHNUserInfo();
    AccountUtils.clearCookie();
    HNMsgKit.logout();
    UMShareAPI.get(getApplicationContext()).deleteOauth(this, SHARE_MEDIA.QQ, authListener);
    UMShareAPI.get(getApplicationContext()).deleteOauth(this, SHARE_MEDIA.WEIXIN, authListener);
    UMShareAPI.get(getApplicationContext()).deleteOauth(this, SHARE_MEDIA.SINA, authListener);
    // 解阿里云推送账号绑定
    CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
    // The unbind outcome is only logged and does not hold up the move to the guide.
    cloudPushService.unbindAccount(new CommonCallback() {
      @Override public void onSuccess(String response) {
        Logger.i("aliyun push unbindAccount success");
      }

      @Override public void onFailed(String errorCode, String errorMessage) {
        Logger.i("aliyun push unbindAccount error: " + errorCode);
      }
    });
  }

  // =========UI========================

  /**
   * 更新UI，判断是否显示广告
   */
  private void updateUI(AppConfigModel appConfigInfo) {
    // Reached from both the network callback and the fallback, and only the first call proceeds.
    // The flag is never reset, so one config drives this activity. A config that comes after the
    // user left the screen opens nothing.
    if (mIsUpdatingUI || isFinishing()){
      return;
    }
    mIsUpdatingUI = true;

    appConfig = appConfigInfo;
    // 1. update API url;
    if (appConfig.getAndroidIndex().startsWith("https")) {
      API.getInstance().setHttp(false);
    } else {
      API.getInstance().setHttp(true);
    }
    AccountUtils.updateAppConfigs(getApplicationContext(),appConfig);
    appInfo.platformUrl = appConfig.getAndroidIndex();
    appInfo.loginInfo = appConfig.getLoginConnect();
    // 2. 判断是否显示广告
    mAdvDuration = Integer.parseInt(appConfig.getStarted().getTime());
    boolean isShowAd = CommonUtil.isShowAdv(SplashActivity.this, "hn_setting",
        appConfig.getStarted().getSrc());
    if (isShowAd) {
      mSplashIV.setEnabled(true);
      Glide.with(getApplicationContext())
          .load(appConfig.getStarted().getSrc())
          .into(mSplashIV);
      // 启动页点击事件监听，跳转到广告页面
      mSplashIV.setOnClickListener(v -> {
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(mConfigCheckFuture);
        ScheduleThreadPoolManager.getInstance().cancelTask(mAdvDurationFuture);
        HomeActivity.openAd(SplashActivity.this, appConfig.getStarted().getLink());
        finish();
      });
      // 进入HomeActivity的倒计时
      mAdvDurationFuture = ScheduleThreadPoolManager.getInstance()
          .scheduleWithFixedDelay(mAdvCountDownTask, 0,
              1, TimeUnit.SECONDS);
    } else {
      // Without an ad the home opens at once and no countdown is scheduled.
      HomeActivity.open(this, "");
      finish();
    }
  }

  @Override public void registerStores() {
  }

  /**
   * Back goes to the base class's exit() instead of only finishing the splash.
   */
  @Override public void onBackPressed() {
    exit();
  }
}
