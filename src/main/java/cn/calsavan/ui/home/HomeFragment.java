/*
 * Runs the home screen: a header showing the current site city with search and scan buttons, an ad
 * banner carousel, a paged grid of function shortcuts, and a bridged web view showing the city's
 * home page. The city comes from stored preferences in onCreate. When none is stored, one of three
 * location providers finds it and verifyLocationCity checks it with the server. The city held in
 * mCurrentSiteCity then decides the ad query and the web page URL. Ads and grid items are drawn
 * first from the Realm cache and then replaced by a network fetch that also rewrites that cache.
 * EventBus handlers on the main thread react to city selection, reloads, network loss and link
 * loads, while touch flags decide whether a web link opens in a new LoadActivity.
 */
package cn.calsavan.ui.home;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.business.API;
import cn.calsavan.business.actions.base.ActionsCreator;
import cn.calsavan.business.model.AppInfoModel;
import cn.calsavan.common.event.EventOnTouchSwipeEdge;
import cn.calsavan.function.listener.StatusListener;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.CommonUtil;
import cn.calsavan.function.util.CookieUtils;
import cn.calsavan.function.util.DensityUtil;
import cn.calsavan.function.util.Logger;
import cn.calsavan.function.util.SiteCityUtils;
import cn.calsavan.nativeui.banner.AutoMaxHeightViewPager;
import cn.calsavan.nativeui.city.CitySelectActivity;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsavan.nativeui.common.event.EventOnForcePageReload;
import cn.calsavan.nativeui.common.event.EventOnLocateSuccess;
import cn.calsavan.nativeui.common.event.EventOnNormalLoad;
import cn.calsavan.nativeui.common.event.EventOnReceiveError;
import cn.calsavan.nativeui.common.event.EventOnSelectCity;
import cn.calsavan.nativeui.post.location.LocationListener;
import cn.calsavan.nativeui.post.location.service.LocationService;
import cn.calsavan.nativeui.realm.HomeAdv;
import cn.calsavan.nativeui.realm.HomeFunc;
import cn.calsavan.nativeui.realm.RealmUtils;
import cn.calsavan.nativeui.scan.CaptureActivity;
import cn.calsavan.nativeui.server.client.HNClientFactory;
import cn.calsavan.nativeui.server.resp.AdvResp;
import cn.calsavan.nativeui.server.resp.FuncResp;
import cn.calsavan.nativeui.server.resp.SiteCityResp;
import cn.calsavan.platform.R;
import cn.calsavan.receiver.NetworkReceiver;
import cn.calsavan.ui.LoadActivity;
import cn.calsavan.ui.home.adapter.BannerPagerAdapter;
import cn.calsavan.ui.home.adapter.FuncPagerAdapter;
import cn.calsavan.uiplatform.webview.BridgeWebChromeClient;
import cn.calsavan.uiplatform.webview.BridgeWebView;
import cn.calsavan.uiplatform.webview.BridgeWebViewClient;
import cn.calsavan.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be hosted by HomeActivity, because initView casts the activity to read the status bar
 * height. onCreate settles the stored city before onCreateView builds the views, and onResume
 * re-registers the web bridge handlers each time the fragment comes back to the foreground.
 */
public class HomeFragment extends Fragment {

    /**
     * Static, so one handler is shared by every instance of the fragment. Created with no looper
     * argument, it posts to the thread that first loads this class. onDestroy clears every pending
     * message on it, including messages queued by another instance.
     */
    private static Handler mHandler = new Handler();

    private Context mContext;
    private View view;
    private BridgeWebView bwvContent;
    private TextView mSiteCityTV;
    private TextView mSearchTV;
    private TextView mScanTV;
    private FrameLayout mAdvLayout;
    private ViewPager mAdvPager;
    private TabLayout mAdvTabLayout;
    private LinearLayout mFuncLayout;
    private AutoMaxHeightViewPager mFuncPager;
    private TabLayout mFuncTabLayout;
    private ImageView mNetworkErrorIV;
    private ProgressBar mLoadPB;

    private BannerPagerAdapter mAdvPagerAdapter;
    private TabLayout.OnTabSelectedListener mAdvTabSelectedListener;
    private FuncPagerAdapter mFuncPagerAdapter;
    private final long DELAY_DURATION = 2000;
    private final int PAGE_SCROLL_DURATION = 800;
    /**
     * Grid items per page: refreshFuncPageData slices the list into blocks of this size, and
     * clicks are mapped back to a flat index with it.
     */
    private final int PAGE_FUNC_TOTAL_NUM = 10;
    /**
     * Count of real ads only, without the two wrap-around copies that refreshAdvPageData adds.
     */
    private int mAdvCount;
    private long mAdvIdleTime;

    private GestureDetector mGestureDetector;
    private final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Rebuilt by initWebView on every resume.
     */
    private ActionsCreator actionsCreator = null;
    private AppInfoModel appInfo = AppInfoModel.INSTANCE;

    /**
     * Shared by the cache path and the network path; each refresh clears and refills it.
     */
    private List<AdvResp> mHomeAdvList = new ArrayList<>();
    /**
     * The grid's click listeners read this list at click time, so refilling it changes what an
     * existing page opens.
     */
    private List<FuncResp> mHomeFuncList = new ArrayList<>();

