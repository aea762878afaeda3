/*
 * Relays scroll offset changes and window focus changes to at most one listener each, set through
 * the two setters. Each callback runs after the NestedScrollView's own handling, so a listener
 * sees the updated scroll state and can check which modules are now on screen.
 */
package cn.calsavan.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The home page's scroll view. It reports every scroll change and window focus change, so the
 * page can load a module once it scrolls into view.
 */
public class HomeNestedScrollView extends NestedScrollView {

    /**
     * Null until a setter is called; while null, the overridden callback only does the base work.
     */
    private OnPageScrollChangedListener mScrollChangedListener;
    private OnWindowFocusChangeListener mWindowFocusChangeListener;

    public HomeNestedScrollView(Context context) {
        super(context);
    }

    public HomeNestedScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeNestedScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calls super first, so when the listener runs, t already equals getScrollY().
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangedListener != null) {
            mScrollChangedListener.onPageScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // The listener hears both gaining and losing focus, so it must check hasWindowFocus
        // itself.
        super.onWindowFocusChanged(hasWindowFocus);
        if (mWindowFocusChangeListener != null) {
            mWindowFocusChangeListener.onWindowFocusChange(hasWindowFocus);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnPageScrollChangedListener(OnPageScrollChangedListener listener) {
        mScrollChangedListener = listener;
    }

    public void setOnWindowFocusChangeListener(OnWindowFocusChangeListener listener) {
        mWindowFocusChangeListener = listener;
    }

    public interface OnPageScrollChangedListener {
        void onPageScrollChanged(int scrollX, int scrollY, int oldX, int oldY);
    }

    public interface OnWindowFocusChangeListener {
        void onWindowFocusChange(boolean hasFocus);
    }
}
