/*
 * Hosts one web page in a bridge web view, with a title bar, a pull-down refresh header, a load
 * progress bar and a network error image. Callers start it through open or openFromFragment, which
 * wait for a result under CODE_PAGE_BACK, or through openAd, which sets the ad flag and waits for
 * none. onCreate subscribes to the default EventBus, builds the views and loads the URL, while
 * every onResume builds a fresh ActionsCreator on the same web view. The touch gesture listener
 * arms mIsLoadNewPage, which decides whether a navigation event opens a new LoadActivity.
 * mIsPageActivated lets only the resumed instance react to some bus events.
 */
package cn.calsavan.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.base.BaseActivity;
import cn.calsavan.business.API;
import cn.calsavan.business.actions.base.ActionsCreator;
import cn.calsavan.business.store.AliPayStore;
import cn.calsavan.business.store.AppStore;
import cn.calsavan.business.store.QQStore;
import cn.calsavan.business.store.UMengStore;
import cn.calsavan.business.store.WeChatStore;
import cn.calsavan.business.store.WeiboStore;
import cn.calsavan.function.listener.StatusListener;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.CommonUtil;
import cn.calsavan.function.util.CookieUtils;
import cn.calsavan.function.util.Logger;
import cn.calsavan.nativeui.album.ChooseAlbumDialogFragment;
import cn.calsavan.nativeui.common.event.EventOnCancelOpenFileChoose;
import cn.calsavan.nativeui.common.event.EventOnCapturePhotoSuccess;
import cn.calsavan.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsavan.nativeui.common.event.EventOnForcePageReload;
import cn.calsavan.nativeui.common.event.EventOnHideAppMenu;
import cn.calsavan.nativeui.common.event.EventOnLoadHome;
import cn.calsavan.nativeui.common.event.EventOnNormalLoad;
import cn.calsavan.nativeui.common.event.EventOnPageRefresh;
import cn.calsavan.nativeui.common.event.EventOnPostSuccess;
import cn.calsavan.nativeui.common.event.EventOnReceiveError;
import cn.calsavan.nativeui.common.event.EventOnSelectCity;
import cn.calsavan.platform.R;
import cn.calsavan.receiver.NetworkReceiver;
import cn.calsavan.ui.home.HomeActivity;
import cn.calsavan.uiplatform.headview.CustomHeadView;
import cn.calsavan.uiplatform.webview.BridgeWebChromeClient;
import cn.calsavan.uiplatform.webview.BridgeWebView;
import cn.calsavan.uiplatform.webview.BridgeWebViewClient;
import cn.calsavan.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.listener.OnBottomLoadMoreTime;
import com.andview.refreshview.listener.OnTopRefreshTime;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 加载页
 */
public class LoadActivity extends BaseActivity {

    /**
     * Request code used by open and openFromFragment. When a child page returns any Intent,
     * onActivityResult calls actionsCreator.do_pageBack(). The non-ad onBackPressed always sets an
     * empty Intent, so a back press from a child reaches that branch.
     */
    public static final int CODE_PAGE_BACK = 990;
    private final String TAG = LoadActivity.class.getSimpleName();

    /**
     * Intent extra keys. The ad flag is read with a default of false in initData.
     */
    private static final String EXTRA_URL = "extra url";
    private static final String EXTRA_IS_LOAD_ADV = "extra is load url";


    private ImageView mBackIV;
    private LinearLayout mTitleBarLayout;
    private TextView mTitleTV;
    private CheckBox mCollectCheck, mMoreCheck;
    private ImageView mShareIV;
    private ProgressBar mLoadPB;
    private ImageView mNetworkErrorIV;


    /**
     * Assigned in initView and used by almost every handler below. onDestroy destroys it and then
     * sets it to null.
     */
    private BridgeWebView bwvContent = null;
    /**
     * Pending file-chooser callback from onShowFileChooser. The album, camera and cancel paths
     * each answer it once and then clear it, so a callback is not answered twice.
     */
    private ValueCallback<Uri[]> mUploadMessage = null;

