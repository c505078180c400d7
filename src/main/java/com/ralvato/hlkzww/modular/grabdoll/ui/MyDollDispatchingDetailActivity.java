/*
 * Lets the user choose won dolls that are waiting to be shipped and submit a shipping order to
 * their first saved address, with postage charged when exactly one doll is chosen. initViews reads
 * the "code_num" extra, wires the buttons and loads up to 50 game records, pre-selecting the one
 * whose code_num equals that extra. The public setClickData replaces the selection and updates
 * the count, the button style and the postage text. onResume refreshes the balance and the address
 * list. A server error containing "*" opens a shortfall dialog that offers a recharge, and an
 * EventBus broadcast can close the recharge dialog.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.hlistview.HListView;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.utils.AppManager;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.widget.toast.Toaster;
import com.ralvato.hlkzww.modular.capital.utils.CapitalUtils;
import com.ralvato.hlkzww.modular.grabdoll.adapter.MyDollDispatchingDetailAdapter;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.CreateOrderEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.GameRecordBaseEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.GameRecordEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.UserAddressListEntity;
import com.ralvato.hlkzww.modular.grabdoll.utils.DialogUtils;
import com.ralvato.hlkzww.modular.grabdoll.utils.MessageController;
import com.ralvato.hlkzww.modular.system.event.BoardCastEvent;
import com.ralvato.hlkzww.modular.system.utils.AppConfigUtils;
import com.ralvato.hlkzww.modular.user.api.UserServerAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：我的待派单详情
 */
public class MyDollDispatchingDetailActivity extends BaseActivity {
    private TextView Tvclicknum;
    private TextView tv_money;
    private TextView tv_note;
    private TextView tv_address;
    private TextView tv_name;
    private TextView tv_add_address_title;
    private TextView Tvaddaddress;
    private TextView Tvwaitforsend;
    // 是否包邮
    private TextView Tvisfree;
    // 修改地址
    private TextView Tvmodifyaddress;

    private HListView mHListView;
    private MyDollDispatchingDetailAdapter mAdapter;

    /**
     * Current selection, whose fields are joined into the order request. It is filled with the
     * pre-selected records after loading and replaced as a whole by setClickData. Its size decides
     * whether postage applies.
     */
    private List<GameRecordEntity> mclickList = new ArrayList<>();
    /**
     * Records handed to the horizontal list, reordered so that pre-selected records come first.
     */
    private List<GameRecordEntity> mDollListNew = new ArrayList<GameRecordEntity>();
    /**
     * Taken from the "code_num" extra and matched exactly against each record's code_num to build
     * the first selection.
     */
    private String mCodenum;
    /**
     * 选中的地址信息
     */
    private UserAddressListEntity mAddressInfo;

    /**
     * Gates the send button. It starts true, so sending works before setClickData has run, and is
     * set false when setClickData receives an empty list.
     */
    private boolean isClick = true;
    /**
     * Passed to the doll register's change call after a successful send.
     */
    public static final String MY_DOLL_DISPATCHING = "MyDollDispatching";
    /**
     * 邮费提示弹窗
     */
    private Dialog mPostagePromptingDialog;

    /**
     * Shown when the server reports a shortfall; its confirm button leads to the recharge dialog.
     */
    private Dialog mDollCurrencyDeficiencyDialog;

