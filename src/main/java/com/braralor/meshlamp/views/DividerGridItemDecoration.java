/*
 * Item decoration that reserves mSize pixels to the right of and below each item and paints those
 * strips in one colour. getItemOffsets makes the space and onDraw fills exactly that space. The
 * bottom strip is extended by mSize so the corner square is painted too.
 */
package com.braralor.meshlamp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines of a given width and colour on the right and bottom of every item of a list or grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSize;
    private final Paint mPaint = new Paint();

    /**
     * The context is not used; size is in pixels.
     */
    public DividerGridItemDecoration(Context context, int size, int color) {
        mSize = size;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mSize, mSize);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // E.g. a child with left 0, right 100 and bottom 50 at size 2 gets a bottom strip over
            // x 0..102 and y 50..52, corner included.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight() + mSize, child.getBottom() + mSize, mPaint);
            canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom(), mPaint);
        }
    }
}
