/*
 * Hosts a bridge WebView inside a pull-to-refresh layout, loads the URL passed in its arguments,
 * and reacts to EventBus events that reload, redirect or block the page. onCreate registers on the
 * bus and reads the URL. onCreateView builds the views and starts the load. Each onResume builds a
 * fresh ActionsCreator and registers the page's bridge handlers on it. Touch gestures drive
 * mIsLoadNewPage: a press sets it, and scroll, fling or long press clear it. A normal-load event
 * that arrives while it is set opens the URL in LoadActivity and sets mIsLimitLoad, which then
 * makes shouldOverrideUrlLoading block in-place loads. Flags decide when the progress bar and the
 * network-error image are shown. onDestroy unregisters and tears down the WebView.
 */
package cn.calsavan.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.calsavan.business.actions.base.ActionsCreator;
import cn.calsavan.business.model.AppInfoModel;
import cn.calsavan.common.event.EventOnTouchSwipeEdge;
import cn.calsavan.function.listener.StatusListener;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.CommonUtil;
import cn.calsavan.function.util.CookieUtils;
import cn.calsavan.function.util.Logger;
import cn.calsavan.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsavan.nativeui.common.event.EventOnForcePageReload;
import cn.calsavan.nativeui.common.event.EventOnNormalLoad;
import cn.calsavan.nativeui.common.event.EventOnPageRefresh;
import cn.calsavan.nativeui.common.event.EventOnReceiveError;
import cn.calsavan.nativeui.common.event.EventOnSelectCity;
import cn.calsavan.platform.R;
import cn.calsavan.receiver.NetworkReceiver;
import cn.calsavan.ui.LoadActivity;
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
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PageLoadFragment extends Fragment {
    /**
     * Bundle key for the page URL. newInstance writes it and onCreate reads it, falling back to an
     * empty string.
     */
    private static final String EXTRA_URL = "PageLoadFragment extra mLoadUrl";

    private final String TAG = PageLoadFragment.class.getSimpleName();

    /**
     * Stays empty until onCreate finds the URL in the arguments.
     */
    private String mLoadUrl = "";

    private Context mContext;

    /**
     * Null until the first onResume, then replaced with a new instance on every resume.
     */
    private ActionsCreator actionsCreator = null;
    /**
     * Shared singleton. Its loginInfo supplies the social-login keys, and onProgressChanged sets
     * isLoadFinish on it.
     */
    private AppInfoModel appInfo = AppInfoModel.INSTANCE;

    private ValueCallback<Uri[]> mUploadMessage = null;
    private GestureDetector mGestureDetector;
    /**
     * Holds the callback handed over by the QR scan registration; this class only stores it.
     */
    private CallBackFunction mFunction = null;

    // web加载
    private BridgeWebView bwvContent;
    private ImageView mNetworkErrorIV;
    private ProgressBar mLoadPB;
    private XRefreshView mRefreshLayout;

    //web是否正在加载新页面
    private boolean mIsLoadNewPage = false;
    //是否展示进度条
    private boolean mIsShowProgress = true;
    //是否展示错误页面
    private boolean mIsShowErrorPage = false;
    /**
     * True between onResume and onPause; onPageRefresh reloads only while it is true.
     */
    private boolean mIsPageActivated = true;
    /**
     * Set true by a handled page-back result. Nothing in this class sets it back to false, so
     * afterwards every refresh event received while active reloads the page.
     */
    private boolean mIsCalledPageBack = false;
    //是否限制加载
    private boolean mIsLimitLoad = false;

    /**
     * The URL is stored in the fragment arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static Fragment newInstance(String url) {
        Fragment fragment = new PageLoadFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Events can arrive before the views exist or
        // after the WebView is released, which is why several handlers check bwvContent for null.
        EventBus.getDefault().register(this);
        mContext = getActivity().getApplicationContext();
        NetworkReceiver.start(getContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLoadUrl = bundle.getString(EXTRA_URL, "");
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop loading, clear cache and history, remove child views, then destroy.
        // The field is nulled so later event handlers see null and return.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (bwvContent == null) {
            return;
        }
        bwvContent.stopLoading();
        //清除网页访问留下的缓存
        bwvContent.clearCache(true);
        //清除当前webview访问的历史记录
        bwvContent.clearHistory();
        //移除所有子View
        bwvContent.removeAllViews();
        bwvContent.destroy();
        bwvContent = null;


    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPageActivated = true;
        // Runs on every resume, so the bridge handlers are registered again against a new
        // ActionsCreator each time.
        initWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here stops a press from before the pause from diverting a load after
        // the fragment comes back.
        mIsLoadNewPage = false;
        mIsPageActivated = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_page_load, container, false);
        initView(view);
        return view;

    }

    /**
     * 初始化View
     *
     * @param rootView
     */
    private void initView(View rootView) {
        mNetworkErrorIV = rootView.findViewById(R.id.iv_network_error);
        // The retry tap resets all three flags and calls loadUrl with the original mLoadUrl, so it
        // starts from the first page rather than reloading the current one.
        mNetworkErrorIV.setOnClickListener(v -> {
            NetworkReceiver.start(getActivity());
            mIsShowErrorPage = false;
            mIsShowProgress = true;
            mIsLimitLoad = false;
            bwvContent.setVisibility(View.VISIBLE);
            bwvContent.loadUrl(mLoadUrl);
        });


        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setCustomHeaderView(new CustomHeadView(getActivity()));
        // Pull-up loading is disabled and isBottom always returns false, so only pull-down refresh
        // can fire.
        mRefreshLayout.setPullLoadEnable(false);
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshLayout.setOnBottomLoadMoreTime(new OnBottomLoadMoreTime() {
            @Override
            public boolean isBottom() {
                return false;
            }
        });
        // Pull-down refresh starts enabled; the page can turn it off through the setDragRefresh
        // bridge handler.
        enableRefresh();
        // 设置平滑刷新监听器
        mRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull-down turns progress display back on, and onProgressChanged stops the
                // refresh animation when progress reaches 100. This relies on actionsCreator
                // having been built in onResume.
                if (isPullDown) {
                    actionsCreator.do_hideNavigationBar();
                    mIsShowProgress = true;
                    bwvContent.setVisibility(View.VISIBLE);
                    bwvContent.reload();
                    //重新启动一下网络监听
                    NetworkReceiver.start(getContext());
                    //恢复网络不可用时拦截页面
                    mIsShowErrorPage = false;
                } else {
                    actionsCreator.do_showNavigationBar();
                }
            }
        });


        //加载进度条
        mLoadPB = rootView.findViewById(R.id.progress_load);

        bwvContent = rootView.findViewById(cn.calsavan.R.id.webView);
        bwvContent.setWebViewClient(new BridgeWebViewClient(bwvContent) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Any finished page ends the pending tap state. The error image is hidden only
                // when no disconnect error is being shown.
                mIsLoadNewPage = false;
                if (!mIsShowErrorPage) {
                    //进出没有错误页面
                    mNetworkErrorIV.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL without an http or https scheme is checked for tel: or sms:, and the text
                // after the first colon is passed on. For example, "tel:10086" dials "10086", and
                // "sms:123:hi" uses "123". Returning true keeps the WebView from loading it.
                if (!(url.contains("http://") || url.contains("https://"))) {
                    if (url.contains("tel:")) {
                        String phone = url.split(":")[1];
                        CommonUtil.callTelPhone(getActivity(), phone);
                        return true;
                    }
                    if (url.contains("sms:")) {
                        String mobile = url.split(":")[1];
                        CommonUtil.sendMsg(getActivity(), mobile);
                        return true;
                    }
                }
                //如果是加载一个新页面
                if (mIsLoadNewPage) {
                    //停止当前页面
                    bwvContent.stopLoading();
                }
                // The bridge client still processes the URL, but its return value is discarded.
                super.shouldOverrideUrlLoading(view, url);
                // Returning true keeps the WebView from loading the URL itself. mIsLimitLoad
                // becomes true once onNormalLoad has opened the URL in LoadActivity.
                return mIsLimitLoad;
            }
        });

        bwvContent.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is shown only after something sets mIsShowProgress. Once a load reaches
                // 100 the flag is cleared, so a plain reload from onPageReload runs without the
                // bar.
                if (!mIsShowProgress) {
                    return;
                }
                mLoadPB.setVisibility(View.VISIBLE);
                //设置加载进度
                mLoadPB.setProgress(newProgress);
                //当加载完成，隐藏进度条
                if (newProgress == 100) {
                    // At 100 the shared load-finished flag is set, any pull-refresh animation ends
                    // and the bar hides. The bridge client's own handler is called only for values
                    // below 100.
                    appInfo.isLoadFinish = true;
                    mIsShowProgress = false;
                    mRefreshLayout.stopRefresh();
                    mLoadPB.setVisibility(View.GONE);
                } else {
                    super.onProgressChanged(view, newProgress);
                }

            }
        });


        mGestureDetector = new GestureDetector(getActivity(), new HomeGestureDetectorListener());
        // The detector only observes touches to update mIsLoadNewPage. Its callbacks return false,
        // so the WebView still handles the touch.
        bwvContent.setOnTouchListener((v, event) -> mGestureDetector.onTouchEvent(event));

        // 设置地址并调用接口

        bwvContent.loadUrl(mLoadUrl);

        //同步Cookie
        if (getActivity() != null && AccountUtils.getHNUserInfo() != null) {
            CookieUtils.syncCookie(getActivity().getApplicationContext());
        }

    }

    /**
     * Pull-down can start only when the WebView is scrolled to the very top (getWebScrollY is 0).
     * Otherwise the gesture scrolls the page.
     */
    private void enableRefresh() {
        mRefreshLayout.setPullRefreshEnable(true);
        mRefreshLayout.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshLayout.setOnTopRefreshTime(new OnTopRefreshTime() {
            @Override
            public boolean isTop() {
                //WebView Y轴方向向上滑动的偏移量
                if (bwvContent.getWebScrollY() == 0)
                    return true;
                else
                    return false;
            }
        });
    }

    /**
     * isTop always returns false, so no pull-down can begin even if the layout would allow it.
     */
    private void disableRefresh() {
        mRefreshLayout.setPullRefreshEnable(false);
        mRefreshLayout.setMoveHeadWhenDisablePullRefresh(false);
        mRefreshLayout.setOnTopRefreshTime(new OnTopRefreshTime() {
            @Override
            public boolean isTop() {
                return false;
            }
        });
    }


    private void initWebView() {
        // No-op status callbacks required by the ActionsCreator constructor.
        StatusListener statusListener = new StatusListener() {
            @Override
            public void start() {
            }

            @Override
            public void end() {
            }
        };

        // Each social-login key is read from the matching JSON string in loginInfo (appid/appkey,
        // appid/appsecret, akey/skey). When loginInfo is null, every key is an empty string.
        actionsCreator = new ActionsCreator(getActivity(), bwvContent, statusListener).withQQAppId((appInfo.loginInfo != null) ? JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appid") : "").withQQAppKey((appInfo.loginInfo != null) ? JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appkey") : "")
                .withWechatAppId((appInfo.loginInfo != null) ? JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appid") : "").withWechatSecret((appInfo.loginInfo != null) ? JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appsecret") : "")
                .withWeiboAkey((appInfo.loginInfo != null) ? JSON.parseObject(appInfo.loginInfo.getSina()).getString("akey") : "").withWeiboSkey((appInfo.loginInfo != null) ? JSON.parseObject(appInfo.loginInfo.getSina()).getString("skey") : "");
        // Uses bwvContent, so this depends on onCreateView having run before onResume, which the
        // fragment lifecycle ensures.
        actionsCreator.init_umeng();
        actionsCreator.register_getAppInfo();
        actionsCreator.register_updateBadgeValue();
        actionsCreator.register_getPushStatus();
        actionsCreator.register_setPushStatus();
        actionsCreator.register_getCacheSize();
        actionsCreator.register_clearCache();
        actionsCreator.register_appLogout();
        actionsCreator.register_appLoginFinish();
        actionsCreator.register_umengShare();
        actionsCreator.register_qqLogin();
        actionsCreator.register_wechatLogin();
        actionsCreator.register_weiboLogin();
        actionsCreator.register_aliLogin();
        actionsCreator.register_alipay();
        actionsCreator.register_wechatPay();
        // 注册二维码扫描功能
        actionsCreator.register_qr_scan(function -> mFunction = function);
        // The page switches pull-down refresh: exactly "on" enables it, and any other value
        // disables it.
        actionsCreator.register_setDragRefresh(type -> {
            if (type.equals("on")) {
                enableRefresh();
            } else {
                disableRefresh();
            }
        });
        // 注册定位功能
        actionsCreator.register_getGeocoder();
        actionsCreator.register_pageReload();
        actionsCreator.register_createLive();
        actionsCreator.register_invokePrivateChat();
        actionsCreator.register_postTieBa();
        actionsCreator.register_checkAppUpdate();
        actionsCreator.register_skipAppMap();
        actionsCreator.register_back();
        actionsCreator.register_invokeRecord();
        actionsCreator.register_invokeVideo();
        actionsCreator.register_invokePostDateDynamic();
        actionsCreator.register_invokeCity();
        actionsCreator.register_invokeHomepage();
        actionsCreator.register_pageRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 分享回调
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, intent);

        // Only a non-null intent for CODE_PAGE_BACK tells the page to go back. It also marks the
        // fragment so a later EventOnPageRefresh reloads it.
        if (requestCode == LoadActivity.CODE_PAGE_BACK) {
            if (intent == null) {
                return;
            } else {
                Logger.i(TAG + ",onBack  title=" + bwvContent.getTitle());
                actionsCreator.do_pageBack();
                mIsCalledPageBack = true;
            }
        }

        // The base class sees every result last, including the page-back case.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 滑动onback触发事件
     *
     * @param eventTouchSwipeEdge
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchSwipeEdge(EventOnTouchSwipeEdge eventTouchSwipeEdge) {
        // A swipe-edge back gesture starts with a press, so the flag is cleared to keep it from
        // counting as a link tap.
        mIsLoadNewPage = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNormalLoad(EventOnNormalLoad eventOnNormalLoad) {
        // Empty or null URLs are ignored.
        String url = eventOnNormalLoad.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The URL is diverted only when a tap preceded it. For example, onDown sets the flag, the
        // event arrives, LoadActivity opens, and mIsLimitLoad becomes true. Only the retry tap on
        // the error image resets mIsLimitLoad, so later in-place loads stay blocked until then.
        if (mIsLoadNewPage) {
            //加载的地址不为空,加载网页
            mIsLimitLoad = true;
            LoadActivity.openFromFragment(this, url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload eventOnForcePageReload) {
        // The event can arrive before the views exist or after onDestroy has released the WebView.
        if (bwvContent == null) {
            return;
        }
        bwvContent.reload();
    }


    /**
     * 页面刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(EventOnPageRefresh event) {
        // The reload happens only while resumed and after at least one page-back result has been
        // handled.
        if (mIsPageActivated && mIsCalledPageBack) {
            bwvContent.reload();
        }

    }

    /**
     * 选择城市
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity eventOnSelectCity) {
        // Selections marked as coming from a post, or carrying no site city, leave the page
        // untouched. Otherwise the page reloads with the progress bar shown.
        if (eventOnSelectCity.isFromPost()) {
            return;
        }
        if (eventOnSelectCity.getSiteCity() == null) {
            return;
        }
        if (bwvContent == null) {
            return;
        }
        mIsShowProgress = true;
        bwvContent.reload();

    }

    /**
     * Hides the WebView and shows the tappable error image; the retry tap reverses this.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectNetwork(EventOnDisconnectNetwork eventOnDisconnectNetwork) {
        // Runs once per disconnect, until a retry tap clears mIsShowErrorPage, so the toast does
        // not repeat; before onCreateView has made the views it shows only the toast.
        if (mIsShowErrorPage) {
            return;
        }
        Toast.makeText(getActivity().getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
        if (bwvContent == null) {
            return;
        }
        bwvContent.setVisibility(View.GONE);
        mIsShowErrorPage = true;
        mNetworkErrorIV.setVisibility(View.VISIBLE);
    }

    /**
     * Receives WebView error events but takes no action, so only disconnect events show the error
     * image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewReceiveError(EventOnReceiveError eventOnReceiveError) {
    }


    /**
     * 手势监听
     */
    class HomeGestureDetectorListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            //有手指触屏说明正在加载新的页面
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
