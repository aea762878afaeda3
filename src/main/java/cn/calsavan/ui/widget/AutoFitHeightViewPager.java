package cn.calsavan.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose height follows the current page. The owner hands it the page view of the
 * page being shown (measureCurrentView, called for the first page and from onPageSelected); the
 * pager then measures that view at its full height on every layout pass, so the height also
 * follows the page when its content changes later (for example when list data arrives).
 */
public class AutoFitHeightViewPager extends ViewPager {

    private View mCurrentView;

    public AutoFitHeightViewPager(Context context) {
        super(context);
    }

    public AutoFitHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the pager take the height of pageView, the view of the page at position.
     */
    public void measureCurrentView(int position, View pageView) {
        mCurrentView = pageView;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCurrentView != null) {
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int childWidthSpec;
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                childWidthSpec = widthMeasureSpec;
            } else {
                // Pages fill the pager's width, the same as ViewPager gives them.
                childWidthSpec = MeasureSpec.makeMeasureSpec(
                        Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding), MeasureSpec.EXACTLY);
            }
            mCurrentView.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = mCurrentView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