    /**
     * Callback handed over through the register_qr_scan lambda. Case 997 of onActivityResult
     * passes the returned string to it.
     */
    private CallBackFunction mFunction = null;
    private ActionsCreator actionsCreator = null;


    /**
     * True only when opened through openAd. It changes when onProgressChanged treats loading as
     * done and what onBackPressed does.
     */
    private boolean mIsClickAdv = false;
    private String mLoadUrl;
    private boolean mIsShowErrorPage = false;
    private GestureDetector mGestureDetector;
    /**
     * Set true by onDown in the gesture listener. It is cleared by scroll, fling, long press, a
     * left-edge swipe, onPageFinished and onPause, so it holds only from a finger going down until
     * one of those happens. While it is true, onNormalLoad opens a new LoadActivity and
     * shouldOverrideUrlLoading stops the current load.
     */
    private boolean mIsLoadNewPage = false;
    /**
     * True while a load is in progress with progress shown. The touch listener then swallows every
     * event.
     */
    private boolean mIsInterceptTouch = false;
    /**
     * Filled by EventOnCapturePhotoSuccess and read by the REQUEST_CAMERA branch of
     * onActivityResult.
     */
    private String mCurrentPhotoPath = "";
    private XRefreshView mRefreshLayout;
    /**
     * onProgressChanged acts only while this is true and sets it false at 100. Only a pull-down
     * refresh or the error-image retry sets it again, so later in-page navigations show no bar.
     */
    private boolean mIsShowProgress = true;
    /**
     * Value returned by shouldOverrideUrlLoading. Once a new LoadActivity or HomeActivity has been
     * opened it becomes true, and this web view then refuses further navigations. Only the
     * error-image retry resets it.
     */
    private boolean mIsLimitLoad = false;

    /**
     * True between onResume and onPause. Every LoadActivity in the stack is subscribed to the same
     * bus, so handlers that check this flag act only in the page in front.
     */
    private boolean mIsPageActivated = true;

    /**
     * Starts for a result under CODE_PAGE_BACK, so the calling activity's onActivityResult sees
     * the return.
     */
    public static void open(Activity activity, String url) {
        final Intent intent = new Intent(activity, LoadActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_LOAD_ADV, false);
        activity.startActivityForResult(intent, CODE_PAGE_BACK);
    }

    /**
     * Same as open, but the result goes to the fragment's onActivityResult.
     */
    public static void openFromFragment(Fragment fragment, String url) {
        final Intent intent = new Intent(fragment.getActivity(), LoadActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_LOAD_ADV, false);
        fragment.startActivityForResult(intent, CODE_PAGE_BACK);
    }


    /**
     * Plain startActivity, so no result comes back to the caller. The ad flag is true.
     */
    public static void openAd(Activity context, String url) {
        final Intent intent = new Intent(context, LoadActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_LOAD_ADV, true);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes before any view exists. onDestroy unsubscribes.
        EventBus.getDefault().register(this);
        // Also called again by the error-image retry and by a pull-down refresh.
        NetworkReceiver.start(this);
        setContentView(R.layout.activity_load);
        // initView must run before initData, because initData loads through bwvContent, which
        // initView assigns. actionsCreator does not exist until onResume, so listeners that use it
        // work only after that.
        registerStores();
        initView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        this.mIsPageActivated = true;
        // Runs on every resume, so each return to this page replaces actionsCreator with a new one
        // and repeats all its register calls.
        initWebView();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the tap flag here stops a touch made just before leaving from letting a later
        // EventOnNormalLoad open another page from a background instance.
        this.mIsLoadNewPage = false;
        this.mIsPageActivated = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The web view is stopped, its cache (disk files included, by the true argument), history
        // and child views are cleared, and then it is destroyed before the field is nulled.
        if (bwvContent == null) {
            return;
        }
        bwvContent.stopLoading();
        bwvContent.clearCache(true);
        bwvContent.clearHistory();
        bwvContent.removeAllViews();
        bwvContent.destroy();
        bwvContent = null;

    }


