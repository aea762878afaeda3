package cn.calsavan.nativeui.dynamic.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider after every item of a list but the last: a line as thick as the paint's stroke width,
 * or, given a space, an empty gap that wide. That much room is reserved for it.
 */
abstract class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final int mSize;
    private final Path mPath = new Path();

    DividerItemDecoration(Paint paint, int space) {
        if (space > 0) {
            mPaint = null;
            mSize = space;
        } else {
            mPaint = strokePaint(paint);
            mSize = mPaint == null ? 0 : (int) Math.ceil(mPaint.getStrokeWidth());
        }
    }

    /**
     * Reserves size px after an item.
     */
    abstract void setOffset(Rect outRect, int size);

    /**
     * The line, size px thick, that follows the child.
     */
    abstract void setLine(Path path, View child, RecyclerView parent, int size);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLastItem(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else {
            setOffset(outRect, mSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mPaint == null || mSize == 0) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLastItem(child, parent, state)) continue;
            // A path rather than drawLine, so a dash effect is drawn with hardware acceleration too.
            mPath.reset();
            setLine(mPath, child, parent, mSize);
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
}
