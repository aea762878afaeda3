package cn.calsavan.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;

import cn.calsavan.nativeui.common.event.EventOnConnectNetWork;
import cn.calsavan.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsavan.platform.R;
import cn.calsavan.receiver.NetworkReceiver;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.LoadActivity;
import cn.calsavan.uiplatform.webview.BridgeWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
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
            try (ActivityController<HomeActivity> paged = StandInSite.follow(home.get())) {
                assertTrue(content(paged.get()) instanceof PageLoadFragment);
                BridgeWebView web = paged.get().findViewById(cn.calsavan.R.id.webView);
                assertEquals(site + "user.html", shadowOf(web.getWebViewImpl()).getLastLoadedUrl());
                // the page asks for the app info, as HNBridge.callHandler does
                web.getJsInterface().send("getAppInfo", "", "cb1");
                shadowOf(Looper.getMainLooper()).idle();
                String reply = shadowOf(web.getWebViewImpl()).getLastEvaluatedJavascript();
                assertTrue(reply, reply.contains("_reply(\"cb1\",") && reply.contains("android"));
            }

            HomeActivity.openAd(home.get(), site + "ad/start.html");
            Intent top = shadowOf(home.get()).getNextStartedActivity(); // last started first
            assertEquals(LoadActivity.class.getName(), top.getComponent().getClassName());
            assertEquals(site + "ad/start.html", top.getStringExtra("extra url"));
            Intent under = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), under.getComponent().getClassName());
        }
    }

    @Subscribe
    public void onConnected(EventOnConnectNetWork event) {
        events.append("connected ");
    }

    @Subscribe
    public void onLost(EventOnDisconnectNetwork event) {
        events.append("lost ");
    }

    @Test
    public void theNetworkReceiverPostsTheStateAndALossShowsThePagesErrorImage() {
        EventBus.getDefault().register(this);
        try {
            NetworkReceiver.start(app);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("connected ", events.toString());

            shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
            HomeActivity.open(app, site + "user.html");
            try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup()) {
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("connected lost ", events.toString());
                assertTrue(home.get().findViewById(R.id.iv_network_error).isShown());
                assertFalse(home.get().findViewById(cn.calsavan.R.id.webView).isShown());
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    private static Fragment content(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    @Test
    public void theNetworkReceiverPostsTheStateWhenANetworkHasNoInfo() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        int sdk = Build.VERSION.SDK_INT;
        EventBus.getDefault().register(this);
        try {
            // a network gone between the listing and the query of its info
            shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), null);
            NetworkReceiver.start(app);
            shadowOf(Looper.getMainLooper()).idle();
            // an older release on a Wi-Fi-only device: no mobile network info
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
            NetworkReceiver.start(app);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("connected connected ", events.toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            EventBus.getDefault().unregister(this);
        }
    }
}
