/*
 * Fills one list row for each doll in a shipping order. The base adapter holds the rows in mData,
 * setData replaces them through refreshDatas, and bindView draws the row's thumbnail and goods
 * name from the entity at that position.
 */
package com.ralvato.hlkzww.modular.grabdoll.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseListAdapter;
import com.ralvato.hlkzww.common.base.ListViewHolder;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.modular.grabdoll.bean.GrapDetailsDataEntity;

import java.util.List;

/**
 * The dolls of one shipping order: picture and name, nothing to pick.
 */
public class MyDollWaitForSendAdapter extends BaseListAdapter<GrapDetailsDataEntity> {

    /**
     * The context is not used; only the list reaches the adapter.
     */
    public void setData(List<GrapDetailsDataEntity> list, Context context) {
        refreshDatas(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_mydoll_dispatching_detail;
    }

    @Override
    protected void bindView(ListViewHolder holder, int position, Context context) {
        // Rows here cannot be picked, so the iv_is_click view is hidden on every bind, recycled
        // rows included.
        holder.getItemView(R.id.iv_is_click).setVisibility(View.GONE);
        ViewHelper.display(mData.get(position).thumb, (ImageView) holder.getItemView(R.id.iv_doll_pic), R.drawable.default_doll);
        ((TextView) holder.getItemView(R.id.tv_name)).setText(mData.get(position).goods_name);
    }
}
