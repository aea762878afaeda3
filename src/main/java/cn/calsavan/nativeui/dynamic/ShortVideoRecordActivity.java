/*
 * Launches the system video recorder when the screen first opens, writing into one fixed cache
 * file, and handles its answer in onActivityResult. A cancelled recording closes the screen and an
 * oversized one is deleted. An accepted one is uploaded with a kind of "auth" or "dynamic", chosen
 * from the auth extra. Whatever the upload's outcome, done removes the file, shows a toast and
 * finishes.
 */
package cn.calsavan.nativeui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.calsavan.R;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.FileCheckUtils;
import cn.calsavan.nativeui.HNBaseActivity;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.realm.HNUserInfo;
import cn.calsavan.nativeui.server.client.HNClientFactory;

import com.google.gson.JsonObject;

import java.io.File;

/**
 * Records a short video with the system camera, either for a dating dynamic post or as the auth
 * video, and sends it to the site for the signed-in user. A video over 50 MB
 * (FileCheckUtils.isNormalVideo) is dropped with a toast.
 */
public class ShortVideoRecordActivity extends HNBaseActivity {

    /**
     * Extra keys: open sets the first two and openWithAuthVideo sets only the auth one, so a
     * missing auth extra reads as false and means a dynamic.
     */
    private static final String EXTRA_IS_POST_DYNAMIC = "extra is post dynamic";
    private static final String EXTRA_IS_DATING_DYNAMIC = "extra is dating dynamic";
    private static final String EXTRA_IS_AUTH_VIDEO = "extra is auth video";
    private static final int REQUEST_VIDEO = 1;

    /**
     * The recorder's output file; the same path is rebuilt in every onCreate, so it still points
     * at the recording after the activity is recreated while the camera runs.
     */
    private File mVideo;

    /**
     * Opens the recorder for a video to post. The page's "invokePostDateDynamic" passes
     * (true, true): the video is posted as a dating dynamic.
     */
    public static void open(Activity activity, boolean isPostDynamic, boolean isDatingDynamic) {
        final Intent intent = new Intent(activity, ShortVideoRecordActivity.class);
        intent.putExtra(EXTRA_IS_POST_DYNAMIC, isPostDynamic);
        intent.putExtra(EXTRA_IS_DATING_DYNAMIC, isDatingDynamic);
        activity.startActivity(intent);
    }

    /** Opens the recorder for the user's auth video. */
    public static void openWithAuthVideo(Activity activity) {
        final Intent intent = new Intent(activity, ShortVideoRecordActivity.class);
        intent.putExtra(EXTRA_IS_AUTH_VIDEO, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean isAuthVideo = getIntent().getBooleanExtra(EXTRA_IS_AUTH_VIDEO, false);
        setTitledContentView(isAuthVideo ? "认证视频" : "拍摄视频");

        mVideo = new File(getCacheDir(), "video.mp4");
        // Only on a fresh start: after recreation the camera request is already pending, and
        // launching it again would open a second recorder.
        if (savedInstanceState == null) {
            startCamera(MediaStore.ACTION_VIDEO_CAPTURE, mVideo, REQUEST_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO) {
            return;
        }
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        if (!FileCheckUtils.isNormalVideo(mVideo.getPath())) {
            mVideo.delete();
            Toast.makeText(this, "视频不能超过50M", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final HNUserInfo user = AccountUtils.getHNUserInfo();
        final String kind = getIntent().getBooleanExtra(EXTRA_IS_AUTH_VIDEO, false) ? "auth" : "dynamic";
        // With no signed-in user the id sent is an empty string rather than null.
        new HNClientFactory().uploadVideo(user == null ? "" : user.getUserId(), kind, mVideo,
                new HNCallback<JsonObject, HNError>() {
                    @Override
                    public void onSuccess(JsonObject info) {
                        done("视频已上传");
                    }

                    @Override
                    public void onFail(HNError error) {
                        done(error.msg());
                    }
                });
    }

    private void done(String message) {
        // Deleting on both success and failure means the next recording starts with no old file at
        // the fixed path.
        mVideo.delete();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }
}
