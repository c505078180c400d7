/*
 * Generic RecyclerView adapter that keeps its items in mDataList; subclasses supply the item
 * layout and bindView. Each bind attaches a throttled click listener to the item view that reports
 * the item, view and position to the registered OnItemClickListener, unless the subclass returns
 * true from isNeedSetSonViewClick to handle clicks on child views itself.
 */
package com.ralvato.hlkzww.common.base;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter {
    protected ArrayList<T> mDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * A null list leaves the data unchanged; an empty list clears it.
     */
    public void reFreshData(List<T> list) {
        if (list != null) {
            mDataList.clear();
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends only a non-empty list, and refreshes the whole list rather than just the inserted
     * range.
     */
    public void loadMoreData(List<T> list) {
        if (null != list && list.size() > 0) {
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, so changes made through it are not announced to the
     * RecyclerView.
     */
    public List<T> getData() {
        return mDataList;
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        // A null listener is ignored, so a listener once set cannot be cleared.
        if (onItemClickListener != null) {
            mOnItemClickListener = onItemClickListener;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the item's root view are not
        // applied.
        View item = View.inflate(parent.getContext(), getLayout(), null);
        return new BaseViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final T itemEntity = mDataList.get(position);
        bindView(position, holder.itemView, itemEntity);
        // The listener captures the entity and position at bind time and is replaced on every
        // bind.
        if (!isNeedSetSonViewClick()) {
            holder.itemView.setOnClickListener(new OnClickThrottleListener() {
                @Override
                protected void onThrottleClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(itemEntity, v, position);
                    }
                }
            });
        }

    }

    protected boolean isNeedSetSonViewClick() {
        return false;
    }

    @LayoutRes
    protected abstract int getLayout();

    protected abstract void bindView(final int position, View itemView, T itemEntity);

    class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
