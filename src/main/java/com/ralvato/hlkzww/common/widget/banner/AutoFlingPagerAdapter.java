/*
 * Page adapter that keeps its own copy of the items and builds a fresh view for each page it
 * instantiates. Subclasses supply view creation and binding.
 */
package com.ralvato.hlkzww.common.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a Banner: subclasses make a page view and bind one item to it.
 */
public abstract class AutoFlingPagerAdapter<T> extends PagerAdapter {

    /**
     * Filled from setData by copying, so later changes to the caller's list do not reach the pager
     * until setData is called again.
     */
    private final List<T> mData = new ArrayList<>();

    public void setData(List<T> data) {
        mData.clear();
        // A null list clears all pages.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = instantiateView(container.getContext());
        bindView(mData.get(position), view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returning POSITION_NONE makes every page rebuild after notifyDataSetChanged, so new data
     * also rebinds pages already on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public abstract View instantiateView(Context context);

    public abstract void bindView(T item, View view, int position);

    public abstract String getTitle(int position);
}
