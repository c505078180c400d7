/*
 * Shows coin detail rows with the source, add_time as received (not parsed or formatted) and the
 * amount. The amount's colour depends on status.
 */
package com.ralvato.hlkzww.modular.grabdoll.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseRecycleAdapter;
import com.ralvato.hlkzww.modular.grabdoll.bean.MyDollCoinDetailEntity;

/**
 * 金币明细 适配器
 */

public class MyDollCoinDetailAdapter extends BaseRecycleAdapter<MyDollCoinDetailEntity> {

	public MyDollCoinDetailAdapter() {
		super();
	}

	@Override
	protected int getLayout() {
		return R.layout.item_mydoll_coindetail_adapter;
	}

	@Override
	protected void bindView(int position, View itemView, MyDollCoinDetailEntity info) {

		// The views are found before the null check, so a null item leaves the row showing its
		// previous values.
		TextView tv_mtitle = (TextView)itemView.findViewById(R.id.tv_mtitle);
		TextView tv_time = (TextView)itemView.findViewById(R.id.tv_time);
		TextView tv_money = (TextView)itemView.findViewById(R.id.tv_money);

		if (info != null) {

			tv_mtitle.setText(info.source);

			tv_time.setText(info.add_time);

			tv_money.setText(info.money);
			// Any status containing the character "0", such as "10", gets colour EF4B89. A null
			// status or one without "0" gets 445767.
			if(info.status != null && info.status.contains("0")){
				tv_money.setTextColor(itemView.getContext().getResources().getColor(R.color.color_EF4B89));
			}else{
				tv_money.setTextColor(itemView.getContext().getResources().getColor(R.color.color_445767));
			}
		}

	}
}
