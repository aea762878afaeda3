/*
 * A single-line text tag that shows one search keyword and hands the whole keyword object to a
 * listener when tapped. Its styling is applied in code. A keyword is stored only when it is
 * non-null and its text is non-empty, so a tap before a valid keyword is set does nothing.
 */
package cn.calsavan.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import cn.calsavan.function.util.DensityUtil;
import cn.calsavan.function.util.ResourceUtils;
import cn.calsavan.model.SearchKeywords;
import cn.calsavan.platform.R;

/**
 * 搜索关键词
 */
public class SearchTag extends AppCompatTextView {
    private SearchKeywords mSearchKeyword;
    private OnClickSearchTagListener mListener;

    public void setOnClickSearchTagListener(OnClickSearchTagListener listener) {
        this.mListener = listener;
    }

    public interface OnClickSearchTagListener {
        void onClickSearchTag(SearchKeywords searchKeyword);
    }

    public SearchTag(Context context) {
        super(context);
        init(context);
    }

    public SearchTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each of the three constructors calls this, so the tag looks and behaves the same whether it
     * is built in code or inflated from XML.
     */
    private void init(Context context) {
        setBackground(ResourceUtils.getDrawable(context, R.drawable.shape_history_search_bg));
        setTextColor(ResourceUtils.getColor(context, R.color.color_38383b));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setPaddingRelative(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 4));
        setMaxLines(1);
        setMinEms(2);
        setOnClickListener(v -> {
            // A tap is reported only when both a listener and a stored keyword exist.
            if (mListener != null && mSearchKeyword != null) {
                mListener.onClickSearchTag(mSearchKeyword);
            }
        });
    }

    public void setSearchTag(SearchKeywords searchKeywords) {
        // A null keyword, or one with empty text, returns early and leaves the previous text and
        // the stored keyword unchanged.
        if (searchKeywords == null) {
            return;
        }
        String keyword = searchKeywords.getKeyword();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        mSearchKeyword = searchKeywords;
        // The keyword is rendered as HTML, so any markup in it is interpreted rather than shown as
        // literal characters.
        setText(Html.fromHtml(keyword));
    }
}
