/*
 * Builds a home-screen module with three sections: a four-page swipeable pager of job listings
 * with tabs, a newest-enterprise list and a career-news list. Construction inflates the layout and
 * wires the click handlers. initJobApplyPagerView then creates the four page presenters and builds
 * the pager pages, and it must run before refreshJobApplyPagerData, because the pager refresh
 * callbacks call those presenters. Each refresh method fetches by city id through
 * HNHomeClientFactory, turns every response item into a model object kept in a field list, and
 * hands that list to an adapter or presenter. Taps are forwarded as URLs to a single
 * OnClickJobApplyListener; most URLs are the module URL with a fixed path appended.
 */
package cn.calsavan.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsavan.function.util.ResourceUtils;
import cn.calsavan.model.CareerNews;
import cn.calsavan.model.JobEnterpriseRecruit;
import cn.calsavan.model.NewestEnterprise;
import cn.calsavan.model.NewestResume;
import cn.calsavan.model.ShortJobInfo;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsavan.nativeui.server.client.HNHomeClientFactory;
import cn.calsavan.nativeui.server.resp.CareerNewsResp;
import cn.calsavan.nativeui.server.resp.EnterpriseRecruitResp;
import cn.calsavan.nativeui.server.resp.NewestEnterpriseResp;
import cn.calsavan.nativeui.server.resp.NewestResumeResp;
import cn.calsavan.nativeui.server.resp.ShortJobInfoResp;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.EnterpriseRecruitPresenter;
import cn.calsavan.ui.home.NewestResumePresenter;
import cn.calsavan.ui.home.ShortJobApplyPresenter;
import cn.calsavan.ui.home.ShortJobRecruitPresenter;
import cn.calsavan.ui.home.adapter.CareerNewsAdapter;
import cn.calsavan.ui.home.adapter.JobApplyPagerAdapter;
import cn.calsavan.ui.home.adapter.NewestEnterpriseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is private, so all state below is read and written only by the constructors,
 * initView, the refresh callbacks and the click handlers in this class.
 */
public class JobApplyLayout extends HomeModuleLayout {

    private final String TAG = JobApplyLayout.class.getSimpleName();

    /**
     * Tab titles for the four pager pages. resetPageView pairs each title with its page view, in
     * the order enterprise recruit, short recruit, short apply, newest resume.
     */
    private final String ENTERPRISE_RECRUIT = "企业招聘";

    private final String SHORT_RECRUIT = "一句话招聘";

    private final String SHORT_APPLY = "一句话求职";

    private final String NEWEST_RESUME = "最新简历";

    /**
     * Set by initView and used to inflate the layout, build the layout managers and dividers, and
     * construct the two list adapters.
     */
    private Context mContext;

    /**
     * The two no-data text views take the place of their recycler when a refresh fails or returns
     * nothing.
     */
    private TextView mNewestEnterpriseNoDataTV, mCareerNewsNoDataTV, mJobHuntingTV, mPeopleHuntingTV;

    /**
     * Its height is refitted through measureCurrentView, once for the first page when the pages
     * are built and again on every page selection.
     */
    private AutoFitHeightViewPager mJobApplyPager;

    private TabLayout mJobApplyTabLayout;

    private RecyclerView mNewestEnterpriseRecycler, mCareerNewsRecycler;

    /**
     * Null until setOnClickJobApplyListener is called. Every handler checks it first and ignores
     * the tap while it is null.
     */
    private OnClickJobApplyListener mListener;

    private TextView mViewMoreJobApplyTV, mViewMoreNewestEnterpriseTV, mViewMoreCareerNewsTV;

    private LinearLayout mJobApplyPagerLayout, mNewestEnterpriseLayout, mCareerNewsLayout;

    /**
     * These backing lists are created in each constructor and never reassigned. Refresh callbacks
     * clear and refill the same instances instead of replacing them.
     */
    private List<JobEnterpriseRecruit> mJobEnterpriseRecruitList;

