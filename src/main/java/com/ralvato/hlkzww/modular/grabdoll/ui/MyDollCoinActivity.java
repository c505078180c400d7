/*
 * Shows the user's coin balance and a list of recharge options. Tapping an option starts a WeChat
 * payment for that option's cash value. The balance comes from the "user_amount" preference: it is
 * shown straight away on every resume, then read again after getUserInfo reports success. The
 * options come from CapitalUtils' local config, and a detail button opens
 * MyDollCoinDetailActivity.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.utils.DeviceUtils;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.common.widget.recyclerview.FullLinearLayoutManager;
import com.ralvato.hlkzww.common.widget.recyclerview.RecycleViewDivider;
import com.ralvato.hlkzww.common.widget.scrollview.ListeningScrollView;
import com.ralvato.hlkzww.common.widget.titlebar.CommonMoveTitleView;
import com.ralvato.hlkzww.modular.capital.adapter.RechargeConfigAdapter;
import com.ralvato.hlkzww.modular.capital.api.CapitalServerAPI;
import com.ralvato.hlkzww.modular.capital.bean.RechargeMoneyEntity;
import com.ralvato.hlkzww.modular.capital.utils.CapitalUtils;
import com.ralvato.hlkzww.modular.user.api.UserServerAPI;

public class MyDollCoinActivity extends BaseActivity {

    private TextView mMyDollCoinTv;

    /**
     * One throttled listener that picks its action by view id; only the coin detail button is
     * wired to it.
     */
    private View.OnClickListener mOnClickListener = new OnClickThrottleListener() {
        @Override
        protected void onThrottleClick(View v) {
            switch (v.getId()) {
                case R.id.coin_detail_sb:
                    MyDollCoinActivity.this.startActivity(new Intent(v.getContext(), MyDollCoinDetailActivity.class));
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doll_coin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a payment or the detail screen reads the
        // balance again.
        updateUserInfoViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        CommonMoveTitleView commonTitle = (CommonMoveTitleView) findViewById(R.id.common_title);
        ListeningScrollView scrollView = (ListeningScrollView) findViewById(R.id.scrollView);
        // The title view is bound to the scroll view to follow its scrolling.
        commonTitle.bindScollView(scrollView);

        commonTitle.<TextView>findViewById(R.id.tv_visiable_title).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mMyDollCoinTv = (TextView) findViewById(R.id.my_doll_coin_tv);
        ViewHelper.setTextViewToDinMediumTTF(mMyDollCoinTv);
        findViewById(R.id.coin_detail_sb).setOnClickListener(mOnClickListener);

        // 初始化充值配置列表
        RecyclerView rechargeRV = (RecyclerView) findViewById(R.id.recharge_rv);
        RechargeConfigAdapter rechargeConfigAdapter = new RechargeConfigAdapter();
        rechargeConfigAdapter.setRechargeOnClickListener(new RechargeConfigAdapter.OnRechargeClickListener() {
            @Override
            public void onClick(RechargeMoneyEntity entity) {
               // Only the option's cash value is passed; the activity does nothing further with
               // the payment outcome.
               CapitalServerAPI.weChatPay(MyDollCoinActivity.this,entity.cash);

            }
        });
        FullLinearLayoutManager manager = new FullLinearLayoutManager(this);
        rechargeRV.setLayoutManager(manager);
        rechargeRV.setNestedScrollingEnabled(false);
        rechargeRV.setAdapter(rechargeConfigAdapter);
        // Adds a 0.5dp divider in color_F0F3F4 between recharge rows.
        rechargeRV.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,
                DeviceUtils.dip2px(this, 0.5f),
                getResources().getColor(R.color.color_F0F3F4)));

        // The list is filled once from local config, not refreshed on resume.
        rechargeConfigAdapter.reFreshData(CapitalUtils.getRechargeMoneyListConfig());

        final TextView coinUnitTv = (TextView) findViewById(R.id.coin_unit_tv);

        // 给币数字增加btm
        mMyDollCoinTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first, so this adjustment runs only on the first draw.
                mMyDollCoinTv.getViewTreeObserver().removeOnPreDrawListener(this);
                // The balance font's bottom metric is how far its glyphs can reach below the
                // baseline; it becomes the unit label's bottom padding, cut to an int (e.g. 7.8
                // becomes 7).
                float bottom = mMyDollCoinTv.getPaint().getFontMetrics().bottom;
                coinUnitTv.setPadding(0, 0, 0, (int) bottom);
                // Resets the scroll to the top before the first frame; returning true lets that
                // draw go ahead.
                scrollView.scrollTo(0, 0);
                return true;
            }
        });
    }

    /**
     * 更新用户基本信息页面
     */
    private void updateUserInfoViews() {
        // The cached amount is shown before the network call; an empty value leaves the current
        // text in place.
        String amount = SPUtil.getString(this, "user_amount", "");
        if (!TextUtils.isEmpty(amount)) {
            ViewHelper.safelySetText(mMyDollCoinTv,amount,true);
        }
        UserServerAPI.getUserInfo(this, new UserServerAPI.UserInfoCallBack() {
            @Override
            public void onSuccess(Context context) {
                try {
                    // Reads the same key again once the user info call succeeds; any exception
                    // here is swallowed, leaving the shown balance as it was.
                    String amount = SPUtil.getString(context, "user_amount", "");
                    if (!TextUtils.isEmpty(amount)) {
                        ViewHelper.safelySetText(mMyDollCoinTv,amount,true);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

}
