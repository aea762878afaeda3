package cn.calsavan.nativeui.dynamic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal divider lines between the rows of a vertical list: below every item but the last.
 * The divider is as thick as the paint's stroke width, and that much space is reserved for it.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mSize;
    private final Path mPath = new Path();

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint = strokePaint(builder.paint);
        mSize = mPaint == null ? 0 : (int) Math.ceil(mPaint.getStrokeWidth());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLastItem(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, mSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mPaint == null || mSize == 0) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLastItem(child, parent, state)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            float y = child.getBottom() + params.bottomMargin + child.getTranslationY() + mSize / 2f;
            // A path rather than drawLine, so a dash effect is drawn with hardware acceleration too.
            mPath.reset();
            mPath.moveTo(left, y);
            mPath.lineTo(right, y);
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

        public Builder(Context context) {
        }

        /**
         * A dashed line: width is the thickness in px, intervals alternate dash and gap lengths.
         */
        public Builder dash(int width, int color, float[] intervals) {
            Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setColor(color);
            dashPaint.setStrokeWidth(width);
            dashPaint.setPathEffect(new DashPathEffect(intervals, 0));
            paint = dashPaint;
            return this;
        }

        /**
         * Draws with the given paint; its stroke width is the divider thickness.
         */
        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
