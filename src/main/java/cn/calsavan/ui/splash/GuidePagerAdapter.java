/*
 * Serves a fixed list of prebuilt page views to a ViewPager. refresh swaps in a new list, and the
 * object the pager tracks for each page is the view itself.
 */
package cn.calsavan.ui.splash;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
  private List<View> mGuideViewList = new ArrayList<>();

  @Override public int getCount() {
    return mGuideViewList.size();
  }

  @Override @NonNull public Object instantiateItem(@NonNull ViewGroup container, int position) {
    View guideView = mGuideViewList.get(position);
    container.addView(guideView);
    return guideView;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    container.removeView(mGuideViewList.get(position));
  }

  /**
   * Identity comparison works because instantiateItem returns the same view it added as the page
   * key.
   */
  @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
    return view == o;
  }

  /**
   * addAll copies the caller's view references into the adapter's own list, so later edits to the
   * caller's list reach the pager only through another refresh.
   */
  public void refresh(List<View> guideList){
    mGuideViewList.clear();
    mGuideViewList.addAll(guideList);
    notifyDataSetChanged();
  }
}
