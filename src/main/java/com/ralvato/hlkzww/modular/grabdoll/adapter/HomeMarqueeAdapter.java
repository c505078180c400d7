/*
 * Shows room entries with a name, a coin amount, a thumbnail, a free-or-busy state and an optional
 * marker. updateSingleData lets the caller change one room's status by rid and redraw the list
 * without supplying new data.
 */
package com.ralvato.hlkzww.modular.grabdoll.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseRecycleAdapter;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.modular.grabdoll.bean.HouseEntity;

/**
 * 跑马灯适配器
 */

public class HomeMarqueeAdapter extends BaseRecycleAdapter<HouseEntity> {


    /**
     * Sets the status on every entry whose rid matches, so duplicate rids are all updated. The
     * whole list is then redrawn even if nothing matched. An empty rid or an empty status is
     * ignored with no redraw.
     */
    public void updateSingleData(String rid, String status) {
        if (!TextUtils.isEmpty(rid) && !TextUtils.isEmpty(status)) {
            for (HouseEntity houseEntity : mDataList) {
                if (TextUtils.equals(rid, houseEntity.rid)) {
                    houseEntity.status = status;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.item_home_marquee;
    }

    @Override
    protected void bindView(int position, View itemView, HouseEntity houseEntity) {
        TextView mDollNameTv = (TextView) itemView.findViewById(R.id.tv_doll_name);
        TextView mStateTv = (TextView) itemView.findViewById(R.id.tv_state);
        ImageView stateIv = (ImageView) itemView.findViewById(R.id.state_iv);
        TextView mCoinTv = (TextView) itemView.findViewById(R.id.tv_coin);
        ImageView mDollPicIv = (ImageView) itemView.findViewById(R.id.iv_doll_pic);
        ImageView randDistributionIv = (ImageView) itemView.findViewById(R.id.rand_distribution_iv);
        // The views are looked up before this check, so a null entry leaves the row's previous
        // content in place.
        if (null == houseEntity) {
            return;
        }
        ViewHelper.safelySetText(mDollNameTv, houseEntity.name, true);
        ViewHelper.safelySetText(mCoinTv, houseEntity.amount, true);
        // Only a status of exactly "0" counts as free (green, leisure icon). Any other value,
        // including null, shows the in-game text in red with the gaming icon.
        boolean isFree = TextUtils.equals("0", houseEntity.status);
        ViewHelper.safelySetText(mStateTv, isFree ? "空闲" : "游戏中", true);
        mStateTv.setTextColor(isFree ? Color.parseColor("#72CF0B") : Color.parseColor("#FF243F"));
        stateIv.setImageResource(isFree ? R.drawable.iv_leisure : R.drawable.iv_gaming);
        ViewHelper.display(houseEntity.thumb, mDollPicIv, R.drawable.default_doll);
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // between rooms.
        randDistributionIv.setVisibility(TextUtils.equals("1", houseEntity.is_rand_distribution) ? View.VISIBLE : View.INVISIBLE);
    }

}
