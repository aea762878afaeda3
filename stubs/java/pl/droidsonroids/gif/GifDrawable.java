// Stand-in for android-gif-drawable's GifDrawable: wraps a still drawable (the first frame), draws
// it, and records the frame sought to and whether the animation is running.
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class GifDrawable extends Drawable implements Animatable {

    private final Drawable mFrame;
    private int mCurrentFrameIndex;
    private boolean mRunning;

    /**
     * Built from a still Drawable here; the library's GifDrawable decodes GIF data from a file,
     * resource, stream or bytes and has no such constructor.
     */
    public GifDrawable(Drawable frame) {
        mFrame = frame;
    }

    /**
     * Only records the index and does not change what is drawn: draw always shows the same frame,
     * and start runs no animation.
     */
    public void seekToFrame(int frameIndex) {
        mCurrentFrameIndex = frameIndex;
        invalidateSelf();
    }

    public int getCurrentFrameIndex() {
        return mCurrentFrameIndex;
    }

    @Override
    public void start() {
        mRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        mFrame.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mFrame.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mFrame.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mFrame.setColorFilter(colorFilter);
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getOpacity() {
        return mFrame.getOpacity();
    }
}
