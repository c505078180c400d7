/*
 * Binds a GameRecordEntity to a row with the doll's thumbnail, the goods name and its create_time
 * shown as a date-time.
 */
package com.ralvato.hlkzww.modular.grabdoll.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseRecycleAdapter;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.modular.grabdoll.bean.GameRecordEntity;

import java.text.SimpleDateFormat;

/**
 * 我的娃娃 适配器
 */

public class MyDollAdapter extends BaseRecycleAdapter<GameRecordEntity> {

	public MyDollAdapter() {
		super();
	}

	@Override
	protected int getLayout() {
		return R.layout.item_mydoll_adapter;
	}

	@Override
	protected void bindView(int position, View itemView, GameRecordEntity info) {


		// A null record returns before any view is touched, so the recycled row keeps its old
		// content.
		if (info != null) {

			ImageView Ivdollpicture = (ImageView)itemView.findViewById(R.id.iv_doll_picture);
			TextView Tvname = (TextView)itemView.findViewById(R.id.tv_name);
			TextView tvtime = (TextView)itemView.findViewById(R.id.tv_time);

			ViewHelper.display(info.thumb, Ivdollpicture, R.drawable.default_doll);
			Tvname.setText(info.goods_name);
			// An unparsable create_time shows no time; the value is seconds and is scaled to
			// milliseconds.
			long long1 = 0;
			try {
				long1 = Long.valueOf(info.create_time);
			} catch (Exception e) {
			}
			// The pattern has two spaces between the date and the time, the same as the other
			// record adapters here.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			tvtime.setText(long1 == 0 ? "" : sdf.format(long1 * 1000));

		}

	}
}
