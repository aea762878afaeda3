// Stand-in for XRefreshView's OnBottomLoadMoreTime: tells XRefreshView whether its content is
// scrolled to the bottom (for pull-up loading, which the stand-in does not do).
package com.andview.refreshview.listener;

public interface OnBottomLoadMoreTime {
    boolean isBottom();
}
