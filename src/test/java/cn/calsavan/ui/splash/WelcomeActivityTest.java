/*
 * Robolectric tests of the guide screen. The first follows the splash screen into WelcomeActivity,
 * checks the city name taken from a Nanjing location and the guide pages, and checks that a left
 * drag opens the home only on the last page. The second makes the config request fail and expects
 * an empty guide with a skip control that opens the home. The server is started once for the
 * class. dragLeft sends a short down-and-move touch sequence straight to one guide page's image.
 */
package cn.calsavan.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.calsavan.function.util.SiteCityUtils;
import cn.calsavan.platform.R;
import cn.calsavan.testing.SharedGeocoderShadow;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SharedGeocoderShadow.class)
public class WelcomeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
    }

    @Test
    public void firstRunShowsOneGuidePageAUrlAndALeftDragOnTheLastPageOpensTheHome() {
        StandInSite.locate(32.05, 118.78, "江苏省", "南京市", "玄武区", "新街口");
        // follow is handed the splash screen after setup; the test expects it to lead to a
        // WelcomeActivity, which it returns.
        WelcomeActivity welcome = StandInSite.<WelcomeActivity>follow(
                Robolectric.buildActivity(SplashActivity.class).setup().get()).get();
        View skip = welcome.findViewById(R.id.tv_skip_guide);
        assertTrue(StandInSite.idleUntil(skip::isShown));
        // Worked example: a location in the city 南京市 is expected to give the app city 南京, with the
        // trailing 市 dropped.
        assertEquals("南京", SiteCityUtils.getAppCityName(RuntimeEnvironment.getApplication()));
        ViewPager pager = welcome.findViewById(R.id.pager_guide);
        assertEquals(3, pager.getAdapter().getCount());

        dragLeft(welcome, 1);
        // Page 1 is not the last of three, so the drag there must start nothing.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        pager.setCurrentItem(2);
        dragLeft(welcome, 2);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The drag holds two moves; only one home may start, not one per move.
        assertNull("one home for a drag of many moves", shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void skipShowsWhenTheConfigRequestFailsAndOpensTheHome() {
        StandInSite.pointAt("http://127.0.0.1:1/");
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            View skip = welcome.findViewById(R.id.tv_skip_guide);
            assertTrue(StandInSite.idleUntil(skip::isShown));
            // With the request failed there are no guide pages at all, yet skip must still show.
            assertEquals(0, ((ViewPager) welcome.findViewById(R.id.pager_guide)).getAdapter().getCount());
            skip.performClick();
            assertEquals(HomeActivity.class.getName(),
                    shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        } finally {
            StandInSite.pointAt(null);
        }
    }

    private static void dragLeft(WelcomeActivity welcome, int page) {
        // Reads mGuideViewList directly, so this helper depends on that field and on this package.
        View guide = welcome.mGuideViewList.get(page).findViewById(R.id.iv_guide);
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState: a down at x
        // 300, then moves to 290 and 280 at 10 ms and 20 ms, a 20 px leftward drag with y fixed at
        // 100.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 290, 100, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 280, 100, 0));
    }
}
