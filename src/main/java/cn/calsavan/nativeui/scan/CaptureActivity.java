package cn.calsavan.nativeui.scan;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calsavan.R;
import cn.calsavan.nativeui.HNBaseActivity;

/**
 * QR-code scanner. Callers start it for result (request 997) and read the scanned text from the
 * result's String extra {@link #EXTRA_RESULT}. For now it has no scanner: cancel or back ends it
 * with RESULT_CANCELED and no data.
 */
public class CaptureActivity extends HNBaseActivity {

    /** The result extra holding the scanned text. */
    public static final String EXTRA_RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_titled);
        findViewById(R.id.screen_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.screen_iv_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.screen_tv_title)).setText("扫一扫");

        final TextView cancelTV = new TextView(this);
        cancelTV.setText("取消");
        cancelTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelTV.setTextColor(Color.parseColor("#333333"));
        cancelTV.setGravity(Gravity.CENTER);
        final int padding = (int) (12 * getResources().getDisplayMetrics().density);
        cancelTV.setPadding(padding * 2, padding, padding * 2, padding);
        cancelTV.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = padding * 2;
        ((FrameLayout) findViewById(R.id.screen_content)).addView(cancelTV, params);
    }
}
