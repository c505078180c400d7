/*
 * Shows one game record passed in through the intent and lets the user pick one reason from a
 * server-supplied list and submit an appeal for that record. initViews reads the intent extras,
 * binds the views and wires the submit button and reason list, then fills the record header with
 * setInfo and requests the reasons with queryReasonList. A non-empty appeal_info on the record
 * marks it as already appealed: the button is relabelled, clicks on reasons and on submit are
 * ignored, and once the reasons arrive the stored one is checked after a short delay. The
 * selection lives in the ReasonAdapter's entities and is read back from there at submit time.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.listener.OnItemClickListener;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.widget.recyclerview.FullLinearLayoutManager;
import com.ralvato.hlkzww.common.widget.scrollview.ListeningScrollView;
import com.ralvato.hlkzww.common.widget.titlebar.CommonMoveTitleView;
import com.ralvato.hlkzww.common.widget.toast.Toaster;
import com.ralvato.hlkzww.modular.grabdoll.adapter.ReasonAdapter;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.GameRecordEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.ReasonEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 申诉页面
 */
public class AppealActivity extends BaseActivity {

    private ImageView mDollIv;
    private TextView mDollNameTv;
    private TextView mCatchStateTv;
    private TextView mCatchNumTv;
    private TextView mCatchTimeIv;
    private RecyclerView mReasonsRv;
    private TextView mCommitTv;

