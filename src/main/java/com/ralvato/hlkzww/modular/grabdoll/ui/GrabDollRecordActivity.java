/*
 * Lists the user's game records in pages of 20, with pull-to-refresh and load-more. Each onResume
 * and each refresh reloads from page 1, and load-more requests the page stored in mPage. mPage
 * moves forward only after a page that contains data. An empty or failed response goes through one
 * path that shows the "no records" text only when the adapter holds nothing. The refresh layout's
 * indicators are stopped in onFinished.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.utils.AppManager;
import com.ralvato.hlkzww.common.web.api.ResultCode;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlkzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlkzww.common.widget.smartrefresh.listener.OnLoadmoreListener;
import com.ralvato.hlkzww.common.widget.smartrefresh.listener.OnRefreshListener;
import com.ralvato.hlkzww.modular.grabdoll.adapter.GrabDollRecordAdapter;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.GameRecordBaseEntity;

public class GrabDollRecordActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private GrabDollRecordAdapter mAdapter;
    /**
     * The next 1-based page to request. For example, after a refresh loads page 1, mPage is 2, so
     * the next load-more sends "2".
     */
    private int mPage;
    private TextView tv_no_dollrecord;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_doll_record);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_no_dollrecord = findViewById(R.id.tv_no_dollrecord);
        // Stays hidden until a response comes back empty or fails while the list has no items.
        tv_no_dollrecord.setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                getGameRecordList(true);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                getGameRecordList(false);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mAdapter = new GrabDollRecordAdapter();
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initViews makes no request, so the first load happens here, and every return to this
        // screen reloads page 1.
        getGameRecordList(true);
    }

    /**
     * 获取历史抓取记录
     *
     * @param isRefresh 是否从第一页重新加载
     */
    private void getGameRecordList(final boolean isRefresh) {
        if (isRefresh) {
            mPage = 1;
        }
        // The page number and the page size of 20 are sent as strings.
        GrabDollServerAPI.getGameRecordList(this, "0", "0", mPage + "", "20",
                new ServerCallBack<GameRecordBaseEntity>() {
                    @Override
                    public void onSucceed(Context context, GameRecordBaseEntity result) {
                        // Data from a refresh replaces the list and data from load-more is
                        // appended; either way mPage moves to the next page.
                        if (result != null && result.data != null && result.data.size() > 0) {
                            if (isRefresh) {
                                mAdapter.reFreshData(result.data);
                            } else {
                                mAdapter.loadMoreData(result.data);
                            }
                            mPage++;
                        } else {
                            // An empty page goes through onError, so it shares the empty-view
                            // logic. mPage does not advance, so the next load-more asks for the
                            // same page again.
                            onError(context, ResultCode.NO_DATA.code, ResultCode.NO_DATA.msg);
                        }
                    }

                    @Override
                    public void onError(Context context, String code, String errorMsg) {
                        // The empty view appears only when nothing is loaded, so a failed
                        // load-more keeps the existing records on screen.
                        if (mAdapter.getItemCount() == 0) {
                            tv_no_dollrecord.setVisibility(View.VISIBLE);
                        } else {
                            tv_no_dollrecord.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinished(Context context) {
                        // Both indicators are stopped, because this callback serves refresh and
                        // load-more alike and does not know which one started the request.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }
}
