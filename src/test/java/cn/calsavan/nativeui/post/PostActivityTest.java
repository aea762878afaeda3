/*
 * Drives PostActivity and the web page's record dialog under Robolectric, against the shared site
 * server that startServer starts once for the class. Every screen a test opens goes through
 * open(), so closeScreens can close them newest first and then clear the signed-in user.
 * startRecording taps record, checks that the singleton recorder is running and writes SOUND into
 * the recorder's file. Later checks compare what the play dialog keeps, what the server stores and
 * what the post page embeds against those bytes. shown, send and the waits all run the main looper
 * through StandInSite.idleUntil, which gives up after 10 s.
 */
package cn.calsavan.nativeui.post;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.calsavan.R;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.SiteCityUtils;
import cn.calsavan.nativeui.city.CitySelectActivity;
import cn.calsavan.nativeui.common.event.EventOnSelectCity;
import cn.calsavan.nativeui.post.record.RecordMp3Util;
import cn.calsavan.nativeui.server.resp.SiteCityResp;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.testing.WebPage;
import cn.calsavan.ui.LoadActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {
    /**
     * The bytes startRecording writes into the recorder's file; the kept file, the server's stored
     * voice and the post page's base64 are all compared with them.
     */
    private static final byte[] SOUND = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '};
    /**
     * Fragment tag of the play dialog; shown waits for it, and a null findFragmentByTag for it
     * means no play dialog was added.
     */
    private static final String PLAY_DIALOG = "clickRecordDialogFragment";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order the screens were opened, so a screen opened from another one comes
     * after it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        // StandInSite.start says it must run before the application starts, so that the app's site
        // setting already holds the server's address.
        StandInSite.start();
    }

    @Before
    public void grantMicrophone() {
        // Granted before each test, so each record tap finds the microphone permission already in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void closeScreens() {
        // Walks the list backwards, so later screens close before the screens that opened them.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).close();
        // Clears the user signed in by appLoginFinish, so the next test again starts with nobody
        // signed in.
        AccountUtils.clearHNUserInfo();
    }

    /**
     * The recorder counts real seconds, so each recording waits until the counter shows 3 before
     * stopping. The second tap on the same button stops it and opens the play dialog.
     */
    @Test
    public void pageRecordDialogRecordsAVoiceIntroThatThePlayDialogPlaysAndSendsForTheSignedInUser() throws Exception {
        // The page calls invokeRecord, and the record dialog appears under the tag dynamicRecord.
        LoadActivity load = page("invokeRecord");
        Dialog record = shown(load, "dynamicRecord");
        File file = startRecording(record.findViewById(R.id.iv_click_record));
        // In the files dir (the recorder is process-wide, so maybe an earlier test's).
        assertEquals("files/record_voice.m4a", file.getParentFile().getName() + "/" + file.getName());
        TextView count = record.findViewById(R.id.tv_click_record_time);
        // Waits until the counter reads 3, because the under-three-seconds test shows that a
        // shorter recording is deleted and gets no play dialog. About three real seconds fit
        // inside idleUntil's 10 s limit.
        assertTrue(StandInSite.idleUntil(() -> "3".contentEquals(count.getText())));
        // A second tap on the record button stops the recording.
        record.findViewById(R.id.iv_click_record).performClick();

        Dialog play = shown(load, PLAY_DIALOG);
        assertEquals("语音介绍", text(play, R.id.screen_tv_record_title));
        // Either 3 or 4, because real time passes between the counter reaching 3 and the stop tap
        // being handled.
        assertTrue(text(play, R.id.screen_tv_record_duration).matches("[34] 秒"));
        // ShadowMediaPlayer has to have media info registered for a data source before it can play
        // it; here it is 3000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        play.findViewById(R.id.screen_tv_record_play).performClick();
        // While the recording plays, the play button's label switches to the stop text.
        assertEquals("停止", text(play, R.id.screen_tv_record_play));
        play.findViewById(R.id.screen_tv_record_keep).performClick();
        // Runs the dismissal queued by the keep tap before the dialog's state is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(play.isShowing());
        // Keeping the recording leaves the file in place with its bytes unchanged.
        assertArrayEquals(SOUND, Files.readAllBytes(file.toPath()));
        // nobody is signed in: the site's message
        assertTrue(StandInSite.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));

        // signed in by the page, the next voice intro kept reaches the site for that user
        WebPage.call(load, "appLoginFinish", "{\"userId\":\"501\",\"nickName\":\"小苏\"}");
        // The record dialog is still open after the play dialog closes, so the same button starts
        // a second recording.
        startRecording(record.findViewById(R.id.iv_click_record));
        assertTrue(StandInSite.idleUntil(() -> "3".contentEquals(count.getText())));
        record.findViewById(R.id.iv_click_record).performClick();
        shown(load, PLAY_DIALOG).findViewById(R.id.screen_tv_record_keep).performClick();
        assertTrue(StandInSite.idleUntil(() -> "语音介绍已上传".equals(ShadowToast.getTextOfLatestToast())));
        // start() hands back the already-running server rather than a new one. The last stored
        // voice is the one this test just uploaded.
        List<Map<String, Object>> voices = StandInSite.start().list("voices");
        Map<String, Object> last = voices.get(voices.size() - 1);
        // The upload carries the user id that the page passed to appLoginFinish.
        assertEquals("501", last.get("userId"));
        assertArrayEquals(SOUND, (byte[]) last.get("voice"));
    }

    @Test
    public void recordingUnderThreeSecondsIsDeletedAndSwipeBackIsOffWhileRecording() throws Exception {
        PostActivity post = open(Robolectric.buildActivity(PostActivity.class).setup());
        File file = startRecording(post.findViewById(R.id.iv_click_record));
        // swipeBack reports whether the swipe finished the screen; while the recorder runs, it
        // does not.
        assertFalse(swipeBack(post));
        // Stopped almost at once, so the counter is still well under three seconds.
        post.findViewById(R.id.iv_click_record).performClick();
        assertEquals(app.getString(R.string.toast_record_time_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        // Runs pending work first, so a play dialog added late would still be found by the check
        // below.
        shadowOf(getMainLooper()).idle();
        assertNull(post.getFragmentManager().findFragmentByTag(PLAY_DIALOG));
        // Once recording has stopped, the same swipe closes the screen.
        assertTrue(swipeBack(post));
    }

    @Test
    public void recordingEndsByItselfAtThirtySecondsAndThePlayDialogDeletesIt() throws Exception {
        ActivityController<PostActivity> screen = Robolectric.buildActivity(PostActivity.class).setup();
        PostActivity post = open(screen);
        File file = startRecording(post.findViewById(R.id.iv_click_record));
        // The screen goes to the background, its state saved, before the end.
        screen.pause().stop().saveInstanceState(new Bundle());
        // The count ticks each real second on a pool thread: skip to its last ticks.
        Field count = ClickRecordPresenter.class.getDeclaredField("mRecordSeconds");
        count.setAccessible(true);
        count.setInt(null, 28);

        // Waits while the screen is stopped, so the play dialog is added after the state was
        // saved.
        assertTrue(StandInSite.idleUntil(() -> post.getFragmentManager().findFragmentByTag(PLAY_DIALOG) != null));
        // Brings the screen back to the foreground, so the dialog added in the background is
        // shown.
        screen.restart().resume();
        Dialog play = shown(post, PLAY_DIALOG);
        assertEquals("30 秒", text(play, R.id.screen_tv_record_duration));
        // The recorder has stopped, but the file stays until the play dialog's delete button is
        // tapped.
        assertFalse(RecordMp3Util.getInstance(app).isRecording());
        assertTrue(file.exists());
        play.findViewById(R.id.screen_tv_record_delete).performClick();
        assertFalse(file.exists());
    }

    @Test
    public void pagePostSendsTextAndPickedCityAndLoadsThePostPage() throws Exception {
        // Set before the page opens the post screen, so the screen starts out showing this city.
        setAppCity();
        LoadActivity load = page("postTieba");
        // follow starts the activity that the LoadActivity asked for last, here the post screen.
        PostActivity post = open(StandInSite.follow(load));
        TextView city = post.findViewById(R.id.post_tv_city);
        assertEquals("苏州", city.getText().toString());
        city.performClick();
        // Tapping the city starts the city picker with a flag extra that marks the request as
        // coming from the post screen.
        Intent picker = shadowOf(post).getNextStartedActivity();
        assertEquals(CitySelectActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("extra from post", false));
        SiteCityResp nanjing = new SiteCityResp();
        nanjing.setCityId("3");
        nanjing.setChineseName("南京");
        // The picker's choice reaches the post screen as an event on the default EventBus, so
        // posting one here stands for a pick. City id 3 is paired with 南京.
        EventBus.getDefault().post(new EventOnSelectCity(nanjing, true));
        assertEquals("南京", city.getText().toString());

        // The angle brackets check that the text is escaped on the post page, not inserted as
        // markup.
        String page = send(load, post, "周末 <跑步>");
        assertTrue(page, page.contains("<title>南京</title>") && page.contains("<p>周末 &lt;跑步&gt;</p>"));
        // No recording was kept, so the page carries no audio element.
        assertFalse(page.contains("<audio"));
    }

    @Test
    public void postSendsTheKeptRecording() throws Exception {
        // Records, keeps the recording, then sends it with text, against the app city set by
        // setAppCity.
        setAppCity();
        LoadActivity load = page("postTieba");
        PostActivity post = open(StandInSite.follow(load));
        startRecording(post.findViewById(R.id.iv_click_record));
        TextView count = post.findViewById(R.id.tv_click_record_time);
        assertTrue(StandInSite.idleUntil(() -> "3".contentEquals(count.getText())));
        post.findViewById(R.id.iv_click_record).performClick();
        shown(post, PLAY_DIALOG).findViewById(R.id.screen_tv_record_keep).performClick();

        String page = send(load, post, "听听");
        // The post page embeds the kept recording as base64. The closing quote after it makes the
        // match cover the whole encoding, not just a prefix of it.
        assertTrue(page, page.contains("<title>苏州</title>")
                && page.contains("base64," + Base64.getEncoder().encodeToString(SOUND) + "\""));
    }

    @Test
    public void emptyTextSendsNothingAndAServerErrorShowsItsMessage() {
        PostActivity post = open(Robolectric.buildActivity(PostActivity.class).setup());
        // With no text, the screen only shows a toast and makes no request.
        post.findViewById(R.id.post_btn_send).performClick();
        assertEquals("请输入帖子内容", ShadowToast.getTextOfLatestToast());

        // No app city is set, so the server refuses the post.
        ((TextView) post.findViewById(R.id.post_et_text)).setText("你好");
        post.findViewById(R.id.post_btn_send).performClick();
        // The empty-text toast was the first toast, so a count of two means the server's answer
        // has arrived.
        assertTrue(StandInSite.idleUntil(() -> ShadowToast.shownToastCount() == 2));
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        // After a refused post, the screen stays open for another try.
        assertFalse(post.isFinishing());
    }

    /**
     * Registers the controller for closeScreens and returns its activity.
     */
    private <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        return controller.get();
    }

    /** A LoadActivity whose page calls a native handler, as HNBridge.callHandler does. */
    private LoadActivity page(String handler) {
        // WebPage.open starts a LoadActivity with its web page.
        LoadActivity load = open(WebPage.open());
        // Passes an empty JSON object as the handler's arguments.
        WebPage.call(load, handler, "{}");
        return load;
    }

    private void setAppCity() {
        // Stores the app city id and name; the post screen shows the name and sends it with the
        // post.
        SiteCityUtils.updateAppCityId(app, "1");
        SiteCityUtils.updateAppCityName(app, "苏州");
    }

    /** Taps record; the device's microphone then writes SOUND into the recorder's file. */
    private File startRecording(View recordButton) throws IOException {
        recordButton.performClick();
        RecordMp3Util recorder = RecordMp3Util.getInstance(app);
        assertTrue(recorder.isRecording());
        File file = recorder.getRecordFile();
        // The files directory may not exist yet, and Files.write needs the parent directory.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), SOUND);
        return file;
    }

    /** Types the text, sends, waits for the screen to close and returns the page LoadActivity loads. */
    private static String send(LoadActivity load, PostActivity post, String text) throws IOException {
        ((TextView) post.findViewById(R.id.post_et_text)).setText(text);
        post.findViewById(R.id.post_btn_send).performClick();
        // Sending finishes the post screen once the server accepts the post, so isFinishing marks
        // the reply.
        assertTrue(StandInSite.idleUntil(post::isFinishing));
        String url = WebPage.webView(load).getUrl();
        // The LoadActivity is sent to a post page on the loopback server, with any port and a
        // numeric post id.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/post/\\d+\\.html"));
        // Reads the page straight from the server over HTTP, rather than through the WebView.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Dialog shown(Activity activity, String tag) {
        // Waits up to 10 s for the fragment, with the tag as the failure message, before casting
        // it.
        assertTrue(tag, StandInSite.idleUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null));
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        // Reads a dialog view's text, which assumes the view is a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A swipe from the left edge across most of the screen; returns whether it closed the screen. */
    private static boolean swipeBack(PostActivity post) {
        View layout = post.getSwipeBackLayout();
        // The layout must already be laid out; with zero width, every move would stay at the edge.
        float width = layout.getWidth();
        assertTrue(width > 0);
        long t = android.os.SystemClock.uptimeMillis();
        // Each row is an action and an x: down at x=1 on the left edge, a move to a third of the
        // width, a move to 80 percent, then up at 80 percent. With a width of 480 that is 1, 160,
        // 384 and 384, all at y 200.
        float[][] moves = {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, width / 3},
                {MotionEvent.ACTION_MOVE, width * 0.8f}, {MotionEvent.ACTION_UP, width * 0.8f}};
        for (float[] m : moves) {
            // All four events share the same down time and event time t.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) m[0], m[1], 200, 0));
        }
        return post.isFinishing();
    }
}