    private String mCodenum;
    /**
     * Holds the reason entities and their isChecked flags; both item clicks and setclick change
     * the selection through resetOtherCheck.
     */
    private ReasonAdapter mAdapter;
    /**
     * Null when the extra is missing or is not a GameRecordEntity, so every handler that uses it
     * checks for null first.
     */
    private GameRecordEntity mRecordEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
    }

    @Override
    protected void initViews() {
        // Both extras are read inside a try, so a bad extra leaves the fields null instead of
        // stopping the screen.
        try {
            // 从上一个界面获取 编码
            mCodenum = getIntent().getStringExtra("code_num");
            mRecordEntity = (GameRecordEntity) getIntent()
                    .getSerializableExtra("game_record_entity");
        } catch (Exception ignored) {}

        CommonMoveTitleView commonTitle = findViewById(R.id.common_title);
        ListeningScrollView scrollView = findViewById(R.id.scrollView);
        commonTitle.bindScollView(scrollView);

        mDollIv = findViewById(R.id.iv_doll);
        mDollNameTv = findViewById(R.id.tv_doll_name);
        mCatchStateTv = findViewById(R.id.tv_catch_state);
        mCatchNumTv = findViewById(R.id.tv_catch_num);
        mCatchTimeIv = findViewById(R.id.tv_catch_time);
        mReasonsRv = findViewById(R.id.rv_reasons);
        mCommitTv = findViewById(R.id.tv_commit);

        mCommitTv.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(final View v) {
                // A non-empty appeal_info means this record was already appealed, so submit does
                // nothing; setInfo shows the grey "已申诉" button for the same condition.
                if (mRecordEntity != null && mRecordEntity.appeal_info != null && !mRecordEntity.appeal_info.isEmpty()) {
                    // 已申诉
                    return;
                }
                if (mRecordEntity == null) {
                    // 本次记录为空
                    return;
                }
                // Scans the adapter's entities in order and takes the first checked reason; if
                // none is checked the string stays empty and the user gets the prompt below.
                String reason = "";
                // mAdapter is assigned later in initViews, but this runs only on a user click,
                // after initViews has finished.
                List<ReasonEntity> mdatas = mAdapter.getData();
                for (int i = 0; i < mdatas.size(); i++) {
                    ReasonEntity entity = mdatas.get(i);
                    if (entity != null && entity.isChecked) {
                        reason = entity.reason;
                        break;
                    }
                }
                if (reason.isEmpty()) {
                    Toaster.toast("请选择申诉理由！");
                    return;
                }

                // Sends the record's fields together with the chosen reason. On success the screen
                // closes; on error the server message is toasted and the screen stays open so the
                // user can try again.
                GrabDollServerAPI.commitAppealReason(v.getContext(),
                        mRecordEntity.goods_name,
                        mRecordEntity.id, reason,
                        mRecordEntity.goods_id,
                        mRecordEntity.room_id,
                        mRecordEntity.machine_id,
                        mRecordEntity.video_url,
                        mRecordEntity.code_num,
                        new ServerCallBack<List<String>>() {
                            @Override
                            public void onSucceed(Context context, List<String> result) {
                                Toaster.toast("申诉成功");
                                finish();
                            }

                            @Override
                            public void onError(Context context, String code, String errorMsg) {
                                Toaster.toast(errorMsg);
                            }

                            @Override
                            public void onFinished(Context context) {
                            }
                        });
            }
        });
        // With nested scrolling off, the outer scroll view does all the scrolling and the reason
        // list scrolls with the rest of the page.
        FullLinearLayoutManager manager = new FullLinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(false);
        mReasonsRv.setLayoutManager(manager);
        mReasonsRv.setNestedScrollingEnabled(false);
        mAdapter = new ReasonAdapter();
        mReasonsRv.setAdapter(mAdapter);

        mAdapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final Object object, final View view, final int position) {
                // 可以点击，点击刷新UI选中
                if (mRecordEntity != null && mRecordEntity.appeal_info != null && !mRecordEntity.appeal_info.isEmpty()) {
                    return;
                }
                // Passes the clicked position; the adapter updates the checked state from it.
                mAdapter.resetOtherCheck(position);
            }
        });
        setInfo();
        queryReasonList();
    }

    /**
     * Checks the reason whose text equals appeal_info. For example, with appeal_info "abc" and
     * reasons "abc" and "xabc", only index 0 is checked. The indexes in datas are used as adapter
     * positions, so datas must be the same list that was just given to the adapter.
     */
    private void setclick(ArrayList<ReasonEntity> datas) {
        if (mRecordEntity == null) {
            return;
        }
        if (datas.size() > 0 && mRecordEntity.appeal_info != null && !mRecordEntity.appeal_info.isEmpty()) {
            for (int i = 0; i < datas.size(); i++) {
                if (mRecordEntity.appeal_info.equals(datas.get(i).reason)) {
                    mAdapter.resetOtherCheck(i);
                }
            }
        }
    }

    private void setInfo() {
        if (mRecordEntity != null) {
            ViewHelper.display(mRecordEntity.thumb, mDollIv, R.drawable.default_doll);
            mDollNameTv.setText(mRecordEntity.goods_name);
            // create_time is a string of seconds; if it cannot be parsed, time stays 0 and no time
            // follows the label. The value is multiplied by 1000 because SimpleDateFormat expects
            // milliseconds, so "1500000000" is formatted as 1500000000000 ms.
            long time = 0;
            try {
                time = Long.valueOf(mRecordEntity.create_time);
            } catch (Exception ignored) {}
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            mCatchTimeIv.setText("抓取时间: " + (time == 0 ? "" : format.format(time * 1000L)));
            // Status "1" is success, "2" failure and "3" exchanged, each with its own colour; any
            // other value clears the text. An empty status leaves the view as the layout set it.
            if (!TextUtils.isEmpty(mRecordEntity.status)) {
                switch (mRecordEntity.status) {
                    case "1":
                        mCatchStateTv.setText("抓取成功");
                        mCatchStateTv.setTextColor(mCatchStateTv.getContext().getResources().getColor(R.color.color_6DD000));
                        break;
                    case "2":
                        mCatchStateTv.setText("抓取失败");
                        mCatchStateTv.setTextColor(mCatchStateTv.getContext().getResources().getColor(R.color.color_EF4B89));
                        break;
                    case "3":
                        mCatchStateTv.setText("已兑换");
                        mCatchStateTv.setTextColor(mCatchStateTv.getContext().getResources().getColor(R.color.color_445767));
                        break;
                    default:
                        mCatchStateTv.setText("");
                        break;
                }
            }
            mCatchNumTv.setText("抓取编号: " + mRecordEntity.code_num);
            // The button's label and background match the appeal state that the click handler
            // checks.
            if (mRecordEntity.appeal_info != null && !mRecordEntity.appeal_info.isEmpty()) {
                mCommitTv.setText("已申诉");
                mCommitTv.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_c6c8cb_shadow));
            } else {
                mCommitTv.setText("提交");
                mCommitTv.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_ffd74d_shadow));
            }
        }
    }

    private void queryReasonList() {
        // The server returns plain strings, and each one is wrapped in a new ReasonEntity. A null
        // or empty result leaves the list unchanged, and errors are ignored.
        GrabDollServerAPI.getReasonList(this, new ServerCallBack<List<String>>() {
            @Override
            public void onSucceed(Context context, List<String> result) {
                if (result != null && result.size() > 0) {
                    final ArrayList<ReasonEntity> datas = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        ReasonEntity entity = new ReasonEntity();
                        entity.reason = result.get(i);
                        datas.add(entity);
                    }
                    mAdapter.reFreshData(datas);
                    // 列表刷新后延迟选中已申诉的理由
                    mDollNameTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setclick(datas);
                        }
                    }, 300);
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
}
