/*
 * Binds a list of recharge options to RecyclerView rows through BaseRecycleAdapter: each row shows
 * amount, gift, description and action text in the DIN font, and a throttled tap on the action
 * text hands that row's entity to one registered listener. That listener is the only link outward;
 * CapitalUtils uses it to start a payment.
 */
package com.ralvato.hlkzww.modular.capital.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseRecycleAdapter;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.modular.capital.bean.RechargeMoneyEntity;

public class RechargeConfigAdapter extends BaseRecycleAdapter<RechargeMoneyEntity> {


    private OnRechargeClickListener mRechargeOnClickListener;


    /**
     * Null is ignored, so a listener once set cannot be cleared through this method.
     */
    public void setRechargeOnClickListener(OnRechargeClickListener rechargeOnClickListener) {
        if (rechargeOnClickListener != null) {
            mRechargeOnClickListener = rechargeOnClickListener;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.view_recharge_item;
    }

    @Override
    protected void bindView(int position, View itemView, RechargeMoneyEntity rechargeMoneyEntity) {
        TextView moneyTv = (TextView) itemView.findViewById(R.id.money_tv);
        TextView giftTv = (TextView) itemView.findViewById(R.id.gift_tv);
        TextView descTv = (TextView) itemView.findViewById(R.id.recharge_desc_tv);
        TextView actionTv = (TextView) itemView.findViewById(R.id.recharge_action_tv);
        ViewHelper.setTextViewToDinMediumTTF(moneyTv);
        ViewHelper.setTextViewToDinMediumTTF(giftTv);
        ViewHelper.setTextViewToDinMediumTTF(actionTv);
        ViewHelper.safelySetText(moneyTv, rechargeMoneyEntity.money, true);
        ViewHelper.safelySetText(giftTv, rechargeMoneyEntity.gift, true);
        ViewHelper.safelySetText(descTv, rechargeMoneyEntity.text, true);
        ViewHelper.safelySetText(actionTv, rechargeMoneyEntity.cash, true);

        // A new listener is attached on each bind, so a recycled row reports the entity now bound
        // to it, not one from an earlier bind.
        actionTv.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                // The field is read at click time, so a listener set after binding still gets
                // clicks.
                if (RechargeConfigAdapter.this.mRechargeOnClickListener != null) {
                    mRechargeOnClickListener.onClick(rechargeMoneyEntity);
                }
            }
        });

    }


    /**
     * Receives the whole entity, leaving the caller to pick the field it needs, such as cash.
     */
    public interface OnRechargeClickListener {
         void onClick(RechargeMoneyEntity item);
    }

}
