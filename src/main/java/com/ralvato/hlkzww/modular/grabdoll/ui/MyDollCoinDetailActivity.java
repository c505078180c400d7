/*
 * Shows the user's coin detail records as a paged list with pull-to-refresh and load-more, and
 * shows an empty-state label when nothing has loaded. initViews builds a one-column vertical grid,
 * attaches the adapter and requests the first page. The refresh layout's pull-down and load-more
 * gestures both call getCoinDetailList, and its flag decides whether the page replaces or extends
 * the adapter's rows. mPage is the shared page cursor: a refresh resets it to 1, and every
 * non-empty response moves it on by one.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.utils.DeviceUtils;
import com.ralvato.hlkzww.common.web.api.ResultCode;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.widget.recyclerview.GridSpacingItemDecoration;
import com.ralvato.hlkzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlkzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlkzww.common.widget.smartrefresh.listener.OnLoadmoreListener;
import com.ralvato.hlkzww.common.widget.smartrefresh.listener.OnRefreshListener;
import com.ralvato.hlkzww.modular.grabdoll.adapter.MyDollCoinDetailAdapter;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.MyDollCoinDetailEntity;

import java.util.List;

/**
 * 功能描述：币种详情
 */
public class MyDollCoinDetailActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private MyDollCoinDetailAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private TextView tv_no_coin_detail;
    /**
     * Next page to request. Only a refresh sets it to 1, and only a non-empty response advances
     * it, so after an empty or failed load-more the next load-more asks for the same page again.
     */
    private int mPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doll_coin_detail);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_no_coin_detail = (TextView) findViewById(R.id.tv_no_coin_detail);
        tv_no_coin_detail.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // One span makes the grid act as a plain vertical list, and the decoration puts 27dp,
        // converted to device pixels, between rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, DeviceUtils.dip2px(this, 27.0f), false));
        mAdapter = new MyDollCoinDetailAdapter();
        mRecyclerView.setAdapter(mAdapter);
        getCoinDetailList(true);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getCoinDetailList(true);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getCoinDetailList(false);
            }
        });
    }

    /**
     * With isRefresh true, page 1 is requested and the adapter's rows are replaced; with false,
     * page mPage is appended. The page size is fixed at 20, and both numbers are sent as strings.
     */
    private void getCoinDetailList(final boolean isRefresh) {
        if (isRefresh) {
            mPage = 1;
        }
        GrabDollServerAPI.getCoinDetailList(this, mPage + "", "20", new ServerCallBack<List<MyDollCoinDetailEntity>>() {
            @Override
            public void onSucceed(Context context, List<MyDollCoinDetailEntity> result) {
                if (result != null && result.size() > 0) {
                    tv_no_coin_detail.setVisibility(View.GONE);
                    if (isRefresh) {
                        mAdapter.reFreshData(result);
                    } else {
                        mAdapter.loadMoreData(result);
                    }
                    // Example: a refresh that returns rows moves mPage from 1 to 2, so the next
                    // load-more asks for page 2.
                    mPage++;
                } else {
                    // A null or empty list goes through onError with NO_DATA, so the empty-label
                    // decision is made in one place.
                    onError(context, ResultCode.NO_DATA.code, ResultCode.NO_DATA.msg);
                }
            }

            @Override
            public void onError(Context context, String code, String errorMsg) {
                // The label depends on what the adapter already holds, not on this response, so an
                // empty load-more page keeps the existing rows and the label stays hidden.
                if (mAdapter.getItemCount() == 0) {
                    tv_no_coin_detail.setVisibility(View.VISIBLE);
                } else {
                    tv_no_coin_detail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinished(Context context) {
                // Both indicators are stopped because the same callback serves refresh and
                // load-more and does not record which one started it.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }
}
