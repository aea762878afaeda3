/*
 * Builds a home screen with a city picker, search and scan entries, an ad banner, a function grid
 * and eight city-specific sections. onCreate restores the stored city, or opens city selection
 * when none is stored. onCreateView wires each section's clicks into LoadActivity, then loads
 * banner and function data, first from the Realm cache and then from the network. The first
 * function list with more than one entry decides which sections show and starts polling for window
 * focus. Each section then fetches its data once, when it first appears on screen; a newly chosen
 * city clears those loaded flags so the sections reload.
 */
package cn.calsavan.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.business.API;
import cn.calsavan.common.event.EventOnTouchSwipeEdge;
import cn.calsavan.function.util.CommonUtil;
import cn.calsavan.function.util.LocationUtils;
import cn.calsavan.function.util.Logger;
import cn.calsavan.function.util.SiteCityUtils;
import cn.calsavan.model.SiteCity;
import cn.calsavan.nativeui.city.CitySelectActivity;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsavan.nativeui.common.event.EventOnSelectCity;
import cn.calsavan.nativeui.common.handler.HNWeakHandler;
import cn.calsavan.nativeui.realm.HomeAdv;
import cn.calsavan.nativeui.realm.HomeFunc;
import cn.calsavan.nativeui.realm.RealmUtils;
import cn.calsavan.nativeui.scan.CaptureActivity;
import cn.calsavan.nativeui.server.client.HNClientFactory;
import cn.calsavan.nativeui.server.resp.AdvResp;
import cn.calsavan.nativeui.server.resp.FuncResp;
import cn.calsavan.nativeui.server.resp.SiteCityResp;
import cn.calsavan.platform.R;
import cn.calsavan.ui.LoadActivity;
import cn.calsavan.ui.SearchActivity;
import cn.calsavan.ui.widget.AutoBannerLayout;
import cn.calsavan.ui.widget.CityResoldLayout;
import cn.calsavan.ui.widget.CityTopLayout;
import cn.calsavan.ui.widget.ConvenienceToolsLayout;
import cn.calsavan.ui.widget.EstateRecommendLayout;
import cn.calsavan.ui.widget.FuncModuleLayout;
import cn.calsavan.ui.widget.HomeNestedScrollView;
import cn.calsavan.ui.widget.JobApplyLayout;
import cn.calsavan.ui.widget.LifeNewsLayout;
import cn.calsavan.ui.widget.RecommendBusinessLayout;
import cn.calsavan.ui.widget.YellowBookLayout;

