/*
 * Checks HomeActivity as a host. By default it holds the native home fragment; opened with a URL,
 * it holds a page fragment whose web view loads that URL and answers bridge calls. Losing and
 * regaining the network switches the page between its error image and the web view.
 * NetworkReceiver's connected and lost events are gathered in events by the subscriber methods
 * here, which a test registers and unregisters itself. Two tests host HomeFragment in place of the
 * default to check city choices, reusing choose and tabChecked from HomeAFragmentTest.
 */
package cn.calsavan.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsavan.function.util.SiteCityUtils;
import cn.calsavan.nativeui.common.event.EventOnConnectNetwork;
import cn.calsavan.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsavan.platform.R;
import cn.calsavan.receiver.NetworkReceiver;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.LoadActivity;
import cn.calsavan.uiplatform.webview.BridgeWebView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects one word per network event and each subscriber exception, so a test compares the
     * whole sequence at once.
     */
    private final StringBuilder events = new StringBuilder();
    private static String site;

    @BeforeClass
    public static void startServer() throws Exception {
        site = StandInSite.start().baseUrl();
    }

    @Test
    public void homeHoldsTheNativeHomeOrAPageWhoseBridgeReachesTheStores() {
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup()) {
            assertTrue(content(home.get()) instanceof HomeAFragment);

            HomeActivity.open(home.get(), site + "user.html");
            // follow gives the activity that the open call started, a second HomeActivity that now
            // holds the page.
            try (ActivityController<HomeActivity> paged = StandInSite.follow(home.get())) {
                assertTrue(content(paged.get()) instanceof PageLoadFragment);
                BridgeWebView web = paged.get().findViewById(cn.calsavan.R.id.webView);
                assertEquals(site + "user.html", shadowOf(web.getWebViewImpl()).getLastLoadedUrl());
                // the page asks for the app info, as HNBridge.callHandler does
                web.getJsInterface().send("getAppInfo", "", "cb1");
                // The reply is evaluated only after the looper runs.
                shadowOf(Looper.getMainLooper()).idle();
                String reply = shadowOf(web.getWebViewImpl()).getLastEvaluatedJavascript();
                // The reply calls back with the id the page sent and carries the platform name.
                assertTrue(reply, reply.contains("_reply(\"cb1\",") && reply.contains("android"));
            }

            HomeActivity.openAd(home.get(), site + "ad/start.html");
            Intent top = shadowOf(home.get()).getNextStartedActivity(); // last started first
            assertEquals(LoadActivity.class.getName(), top.getComponent().getClassName());
            assertEquals(site + "ad/start.html", top.getStringExtra("extra url"));
            // A home screen is started as well, below the ad page.
            Intent under = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), under.getComponent().getClassName());
        }
    }

    @Subscribe
    public void onConnected(EventOnConnectNetwork event) {
        events.append("connected ");
    }

    @Subscribe
    public void onLost(EventOnDisconnectNetwork event) {
        events.append("lost ");
    }

    @Test
    public void theNetworkReceiverPostsTheStateAndALossShowsThePagesErrorImage() {
        // This object receives events only while registered; the finally block removes it so later
        // tests don't append to events.
        EventBus.getDefault().register(this);
        try {
            NetworkReceiver.start(app);
            shadowOf(Looper.getMainLooper()).idle();
            // Starting the receiver with the default network posts one connected event.
            assertEquals("connected ", events.toString());

            // With every network removed, the page opened next finds no connection.
            shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
            HomeActivity.open(app, site + "user.html");
            try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup()) {
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("connected lost ", events.toString());
                // The page shows its error image in place of the web view.
                assertTrue(home.get().findViewById(R.id.iv_network_error).isShown());
                assertFalse(home.get().findViewById(cn.calsavan.R.id.webView).isShown());
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void homeFragmentShowsTheAdsAndTabsOfEachCityPicked() {
        SiteCityUtils.updateAppCityId(app, "2");
        SiteCityUtils.updateAppCityName(app, "昆山");
        SiteCityUtils.updateAppCityDomain(app, "kunshan");
        try (ActivityController<HomeActivity> home = hostHomeFragment()) {
            View banner = home.get().findViewById(R.id.layout_adv);
            // Kunshan has no ads, so the banner hides.
            assertTrue(StandInSite.idleUntil(() -> !banner.isShown()));
            ViewPager ads = home.get().findViewById(R.id.pager_adv);
            TabLayout tabs = home.get().findViewById(R.id.adv_tabLayout);
            // Nanjing's one ad, with a copy of it at each end, and no tabs
            HomeAFragmentTest.choose("3", "nanjing", "南京");
            assertTrue(StandInSite.idleUntil(() -> banner.isShown() && ads.getAdapter().getCount() == 3));
            assertFalse(tabs.isShown());
            HomeAFragmentTest.choose("1", "suzhou", "苏州");
            // Suzhou's two ads plus the two end copies make four pages, and two ads show the tabs.
            assertTrue(StandInSite.idleUntil(() -> ads.getAdapter().getCount() == 4 && tabs.isShown()));
            // its second ad checks that tab alone, though Nanjing's list had three tabs
            ads.setCurrentItem(2, false);
            assertTrue(HomeAFragmentTest.tabChecked(tabs, 2));
            assertFalse(HomeAFragmentTest.tabChecked(tabs, 1));
        }
    }

    @Test
    public void homeFragmentTakesACityPickedBeforeAnyWasLocated() throws Exception {
        List<String> asked = StandInSite.start().requests();
        try (ActivityController<HomeActivity> home = hostHomeFragment()) {
            // No location was stored before this pick, yet the choice is saved, shown as the title
            // city and loaded.
            HomeAFragmentTest.choose("1", "suzhou", "苏州");
            assertEquals("1", SiteCityUtils.getAppCityId(app));
            assertEquals("苏州", ((TextView) home.get().findViewById(R.id.tv_site_city)).getText().toString());
            BridgeWebView web = home.get().findViewById(cn.calsavan.R.id.webView);
            // The page part loads the site root with the chosen city's domain as a query
            // parameter.
            assertEquals(site + "?domain=suzhou", shadowOf(web.getWebViewImpl()).getLastLoadedUrl());
            // The ads for the new city are asked once the looper runs.
            assertTrue(StandInSite.idleUntil(() -> asked.contains("api/home/adv?cityId=1")));
        }
    }

    @Subscribe
    public void onHandlerFailed(SubscriberExceptionEvent event) {
        // EventBus posts a SubscriberExceptionEvent when a handler throws; recording it makes such
        // a failure break the checks on events.
        events.append(event.throwable).append(' ');
    }

    @Test
    public void aPageThatLosesTheNetworkBeforeItHasViewsTellsSoAndLoads() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        HomeActivity.open(app, site + "user.html");
        EventBus.getDefault().register(this);
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).create()) {
            shadowOf(Looper.getMainLooper()).idle(); // the page is created, its network check says lost
            assertEquals("lost ", events.toString());
            // The loss is also reported by a toast.
            assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
            // The rest of the lifecycle then runs, and the page still loads its URL despite the
            // earlier loss.
            home.start().postCreate(null).resume().visible();
            BridgeWebView web = home.get().findViewById(cn.calsavan.R.id.webView);
            assertEquals(site + "user.html", shadowOf(web.getWebViewImpl()).getLastLoadedUrl());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aPullReleasedAfterTheNetworkCameBackShowsThePageAgain() {
        HomeActivity.open(app, site + "user.html");
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            View error = home.get().findViewById(R.id.iv_network_error);
            BridgeWebView web = home.get().findViewById(cn.calsavan.R.id.webView);
            ViewGroup frame = (ViewGroup) error.getParent();
            ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
            // The first network and its info are kept so the same network can be added back later.
            Network network = connectivity.getAllNetworks()[0];
            NetworkInfo info = connectivity.getNetworkInfo(network);
            // the network drops while the user pulls the page down, and is back before the release
            touch(frame, MotionEvent.ACTION_DOWN, 100);
            touch(frame, MotionEvent.ACTION_MOVE, 200);
            shadowOf(connectivity).clearAllNetworks();
            // Starting the receiver again makes it post the current state, which is lost.
            NetworkReceiver.start(app);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(error.isShown());
            shadowOf(connectivity).addNetwork(network, info);
            // The pull continues after the network is back, and the release follows.
            touch(frame, MotionEvent.ACTION_MOVE, 500);
            touch(frame, MotionEvent.ACTION_UP, 500);
            shadowOf(Looper.getMainLooper()).idle();
            // The end of the load is driven by hand; only then does the web view show again in
            // place of the error image.
            shadowOf(web.getWebViewImpl()).getWebViewClient().onPageFinished(web.getWebViewImpl(), site + "user.html");
            assertTrue(web.isShown());
            assertFalse(error.isShown());
        }
    }

    /** The home screen showing HomeFragment, which no screen hosts today, in place of HomeAFragment. */
    private static ActivityController<HomeActivity> hostHomeFragment() {
        // commitNow attaches the fragment before returning, so its views can be found at once.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_fragment_container, HomeFragment.newInstance()).commitNow();
        return home;
    }

    private static void touch(View view, int action, int y) {
        // Down time and event time are the same and x stays at 100, so only the vertical position
        // changes across a gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
    }

    private static Fragment content(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    @Test
    public void theNetworkReceiverPostsTheStateWhenANetworkHasNoInfo() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // SDK_INT is changed below and restored from this value in finally, since the static field
        // would otherwise stay changed for later tests.
        int sdk = Build.VERSION.SDK_INT;
        EventBus.getDefault().register(this);
        try {
            // a network gone between the listing and the query of its info
            shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), null);
            NetworkReceiver.start(app);
            // Despite the missing info, the receiver still posts connected.
            shadowOf(Looper.getMainLooper()).idle();
            // an older release on a Wi-Fi-only device: no mobile network info
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Running as KitKat, with Wi-Fi info only, must still post connected.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
            NetworkReceiver.start(app);
            shadowOf(Looper.getMainLooper()).idle();
            // One connected event from each start.
            assertEquals("connected connected ", events.toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            EventBus.getDefault().unregister(this);
        }
    }
}
