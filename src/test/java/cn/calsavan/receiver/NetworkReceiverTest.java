package cn.calsavan.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import cn.calsavan.nativeui.common.event.EventOnConnectNetWork;
import cn.calsavan.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsavan.platform.R;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.home.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StringBuilder events = new StringBuilder();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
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
    public void theNetworkStatePostsItsEventAndALossShowsTheHomePagesErrorImage() {
        EventBus.getDefault().register(this);
        try {
            NetworkReceiver.start(app);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("connected ", events.toString());

            shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
            HomeActivity.open(app, StandInSite.server().baseUrl() + "user.html");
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
}
