/*
 * Reserves room next to each item in getItemOffsets and paints a rectangle of the given colour
 * into that room in onDraw. Both methods branch on the same orientation value.
 */
package com.ralvato.hlkzww.common.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line between rows: orientation is the line's own direction, so HORIZONTAL draws a line under
 * each row and VERTICAL one to the right of each item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * context is not used. dividerHeight is the thickness in pixels, whichever way the line runs.
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Adds a gap below every item, the last one included.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited. onDraw paints before the items, so the line shows in
        // the reserved gap.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // Runs across the list's width between its left and right padding, starting at the
                // child's bottom edge.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + mDividerHeight, mPaint);
            } else {
                // Runs the child's full height, starting at its right edge.
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + mDividerHeight, child.getBottom(), mPaint);
            }
        }
    }
}
