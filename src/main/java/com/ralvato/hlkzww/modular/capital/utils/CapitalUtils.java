/*
 * Supports the recharge flow: reads configured amounts from the start-up data, builds and shows
 * the centred recharge dialog whose rows start a WeChat payment through CapitalServerAPI, and
 * closes that dialog when a matching broadcast event arrives. The dialog is returned to the
 * caller, who keeps it to pass to dismissRechargeDialog later.
 */
package com.ralvato.hlkzww.modular.capital.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.config.GlobalConfig;
import com.ralvato.hlkzww.modular.capital.adapter.RechargeConfigAdapter;
import com.ralvato.hlkzww.modular.capital.api.CapitalServerAPI;
import com.ralvato.hlkzww.modular.capital.bean.RechargeMoneyEntity;
import com.ralvato.hlkzww.modular.system.event.BoardCastEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：资金相关操作 辅助类
 */

public class CapitalUtils {

    public static final String H5_CLOSE_FLAG = "http://pay.shop.example/api/recharge/redirect";


    /**
     * Never returns null: with no start-up data or no cash_money it returns a new empty list,
     * giving a dialog with no rows. Otherwise the stored list itself is returned, not a copy.
     */
    public static List<RechargeMoneyEntity> getRechargeMoneyListConfig() {
        List<RechargeMoneyEntity> result = null;
        if (GlobalConfig.sAppStart != null && GlobalConfig.sAppStart.cash_money != null) {
            result = GlobalConfig.sAppStart.cash_money;
        }

        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Builds the dialog from the recharge layout, wires its close icon and list, sizes its window,
     * then shows it; the dialog is returned even if showing fails.
     */
    public static Dialog showRechargeDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog_loading);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_recharge, null);
        RecyclerView rechargeRV = (RecyclerView) view.findViewById(R.id.recharge_rv);

        view.findViewById(R.id.recharge_config_close_iv).setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                dialog.dismiss();
            }
        });

        rechargeRV.setLayoutManager(new LinearLayoutManager(context));
        RechargeConfigAdapter rechargeConfigAdapter = new RechargeConfigAdapter();
        // A tap on a row's action text starts payment for that row's cash value; the dialog itself
        // stays open.
        rechargeConfigAdapter.setRechargeOnClickListener(new RechargeConfigAdapter.OnRechargeClickListener() {
            @Override
            public void onClick(RechargeMoneyEntity item) {
                CapitalServerAPI.weChatPay(context, item.cash);
            }
        });
        rechargeRV.setAdapter(rechargeConfigAdapter);
        // The data is loaded after the adapter is attached to the list.
        rechargeConfigAdapter.reFreshData(getRechargeMoneyListConfig());

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Clears the decor view's padding so the content fills the sized window.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Sizes come from the default display in pixels and are truncated; e.g. a 1080x1920
        // display gives 972 by 1497 (1497.6 cut down).
        lp.width = (int) (display.getWidth() * 0.9); // 设置宽度
        lp.height = (int) (display.getHeight() * 0.78); // 设置高度
        dialogWindow.setAttributes(lp);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // The back key closes the dialog but taps outside do not; the close icon is the other way
        // out.
        dialog.setCanceledOnTouchOutside(false);
        // show can throw when the context's window token is no longer valid; the failure is only
        // logged.
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return dialog;
    }


    /**
     * Does nothing unless the event is CLOSE_RECHARGE_DIALOG; a null event, dialog or activity, or
     * a finishing activity, all skip the dismiss.
     */
    public static void dismissRechargeDialog(final Activity activity, final Dialog dialog, BoardCastEvent event) {
        try {
            if (event != null && (event.getBoardCastEventType() == BoardCastEvent.BoardCastEventType.CLOSE_RECHARGE_DIALOG)) {
                if (dialog != null && activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {

        }
    }

}