    /**
     * Set by a touch-down on the web view and cleared by a scroll, fling, long press, page finish,
     * pause or swipe-edge event. onNormalLoad hands a URL to LoadActivity only while it is true.
     */
    private boolean mIsLoadNewPage = false;
    /**
     * Set back to true only by the network-error tap, so once one load reaches 100 the loads after
     * it draw no progress bar.
     */
    private boolean mIsShowProgress = true;
    /**
     * Last URL the web view was told to load; the network-error tap reloads it.
     */
    private String mLoadUrl;
    /**
     * Null until a city is known. After a failed check it holds empty fields rather than null,
     * which keeps later location results from running verifyLocationCity again.
     */
    private SiteCityResp mCurrentSiteCity;
    private ValueCallback<Uri[]> mUploadMessage = null;
    /**
     * Bridge callback stored by the qr_scan handler; onActivityResult passes the scanned text to
     * it.
     */
    private CallBackFunction mFunction = null;
    /**
     * Keeps the verify callbacks from opening the city picker twice; reset when a city selection
     * event arrives.
     */
    private boolean mIsOpenSelectCity = false;
    private int mAdvCurrentPosition = 1;
    private boolean mIsUserTouchAdv = false;
    /**
     * True only when more than one ad exists.
     */
    private boolean mIsSlideShow = false;

    // 百度定位
    private LocationService mLocationService;
    private LocationListener mLocationListener;

    // google定位
    private GoogleApiClient mGoogleApiClient;
    private GoogleApiClient.ConnectionCallbacks mGoogleConnectionCallbacks;

    // 高德定位
    private AMapLocationClient mAMapLocationClient;
    private AMapLocationListener mAMapLocationListener;

    /**
     * Issues the ad, grid and city verification requests; the results come back through
     * HNCallback.
     */
    private HNClientFactory clientFactory = new HNClientFactory();

    public HomeFragment() {
    }

