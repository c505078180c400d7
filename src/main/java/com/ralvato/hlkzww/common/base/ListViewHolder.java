package com.ralvato.hlkzww.common.base;

import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;

/**
 * Holds one row of a BaseListAdapter and caches the views found in it.
 */
public class ListViewHolder {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ListViewHolder(View convertView) {
        mConvertView = convertView;
    }

    public View getItemView(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }
}
