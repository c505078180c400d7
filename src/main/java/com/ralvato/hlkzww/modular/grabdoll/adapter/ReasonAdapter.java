/*
 * Binds ReasonEntity items into item_reason rows that act as a single-choice list. Each row shows
 * the reason text with a filled oval and darker text when checked, or an outlined oval and lighter
 * text when not. resetOtherCheck moves the one check to a given position and redraws every row.
 */
package com.ralvato.hlkzww.modular.grabdoll.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseRecycleAdapter;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.modular.grabdoll.bean.ReasonEntity;

public class ReasonAdapter extends BaseRecycleAdapter<ReasonEntity> {

    @Override
    protected int getLayout() {
        return R.layout.item_reason;
    }

    @Override
    protected void bindView(int position, View convertView, ReasonEntity reasonEntity) {
        // A null entity leaves the row's views as they are.
        if (reasonEntity != null){
            TextView tvReason = (TextView) convertView.findViewById(R.id.tv_reason);
            ImageView ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            ViewHelper.safelySetText(tvReason, reasonEntity.reason, true);
            ViewHelper.saveSetImageDrawable(ivCheck.getContext(), ivCheck,
                    reasonEntity.isChecked ? R.drawable.shape_full_81e316_oval : R.drawable.shape_stroke_c7c8cb_oval);
            int color = reasonEntity.isChecked ? tvReason.getContext().getResources().getColor(R.color.color_445767) : tvReason.getContext().getResources().getColor(R.color.color_8F9BA4);
            tvReason.setTextColor(color);
        }
    }

    /**
     * Marks only the entity at position as checked and clears every other one; for example, three
     * items and position 1 give false, true, false. Null entries are skipped, and a position
     * outside the list clears every entry.
     */
    public void resetOtherCheck(int position){
        for (int i = 0; i < mDataList.size(); i++){
            ReasonEntity entity = mDataList.get(i);
            if (entity != null){
                if (position != i)
                    entity.isChecked = false;
                else
                    entity.isChecked= true;
            }
        }
        // Rebinds every row so each check icon and text color matches the new flags.
        notifyDataSetChanged();
    }
}
