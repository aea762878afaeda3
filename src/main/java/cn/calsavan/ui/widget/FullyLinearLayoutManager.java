package cn.calsavan.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager for lists placed inside a scroll view. With auto-measure on, a
 * wrap_content RecyclerView that gets an unbounded height (as inside a NestedScrollView) lays out
 * and measures every item, so the list takes its full height and the outer view does the
 * scrolling.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // LinearLayoutManager already turns this on in support 27; set here so the behaviour
        // this class relies on is explicit.
        setAutoMeasureEnabled(true);
    }
}
