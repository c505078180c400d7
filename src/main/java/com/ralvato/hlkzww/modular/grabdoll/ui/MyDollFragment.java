/*
 * Lists the user's dolls for one category in a two-column grid, paged twenty at a time, with
 * pull-to-refresh and load-more. A caller starts a category with GrapInfoList, which stores the
 * type in mType. The refresh and load-more listeners map mType back to the same status and is_send
 * pair, and the item click handler uses it to pick the detail screen. Each reply refreshes or
 * appends to MyDollAdapter, advances mPage after a non-empty page, toggles the no-doll text and
 * passes the reply's num to the hosting MyDollActivity.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseFragment;
import com.ralvato.hlkzww.common.listener.OnItemClickListener;
import com.ralvato.hlkzww.common.utils.DeviceUtils;
import com.ralvato.hlkzww.common.web.api.ResultCode;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.widget.recyclerview.GridSpacingItemDecoration;
import com.ralvato.hlkzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlkzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlkzww.common.widget.smartrefresh.listener.OnLoadmoreListener;
import com.ralvato.hlkzww.common.widget.smartrefresh.listener.OnRefreshListener;
import com.ralvato.hlkzww.modular.grabdoll.adapter.MyDollAdapter;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.GameRecordBaseEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.GameRecordEntity;

/**
 * Must be hosted by MyDollActivity, because each reply with a body is cast to it to update its
 * count.
 */
public class MyDollFragment extends BaseFragment {
    private View mContentView;
    private TextView Tvnodoll;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;


    //已收取
    public static final String MYDOLL_IS_SEND_REGISTER = "1";
    //待收取
    public static final String MYDOLL_IS_SEND_WAIT = "2";
    //已发货
    public static final String MYDOLL_IS_SEND_ALREADY = "3";
    //我的娃娃已兑换
    public static final String MYDOLL_IS_EXCHANGE_ALREADY = "5";

