package cn.calsavan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsavan.platform.R;
import cn.calsavan.testing.SharedGeocoderShadow;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.splash.SplashActivity;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README): starts the stand-in site server on this machine, opens the app from
 * its launcher activity under Robolectric on a device that stands in Suzhou, follows the flow to
 * the home screen, scrolls through it and prints what each screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SharedGeocoderShadow.class)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("site server: " + StandInSite.start().baseUrl());
    }

    @Test
    public void start() {
        StandInSite.locate(31.31, 120.62, "江苏省", "苏州市", "姑苏区", "观前街");

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        Activity welcome = StandInSite.follow(splash).get();
        View skip = welcome.findViewById(R.id.tv_skip_guide);
        StandInSite.idleUntil(skip::isShown);
        show(welcome);
        skip.performClick();
        Activity home = StandInSite.follow(welcome).get();
        StandInSite.idleUntil(() -> false); // lets the home load what it shows
        StandInSite.scrollThrough(home.findViewById(R.id.nested_scrollview));
        StandInSite.idleUntil(() -> false);
        show(home);
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
