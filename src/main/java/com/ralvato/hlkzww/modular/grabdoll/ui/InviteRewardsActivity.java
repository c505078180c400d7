/*
 * Shows the user's invite code, invited-friend count and reward total, a paged list of invited
 * friends, and a share button. initViews wires the views and at once requests page 1. Each
 * successful response updates the header through setInfo, which then fetches share data for the
 * invite code into mShareEntity for the share button to use. Pull-to-refresh restarts at page 1,
 * while load-more continues from mPage, which advances only when a page actually returns rows.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.web.api.ResultCode;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlkzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlkzww.common.widget.smartrefresh.listener.OnLoadmoreListener;
import com.ralvato.hlkzww.common.widget.smartrefresh.listener.OnRefreshListener;
import com.ralvato.hlkzww.modular.grabdoll.adapter.InviteRewardsAdapter;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.InviteCodeEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.InviteShareEntity;
import com.ralvato.hlkzww.modular.grabdoll.utils.DialogUtils;

/**
 * @描述 邀请奖励
 */
public class InviteRewardsActivity extends BaseActivity{

    private TextView Tvshare;
    private TextView Tvnummoney;
    private TextView Tvinvitecode;
    private TextView Tvnofriends;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerview;
    private InviteRewardsAdapter mAdapter;
    /**
     * Next page number to request. It is reset to 1 on refresh and incremented after each
     * non-empty page, so an empty load-more asks for the same page again next time.
     */
    private int mPage;
    /**
     * Holds the last share data fetched for the current invite code. It stays null until
     * getInviteShare succeeds, and the share button does nothing while it is null.
     */
    private InviteShareEntity mShareEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_rewards);
    }
    /**
     * Looks up views by id, so the layout set in onCreate must already be in place; it ends by
     * requesting the first page.
     */
    protected void initViews() {
        super.initViews();
        Tvshare = (TextView) findViewById(R.id.tv_share);
        Tvnummoney = (TextView) findViewById(R.id.tv_num_money);
        Tvinvitecode = (TextView) findViewById(R.id.tv_invite_code);
        Tvnofriends = (TextView) findViewById(R.id.tv_no_friends);
        mRecyclerview = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);

        Tvshare.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                // This guard keeps the share dialog from opening before share data has arrived, so
                // early taps are silently ignored.
                if (mShareEntity != null){
                    DialogUtils.showPicShareDialog(InviteRewardsActivity.this,
                            mShareEntity.share_title,
                            mShareEntity.share_icon);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getInviteCode(true);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getInviteCode(false);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mAdapter = new InviteRewardsAdapter();
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.setAdapter(mAdapter);

        Tvnofriends.setText("您还未成功邀请到好友～\n快去邀请更多好友，获得娃娃币吧！");
        getInviteCode(true);
    }
    /**
     * 分享图片信息
     */
    private void getInviteShare(String code){
        // Errors and completion are ignored here, so a failed request leaves the previous
        // mShareEntity, or null, in place.
        GrabDollServerAPI.getInviteShare(this,
                code,
                new ServerCallBack<InviteShareEntity>() {
                    @Override
                    public void onSucceed(Context context, InviteShareEntity result) {
                        if(result != null){
                            mShareEntity = result;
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
    /**
     * 邀请好友
     */
    private void getInviteCode(boolean isRefresh){
        if (isRefresh) {
            mPage = 1;
        }
        // Pages are requested 20 rows at a time, with both the page number and the size passed as
        // strings.
        GrabDollServerAPI.getInviteCode(this, mPage + "", "20",
                new ServerCallBack<InviteCodeEntity>() {
                    @Override
                    public void onSucceed(Context context, InviteCodeEntity result) {
                        if(result != null){
                            // The header is updated from every non-null response, even one with no
                            // rows.
                            setInfo(result);
                            if (result.data == null || result.data.size() <= 0) {
                                // An empty page is routed to onError so the same empty-view rule
                                // applies: the "no friends" text shows only while the adapter
                                // holds nothing.
                                onError(context, ResultCode.NO_DATA.code, ResultCode.NO_DATA.msg);
                            } else {
                                Tvnofriends.setVisibility(View.GONE);
                                if(isRefresh){
                                    mAdapter.reFreshData(result.data);
                                }else{
                                    mAdapter.loadMoreData(result.data);
                                }
                                // For example, after a refresh returns rows, mPage goes from 1 to
                                // 2, so the next load-more asks for page 2.
                                mPage ++ ;
                            }
                        }
                    }

                    @Override
                    public void onError(Context context, String code, String errorMsg) {
                        // After a failed load-more the list already has rows, so the empty text
                        // stays hidden; only a list with zero items shows it.
                        if (mAdapter.getItemCount() == 0) {
                            Tvnofriends.setVisibility(View.VISIBLE);
                        } else {
                            Tvnofriends.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinished(Context context) {
                        // Both indicators are stopped because this callback is shared by refresh
                        // and load-more requests and does not know which one started it.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }

                });
    }

    /**
     * Renders the summary with Html.fromHtml so the count and total appear in the highlight
     * colour; for example, num 3 and totalMoney 60 give "共3人，累计获得60娃娃币".
     */
    private void setInfo(InviteCodeEntity result){
        if(result.extra != null){
            Tvinvitecode.setText(result.extra.inviteCode);
            String s = "共<font color='#FFD74D'>"+result.extra.num+"</font>人，累计获得<font color='#FFD74D'>"+result.extra.totalMoney+"</font>娃娃币";
            Tvnummoney.setText(Html.fromHtml(s));
        }
        // Share data is requested again after every successful page, including load-more pages,
        // whenever the invite code is non-empty.
        if(result.extra != null && result.extra.inviteCode != null && !result.extra.inviteCode.isEmpty()){
            getInviteShare(result.extra.inviteCode);
        }
    }
}
