/*
 * Checks that the WeChat callback screen finishes during onCreate when it is started with a
 * sign-in answer in its extras.
 */
package cn.calsavan.platform.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat answers a sign-in by starting the callback screen with its answer in the extras. */
    @Test
    public void callbackScreenClosesOnceCreated() {
        // Command type 1 and error code 0 are the extras the callback screen reads.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", 0);
        try (ActivityController<WXEntryActivity> screen = Robolectric.buildActivity(WXEntryActivity.class, answer)) {
            // Only create() is run, so the screen has already asked to finish before it is ever
            // shown.
            assertTrue(screen.create().get().isFinishing());
        }
    }
}
