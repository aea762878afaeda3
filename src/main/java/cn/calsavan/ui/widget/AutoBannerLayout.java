/*
 * Shows a rotating banner of ad pages in a ViewPager with a TabLayout indicator, and loops without
 * a visible seam. The pager holds N real pages framed by a copy of the last page at position 0 and
 * a copy of the first page at position N+1. Page-change callbacks jump from a copy to its real
 * twin without animation. A self-reposting task on a shared Handler advances the page every two
 * seconds; a touch pauses it and a delayed idle check resumes it. Data comes in through
 * refreshBannerWithFresh, which also rewrites the Realm cache, or through refreshBannerWithCache,
 * and both rebuild the pages, then the tabs, then the tab spacing, in that order.
 */
package cn.calsavan.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.calsavan.function.util.DensityUtil;
import cn.calsavan.nativeui.banner.BannerScroller;
import cn.calsavan.nativeui.realm.HomeAdv;
import cn.calsavan.nativeui.realm.RealmUtils;
import cn.calsavan.nativeui.server.resp.AdvResp;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.HomeBannerPresenter;
import cn.calsavan.ui.home.adapter.BannerPagerAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动滚动的banner View
 * ViewPager 轮播，无缝实现
 */
public class AutoBannerLayout extends FrameLayout {

    /**
     * Static, so every instance of this layout posts its tasks to the same Handler;
     * getBannerHandler hands out this same instance.
     */
    private static Handler mBannerHandler = new Handler();
    /**
     * Pause between auto-slide steps, and also the wait after a touch before the idle check runs,
     * in milliseconds.
     */
    private final long DELAY_DURATION = 2000;
    /**
     * Page-change animation length in milliseconds, given to the BannerScroller installed in
     * initView.
     */
    private final int ADV_SCROLL_DURATION = 800;
    private Context context;
    private ViewPager mBannerPager;
    private BannerPagerAdapter mBannerPagerAdapter;
    private TabLayout mBannerTabLayout;
    private TabLayout.OnTabSelectedListener mTabSelectedListener;
    private long mBannerIdleTime;
    /**
     * Pager position of the page on screen. It starts at 1, the first real page, because position
     * 0 holds the copy of the last page; onPageSelected and the auto-slide task keep it updated.
     */
    private int mCurrentPosition = 1;
    /**
     * Number of real pages N, set by refreshAdvPageData; the adapter holds N+2 pages.
     */
    private int mBannerCount;
    /**
     * mIsSlideShow is true only when there are two or more pages; mIsUserTouchAdv is set by any
     * touch and cleared by the idle check.
     */
    private boolean mIsSlideShow = false, mIsUserTouchAdv = false;
    private List<AdvResp> mBannerList = new ArrayList();
    private OnClickBannerListener mListener;

    /**
     * 自动轮播
     */
    private Runnable mAdvAutoSlideShowTask = new Runnable() {
        @Override
        public void run() {
            if(mBannerHandler == null) return;
            // Returning without reposting ends the chain, so only mAdvUserTouchCheckTask or
            // autoSlideShow can start it again.
            if(mIsUserTouchAdv) return;
            // With fewer than two pages, or before any data, the chain also stops here, so
            // autoSlideShow only has a lasting effect after a refresh with two or more items.
            if(!mIsSlideShow) return;

            // Steps forward and wraps after the copy of the first page. With N=3 the steps are
            // 1→2, 2→3, 3→4 (the copy, animated), then 4→(4%4)+1=1.
            mCurrentPosition = (mCurrentPosition % (mBannerCount + 1)) + 1;
            // Reaching 1 here means the pager still stood on the copy of the first page. The jump
            // is instant so the wrap is not seen, and the task reposts with no delay so the
            // animated step to 2 follows at once.
            if (mCurrentPosition == 1) {
                mBannerPager.setCurrentItem(mCurrentPosition, false);
                mBannerHandler.post(this);
            } else {
                mBannerPager.setCurrentItem(mCurrentPosition, true);
                mBannerHandler.postDelayed(this, DELAY_DURATION);
            }
        }
    };

    /**
     * 用户触摸ViewPager后暂停自动轮播，空闲一段时间后恢复
     */
    private Runnable mAdvUserTouchCheckTask = new Runnable() {
        @Override
        public void run() {
            if(mBannerHandler == null) return;

            // Time since the last touch minus the two-second delay. The check is scheduled 2000 ms
            // after that touch, so this value is normally a few milliseconds. A value outside [0,
            // 1000) leaves auto-slide paused until the next touch.
            long recycledTime = System.currentTimeMillis() - mBannerIdleTime - DELAY_DURATION;
            if (recycledTime < 1000 && recycledTime >= 0) {
                mIsUserTouchAdv = false;
                // Restarts the auto-slide chain that stopped while mIsUserTouchAdv was set.
                mBannerHandler.post(mAdvAutoSlideShowTask);
            }
        }
    };

