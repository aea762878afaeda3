// Stand-in for XRefreshView's OnTopRefreshTime: tells XRefreshView whether its content is scrolled
// to the top, i.e. whether a pull-down may start a refresh.
package com.andview.refreshview.listener;

public interface OnTopRefreshTime {
    boolean isTop();
}
