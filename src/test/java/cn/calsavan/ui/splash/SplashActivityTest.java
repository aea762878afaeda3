/*
 * Robolectric tests of the splash screen's start-up paths: the start ad counting down into the
 * home screen, a back press before the config arrives, a tap on the ad, a changed app version, and
 * a config request that fails. The server is started once for the class and its base URL kept in
 * site. Before each test, laterRun puts the app in the later-run state and gives StandInSite a
 * fixed location, so the screen takes its usual path unless a test changes that. open() builds the
 * screen and keeps it in splash, which assertOpened reads to pop the next started intent and check
 * its target class and its "extra url" extra. store() saves an app config through AccountUtils, so
 * the failing-request test can check what the screen does with what was saved.
 */
package cn.calsavan.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Later runs: the first-run flag is taken and this version recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SharedGeocoderShadow.class)
public class SplashActivityTest {
    /**
     * Base URL of the server started once for the class; the tap test expects the ad page at this
     * URL plus "ad/start.html".
     */
    private static String site;
    private final Context app = RuntimeEnvironment.getApplication();
    private SplashActivity splash;

    @BeforeClass
    public static void startServer() throws Exception {
        site = StandInSite.start().baseUrl();
    }

    @Before
    public void laterRun() {
        CommonUtil.isFirstRun(app, "hn_setting");
        AppUtils.updateLastVersion(app, CommonUtil.getVersionName(app));
        StandInSite.locate(31.31, 120.62, "江苏省", "苏州市", "姑苏区", "观前街");
    }

    @Test
    public void theStartAdCountsItsSecondsDownThenOpensTheHome() {
        try (ActivityController<SplashActivity> controller = open()) {
            TextView countdown = splash.findViewById(R.id.tv_adv_duration);
            assertTrue(StandInSite.idleUntil(() -> "3".contentEquals(countdown.getText())));
            // The countdown is expected to pass 3 and then 1. Nothing may have started while it
            // still shows 1, so the home must open only when it runs out.
            assertTrue(StandInSite.idleUntil(() -> "1".contentEquals(countdown.getText())));
            assertNull(shadowOf(splash).getNextStartedActivity());
            // The screen finishing is taken as the sign that the countdown is over and the home
            // was started.
            assertTrue(StandInSite.idleUntil(splash::isFinishing));
            assertOpened(HomeActivity.class, "");
            // A second intent here would mean the home was opened twice.
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void backBeforeTheConfigArrivesLeavesTheAppClosed() throws Exception {
        List<String> asked = StandInSite.start().requests();
        // Clearing the recorded requests means the later check sees only the config request this
        // test causes.
        asked.clear();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        splash = controller.get();
        // Back and destroy come straight after create, before the looper runs, so any config reply
        // arrives after the screen is gone.
        splash.onBackPressed();
        controller.destroy();
        assertTrue(StandInSite.idleUntil(() -> asked.toString().contains("api/config")));
        // After the config request is seen, 500 ms more gives a late reply time to act; the ad
        // view must stay disabled and nothing may start.
        StandInSite.idleFor(500);
        assertFalse("no ad", splash.findViewById(R.id.iv_splash).isEnabled());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tappingTheStartAdOpensTheHomeWithTheAdPageOverIt() {
        try (ActivityController<SplashActivity> controller = open()) {
            // The tests treat an enabled iv_splash as an ad being shown (compare the "no ad"
            // checks), so this waits for the ad to load before tapping it.
            assertTrue(StandInSite.idleUntil(splash.findViewById(R.id.iv_splash)::isEnabled));
            splash.findViewById(R.id.iv_splash).performClick();
            assertOpened(LoadActivity.class, site + "ad/start.html"); // last started first
            assertOpened(HomeActivity.class, "");
            // A wait that can never succeed runs the looper until StandInSite gives up (its result
            // is ignored), which gives a countdown still running time to open the home a second
            // time.
            StandInSite.idleUntil(() -> false);
            assertNull("no countdown opens the home again", shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void aChangedVersionShowsTheGuideAgainAndClearsTheLogin() {
        // An older last version plus a stored user and cookie make the upgrade case; the test
        // expects both to be cleared and the current version to be recorded.
        AppUtils.updateLastVersion(app, "0.0.1");
        AccountUtils.updateHNUserInfo(new HNUserInfo());
        AccountUtils.updateHNCookie("user=1");
        try (ActivityController<SplashActivity> controller = open()) {
            // A null url makes assertOpened check only the class.
            assertOpened(WelcomeActivity.class, null);
            assertNull(AccountUtils.getHNUserInfo());
            assertNull(AccountUtils.getHNCookie());
            assertEquals(CommonUtil.getVersionName(app), AppUtils.getLastVersionName(app));
        }
    }

    /** The 2 s fallback, and the ad decision: an ad needs an image. */
    @Test
    public void aFailedRequestFallsBackAfterTwoSecondsToTheStoredConfig() {
        // Port 1 on the loopback address is expected to have nothing listening, so config requests
        // fail; the finally block restores the default with null so other tests reach the server
        // again.
        StandInSite.pointAt("http://127.0.0.1:1/");
        try {
            try (ActivityController<SplashActivity> controller = open()) {
                assertTrue("nothing stored: the home opens", StandInSite.idleUntil(splash::isFinishing));
                assertOpened(HomeActivity.class, "");
            }
            // An empty src is expected to mean no ad, so the home opens after the 2 s fallback.
            store("");
            long start = System.currentTimeMillis(); // the 2 s timer starts in the screen's setup
            try (ActivityController<SplashActivity> controller = open()) {
                assertTrue(StandInSite.idleUntil(splash::isFinishing));
                // 1900 ms rather than 2000 leaves 100 ms of slack against the 2 s timer.
                assertTrue(System.currentTimeMillis() - start >= 1900);
                assertFalse("no ad", splash.findViewById(R.id.iv_splash).isEnabled());
                assertOpened(HomeActivity.class, "");
            }
            // With an image src the stored config is expected to show an ad whose countdown starts
            // at the stored time of 5, even though the image URL fails too.
            store("http://127.0.0.1:1/start.png");
            try (ActivityController<SplashActivity> controller = open()) {
                TextView countdown = splash.findViewById(R.id.tv_adv_duration);
                assertTrue(StandInSite.idleUntil(() -> "5".contentEquals(countdown.getText())));
            }
        } finally {
            StandInSite.pointAt(null);
        }
    }

    private ActivityController<SplashActivity> open() {
        // setup() runs create, start, resume and makes the activity visible before returning, so
        // the tests can wait on views at once.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
        return controller;
    }

    private void store(String adSrc) {
        // fastjson reads this lenient JSON with unquoted keys and single quotes; adSrc is pasted
        // in as it is, so it must contain no single quote.
        AccountUtils.updateAppConfigs(app, JSON.parseObject("{androidIndex:'http://127.0.0.1:1/',guide:{android:[]},"
                + "started:{time:'5',link:'',src:'" + adSrc + "'},loginConnect:{}}", AppConfigModel.class));
    }

    private void assertOpened(Class<?> type, String url) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If nothing was started, next is null and this throws NullPointerException, failing the
        // test without an assertion message.
        assertEquals(type.getName(), next.getComponent().getClassName());
        if (url != null) assertEquals(url, next.getStringExtra("extra url"));
    }
}
