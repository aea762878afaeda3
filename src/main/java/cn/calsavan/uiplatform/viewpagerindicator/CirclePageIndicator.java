/*
 * setViewPager hooks a page-change listener that moves the filled dot, and a data-set observer
 * that remeasures when the adapter's count changes. onMeasure and onDraw both take their geometry
 * from the page count and the radius, and use the same width formula, so the drawn row fits the
 * measured size.
 */
package cn.calsavan.uiplatform.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, centred in the view; the current page's dot is
 * filled, the others are outlined. It follows page changes and the adapter's page count.
 */
public class CirclePageIndicator extends View {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    /**
     * Registered on the adapter in setViewPager. The measured width depends on the page count, so
     * a count change calls requestLayout as well as invalidate.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = getResources().getDisplayMetrics().density;
        // The default radius is 3 dp. The outline stroke is 1 dp wide.
        mRadius = 3 * density;
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.WHITE);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(Color.WHITE);
        mStrokePaint.setStrokeWidth(density);
    }

    /** Shows the pages of this pager (its adapter must already be set) and follows its page. */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Read now, so the right dot is filled before any page change happens.
        mCurrentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                invalidate();
            }
        });
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        requestLayout();
        invalidate();
    }

    /** The dot radius in pixels. */
    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    /**
     * Returns 0 when there is no pager or adapter. onMeasure then gives only the padding, and
     * onDraw draws nothing.
     */
    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    /** Dots are one radius apart. */
    private float getDotsWidth(int count) {
        if (count == 0) {
            return 0;
        }
        // Each dot is 2r wide and each gap is r. One stroke width is added for the half stroke
        // that reaches past the path at each end. With count 3, r 6 and stroke 2, the width is 36
        // + 12 + 2 = 50.
        return count * 2 * mRadius + (count - 1) * mRadius + mStrokePaint.getStrokeWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ceil keeps a fractional width from clipping the last outline. resolveSize then follows
        // an exact or at-most limit set by the parent.
        final int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + getDotsWidth(getPageCount()));
        final int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius
                + mStrokePaint.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        final int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Starts at half the spare content width, then moves in by half a stroke, so the first
        // outline stays inside the row.
        final float left = getPaddingLeft() + (contentWidth - getDotsWidth(count)) / 2
                + mStrokePaint.getStrokeWidth() / 2;
        final float cy = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < count; i++) {
            // Dot centres are 3r apart: 2r of dot plus an r gap. With left 10 and r 6, they fall
            // at 16, 34 and 52.
            final float cx = left + mRadius + i * 3 * mRadius;
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mFillPaint : mStrokePaint);
        }
    }
}
