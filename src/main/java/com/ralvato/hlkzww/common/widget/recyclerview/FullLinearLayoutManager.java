/*
 * Linear layout manager that measures every item itself whenever its height is not exact. It sums
 * the item heights, so a list wrapped in a scroll view takes its full content height.
 */
package com.ralvato.hlkzww.common.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical list that measures all its rows when its height wraps them, e.g. inside a scroll view.
 */
public class FullLinearLayoutManager extends LinearLayoutManager {

    public FullLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Auto-measure is off so that RecyclerView calls this class's onMeasure instead of its own
     * measuring passes.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // An exact height needs no content measuring, so it takes the normal path.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int width = 0;
        int height = 0;
        Rect insets = new Rect();
        // Every item is fetched, measured and returned to the pool, so the cost grows with the
        // item count.
        for (int i = 0; i < state.getItemCount(); i++) {
            View row = recycler.getViewForPosition(i);
            calculateItemDecorationsForChild(row, insets);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) row.getLayoutParams();
            int marginWidth = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            // The width spec is the parent's, minus padding, margins and decoration insets. The
            // height is unspecified, so each row reports its natural height.
            row.measure(getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getMode(widthSpec),
                    paddingWidth + marginWidth, lp.width, false),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = Math.max(width, getDecoratedMeasuredWidth(row) + lp.leftMargin + lp.rightMargin);
            // Heights add up, while the width keeps only the widest row.
            height += getDecoratedMeasuredHeight(row) + lp.topMargin + lp.bottomMargin;
            recycler.recycleView(row);
        }
        // chooseSize fits each total to its spec. AT_MOST caps the total at the given size, and
        // UNSPECIFIED takes it as it is.
        setMeasuredDimension(chooseSize(widthSpec, width + paddingWidth, getMinimumWidth()),
                chooseSize(heightSpec, height + getPaddingTop() + getPaddingBottom(), getMinimumHeight()));
    }
}
