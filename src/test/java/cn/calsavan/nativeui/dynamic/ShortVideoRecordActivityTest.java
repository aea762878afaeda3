/*
 * Tests the video recorder that pages open. A dynamic video is uploaded for the signed-in user; an
 * authentication video over 50 MB is dropped. Before each test AccountUtils stores a user with id
 * "7", and clears it afterwards. record() makes the page call, follows it to the recorder, and
 * checks the recorder's title and that it started a video capture for result. Each test then fills
 * the capture's output and delivers RESULT_OK, and server.list("videos") shows which uploads the
 * site received.
 */
package cn.calsavan.nativeui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.TextView;

import cn.calsavan.R;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.nativeui.realm.HNUserInfo;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.testing.WebPage;
import cn.calsavan.ui.LoadActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoRecordActivityTest {

    /**
     * Kept for the whole class, so tests can read the uploads the site recorded.
     */
    private static SiteServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInSite.start();
    }

    @Before
    public void signIn() {
        HNUserInfo user = new HNUserInfo();
        user.setUserId("7");
        AccountUtils.updateHNUserInfo(user);
    }

    @After
    public void signOut() {
        AccountUtils.clearHNUserInfo();
    }

    @Test
    public void pageDynamicVideoIsSentForTheUser() throws Exception {
        try (ActivityController<LoadActivity> page = WebPage.open()) {
            Activity recorder = record(page.get(), "invokePostDateDynamic", "拍摄视频");
            IntentForResult camera = shadowOf(recorder).getNextStartedActivityForResult();
            // The upload's recorded size is expected to match these 2048 bytes.
            WebPage.shoot(camera.intent, new byte[2048]);
            // The result data is null, as after a recording, so the recorder relies on the output
            // Uri it put on the capture intent.
            shadowOf(recorder).receiveResult(camera.intent, Activity.RESULT_OK, null);

            // The upload completes asynchronously, so the test waits until the recorder finishes
            // before checking the toast and the server.
            assertTrue(StandInSite.idleUntil(recorder::isFinishing));
            assertEquals("视频已上传", ShadowToast.getTextOfLatestToast());
            List<Map<String, Object>> videos = server.list("videos");
            // The newest entry is the one this test sent, since the server keeps uploads from
            // earlier tests in the class.
            Map<String, Object> last = videos.get(videos.size() - 1);
            assertEquals("7", last.get("userId"));
            assertEquals("dynamic", last.get("kind"));
            assertEquals(2048, last.get("size"));
        }
    }

    @Test
    public void tooLargeAuthVideoIsDropped() throws Exception {
        // Counted first because the server is shared by the class. "No upload" then means the
        // count is unchanged, not zero.
        int sent = server.list("videos").size();
        try (ActivityController<LoadActivity> page = WebPage.open()) {
            Activity recorder = record(page.get(), "invokeVideo", "认证视频");
            IntentForResult camera = shadowOf(recorder).getNextStartedActivityForResult();
            File video = WebPage.file(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
                // 50 * 1024 * 1024 + 1 = 52,428,801 bytes, one byte over the limit. setLength
                // reaches that size without writing the bytes.
                file.setLength(50 * 1024 * 1024 + 1);
            }
            shadowOf(recorder).receiveResult(camera.intent, Activity.RESULT_OK, null);

            // Checked without idling: the size check, the finish and the toast all happen while
            // the result is delivered.
            assertTrue(recorder.isFinishing());
            assertEquals("视频不能超过50M", ShadowToast.getTextOfLatestToast());
            // The rejected recording is also deleted from disk.
            assertFalse(video.exists());
            assertEquals(sent, server.list("videos").size());
        }
    }

    /** The page asks for a video: the recorder opens with this title and starts the camera. */
    private static Activity record(LoadActivity load, String handler, String title) {
        // Camera access must be allowed before the call, or the recorder would not start the
        // capture the test expects.
        WebPage.allowCamera();
        WebPage.call(load, handler, "");
        Activity recorder = StandInSite.follow(load).get();
        assertEquals(title, ((TextView) recorder.findViewById(R.id.screen_tv_title)).getText().toString());
        // peek leaves the capture intent in place, so each test can still take it with
        // getNextStartedActivityForResult.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE,
                shadowOf(recorder).peekNextStartedActivityForResult().intent.getAction());
        return recorder;
    }
}
