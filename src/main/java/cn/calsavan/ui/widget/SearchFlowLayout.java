/*
 * A ViewGroup that places children left to right and wraps them onto a new line when the available
 * width runs out. Each line is aligned left, centred or right according to the flowGravity
 * attribute, which is flipped for right-to-left locales. onMeasure simulates the wrapping,
 * including child margins, to size the view. onLayout repeats the line breaking, records each
 * line's views, height and width in the protected lists, and then positions the children line by
 * line. addTagViewList replaces all children with SearchTag views built from keywords and forwards
 * tag clicks to the listener. Children must carry MarginLayoutParams, which the
 * generateLayoutParams overrides supply.
 */
package cn.calsavan.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.calsavan.function.util.DensityUtil;
import cn.calsavan.model.SearchKeywords;
import cn.calsavan.platform.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SearchFlowLayout extends ViewGroup {

    private static final String TAG = "FlowLayout";

    /**
     * Alignment values compared with the int read from flowGravity and used by the switch in
     * onLayout.
     */
    private static final int LEFT = -1;
    private static final int CENTER = 0;
    private static final int RIGHT = 1;
    private Context mContext;

    /**
     * Per-line views, heights and widths, rebuilt from scratch on every onLayout call.
     */
    protected List<List<View>> mAllViews = new ArrayList<>();
    protected List<Integer> mLineHeight = new ArrayList<>();
    protected List<Integer> mLineWidth = new ArrayList<>();

    private int mGravity;

    /**
     * Holds the views of the line being built during onLayout. When a line wraps, the field is
     * pointed at a fresh list, because the filled list is now stored in mAllViews.
     */
    private List<View> lineViews = new ArrayList<>();

    private OnClickSearchTagListener mListener;

    public SearchFlowLayout(Context context) {
        this(context, null);
    }

    public SearchFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.SearchFlowLayout);
        // LEFT is used when flowGravity is not set.
        mGravity = typedArray.getInt(R.styleable.SearchFlowLayout_flowGravity, LEFT);
        // In right-to-left locales, left-aligned becomes right-aligned and anything else becomes left-aligned
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                == ViewCompat.LAYOUT_DIRECTION_RTL) {
            if (mGravity == LEFT) {
                mGravity = RIGHT;
            } else {
                mGravity = LEFT;
            }
        }
        // TypedArray must be recycled once its values have been read.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = 0;
        int maxHeight = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // A GONE last child still closes the current line, because the usual closing step at
            // the end of the loop is skipped by continue.
            if (child.getVisibility() == View.GONE) {
                if (i == childCount - 1) {
                    maxWidth = Math.max(lineWidth, maxWidth);
                    maxHeight += lineHeight;
                }
                continue;
            }

            // The parent's own specs are passed without subtracting margins; the margins are added
            // to the child's size just below instead.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            // Wrap to a new line when the child does not fit in the remaining width
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                maxWidth = Math.max(maxWidth, lineWidth);
                maxHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = lineWidth + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            if (i == childCount - 1) {
                maxWidth = Math.max(lineWidth, maxWidth);
                maxHeight += lineHeight;
            }
        }

        // Under EXACTLY the given size is used; otherwise the content size plus padding is used,
        // without clamping to an AT_MOST limit.
        int lastWidth = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : maxWidth + getPaddingLeft() + getPaddingRight();
        int lastHeight = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : maxHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(lastWidth, lastHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mAllViews.clear();
        mLineHeight.clear();
        mLineWidth.clear();
        lineViews.clear();

        // The final laid-out width is used here, not the measure spec, so wrapping follows the
        // size actually assigned.
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // This is the same wrap test as in onMeasure, with the margins added separately, so
            // both methods break lines at the same children.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
                mLineWidth.add(lineWidth);

                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineWidth = 0;
                lineViews = new ArrayList<>();
            }
            lineWidth = lineWidth + childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // The last line is closed after the loop. With no visible children this records one empty
        // line.
        mLineHeight.add(lineHeight);
        mLineWidth.add(lineWidth);
        mAllViews.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = mAllViews.size();
        for (int i = 0; i < lineNum; i++) {
            lineViews = mAllViews.get(i);
            lineHeight = mLineHeight.get(i);
            lineWidth = mLineWidth.get(i);

            switch (mGravity) {
                case LEFT:
                    left = getPaddingLeft();
                    break;
                case CENTER:
                    // For example, with width 400, lineWidth 200 and paddingLeft 10, the line
                    // starts at (400 - 200) / 2 + 10 = 110.
                    left = (width - lineWidth) / 2 + getPaddingLeft();
                    break;
                case RIGHT:
                    // For example, with width 400, lineWidth 200 and padding 10 on each side, left
                    // = 400 - 210 - 10 = 180. Reversing the line makes its first child end up at
                    // the right edge; this changes the stored list, which the next onLayout
                    // rebuilds.
                    left = width - (lineWidth + getPaddingLeft()) - getPaddingRight();
                    Collections.reverse(lineViews);
                    break;
            }

            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                // The left edge advances by the full child width plus both margins, matching how
                // lineWidth was summed.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Lines stack by their recorded height, which already includes the children's vertical
            // margins.
            top += lineHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // These overrides make every child's params a MarginLayoutParams, so the casts in
        // onMeasure and onLayout succeed.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * When reverse is true, Collections.reverse reorders the caller's list in place. All existing
     * children are removed first, so each call replaces the tags instead of adding to them.
     */
    public void addTagViewList(List<SearchKeywords> searchKeywordsList, boolean reverse) {
        if (reverse) {
            Collections.reverse(searchKeywordsList);
        }
        this.removeAllViews();
        for (SearchKeywords searchKeywords : searchKeywordsList) {
            SearchTag searchTag = new SearchTag(mContext);
            searchTag.setSearchTag(searchKeywords);
            // The clicked tag's keywords go to the listener that is current at click time, or
            // nowhere if none is set.
            searchTag.setOnClickSearchTagListener(clickedKeywords -> {
                if (mListener != null) {
                    mListener.onClickTag(clickedKeywords);
                }
            });
            MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
            // A 14dp right and bottom margin on each tag makes the spacing between tags and
            // between lines.
            layoutParams.setMargins(0, 0, DensityUtil.dip2px(mContext, 14), DensityUtil.dip2px(mContext, 14));
            // LinearLayout.LayoutParams extends MarginLayoutParams, so the margins are kept and
            // the casts in measure and layout still work.
            LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(layoutParams);
            tagLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tagLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            searchTag.setLayoutParams(tagLayoutParams);
            this.addView(searchTag);
        }
    }

    public void setOnClickSearchTagListener(OnClickSearchTagListener listener) {
        mListener = listener;
    }

    public interface OnClickSearchTagListener {
        void onClickTag(SearchKeywords searchKeywords);
    }
}
