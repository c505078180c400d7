/*
 * Shows one grabbed doll, identified by the code_num extra, and lets the user turn it into doll
 * coins or open its dispatch details. initViews reads the extras, binds the views and their
 * throttled click handlers, then requests the details. A successful reply replaces the data list,
 * and setInfo fills the views from its first entry. The exchange button opens a confirm dialog
 * whose yes button runs doExchange. doExchange sends the first entry's goods_id, num and code_num,
 * notifies the doll register listener and closes this screen, plus the record screen when it was
 * not opened from MyDollFragment.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.utils.AppManager;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.widget.toast.Toaster;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.GrapDetailsDataEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.GrapDetailsEntity;
import com.ralvato.hlkzww.modular.grabdoll.utils.DialogUtils;
import com.ralvato.hlkzww.modular.grabdoll.utils.MessageController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered with AppManager on creation so that doExchange can later close it, and
 * GrabDollRecordActivity, through the same manager.
 */
public class MyDollExchangeDetailActivity extends BaseActivity {
    private TextView Tvgoodname;
    private TextView Tvcreatetime;
    private TextView Tvnum;
    private TextView Tvsurplus;
    private TextView Tvconvertmoney;
    private ImageView Ivdollpic;
    private TextView Tvexchange;
    private TextView TvDispatching;
    /**
     * Dialogs are rebuilt on every click and these fields keep the latest ones, which doExchange
     * checks and cancels.
     */
    private Dialog MydollCodeNum;
    private Dialog MydollExchange;
    /**
     * Value of the code_num extra; it keys the detail request, the code-number dialog and the
     * dispatching screen.
     */
    private String mCodenum;
    /**
     * Value of the come_from extra, checked against MY_DOLL_FRAGMENT after a successful exchange
     * to decide which screens to close.
     */
    private String comeFrom;
    /**
     * Possible come_from values; MyDollFragment sends MY_DOLL_FRAGMENT, and MY_DOLL_EXCHANGE is
     * the tag passed to the doll register's change callback.
     */
    public static final String GRAB_DOLL_RECORD_ACTIVITY="GrabDollRecordActivity";
    public static final String MY_DOLL_FRAGMENT="MyDollFragment";
    public static final String MY_DOLL_EXCHANGE = "MyDollExchange";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoll_exchange_detail);
        AppManager.getInstance().addActivity(this);
    }

    /**
     * Starts empty rather than null so doExchange can test its size before the detail request has
     * answered; only the first entry is ever read.
     */
    private List<GrapDetailsDataEntity> data = new ArrayList<>();
    @Override
    protected void initViews() {
        super.initViews();
        try{
            mCodenum = getIntent().getStringExtra("code_num");
            comeFrom = getIntent().getStringExtra("come_from");
        }catch (Exception e){
            LogUtil.e(e.getMessage());
        }
        Tvgoodname = (TextView) findViewById(R.id.tv_good_name);
        Tvcreatetime = (TextView) findViewById(R.id.tv_create_time);
        Tvnum = (TextView) findViewById(R.id.tv_num);
        Tvsurplus = (TextView) findViewById(R.id.tv_surplus);
        Tvconvertmoney = (TextView) findViewById(R.id.tv_convert_money);
        Ivdollpic = (ImageView) findViewById(R.id.iv_doll_pic);
        Tvexchange = (TextView) findViewById(R.id.tv_exchange);
        TvDispatching = (TextView) findViewById(R.id.tv_dispatching);
        Tvgoodname.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                showCodeNumDialog();
            }
        });
        Tvexchange.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                showExchangeDialog();
            }
        });
        TvDispatching.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("code_num",mCodenum);
                intent.setClass(v.getContext(),MyDollDispatchingDetailActivity.class);
                startActivity(intent);
            }
        });
        // The request starts after the listeners are set, so tapping exchange before the reply
        // arrives finds an empty list and shows the failure toast instead of calling the server.
        getGrapDetails();

    }

    private void showCodeNumDialog() {
        MydollCodeNum = DialogUtils.MydollCodeNum(this, mCodenum);
        MydollCodeNum.show();
    }

    private void showExchangeDialog(){
        MydollExchange = DialogUtils.MydollExchange(this);
        // The views are looked up inside the dialog built by DialogUtils, whose shared layout is
        // then retitled for the coin exchange with its image hidden.
        TextView Tvno = MydollExchange.findViewById(R.id.tv_no);
        TextView Tvyes = MydollExchange.findViewById(R.id.tv_yes);
        ImageView Ivdialog = MydollExchange.findViewById(R.id.iv_dialog);
        TextView Tvdialogtitle = MydollExchange.findViewById(R.id.tv_dialog_title);
        TextView Tvdialogcontent = MydollExchange.findViewById(R.id.tv_dialog_content);
        Ivdialog.setVisibility(View.GONE);
        Tvyes.setText("确定");
        Tvdialogtitle.setText("换娃娃币");
        Tvdialogcontent.setText("确认将该娃娃兑换成娃娃币吗");
        Tvno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MydollExchange.cancel();
            }
        });
        Tvyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doExchange();
            }
        });
        MydollExchange.show();
    }

    private void doExchange() {
        // The confirm dialog is closed first so it does not stay on screen during the request or
        // after a failure.
        if (MydollExchange.isShowing()) {
            MydollExchange.cancel();
        }
        // Empty when the details have not loaded yet or the server returned no entries, and no
        // request is sent then.
        if (data.size() == 0) {
            Toaster.toast("兑换失败！");
        } else {
            GrabDollServerAPI.getMyDollExchange(this, data.get(0).goods_id, data.get(0).num,
                    data.get(0).code_num, new ServerCallBack<String>() {
                @Override
                public void onSucceed(Context context, String result) {
                    Toaster.toast("兑换成功！");
                    // The 700 ms delay lets the success toast show before listeners refresh and
                    // this screen is finished.
                    Tvexchange.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The register is optional; when none is set, only the screens are
                            // closed.
                            if(MessageController.getInstance().getDollRegister()!=null){
                                MessageController.getInstance().getDollRegister().change(MY_DOLL_EXCHANGE);
                            }
                            // This uses contains, not equals, so any come_from text including
                            // MY_DOLL_FRAGMENT closes only this screen; otherwise
                            // GrabDollRecordActivity is closed too.
                            if (comeFrom.contains(MY_DOLL_FRAGMENT)){
                                AppManager.getInstance().killActivity(MyDollExchangeDetailActivity.this);
                            }else{
                                try{
                                    AppManager.getInstance().killActivity(MyDollExchangeDetailActivity.this);
                                    AppManager.getInstance().killActivity(GrabDollRecordActivity.class);
                                }catch (Exception e){
                                    LogUtil.e(e.getMessage());
                                }
                            }
                        }
                    },700);

                }

                @Override
                public void onError(Context context, String code, String errorMsg) {
                    // A null message shows nothing, and since the confirm dialog is already gone
                    // the user stays on the detail screen.
                    if (errorMsg != null) {
                        Toaster.toast(errorMsg);
                    }
                }

                @Override
                public void onFinished(Context context) {

                }
            });
        }
    }

    private void getGrapDetails() {
        GrabDollServerAPI.getGrapDetailsInfo(this, mCodenum, new ServerCallBack<GrapDetailsEntity>() {
            @Override
            public void onSucceed(Context context, GrapDetailsEntity result) {
                // On a null reply or null list, the previous data and views are kept; errors are
                // not shown.
                if (result != null && result.data != null) {
                    data = result.data;
                    setInfo(result);
                }
            }

            @Override
            public void onError(Context context, String code, String errorMsg) {

            }

            @Override
            public void onFinished(Context context) {

            }
        });
    }

    private void setInfo(GrapDetailsEntity info) {
        // The surplus text is set even when the list is empty; the other fields need the first
        // entry.
        Tvsurplus.setText(info.surplus);
        if(info.data.size()>0){
            Tvgoodname.setText(info.data.get(0).goods_name);
            Tvnum.setText(info.data.get(0).num);
            Tvconvertmoney.setText(info.data.get(0).convert_money);
            ViewHelper.display(info.data.get(0).thumb,Ivdollpic, R.drawable.default_doll);
            // create_time is parsed as seconds and multiplied by 1000 for milliseconds, so
            // "1500000000" becomes 1500000000000. An unparsable value leaves time at 0 and no
            // time is shown. The format uses the device's default time zone and keeps a
            // double space between date and time.
            long time = 0;
            try{
                time = Long.valueOf(info.data.get(0).create_time);
            }catch (Exception e){

            }
            SimpleDateFormat formatnow  = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Tvcreatetime.setText(time == 0 ? "" : formatnow.format(time*1000));
        }
    }
}
