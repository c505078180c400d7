/*
 * Shows one exchanged doll record, selected by the "code_num" intent extra. initViews reads the
 * code, makes a tap on the name open a dialog built from the code, and requests the record's
 * details. On success, setInfo fills the name, count, converted amount, formatted time and image
 * from the first entry; errors leave the layout's defaults in place.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.GrapDetailsEntity;
import com.ralvato.hlkzww.modular.grabdoll.utils.DialogUtils;

import java.text.SimpleDateFormat;

public class MyDollAlreadyExchangeActivity extends BaseActivity {

    private String mCodenum;
    private Dialog  MydollCodeNum;

    private ImageView iv_doll_pic;
    private TextView tv_name;
    private TextView tv_num;
    private TextView tv_time;
    private TextView tv_convert_money;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoll_already_exchange);
    }

    @Override
    protected void initViews() {
        super.initViews();
        try {
            // If the extra is absent, mCodenum stays null and that value goes to both the dialog
            // and the details request.
            mCodenum = getIntent().getStringExtra("code_num");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        iv_doll_pic = findViewById(R.id.iv_doll_pic);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        tv_num = findViewById(R.id.tv_num);
        tv_convert_money = findViewById(R.id.tv_convert_money);


        tv_name.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                showCodeNumDialog();

            }
        });
        getGrapDetails();
    }

    private void showCodeNumDialog() {
        MydollCodeNum = DialogUtils.MydollCodeNum(this,mCodenum);
        MydollCodeNum.show();
    }


    private void getGrapDetails() {
        GrabDollServerAPI.getGrapDetailsInfo(this, mCodenum, new ServerCallBack<GrapDetailsEntity>() {
            @Override
            public void onSucceed(Context context, GrapDetailsEntity result) {
                // A null result or data list is ignored silently, as are errors below.
                if (result != null && result.data != null) {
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
        // Only the first entry is shown, even when the list holds more.
        if (info.data.size() > 0) {
            tv_name.setText(info.data.get(0).goods_name);
            tv_num.setText(info.data.get(0).num);
            tv_convert_money.setText(info.data.get(0).convert_money);
            // create_time is read as seconds; if it does not parse as a long, time stays 0 and no
            // time is shown.
            long time = 0;
            try {
                time = Long.valueOf(info.data.get(0).create_time);
            } catch (Exception ignored) {
            }

            // Two spaces separate date and time; the pattern uses the device's default locale and
            // time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            // Seconds are multiplied by 1000 because format expects milliseconds, e.g. 60 becomes
            // 60000.
            tv_time.setText(time == 0 ? "" : formatter.format(time * 1000L));
            ViewHelper.display(info.data.get(0).thumb, iv_doll_pic, R.drawable.default_doll);
        }
    }
}
