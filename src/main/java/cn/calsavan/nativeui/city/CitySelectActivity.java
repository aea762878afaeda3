package cn.calsavan.nativeui.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.calsavan.R;
import cn.calsavan.nativeui.HNBaseActivity;

/**
 * Picks the site city. fromPost tells whether the post screen asked (see
 * EventOnSelectCity.isFromPost()). For now it is the titled screen only.
 */
public class CitySelectActivity extends HNBaseActivity {

    private static final String EXTRA_FROM_POST = "extra from post";

    public static void open(Activity activity, boolean fromPost) {
        final Intent intent = new Intent(activity, CitySelectActivity.class);
        intent.putExtra(EXTRA_FROM_POST, fromPost);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_titled);
        findViewById(R.id.screen_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.screen_iv_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.screen_tv_title)).setText("选择城市");
    }
}
