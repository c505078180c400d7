/*
 * Shows one province name per row, using the layout shared with the city and county pickers.
 */
package com.ralvato.hlkzww.modular.grabdoll.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseRecycleAdapter;
import com.ralvato.hlkzww.modular.grabdoll.bean.ProvinceEntity;

/**
 * 娃娃 适配器 我的娃娃转送 省 对象。
 */

public class MyDollProvinceAdapter extends BaseRecycleAdapter<ProvinceEntity> {

	public MyDollProvinceAdapter() {
		super();
	}

	@Override
	protected int getLayout() {
		return R.layout.item_mydoll_ssq_adapter;
	}

	@Override
	protected void bindView(int position, View itemView, ProvinceEntity info) {


		// A null entry is skipped, so the row keeps its previous province text.
		if (info != null) {
			TextView Tvname = (TextView)itemView.findViewById(R.id.tv_address);
			Tvname.setText(info.provinceName);
		}

	}
}
