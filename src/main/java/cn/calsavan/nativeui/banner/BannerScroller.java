package cn.calsavan.nativeui.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller with a fixed duration for every scroll. It replaces ViewPager's own scroller (by
 * reflection) so that banner pages slide at a set speed instead of ViewPager's computed one.
 */
public class BannerScroller extends Scroller {

    /** Scroller's own default duration, used until setScrollDuration is called. */
    private int mScrollDuration = 250;

    public BannerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
