package com.ralvato.hlkzww.modular.grabdoll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.modular.grabdoll.bean.GrapDetailsDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The dolls of one shipping order: picture and name, nothing to pick.
 */
public class MyDollWaitForSendAdapter extends BaseAdapter {

    private List<GrapDetailsDataEntity> mList = new ArrayList<>();

    public void setData(List<GrapDetailsDataEntity> list, Context context) {
        mList = list == null ? new ArrayList<GrapDetailsDataEntity>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GrapDetailsDataEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mydoll_dispatching_detail, null);
            convertView.findViewById(R.id.iv_is_click).setVisibility(View.GONE);
        }
        GrapDetailsDataEntity item = getItem(position);
        ViewHelper.display(item.thumb, (ImageView) convertView.findViewById(R.id.iv_doll_pic), R.drawable.default_doll);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.goods_name);
        return convertView;
    }
}