    @Override
    public void registerStores() {
        // Six stores registered under fixed string keys.
        registerStore("store_app_config", new AppStore());
        registerStore("store_qq", new QQStore());
        registerStore("store_wechat", new WeChatStore());
        registerStore("store_weibo", new WeiboStore());
        registerStore("store_umeng", new UMengStore());
        registerStore("store_alipay", new AliPayStore());
    }

    @Override
    protected void initData() {
        super.initData();
        final Intent intent = getIntent();
        // With no intent nothing is loaded and the ad flag stays false.
        if (intent == null) {
            return;
        }
        this.mIsClickAdv = intent.getBooleanExtra(EXTRA_IS_LOAD_ADV, false);
        this.mLoadUrl = intent.getStringExtra(EXTRA_URL);
        //加载地址
        if (TextUtils.isEmpty(this.mLoadUrl)) {
            // A null or empty URL falls back to the concatenation of API's getHttp() and getIP().
            // mLoadUrl itself keeps the empty value.
            bwvContent.loadUrl(API.getInstance().getHttp() + API.getInstance().getIP());
        } else {
            bwvContent.loadUrl(mLoadUrl);
        }

    }

    protected void initView() {
        // Only the left edge starts a swipe-back. onEdgeTouch clears the tap flag so the swipe
        // gesture is not taken as a link tap.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        getSwipeBackLayout().addSwipeListener(
                new SwipeBackLayout.SwipeListener() {

                    @Override
                    public void onScrollStateChange(int state, float scrollPercent) {
                    }

                    @Override
                    public void onEdgeTouch(int edgeFlag) {
                        mIsLoadNewPage = false;
                    }

                    @Override
                    public void onScrollOverThreshold() {
                    }
                }
        );

        ((LinearLayout) getView(R.id.layout_root)).setPadding(0, super.getStatusBarHeight(), 0, 0);

        mBackIV = getView(R.id.iv_back);
        mBackIV.setOnClickListener(v -> LoadActivity.this.onBackPressed());

        mTitleBarLayout = getView(R.id.layout_title_bar);

        mTitleTV = getView(R.id.tv_title);

        mCollectCheck = getView(R.id.check_collect);
        mMoreCheck = getView(R.id.check_more);
        // Any check change toggles the menu through actionsCreator, so this needs onResume to have
        // run.
        mMoreCheck.setOnCheckedChangeListener((buttonView, isChecked) -> LoadActivity.this.actionsCreator.do_toggleAppMenu());

        mShareIV = getView(R.id.iv_share);
        mShareIV.setOnClickListener(v -> {
            LoadActivity.this.invokeShare();
        });

        mLoadPB = getView(R.id.progress_load);

        mNetworkErrorIV = getView(R.id.iv_network_error);
        // Retry clears the error state, re-arms the progress bar, lifts the load limit, shows the
        // web view again and reloads mLoadUrl, which is the starting URL and not the page that was
        // open when the connection dropped.
        mNetworkErrorIV.setOnClickListener(v -> {
            NetworkReceiver.start(LoadActivity.this);
            LoadActivity.this.mIsShowErrorPage = false;
            LoadActivity.this.mIsShowProgress = true;
            LoadActivity.this.mIsLimitLoad = false;
            LoadActivity.this.bwvContent.setVisibility(View.VISIBLE);
            LoadActivity.this.bwvContent.loadUrl(mLoadUrl);
        });


        this.mRefreshLayout = this.getView(R.id.refreshLayout);
        this.mRefreshLayout.setCustomHeaderView(new CustomHeadView(this));
        this.mRefreshLayout.setPullRefreshEnable(true);
        // Pull-up loading is off and isBottom always returns false, so only the header refresh can
        // fire.
        this.mRefreshLayout.setPullLoadEnable(false);
        this.mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        this.mRefreshLayout.setMoveForHorizontal(true);
        this.mRefreshLayout.setOnBottomLoadMoreTime(new OnBottomLoadMoreTime() {
            @Override
            public boolean isBottom() {
                return false;
            }
        });

        //默认允许下拉刷新
        enableRefresh();

