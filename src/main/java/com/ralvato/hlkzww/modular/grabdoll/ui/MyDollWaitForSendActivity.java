/*
 * Shows one doll order: the order code and a state code are read from the launching intent, the
 * order details are fetched from the server, and the result fills the labels and a horizontal item
 * list. The state label is chosen from the intent's code, not from the server response.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.hlistview.HListView;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.modular.grabdoll.adapter.MyDollWaitForSendAdapter;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.GrapDetailsEntity;

/**
 * Description：我的娃娃--待发货/已发货/已收货界面
 */
public class MyDollWaitForSendActivity extends BaseActivity {
    /**
     * Intent extra key; its value should be one of the three state constants below, which appear
     * as the case labels in setInfo.
     */
    public static final String MY_DOLL_TYPE ="my_doll_type";
    public static final String MYDOLL_IS_SEND_ALREADY = "3"; //已发货
    public static final String MYDOLL_IS_SEND_WAIT = "2"; //待发货
    public static final String MYDOLL_IS_RECEIVED_ALREADY = "4"; //已收货
    private HListView mHListView;
    private MyDollWaitForSendAdapter mAdapter ;
    private TextView Tvstate;  // 状态
    private TextView Tvnum;  // 娃娃数量
    private TextView Tvcodenum;  // 订单编号
    private TextView Tvnamephonenum;  // 姓名+手机号
    private TextView Tvaddress;  // 地址
    private TextView Tvremark;  // 备注
    private String mCodenum;
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoll_wait_for_end);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // getStringExtra gives null for an absent extra. Any exception is only logged, leaving
        // mCodenum and type null.
        try{
            mCodenum = getIntent().getStringExtra("code_num");
            type = getIntent().getStringExtra(MY_DOLL_TYPE);
        }catch (Exception e){
            LogUtil.e(e.getMessage());
        }
        Tvstate= (TextView)findViewById(R.id.tv_state);
        Tvnum= (TextView)findViewById(R.id.tv_num);
        Tvcodenum= (TextView)findViewById(R.id.tv_code_num);
        Tvnamephonenum= (TextView)findViewById(R.id.tv_name_phonenum);
        Tvaddress= (TextView)findViewById(R.id.tv_address);
        Tvremark= (TextView)findViewById(R.id.tv_remark);
        mHListView = (HListView)findViewById(R.id.hlistView);
        mAdapter = new MyDollWaitForSendAdapter();
        mHListView.setAdapter(mAdapter);

        // The request starts only after the adapter is attached, since its callback fills that
        // adapter.
        getGrapDetails();
    }

    /**
     * 发货/待发货详情
     */
    private void getGrapDetails() {
        // A null result is ignored, and errors are dropped silently, so the screen keeps whatever
        // the layout shows by default.
        GrabDollServerAPI.getGrapDetailsInfo(this, mCodenum , new ServerCallBack<GrapDetailsEntity>() {
            @Override
            public void onSucceed(Context context, GrapDetailsEntity result) {
                if (null != result) {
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
    private void setInfo(GrapDetailsEntity result){
        // A code other than 2, 3 or 4 matches no case and leaves the state label unchanged.
        switch (type){
            case MYDOLL_IS_SEND_WAIT:
                Tvstate.setText("待发货");
                break;
            case MYDOLL_IS_SEND_ALREADY:
                Tvstate.setText("已发货");
                break;
            case MYDOLL_IS_RECEIVED_ALREADY:
                Tvstate.setText("已收货");
                break;
        }
        // Recipient name, phone, address and remark are shown only when order_info is present.
        if (null != result.order_info) {
            Tvnamephonenum.setText(result.order_info.addre_name+"   "+result.order_info.mobile);
            Tvaddress.setText(result.order_info.send_addres);
            Tvremark.setText("备注   "+result.order_info.remark);
        }
        // The count and order number are set only when there are items; for example, three entries
        // show "3" and hand all three to the adapter, together with this activity.
        if (result.data.size() > 0) {
            Tvnum.setText(result.data.size()+"");
            Tvcodenum.setText("订单号:  "+result.order_id);
            mAdapter.setData(result.data,this);
        }

    }
}