    private List<ShortJobInfo> mShortJobRecruitList, mShortJobApplyList;

    private List<NewestResume> mNewestResumeList;

    /**
     * Holds exactly four PageView entries after resetPageView, and index n is the page the pager
     * shows at position n.
     */
    private List<PageView> mJobApplyPageList;

    /**
     * The click handlers look up rows by adapter position in this list and in mCareerNewsList.
     * Each list must therefore hold the same rows, in the same order, as its adapter was last
     * given.
     */
    private List<NewestEnterprise> mNewestEnterpriseList;

    private List<CareerNews> mCareerNewsList;

    /**
     * The four presenters stay null until initJobApplyPagerView creates them.
     */
    private EnterpriseRecruitPresenter enterpriseRecruitPresenter;

    private ShortJobRecruitPresenter shortJobRecruitPresenter;

    private ShortJobApplyPresenter shortJobApplyPresenter;

    private NewestResumePresenter newestResumePresenter;

    private JobApplyPagerAdapter mJobApplyPagerAdapter;

    private NewestEnterpriseAdapter mNewestEnterpriseAdapter;

    private CareerNewsAdapter mCareerNewsAdapter;

    /**
     * Created once in initView and used by every refresh method to issue the city-scoped requests.
     */
    private HNHomeClientFactory homeClientFactory;

    /**
     * Null until refreshModuleUrl is called. Handlers that build URLs from it do nothing while it
     * is null or empty.
     */
    private String moduleUrl;

    /**
     * Starts at 0 to match the first page and is updated in onPageSelected. The view-more handler
     * reads it to choose which listing URL to open.
     */
    private int mCurrentPos = 0;

    /**
     * All three constructors create the seven lists before initView, so the lists are non-null
     * before any listener, refresh or resetPageView can reach them.
     */
    public JobApplyLayout(Context context) {
        super(context);
        mJobEnterpriseRecruitList = new ArrayList<>();
        mShortJobRecruitList = new ArrayList<>();
        mShortJobApplyList = new ArrayList<>();
        mNewestResumeList = new ArrayList<>();
        mJobApplyPageList = new ArrayList<>();
        mNewestEnterpriseList = new ArrayList<>();
        mCareerNewsList = new ArrayList<>();
        initView(context);
    }

