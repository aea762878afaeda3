// Stand-in for the XRefreshView library's XRefreshView: a vertical LinearLayout with a pull-down
// to refresh. A downward drag while the content is at the top, released after enough distance,
// shows the header in refreshing state and calls the listener's onRefresh(true); stopRefresh()
// ends it. Pull-up loading is not done; its flags are only kept.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.listener.OnBottomLoadMoreTime;
import com.andview.refreshview.listener.OnTopRefreshTime;

public class XRefreshView extends LinearLayout {

    private static final int DEFAULT_REFRESH_DISTANCE_DP = 60;

    private final int mTouchSlop;
    private View mHeaderView;
    private XRefreshViewListener mListener;
    private OnTopRefreshTime mOnTopRefreshTime;
    private OnBottomLoadMoreTime mOnBottomLoadMoreTime;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mMoveFootWhenDisablePullLoadMore = true;
    private boolean mMoveForHorizontal;
    private boolean mMoveHeadWhenDisablePullRefresh = true;

    private boolean mRefreshing;
    private boolean mPulling;
    private boolean mReady;
    private float mDownX;
    private float mDownY;
    private int mLastOffsetY;
    private long mLastRefreshTime;

    public XRefreshView(Context context) {
        this(context, null);
    }

    /**
     * No header is made here. The library adds a default one, but in this stub a pull before
     * setCustomHeaderView shows nothing and still calls onRefresh(true) on a release past the 60
     * dp default distance.
     */
    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Puts the header above the content, hidden until a pull starts. */
    public void setCustomHeaderView(View headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = headerView;
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hideHeader();
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setMoveFootWhenDisablePullLoadMore(boolean move) {
        mMoveFootWhenDisablePullLoadMore = move;
    }

    /**
     * Kept but never read, while the library does use it; here a move more sideways than downward
     * never starts a pull, whatever this is set to (see handleTouch).
     */
    public void setMoveForHorizontal(boolean move) {
        mMoveForHorizontal = move;
    }

    public void setMoveHeadWhenDisablePullRefresh(boolean move) {
        mMoveHeadWhenDisablePullRefresh = move;
    }

    public void setOnTopRefreshTime(OnTopRefreshTime topRefreshTime) {
        mOnTopRefreshTime = topRefreshTime;
    }

    public void setOnBottomLoadMoreTime(OnBottomLoadMoreTime bottomLoadMoreTime) {
        mOnBottomLoadMoreTime = bottomLoadMoreTime;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /** Ends a running refresh: the header gets onStateFinish(true) and is hidden. */
    public void stopRefresh() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        mLastRefreshTime = System.currentTimeMillis();
        IHeaderCallBack header = headerCallBack();
        if (header != null) {
            header.onStateFinish(true);
        }
        hideHeader();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev) && mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN has already been seen by onInterceptTouchEvent, which every down passes.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return canPull();
        }
        return handleTouch(ev);
    }

    private boolean canPull() {
        return mPullRefreshEnable && !mRefreshing
                && (mOnTopRefreshTime == null || mOnTopRefreshTime.isTop());
    }

    /** Returns whether the touch may still become (or is) a pull. */
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mPulling && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && canPull()) {
                    startPull();
                }
                if (mPulling) {
                    movePull((int) Math.max(0, dy));
                }
                return mPulling;
            case MotionEvent.ACTION_UP:
                if (mPulling) {
                    movePull((int) Math.max(0, ev.getY() - mDownY));
                    endPull(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    endPull(false);
                }
                return false;
            default:
                return mPulling;
        }
    }

    private void startPull() {
        mPulling = true;
        mReady = false;
        mLastOffsetY = 0;
        showHeader();
        IHeaderCallBack header = headerCallBack();
        if (header != null) {
            header.setRefreshTime(mLastRefreshTime);
            header.onStateNormal();
        }
    }

    /**
     * Only the header's callbacks receive the offset; nothing is moved by it, whereas the library
     * slides the header and content down with the finger.
     */
    private void movePull(int offsetY) {
        int distance = refreshDistance();
        IHeaderCallBack header = headerCallBack();
        if (header != null) {
            header.onHeaderMove((double) offsetY / distance, offsetY, offsetY - mLastOffsetY);
        }
        mLastOffsetY = offsetY;
        boolean ready = offsetY >= distance;
        if (ready != mReady) {
            mReady = ready;
            if (header != null) {
                if (ready) {
                    header.onStateReady();
                } else {
                    header.onStateNormal();
                }
            }
        }
    }

    /** A release past the refresh distance starts the refresh; anything else hides the header. */
    private void endPull(boolean released) {
        mPulling = false;
        IHeaderCallBack header = headerCallBack();
        if (released && mReady) {
            mRefreshing = true;
            if (header != null) {
                header.onStateRefreshing();
            }
            if (mListener != null) {
                mListener.onRefresh(true);
            }
        } else {
            if (header != null) {
                header.onStateNormal();
            }
            hideHeader();
        }
        mReady = false;
    }

    private int refreshDistance() {
        IHeaderCallBack header = headerCallBack();
        int height = header != null ? header.getHeaderHeight() : 0;
        if (height <= 0) {
            height = (int) (DEFAULT_REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
        }
        return height;
    }

    private IHeaderCallBack headerCallBack() {
        return mHeaderView instanceof IHeaderCallBack ? (IHeaderCallBack) mHeaderView : null;
    }

    private void showHeader() {
        if (mHeaderView != null) {
            mHeaderView.setVisibility(VISIBLE);
        }
        IHeaderCallBack header = headerCallBack();
        if (header != null) {
            header.show();
        }
    }

    private void hideHeader() {
        if (mHeaderView != null) {
            mHeaderView.setVisibility(GONE);
        }
        IHeaderCallBack header = headerCallBack();
        if (header != null) {
            header.hide();
        }
    }

    /**
     * Only onRefresh(boolean) is declared here; the library's listener also declares onLoadMore,
     * onRelease and onHeaderMove, which this stub never calls.
     */
    public interface XRefreshViewListener {
        /** A refresh started; isPullDown is true for a pull-down. Call stopRefresh() when done. */
        void onRefresh(boolean isPullDown);
    }

    /** A listener whose methods do nothing, to override what is needed. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }
    }
}
