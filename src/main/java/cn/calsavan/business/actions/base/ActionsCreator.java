/*
 * Turns one screen's calls into actions and hands each to the store that the host activity
 * registered under a fixed name. Each call builds an Action with a type string and optional data,
 * and dispatch stamps the screen's activity, web view and status listener onto it. It then looks
 * up the store on the BaseActivity and calls onAction. The builder setters must run before
 * init_umeng, which reads the credential fields at call time. When the host is not a BaseActivity,
 * or no store is registered under the name, the action is logged and dropped.
 */
package cn.calsavan.business.actions.base;

import android.app.Activity;

import cn.calsavan.base.BaseActivity;
import cn.calsavan.business.actions.AlipayAction;
import cn.calsavan.business.actions.AppAction;
import cn.calsavan.business.actions.QQAction;
import cn.calsavan.business.actions.UMengAction;
import cn.calsavan.business.actions.WeChatAction;
import cn.calsavan.business.actions.WeiboAction;
import cn.calsavan.business.store.base.Store;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.listener.StatusListener;
import cn.calsavan.function.util.Logger;
import cn.calsavan.uiplatform.webview.BridgeWebView;
import cn.calsavan.uiplatform.webview.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a screen's calls into actions and hands each one to the store that the host activity (a
 * BaseActivity) registered under the matching name. register_* methods make the store register a
 * bridge handler on the web view; do_* methods make it call into the page at once.
 */
public class ActionsCreator {
    /**
     * The names must match those the host passes to BaseActivity.registerStore; a mismatch makes
     * dispatch drop the action.
     */
    private static final String STORE_APP = "store_app_config";
    private static final String STORE_QQ = "store_qq";
    private static final String STORE_WECHAT = "store_wechat";
    private static final String STORE_WEIBO = "store_weibo";
    private static final String STORE_UMENG = "store_umeng";
    private static final String STORE_ALIPAY = "store_alipay";
    /**
     * Prepended to each key of the init_umeng map, so "qqAppId" is stored as KEY_PREFIX +
     * "qqAppId".
     */
    private static final String KEY_PREFIX = "cn.ihuoniao.business.Constant.";

    /**
     * Screen context copied onto every dispatched action; activity must be a BaseActivity for
     * anything to reach a store.
     */
    private final Activity activity;
    private final BridgeWebView webView;
    private final StatusListener statusListener;

    /**
     * Default "", and orEmpty maps a null argument to "", so init_umeng never puts a null value
     * into its map.
     */
    private String qqAppId = "";
    private String qqAppKey = "";
    private String wechatAppId = "";
    private String wechatSecret = "";
    private String weiboAkey = "";
    private String weiboSkey = "";

    public ActionsCreator(Activity activity, BridgeWebView webView, StatusListener listener) {
        this.activity = activity;
        this.webView = webView;
        this.statusListener = listener;
    }

    /**
     * Returns this so the setters chain; values set after init_umeng do not reach the action it
     * already sent.
     */
    public ActionsCreator withQQAppId(String qqAppId) {
        this.qqAppId = orEmpty(qqAppId);
        return this;
    }

    public ActionsCreator withQQAppKey(String qqAppKey) {
        this.qqAppKey = orEmpty(qqAppKey);
        return this;
    }

    public ActionsCreator withWechatAppId(String wechatAppId) {
        this.wechatAppId = orEmpty(wechatAppId);
        return this;
    }

    public ActionsCreator withWechatSecret(String wechatSecret) {
        this.wechatSecret = orEmpty(wechatSecret);
        return this;
    }

    public ActionsCreator withWeiboAkey(String weiboAkey) {
        this.weiboAkey = orEmpty(weiboAkey);
        return this;
    }

    public ActionsCreator withWeiboSkey(String weiboSkey) {
        this.weiboSkey = orEmpty(weiboSkey);
        return this;
    }

    // ---------- UMeng ----------

    /**
     * Sets up UMeng sharing/login with the ids given to the with… setters ("" where unset). The
     * data map uses the command parameter keys.
     */
    public void init_umeng() {
        Map<String, Object> data = new HashMap<>();
        data.put(KEY_PREFIX + "qqAppId", qqAppId);
        // The key names differ from the field names here: qqAppKey goes under "qqAppSecret",
        // weiboAkey under "weiboAppId", weiboSkey under "weiboAppSecret".
        data.put(KEY_PREFIX + "qqAppSecret", qqAppKey);
        data.put(KEY_PREFIX + "wxAppId", wechatAppId);
        data.put(KEY_PREFIX + "wxAppSecret", wechatSecret);
        data.put(KEY_PREFIX + "weiboAppId", weiboAkey);
        data.put(KEY_PREFIX + "weiboAppSecret", weiboSkey);
        dispatch(STORE_UMENG, new UMengAction("type_init_umeng", data));
    }

    public void register_umengShare() {
        // Actions without data carry only their type and the screen context stamped on by
        // dispatch.
        dispatch(STORE_UMENG, new UMengAction("type_umeng_share", null));
    }

    // ---------- third-party login and pay ----------

    public void register_qqLogin() {
        dispatch(STORE_QQ, new QQAction("type_qq_login", null));
    }

