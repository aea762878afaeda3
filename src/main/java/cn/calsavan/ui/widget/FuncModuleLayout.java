package cn.calsavan.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.calsavan.function.util.DensityUtil;
import cn.calsavan.nativeui.banner.AutoMaxHeightViewPager;
import cn.calsavan.nativeui.realm.HomeFunc;
import cn.calsavan.nativeui.realm.RealmUtils;
import cn.calsavan.nativeui.server.resp.FuncResp;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.HomeFuncPresenter;
import cn.calsavan.ui.home.adapter.FuncPagerAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页宫格模块: the function grid of the home page, paged 10 to a page (5 columns by 2 rows,
 * one HomeFuncPresenter per page), with a dot per page under it. The dots are hidden when
 * everything fits on one page, and the whole module is hidden with one function or none.
 */
public class FuncModuleLayout extends LinearLayout {

    private static final int PAGE_FUNC_TOTAL_NUM = 10;

    private Context mContext;
    private AutoMaxHeightViewPager mFuncPager;
    private FuncPagerAdapter mFuncPagerAdapter;
    private TabLayout mFuncTabLayout;
    private List<FuncResp> mFuncList = new ArrayList<>();
    private OnClickModuleListener mListener;

    public FuncModuleLayout(Context context) {
        super(context);
        initView(context);
    }

    public FuncModuleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FuncModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_layout_func_module, this);
        mFuncPager = view.findViewById(R.id.home_pager_func);
        mFuncPagerAdapter = new FuncPagerAdapter();
        mFuncPager.setAdapter(mFuncPagerAdapter);
        mFuncTabLayout = view.findViewById(R.id.home_tabLayout_func);
        // One tab per page; the tabs only serve as the page dots.
        mFuncTabLayout.setupWithViewPager(mFuncPager);
        mFuncTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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

    /**
     * 根据本地缓存刷新宫格 (only the UI; the cache is what the last fresh list wrote).
     */
    public void refreshFuncInfosWithCache(RealmResults<HomeFunc> homeFuncs) {
        List<FuncResp> funcList = new ArrayList<>();
        for (HomeFunc item : homeFuncs) {
            funcList.add(new FuncResp(item.getFuncName(), item.getFuncIconUrl(), item.getFuncUrl()));
        }
        refreshFuncPages(funcList);
    }

    /**
     * 用新数据刷新宫格，并写入缓存
     */
    public void refreshFuncInfosWithFresh(List<FuncResp> funcRespList) {
        final List<FuncResp> freshList = new ArrayList<>(funcRespList);
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(HomeFunc.class);
                for (FuncResp item : freshList) {
                    realm.copyToRealm(new HomeFunc(item.getName(), item.getIconUrl(), item.getUrl()));
                }
            }
        });
        refreshFuncPages(freshList);
    }

    private void refreshFuncPages(List<FuncResp> funcList) {
        if (funcList.size() <= 1) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        mFuncList.clear();
        mFuncList.addAll(funcList);
        // A new adapter drops the old pages; the tabs are rebuilt from it by setupWithViewPager.
        mFuncTabLayout.removeAllTabs();
        mFuncPagerAdapter = new FuncPagerAdapter();
        mFuncPager.setAdapter(mFuncPagerAdapter);
        mFuncPagerAdapter.refresh(buildPages(mFuncList));
        initTabLayout();
        setIndicator(mFuncTabLayout, 4, 4);
        mFuncTabLayout.setVisibility(mFuncList.size() <= PAGE_FUNC_TOTAL_NUM ? View.GONE : View.VISIBLE);
    }

    /**
     * One grid page per PAGE_FUNC_TOTAL_NUM functions; the last page holds the rest. Each page
     * gets its own copy of its functions, so a later refresh can't change what a click reports.
     */
    private List<View> buildPages(List<FuncResp> funcList) {
        List<View> pages = new ArrayList<>();
        int total = funcList.size();
        for (int page = 0; page * PAGE_FUNC_TOTAL_NUM < total; page++) {
            int from = page * PAGE_FUNC_TOTAL_NUM;
            int to = Math.min(from + PAGE_FUNC_TOTAL_NUM, total);
            final List<FuncResp> pageFuncs = new ArrayList<>(funcList.subList(from, to));
            HomeFuncPresenter presenter = new HomeFuncPresenter(mContext, page, pageFuncs);
            presenter.setOnClickFuncViewListener((view, currentPage, funcPosition) -> {
                if (mListener != null) {
                    mListener.onClickModule(pageFuncs.get(funcPosition).getUrl());
                }
            });
            pages.add(presenter.getView());
        }
        return pages;
    }

    /**
     * Gives every tab a dot (view_tab_home_func) and checks the one of the current page. Must run
     * after the adapter is filled, since setupWithViewPager recreates the tabs from it.
     */
    private void initTabLayout() {
        int count = mFuncTabLayout.getTabCount();
        int selected = mFuncPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = mFuncTabLayout.getTabAt(i);
            if (tab == null) continue;
            View view = View.inflate(mContext, R.layout.view_tab_home_func, null);
            tab.setCustomView(view);
            setTabChecked(view, i == selected);
        }
    }

    private void setTabChecked(View view, boolean isChecked) {
        RadioButton tabRB = view.findViewById(R.id.tab_home);
        if (tabRB != null) tabRB.setChecked(isChecked);
    }

    /**
     * 通过反射取得TabLayout的mTabStrip，设置每个tab的左右间距
     */
    private void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout llTab;
        try {
            Field tabStrip = TabLayout.class.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        int left = DensityUtil.dip2px(mContext, leftDip);
        int right = DensityUtil.dip2px(mContext, rightDip);
        for (int i = 0; i < llTab.getChildCount(); i++) {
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

    public void setOnClickModuleListener(OnClickModuleListener listener) {
        mListener = listener;
    }

    public interface OnClickModuleListener {
        /**
         * 点击宫格, with the function's url.
         */
        void onClickModule(String link);
    }
}
