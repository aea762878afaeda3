package cn.calsavan.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.calsavan.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunOpensGuideAndLaterRunShowsSplash() {
        try (ActivityController<SplashActivity> first =
                     Robolectric.buildActivity(SplashActivity.class).setup()) {
            Intent next = shadowOf(first.get()).getNextStartedActivity();
            assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
            assertNull(first.get().findViewById(R.id.iv_splash));
        }
        try (ActivityController<SplashActivity> later =
                     Robolectric.buildActivity(SplashActivity.class).setup()) {
            assertNotNull(later.get().findViewById(R.id.iv_splash));
            assertNull(shadowOf(later.get()).getNextStartedActivity());
        }
    }
}