import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeAFragment extends Fragment {
    /**
     * Prefix for every Logger line written by this fragment.
     */
    private final String TAG = HomeAFragment.class.getSimpleName();
    /**
     * Application context, taken in onCreate so that SiteCityUtils and LocationUtils lookups do
     * not hold the activity.
     */
    private Context mContext;
    private View view;
    private HomeNestedScrollView mNestedScrollView;
    private TextView mSiteCityTV;
    private AutoBannerLayout mBannerLayout;
    private FuncModuleLayout mFuncModuleLayout;
    private CityTopLayout mCityTopLayout;
    private LifeNewsLayout mLifeNewsLayout;
    private ConvenienceToolsLayout mConvenienceToolsLayout;
    private CityResoldLayout mCityResoldLayout;
    private YellowBookLayout mYellowBookLayout;
    private EstateRecommendLayout mEstateRecommendLayout;
    private JobApplyLayout mJobApplyLayout;
    private RecommendBusinessLayout mRecommendBusinessLayout;
    private SiteCity mCurrentSiteCity;
    /**
     * One client serves every network call here: ads, functions and the city domain check.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    /**
     * Runs on the main looper. It carries the focus-polling runnable, and onPause and onDestroy
     * clear it.
     */
    private HomeAWeakHandler handler;
    /**
     * Holds a loaded flag for each lazily filled section, keyed by the section view. initView puts
     * false for all eight. checkAndRefreshModuleData unboxes these values, so any section it
     * checks must be added here first.
     */
    private Map<View, Boolean> mViewLoadMap = new HashMap<>();
    /**
     * Stays -1 until updateCurrentSiteCity runs. While it is -1, checkAndRefreshModuleData loads
     * nothing.
     */
    private int mCurrentCityId = -1;
    /**
     * Keeps CitySelectActivity from being opened a second time. onCreate and verifyCityDomain set
     * it before opening the screen, and onSelectCity clears it when a selection event arrives.
     */
    private boolean mIsOpenSelectCity = false;
    /**
     * Becomes true after the first function list with more than one entry has set section
     * visibility. Later lists only refresh the grid and the more links.
     */
    private boolean mIsCheckModule = false;
    /**
     * Last window focus reported by the scroll view. The polling runnable waits on it before the
     * first visibility check.
     */
    private boolean mIsHasFocus = false;

    public static Fragment newInstance() {
        return new HomeAFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity, no context or handler is created and the city stays unset, so the
        // later steps would have nothing to work with.
        if (getActivity() == null) return;
        mContext = getActivity().getApplicationContext();
        handler = new HomeAWeakHandler(Looper.getMainLooper(), this);
        // 注册EventBus
        EventBus.getDefault().register(this);
        // A stored city name counts as a stored city. An empty stored id becomes "0", because
        // updateCurrentSiteCity parses the id with Integer.parseInt.
        if (!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            updateCurrentSiteCity(TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? "0" : SiteCityUtils.getAppCityId(mContext),
                    SiteCityUtils.getAppCityDomain(mContext), SiteCityUtils.getAppCityName(mContext));
        } else {
            // With no stored city, the id is 0 rather than -1, so sections can still load for city
            // 0 while the user picks a city.
            updateCurrentSiteCity("0", "", "");
            if (mIsOpenSelectCity == false) {
                mIsOpenSelectCity = true;
                if (getActivity() != null) CitySelectActivity.open(getActivity(), false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消EventBus注册
        EventBus.getDefault().unregister(this);
        // Closes the shared Realm only after unregistering, so no further EventBus delivery
        // reaches this fragment.
        RealmUtils.close();
        // Needs mBannerLayout, which is assigned in onCreateView. This stops the banner's pending
        // slide messages.
        mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG + ", onPause");
        // 暂停轮播广告
        mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        // This also cancels the focus-polling runnable; the window's next focus runs its check.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause cleared the banner handler, so the slideshow is started again here.
        Logger.i(TAG + ", onResume");
        // 开启轮播广告
        mBannerLayout.autoSlideShow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because the data callbacks write into the layouts
        // that initView looks up.
        view = inflater.inflate(R.layout.fragment_home_a, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        // Runs the lazy-load check on every scroll change. Sections that are already loaded are
        // skipped, so repeated calls only cost the visibility tests.
        mNestedScrollView.setOnPageScrollChangedListener((scrollX, scrollY, oldX, oldY) -> {
            checkAndRefreshModuleData();
        });
        // Records focus for the polling runnable. Once sections are decided, each focus gain
        // checks again for sections that became visible.
        mNestedScrollView.setOnWindowFocusChangeListener((hasFocus) -> {
            mIsHasFocus = hasFocus;
            if (hasFocus && mIsCheckModule) checkAndRefreshModuleData();
        });
        mSiteCityTV = view.findViewById(R.id.tv_site_city);
        // onCreate has normally set the city already, so a stored name appears at once. An empty
        // name leaves the layout's default text.
        String siteCity = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(siteCity)) mSiteCityTV.setText(siteCity);
        mSiteCityTV.setOnClickListener((v) -> {
            CitySelectActivity.open(getActivity(), false);
        });
        ImageView searchIV = view.findViewById(R.id.iv_search);
        searchIV.setOnClickListener((v) -> {
            SearchActivity.open(getActivity());
        });
        ImageView scanIV = view.findViewById(R.id.iv_scan);
        // Request code 997 is matched in onActivityResult to read the scanned text.
        scanIV.setOnClickListener((v) -> {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, 997);
        });
        mBannerLayout = view.findViewById(R.id.layout_adv);
        mBannerLayout.setOnClickBannerListener((link) -> {
            openDetailPage(link);
        });
        mFuncModuleLayout = view.findViewById(R.id.layout_func);
        mFuncModuleLayout.setOnClickModuleListener((link) -> {
            openDetailPage(link);
        });
        mCityTopLayout = view.findViewById(R.id.view_city_top);
        // Every section registered in the map starts unloaded. The banner and the function grid
        // are not in the map, because initData fills them.
        mViewLoadMap.put(mCityTopLayout, false);
        mCityTopLayout.setOnClickCityTopListener((link) -> {
            openDetailPage(link);
        });
        mLifeNewsLayout = view.findViewById(R.id.view_life_news);
        mViewLoadMap.put(mLifeNewsLayout, false);
        mLifeNewsLayout.setOnClickNewsListener(new LifeNewsLayout.OnClickNewsListener() {
            @Override
            public void onClickNews(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickMore(String link) {
                openDetailPage(link);
            }
        });
        mLifeNewsLayout.setOnClickNewsTypeListener((link) -> {
            openDetailPage(link);
        });
        mConvenienceToolsLayout = view.findViewById(R.id.view_convenience_tools);
        mViewLoadMap.put(mConvenienceToolsLayout, false);
        mConvenienceToolsLayout.setOnClickConvenienceToolListener((link) -> {
            openDetailPage(link);
        });
        mCityResoldLayout = view.findViewById(R.id.view_city_resold);
        mViewLoadMap.put(mCityResoldLayout, false);
        mCityResoldLayout.setOnClickCityResoldListener(new CityResoldLayout.OnClickCityResoldListener() {
            @Override
            public void onClickCityResold(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickMore(String link) {
                openDetailPage(link);
            }
        });
        mYellowBookLayout = view.findViewById(R.id.view_yellow_book);
        mViewLoadMap.put(mYellowBookLayout, false);
        mYellowBookLayout.setOnClickYellowBookListener(new YellowBookLayout.OnClickYellowBookListener() {
            @Override
            public void onClickYellowBook(String link) {
                openDetailPage(link);
            }

            @Override
            public void onCallBookPhone(String phoneNum) {
                if (getActivity() == null) return;
                CommonUtil.callTelPhone(getActivity(), phoneNum);
            }

            @Override
            public void onClickMore(String link) {
                openDetailPage(link);
            }
        });
        mEstateRecommendLayout = view.findViewById(R.id.view_estate_recommend);
        mViewLoadMap.put(mEstateRecommendLayout, false);
        // The estate section needs the activity to set up its pager before any data is pushed into
        // it.
        mEstateRecommendLayout.initEstateRecommendPagerView(getActivity());
        mEstateRecommendLayout.setOnClickEstateRecommendListener(new EstateRecommendLayout.OnClickEstateRecommendListener() {
            @Override
            public void onClickEstate(String link) {
                openDetailPage(link);
            }

            @Override
            public void onCallRecommendBuildingPhone(String realPhoneNum) {
                // Calls are skipped once the fragment is detached, because CommonUtil.callTelPhone
                // needs the activity.
                if (getActivity() == null) return;
                CommonUtil.callTelPhone(getActivity(), realPhoneNum);
            }

            @Override
            public void onClickMore(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickMapHouse(String link) {
                openDetailPage(link);
            }
        });
        mEstateRecommendLayout.setOnClickEstateModuleListener((link) -> {
            openDetailPage(link);
        });
        mJobApplyLayout = view.findViewById(R.id.view_job_apply);
        mViewLoadMap.put(mJobApplyLayout, false);
        // The job section sets up its pager the same way as the estate section before it is given
        // data.
        mJobApplyLayout.initJobApplyPagerView(getActivity());
        mJobApplyLayout.setOnClickJobApplyListener(new JobApplyLayout.OnClickJobApplyListener() {
            @Override
            public void onClickJobApply(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickNewestEnterprise(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickCareerNews(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickMore(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickJobHunting(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickPeopleHunting(String link) {
                openDetailPage(link);
            }
        });
        mRecommendBusinessLayout = view.findViewById(R.id.view_recommend_business);
        mViewLoadMap.put(mRecommendBusinessLayout, false);
        mRecommendBusinessLayout.setOnClickRecommendBusinessListener(new RecommendBusinessLayout.OnClickRecommendBusinessListener() {
            @Override
            public void onClickRecommendBusiness(String link) {
                openDetailPage(link);
            }

            @Override
            public void onCallPhone(String realPhone) {
                if (getActivity() == null) return;
                CommonUtil.callTelPhone(getActivity(), realPhone);
            }

            @Override
            public void onClickMore(String link) {
                openDetailPage(link);
            }
        });
    }

    /**
     * When the function or ad cache is empty, the cache method starts its own network fetch as
     * well as the one made here.
     */
    private void initData() {
        // 刷新本地缓存的功能模块数据
        refreshFuncInfosWithCache();
        // 远程获取功能模块数据
        refreshFuncInfosWithFresh();
        // Integer.parseInt throws on an id that is not numeric. The ids set in this class are "0"
        // or ids taken from the store or from a city response.
        int cityId = mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId());
        // 刷新本地缓存的轮播广告位数据
        refreshAdvInfosWithCache(cityId);
        // 远程获取轮播广告位数据
        refreshAdvInfosWithFresh(cityId);
    }

    /**
     * Every click callback wired in initView comes through here, so all section links open in
     * LoadActivity with this fragment as the source.
     */
    private void openDetailPage(String url) {
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * Each section loads only while its flag is false and getLocalVisibleRect reports that part of
     * it is on screen. After loading, the flag turns true, so a section fetches once per city.
     * Example: after scrolling, only the life news section has come into view, so only its type
     * and item calls run for mCurrentCityId, and its flag becomes true.
     */
    public void checkAndRefreshModuleData() {
        Rect rect = new Rect();
        // 获取nestedScrollView的点击区域，用于判断各模块是否可见
        mNestedScrollView.getHitRect(rect);
        // Nothing loads until a city id is set. Returning early leaves every flag false, so a
        // later scroll or focus change tries again.
        if (mCurrentCityId == -1) return;
        // 同城头条
        if (mViewLoadMap.get(mCityTopLayout) == false && mCityTopLayout.getLocalVisibleRect(rect)) {
            // 刷新同城头条数据
            mCityTopLayout.refreshCityTopFlipperData(getActivity(), mCurrentCityId);
            mViewLoadMap.put(mCityTopLayout, true);
        }
        // 生活快讯
        if (mViewLoadMap.get(mLifeNewsLayout) == false && mLifeNewsLayout.getLocalVisibleRect(rect)) {
            // 刷新生活快讯分类数据
            mLifeNewsLayout.refreshLifeNewsTypeData(mCurrentCityId);
            // 刷新生活快讯数据
            mLifeNewsLayout.refreshLifeNewsData(mCurrentCityId);
            mViewLoadMap.put(mLifeNewsLayout, true);
        }
        // 便民工具
        if (mViewLoadMap.get(mConvenienceToolsLayout) == false && mConvenienceToolsLayout.getLocalVisibleRect(rect)) {
            // 刷新便民工具数据
            mConvenienceToolsLayout.refreshConvenienceToolsData();
            mViewLoadMap.put(mConvenienceToolsLayout, true);
        }
        // 同城二手
        if (mViewLoadMap.get(mCityResoldLayout) == false && mCityResoldLayout.getLocalVisibleRect(rect)) {
            // 刷新同城二手数据
            mCityResoldLayout.refreshCityResoldData(mCurrentCityId);
            mViewLoadMap.put(mCityResoldLayout, true);
        }
        // 优质黄页
        if (mViewLoadMap.get(mYellowBookLayout) == false && mYellowBookLayout.getLocalVisibleRect(rect)) {
            // 刷新优质黄页数据
            mYellowBookLayout.refreshYellowBookData(mCurrentCityId);
            mViewLoadMap.put(mYellowBookLayout, true);
        }
        // 房产新鲜人Estate Recommend
        if (mViewLoadMap.get(mEstateRecommendLayout) == false && mEstateRecommendLayout.getLocalVisibleRect(rect)) {
            // 刷新房产新鲜人顶部Banner数据
            mEstateRecommendLayout.refreshEstatePagerData(mCurrentCityId);
            // 刷新房产新鲜人热点资讯
            mEstateRecommendLayout.refreshEstateHotData(mCurrentCityId);
            mViewLoadMap.put(mEstateRecommendLayout, true);
        }
        // 求职招聘
        if (mViewLoadMap.get(mJobApplyLayout) == false && mJobApplyLayout.getLocalVisibleRect(rect)) {
            // 刷新求职招聘顶部Banner数据
            mJobApplyLayout.refreshJobApplyPagerData(mCurrentCityId);
            // 刷新求职招聘职场动态与最新雇主数据
            mJobApplyLayout.refreshCareerNewsData(mCurrentCityId);
            mJobApplyLayout.refreshNewEnterpriseData(mCurrentCityId);
            mViewLoadMap.put(mJobApplyLayout, true);
        }
        // 推荐商家
        if (mViewLoadMap.get(mRecommendBusinessLayout) == false && mRecommendBusinessLayout.getLocalVisibleRect(rect)) {
            double longitude = LocationUtils.getCurrentLongitude(mContext) != null ?
                    Double.parseDouble(LocationUtils.getCurrentLongitude(mContext)) : 0;
            double latitude = LocationUtils.getCurrentLatitude(mContext) != null ?
                    Double.parseDouble(LocationUtils.getCurrentLatitude(mContext)) : 0;
            // 刷新推荐商家数据
            mRecommendBusinessLayout.refreshRecommendBusinessData(mCurrentCityId, longitude, latitude);
            mViewLoadMap.put(mRecommendBusinessLayout, true);
        }
    }

    private void updateCurrentSiteCity(String cityId, String domain, String name) {
        // Makes the city object on first use, then overwrites it in place. mCurrentCityId is
        // parsed from the same string, so both stay in step. Example: "12" sets mCurrentCityId to
        // 12 and the city id to "12".
        if (mCurrentSiteCity == null) mCurrentSiteCity = new SiteCity();
        mCurrentCityId = Integer.parseInt(cityId);
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(domain);
        mCurrentSiteCity.setChineseName(name);
    }

    private void refreshAdvInfosWithCache(int cityId) {
        // Reads within a transaction on the shared Realm instance, and passes the live results to
        // the banner.
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<HomeAdv> advResults = realm.where(HomeAdv.class).findAll();
                if (advResults.isEmpty()) {
                    // 远程获取轮播广告位数据
                    refreshAdvInfosWithFresh(cityId);
                    return;
                }
                // 刷新广告信息
                mBannerLayout.refreshBannerWithCache(advResults);
            }
        });
    }

    private void refreshAdvInfosWithFresh(int cityId) {
        // A failed request only logs, so any banner content shown from the cache stays in place.
        clientFactory.getAllAdvInfoList(cityId, new HNCallback<List<AdvResp>, HNError>() {
            @Override
            public void onSuccess(List<AdvResp> advRespList) {
                // An empty list hides the banner; the next non-empty one shows it again.
                if (advRespList.size() <= 0) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }
                // 刷新广告信息
                mBannerLayout.refreshBannerWithFresh(advRespList);
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getAllAdvInfoList failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    private void refreshFuncInfosWithCache() {
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // This query uses RealmUtils.getInstance() rather than the transaction's realm
                // argument.
                RealmResults<HomeFunc> funcResults = RealmUtils.getInstance().where(HomeFunc.class).findAll();
                if (funcResults.isEmpty()) {
                    // 远程获取功能模块数据
                    refreshFuncInfosWithFresh();
                    return;
                }
                // 刷新功能模块
                mFuncModuleLayout.refreshFuncInfosWithCache(funcResults);
            }
        });
    }

    /**
     * The first successful list with more than one entry fills the grid, sets each section's more
     * link and visibility, and starts a runnable. That runnable re-posts itself every 100 ms until
     * the window has focus, then runs one lazy-load check.
     */
    private void refreshFuncInfosWithFresh() {
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onSuccess(List<FuncResp> funcRespList) {
                // A list of zero or one entry hides the grid and returns before links, visibility
                // or polling are set up. Example: a single entry leaves mIsCheckModule false, so
                // the next list with more entries can still decide the sections. Scroll events
                // keep calling checkAndRefreshModuleData meanwhile.
                if (funcRespList.size() <= 1) {
                    mFuncModuleLayout.setVisibility(View.GONE);
                    return;
                }
                // 刷新功能模块
                mFuncModuleLayout.refreshFuncInfosWithFresh(funcRespList);
                // 刷新模块更多链接
                refreshModuleMore(funcRespList);
                if (mIsCheckModule == false) {
                    // 检测、显示模块
                    checkHomeModuleExist(funcRespList);
                    mIsCheckModule = true;
                    // Posting puts the first check after the current message, so the visibility
                    // just set takes effect before visible areas are measured.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsHasFocus == true) {
                                // 检测、刷新模块
                                checkAndRefreshModuleData();
                            } else {
                                // Waits while the window has no focus, for example while city
                                // selection is on top. onPause removes this runnable.
                                handler.postDelayed(this, 100);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getAllFuncInfoList failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * Counts entries with a non-empty code and matches on each section's moduleCode(). Example:
     * codes ["article", "", "job"] give moduleCount 2, so convenience tools show. A duplicated
     * code only raises the count above 1 and still means shown.
     */
    private void checkHomeModuleExist(List<FuncResp> funcRespList) {
        int moduleCount = 0;
        int cityTopModuleExist = 0;
        int lifeNewsModuleExist = 0;
        int cityResoldModuleExist = 0;
        int yellowBookModuleExist = 0;
        int estateModuleExist = 0;
        int jobApplyModuleExist = 0;
        // A null or empty func code matches no section. equals is called on each moduleCode(), so
        // those codes must not be null. Recommend business is not matched here and keeps its
        // layout visibility.
        for (FuncResp func : funcRespList) {
            moduleCount += TextUtils.isEmpty(func.getCode()) == false ? 1 : 0;
            cityTopModuleExist += mCityTopLayout.moduleCode().equals(func.getCode()) ? 1 : 0;
            lifeNewsModuleExist += mLifeNewsLayout.moduleCode().equals(func.getCode()) ? 1 : 0;
            cityResoldModuleExist += mCityResoldLayout.moduleCode().equals(func.getCode()) ? 1 : 0;
            yellowBookModuleExist += mYellowBookLayout.moduleCode().equals(func.getCode()) ? 1 : 0;
            estateModuleExist += mEstateRecommendLayout.moduleCode().equals(func.getCode()) ? 1 : 0;
            jobApplyModuleExist += mJobApplyLayout.moduleCode().equals(func.getCode()) ? 1 : 0;
        }
        // 满足Code不为空的功能模块数量 > 1，显示便民工具模块, 否则，隐藏便民工具模块
        if (moduleCount > 1) mConvenienceToolsLayout.setVisibility(View.VISIBLE);
        else mConvenienceToolsLayout.setVisibility(View.GONE);
        // 找到同城头条模块，显示同城头条模块, 否则，隐藏同城头条模块
        if (cityTopModuleExist < 1) mCityTopLayout.setVisibility(View.GONE);
        else mCityTopLayout.setVisibility(View.VISIBLE);
        // 找到生活快讯模块，显示生活快讯模块, 否则，隐藏生活快讯模块
        if (lifeNewsModuleExist < 1) mLifeNewsLayout.setVisibility(View.GONE);
        else mLifeNewsLayout.setVisibility(View.VISIBLE);
        // 找到同城二手模块，显示同城二手模块, 否则，隐藏同城二手模块
        if (cityResoldModuleExist < 1) mCityResoldLayout.setVisibility(View.GONE);
        else mCityResoldLayout.setVisibility(View.VISIBLE);
        // 找到优质黄页模块，显示优质黄页模块, 否则，隐藏优质黄页模块
        if (yellowBookModuleExist < 1) mYellowBookLayout.setVisibility(View.GONE);
        else mYellowBookLayout.setVisibility(View.VISIBLE);
        // 找到房产新鲜人模块，显示房产新鲜人模块, 否则，隐藏房产新鲜人模块
        if (estateModuleExist < 1) mEstateRecommendLayout.setVisibility(View.GONE);
        else mEstateRecommendLayout.setVisibility(View.VISIBLE);
        // 找到求职招聘模块，显示求职招聘模块, 否则，隐藏求职招聘模块
        if (jobApplyModuleExist < 1) mJobApplyLayout.setVisibility(View.GONE);
        else mJobApplyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the code literals below are looked up. A code missing from the list gives the section
     * an empty more link.
     */
    private void refreshModuleMore(List<FuncResp> funcRespList) {
        if (mLifeNewsLayout != null) {
            mLifeNewsLayout.refreshMore(getSatisfiedFuncUrl(funcRespList, "article"));
        }
        if (mCityResoldLayout != null) {
            mCityResoldLayout.refreshMore(getSatisfiedFuncUrl(funcRespList, "info"));
        }
        if (mYellowBookLayout != null) {
            mYellowBookLayout.refreshMore(getSatisfiedFuncUrl(funcRespList, "huangye"));
        }
        if (mEstateRecommendLayout != null) {
            mEstateRecommendLayout.refreshUrl(getSatisfiedFuncUrl(funcRespList, "house"));
        }
        if (mJobApplyLayout != null) {
            mJobApplyLayout.refreshModuleUrl(getSatisfiedFuncUrl(funcRespList, "job"));
        }
        // 推荐商家模块，更多链接使用固定地址
        if (mRecommendBusinessLayout != null) {
            // This link is always built from the API base URL, whatever the function list holds.
            mRecommendBusinessLayout.refreshMore(API.getInstance().getBaseUrl() + "business");
        }
    }

    /**
     * Returns the URL of the first entry whose code equals the given code, or "" when none
     * matches. Entries with a null code are skipped, because code.equals(null) is false. Example:
     * for code "job" and entries [("info", u1), ("job", u2), ("job", u3)], it returns u2.
     */
    public String getSatisfiedFuncUrl(List<FuncResp> funcRespList, String code) {
        String url = "";
        for (FuncResp func : funcRespList) {
            if (code.equals(func.getCode())) {
                url = func.getUrl();
                break;
            }
        }
        return url;
    }

    public void verifyCityDomain() {
        // Has no callers in this class. With no stored domain, no request is sent.
        String currentDomain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(currentDomain)) return;
        clientFactory.verifyCityDomain(currentDomain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject object) {
                // A state of 100 keeps the current city. Any other state clears the city both in
                // memory and in storage, and reopens city selection. The in-memory id becomes 0,
                // not -1, so sections loaded afterwards use city 0.
                if (object.get("state").getAsInt() == 100) return;
                updateCurrentSiteCity("0", "", "");
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");
                // The label may not exist yet if the check finishes before onCreateView.
                if (mSiteCityTV != null) mSiteCityTV.setText("");
                if (mIsOpenSelectCity == false) {
                    mIsOpenSelectCity = true;
                    if (getActivity() != null) CitySelectActivity.open(getActivity(), false);
                }
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        if (getActivity() == null) return;
        // Every result goes to UMShareAPI first, so its share and login flows still get their
        // callbacks through this fragment.
        UMShareAPI.get(getActivity()).onActivityResult(reqCode, resCode, data);
        if (reqCode == 997 && data != null) {
            if (data.getExtras() == null) return;
            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result)) return;
            // Scanned text without "http" is ignored. Any text containing it opens in LoadActivity
            // directly, not through openDetailPage.
            if (result.contains("http")) {
                LoadActivity.open(getActivity(), result);
            }
        }
        super.onActivityResult(reqCode, resCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Events marked as from a post are not handled here, and mIsOpenSelectCity is left as it
        // is for them.
        if (event.isFromPost()) return;
        // A selection event of any other kind lets the city picker open again, even if the city
        // did not change.
        mIsOpenSelectCity = false;
        SiteCityResp siteCityResp = event.getSiteCity();
        // Only a different city id triggers a reload. Choosing the current city again changes
        // nothing else.
        if (siteCityResp != null && mCurrentSiteCity != null && mCurrentSiteCity.getCityId().equals(siteCityResp.getCityId()) == false) {
            updateCurrentSiteCity(siteCityResp.getCityId(), siteCityResp.getDomain(), siteCityResp.getChineseName());
            SiteCityUtils.updateAppCityName(mContext, siteCityResp.getChineseName());
            SiteCityUtils.updateAppCityId(mContext, siteCityResp.getCityId());
            SiteCityUtils.updateAppCityDomain(mContext, siteCityResp.getDomain());
            mSiteCityTV.setText(siteCityResp.getChineseName());
            // Only fresh ads are requested for the new city. The function grid is not reloaded,
            // because its request takes no city id.
            refreshAdvInfosWithFresh(Integer.parseInt(siteCityResp.getCityId()));
            // Clearing every flag lets each section fetch again for the new city id. The check
            // below reloads the sections on screen now, and the rest reload as they scroll into
            // view.
            for (Map.Entry<View, Boolean> entry : mViewLoadMap.entrySet()) {
                entry.setValue(false);
            }
            checkAndRefreshModuleData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectNetwork(EventOnDisconnectNetwork event) {
        if (getActivity() == null) return;
        Toast.makeText(getActivity().getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchSwipeEdge(EventOnTouchSwipeEdge event) {

    }

    /**
     * Used only to post and remove runnables. handleMessage is left empty, so this fragment sends
     * no messages through it.
     */
    static class HomeAWeakHandler extends HNWeakHandler<HomeAFragment> {

        HomeAWeakHandler(Looper looper, HomeAFragment fragment) {
            super(looper, fragment);
        }

        @Override
        protected void handleMessage(HomeAFragment fragment, Message msg) {
        }
    }
}