    private MyDollAdapter mAdapter;
    /**
     * Next page to request; it is set to 1 on refresh and incremented only after a page with at
     * least one item.
     */
    private int mPage;
    /**
     * Null until GrapInfoList first runs, and while it is null the refresh, load-more and item
     * click handlers do nothing.
     */
    private String mType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept, so initViews and its listeners are not rebuilt when
        // the fragment's view is requested again.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_my_doll, null);
            initViews();
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        Tvnodoll = (TextView) mContentView.findViewById(R.id.tv_no_doll);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);
        mRefreshLayout = (SmartRefreshLayout) mContentView.findViewById(R.id.refresh_layout);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Each key resends its fixed pair: for example, MYDOLL_IS_SEND_WAIT sends an empty
                // status with is_send "2", and MYDOLL_IS_EXCHANGE_ALREADY sends status "3" with an
                // empty is_send. An unknown type falls back to the MYDOLL_IS_SEND_REGISTER query,
                // and mType becomes that key.
                if (mType != null) {
                    switch (mType) {
                        case MYDOLL_IS_SEND_REGISTER:
                            GrapInfoList(true, "1", "1", MYDOLL_IS_SEND_REGISTER);
                            break;
                        case MYDOLL_IS_SEND_WAIT:
                            GrapInfoList(true, "", "2", MYDOLL_IS_SEND_WAIT);
                            break;
                        case MYDOLL_IS_SEND_ALREADY:
                            GrapInfoList(true, "", "3", MYDOLL_IS_SEND_ALREADY);
                            break;
                        case MYDOLL_IS_EXCHANGE_ALREADY:
                            GrapInfoList(true, "3", "", MYDOLL_IS_EXCHANGE_ALREADY);
                            break;
                        default:
                            GrapInfoList(true, "1", "1", MYDOLL_IS_SEND_REGISTER);
                            break;
                    }


                }
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Uses the same mapping as refresh, but with isRefresh false, so mPage is kept and
                // results are appended.
                if (mType != null) {
                    switch (mType) {
                        case MYDOLL_IS_SEND_REGISTER:
                            GrapInfoList(false, "1", "1", MYDOLL_IS_SEND_REGISTER);
                            break;
                        case MYDOLL_IS_SEND_WAIT:
                            GrapInfoList(false, "", "2", MYDOLL_IS_SEND_WAIT);
                            break;
                        case MYDOLL_IS_SEND_ALREADY:
                            GrapInfoList(false, "", "3", MYDOLL_IS_SEND_ALREADY);
                            break;
                        case MYDOLL_IS_EXCHANGE_ALREADY:
                            GrapInfoList(false, "3", "", MYDOLL_IS_EXCHANGE_ALREADY);
                            break;
                        default:
                            GrapInfoList(false, "1", "1", MYDOLL_IS_SEND_REGISTER);
                            break;
                    }


                }
            }
        });
        // Two columns scrolling vertically, with a 20 dp gap converted to pixels for the item
        // decoration.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        mAdapter = new MyDollAdapter();
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DeviceUtils.dip2px(getActivity(), 20), false));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setmOnItemClickListener(new OnItemClickListener<GameRecordEntity>() {
            @Override
            public void onItemClick(GameRecordEntity info, View v, int position) {
                // code_num is always passed. MYDOLL_IS_SEND_REGISTER opens the exchange detail
                // with come_from set, so that screen closes only itself after an exchange. The two
                // send states share MyDollWaitForSendActivity, told apart by my_doll_type.
                if (mType != null) {
                    Intent intent = new Intent();
                    intent.putExtra("code_num", info.code_num);
                    switch (mType) {
                        case MYDOLL_IS_SEND_REGISTER:
                            intent.putExtra("come_from", MyDollExchangeDetailActivity.MY_DOLL_FRAGMENT);
                            intent.setClass(v.getContext(), MyDollExchangeDetailActivity.class);
                            break;
                        case MYDOLL_IS_SEND_WAIT:
                            intent.putExtra("my_doll_type", MYDOLL_IS_SEND_WAIT);
                            intent.setClass(v.getContext(), MyDollWaitForSendActivity.class);
                            break;
                        case MYDOLL_IS_SEND_ALREADY:
                            intent.putExtra("my_doll_type", MYDOLL_IS_SEND_ALREADY);
                            intent.setClass(v.getContext(), MyDollWaitForSendActivity.class);
                            break;
                        case MYDOLL_IS_EXCHANGE_ALREADY:
                            intent.setClass(v.getContext(), MyDollAlreadyExchangeActivity.class);
                            break;
                    }
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * status and is_send go to the server as given, with mPage and a page size of 20 as strings;
     * type is stored first so later refreshes and load-more repeat this query.
     */
    public void GrapInfoList(boolean isRefresh, String status, String is_send, String type) {
        mType = type;
        // Refresh restarts paging: after two loaded pages mPage is 3, a refresh requests page 1,
        // and success leaves mPage at 2.
        if (isRefresh) {
            mPage = 1;
        }
        GrabDollServerAPI.getGameRecordList(mContentView.getContext(), status, is_send, mPage + "", 20 + "", new ServerCallBack<GameRecordBaseEntity>() {
            @Override
            public void onSucceed(Context context, GameRecordBaseEntity result) {
                // On a non-empty page, refresh replaces the adapter's items and load-more appends
                // them.
                if (result != null && result.data != null && result.data.size() > 0) {
                    Tvnodoll.setVisibility(View.GONE);
                    if (isRefresh) {
                        mAdapter.reFreshData(result.data);
                    } else {
                        mAdapter.loadMoreData(result.data);
                    }
                    mPage++;
                } else if (result != null && result.data != null && result.data.size() == 0) {
                    if (isRefresh) {
                        mAdapter.reFreshData(result.data);
                        Tvnodoll.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null body or list is passed to onError, which shows the no-doll text only
                    // if the adapter holds nothing.
                    onError(context, ResultCode.NO_DATA.code, ResultCode.NO_DATA.msg);
                }
                // The count is forwarded whenever a body exists, even when its list is empty or
                // null.
                if (result != null && getActivity() != null) {
                    ((MyDollActivity) getActivity()).setData(result.num);
                }
            }

            @Override
            public void onError(Context context, String code, String errorMsg) {
                // Existing items stay on screen; the no-doll text depends only on whether the
                // adapter already has items.
                if (mAdapter.getItemCount() == 0) {
                    Tvnodoll.setVisibility(View.VISIBLE);
                } else
                    Tvnodoll.setVisibility(View.GONE);
            }

            @Override
            public void onFinished(Context context) {
                // Both indicators are stopped here, since the same callback serves refresh and
                // load-more requests.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });

    }
}
