package cn.calsavan.nativeui.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsavan.R;
import cn.calsavan.nativeui.HNBaseActivity;
import cn.calsavan.nativeui.live.model.LiveInfo;

import com.bumptech.glide.Glide;

/**
 * Live-streaming screen for the live the page created. For now it shows the live's title and
 * cover.
 */
public class LiveActivity extends HNBaseActivity {

    /** The Parcelable LiveInfo in the bundle given to {@link #open}. */
    public static final String EXTRA_LIVE_INFO = "EXTRA_LIVE_INFO";

    public static void open(Activity activity, Bundle bundle) {
        final Intent intent = new Intent(activity, LiveActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_titled);
        findViewById(R.id.screen_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.screen_iv_back).setOnClickListener(v -> onBackPressed());

        final LiveInfo liveInfo = getIntent().getParcelableExtra(EXTRA_LIVE_INFO);
        if (liveInfo == null) {
            return;
        }
        ((TextView) findViewById(R.id.screen_tv_title)).setText(liveInfo.getLiveTitle());
        final ImageView coverIV = new ImageView(this);
        coverIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((FrameLayout) findViewById(R.id.screen_content)).addView(coverIV,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Glide.with(this).load(liveInfo.getLiveCoverUrl()).into(coverIV);
    }
}