    public static Fragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no host activity, the fragment returns before registering for events or choosing a
        // city.
        if (getActivity() == null) return;
        // The application context is kept for the preference, inflation and density calls made
        // later.
        mContext = getActivity().getApplicationContext();
        EventBus.getDefault().register(this);
        // 启动网络状态监听
        NetworkReceiver.start(getContext());
        // 地图定位
        if (!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            String cityId = "0";
            if (!TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext))) {
                cityId = SiteCityUtils.getAppCityId(mContext);
            }
            updateCurrentSiteCity(cityId, SiteCityUtils.getAppCityDomain(mContext),
                    SiteCityUtils.getAppCityName(mContext));
        } else {
            // The configured map type picks the provider. Any other value starts no locator, which
            // leaves mCurrentSiteCity null and the page on the generic home URL.
            String mapType = AccountUtils.getAppConfigs(getActivity().getApplicationContext()).getCurrentMapType();
            if ("baidu".equals(mapType)) {
                startBaiduLocate();
            } else if ("google".equals(mapType)) {
                startGoogleLocate();
            } else if ("amap".equals(mapType)) {
                startAMapLocate();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // realm
        RealmUtils.close();
        mHandler.removeCallbacksAndMessages(null);
        // Each locator exists only if onCreate chose its map type, so each one is stopped only
        // when it is non-null.
        if (mLocationService != null) {
            mLocationService.unregisterListener(mLocationListener);
            mLocationService.stop();
        }
        if (mAMapLocationClient != null) {
            mAMapLocationClient.unRegisterLocationListener(mAMapLocationListener);
            mAMapLocationClient.stopLocation();
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.unregisterConnectionCallbacks(mGoogleConnectionCallbacks);
            mGoogleApiClient.disconnect();
        }
        // The web view is torn down and nulled; onPageReload, onSelectCity and verifyLocationCity
        // check for null before touching it.
        if (bwvContent != null) {
            bwvContent.stopLoading();
            bwvContent.clearCache(true);
            bwvContent.clearHistory();
            bwvContent.removeAllViews();
            bwvContent.destroy();
            bwvContent = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the tap flag so that a load reported after the fragment returns is not treated as
        // tap-started.
        mIsLoadNewPage = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onCreateView has created bwvContent, so the bridge handlers
        // are bound to the current web view each time.
        initWebView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // initView must run before initData, because the data refresh writes into the pagers, tab
        // layouts and grid adapter that initView creates.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Uses the service's default client option. The result is handled elsewhere, and
     * onLocateSuccess stops and unregisters this service.
     */
    private void startBaiduLocate() {
        mLocationListener = new LocationListener();
        mLocationService = new LocationService(getActivity().getApplicationContext());
        mLocationService.registerListener(mLocationListener);
        // 启动定位
        mLocationService.setLocationOption(mLocationService.getDefaultLocationClientOption());
        mLocationService.start();
    }

    /**
     * Connects a Play services client. Once connected, the last known fix is used if there is one;
     * otherwise a balanced-power update request supplies the next fix. Both paths end in
     * getGoogleAddressAndSave. A failed connection is only logged, so no city gets set.
     */
    private void startGoogleLocate() {
        mGoogleConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation
                        (mGoogleApiClient);
                if (mLastLocation == null) {
                    LocationRequest locationRequest = new LocationRequest();
                    locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    // Updates keep arriving until onDestroy disconnects the client. The
                    // mCurrentSiteCity check after geocoding stops repeat verification once a city
                    // is held.
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                            locationRequest, new com.google.android.gms.location.LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    getGoogleAddressAndSave(location.getLatitude(),
                                            location.getLongitude());
                                }
                            });
                } else {
                    getGoogleAddressAndSave(mLastLocation.getLatitude(), mLastLocation
                            .getLongitude());
                }
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        };

        GoogleApiClient.OnConnectionFailedListener mGoogleConnectionFailedListener = new
                GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.e("google", "google connect failed");
                    }
                };
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
                .addConnectionCallbacks(mGoogleConnectionCallbacks)
                .addOnConnectionFailedListener(mGoogleConnectionFailedListener)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Requests a single high-accuracy fix with address fields, with a 20 second HTTP timeout. A
     * non-zero error code is only logged.
     */
    private void startAMapLocate() {
        mAMapLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        String mProvince = amapLocation.getProvince();//省，如北京市
                        String mCity = amapLocation.getCity();//市，如北京市
                        String mDistrict = amapLocation.getDistrict();//区，如海淀区
                        Logger.i(TAG + ", amap province=" + mProvince + "  city=" + mCity + "  " +
                                "district=" + mDistrict);
                        // Verified only when no city is held, because the stored preferences or an
                        // earlier result may already have set one.
                        if (mCurrentSiteCity == null) {
                            verifyLocationCity(mProvince, mCity, mDistrict);
                        }
                    } else {
                        Logger.e(TAG + ", gaode location Error  ErrCode:" + amapLocation
                                .getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                    }
                }
            }
        };
        mAMapLocationClient.setLocationListener(mAMapLocationListener);
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setHttpTimeOut(20000);
        mAMapLocationClient.setLocationOption(mOption);
        mAMapLocationClient.startLocation();
    }

    private void getGoogleAddressAndSave(double lat, double lng) {
        Geocoder geocoder = new Geocoder(getActivity().getApplicationContext(), Locale.getDefault());
        // The Geocoder asks the network, so it runs off the main thread; the check comes back to it.
        new Thread(() -> {
            try {
                // Only the first reverse-geocode match is read. An empty result makes get(0)
                // throw, and the catch only prints it, so no city is verified.
                List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                // Admin area, locality and sub-locality are passed to verifyLocationCity as the
                // province, city and district.
                String mProvince = addresses.get(0).getAdminArea();
                String mCity = addresses.get(0).getLocality();
                String mDistrict = addresses.get(0).getSubLocality();

                mHandler.post(() -> {
                    if (mCurrentSiteCity == null) {
                        verifyLocationCity(mProvince, mCity, mDistrict);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Cached rows are shown first and the network results then overwrite them. For example, a
     * stored id "12" makes both ad calls use city 12, while no held city uses 0.
     */
    private void initData() {
        refreshFuncInfosWithCache();
        refreshFuncInfosWithFresh();
        int cityId = mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId());
        refreshAdvInfosWithCache(cityId);
        refreshAdvInfosWithFresh(cityId);
    }


    private void initView(View view) {
        LinearLayout mRootLayout = view.findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the header below it; the cast requires
        // HomeActivity as the host.
        mRootLayout.setPadding(0, ((HomeActivity) getActivity()).getStatusBarHeight(), 0, 0);

        // 请求失败页面
        mNetworkErrorIV = view.findViewById(R.id.iv_network_error);
        // A retry resets the error state, turns progress display back on and clears link blocking
        // before it shows the web view and reloads the last URL.
        mNetworkErrorIV.setOnClickListener(v -> {
            NetworkReceiver.start(getActivity());
            mIsShowErrorPage = false;
            mIsShowProgress = true;
            mIsLimitLoad = false;
            bwvContent.setVisibility(View.VISIBLE);
            bwvContent.loadUrl(mLoadUrl);
        });

        // 顶部站点和搜索
        mSiteCityTV = view.findViewById(R.id.tv_site_city);
        // At creation, the city comes only from the preferences read in onCreate; later location
        // or selection results set this text directly.
        String cityName = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(cityName)) {
            mSiteCityTV.setText(cityName);
        }
        mSiteCityTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CitySelectActivity.open(HomeFragment.this.getActivity(), false);
            }
        });
        mSearchTV = view.findViewById(R.id.tv_search);
        mSearchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadActivity.open(HomeFragment.this.getActivity(), API.getInstance().getSearchUrl());
            }
        });
        mScanTV = view.findViewById(R.id.tv_scan);
        mScanTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // onActivityResult matches request code 997 to read the scan result.
                startActivityForResult(intent, 997);
            }
        });

        // 广告
        mAdvLayout = view.findViewById(R.id.layout_adv);
        mAdvPager = view.findViewById(R.id.pager_adv);
        mAdvTabLayout = view.findViewById(R.id.adv_tabLayout);
        // Once bound to the pager, the tab layout creates one tab per pager page, so the ad tabs
        // include the two wrap-around pages.
        mAdvTabLayout.setupWithViewPager(mAdvPager);

        // 宫格
        mFuncPager = view.findViewById(R.id.pager_func);
        // Gives the pager an adapter before any data arrives; each grid refresh replaces it.
        mFuncPagerAdapter = new FuncPagerAdapter();
        mFuncPager.setAdapter(mFuncPagerAdapter);
        mFuncTabLayout = view.findViewById(R.id.func_tabLayout);
        mFuncTabLayout.setupWithViewPager(mFuncPager);

        mFuncLayout = view.findViewById(R.id.layout_func);

        mLoadPB = view.findViewById(R.id.progress_load);

        // webview
        bwvContent = view.findViewById(cn.calsavan.R.id.webView);
        bwvContent.setWebViewClient(new BridgeWebViewClient(bwvContent) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mIsLoadNewPage = false;
                if (!mIsShowErrorPage) {
                    mNetworkErrorIV.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only non-web URLs are checked for tel: and sms:. The number is the part between
                // the first and second colon, so "tel:123456" gives "123456".
                if (!url.contains("http://") && !url.contains("https://")) {
                    // 不是域名开头的 用系统打开
                    if (url.contains("tel:")) {
                        String[] strArray = url.split(":");
                        String tel = strArray[1]; //电话号码
                        CommonUtil.callTelPhone(getActivity(), tel);
                        return true;
                    }
                    if (url.contains("sms:")) {
                        String[] strArray = url.split(":");
                        String phone = strArray[1];
                        CommonUtil.sendMsg(getActivity(), phone);
                        return true;
                    }
                }
                // While a tap is pending, the current load is stopped before the bridge client
                // sees the new URL.
                if (mIsLoadNewPage) {
                    bwvContent.stopLoading();
                }
                super.shouldOverrideUrlLoading(view, url);
                // Once onNormalLoad has sent a link to LoadActivity, returning mIsLimitLoad keeps
                // the web view from loading URLs itself. It stays true until the network-error tap
                // clears it.
                return mIsLimitLoad;
            }
        });
        bwvContent.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Progress is drawn only while mIsShowProgress holds. Reaching 100 marks the
                // shared app info as loaded and turns the bar off until a retry.
                if (!mIsShowProgress) {
                    return;
                }
                mLoadPB.setVisibility(View.VISIBLE);
                mLoadPB.setProgress(newProgress);
                if (newProgress == 100) {//加载完毕进度条消失
                    appInfo.isLoadFinish = true;
                    mIsShowProgress = false;
                    mLoadPB.setVisibility(View.GONE);
                } else {
                    super.onProgressChanged(webView, newProgress);
                }
            }
        });
        mGestureDetector = new GestureDetector(getActivity(), new HomeGestureDetectorListener());
        // Every boolean callback of the gesture listener returns false, so the detector only
        // watches the touches and the web view still handles them.
        bwvContent.setOnTouchListener((v, event) -> mGestureDetector.onTouchEvent(event));

        // An empty domain means no city yet, so the generic home URL loads. Otherwise the domain
        // is appended to the site URL; domain "abc" loads the site URL followed by "abc".
        String domain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(domain)) {
            mLoadUrl = API.getInstance().getAppHomeUrl();
            bwvContent.loadUrl(mLoadUrl);
        } else {
            mLoadUrl = API.getInstance().getAppHomeSiteUrl() + domain;
            bwvContent.loadUrl(mLoadUrl);
        }

        // Cookie sync runs only when user info exists and an activity is attached.
        if (getActivity() != null && AccountUtils.getHNUserInfo() != null) {
            CookieUtils.syncCookie(getActivity().getApplicationContext());
        }
    }

    /**
     * Builds a new ActionsCreator on the current web view with the social login keys, then
     * registers the bridge handlers the page can call. The status listener ignores start and end.
     */
    private void initWebView() {
        StatusListener statusListener = new StatusListener() {
            @Override
            public void start() {

            }

            @Override
            public void end() {

            }
        };
        // Each key is read from the JSON strings in loginInfo. With no login info, all six keys
        // are empty strings.
        actionsCreator = new ActionsCreator(getActivity(), bwvContent, statusListener)
                .withQQAppId(appInfo.loginInfo == null ? "" : JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appid"))
                .withQQAppKey(appInfo.loginInfo == null ? "" : JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appkey"))
                .withWechatAppId(appInfo.loginInfo == null ? "" : JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appid"))
                .withWechatSecret(appInfo.loginInfo == null ? "" : JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appsecret"))
                .withWeiboAkey(appInfo.loginInfo == null ? "" : JSON.parseObject(appInfo.loginInfo.getSina()).getString("akey"))
                .withWeiboSkey(appInfo.loginInfo == null ? "" : JSON.parseObject(appInfo.loginInfo.getSina()).getString("skey"));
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
        // Keeps the page's callback so that onActivityResult can return a scan result to the page.
        actionsCreator.register_qr_scan(callBackFunction -> {
            HomeFragment.this.mFunction = callBackFunction;
        });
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
    }

    /**
     * Creates the holder on first use and overwrites all three fields. Passing empty strings
     * clears the city but leaves the holder non-null.
     */
    private synchronized void updateCurrentSiteCity(String cityId, String domain, String cityName) {
        if (mCurrentSiteCity == null) {
            mCurrentSiteCity = new SiteCityResp();
        }
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(domain);
        mCurrentSiteCity.setChineseName(cityName);
    }

    /**
     * 根据本地缓存加载宫格数据
     */
    private void refreshFuncInfosWithCache() {
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final RealmResults<HomeFunc> results = RealmUtils.getInstance().where(HomeFunc
                        .class).findAll();
                // An empty cache starts a network fetch here, in addition to the one initData
                // starts.
                if (results.isEmpty()) {
                    refreshFuncInfosWithFresh();
                    return;
                }
                // A single cached item hides the whole grid, matching the network path, which
                // hides it for zero or one item.
                if (results.size() <= 1) {
                    mFuncLayout.setVisibility(View.GONE);
                    return;
                }
                // A new adapter replaces the old pages; the tab layout, bound to the pager,
                // follows the new adapter's page count.
                mFuncPagerAdapter = new FuncPagerAdapter();
                mFuncPager.setAdapter(mFuncPagerAdapter);
                mHomeFuncList.clear();
                for (HomeFunc item : results) {
                    mHomeFuncList.add(new FuncResp(item.getFuncName(), item.getFuncIconUrl(),
                            item.getFuncUrl()));
                }
                // initTabLayout reads the adapter's page count, so it must run after
                // refreshFuncPageData has filled the pages.
                mFuncTabLayout.removeAllTabs();
                refreshFuncPageData(mHomeFuncList);
                initTabLayout(mFuncTabLayout, mFuncPagerAdapter);
                setIndicator(mFuncTabLayout, 4, 4);
                // Ten or fewer items fit on one page, so the page indicator is hidden; for
                // example, 10 items give 1 page and 11 give 2.
                if (results.size() <= PAGE_FUNC_TOTAL_NUM) {
                    mFuncTabLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 根据本地缓存加载广告数据
     */
    private void refreshAdvInfosWithCache(int siteCityId) {
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final RealmResults<HomeAdv> results = realm.where(HomeAdv.class).findAll();
                // An empty cache fetches from the network for the same city id.
                if (results.isEmpty()) {
                    refreshAdvInfosWithFresh(siteCityId);
                    return;
                }
                if (results.size() <= 0) {
                    mAdvLayout.setVisibility(View.GONE);
                    return;
                }
                mHomeAdvList.clear();
                for (HomeAdv item : results) {
                    mHomeAdvList.add(new AdvResp(item.getAdvUrl(), item.getLink()));
                }
                mAdvTabLayout.removeAllTabs();
                // refreshAdvPageData creates the new mAdvPagerAdapter, so it must run before
                // initTabLayout reads that adapter.
                refreshAdvPageData(mHomeAdvList);
                initTabLayout(mAdvTabLayout, mAdvPagerAdapter);
                setIndicator(mAdvTabLayout, 4, 4);
            }
        });
    }

    /**
     * 从网络拉取广告信息
     */
    private void refreshAdvInfosWithFresh(int siteCityId) {
        clientFactory.getAllAdvInfoList(siteCityId, new HNCallback<List<AdvResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getAllAdvInfoList failed, errCode:" + error.code() + "  errMsg:"
                        + error.msg());
            }

            @Override
            public void onSuccess(List<AdvResp> response) {
                // An empty list hides the banner and leaves the cached ads unchanged.
                if (response.size() <= 0) {
                    mAdvLayout.setVisibility(View.GONE);
                    return;
                }
                mAdvLayout.setVisibility(View.VISIBLE);
                mHomeAdvList.clear();
                mHomeAdvList.addAll(response);
                // Old rows are deleted and the new list is written in one transaction. The rows
                // carry no city id, so the next start shows the last fetched list until a fresh
                // one arrives.
                RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.delete(HomeAdv.class);
                        for (AdvResp item : mHomeAdvList) {
                            realm.copyToRealm(new HomeAdv(item.getAdvUrl(), item.getLink()));
                        }
                    }
                });
                mAdvTabLayout.removeAllTabs();
                refreshAdvPageData(mHomeAdvList);
                initTabLayout(mAdvTabLayout, mAdvPagerAdapter);
                setIndicator(mAdvTabLayout, 4, 4);
            }
        });
    }

    /**
     * 从网络拉取宫格按钮列表
     */
    private void refreshFuncInfosWithFresh() {
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getAllFuncInfoList failed, errCode:" + error.code() + "  " +
                        "errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(List<FuncResp> response) {
                // Zero or one item hides the grid without touching the cache.
                if (response.size() <= 1) {
                    mFuncLayout.setVisibility(View.GONE);
                    return;
                }
                mFuncPagerAdapter = new FuncPagerAdapter();
                mFuncPager.setAdapter(mFuncPagerAdapter);
                mHomeFuncList.clear();
                mHomeFuncList.addAll(response);
                // The cache is replaced with the new list so that the next start shows it before
                // its own fetch completes.
                RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.delete(HomeFunc.class);
                        for (FuncResp item : mHomeFuncList) {
                            realm.copyToRealm(new HomeFunc(item.getName(), item.getIconUrl(),
                                    item.getUrl()));
                        }
                    }
                });
                mFuncTabLayout.removeAllTabs();
                refreshFuncPageData(mHomeFuncList);
                initTabLayout(mFuncTabLayout, mFuncPagerAdapter);
                setIndicator(mFuncTabLayout, 4, 4);
                if (response.size() <= PAGE_FUNC_TOTAL_NUM) {
                    mFuncTabLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Builds banner pages for an endless loop: a copy of the last ad goes before the list and a
     * copy of the first ad after it. For ads A, B and C, the pages are C, A, B, C, A, so 3 ads
     * give 5 pages and 5 tabs. The list must hold at least one ad; both callers return earlier
     * when it is empty.
     */
    private void refreshAdvPageData(List<AdvResp> homeAdvList) {
        List<View> viewList = new ArrayList<>();
        List<View> centerList = new ArrayList<>();
        for (int i = 0; i < homeAdvList.size(); i++) {
            HomeBannerPresenter presenter = new HomeBannerPresenter(getActivity(), (homeAdvList
                    .get(i)), i + 1);
            centerList.add(presenter.getView());
        }

        mAdvCount = centerList.size();
        // A single ad gets no sliding and no indicator.
        if (mAdvCount <= 1) {
            mIsSlideShow = false;
            mAdvTabLayout.setVisibility(View.GONE);
        } else {
            mIsSlideShow = true;
            mAdvTabLayout.setVisibility(View.VISIBLE);
        }
        HomeBannerPresenter lastPresenter = new HomeBannerPresenter(getActivity(), (homeAdvList
                .get(0)), 0);
        View lastView = lastPresenter.getView();

        HomeBannerPresenter firstPresenter = new HomeBannerPresenter(getActivity(), (homeAdvList
                .get(homeAdvList.size() - 1)), homeAdvList.size() + 1);
        View firstView = firstPresenter.getView();
        viewList.add(firstView);
        viewList.addAll(centerList);
        viewList.add(lastView);
        // The listener of an earlier ad list counts that list's tabs, so it goes before the new
        // pages rebuild and select the tabs; initTabLayout adds this list's one.
        mAdvTabLayout.removeOnTabSelectedListener(mAdvTabSelectedListener);
        mAdvPagerAdapter = null;
        mAdvPagerAdapter = new BannerPagerAdapter();
        mAdvPager.setAdapter(mAdvPagerAdapter);
        // The adapter is attached to the pager before its pages are filled.
        mAdvPagerAdapter.refresh(viewList);
    }

    /**
     * Splits the list into pages of PAGE_FUNC_TOTAL_NUM. For 23 items, totalPage is 3: page 0
     * takes items 0 to 9, page 1 takes 10 to 19, and page 2, where size is 3 and wholePageSize is
     * 0, takes 20 to 22.
     */
    private void refreshFuncPageData(List<FuncResp> homeFuncList) {
        List<View> viewList = new ArrayList<>();
        int totalFuncInfoSize = homeFuncList.size();
        int totalPage = (int) Math.ceil(((float) totalFuncInfoSize) / ((float)
                PAGE_FUNC_TOTAL_NUM));
        for (int i = 0; i < totalPage; i++) {
            int size = totalFuncInfoSize - i * PAGE_FUNC_TOTAL_NUM;
            int wholePageSize = size / PAGE_FUNC_TOTAL_NUM;
            int incompletePageSize = size % PAGE_FUNC_TOTAL_NUM;
            HomeFuncPresenter presenter;
            // wholePageSize is 0 only on a partial last page; every other page cuts a full block
            // of ten.
            if (wholePageSize == 0) {
                presenter = new HomeFuncPresenter(mContext, i, homeFuncList.subList(i * PAGE_FUNC_TOTAL_NUM, incompletePageSize
                        + i * PAGE_FUNC_TOTAL_NUM));
                viewList.add(presenter.getView());
            } else {
                presenter = new HomeFuncPresenter(mContext, i, homeFuncList.subList
                        (i * PAGE_FUNC_TOTAL_NUM, (i + 1) * PAGE_FUNC_TOTAL_NUM));
                viewList.add(presenter.getView());
            }

            presenter.setOnClickFuncViewListener(new HomeFuncPresenter.OnClickFuncViewListener() {
                @Override
                public void onClickFuncView(View v, int currentPage, int funcPosition) {
                    LoadActivity.open(HomeFragment.this.getActivity(), homeFuncList.get(currentPage *
                            PAGE_FUNC_TOTAL_NUM + funcPosition).getUrl());
                }
            });
        }
        // Relies on mFuncPagerAdapter having been set, either by the caller or by initView.
        mFuncPagerAdapter.refresh(viewList);
    }

    /**
     * 初始化tab
     * 1)初始化新的tabs
     * 2)初始化tab事件
     */
    private void initTabLayout(final TabLayout tabLayout, PagerAdapter pagerAdapter) {
        if (tabLayout == mAdvTabLayout) {
            final int totalTabCount = pagerAdapter.getCount();
            for (int i = 0; i < totalTabCount; i++) {
                // 因为我加了两个额外的View到指示列表，所有i=1代表第一个指示View，totalTabCount-2代表最后一个
                // 加入无限滑动里面的指示View。
                View view = View.inflate(mContext, R.layout.view_tab_home_adv, null);
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // The first and last tabs belong to the wrap-around copies, so they get no
                // indicator view; the other views inflated in this loop are attached to real ads.
                if (i == 0 || i == totalTabCount - 1) {
                    tab.setCustomView(null);
                } else {
                    tab.setCustomView(view);
                }
                // Tab 1 is the first real ad, so it starts selected, and the view just attached to
                // it is checked.
                if (i == 1) {
                    tab.select();
                    setTabChecked(view, true);
                }
            }
            mAdvTabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View customView = tab.getCustomView();
                    int pos = tabLayout.getSelectedTabPosition();
                    // Landing on a copy checks the real ad it duplicates. With 5 tabs, position 4
                    // checks tab 1 and position 0 checks tab 3.
                    if (pos == totalTabCount - 1) {
                        customView = tabLayout.getTabAt(1).getCustomView();
                    } else if (pos == 0) {
                        customView = tabLayout.getTabAt(totalTabCount - 2).getCustomView();
                    }
                    if (customView == null) return;
                    setTabChecked(customView, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View customView = tab.getCustomView();
                    if (customView == null) return;
                    setTabChecked(customView, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            };
            tabLayout.addOnTabSelectedListener(mAdvTabSelectedListener);
        } else {
            // Every grid page gets an indicator view, and the first page starts selected.
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View view = View.inflate(mContext, R.layout.view_tab_home_func, null);
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(view);
                if (i == 0) {
                    tab.select();
                    setTabChecked(view, true);
                }
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View customView = tab.getCustomView();
                    if (customView == null) return;
                    setTabChecked(customView, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View customView = tab.getCustomView();
                    if (customView == null) return;
                    setTabChecked(customView, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    /**
     * Both tab layouts must contain a RadioButton with id tab_home, because the holder looks it up
     * by that id.
     */
    private void setTabChecked(View view, boolean isChecked) {
        HomeTabViewHolder holder = new HomeTabViewHolder(view);
        holder.mTabRB.setChecked(isChecked);
    }

    /**
     * 此方法用于改变tabLayout选项下的横线长短
     */
    private void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private mTabStrip field by reflection to reach the row of tab views,
        // then gives each tab zero padding, equal weight and the given side margins converted from
        // dp. The field name must match the TabLayout class in use; a failed lookup is only
        // printed.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        int left = DensityUtil.dip2px(mContext, leftDip);
        int right = DensityUtil.dip2px(mContext, rightDip);
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, FrameLayout
                    .LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Asks the server whether the held city domain still exists, and does nothing when no domain
     * is held. State 100 means the domain is valid and nothing changes. Any other state clears the
     * held and stored city, empties the header and opens the picker once.
     */
    public void verifyCityDomain() {
        String domain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        clientFactory.verifyCityDomain(domain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + error.code()
                        + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(JsonObject response) {
                if (response.get("state").getAsInt() == 100) {
                    return;
                }
                updateCurrentSiteCity("", "", "");
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");
                if (mSiteCityTV != null) {
                    mSiteCityTV.setText("");
                }
                if (!mIsOpenSelectCity) {
                    mIsOpenSelectCity = true;
                    if (getActivity() != null) {
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            }
        });
    }

    /**
     * 根据用户所在的城市效验信息
     */
    private void verifyLocationCity(String mProvince, String mCity, String mDistrict) {
        // Sends the located province, city and district to the server and applies the city it
        // matches.
        clientFactory.verifyLocationCity(mProvince, mCity, mDistrict, new HNCallback<JsonObject,
                HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", verifyLocationCity failed, errCode:" + error.code() + "  " +
                        "errMsg:" +
                        error.msg());
            }

            @Override
            public void onSuccess(JsonObject response) {
                // State 100 carries the matched city in info, with name, cityid and domain. cityid
                // must parse as an int for the ad refresh.
                if (response.get("state").getAsInt() == 100) {
                    JsonObject info = response.getAsJsonObject("info");
                    String cityName = info.get("name").getAsString();
                    String cityId = info.get("cityid").getAsString();
                    String domain = info.get("domain").getAsString();
                    // The city is saved in memory and in preferences, then the ads and the web
                    // page switch to it; the grid is not fetched again here.
                    updateCurrentSiteCity(cityId, domain, cityName);
                    SiteCityUtils.updateAppCityName(mContext, cityName);
                    SiteCityUtils.updateAppCityId(mContext, cityId);
                    SiteCityUtils.updateAppCityDomain(mContext, domain);
                    if (mSiteCityTV != null) {
                        mSiteCityTV.setText(cityName);
                    }
                    refreshAdvInfosWithFresh(Integer.parseInt(cityId));
                    if (bwvContent != null) {
                        mLoadUrl = API.getInstance().getAppHomeSiteUrl() + domain;
                        bwvContent.loadUrl(mLoadUrl);
                    }
                } else {
                    // A failed match stores empty values, so mCurrentSiteCity is no longer null
                    // and later location results skip verification; the picker then opens once.
                    updateCurrentSiteCity("", "", "");
                    SiteCityUtils.updateAppCityName(mContext, "");
                    SiteCityUtils.updateAppCityId(mContext, "");
                    SiteCityUtils.updateAppCityDomain(mContext, "");
                    if (!mIsOpenSelectCity) {
                        mIsOpenSelectCity = true;
                        if (getActivity() != null) {
                            Logger.i(TAG + ", verifyLocationCity");
                            CitySelectActivity.open(getActivity(), false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** attention to this below ,must add this **/
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        // 997 is the scan request from the header button; the scanned text is read from the
        // "result" extra.
        if (requestCode == 997) {
            if (data != null) {
                if (data.getExtras() == null) {
                    return;
                }
                // 扫描到的内容
                String text = data.getStringExtra("result");
                if (TextUtils.isEmpty(text)) return;
                // A result containing "http" opens in LoadActivity, and a stored page callback
                // also receives it, so both can happen for one scan.
                if (text.contains("http")) {
                    LoadActivity.open(getActivity(), text);
                }
                if (mFunction != null) {
                    mFunction.onCallBack(text);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocateSuccess(EventOnLocateSuccess event) {
        // Stops the Baidu service after a result so it reports no more, then verifies only when no
        // city is held.
        if (mLocationService != null) {
            mLocationService.stop();
            mLocationService.unregisterListener(mLocationListener);
        }
        String mProvince = event.getProvince();
        String mCity = event.getCity();
        String mDistrict = event.getDistrict();
        if (mCurrentSiteCity == null) {
            verifyLocationCity(mProvince, mCity, mDistrict);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Events whose isFromPost is true are ignored here.
        if (event.isFromPost()) return;
        mIsOpenSelectCity = false;
        SiteCityResp siteCityResp = event.getSiteCity();
        // A city is applied only when its id differs from the held one: choosing id 12 while 12 is
        // held does nothing. After a failed check the held id is empty, so any non-empty id
        // differs.
        if (siteCityResp != null && (mCurrentSiteCity == null || !mCurrentSiteCity.getCityId().equals(siteCityResp
                .getCityId()))) {
            updateCurrentSiteCity(siteCityResp.getCityId(), siteCityResp.getDomain(),
                    siteCityResp.getChineseName());
            SiteCityUtils.updateAppCityName(mContext, siteCityResp.getChineseName());
            SiteCityUtils.updateAppCityId(mContext, siteCityResp.getCityId());
            SiteCityUtils.updateAppCityDomain(mContext, siteCityResp.getDomain());
            mSiteCityTV.setText(siteCityResp.getChineseName());
            // Unlike verifyLocationCity, this refetches both the ads and the grid and reloads the
            // page.
            refreshAdvInfosWithFresh(Integer.parseInt(siteCityResp.getCityId()));
            refreshFuncInfosWithFresh();
            if (bwvContent != null) {
                mLoadUrl = API.getInstance().getAppHomeSiteUrl() + siteCityResp.getDomain();
                bwvContent.loadUrl(mLoadUrl);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchSwipeEdge(EventOnTouchSwipeEdge event) {
        // An edge swipe cancels a pending tap.
        mIsLoadNewPage = false;
    }

    /**
     * shouldOverrideUrlLoading returns this value; while it is true, the web view does not load
     * URLs itself.
     */
    private boolean mIsLimitLoad = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNormalLoad(EventOnNormalLoad event) {
        String url = event.getUrl();
        if (TextUtils.isEmpty(url)) return;
        // A load counts as tap-started only while mIsLoadNewPage holds. It then opens in
        // LoadActivity and in-page loading is blocked.
        if (mIsLoadNewPage) {
            mIsLimitLoad = true;
            LoadActivity.openFromFragment(this, url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        if (bwvContent == null) return;
        bwvContent.reload();
    }

    /**
     * While true, onPageFinished leaves the error image visible and repeated disconnect events are
     * ignored.
     */
    private boolean mIsShowErrorPage = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectNetwork(EventOnDisconnectNetwork event) {
        // The toast and error view appear once per outage; the error-image tap clears the flag.
        if (mIsShowErrorPage) return;
        Toast.makeText(getActivity().getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
        if (bwvContent == null) return;
        bwvContent.setVisibility(View.GONE);
        mIsShowErrorPage = true;
        mNetworkErrorIV.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewReceiveError(EventOnReceiveError e) {

    }


    /**
     * Wraps a tab's custom view to reach its RadioButton, which setTabChecked toggles.
     */
    class HomeTabViewHolder {
        private RadioButton mTabRB;

        HomeTabViewHolder(View view) {
            mTabRB = view.findViewById(R.id.tab_home);
        }
    }

    /**
     * Tracks whether the current touch is a plain tap: onDown sets mIsLoadNewPage, and any scroll,
     * fling or long press clears it.
     */
    class HomeGestureDetectorListener implements GestureDetector.OnGestureListener {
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
