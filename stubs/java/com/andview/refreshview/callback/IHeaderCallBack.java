// Stand-in for XRefreshView's IHeaderCallBack: what XRefreshView tells a custom header view
// (a View set with setCustomHeaderView) as a pull-to-refresh goes on. XRefreshView makes the
// header VISIBLE/GONE itself and calls show()/hide() at the same moments.
package com.andview.refreshview.callback;

public interface IHeaderCallBack {

    /** Pulling, not far enough yet: releasing now cancels. */
    void onStateNormal();

    /** Pulled far enough: releasing now refreshes. */
    void onStateReady();

    /** The refresh is running (XRefreshViewListener.onRefresh has been called). */
    void onStateRefreshing();

    /** XRefreshView.stopRefresh() ended the refresh. */
    void onStateFinish(boolean success);

    /**
     * The pull moved. offset is offsetY / the refresh distance (1.0 and above means ready),
     * offsetY the pulled distance in px, deltaY the change since the last move.
     */
    void onHeaderMove(double offset, int offsetY, int deltaY);

    /** Time (System.currentTimeMillis()) the last refresh finished, 0 if none; given when a pull starts. */
    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    /** Pull distance in px needed to refresh; 0 or less lets XRefreshView use its own (60dp). */
    int getHeaderHeight();
}
