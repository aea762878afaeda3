/*
 * Checks that when a page's file input asks for a file, each choice on the app's "chooseAlbum"
 * sheet sends its result back to the page's file-chooser callback. Each test opens a page with
 * WebPage and raises the chooser through the WebChromeClient, using answers::add as the callback.
 * It then clicks a row of the sheet and delivers a result to the activity. The answers then show
 * which Uri array the callback received.
 */
package cn.calsavan.nativeui.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.calsavan.R;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.testing.WebPage;
import cn.calsavan.ui.LoadActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ChooseAlbumDialogFragmentTest {

    /**
     * Every Uri array passed to the chooser callback, in arrival order, so answers.get(n) is the
     * answer to the n-th file request of the current test.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before any test opens a page.
        StandInSite.start();
    }

    @Test
    public void albumPickGoesToThePagesFileInput() {
        try (ActivityController<LoadActivity> page = WebPage.open()) {
            LoadActivity load = page.get();
            chooseFile(load).findViewById(R.id.screen_tv_album).performClick();

            // The album row starts an activity for result; the test takes that started intent so
            // it can answer it.
            IntentForResult pick = shadowOf(load).getNextStartedActivityForResult();
            assertEquals(999, pick.requestCode);
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/7");
            // A picked image comes back as the result intent's data; the callback must receive
            // exactly that one Uri.
            shadowOf(load).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
            assertArrayEquals(new Uri[]{picked}, answers.get(0));
        }
    }

    @Test
    public void cameraPhotoAndCancelGoToThePagesFileInput() {
        WebPage.allowCamera();
        try (ActivityController<LoadActivity> page = WebPage.open()) {
            LoadActivity load = page.get();
            chooseFile(load).findViewById(R.id.screen_tv_camera).performClick();

            // The camera row is only tried after WebPage.allowCamera(), and it starts a capture
            // for result under request code 998.
            IntentForResult camera = shadowOf(load).getNextStartedActivityForResult();
            assertEquals(998, camera.requestCode);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // The result data is null, as after a photo is taken. The expected answer is therefore
            // the EXTRA_OUTPUT Uri that the capture intent carried.
            shadowOf(load).receiveResult(camera.intent, Activity.RESULT_OK, null);
            assertArrayEquals(new Uri[]{camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, answers.get(0));

            // A second file request on the same page opens the sheet again. Its cancel row answers
            // with a single Uri.EMPTY, recorded as the second answer.
            chooseFile(load).findViewById(R.id.screen_tv_cancel).performClick();
            assertArrayEquals(new Uri[]{Uri.EMPTY}, answers.get(1));
        }
    }

    /** The page's file input asks for a file: the sheet the app shows for it. */
    private Dialog chooseFile(LoadActivity load) {
        // Passes null for the WebView and the chooser params; answers::add is the callback that
        // the app's answer reaches.
        shadowOf(WebPage.webView(load).getWebViewImpl()).getWebChromeClient()
                .onShowFileChooser(null, answers::add, null);
        // Runs the fragment transaction the chooser committed, so findFragmentByTag finds the
        // sheet at once instead of returning null.
        load.getFragmentManager().executePendingTransactions();
        return ((DialogFragment) load.getFragmentManager().findFragmentByTag("chooseAlbum")).getDialog();
    }
}