        // A pull-down hides the navigation bar, re-arms progress so onProgressChanged later calls
        // stopRefresh at 100, and reloads. The other direction shows the navigation bar.
        this.mRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                if (isPullDown) {
                    LoadActivity.this.actionsCreator.do_hideNavigationBar();
                    LoadActivity.this.mIsShowProgress = true;
                    LoadActivity.this.bwvContent.reload();
                    NetworkReceiver.start(LoadActivity.this);
                    LoadActivity.this.mIsShowErrorPage = false;
                } else {
                    LoadActivity.this.actionsCreator.do_showNavigationBar();
                }
            }
        });


        // The web view id comes from cn.calsavan.R, not the platform R imported above.
        bwvContent = getView(cn.calsavan.R.id.bwv_content);
        mGestureDetector = new GestureDetector(this, new MainGestureDetectorListener());

        // While loading, returning true consumes every touch, so the page gets none. Otherwise the
        // detector only updates mIsLoadNewPage. All its callbacks return false, so the web view
        // still receives the events.
        bwvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsInterceptTouch) {
                    return true;
                } else {
                    return mGestureDetector.onTouchEvent(event);
                }

            }
        });
        bwvContent.setWebViewClient(new BridgeWebViewClient(bwvContent) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // An address that isn't URL-encoded (a JavaScript escape()) is logged as it is.
                    e.printStackTrace();
                }
                Logger.i(TAG + ", onPageFinished:" + url + "  title=" + view.getTitle());


                // Reaching the end of a load clears the tap flag, so a later navigation event does
                // not open a new page.
                LoadActivity.this.mIsLoadNewPage = false;
                // While the error image is up, it and the old title stay as they are.
                if (LoadActivity.this.mIsShowErrorPage) {
                    return;
                }
                LoadActivity.this.mNetworkErrorIV.setVisibility(View.GONE);
                final String title = view.getTitle();
                Logger.i(TAG + ", onPageFinished:" + url + "  title=" + title);
                if (TextUtils.isEmpty(title) || title.contains("http")) {
                    LoadActivity.this.mTitleTV.setText("");
                } else {
                    LoadActivity.this.mTitleTV.setText(title);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Example: "tel:12345".split(":") gives ["tel", "12345"] and opens the dialer with
                // 12345. For "tel:" split drops the trailing empty string, leaving length 1, so
                // the link is swallowed with no action. Returning true in both cases keeps the web
                // view from loading the scheme.
                if (url.startsWith("tel:")) {
                    final String[] arr = url.split(":");
                    if (arr.length < 2 || arr[1] == null || TextUtils.isEmpty(arr[1])) {
                        return true;
                    }
                    final String phone = arr[1];
                    LoadActivity.this.callTelPhone(phone);
                    return true;
                }

                // Same parsing as tel:. The number goes to sendMsg, and the link is always
                // consumed.
                if (url.startsWith("sms:")) {
                    final String[] arr = url.split(":");
                    if (arr.length < 2 || arr[1] == null || TextUtils.isEmpty(arr[1])) {
                        return true;
                    }
                    LoadActivity.this.sendMsg(arr[1]);
                    return true;
                }

                // If a finger went down on the page, the current load is stopped before the bridge
                // client sees the URL. The bridge client's own return value is ignored, and
                // mIsLimitLoad alone decides whether the web view proceeds.
                if (mIsLoadNewPage) {
                    bwvContent.stopLoading();
                }
                super.shouldOverrideUrlLoading(view, url);
                return mIsLimitLoad;
            }
        });
        bwvContent.setWebChromeClient(new BridgeWebChromeClient() {


            // Returning true tells the web view that the chooser will answer later through the
            // stored callback. The chooser params are not used.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                openFileChooser(filePathCallback);
                return true;
            }


            void openFileChooser(ValueCallback<Uri[]> uploadMsg) {
                LoadActivity.this.mUploadMessage = uploadMsg;
                ChooseAlbumDialogFragment.newInstance().show(LoadActivity.this);
            }


            @Override
            public void onProgressChanged(WebView webview, int progress) {

                // After a load completes, progress events are ignored, and super is not called,
                // until something re-arms mIsShowProgress.
                if (!LoadActivity.this.mIsShowProgress) {
                    return;
                }

                LoadActivity.this.mLoadPB.setVisibility(View.VISIBLE);
                LoadActivity.this.mLoadPB.setProgress(progress);
                LoadActivity.this.mIsInterceptTouch = true;

                // An ad page counts as finished only at 100 with a non-null original URL. An
                // ordinary page finishes at 100 alone and also sets appInfo.isLoadFinish. Both
                // paths hide the bar, unblock touches, end the refresh header and stop further
                // progress handling.
                if (LoadActivity.this.mIsClickAdv) {
                    if (webview.getOriginalUrl() == null || progress != 100) {
                        super.onProgressChanged(webview, progress);
                        return;
                    }
                    LoadActivity.this.mIsShowProgress = false;
                    LoadActivity.this.mIsInterceptTouch = false;
                    LoadActivity.this.mLoadPB.setVisibility(View.GONE);
                    LoadActivity.this.mRefreshLayout.stopRefresh();
                } else {
                    if (progress == 100) {
                        LoadActivity.this.mIsShowProgress = false;
                        LoadActivity.this.mLoadPB.setVisibility(View.GONE);
                        LoadActivity.this.mIsInterceptTouch = false;
                        LoadActivity.this.mRefreshLayout.stopRefresh();
                        LoadActivity.this.appInfo.isLoadFinish = true;
                    } else {
                        super.onProgressChanged(webview, progress);
                    }
                }
            }
        });

        // Cookies are synced only when user info is present. This runs before initData issues the
        // first load.
        if (AccountUtils.getHNUserInfo() != null) {
            CookieUtils.syncCookie(getApplicationContext());
        }

    }


    private void initWebView() {
        // Both callbacks are empty, so ActionsCreator's start and end notifications have no effect
        // here.
        StatusListener statusListener = new StatusListener() {
            @Override
            public void start() {

            }

            @Override
            public void end() {

            }
        };


        // Each provider's login info is a JSON string parsed for one key. For example, if getQQ()
        // returned {"appid":"a","appkey":"b"}, withQQAppId gets "a" and withQQAppKey gets "b".
        // With no loginInfo, every value is an empty string.
        LoadActivity.this.actionsCreator = new ActionsCreator(this, LoadActivity.this.bwvContent, statusListener)
                .withQQAppId(LoadActivity.this.appInfo.loginInfo == null ? "" : JSON.parseObject(LoadActivity.this.appInfo.loginInfo.getQQ()).getString("appid"))
                .withQQAppKey(LoadActivity.this.appInfo.loginInfo == null ? "" : JSON.parseObject(LoadActivity.this.appInfo.loginInfo.getQQ()).getString("appkey"))
                .withWechatAppId(LoadActivity.this.appInfo.loginInfo == null ? "" : JSON.parseObject(LoadActivity.this.appInfo.loginInfo.getWechat()).getString("appid"))
                .withWechatSecret(LoadActivity.this.appInfo.loginInfo == null ? "" : JSON.parseObject(LoadActivity.this.appInfo.loginInfo.getWechat()).getString("appsecret"))
                .withWeiboAkey(LoadActivity.this.appInfo.loginInfo == null ? "" : JSON.parseObject(LoadActivity.this.appInfo.loginInfo.getSina()).getString("akey"))
                .withWeiboSkey(LoadActivity.this.appInfo.loginInfo == null ? "" : JSON.parseObject(LoadActivity.this.appInfo.loginInfo.getSina()).getString("skey"));


        LoadActivity.this.actionsCreator.init_umeng();
        LoadActivity.this.actionsCreator.register_getAppInfo();
        LoadActivity.this.actionsCreator.register_updateBadgeValue();
        LoadActivity.this.actionsCreator.register_getPushStatus();
        LoadActivity.this.actionsCreator.register_setPushStatus();
        LoadActivity.this.actionsCreator.register_getCacheSize();
        LoadActivity.this.actionsCreator.register_clearCache();
        LoadActivity.this.actionsCreator.register_appLogout();
        LoadActivity.this.actionsCreator.register_appLoginFinish();
        LoadActivity.this.actionsCreator.register_umengShare();
        LoadActivity.this.actionsCreator.register_qqLogin();
        LoadActivity.this.actionsCreator.register_wechatLogin();
        LoadActivity.this.actionsCreator.register_weiboLogin();
        LoadActivity.this.actionsCreator.register_aliLogin();
        LoadActivity.this.actionsCreator.register_alipay();
        LoadActivity.this.actionsCreator.register_wechatPay();
        // The lambda keeps the CallBackFunction that ActionsCreator passes in. Case 997 of
        // onActivityResult answers it with the returned string.
        LoadActivity.this.actionsCreator.register_qr_scan(function -> LoadActivity.this.mFunction = function);
        // Only the exact string "on" enables pull-down refresh. Any other value disables it.
        LoadActivity.this.actionsCreator.register_setDragRefresh(s -> {
            if (s.equals("on")) {
                LoadActivity.this.enableRefresh();
            } else {
                LoadActivity.this.disableRefresh();
            }
        });
        LoadActivity.this.actionsCreator.register_getGeocoder();
        LoadActivity.this.actionsCreator.register_pageReload();
        LoadActivity.this.actionsCreator.register_createLive();
        LoadActivity.this.actionsCreator.register_invokePrivateChat();
        LoadActivity.this.actionsCreator.register_postTieBa();
        LoadActivity.this.actionsCreator.register_checkAppUpdate();
        LoadActivity.this.actionsCreator.register_skipAppMap();
        LoadActivity.this.actionsCreator.register_back();
        LoadActivity.this.actionsCreator.register_invokeRecord();
        LoadActivity.this.actionsCreator.register_invokeVideo();
        LoadActivity.this.actionsCreator.register_invokePostDateDynamic();
        LoadActivity.this.actionsCreator.register_hideAppMenu();
        LoadActivity.this.actionsCreator.register_invokeCity();
        LoadActivity.this.actionsCreator.register_invokeHomepage();
        LoadActivity.this.actionsCreator.register_pageClose();
        LoadActivity.this.actionsCreator.register_pageRefresh();
    }

    /**
     * isTop is true only when the page is scrolled to 0, so a pull in mid-page scrolls the page
     * and does not start a refresh.
     */
    private void enableRefresh() {
        this.mRefreshLayout.setPullRefreshEnable(true);
        this.mRefreshLayout.setMoveHeadWhenDisablePullRefresh(true);
        this.mRefreshLayout.setOnTopRefreshTime(new OnTopRefreshTime() {
            @Override
            public boolean isTop() {
                return LoadActivity.this.bwvContent.getWebScrollY() == 0;
            }
        });
    }

    /**
     * isTop always returns false and the header may not move, so no pull gesture reaches the
     * refresh listener.
     */
    private void disableRefresh() {
        this.mRefreshLayout.setPullRefreshEnable(false);
        this.mRefreshLayout.setMoveHeadWhenDisablePullRefresh(false);
        this.mRefreshLayout.setOnTopRefreshTime(new OnTopRefreshTime() {
            @Override
            public boolean isTop() {
                return false;
            }
        });
    }


    /**
     * 打电话
     */
    private void callTelPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call.
        final Uri data = Uri.parse("tel:" + phone);
        final Intent in = new Intent(Intent.ACTION_DIAL, data);
        startActivity(in);
        overridePendingTransition(R.anim.translate_in, 0);
    }


    private void sendMsg(String phone) {
        // The smsto: URI opens a messaging app addressed to the number, with an empty body extra.
        final Uri data = Uri.parse("smsto:" + phone);
        final Intent in = new Intent(Intent.ACTION_VIEW, data);
        in.putExtra("sms_body", "");
        startActivity(in);
        overridePendingTransition(R.anim.translate_in, 0);
    }

    private void invokeShare() {
        // Builds a share panel offering SINA, QQ, QZONE, WEIXIN and WEIXIN_CIRCLE in that order,
        // with no result callback, and opens it.
        ShareAction shareAction = new ShareAction(this);

        final UMImage image = new UMImage(this, "");
        image.compressStyle = UMImage.CompressStyle.SCALE;

        final UMWeb web = new UMWeb("");
        web.setTitle("");
        web.setThumb(image);
        web.setDescription("");
        if ("".trim().length() == 0) {
            shareAction.withMedia(image);
        } else {
            shareAction.withMedia(web);
        }
        shareAction.withText("");
        shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        shareAction.setCallback(null);

        shareAction.open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI before the switch, so share and login flows can
        // finish whatever the request code is.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // File-chooser return. On cancel the page gets an array holding Uri.EMPTY. On success
            // it gets data.getData() in a one-element array, and null when no Intent came back.
            case 996:
            case ChooseAlbumDialogFragment.REQUEST_ALBUM:
                if (this.mUploadMessage == null) {
                    return;
                }
                if (resultCode != RESULT_OK) {
                    this.mUploadMessage.onReceiveValue(new Uri[]{Uri.EMPTY});
                    this.mUploadMessage = null;
                    return;
                }
                if (data != null) {
                    final Uri result = data.getData();
                    this.mUploadMessage.onReceiveValue(new Uri[]{result});
                } else {
                    this.mUploadMessage.onReceiveValue(null);
                }
                this.mUploadMessage = null;
                break;
            // Runs only when the child page returned an Intent, as the non-ad onBackPressed does.
            case CODE_PAGE_BACK:
                if (data == null) {
                    return;
                }
                Logger.i(TAG + ",onBack  title=" + bwvContent.getTitle());
                actionsCreator.do_pageBack();

                break;
            case 997:
                if (data == null) {
                    break;
                }
                if (data.getExtras() == null) {
                    return;
                }
                final String scanResult = data.getStringExtra("result");
                if (TextUtils.isEmpty(scanResult)) {
                    return;
                }
                if (scanResult.contains("http")) {
                    LoadActivity.open(this, scanResult);
                }
                if (this.mFunction != null) {
                    this.mFunction.onCallBack(scanResult);
                }
                break;

            // Needs mCurrentPhotoPath from the capture event. From Android N on, the file is
            // passed as a FileProvider content URI under the package name plus ".fileprovider".
            // Earlier versions get a file URI.
            case ChooseAlbumDialogFragment.REQUEST_CAMERA:
                if (this.mUploadMessage == null) {
                    return;
                }
                if (resultCode != RESULT_OK) {
                    this.mUploadMessage.onReceiveValue(new Uri[]{Uri.EMPTY});
                    this.mUploadMessage = null;
                    return;
                }
                if (TextUtils.isEmpty(mCurrentPhotoPath)) {
                    this.mUploadMessage.onReceiveValue(null);
                    this.mUploadMessage = null;
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri photoURI = FileProvider.getUriForFile(this,
                            this.getPackageName() + ".fileprovider",
                            new File(this.mCurrentPhotoPath));
                    this.mUploadMessage.onReceiveValue(new Uri[]{photoURI});
                } else {
                    Uri fileUri = Uri.fromFile(new File(this.mCurrentPhotoPath));
                    this.mUploadMessage.onReceiveValue(new Uri[]{fileUri});
                }
                this.mUploadMessage = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An ad page uses the default back. Other pages finish with RESULT_OK and an empty Intent
        // so the opener's CODE_PAGE_BACK branch runs. Neither path steps back through the web
        // history.
        if (mIsClickAdv) {
            super.onBackPressed();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSuccess(EventOnPostSuccess eventOnPostSuccess) {
        // Has no activation check, so every LoadActivity in the stack loads the URL.
        bwvContent.loadUrl(eventOnPostSuccess.getUrl());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNormalLoad(EventOnNormalLoad eventOnNormalLoad) {
        final String url = eventOnNormalLoad.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }


        // Example: "a?currentPageOpen=1" splits into "a" and "currentPageOpen=1", the first key is
        // "currentPageOpen", and the page in front loads "a". "a?x=1&currentPageOpen=1" has first
        // key "x", so nothing happens. Without a "?", the URL is handled like any other.
        if (url.contains("currentPageOpen")) {
            String[] node = url.split("\\?");
            if (node.length < 2) {
                if (mIsLoadNewPage) {
                    this.mIsLimitLoad = true;
                    LoadActivity.open(this, url);
                }
            } else {
                String param = node[1];
                param = param.split("=")[0];
                // Only the page in front loads it; the pages below keep their own.
                if (param.equals("currentPageOpen") && mIsPageActivated) {
                    bwvContent.loadUrl(node[0]);
                }
            }
        } else {
            // Only an instance whose tap flag is still armed opens the new page. Setting
            // mIsLimitLoad makes this web view refuse the matching navigation.
            if (mIsLoadNewPage) {
                this.mIsLimitLoad = true;
                LoadActivity.open(this, url);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(EventOnPageRefresh eventOnPageRefresh) {
        // Only the page in front reloads. onPageReload below reloads every instance.
        if (mIsPageActivated) {
            bwvContent.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload eventOnForcePageReload) {
        bwvContent.reload();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCapturePhotoSuccess(EventOnCapturePhotoSuccess eventOnCapturePhotoSuccess) {
        // A later capture replaces the path. The camera branch reads whichever path is current.
        mCurrentPhotoPath = eventOnCapturePhotoSuccess.getPhotoPath();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelOpenFileChoose(EventOnCancelOpenFileChoose eventOnCancelOpenFileChoose) {
        if (mUploadMessage == null) {
            return;
        }
        // A cancelled chooser is answered with Uri.EMPTY so the page is not left waiting.
        mUploadMessage.onReceiveValue(new Uri[]{Uri.EMPTY});
        mUploadMessage = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideAppMenu(EventOnHideAppMenu event) {
        if (!mIsPageActivated) {
            return;
        }
        if (mMoreCheck == null) {
            return;
        }
        // INVISIBLE keeps the button's space in the title bar while hiding it and blocking taps.
        mMoreCheck.setEnabled(false);
        mMoreCheck.setClickable(false);
        mMoreCheck.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Events flagged as from a post are ignored. A non-null site city reloads every subscribed
        // instance that still has a web view.
        if (event.isFromPost()) {
            return;
        }

        if (event.getSiteCity() == null) {

        } else {
            if (bwvContent == null) {
                return;
            }
            bwvContent.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadHome(EventOnLoadHome event) {
        // Only the page in front opens the home, not each page below it.
        if (!mIsPageActivated) {
            return;
        }
        final String url = event.getUrl();
        // This web view refuses further navigations. HomeActivity opens only when it is not
        // already on top.
        this.mIsLimitLoad = true;
        if (CommonUtil.isActivityTop(getApplicationContext(), HomeActivity.class)) {

        } else {
            HomeActivity.open(this, url);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectNetwork(EventOnDisconnectNetwork event) {
        // Runs once until the retry clears the flag, and in every subscribed instance. The flag
        // also makes onPageFinished leave the error image and title alone.
        if (mIsShowErrorPage) return;
        Toast.makeText(getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
        bwvContent.setVisibility(View.GONE);
        mIsShowErrorPage = true;
        mNetworkErrorIV.setVisibility(View.VISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewReceiveError(EventOnReceiveError event) {
    }

    /**
     * onDown arms mIsLoadNewPage, and scroll, fling and long press clear it. A plain tap leaves it
     * armed until the page finishes or the activity pauses. Every callback returns false, so the
     * detector never consumes an event.
     */
    class MainGestureDetectorListener implements android.view.GestureDetector.OnGestureListener {


        @Override
        public boolean onDown(MotionEvent e) {

            mIsLoadNewPage = true;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mIsLoadNewPage = false;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mIsLoadNewPage = false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            mIsLoadNewPage = false;
            return false;
        }
    }

}
