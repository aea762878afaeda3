/*
 * Checks the app-update check that a page starts with checkAppUpdate. When the server's version
 * differs from the installed one, as in the first test, an alert titled with that version appears.
 * Its positive button opens the server's APK download with ACTION_VIEW. When the installed
 * versionName equals the server's 1.1, a toast says the app is up to date and no alert is shown.
 */
package cn.calsavan.nativeui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.calsavan.testing.StandInSite;
import cn.calsavan.testing.WebPage;
import cn.calsavan.ui.LoadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /**
     * The server's base URL; the expected download address is built from it.
     */
    private static String site;

    @BeforeClass
    public static void startServer() throws Exception {
        site = StandInSite.start().baseUrl();
    }

    @Test
    public void newerVersionOffersItsDownload() {
        try (ActivityController<LoadActivity> page = WebPage.open()) {
            WebPage.call(page.get(), "checkAppUpdate", "");
            // The check runs off the main thread, so the test waits until the alert appears.
            assertTrue(StandInSite.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the click's work before looking for the started activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent download = shadowOf(page.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(site + "download/app-1.1.apk", download.getDataString());
        }
    }

    @Test
    public void sameVersionIsUpToDate() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the installed versionName in Robolectric's package info to the server's 1.1, before
        // the page is opened.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        try (ActivityController<LoadActivity> page = WebPage.open()) {
            WebPage.call(page.get(), "checkAppUpdate", "");
            assertTrue(StandInSite.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
            // Being up to date shows only a toast, never an alert.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