    /**
     * Kept in a field so onEventMainThread can dismiss it later.
     */
    private Dialog mRechargeDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoll_dispatching_detail);
        // Registered with AppManager, whose killAllActivity is called after a successful send.
        AppManager.getInstance().addActivity(this);
        // This registration lets onEventMainThread receive broadcasts; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns, so an address added or changed on the address screens
        // is picked up on return.
        super.onResume();
        // 更新用户信息
        updateUserInfoViews();
        // 获取地址列表信息
        getListUserAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        try {
            // A failure here is only logged, and mCodenum then stays null.
            mCodenum = getIntent().getStringExtra("code_num");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        Tvisfree = (TextView) findViewById(R.id.tv_is_free);
        Tvclicknum = (TextView) findViewById(R.id.tv_click_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_note = (TextView) findViewById(R.id.tv_note);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_add_address_title = (TextView) findViewById(R.id.tv_add_address_title);
        Tvaddaddress = (TextView) findViewById(R.id.tv_add_address);
        Tvmodifyaddress = (TextView) findViewById(R.id.tv_modify_address);
        Tvwaitforsend = (TextView) findViewById(R.id.tv_wait_for_send);
        mHListView = (HListView) findViewById(R.id.hlistView);
        mAdapter = new MyDollDispatchingDetailAdapter();
        mHListView.setAdapter(mAdapter);
        //待发货
        Tvwaitforsend.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                // isClick is false only after setClickData has seen an empty selection.
                if (isClick) {
                    if (null == mAddressInfo) {
                        Toaster.toast("请先添加邮寄信息！");
                        return;
                    }
                    // One doll costs postage, so the user confirms it first. Two or more ship free
                    // and send an empty postage amount.
                    if (mclickList.size() == 1) {
                        //需要邮费
                        showPostagePromptingDialog();
                    } else {
                        doSend("");
                    }
                }
            }
        });
        //添加地址
        Tvaddaddress.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyDollDispatchingDetailActivity.this, MyDollAddAddressActivity.class);
                startActivity(intent);
            }
        });
        //修改地址
        Tvmodifyaddress.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyDollDispatchingDetailActivity.this, MyDollModifyAddressActivity.class);
                startActivity(intent);
            }
        });
        // Default postage text until setClickData reports two or more dolls.
        Tvisfree.setText(AppConfigUtils.getFreightMoney() + "(娃娃币)");
        getGrapInfoList();
    }

    /**
     * Builds comma-separated strings from the selection, one per field, all in list order, so the
     * i-th entry of each string belongs to the same record. Example: two records with ids 5 and 9
     * give grap_info_id "5,9". expressMoney is the fee, or empty for free shipping.
     */
    private void doSend(String expressMoney) {
        if (mclickList.size() == 0) {
            return;
        }
        String grap_info_id = mclickList.get(0).id;
        String goods_name = mclickList.get(0).goods_name;
        String goods_id = mclickList.get(0).goods_id;
        String room_id = mclickList.get(0).room_id;
        String machine_id = mclickList.get(0).machine_id;
        String thumb = mclickList.get(0).thumb;
        String code_num = mclickList.get(0).code_num;
        String create_time = mclickList.get(0).create_time;
        for (int i = 1; i < mclickList.size(); i++) {
            grap_info_id += "," + mclickList.get(i).id;
            goods_name += "," + mclickList.get(i).goods_name;
            goods_id += "," + mclickList.get(i).goods_id;
            room_id += "," + mclickList.get(i).room_id;
            machine_id += "," + mclickList.get(i).machine_id;
            thumb += "," + mclickList.get(i).thumb;
            code_num += "," + mclickList.get(i).code_num;
            create_time += "," + mclickList.get(i).create_time;
        }
        // The address is sent as province, city and county joined by single spaces, with two
        // spaces before the street address.
        GrabDollServerAPI.sendCreateOrder(this, grap_info_id, mAddressInfo.id,
                mAddressInfo.province + " " + mAddressInfo.city + " " + mAddressInfo.county + "  " + mAddressInfo.address,
                mAddressInfo.mobile, mAddressInfo.truename, "",
                goods_name, goods_id, room_id, machine_id, thumb, code_num, create_time, expressMoney,
                new ServerCallBack<List<CreateOrderEntity>>() {
                    @Override
                    public void onSucceed(Context context,
                                          List<CreateOrderEntity> result) {
                        Toaster.toast("发货成功！");
                        // After 700 ms the doll register, if one is set, is notified; then the
                        // waiting-for-send screen opens for the first selected code_num with type
                        // "2", and all tracked activities are killed.
                        Tvwaitforsend.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != MessageController.getInstance().getDollRegister()) {
                                    MessageController.getInstance().getDollRegister().change(MY_DOLL_DISPATCHING);
                                }
                                Intent intent = new Intent();
                                intent.putExtra("code_num", mclickList.get(0).code_num);
                                intent.putExtra("my_doll_type", "2");
                                intent.setClass(MyDollDispatchingDetailActivity.this, MyDollWaitForSendActivity.class);
                                startActivity(intent);
                                AppManager.getInstance().killAllActivity();
                            }
                        }, 700);
                    }

                    @Override
                    public void onError(Context context, String code,
                                        String errorMsg) {
                        // Only messages containing "*" count as a shortfall of doll coins; other
                        // errors show nothing.
                        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("*")) {
                            showDollCurrencyDeficiencyDialog(errorMsg);
                        }
                    }

                    @Override
                    public void onFinished(Context context) {
                    }
                });
    }

    private void showDollCurrencyDeficiencyDialog(String errorMsg) {
        String title = null;
        String content = null;
        try {
            // Text before the first "*" becomes the title and the rest becomes the content, so
            // "A*B" gives title "A" and content "B". If splitting fails, the error is only logged
            // and both stay null.
            title = errorMsg.substring(0, errorMsg.indexOf("*"));
            content = errorMsg.substring(errorMsg.indexOf("*") + 1);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        mDollCurrencyDeficiencyDialog = DialogUtils.MydollExchange(this);
        TextView Tvno = (TextView) mDollCurrencyDeficiencyDialog.findViewById(R.id.tv_no);
        TextView Tvyes = (TextView) mDollCurrencyDeficiencyDialog.findViewById(R.id.tv_yes);
        ImageView Ivdialog = (ImageView) mDollCurrencyDeficiencyDialog.findViewById(R.id.iv_dialog);
        TextView Tvdialogtitle = (TextView) mDollCurrencyDeficiencyDialog.findViewById(R.id.tv_dialog_title);
        TextView Tvdialogcontent = (TextView) mDollCurrencyDeficiencyDialog.findViewById(R.id.tv_dialog_content);
        // This variant of the shared dialog shows its image and labels the confirm button as
        // recharge, unlike the postage prompt.
        Ivdialog.setVisibility(View.VISIBLE);
        Tvyes.setText("充值");
        Tvdialogtitle.setText(title);
        Tvdialogcontent.setText(content);
        Tvno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDollCurrencyDeficiencyDialog.cancel();
            }
        });
        Tvyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDollCurrencyDeficiencyDialog.cancel();
                // 充值
                mRechargeDialog = CapitalUtils.showRechargeDialog(view.getContext());
            }
        });
        mDollCurrencyDeficiencyDialog.show();
    }

    private void showPostagePromptingDialog() {
        mPostagePromptingDialog = DialogUtils.MydollExchange(this);
        TextView Tvno = (TextView) mPostagePromptingDialog.findViewById(R.id.tv_no);
        TextView Tvyes = (TextView) mPostagePromptingDialog.findViewById(R.id.tv_yes);
        ImageView Ivdialog = (ImageView) mPostagePromptingDialog.findViewById(R.id.iv_dialog);
        TextView Tvdialogtitle = (TextView) mPostagePromptingDialog.findViewById(R.id.tv_dialog_title);
        TextView Tvdialogcontent = (TextView) mPostagePromptingDialog.findViewById(R.id.tv_dialog_content);
        Ivdialog.setVisibility(View.GONE);
        Tvdialogtitle.setText("提示");
        Tvyes.setText("确定");
        // The fee shown here and the amount passed to doSend both come from
        // AppConfigUtils.getFreightMoney(), so the user confirms the same figure that is charged.
        Tvdialogcontent.setText("一件娃娃发货需支付" + AppConfigUtils.getFreightMoney() + "枚娃娃币作为邮费，满两件包邮，确认立即申请发货吗？");
        Tvno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPostagePromptingDialog.cancel();
            }
        });
        Tvyes.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                // 需支付邮费
                doSend(AppConfigUtils.getFreightMoney());
                // The dialog closes as soon as the request starts; the outcome is handled in
                // doSend's callback.
                mPostagePromptingDialog.cancel();
            }
        });
        mPostagePromptingDialog.show();
    }


    private void getGrapInfoList() {
        // Requests up to 50 records in a single call; there is no paging on this screen.
        GrabDollServerAPI.getGameRecordList(this, "1", "1", "1",
                "50", new ServerCallBack<GameRecordBaseEntity>() {
                    @Override
                    public void onSucceed(Context context, GameRecordBaseEntity result) {
                        if (result != null && result.data != null) {
                            mDollListNew = result.data;
                            for (int i = 0; i < mDollListNew.size(); i++) {
                                // Only the record whose code_num equals the extra is
                                // pre-selected: it is marked checked, moved to the front and
                                // added to mclickList.
                                if (mDollListNew.get(i).code_num.equals(mCodenum)) {
                                    GameRecordEntity itemEntity = new GameRecordEntity();
                                    itemEntity = mDollListNew.get(i);
                                    itemEntity.isChecked = true;
                                    // Moving a match to index 0 shifts the earlier entries up by
                                    // one, so the next index still points at an unvisited record.
                                    // For [a,b,c,d] with c matching at 2, the list becomes
                                    // [c,a,b,d] and index 3 is still d.
                                    mDollListNew.remove(i);
                                    mDollListNew.add(0, itemEntity);
                                    mclickList.add(itemEntity);
                                }
                            }
                            // The adapter receives the reordered list with the checked flags
                            // already set.
                            mAdapter.setData(context, mDollListNew);
                            setClickData(mclickList);
                        }
                    }

                    @Override
                    public void onError(
                            Context context, String code, String errorMsg) {

                    }

                    @Override
                    public void onFinished(Context context) {
                    }
                });
    }

    /**
     * Uses the given list itself as the selection. More than one item shows the free-shipping
     * text; exactly one shows the fee. An empty list greys the send button and sets isClick false.
     */
    public void setClickData(List<GameRecordEntity> mList) {
        mclickList = mList;
        Tvclicknum.setText("" + mList.size());
        if (mList.size() > 0) {
            isClick = true;
            Tvwaitforsend.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_ffd74d_shadow));
            //大于一件包邮 (免邮费)
            if (mList.size() > 1) {
                Tvisfree.setText("包邮(娃娃已满2件)");
            } else {
                Tvisfree.setText(AppConfigUtils.getFreightMoney() + "(娃娃币)");
            }
        } else {
            // 不可点击
            isClick = false;
            Tvwaitforsend.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_c6c8cb_shadow));
            Tvisfree.setText(AppConfigUtils.getFreightMoney() + "(娃娃币)");
        }
    }

    /**
     * greenrobot EventBus calls this method on the main thread because of its name. Only a
     * CLOSE_RECHARGE_DIALOG event, while the activity is not finishing, dismisses the recharge
     * dialog, and any exception is swallowed.
     */
    public void onEventMainThread(BoardCastEvent boardCastEvent) {
        try {
            if (boardCastEvent != null
                    && boardCastEvent.getBoardCastEventType() == BoardCastEvent.BoardCastEventType.CLOSE_RECHARGE_DIALOG
                    && null != mRechargeDialog && !isFinishing()) {
                mRechargeDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取收货地址信息
     */
    private void getListUserAddress() {
        GrabDollServerAPI.getUserAddressList(this,
                new ServerCallBack<List<UserAddressListEntity>>() {
                    @Override
                    public void onSucceed(Context context,
                                          List<UserAddressListEntity> result) {
                        // Only the first address is used for shipping. An empty result clears
                        // mAddressInfo, and the views switch to the add-address prompt.
                        if (result != null && result.size() > 0) {
                            mAddressInfo = result.get(0);
                        } else {
                            mAddressInfo = null;
                        }
                        initmView(result);
                    }

                    @Override
                    public void onError(Context context, String code,
                                        String errorMsg) {
                    }

                    @Override
                    public void onFinished(Context context) {
                    }
                });
    }

    /**
     * With at least one address, shows the name, phone and address with the modify link; otherwise
     * shows the add-address title and button.
     */
    private void initmView(List<UserAddressListEntity> result) {
        if (result != null && result.size() > 0) {
            Tvmodifyaddress.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.VISIBLE);
            tv_address.setVisibility(View.VISIBLE);
            Tvaddaddress.setVisibility(View.GONE);
            tv_add_address_title.setVisibility(View.GONE);
            tv_note.setText("备注");
            tv_name.setText(result.get(0).truename + "   " + result.get(0).mobile);
            tv_address.setText(result.get(0).province + "  " + result.get(0).city + "  " + result.get(0).county + "  " + result.get(0).address);
        } else {
            Tvmodifyaddress.setVisibility(View.GONE);
            tv_name.setVisibility(View.GONE);
            tv_address.setVisibility(View.GONE);
            Tvaddaddress.setVisibility(View.VISIBLE);
            tv_add_address_title.setVisibility(View.VISIBLE);
            tv_note.setText("备注");
        }
    }

    private void updateUserInfoViews() {
        // Shows the cached balance at once, then asks the server for user info and reads the same
        // preference key again on success.
        String amount = SPUtil.getString(this, "user_amount", "");
        if (!TextUtils.isEmpty(amount)) {
            ViewHelper.safelySetText(tv_money, amount, true);
        }
        UserServerAPI.getUserInfo(this, new UserServerAPI.UserInfoCallBack() {
            @Override
            public void onSuccess(Context context) {
                try {
                    String amount = SPUtil.getString(context, "user_amount", "");
                    if (!TextUtils.isEmpty(amount)) {
                        ViewHelper.safelySetText(tv_money, amount, true);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

}
