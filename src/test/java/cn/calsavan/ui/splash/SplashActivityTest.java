package cn.calsavan.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.calsavan.business.model.AppConfigModel;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.AppUtils;
import cn.calsavan.function.util.CommonUtil;
import cn.calsavan.nativeui.realm.HNUserInfo;
import cn.calsavan.platform.R;
import cn.calsavan.testing.SharedGeocoderShadow;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.LoadActivity;
import cn.calsavan.ui.home.HomeActivity;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SharedGeocoderShadow.class)
public class SplashActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
    }

    @Before
    public void laterRun() {
        // what the first run leaves behind: the first-run flag taken, this version recorded
        CommonUtil.isFirstRun(app, "hn_setting");
        AppUtils.updateLastVersion(app, CommonUtil.getVersionName(app));
        StandInSite.locate(31.31, 120.62, "江苏省", "苏州市", "姑苏区", "观前街");
    }

    @Test
    public void startAdCountsItsSecondsDownThenOpensHome() {
        try (ActivityController<SplashActivity> splash =
                     Robolectric.buildActivity(SplashActivity.class).setup()) {
            TextView countdown = splash.get().findViewById(R.id.tv_adv_duration);
            assertTrue(StandInSite.idleUntil(() -> "3".contentEquals(countdown.getText())));
            assertTrue(StandInSite.idleUntil(() -> "1".contentEquals(countdown.getText())));
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
            assertTrue(StandInSite.idleUntil(splash.get()::isFinishing));
            assertOpened(splash.get(), HomeActivity.class, "");
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
        }
    }

    @Test
    public void tappingTheStartAdOpensHomeWithTheAdPageOverIt() {
        try (ActivityController<SplashActivity> splash =
                     Robolectric.buildActivity(SplashActivity.class).setup()) {
            assertTrue(StandInSite.idleUntil(splash.get().findViewById(R.id.iv_splash)::isEnabled));
            splash.get().findViewById(R.id.iv_splash).performClick();
            // last started first: the ad page over the home
            assertOpened(splash.get(), LoadActivity.class, StandInSite.server().baseUrl() + "ad/start.html");
            assertOpened(splash.get(), HomeActivity.class, "");
            StandInSite.idleUntil(() -> false);
            assertNull("no countdown opens the home again", shadowOf(splash.get()).getNextStartedActivity());
        }
    }

    @Test
    public void aChangedVersionShowsTheGuideAgainAndClearsTheLogin() {
        AppUtils.updateLastVersion(app, "0.0.1");
        AccountUtils.updateHNUserInfo(new HNUserInfo());
        AccountUtils.updateHNCookie("user=1");
        try (ActivityController<SplashActivity> splash =
                     Robolectric.buildActivity(SplashActivity.class).setup()) {
            assertOpened(splash.get(), WelcomeActivity.class, null);
            assertNull(AccountUtils.getHNUserInfo());
            assertNull(AccountUtils.getHNCookie());
            assertEquals(CommonUtil.getVersionName(app), AppUtils.getLastVersionName(app));
        }
    }

    /** The 2 s fallback and the ad decision (an ad needs an image). */
    @Test
    public void aFailedRequestFallsBackAfterTwoSecondsToTheStoredConfig() {
        StandInSite.pointAt("http://127.0.0.1:1/");
        try {
            // nothing stored: the splash stays
            try (ActivityController<SplashActivity> splash =
                         Robolectric.buildActivity(SplashActivity.class).setup()) {
                StandInSite.idleUntil(() -> false);
                assertFalse(splash.get().isFinishing());
            }
            // stored, without an ad image: the home after 2 s
            store("");
            try (ActivityController<SplashActivity> splash =
                         Robolectric.buildActivity(SplashActivity.class).setup()) {
                long start = System.currentTimeMillis();
                assertTrue(StandInSite.idleUntil(splash.get()::isFinishing));
                assertTrue(System.currentTimeMillis() - start >= 1900);
                assertFalse("no ad", splash.get().findViewById(R.id.iv_splash).isEnabled());
                assertOpened(splash.get(), HomeActivity.class, "");
            }
            // stored, with an ad image: the stored ad
            store("http://127.0.0.1:1/start.png");
            try (ActivityController<SplashActivity> splash =
                         Robolectric.buildActivity(SplashActivity.class).setup()) {
                TextView countdown = splash.get().findViewById(R.id.tv_adv_duration);
                assertTrue(StandInSite.idleUntil(() -> "5".contentEquals(countdown.getText())));
            }
        } finally {
            StandInSite.pointAt(null);
        }
    }

    private void store(String adSrc) {
        AccountUtils.updateAppConfigs(app, JSON.parseObject("{androidIndex:'http://127.0.0.1:1/',"
                + "guide:{android:[]},started:{time:'5',link:''},loginConnect:{}}", AppConfigModel.class));
        AccountUtils.updateAppConfigs(app, withAd(AccountUtils.getAppConfigs(app), adSrc));
    }

    private static AppConfigModel withAd(AppConfigModel config, String adSrc) {
        config.getStarted().setSrc(adSrc);
        return config;
    }

    private static void assertOpened(Activity from, Class<?> type, String url) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        if (url != null) {
            assertEquals(url, next.getStringExtra("extra url"));
        }
    }
}