    public void register_wechatLogin() {
        dispatch(STORE_WECHAT, new WeChatAction("type_wechat_login", null));
    }

    public void register_wechatPay() {
        dispatch(STORE_WECHAT, new WeChatAction("type_wechat_pay", null));
    }

    public void register_weiboLogin() {
        dispatch(STORE_WEIBO, new WeiboAction("type_weibo_login", null));
    }

    public void register_aliLogin() {
        dispatch(STORE_ALIPAY, new AlipayAction("type_ali_login", null));
    }

    public void register_alipay() {
        dispatch(STORE_ALIPAY, new AlipayAction("type_alipay_pay", null));
    }

    // ---------- app ----------

    public void register_getAppInfo() {
        // Every app-level call below goes to STORE_APP and differs only in its type string, which
        // must match a case the store handles.
        app("type_get_app_info");
    }

    public void register_updateBadgeValue() {
        app("type_update_app_badge_value");
    }

    public void register_getPushStatus() {
        app("type_get_push_status");
    }

    public void register_setPushStatus() {
        app("type_set_push_status");
    }

    public void register_getCacheSize() {
        app("type_get_cache_size");
    }

    public void register_clearCache() {
        app("type_clear_cache");
    }

    public void register_appLogout() {
        app("type_app_logout");
    }

    public void register_appLoginFinish() {
        app("type_app_login_finish");
    }

    /**
     * @param listener gets the page's callback when it asks for a QR scan; the scan result is to
     *                 be passed to it
     */
    public void register_qr_scan(ResultListener<CallBackFunction> listener) {
        // The store reads the listener from the data map under the key "listener".
        Map<String, Object> data = new HashMap<>();
        data.put("listener", listener);
        dispatch(STORE_APP, new AppAction("type_show_qrcode_scan", data));
    }

    /**
     * @param listener gets "on" or another value when the page switches pull-to-refresh
     */
    public void register_setDragRefresh(ResultListener<String> listener) {
        // Same "listener" key convention as register_qr_scan, here with a String result.
        Map<String, Object> data = new HashMap<>();
        data.put("listener", listener);
        dispatch(STORE_APP, new AppAction("type_set_drag_refresh", data));
    }

    public void register_getGeocoder() {
        app("type_get_geocoder");
    }

    public void register_pageReload() {
        app("type_page_reload");
    }

    public void register_createLive() {
        app("type_create_live");
    }

    public void register_invokePrivateChat() {
        app("type_invoke_private_chat");
    }

    public void register_postTieBa() {
        app("type_post_tieba");
    }

    public void register_checkAppUpdate() {
        app("type_check_app_update");
    }

    public void register_skipAppMap() {
        app("type_skip_app_map");
    }

    public void register_back() {
        app("type_go_back");
    }

    public void register_invokeRecord() {
        app("type_invoke_record");
    }

    public void register_invokeVideo() {
        app("type_invoke_video");
    }

    public void register_invokePostDateDynamic() {
        app("type_invoke_post_date_dynamic");
    }

    public void register_invokeCity() {
        app("type_invoke_city");
    }

    public void register_invokeHomepage() {
        app("type_invoke_homepage");
    }

    public void register_pageRefresh() {
        app("type_page_refresh");
    }

    public void register_hideAppMenu() {
        app("type_hide_app_menu");
    }

    public void register_pageClose() {
        app("type_page_close");
    }

    /**
     * do_ methods take the same path as register_ ones; only the type string tells the store what
     * to do.
     */
    public void do_showNavigationBar() {
        app("type_show_navigationbar");
    }

    public void do_hideNavigationBar() {
        app("type_hide_navigationbar");
    }

    public void do_toggleAppMenu() {
        app("type_toggle_app_menu");
    }

    public void do_pageBack() {
        app("type_page_back");
    }

    /**
     * Shortcut for app-store actions that carry no data.
     */
    private void app(String type) {
        dispatch(STORE_APP, new AppAction(type, null));
    }

    /**
     * Fills in the screen context and hands the action to the named store of the host activity.
     * Without such a store (or host) the action is dropped.
     */
    @SuppressWarnings("unchecked")
    private <T extends Action> void dispatch(String storeName, T action) {
        // The fields are package-private, so only this class fills them; stores read them through
        // the getters.
        action.activity = activity;
        action.webView = webView;
        action.statusListener = statusListener;
        // instanceof is also false for a null activity, so a null host is logged and dropped
        // instead of throwing.
        if (!(activity instanceof BaseActivity)) {
            Logger.e("ActionsCreator: " + action.getType() + " dropped, host is not a BaseActivity: " + activity);
            return;
        }
        // The cast is unchecked because the registry holds Store<?>; it depends on each name being
        // paired with its action class, such as STORE_QQ with QQAction.
        Store<T> store = (Store<T>) ((BaseActivity) activity).getStore(storeName);
        if (store == null) {
            Logger.e("ActionsCreator: " + action.getType() + " dropped, no store registered as " + storeName);
            return;
        }
        // onAction runs on the calling thread before dispatch returns.
        store.onAction(action);
    }

    /**
     * Only null changes; blank or whitespace strings are kept as given.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