    public JobApplyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mJobEnterpriseRecruitList = new ArrayList<>();
        mShortJobRecruitList = new ArrayList<>();
        mShortJobApplyList = new ArrayList<>();
        mNewestResumeList = new ArrayList<>();
        mJobApplyPageList = new ArrayList<>();
        mNewestEnterpriseList = new ArrayList<>();
        mCareerNewsList = new ArrayList<>();
        initView(context);
    }

    public JobApplyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mJobEnterpriseRecruitList = new ArrayList<>();
        mShortJobRecruitList = new ArrayList<>();
        mShortJobApplyList = new ArrayList<>();
        mNewestResumeList = new ArrayList<>();
        mJobApplyPageList = new ArrayList<>();
        mNewestEnterpriseList = new ArrayList<>();
        mCareerNewsList = new ArrayList<>();
        initView(context);
    }

    /**
     * Public, so it can be called again after construction. Each call builds a new client factory
     * and inflates another copy of the layout into this view.
     */
    public void initView(Context ctx) {
        this.mContext = ctx;

        homeClientFactory = new HNHomeClientFactory();

        // Passing this as the root attaches the inflated children to this layout and returns this
        // view, so the findViewById calls below search those new children.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_job_apply, this);

        mNewestEnterpriseNoDataTV = layout.findViewById(R.id.tv_no_data_newest_enterprise);
        mCareerNewsNoDataTV = layout.findViewById(R.id.tv_no_data_career_news);

        mJobHuntingTV = layout.findViewById(R.id.tv_job_hunting);
        // With a listener set and a module URL M, a tap delivers M + "/zhaopin.html". If either
        // guard fails, the tap is ignored.
        mJobHuntingTV.setOnClickListener((v)->{
            if (mListener == null) return;
            if (TextUtils.isEmpty(moduleUrl)) return;
            mListener.onClickJobHunting(moduleUrl + "/zhaopin.html");
        });

        mPeopleHuntingTV = layout.findViewById(R.id.tv_people_hunting);
        // Same guards as the job-hunting handler; with module URL M this delivers M +
        // "/resume.html".
        mPeopleHuntingTV.setOnClickListener((v)->{
            if (mListener == null) return;
            if (TextUtils.isEmpty(moduleUrl)) return;
            mListener.onClickPeopleHunting(moduleUrl + "/resume.html");
        });

        mJobApplyPager = layout.findViewById(R.id.pager_job_apply);
        mJobApplyPagerAdapter = new JobApplyPagerAdapter();
        mJobApplyPager.setAdapter(mJobApplyPagerAdapter);
        // Only page selection matters here; the scroll callbacks are left empty.
        mJobApplyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Recording the position first lets the view-more button follow the page on
                // screen. Swiping to the third tab, for example, sets mCurrentPos to 2.
                mCurrentPos = position;
                // Refits the pager height to the selected page's view. This needs
                // mJobApplyPageList to hold an entry for every position the adapter reports.
                mJobApplyPager.measureCurrentView(position, mJobApplyPageList.get(position).getView());
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        mJobApplyTabLayout = layout.findViewById(R.id.tabLayout_job_apply);
        // Passing true for autoRefresh rebuilds the tabs whenever the pager adapter's contents
        // change, so resetPageView's later refresh produces the four tabs.
        mJobApplyTabLayout.setupWithViewPager(mJobApplyPager, true);

        mNewestEnterpriseRecycler = layout.findViewById(R.id.recycler_new_enterprise);
        // With nested scrolling off, the list does not take nested scroll gestures itself and
        // moves with its scrolling parent.
        mNewestEnterpriseRecycler.setNestedScrollingEnabled(false);
        mNewestEnterpriseRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The career-news list below builds a divider with the same settings, so both lists draw
        // identical dashed separators.
        HorizontalDividerItemDecoration newestEnterpriseDecor = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_f0f0f0), new float[]{10,8,10,8}).build();
        mNewestEnterpriseRecycler.addItemDecoration(newestEnterpriseDecor);
        mNewestEnterpriseAdapter = new NewestEnterpriseAdapter(mContext);
        mNewestEnterpriseRecycler.setAdapter(mNewestEnterpriseAdapter);
        // pos indexes mNewestEnterpriseList, which refreshNewEnterpriseData refills in the same
        // pass that refreshes the adapter, keeping the two aligned.
        mNewestEnterpriseAdapter.setOnClickNewestEnterpriseListener((v, pos) -> {
            if (mListener == null) return;
            mListener.onClickNewestEnterprise(mNewestEnterpriseList.get(pos).getUrl());
        });

        mCareerNewsRecycler = layout.findViewById(R.id.recycler_career_news);
        mCareerNewsRecycler.setNestedScrollingEnabled(false);
        mCareerNewsRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        HorizontalDividerItemDecoration careerNewsDecor = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_f0f0f0), new float[]{10,8,10,8}).build();
        mCareerNewsRecycler.addItemDecoration(careerNewsDecor);
        mCareerNewsAdapter = new CareerNewsAdapter(mContext);
        mCareerNewsRecycler.setAdapter(mCareerNewsAdapter);
        // pos indexes mCareerNewsList, which refreshCareerNewsData keeps aligned with the adapter
        // in the same way.
        mCareerNewsAdapter.setOnClickCareerNewsListener((v, pos) -> {
            if (mListener == null) return;
            mListener.onClickCareerNews(mCareerNewsList.get(pos).getUrl());
        });

        mViewMoreJobApplyTV = layout.findViewById(R.id.tv_view_more_job_apply);
        // Each case must match the page order set in resetPageView. With module URL M, position 1
        // sends M + "/sentence.html?type=0" and position 2 sends M + "/sentence.html?type=1". A
        // position outside 0 to 3 matches no case, and the tap is ignored.
        mViewMoreJobApplyTV.setOnClickListener((v) -> {
            switch (mCurrentPos) {
                case 0:
                    if (mListener == null) return;
                    if (TextUtils.isEmpty(moduleUrl)) return;
                    mListener.onClickMore(moduleUrl + "/zhaopin.html");
                    break;
                case 1:
                    if (mListener == null) return;
                    if (TextUtils.isEmpty(moduleUrl)) return;
                    mListener.onClickMore(moduleUrl + "/sentence.html?type=0");
                    break;
                case 2:
                    if (mListener == null) return;
                    if (TextUtils.isEmpty(moduleUrl)) return;
                    mListener.onClickMore(moduleUrl + "/sentence.html?type=1");
                    break;
                case 3:
                    if (mListener == null) return;
                    if (TextUtils.isEmpty(moduleUrl)) return;
                    mListener.onClickMore(moduleUrl + "/resume.html");
                    break;
            }
        });

        mViewMoreNewestEnterpriseTV = layout.findViewById(R.id.tv_view_more_newest_enterprise);
        // With module URL M, this sends M + "/company.html" to onClickMore.
        mViewMoreNewestEnterpriseTV.setOnClickListener((v) -> {
            if (mListener == null) return;
            if (TextUtils.isEmpty(moduleUrl)) return;
            mListener.onClickMore(moduleUrl + "/company.html");
        });

        mViewMoreCareerNewsTV = layout.findViewById(R.id.tv_view_more_career_news);
        // With module URL M, this sends M + "/news.html" to onClickMore.
        mViewMoreCareerNewsTV.setOnClickListener((v) -> {
            if (mListener == null) return;
            if (TextUtils.isEmpty(moduleUrl)) return;
            mListener.onClickMore(moduleUrl + "/news.html");
        });

        mJobApplyPagerLayout = layout.findViewById(R.id.layout_job_apply_pager);
        mNewestEnterpriseLayout = layout.findViewById(R.id.layout_newest_enterprise);
        mCareerNewsLayout = layout.findViewById(R.id.layout_career_news);
    }

    /**
     * The value is stored as given. Handlers read it at tap time, so a later call changes the
     * targets of all following taps.
     */
    public void refreshModuleUrl(String url) {
        moduleUrl = url;
    }

    /**
     * The list keeps the rows shown until the reply. If the request fails or returns an empty
     * list, the no-data text replaces the list. Only a non-empty response shows the recycler and
     * replaces the list and the adapter's rows.
     */
    public void refreshCareerNewsData(int cityId) {
        // data is used without a null check, so the client must pass a non-null list to onSuccess.
        homeClientFactory.getCareerNewsList(cityId, new HNCallback<List<CareerNewsResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                // On failure mCareerNewsList still holds the previous rows, but the recycler is
                // hidden, so none of them can be tapped.
                mCareerNewsRecycler.setVisibility(GONE);
                mCareerNewsNoDataTV.setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(List<CareerNewsResp> data) {
                if (data.isEmpty()) {
                    mCareerNewsRecycler.setVisibility(GONE);
                    mCareerNewsNoDataTV.setVisibility(VISIBLE);
                    return;
                }

                mCareerNewsRecycler.setVisibility(VISIBLE);
                mCareerNewsNoDataTV.setVisibility(GONE);
                // Clearing before the refill keeps the click handler's positions aligned with the
                // rows passed to refresh on the next line.
                mCareerNewsList.clear();
                for (CareerNewsResp resp: data) {
                    CareerNews entity = new CareerNews(
                            resp.getTitle(),
                            resp.getNewsShowUrl(),
                            resp.getType(),
                            resp.getPublishDate(),
                            resp.getViewNum(),
                            resp.getUrl()
                    );
                    mCareerNewsList.add(entity);
                }
                mCareerNewsAdapter.refresh(mCareerNewsList);
            }
        });
    }

    /**
     * This follows the same pattern as the career news refresh. Failure and empty responses show
     * the no-data text, and only a non-empty response replaces the list and fills the adapter.
     */
    public void refreshNewEnterpriseData(int cityId) {
        // Uses the same non-null data precondition as the career-news request.
        homeClientFactory.getNewestEnterpriseList(cityId, new HNCallback<List<NewestEnterpriseResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                mNewestEnterpriseRecycler.setVisibility(GONE);
                mNewestEnterpriseNoDataTV.setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(List<NewestEnterpriseResp> data) {
                if (data.isEmpty()) {
                    mNewestEnterpriseRecycler.setVisibility(GONE);
                    mNewestEnterpriseNoDataTV.setVisibility(VISIBLE);
                    return;
                }

                mNewestEnterpriseRecycler.setVisibility(VISIBLE);
                mNewestEnterpriseNoDataTV.setVisibility(GONE);
                // Clearing before the refill keeps positions in the enterprise click handler
                // aligned with the rows given to the adapter.
                mNewestEnterpriseList.clear();
                for (NewestEnterpriseResp resp: data) {
                    NewestEnterprise entity = new NewestEnterprise(
                            resp.getEnterpriseName(),
                            resp.getLogoUrl(),
                            resp.getEmployees(),
                            resp.getEnterpriseType(),
                            resp.getEnterpriseIndustry(),
                            resp.getJobNum(),
                            resp.getUrl()
                    );
                    mNewestEnterpriseList.add(entity);
                }
                mNewestEnterpriseAdapter.refresh(mNewestEnterpriseList);
            }
        });
    }

    /**
     * 企业招聘数据刷新
     * @param cityId
     */
    private void refreshEnterpriseRecruitData(int cityId) {
        // Precondition: initJobApplyPagerView has run, because both callbacks call
        // enterpriseRecruitPresenter.
        homeClientFactory.getEnterpriseRecruitList(cityId, new HNCallback<List<EnterpriseRecruitResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                // The presenter gets null rather than the list, and mJobEnterpriseRecruitList
                // keeps whatever rows it held before.
                enterpriseRecruitPresenter.refreshEnterpriseRecruit(null);
            }

            @Override
            public void onSuccess(List<EnterpriseRecruitResp> data) {
                // An empty response is treated the same as a failure: the presenter gets null, not
                // the old list.
                if (data.isEmpty()) {
                    enterpriseRecruitPresenter.refreshEnterpriseRecruit(null);
                    return;
                }

                mJobEnterpriseRecruitList.clear();
                for (EnterpriseRecruitResp resp: data) {
                    // Two arguments are derived flags. The first is true only when getTop()
                    // returns 0, so a top of 0 gives true and a top of 1 gives false. The second
                    // is true when getProperty() contains "u", so getProperty() must not return
                    // null.
                    JobEnterpriseRecruit entity = new JobEnterpriseRecruit(
                            resp.getTitle(),
                            resp.getSalary(),
                            resp.getPosition(),
                            resp.getWorkYears(),
                            resp.getEducation(),
                            resp.getTop() == 0,
                            resp.getProperty().contains("u"),
                            resp.getUrl()
                    );
                    mJobEnterpriseRecruitList.add(entity);
                }
                enterpriseRecruitPresenter.refreshEnterpriseRecruit(mJobEnterpriseRecruitList);
            }
        });
    }

    /**
     * 一句话招聘数据刷新
     * @param cityId
     */
    private void refreshShortJobRecruitData(int cityId) {
        // Calls the same client method as refreshShortJobApplyData but with false instead of true.
        // The two results go to separate lists and presenters.
        homeClientFactory.getShortJobApplyList(cityId, false, new HNCallback<List<ShortJobInfoResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                // Failure and an empty response both hand the presenter null, and
                // mShortJobRecruitList keeps its previous rows.
                shortJobRecruitPresenter.refreshShortJobRecruit(null);
            }

            @Override
            public void onSuccess(List<ShortJobInfoResp> data) {
                if (data.isEmpty()) {
                    shortJobRecruitPresenter.refreshShortJobRecruit(null);
                    return;
                }

                // The list is refilled in place, and then the same instance goes to the presenter.
                mShortJobRecruitList.clear();
                for (ShortJobInfoResp resp: data) {
                    ShortJobInfo entity = new ShortJobInfo(
                            resp.getTitle(),
                            resp.getContact(),
                            resp.getPhone(),
                            resp.getPublishDate(),
                            resp.getUrl()
                    );
                    mShortJobRecruitList.add(entity);
                }
                shortJobRecruitPresenter.refreshShortJobRecruit(mShortJobRecruitList);
            }
        });
    }

    /**
     * 一句话求职数据刷新
     * @param cityId
     */
    private void refreshShortJobApplyData(int cityId) {
        // The true flag is the only thing that separates this request from the short-recruit one;
        // the results fill mShortJobApplyList.
        homeClientFactory.getShortJobApplyList(cityId, true, new HNCallback<List<ShortJobInfoResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                // As with the other pager pages, failure and an empty response pass null, and the
                // stored list is left untouched.
                shortJobApplyPresenter.refreshShortJobApply(null);
            }

            @Override
            public void onSuccess(List<ShortJobInfoResp> data) {
                if (data.isEmpty()) {
                    shortJobApplyPresenter.refreshShortJobApply(null);
                    return;
                }

                mShortJobApplyList.clear();
                for (ShortJobInfoResp resp: data) {
                    ShortJobInfo entity = new ShortJobInfo(
                            resp.getTitle(),
                            resp.getContact(),
                            resp.getPhone(),
                            resp.getPublishDate(),
                            resp.getUrl()
                    );
                    mShortJobApplyList.add(entity);
                }
                shortJobApplyPresenter.refreshShortJobApply(mShortJobApplyList);
            }
        });
    }

    /**
     * 最新简历数据刷新
     * @param cityId
     */
    private void refreshNewestResumeData(int cityId) {
        // Precondition: newestResumePresenter exists, which means initJobApplyPagerView has run.
        homeClientFactory.getNewestResumeList(cityId, new HNCallback<List<NewestResumeResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                newestResumePresenter.refreshResume(null);
            }

            @Override
            public void onSuccess(List<NewestResumeResp> data) {
                if (data.isEmpty()) {
                    newestResumePresenter.refreshResume(null);
                    return;
                }

                mNewestResumeList.clear();
                for (NewestResumeResp resp: data) {
                    // getSex() equal to 1 selects the first label; every other value, including 0,
                    // selects the second.
                    NewestResume entity = new NewestResume(
                            resp.getPhotoUrl(),
                            resp.getName(),
                            resp.getExpectSalary(),
                            resp.getSex() == 1 ? "女" : "男",
                            resp.getAge(),
                            resp.getWorkYears(),
                            resp.getEducation(),
                            resp.getExpectPosition(),
                            resp.getExpectLocation(),
                            resp.getUrl()
                    );
                    mNewestResumeList.add(entity);
                }
                newestResumePresenter.refreshResume(mNewestResumeList);
            }
        });
    }

    /**
     * Starts four independent requests. Each callback updates only its own page through its
     * presenter, so a failure in one leaves the other three pages to update on their own.
     */
    public void refreshJobApplyPagerData(int cityId) {
        refreshEnterpriseRecruitData(cityId);
        refreshShortJobApplyData(cityId);
        refreshShortJobRecruitData(cityId);
        refreshNewestResumeData(cityId);
    }

    /**
     * The activity is passed to each presenter. Each click handler forwards the tapped item's URL
     * to onClickJobApply, so all four pages report taps through that single callback. Calling this
     * again replaces the presenters and rebuilds the pages.
     */
    public void initJobApplyPagerView(Activity ac) {
        enterpriseRecruitPresenter = new EnterpriseRecruitPresenter(ac);
        enterpriseRecruitPresenter.setOnClickEnterpriseRecruitListener((enterpriseRecruit) -> {
            if (mListener == null) return;
            mListener.onClickJobApply(enterpriseRecruit.getUrl());
        });

        shortJobRecruitPresenter = new ShortJobRecruitPresenter(ac);
        shortJobRecruitPresenter.setOnClickShortRecruitListener((shortRecruit) -> {
            if (mListener == null) return;
            mListener.onClickJobApply(shortRecruit.getUrl());
        });

        shortJobApplyPresenter = new ShortJobApplyPresenter(ac);
        shortJobApplyPresenter.setOnClickShortApplyListener((shortApply) -> {
            if (mListener == null) return;
            mListener.onClickJobApply(shortApply.getUrl());
        });

        newestResumePresenter = new NewestResumePresenter(ac);
        newestResumePresenter.setOnClickNewestResumeListener((newestResume) -> {
            if (mListener == null) return;
            mListener.onClickJobApply(newestResume.getUrl());
        });

        // Runs last, after all four presenters exist, because resetPageView asks each one for its
        // page view.
        resetPageView();
    }

    /**
     * Clearing first keeps the page list at exactly four entries on every call. On the first call
     * the backing lists are still empty, so each presenter builds its view from an empty list.
     */
    private void resetPageView() {
        mJobApplyPageList.clear();
        View enterpriseRecruitView = enterpriseRecruitPresenter.getEnterpriseRecruitView(mJobEnterpriseRecruitList);
        // This add order fixes the page indices: 0 enterprise recruit, 1 short recruit, 2 short
        // apply, 3 newest resume. The view-more switch relies on that order.
        mJobApplyPageList.add(new PageView(ENTERPRISE_RECRUIT, enterpriseRecruitView));
        View shortRecruitView = shortJobRecruitPresenter.getShortJobRecruitView(mShortJobRecruitList);
        mJobApplyPageList.add(new PageView(SHORT_RECRUIT, shortRecruitView));
        View shortApplyView = shortJobApplyPresenter.getShortJobApplyView(mShortJobApplyList);
        mJobApplyPageList.add(new PageView(SHORT_APPLY, shortApplyView));
        View newestResumeView = newestResumePresenter.getResumeView(mNewestResumeList);
        mJobApplyPageList.add(new PageView(NEWEST_RESUME, newestResumeView));
        // After this refresh the tab layout rebuilds its tabs, because it was set up with
        // autoRefresh.
        mJobApplyPagerAdapter.refresh(mJobApplyPageList);
        // Fits the pager height to the first page. Index 0 always exists here, since four pages
        // were just added.
        mJobApplyPager.measureCurrentView(0, mJobApplyPageList.get(0).getView());
    }

    /**
     * Replaces any earlier listener. Passing null makes every tap handler return early.
     */
    public void setOnClickJobApplyListener(OnClickJobApplyListener listener) {
        mListener = listener;
    }

    /**
     * Returns the fixed code "job" for this module.
     */
    @Override
    public String moduleCode() {
        return "job";
    }

    /**
     * Every callback receives a single URL. onClickJobHunting, onClickPeopleHunting and
     * onClickMore get the module URL plus a fixed path, while the other three get the URL stored
     * on the tapped item.
     */
    public interface OnClickJobApplyListener {
        void onClickJobHunting(String jobHuntingUrl);
        void onClickPeopleHunting(String peopleHuntingUrl);
        void onClickMore(String moreUrl);
        void onClickJobApply(String jobApplyUrl);
        void onClickNewestEnterprise(String newestEnterpriseUrl);
        void onClickCareerNews(String careerNewsUrl);
    }

}
