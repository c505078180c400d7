/*
 * Lays out every adapter view side by side in a horizontal LinearLayout inside a
 * HorizontalScrollView. A DataSetObserver rebuilds the whole row on any change or invalidation.
 * getView always receives a null convertView here, so each rebuild creates every item view anew
 * with no recycling.
 */
package com.ralvato.hlkzww.common.hlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: one row of the adapter's views, rebuilt whenever its data changes.
 */
public class HListView extends HorizontalScrollView {

    private final LinearLayout mItems;
    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItems);
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer is taken off the old adapter first, so that adapter's later changes no
        // longer trigger rebuilds.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    private void rebuild() {
        mItems.removeAllViews();
        // The null check is part of the loop condition, so a null adapter leaves the row empty.
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            mItems.addView(mAdapter.getView(i, null, mItems));
        }
    }
}
