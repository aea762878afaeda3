package cn.calsavan.ui.home.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.calsavan.ui.widget.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The estate module pages (recommended buildings, resold, rent), and the jobs pages through
 * JobApplyPagerAdapter. Each page is a pre-built view, and its title is the tab text that
 * TabLayout.setupWithViewPager reads from getPageTitle.
 */
public class EstatePagerAdapter extends PagerAdapter {

    private List<PageView> mPageList = new ArrayList<>();

    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageList.get(position).getTitle();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mPageList.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * A view that is no longer among the pages is dropped by the pager on the next refresh.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        for (int i = 0; i < mPageList.size(); i++) {
            if (mPageList.get(i).getView() == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    /**
     * Copies the pages into the adapter's own list; null means no pages.
     */
    public void refresh(List<PageView> pageList) {
        mPageList.clear();
        if (pageList != null) {
            mPageList.addAll(pageList);
        }
        notifyDataSetChanged();
    }
}
