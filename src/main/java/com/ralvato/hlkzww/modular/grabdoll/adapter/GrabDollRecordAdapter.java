/*
 * Shows game records with a thumbnail, the goods name, the catch time and a coloured state label.
 * Tapping a row opens one of four screens, chosen from the record's status and is_send. Every
 * screen receives code_num as an extra. The click listener is replaced on each bind, so it always
 * acts on the record currently shown.
 */
package com.ralvato.hlkzww.modular.grabdoll.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseRecycleAdapter;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.modular.grabdoll.bean.GameRecordEntity;
import com.ralvato.hlkzww.modular.grabdoll.ui.AppealActivity;
import com.ralvato.hlkzww.modular.grabdoll.ui.MyDollAlreadyExchangeActivity;
import com.ralvato.hlkzww.modular.grabdoll.ui.MyDollExchangeDetailActivity;
import com.ralvato.hlkzww.modular.grabdoll.ui.MyDollWaitForSendActivity;

import java.text.SimpleDateFormat;

public class GrabDollRecordAdapter extends BaseRecycleAdapter<GameRecordEntity> {

	public GrabDollRecordAdapter() {
		super();
	}

	@Override
	protected int getLayout() {
		return R.layout.item_grabdollrecord_adapter;
	}

	@Override
	protected boolean isNeedSetSonViewClick() {
		return true;
	}

	@Override
	protected void bindView(int position, View itemView, final GameRecordEntity info) {

		if (info != null) {

			ImageView dolIv = (ImageView) itemView.findViewById(R.id.iv_image);
			TextView dollNameTv = (TextView) itemView.findViewById(R.id.tv_doll_name);
			TextView catchTimeTv = (TextView) itemView.findViewById(R.id.tv_catch_time);
			TextView stateTv = (TextView) itemView.findViewById(R.id.tv_state);

			ViewHelper.display(info.thumb, dolIv, R.drawable.default_doll);
			dollNameTv.setText(info.goods_name);

			// A missing or non-numeric create_time falls back to 0, so the row shows no time
			// instead of failing.
			long long1 = 0;
			try {
				// create_time is in seconds and is multiplied by 1000 before formatting. For
				// example, "60" becomes 60000 ms.
				long1 = Long.valueOf(info.create_time);
			} catch (Exception e) {
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			catchTimeTv.setText(long1 == 0 ? "" : sdf.format(long1 * 1000));

			// An empty status clears the state text, so a recycled row does not keep the previous
			// record's state.
			if(!TextUtils.isEmpty(info.status)){
				// Status "1" and status "3" both show the success text in colour 6DD000. Status
				// "2" shows the failure text in colour EF4B89. Any other non-empty value clears
				// the text.
				switch (info.status){
					case "1":
						stateTv.setText("抓取成功");
						stateTv.setTextColor(stateTv.getContext().getResources().getColor(R.color.color_6DD000));
						break;
					case "2":
						stateTv.setText("抓取失败");
						stateTv.setTextColor(stateTv.getContext().getResources().getColor(R.color.color_EF4B89));
						break;
					case "3":
						stateTv.setText("抓取成功");
						stateTv.setTextColor(stateTv.getContext().getResources().getColor(R.color.color_6DD000));
						break;
					default:
						stateTv.setText("");
						break;
				}
			} else {
				stateTv.setText("");
			}

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// info is final and was captured when the row was bound, so the click acts on
					// that record even if the list has changed since.
					if (info != null) {
						Intent intent = new Intent();
						intent.putExtra("code_num", info.code_num);
						// These checks use contains rather than equals, so any status holding the
						// character "1" takes this branch. A missing status or is_send matches nothing.
						if (info.status != null && info.status.contains("1")) {
							// Inside the status-"1" branch, is_send "1" opens the exchange detail
							// screen and tags the source as GrabDollRecordActivity. is_send "2"
							// opens the wait-for-send screen with type "2". Anything else,
							// including null, opens the same screen with type "3".
							if (info.is_send != null && info.is_send.contains("1")) {
								intent.putExtra("come_from","GrabDollRecordActivity");
								intent.setClass(v.getContext(), MyDollExchangeDetailActivity.class);
							} else if (info.is_send != null && info.is_send.contains("2")) {
								intent.putExtra("my_doll_type", "2");
								intent.setClass(v.getContext(), MyDollWaitForSendActivity.class);
							} else {
								intent.putExtra("my_doll_type", "3");
								intent.setClass(v.getContext(), MyDollWaitForSendActivity.class);
							}

						} else if (info.status != null && info.status.contains("3")) {

							intent.putExtra("my_doll_type", "3");
							intent.setClass(v.getContext(), MyDollAlreadyExchangeActivity.class);

						} else {
							// Every other record, such as status "2" or a null status, goes to
							// AppealActivity with the whole entity. The entity is passed as a
							// Serializable under "game_record_entity".
							Bundle bundle = new Bundle();
							bundle.putSerializable("game_record_entity", info);
							intent.putExtras(bundle);
							intent.setClass(v.getContext(), AppealActivity.class);
						}
						// Starts the chosen screen from the row view's context, so the caller does
						// not need to hold an Activity reference.
						v.getContext().startActivity(intent);
					}
				}
			});

		}

	}
}
