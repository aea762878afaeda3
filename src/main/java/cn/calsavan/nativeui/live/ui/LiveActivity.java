/*
 * Shows a read-only summary of the LiveInfo it receives. The title bar gets the live's title.
 * Below it, a cover image and text lines for the push address, orientation and allowed duration
 * are stacked in one vertical layout.
 */
package cn.calsavan.nativeui.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsavan.R;
import cn.calsavan.nativeui.HNBaseActivity;
import cn.calsavan.nativeui.live.model.LiveInfo;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;

/**
 * Live-streaming screen for the live the page created: its title, cover, push address, portrait
 * or landscape, and how long it may run.
 */
public class LiveActivity extends HNBaseActivity {

    /** The Parcelable LiveInfo in the bundle given to {@link #open}. */
    public static final String EXTRA_LIVE_INFO = "EXTRA_LIVE_INFO";

    public static void open(Activity activity, Bundle bundle) {
        final Intent intent = new Intent(activity, LiveActivity.class);
        // The whole bundle is copied into the extras, so callers must put the LiveInfo in it under
        // EXTRA_LIVE_INFO.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LiveInfo liveInfo = getIntent().getParcelableExtra(EXTRA_LIVE_INFO);
        final FrameLayout content = setTitledContentView(liveInfo == null ? "" : liveInfo.getLiveTitle());
        // With no LiveInfo the screen keeps an empty title and empty content instead of failing.
        if (liveInfo == null) {
            return;
        }
        final LinearLayout infoLayout = new LinearLayout(this);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(infoLayout);
        final ImageView coverIV = new ImageView(this);
        coverIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 200 dp turned into pixels; at a density of 3 the cover is 600 px tall.
        infoLayout.addView(coverIV, LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (200 * getResources().getDisplayMetrics().density));
        Glide.with(this).load(liveInfo.getLiveCoverUrl()).into(coverIV);
        addLine(infoLayout, "推流地址：" + liveInfo.getLivePushUrl());
        addLine(infoLayout, "画面：" + (liveInfo.isLivePortrait() ? "竖屏" : "横屏"));
        // "0.##" drops needless zeros and keeps at most two decimals: 2.0 shows as 2 and 1.5 as
        // 1.5.
        addLine(infoLayout, "可直播时长：" + new DecimalFormat("0.##").format(liveInfo.getLiveLimitTime()));
    }

    private void addLine(LinearLayout layout, String text) {
        final TextView textView = new TextView(this);
        textView.setText(text);
        // 12 dp of padding on top and sides only, so the top padding alone spaces successive
        // lines.
        final int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, 0);
        layout.addView(textView);
    }
}
