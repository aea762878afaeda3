package cn.calsavan.ui.home.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over pre-built views, one per page: the home function grid, and the banner through
 * BannerPagerAdapter.
 */
public class FuncPagerAdapter extends PagerAdapter {

    private List<View> mViewList = new ArrayList<>();

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViewList.get(position);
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
     * A view that is no longer in the list is dropped by the pager on the next refresh.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mViewList.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    /**
     * Copies the views into the adapter's own list; null means no pages.
     */
    public void refresh(List<View> viewList) {
        mViewList.clear();
        if (viewList != null) {
            mViewList.addAll(viewList);
        }
        notifyDataSetChanged();
    }
}
