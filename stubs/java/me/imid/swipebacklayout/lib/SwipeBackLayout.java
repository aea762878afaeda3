// Stand-in for the SwipeBackLayout library's SwipeBackLayout: wraps an activity's content; a drag
// that starts at a tracked edge and goes past a third of the width finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    /**
     * Only the left edge is defined and honoured here; the library also has EDGE_RIGHT,
     * EDGE_BOTTOM and EDGE_ALL.
     */
    public static final int EDGE_LEFT = 1;

    /** Values of the state passed to SwipeListener.onScrollStateChange. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /**
     * Fixed at a third of the width with no way to change it, unlike the library, whose threshold
     * defaults to 0.3 and can be set.
     */
    private static final float FINISH_FRACTION = 1f / 3;
    private static final int EDGE_SIZE_DP = 20;

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private int mEdgeFlags = EDGE_LEFT;
    private boolean mEnableGesture = true;

    private boolean mEdgeDown;
    private boolean mDragging;
    private boolean mOverThreshold;
    private float mDownX;
    private float mDownY;

    public SwipeBackLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Which edges start a swipe (EDGE_LEFT is the only one). */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev) && mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN has already been seen by onInterceptTouchEvent, which every down passes.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return mEdgeDown;
        }
        return handleTouch(ev);
    }

    /** Returns whether the swipe gesture is (still) being tracked. */
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float edgeSize = EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
                mEdgeDown = mEnableGesture && (mEdgeFlags & EDGE_LEFT) != 0 && ev.getX() <= edgeSize;
                mDragging = false;
                mOverThreshold = false;
                mDownX = ev.getX();
                mDownY = ev.getY();
                if (mEdgeDown) {
                    for (SwipeListener l : new ArrayList<>(mListeners)) {
                        l.onEdgeTouch(EDGE_LEFT);
                    }
                }
                return mEdgeDown;
            case MotionEvent.ACTION_MOVE:
                if (!mEdgeDown) {
                    return false;
                }
                float dx = ev.getX() - mDownX;
                if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                if (mDragging) {
                    drag(dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mEdgeDown) {
                    return false;
                }
                mEdgeDown = false;
                if (mDragging) {
                    mDragging = false;
                    release(ev.getX() - mDownX);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mEdgeDown && mDragging) {
                    release(0);
                }
                mEdgeDown = false;
                mDragging = false;
                return false;
            default:
                return mEdgeDown;
        }
    }

    private float percentOf(float dx) {
        int width = getWidth();
        return width <= 0 ? 0f : Math.max(0f, Math.min(1f, dx / width));
    }

    private void drag(float dx) {
        float percent = percentOf(dx);
        moveContent(percent);
        for (SwipeListener l : new ArrayList<>(mListeners)) {
            l.onScrollStateChange(STATE_DRAGGING, percent);
        }
        if (!mOverThreshold && percent > FINISH_FRACTION) {
            mOverThreshold = true;
            for (SwipeListener l : new ArrayList<>(mListeners)) {
                l.onScrollOverThreshold();
            }
        }
    }

    /** Past the threshold the content leaves and the activity finishes; otherwise it returns. */
    private void release(float dx) {
        // Release here goes by distance alone, and the content jumps straight to 0 or the full
        // width. The activity finishes at once. The library also finishes on a rightward fling,
        // animates the settle, and finishes only once the content has fully left.
        boolean finish = percentOf(dx) > FINISH_FRACTION;
        float percent = finish ? 1f : 0f;
        moveContent(percent);
        for (SwipeListener l : new ArrayList<>(mListeners)) {
            l.onScrollStateChange(finish ? STATE_SETTLING : STATE_IDLE, percent);
        }
        if (finish) {
            if (!mOverThreshold) {
                mOverThreshold = true;
                for (SwipeListener l : new ArrayList<>(mListeners)) {
                    l.onScrollOverThreshold();
                }
            }
            Activity activity = findActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Only the children's translationX moves; no edge shadow or scrim is drawn, unlike the
     * library.
     */
    private void moveContent(float percent) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(percent * getWidth());
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface SwipeListener {
        /** state is STATE_IDLE, STATE_DRAGGING or STATE_SETTLING; scrollPercent is 0..1 of the width. */
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        /** The drag has gone far enough to finish the activity on release. */
        void onScrollOverThreshold();
    }
}
