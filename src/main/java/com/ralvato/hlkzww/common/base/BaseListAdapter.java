/*
 * Holds the rows in mData and answers BaseAdapter's count, item and id queries from it. getView
 * inflates the subclass's layout only for a new row, keeps a ListViewHolder in the row's tag and
 * lets bindView fill it for each position.
 */
package com.ralvato.hlkzww.common.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListAdapter over mData: subclasses name the row layout and bind each row.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> mData = new ArrayList<>();

    public void refreshDatas(List<T> data) {
        // The given list is kept by reference, not copied. A null list becomes an empty one, so
        // getCount never sees null.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            // Passing false still gives the row the parent's layout params without attaching it;
            // ListView attaches it later.
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in its tag, so cached views are reused
            // instead of being looked up again.
            holder = (ListViewHolder) convertView.getTag();
        }
        bindView(holder, position, parent.getContext());
        return convertView;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void bindView(ListViewHolder holder, int position, Context context);
}
