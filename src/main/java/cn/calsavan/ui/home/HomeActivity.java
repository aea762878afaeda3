package cn.calsavan.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.FrameLayout;

import cn.calsavan.base.BaseActivity;
import cn.calsavan.business.store.AliPayStore;
import cn.calsavan.business.store.AppStore;
import cn.calsavan.business.store.QQStore;
import cn.calsavan.business.store.UMengStore;
import cn.calsavan.business.store.WeChatStore;
import cn.calsavan.business.store.WeiboStore;
import cn.calsavan.platform.R;
import cn.calsavan.ui.LoadActivity;

/**
 * 首页: hosts the native home page (HomeAFragment), or, when opened with a url, that page in a
 * PageLoadFragment. Swipe-back is off here, since this is the bottom of the app.
 */
public class HomeActivity extends BaseActivity {

    private static final String EXTRA_URL = "extra url";

    /**
     * Opens the home. A non-empty url is shown in place of the native home page.
     */
    public static void open(Context context, String url) {
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the home with the ad page (the splash ad's link) on top of it, so leaving the ad lands
     * on the home.
     */
    public static void openAd(Activity activity, String link) {
        open(activity, "");
        LoadActivity.openAd(activity, link);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSwipeBackLayout().setEnableGesture(false);
        setContentView(R.layout.home_activity);
        registerStores();
        initView(savedInstanceState);
    }

    @Override
    public void registerStores() {
        registerStore("store_app_config", new AppStore());
        registerStore("store_qq", new QQStore());
        registerStore("store_wechat", new WeChatStore());
        registerStore("store_weibo", new WeiboStore());
        registerStore("store_umeng", new UMengStore());
        registerStore("store_alipay", new AliPayStore());
    }

    private void initView(Bundle savedInstanceState) {
        FrameLayout container = getView(R.id.home_fragment_container);
        // The window draws behind the status bar (BaseActivity), and neither fragment pads for it.
        container.setPadding(0, getStatusBarHeight(), 0, 0);
        // After a re-creation the fragment manager has already put the old fragment back.
        if (savedInstanceState != null) return;
        String url = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
        Fragment fragment = TextUtils.isEmpty(url) ? HomeAFragment.newInstance() : PageLoadFragment.newInstance(url);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_fragment_container, fragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored city may have left the site since: the home checks its domain, and asks for
        // another city if it has.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
        if (fragment instanceof HomeAFragment) ((HomeAFragment) fragment).verifyCityDomain();
    }

    @Override
    public void onBackPressed() {
        exit();
    }
}
