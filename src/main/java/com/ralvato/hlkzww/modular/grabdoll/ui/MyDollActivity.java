/*
 * Shows the user's dolls under four tabs, each backed by its own MyDollFragment instance whose
 * position in mFragments matches the tab title order. Selecting a tab, a change event from
 * MessageController, and the delayed initial post all call GrapInfoList on the matching fragment
 * with a fixed set of arguments per tab. Those argument strings must therefore be kept in step
 * across all three places. A button opens the grab record screen, and setData lets other code show
 * the total grab count.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.utils.DeviceUtils;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.widget.tablayout.CommonTabLayout;
import com.ralvato.hlkzww.common.widget.tablayout.listener.CustomTabEntity;
import com.ralvato.hlkzww.common.widget.tablayout.listener.SimpleOnTabSelectListener;
import com.ralvato.hlkzww.common.widget.tablayout.listener.TabEntity;
import com.ralvato.hlkzww.modular.grabdoll.utils.MessageController;

import java.util.ArrayList;

/**
 * @描述 我的娃娃
 */
public class MyDollActivity extends BaseActivity{
    //tablayout 头布局
    private CommonTabLayout mCommonTabLayout;
    /**
     * Indexes 0 to 3 must line up with the four tab titles added below, because tab positions are
     * used directly as list indexes.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private TextView Tvnum;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doll);
    }
    protected void initViews() {
        super.initViews();
        Tvnum = (TextView) findViewById(R.id.tv_num);
        findViewById(R.id.grab_record_sb).setOnClickListener(mOnClickListener);

        //1.tab
        mCommonTabLayout = (CommonTabLayout) findViewById(R.id.home_common_tab_layout);
        //按屏幕宽度设置指示器宽度
        int screenWidth = DeviceUtils.getScreenWidth(this);
        // The indicator width is a tenth of the screen width in dip; for example, a screen that
        // converts to 360 dip gets an indicator of 36.
        int screenWidthDip = DeviceUtils.px2dip(this, screenWidth);
        int indicatorWidth = (int) (screenWidthDip * 0.1f);
        mCommonTabLayout.setIndicatorWidth(indicatorWidth);
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("寄存中"));
        mTabEntities.add(new TabEntity("待发货"));
        mTabEntities.add(new TabEntity("已发货"));
        mTabEntities.add(new TabEntity("已兑换"));
        mFragments.add(new MyDollFragment());
        mFragments.add(new MyDollFragment());
        mFragments.add(new MyDollFragment());
        mFragments.add(new MyDollFragment());
        // The fragments are handed to the tab layout together with the container id where they are
        // shown.
        mCommonTabLayout.setTabData(mTabEntities, this, R.id.fragment_container_id, mFragments);

        mCommonTabLayout.setOnTabSelectListener(new SimpleOnTabSelectListener(){
            @Override
            public void onTabSelect(int position) {
                super.onTabSelect(position);
                // Any exception while reloading, such as a failed cast, is logged and swallowed so
                // that switching tabs does not crash the screen.
                try {
                    // Each position passes its own argument triple, and any position outside 0 to
                    // 3 falls back to reloading the first tab.
                    if (position == 0) {
                        ((MyDollFragment)mFragments.get(0)).GrapInfoList(true,"1", "1","1");
                    } else if (position == 1) {
                        ((MyDollFragment)mFragments.get(1)).GrapInfoList(true,"","2","2");
                    } else if (position == 2) {
                        ((MyDollFragment)mFragments.get(2)).GrapInfoList(true, "", "3","3");
                    } else if (position == 3) {
                        ((MyDollFragment)mFragments.get(3)).GrapInfoList(true,"3","","5");
                    } else {
                        ((MyDollFragment)mFragments.get(0)).GrapInfoList(true,"1","1","1");
                    }
                }catch (Exception e){
                    LogUtil.e(e.getMessage());
                }
            }
        });

        // Tab 0 is loaded with the same arguments as its tab handler, but 300 ms after setup
        // rather than directly here.
        mCommonTabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MyDollFragment)mFragments.get(0)).GrapInfoList(true,"1","1","1");
            }
        },300);

        // Lets other code switch this screen to the exchanged or dispatching tab with a string
        // containing the matching key, reloading that tab with its usual arguments; any other
        // string is ignored.
        MessageController.getInstance().setDollRegister(new MessageController.MyDollRegister() {
            @Override
            public void change(String typeFrom) {
                if (typeFrom.contains("MyDollExchange")){
                    // Index 3 is "已兑换" and index 1 is "待发货", following the order of mTabEntities.
                    mCommonTabLayout.setCurrentTab(3);
                    ((MyDollFragment)mFragments.get(3)).GrapInfoList(true,"3","","5");
                }else if (typeFrom.contains("MyDollDispatching")){
                    mCommonTabLayout.setCurrentTab(1);
                    ((MyDollFragment)mFragments.get(1)).GrapInfoList(true,"","2","2");
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageController.getInstance().setDollRegister(null);
    }

    /**
     * Because this is a field initializer, the listener already exists when initViews attaches it.
     * Only the grab record id is handled, and other ids fall through the switch.
     */
    private View.OnClickListener mOnClickListener = new OnClickThrottleListener() {
        @Override
        protected void onThrottleClick(View v) {
            switch (v.getId()) {
                case R.id.grab_record_sb:   // 抓取记录
                    startActivity(new Intent(v.getContext(), GrabDollRecordActivity.class));
                    break;
            }
        }
    };

    /**
     * 设置抓取次数
     */
    public void setData(String num){
        // For example, num "5" shows "共抓中5次"; num is inserted exactly as given.
        Tvnum.setText("共抓中"+num+"次");
    }
}