    public AutoBannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public AutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_auto_banner, this);
        mBannerPager = rootView.findViewById(R.id.pager_banner);
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        try {
            // Uses reflection to replace ViewPager's private mScroller with a BannerScroller, so
            // animated page changes take ADV_SCROLL_DURATION. If the field is missing or not
            // accessible, the stack trace is printed and the default scroller stays.
            Field mScroll = mBannerPager.getClass().getDeclaredField("mScroller");
            mScroll.setAccessible(true);
            BannerScroller scroller = new BannerScroller(getContext());
            scroller.setScrollDuration(ADV_SCROLL_DURATION);
            mScroll.set(mBannerPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentPosition in step with both swipes and setCurrentItem calls, so the
                // next auto-slide step starts from where the user left the pager.
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When a drag starts on a copy page, or motion settles on one, the pager jumps
                // without animation to the real page that copy mirrors. With N=3, position 4
                // becomes 1 and position 0 becomes 3, so swiping loops in both directions.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (mCurrentPosition == mBannerCount + 1) { // last->first
                            mBannerPager.setCurrentItem(1, false);
                        } else if (mCurrentPosition == 0) { // first->last
                            mBannerPager.setCurrentItem(mBannerCount, false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (mCurrentPosition == mBannerCount + 1) { // last->first
                            mBannerPager.setCurrentItem(1, false);
                        } else if (mCurrentPosition == 0) { // first->last
                            mBannerPager.setCurrentItem(mBannerCount, false);
                        }
                        break;
                }
            }
        });
        mBannerPager.setOnClickListener(v -> {
            //由refreshAdvPageData实现，为了获取，referAdvUrl, link
        });
        // Every touch event reschedules the idle check two seconds out, so the check fires only
        // after touches stop. Returning false leaves the event to the pager, so swipes still work.
        mBannerPager.setOnTouchListener((view, motionEvent) -> {
            if(mBannerHandler == null) return false;

            mIsUserTouchAdv = true;
            mBannerHandler.removeCallbacks(mAdvUserTouchCheckTask);
            mBannerIdleTime = System.currentTimeMillis();
            mBannerHandler.postDelayed(mAdvUserTouchCheckTask, DELAY_DURATION);
            return false;
        });
        mBannerTabLayout = rootView.findViewById(R.id.banner_tabLayout);
        // Tabs follow the pager adapter, one per page including the two copies; initTabLayout
        // depends on that tab count.
        mBannerTabLayout.setupWithViewPager(mBannerPager);
    }

    /**
     * 获取handler
     */
    public Handler getBannerHandler(){
        return mBannerHandler;
    }

    /**
     * 自动轮播
     */
    public void autoSlideShow() {
        // The first step runs after two seconds, and the chain goes on only while mIsSlideShow is
        // true and no touch pause is active.
        mBannerHandler.postDelayed(mAdvAutoSlideShowTask, DELAY_DURATION);
    }

    /**
     * 用新数据刷新banner，并写入缓存
     */
    public void refreshBannerWithFresh(List<AdvResp> advInfos) {

        // An empty list hides the whole banner and leaves the cache and the current pages as they
        // were.
        if (advInfos.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        mBannerList.clear();
        mBannerList.addAll(advInfos);

        //刷新banner数据-缓存
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletes every cached HomeAdv before storing each entry's ad url and link, so the
                // cache ends up holding exactly this list.
                realm.delete(HomeAdv.class);
                for (AdvResp advInfo : mBannerList) {
                    realm.copyToRealm(new HomeAdv(advInfo.getAdvUrl(), advInfo.getLink()));
                }
            }
        });
        //刷新banner数据-ui
        mBannerTabLayout.removeAllTabs();
        // Runs after the old tabs are cleared. The new adapter brings new tabs, initTabLayout then
        // adds the custom views and the listener, and setIndicator spaces the resulting tab views
        // 4 dp on each side.
        refreshAdvPageData(mBannerList);
        initTabLayout(mBannerTabLayout, mBannerPagerAdapter);
        setIndicator(mBannerTabLayout, 4, 4);
    }

    /**
     * 仅刷新UI
     */
    public void refreshBannerWithCache(RealmResults<HomeAdv> homeAdvs) {

        // Same UI path as refreshBannerWithFresh, but the data comes from the cache and nothing is
        // written back.
        if(homeAdvs.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }

        mBannerList.clear();
        for(HomeAdv homeAdv : homeAdvs) {
            // Rewraps each cached url and link as an AdvResp so both refresh paths give
            // refreshAdvPageData the same type.
            mBannerList.add(new AdvResp(homeAdv.getAdvUrl(), homeAdv.getLink()));
        }
        mBannerTabLayout.removeAllTabs();
        refreshAdvPageData(mBannerList);
        initTabLayout(mBannerTabLayout, mBannerPagerAdapter);
        setIndicator(mBannerTabLayout, 4, 4);
    }

    public interface OnClickBannerListener {
        void onClickBanner(String url);
    }

    /**
     * 设置监听
     */
    public void setOnClickBannerListener(OnClickBannerListener l) {
        mListener = l;
    }

    /**
     * 适用各种banner的刷新
     */
    private void refreshAdvPageData(List<AdvResp> advInfos) {
        // An earlier empty list may have hidden the banner.
        setVisibility(View.VISIBLE);
        List<View> views = new ArrayList<>();
        int i = 0;
        for (; i < advInfos.size(); i++) {
            // Position i+1 is the pager position of this page, since position 0 holds the copy of
            // the last page; the click callback forwards the url only when a listener is set.
            HomeBannerPresenter homeBannerPresenter = new HomeBannerPresenter(context, advInfos.get(i), i + 1);
            homeBannerPresenter.setOnClickAdvListener(url -> {
                if (mListener != null) {
                    mListener.onClickBanner(url);
                }
            });
            views.add(homeBannerPresenter.getView());
        }

        // N is counted before the two copies are added.
        mBannerCount = views.size();

        // With one item there is nothing to rotate, so auto-slide and the tabs are turned off;
        // more items turn them on again.
        if (mBannerCount <= 1) {
            mIsSlideShow = false;
            mBannerTabLayout.setVisibility(View.GONE);
        } else {
            mIsSlideShow = true;
            mBannerTabLayout.setVisibility(View.VISIBLE);
        }
        // The copies are built as separate views, since an Android View can have only one parent.
        // The pages become [last', 1..N, first'], or [a', a, a'] with a single item.
        HomeBannerPresenter firstBannerPresenter = new HomeBannerPresenter(context, advInfos.get(0), 0);
        HomeBannerPresenter lastBannerPresenter = new HomeBannerPresenter(context, advInfos.get(advInfos.size() - 1), advInfos.size() + 1);
        View firstView = firstBannerPresenter.getView();
        View lastView = lastBannerPresenter.getView();
        views.add(0, lastView);
        views.add(firstView);
        // The listener of an earlier list counts that list's tabs, so it goes before the new pages
        // rebuild and select the tabs; initTabLayout adds this list's one.
        mBannerTabLayout.removeOnTabSelectedListener(mTabSelectedListener);
        mBannerPagerAdapter = null;
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        // Hands the N+2 views to the fresh adapter.
        mBannerPagerAdapter.refresh(views);
    }

    /**
     * 为TabLayout添加自定义View要在setUpWithViewPager之后
     */
    private void initTabLayout(TabLayout tabLayout, PagerAdapter pagerAdapter) {

        // count is N+2, and the loop expects the TabLayout to hold that many tabs. The two end
        // tabs stand for the copies and get no custom view. Tab 1 is selected and checked to match
        // the starting mCurrentPosition.
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = View.inflate(context, R.layout.view_tab_home_adv, null);
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (i == 0 || i == count - 1) {
                tabAt.setCustomView(null);
            } else {
                tabAt.setCustomView(v);
            }
            if (i == 1) {
                tabAt.select();
                refreshTabCheck(v, true);
            }
        }
        mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                // While the pager sits on a copy, the indicator checks the real tab that copy
                // mirrors. With N=3 and count=5, position 4 checks tab 1 and position 0 checks tab
                // 3.
                int selectedTabPosition = tabLayout.getSelectedTabPosition();
                if (selectedTabPosition == count - 1) {
                    customView = tabLayout.getTabAt(1).getCustomView();
                } else if (selectedTabPosition == 0) {
                    customView = tabLayout.getTabAt(count - 2).getCustomView();
                }
                if (customView == null) return;
                refreshTabCheck(customView, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Copy tabs have no custom view, so unselecting one changes nothing; a real tab's
                // check is cleared when that tab is itself unselected.
                View customView = tab.getCustomView();
                if (customView == null) return;
                refreshTabCheck(customView, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(mTabSelectedListener);
    }

    /**
     * mTabLayout左右间隔
     */
    private void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Reads TabLayout's private tab strip so every tab gets equal weight, zero padding and
            // the given dp margins. Without it the tabs keep their own spacing.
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

        // Each tab view, the copy tabs included, gets width 0 and weight 1 so all N+2 split the
        // strip equally, with the dp margins converted to pixels through DensityUtil.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            int left = DensityUtil.dip2px(context, leftDip);
            int right = DensityUtil.dip2px(context, rightDip);

            View child = llTab.getChildAt(i);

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
     * 刷新tab的选择状态
     */
    private void refreshTabCheck(View view, boolean isChecked) {
        // Looks up the tab_home RadioButton on each call; the holder is not kept.
        HomeTabViewHolder homeTabViewHolder = new HomeTabViewHolder(view);
        homeTabViewHolder.mTabRB.setChecked(isChecked);
    }

    class HomeTabViewHolder {

        private RadioButton mTabRB;

        HomeTabViewHolder(View v) {
            mTabRB = v.findViewById(R.id.tab_home);
        }

    }

}
