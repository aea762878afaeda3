package cn.calsavan.nativeui.dynamic.widget;

import android.content.Context;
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
public class VerticalDividerItemDecoration extends DividerItemDecoration {

    private VerticalDividerItemDecoration(Builder builder) {
        super(builder.paint, builder.space);
    }

    @Override
    void setOffset(Rect outRect, int size) {
        outRect.set(0, 0, size, 0);
    }

    @Override
    void setLine(Path path, View child, RecyclerView parent, int size) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        float x = child.getRight() + params.rightMargin + child.getTranslationX() + size / 2f;
        path.moveTo(x, parent.getPaddingTop());
        path.lineTo(x, parent.getHeight() - parent.getPaddingBottom());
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
