/*
 * Lists invited users with a portrait, a nickname and a reward amount. It also shows add_time,
 * converted from seconds to a date-time text. A null item leaves the row unchanged.
 */
package com.ralvato.hlkzww.modular.grabdoll.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseRecycleAdapter;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlkzww.modular.grabdoll.bean.InviteUserInfoEntity;

import java.text.SimpleDateFormat;

/**
 * 邀请好友适配器
 */

public class InviteRewardsAdapter extends BaseRecycleAdapter<InviteUserInfoEntity> {

	public InviteRewardsAdapter() {
		super();
	}

	@Override
	protected int getLayout() {
		return R.layout.item_invite_rewards_adapter;

	}

	@Override
	protected void bindView(int position, View itemView, InviteUserInfoEntity info) {

		if (info != null) {

			CircleImageView iv_picture = (CircleImageView)itemView.findViewById(R.id.iv_picture);
			TextView tv_nickname = (TextView)itemView.findViewById(R.id.tv_nickname);
			TextView tv_time = (TextView)itemView.findViewById(R.id.tv_time);
			TextView tv_money = (TextView)itemView.findViewById(R.id.tv_money);

			// iv_invite_rewards_pic is the image used when the portrait cannot be shown.
			ViewHelper.display(info.portrait, iv_picture, R.drawable.iv_invite_rewards_pic);
			tv_nickname.setText(info.nickname);
			tv_money.setText(info.money);

			// A bad or missing add_time falls back to 0 and shows no time.
			long long1 = 0;
			try {
				long1 = Long.valueOf(info.add_time);
			} catch (Exception e) {
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			// add_time is taken as seconds and scaled to milliseconds. For example, "60" becomes
			// 60000 ms. A value of 0, whether real or from a failed parse, shows an empty time.
			tv_time.setText(long1 == 0 ? "" : sdf.format(long1 * 1000));

		}

	}
}
