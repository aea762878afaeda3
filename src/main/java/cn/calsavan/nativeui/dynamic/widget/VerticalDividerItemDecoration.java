package cn.calsavan.nativeui.dynamic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical dividers between the items of a horizontal list: to the right of every item but the
 * last. The divider is either a line as thick as the paint's stroke width or a plain gap of
 * space(px); that width is reserved for it.
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mSize;
    private final Path mPath = new Path();

    private VerticalDividerItemDecoration(Builder builder) {
        if (builder.space > 0) {
            mPaint = null;
            mSize = builder.space;
        } else {
            mPaint = strokePaint(builder.paint);
            mSize = mPaint == null ? 0 : (int) Math.ceil(mPaint.getStrokeWidth());
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLastItem(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mPaint == null || mSize == 0) return;
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLastItem(child, parent, state)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            float x = child.getRight() + params.rightMargin + child.getTranslationX() + mSize / 2f;
            mPath.reset();
            mPath.moveTo(x, top);
            mPath.lineTo(x, bottom);
            c.drawPath(mPath, mPaint);
        }
    }

    /**
     * A copy of the paint in STROKE style: the divider is drawn as a path, which a FILL paint
     * (the default of new Paint()) would not draw.
     */
    private static Paint strokePaint(Paint paint) {
        if (paint == null) return null;
        Paint copy = new Paint(paint);
        copy.setStyle(Paint.Style.STROKE);
        return copy;
    }

    private static boolean isLastItem(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }

    public static class Builder {

        private Paint paint;
        private int space;

        public Builder(Context context) {
        }

        /**
         * Draws with the given paint; its stroke width is the divider width.
         */
        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        /**
         * An empty gap of px pixels instead of a line.
         */
        public Builder space(int px) {
            this.space = px;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
