package cn.calsavan.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import cn.calsavan.platform.R;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.LoadActivity;
import cn.calsavan.uiplatform.webview.BridgeWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
    }

    @Test
    public void homeHoldsTheNativeHomeOrAPageWhoseBridgeReachesTheStores() {
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup()) {
            assertTrue(content(home.get()) instanceof HomeAFragment);

            String page = StandInSite.server().baseUrl() + "user.html";
            HomeActivity.open(home.get(), page);
            try (ActivityController<HomeActivity> paged = StandInSite.follow(home.get())) {
                assertTrue(content(paged.get()) instanceof PageLoadFragment);
                BridgeWebView web = paged.get().findViewById(cn.calsavan.R.id.webView);
                assertEquals(page, shadowOf(web.getWebViewImpl()).getLastLoadedUrl());
                // the page asks for the app info, as HNBridge.callHandler does
                web.getJsInterface().send("getAppInfo", "", "cb1");
                shadowOf(Looper.getMainLooper()).idle();
                String reply = shadowOf(web.getWebViewImpl()).getLastEvaluatedJavascript();
                assertTrue(reply, reply.contains("_reply(\"cb1\",") && reply.contains("android"));
            }

            String ad = StandInSite.server().baseUrl() + "ad/start.html";
            HomeActivity.openAd(home.get(), ad);
            Intent top = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(LoadActivity.class.getName(), top.getComponent().getClassName());
            assertEquals(ad, top.getStringExtra("extra url"));
            Intent under = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), under.getComponent().getClassName());
        }
    }

    private static Fragment content(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }
}
