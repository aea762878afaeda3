/*
 * Builds a home-screen block for property listings: a two-column grid of hot estates, shortcut
 * tiles that open web pages, and a tabbed pager with recommended, resold and rental listings.
 * Every constructor inflates the layout and wires the click handlers through initView. A host then
 * calls refreshUrl to set the base address for links, initEstateRecommendPagerView to create the
 * three presenters and pager pages, and refreshEstateHotData and refreshEstatePagerData to fetch
 * data for a city. Each network callback turns the response items into model objects, stores them
 * in a field list and hands that list to the grid adapter or to a presenter. Clicks are passed on
 * to the two listener interfaces as URLs or phone numbers.
 */
package cn.calsavan.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsavan.function.util.DensityUtil;
import cn.calsavan.model.EstateHotInfo;
import cn.calsavan.model.EstateRecommendBuildingInfo;
import cn.calsavan.model.EstateRentInfo;
import cn.calsavan.model.EstateResoldInfo;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.server.client.HNHomeClientFactory;
import cn.calsavan.nativeui.server.resp.EstateHotResp;
import cn.calsavan.nativeui.server.resp.EstateRecommendResp;
import cn.calsavan.nativeui.server.resp.EstateRentResp;
import cn.calsavan.nativeui.server.resp.EstateResoldResp;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.EstateRecommendBuildingPresenter;
import cn.calsavan.ui.home.EstateRentPresenter;
import cn.calsavan.ui.home.EstateResoldPresenter;
import cn.calsavan.ui.home.adapter.EstateHotAdapter;
import cn.calsavan.ui.home.adapter.EstatePagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EstateRecommendLayout extends HomeModuleLayout {
    private final String TAG = EstateRecommendLayout.class.getSimpleName();
    /**
     * Tab titles for the three pager pages, in the same order that resetPageView adds the pages.
     */
    private final String RECOMMEND_BUILDING = "推荐楼盘";
    private final String ESTATE_RESOLD     = "二手房";
    private final String ESTATE_RENT       = "出租房";

    //二级列表
    private RecyclerView mEstateHotRecycler;
    private EstateHotAdapter mEstateHotAdapter;
    private TextView mEstateHotNoDataTV;

    //点击查看更多
    private TextView mViewMoreTV;
    /**
     * Target of the view-more click; refreshUrl sets it together with moduleUrl, and while it is
     * null or empty the click does nothing.
     */
    private String moreUrl;
    //点击更多-回调
    private OnClickEstateRecommendListener mListener;

    //房产模块和地图看房
    private FrameLayout mResoldHouseLayout;
    private FrameLayout mRentHouseLayout;
    private FrameLayout mNewHouseLayout;
    private FrameLayout mHouseInfosLayout;
    private FrameLayout mManagerLayout;
    private TextView mHouseMapTV;
    /**
     * Base address that each shortcut tile and the map link append a page path to; while it is
     * null or empty those clicks are ignored.
     */
    private String moduleUrl;
    //点击模块-回调
    private OnClickEstateModuleListener mEstateModuleListener;

    //viewPager
    private AutoFitHeightViewPager mEstatePager;
    private EstatePagerAdapter mEstatePagerAdapter;
    //tabLayout
    private TabLayout mEstateTabLayout;

    /**
     * Set from the constructor argument in initView; setIndicator uses it to convert dip to
     * pixels.
     */
    private Context mContext;
    private View view;

    private LinearLayout mEstateHotLayout;
    private LinearLayout mEstatePagerLayout;

    private EstateRecommendBuildingPresenter estateRecommendBuildingPresenter;
    private EstateResoldPresenter estateResoldPresenter;
    private EstateRentPresenter estateRentPresenter;

    /**
     * Hot estate models shown by the grid adapter; item click positions index into this list, so
     * it must stay in step with what the adapter was last given.
     */
    private List<EstateHotInfo> mEstateHotList = new ArrayList<>();
    /**
     * Cached pager data, cleared and refilled in place on each successful non-empty response; a
     * failed or empty response leaves the old entries here and passes null to the presenter.
     */
    private List<EstateRecommendBuildingInfo> mRecommendBuildingList = new ArrayList<>();
    private List<EstateResoldInfo> mResoldList = new ArrayList<>();
    private List<EstateRentInfo> mRentList = new ArrayList<>();
    /**
     * Pager pages in tab order; index i here must be pager position i, because onPageSelected
     * looks up the page view by position.
     */
    private List<PageView> mEstatePageList = new ArrayList<>();

    /**
     * Created once per view in initView; every data request in this class goes through it.
     */
    private HNHomeClientFactory homeClientFactory;

    public EstateRecommendLayout(Context context) {
        super(context);
        initView(context);
    }

    public EstateRecommendLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EstateRecommendLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //通过反射取得TabLayout的mTabStrip，设置每个tab的左右间距
    private void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < llTab.getChildCount(); i++) {
            int left = DensityUtil.dip2px(mContext, leftDip);
            int right = DensityUtil.dip2px(mContext, rightDip);

            View child = llTab.getChildAt(i);

            // Padding is cleared so the tab's width comes only from its weight and margins.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;

            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Runs from every constructor. The parameter shadows the field, so the first line copies it
     * into the field for later use in setIndicator. Inflating with this as root attaches the
     * layout to this view, so the findViewById calls below search this view's own children.
     */
    public void initView(final Context mContext){
        this.mContext = mContext;
        homeClientFactory = new HNHomeClientFactory();
        view = LayoutInflater.from(this.mContext).inflate(R.layout.layout_estate_recommend, this);

        mEstateHotRecycler = view.findViewById(R.id.recycler_estate_hot);
        // Turned off so the grid lets the enclosing scrolling parent handle scrolling.
        mEstateHotRecycler.setNestedScrollingEnabled(false);
        mEstateHotRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        mEstateHotAdapter = new EstateHotAdapter(mContext);
        mEstateHotRecycler.setAdapter(mEstateHotAdapter);
        // The adapter reports a position only; the URL is read from mEstateHotList, which is the
        // list last passed to the adapter's refresh.
        mEstateHotAdapter.setOnClickEstateRecommendListener((view, position) -> {
            if(mListener != null){
                mListener.onClickEstate(mEstateHotList.get(position).getUrl());
            }
        });
        mEstateHotNoDataTV = view.findViewById(R.id.tv_no_data);

        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        mViewMoreTV.setOnClickListener(view -> {
            if(mListener != null){
                if(TextUtils.isEmpty(moreUrl))
                    return;
                mListener.onClickMore(moreUrl);
            }
        });

        // The five shortcut tiles share one pattern: with a module listener set and a non-empty
        // moduleUrl, they append a fixed page path. For example, a moduleUrl of "base" makes this
        // tile report "base/sale.html".
        mResoldHouseLayout = view.findViewById(R.id.layout_resold_house);
        mResoldHouseLayout.setOnClickListener(view -> {
            if(mEstateModuleListener != null){
                if(TextUtils.isEmpty(moduleUrl))
                    return;
                mEstateModuleListener.onClickEstateModule(moduleUrl + "/sale.html");
            }
        });

        mRentHouseLayout = view.findViewById(R.id.layout_rent_house);
        mRentHouseLayout.setOnClickListener(view -> {
            if(mEstateModuleListener != null){
                if(TextUtils.isEmpty(moduleUrl))
                    return;
                mEstateModuleListener.onClickEstateModule(moduleUrl + "/zu.html");
            }
        });

        mNewHouseLayout = view.findViewById(R.id.layout_new_house);
        mNewHouseLayout.setOnClickListener(view -> {
            if(mEstateModuleListener != null){
                if(TextUtils.isEmpty(moduleUrl))
                    return;
                mEstateModuleListener.onClickEstateModule(moduleUrl + "/loupan.html");
            }
        });

        mHouseInfosLayout = view.findViewById(R.id.layout_house_infos);
        mHouseInfosLayout.setOnClickListener(view -> {
            if(mEstateModuleListener != null){
                if(TextUtils.isEmpty(moduleUrl))
                    return;
                mEstateModuleListener.onClickEstateModule(moduleUrl + "/news.html");
            }
        });

        mManagerLayout = view.findViewById(R.id.layout_manager);
        mManagerLayout.setOnClickListener(view -> {
            if(mEstateModuleListener != null){
                if(TextUtils.isEmpty(moduleUrl))
                    return;
                mEstateModuleListener.onClickEstateModule(moduleUrl + "/broker.html");
            }
        });

        mHouseMapTV = view.findViewById(R.id.tv_house_map);
        // Unlike the tiles, the map link goes to the recommend listener's onClickMapHouse, though
        // it is built from moduleUrl.
        mHouseMapTV.setOnClickListener(view -> {
            if(mListener != null){
                if(TextUtils.isEmpty(moduleUrl))
                    return;
                mListener.onClickMapHouse(moduleUrl + "/map-loupan.html");
            }
        });

        mEstatePager = view.findViewById(R.id.pager_estate);
        mEstatePagerAdapter = new EstatePagerAdapter();
        mEstatePager.setAdapter(mEstatePagerAdapter);
        mEstatePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Measures the newly selected page so the auto-fit pager takes that page's height;
                // this depends on mEstatePageList matching the adapter's page order.
                mEstatePager.measureCurrentView(position, mEstatePageList.get(position).getView());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mEstateTabLayout = view.findViewById(R.id.tabLayout_estate);
        // Linked after the adapter is set, so the tabs follow the pager's pages and selecting a
        // tab switches pages.
        mEstateTabLayout.setupWithViewPager(mEstatePager);

        mEstateHotLayout = view.findViewById(R.id.layout_hot_estate);
        mEstatePagerLayout = view.findViewById(R.id.layout_estate_pager);
    }

    /**
     * Sets one address for both the view-more link and the shortcut tiles; until it is called with
     * a non-empty value, those clicks are ignored.
     */
    public void refreshUrl(String moreUrl){
        this.moreUrl = moreUrl;
        this.moduleUrl = moreUrl;
    }

    /**
     * Loads the hot estate grid. The list keeps the tiles shown until a non-empty reply replaces
     * it. On failure or an empty reply the grid is hidden and the no-data text is shown instead.
     * The video, panorama and sand table counts become flags that are true when non-zero.
     */
    public void refreshEstateHotData(int cityId){
        // Passes cityId with an anonymous callback; each outcome changes only the grid and its
        // no-data text.
        homeClientFactory.getEstateHotList(cityId,new HNCallback<List<EstateHotResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mEstateHotRecycler.setVisibility(GONE);
                mEstateHotNoDataTV.setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(List<EstateHotResp> respList) {
                if(respList.isEmpty()){
                    mEstateHotRecycler.setVisibility(GONE);
                    mEstateHotNoDataTV.setVisibility(VISIBLE);
                }else {
                    mEstateHotRecycler.setVisibility(VISIBLE);
                    mEstateHotNoDataTV.setVisibility(GONE);
                    mEstateHotList.clear();
                    EstateHotInfo estateHotInfo;
                    for (EstateHotResp estateHotResp : respList) {
                        // Argument order here must match the EstateHotInfo constructor's
                        // parameters, since most are positional values of similar kinds.
                        estateHotInfo = new EstateHotInfo(estateHotResp.getTitle(),
                                estateHotResp.getHotShowUrl(), estateHotResp.getArea(),
                                estateHotResp.getPrice(), estateHotResp.getPhone(),
                                estateHotResp.getSaleState(), estateHotResp.getVideo() != 0,
                                estateHotResp.getFullView() != 0, estateHotResp.getSandTable() != 0, estateHotResp.getUrl());
                        mEstateHotList.add(estateHotInfo);
                    }
                    mEstateHotAdapter.refresh(mEstateHotList);
                }
            }
        });
    }

    /**
     * Relies on estateRecommendBuildingPresenter, so initEstateRecommendPagerView must have run
     * before this is called.
     */
    private void refreshRecommendBuildingData(int cityId){
        homeClientFactory.getEstateRecommendList(cityId, new HNCallback<List<EstateRecommendResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                // Null tells the presenter there is nothing to show; the cached list is left as it
                // was.
                estateRecommendBuildingPresenter.refreshBuildingRecommend(null);
            }

            @Override
            public void onSuccess(List<EstateRecommendResp> list) {
                if(list.isEmpty()){
                    estateRecommendBuildingPresenter.refreshBuildingRecommend(null);
                }else {
                    mRecommendBuildingList.clear();
                    EstateRecommendBuildingInfo recommendBuildingInfo;
                    for (EstateRecommendResp estateRecommendResp : list) {
                        recommendBuildingInfo = new EstateRecommendBuildingInfo(estateRecommendResp.getTitle(), estateRecommendResp.getRecommendShowUrl(),
                                estateRecommendResp.getArea(), estateRecommendResp.getUnitPrice(), estateRecommendResp.getSaleState(),
                                estateRecommendResp.getVideo() != 0, estateRecommendResp.getFullView() != 0,
                                estateRecommendResp.getSandTable() != 0, estateRecommendResp.getAddress(), estateRecommendResp.getDistance(),
                                estateRecommendResp.getPhone(), estateRecommendResp.getUrl());
                        mRecommendBuildingList.add(recommendBuildingInfo);
                    }
                    // Passes the same list instance that resetPageView gave the presenter when the
                    // page view was built.
                    estateRecommendBuildingPresenter.refreshBuildingRecommend(mRecommendBuildingList);
                }
            }
        });
    }

    /**
     * Same flow as refreshRecommendBuildingData, using estateResoldPresenter, which must already
     * exist.
     */
    private void refreshResoldData(int cityId){
        homeClientFactory.getEstateResoldList(cityId, new HNCallback<List<EstateResoldResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                estateResoldPresenter.refreshResold(null);
            }

            @Override
            public void onSuccess(List<EstateResoldResp> list) {
                if(list.isEmpty()){
                    estateResoldPresenter.refreshResold(null);
                }else {
                    mResoldList.clear();
                    EstateResoldInfo estateResoldInfo;
                    for(EstateResoldResp resoldResp : list){
                        // Resold items carry the panorama and video flags, derived from non-zero
                        // counts like the other types, but no phone or sand table flag.
                        estateResoldInfo = new EstateResoldInfo(resoldResp.getTitle(), resoldResp.getResoldShowUrl(),
                                resoldResp.getArea(), resoldResp.getRoom(), resoldResp.getTotalPrice(), resoldResp.getAveragePrice(),
                                resoldResp.getCommunity(),
                                resoldResp.getFullView() != 0,
                                resoldResp.getVideo() != 0,
                                resoldResp.getUrl());
                        mResoldList.add(estateResoldInfo);
                    }
                    estateResoldPresenter.refreshResold(mResoldList);
                }
            }
        });
    }

    /**
     * Same flow again for rentals, using estateRentPresenter; rental items get no feature flags,
     * only text values and a distance.
     */
    private void refreshRentData(int cityId){
        homeClientFactory.getEstateRentList(cityId, new HNCallback<List<EstateRentResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                estateRentPresenter.refreshRent(null);
            }

            @Override
            public void onSuccess(List<EstateRentResp> list) {
                if(list.isEmpty()){
                    estateRentPresenter.refreshRent(null);
                }else {
                    mRentList.clear();
                    EstateRentInfo estateRentInfo;
                    for (EstateRentResp rentResp : list) {
                        estateRentInfo = new EstateRentInfo(
                                rentResp.getTitle(),
                                rentResp.getEstateShowUrl(),
                                rentResp.getUnitPrice(),
                                rentResp.getArea(),
                                rentResp.getRentType(),
                                rentResp.getRoom(),
                                rentResp.getDistance(),
                                rentResp.getCommunity(),
                                rentResp.getUrl()
                        );
                        mRentList.add(estateRentInfo);
                    }
                    estateRentPresenter.refreshRent(mRentList);
                }
            }
        });
    }

    /**
     * Must run before refreshEstatePagerData, because the fetch callbacks call these presenters.
     * It sets each presenter's click handler to forward URLs, or a phone number for recommended
     * buildings, to mListener, then builds the pager pages. Calling it again replaces the
     * presenters and rebuilds every page.
     */
    public void initEstateRecommendPagerView(Activity mActivity){
        estateRecommendBuildingPresenter = new EstateRecommendBuildingPresenter(mActivity);
        estateRecommendBuildingPresenter.setOnClickRecommendBuildingListener(new EstateRecommendBuildingPresenter.OnClickRecommendBuildingListener() {
            @Override
            public void onClickRecommendBuilding(EstateRecommendBuildingInfo buildingInfo) {
                if(mListener != null){
                    mListener.onClickEstate(buildingInfo.getUrl());
                }
            }

            @Override
            public void onCallPhone(String phoneNumber) {
                if(mListener != null){
                    mListener.onCallRecommendBuildingPhone(phoneNumber);
                }
            }
        });

        estateResoldPresenter = new EstateResoldPresenter(mActivity);
        // Resold and rent clicks both use onClickEstate, the same callback as hot and recommended
        // estates, so the listener cannot tell which list a URL came from.
        estateResoldPresenter.setOnClickResoldListener(resoldInfo -> {
            if(mListener != null){
                mListener.onClickEstate(resoldInfo.getUrl());
            }
        });

        estateRentPresenter = new EstateRentPresenter(mActivity);
        estateRentPresenter.setOnClickRentListener(rentInfo -> {
            if(mListener != null){
                mListener.onClickEstate(rentInfo.getUrl());
            }
        });
        resetPageView();
    }

    /**
     * Page views are built from the current cached lists, which are empty on first use until a
     * fetch fills them. The fixed order is recommended, resold, rent, giving pages 0, 1 and 2; the
     * tab titles and onPageSelected depend on that order.
     */
    private void resetPageView(){
        mEstatePageList.clear();

        View recommendBuildingView = estateRecommendBuildingPresenter.getBuildingRecommendView(mRecommendBuildingList);
        mEstatePageList.add(new PageView(RECOMMEND_BUILDING, recommendBuildingView));

        View resoldView = estateResoldPresenter.getResoldView(mResoldList);
        mEstatePageList.add(new PageView(ESTATE_RESOLD, resoldView));

        View rentView = estateRentPresenter.getRentView(mRentList);
        mEstatePageList.add(new PageView(ESTATE_RENT, rentView));

        mEstatePagerAdapter.refresh(mEstatePageList);
        // Runs after the adapter refresh so the tab strip holds this round's tabs before margins
        // are applied.
        setIndicator(mEstateTabLayout, 0, 24);

        // Sizes the pager to the first page on build; later page changes are measured in
        // onPageSelected.
        mEstatePager.measureCurrentView(0, mEstatePageList.get(0).getView());
    }



    /**
     * Starts three independent requests in turn. Their callbacks may finish in any order, and each
     * updates only its own presenter, so one failure does not affect the other two pages.
     */
    public void refreshEstatePagerData(int cityId){
        refreshRecommendBuildingData(cityId);
        refreshRentData(cityId);
        refreshResoldData(cityId);
    }

    public void setOnClickEstateRecommendListener(OnClickEstateRecommendListener listener){
        mListener = listener;
    }

    public void setOnClickEstateModuleListener(OnClickEstateModuleListener listener){
        mEstateModuleListener = listener;
    }

    public interface OnClickEstateRecommendListener{
        void onClickEstate(String url);
        void onClickMore(String url);//点击更多
        void onClickMapHouse(String url);//地图看房
        void onCallRecommendBuildingPhone(String phoneNumber);
    }

    public interface OnClickEstateModuleListener{
        void onClickEstateModule(String url);
    }

    @Override
    public  String  moduleCode(){
        return "house";
    }
}
