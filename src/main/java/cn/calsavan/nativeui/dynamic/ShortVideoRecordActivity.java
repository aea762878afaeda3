package cn.calsavan.nativeui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.calsavan.R;
import cn.calsavan.nativeui.HNBaseActivity;

/**
 * Records or picks a short video, either for a dating dynamic post or as the auth video. For now
 * it shows the title of the mode it was opened in.
 */
public class ShortVideoRecordActivity extends HNBaseActivity {

    private static final String EXTRA_IS_POST_DYNAMIC = "extra is post dynamic";
    private static final String EXTRA_IS_DATING_DYNAMIC = "extra is dating dynamic";
    private static final String EXTRA_IS_AUTH_VIDEO = "extra is auth video";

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
        setContentView(R.layout.screen_titled);
        findViewById(R.id.screen_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.screen_iv_back).setOnClickListener(v -> onBackPressed());
        final boolean isAuthVideo = getIntent().getBooleanExtra(EXTRA_IS_AUTH_VIDEO, false);
        ((TextView) findViewById(R.id.screen_tv_title)).setText(isAuthVideo ? "认证视频" : "拍摄视频");
    }
}
