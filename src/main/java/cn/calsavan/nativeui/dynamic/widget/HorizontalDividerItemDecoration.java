package cn.calsavan.nativeui.dynamic.widget;

import android.content.Context;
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
public class HorizontalDividerItemDecoration extends DividerItemDecoration {

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder.paint, 0);
    }

    @Override
    void setOffset(Rect outRect, int size) {
        outRect.set(0, 0, 0, size);
    }

    @Override
    void setLine(Path path, View child, RecyclerView parent, int size) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        float y = child.getBottom() + params.bottomMargin + child.getTranslationY() + size / 2f;
        path.moveTo(parent.getPaddingLeft(), y);
        path.lineTo(parent.getWidth() - parent.getPaddingRight(), y);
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
