package cn.calsavan.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.calsavan.business.model.AppConfigModel;
import cn.calsavan.business.model.AppInfoModel;
import cn.calsavan.business.store.base.Store;

import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Base of the web-page screens: swipe-back, content drawn behind a transparent status bar (screens
 * pad their root by getStatusBarHeight), view lookup, the shared app info/config, and the stores
 * that ActionsCreator sends this screen's actions to.
 */
public abstract class BaseActivity extends SwipeBackActivity {
    protected AppInfoModel appInfo = AppInfoModel.INSTANCE;
    protected AppConfigModel appConfig;

    private final Map<String, Store<?>> stores = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transparentStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stores.clear();
    }

    /**
     * Registers the stores this screen's actions go to (see registerStore). Subclasses call it
     * themselves when they are ready; the base never does.
     */
    protected abstract void registerStores();

    /**
     * Loads the screen's data. Does nothing here.
     */
    protected void initData() {
    }

    /**
     * @param name "store_app_config", "store_qq", "store_wechat", "store_weibo", "store_umeng" or
     *             "store_alipay"; a second store under the same name replaces the first
     */
    public void registerStore(String name, Store<?> store) {
        stores.put(name, store);
    }

    /**
     * The store registered under name, or null.
     */
    public Store<?> getStore(String name) {
        return stores.get(name);
    }

    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    /**
     * Height of the system status bar in pixels (0 if the system doesn't say).
     */
    public int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Leaves the screen.
     */
    public void exit() {
        finish();
    }

    private void transparentStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
