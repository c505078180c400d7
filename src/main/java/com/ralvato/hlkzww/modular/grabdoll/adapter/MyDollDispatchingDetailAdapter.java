/*
 * Lists dolls the user can select, using a plain BaseAdapter with a view holder. Tapping a row
 * flips isChecked on the entity itself. It then rebuilds the list of checked items and hands it to
 * the hosting MyDollDispatchingDetailActivity. setData must be called first with that activity as
 * the context, because addList casts mContext to it.
 */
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
import com.ralvato.hlkzww.modular.grabdoll.bean.GameRecordEntity;
import com.ralvato.hlkzww.modular.grabdoll.ui.MyDollDispatchingDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyDollDispatchingDetailAdapter extends BaseAdapter {

    /**
     * Rebuilt on every tap and passed to the activity as the same list instance. A later tap
     * therefore changes a list the activity may still hold.
     */
    private List<GameRecordEntity> mclickList = new ArrayList<>();
    /**
     * Replaced by reference in setData and may become null. getCount reports 0 in that case.
     */
    private List<GameRecordEntity> mList = new ArrayList<>();
    private Context mContext;

    /**
     * The context is stored for the later cast in addList. A context of any other type makes the
     * first tap throw ClassCastException.
     */
    public void setData(Context context, List<GameRecordEntity> result) {
        mContext = context;
        this.mList = result;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GameRecordEntity getItem(int position) {
        // No bounds check is made here, so callers rely on positions below getCount().
        return mList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Otherwise the holder is
        // read back from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mydoll_dispatching_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindView(getItem(position), position);
        return convertView;
    }

    /**
     * The holder is a non-static inner class so that its click handler can call
     * notifyDataSetChanged and addList on this adapter.
     */
    class ViewHolder {
        View convertView;
        ImageView iv_doll_pic,iv_is_click;
        TextView tv_name;

        public ViewHolder(View view) {
            this.convertView = view;
            iv_doll_pic = view.findViewById(R.id.iv_doll_pic);
            iv_is_click = view.findViewById(R.id.iv_is_click);
            tv_name =  view.findViewById(R.id.tv_name);
        }

        public void bindView(final GameRecordEntity item, final int position) {

            //娃娃 icon
            ViewHelper.display(item.thumb, iv_doll_pic, R.drawable.default_doll);

            //娃娃 名字
            tv_name.setText(item.goods_name);
            //娃娃 是否选中
            ViewHelper.saveSetImageDrawable(iv_is_click.getContext(), iv_is_click,  item.isChecked ? R.drawable.iv_dispatching_detail_cicle :R.drawable.iv_no_click );

            // The listener is replaced on each bind, so a recycled row toggles the item it
            // currently shows, not an earlier one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the entity, so the selection survives scrolling and
                    // redraws. For example, with three unchecked items, tapping the second checks
                    // it and the list passed to the activity becomes [second].
                    item.isChecked = !item.isChecked;
                    notifyDataSetChanged();
                    // Clearing first makes addList rebuild the selection instead of appending
                    // duplicates on each tap.
                    mclickList.clear();
                    addList();
                }
            });

        }
    }

    private void addList() {
        // Checked items are collected in list order, whatever order they were tapped in.
        for (int i = 0; i < mList.size(); i++) {
            GameRecordEntity bean = mList.get(i);
            if (bean.isChecked) {
                mclickList.add(bean);
            }
        }
        ((MyDollDispatchingDetailActivity) mContext).setClickData(mclickList);
    }


}
