package cn.calsavan.nativeui.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.calsavan.R;
import cn.calsavan.nativeui.HNBaseActivity;

/**
 * Composes a forum ("tieba") post. For now it is the titled screen only.
 */
public class PostActivity extends HNBaseActivity {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, PostActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_titled);
        findViewById(R.id.screen_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.screen_iv_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.screen_tv_title)).setText("发帖");
    }
}
