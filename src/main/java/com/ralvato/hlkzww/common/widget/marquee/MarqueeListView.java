/*
 * Builds a scrolling home screen from an inflated layout holding a banner, a light-column
 * background and a two-column grid of house items. Grid data comes from a paged request: onResume
 * reloads page 1, reaching the bottom of the scroll loads the next page, and an isLoading flag
 * keeps only one request in flight. After each load, resetHeight waits for the next layout pass
 * and sizes the background view to the grid's height. The host calls onResume and onPause to start
 * and stop the banner, the light animation and the room-list subscription, and
 * updateHouseSingleData applies per-room status pushes to the adapter.
 */
package com.ralvato.hlkzww.common.widget.marquee;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.listener.OnItemClickListener;
import com.ralvato.hlkzww.common.utils.DeviceUtils;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.web.api.SimpleServerCallBack;
import com.ralvato.hlkzww.common.widget.banner.Banner;
import com.ralvato.hlkzww.common.widget.recyclerview.FullGridLayoutManager;
import com.ralvato.hlkzww.common.widget.recyclerview.GridSpacingItemDecoration;
import com.ralvato.hlkzww.modular.grabdoll.adapter.HomeAutoFlingAdapter;
import com.ralvato.hlkzww.modular.grabdoll.adapter.HomeMarqueeAdapter;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.HouseEntity;
import com.ralvato.hlkzww.modular.grabdoll.event.WebSocketEvent;
import com.ralvato.hlkzww.modular.grabdoll.event.WebSocketMode;
import com.ralvato.hlkzww.modular.grabdoll.ui.GrabDollDetailNewActivity;
import com.ralvato.hlkzww.modular.grabdoll.utils.GameWebSocketUtils;
import com.ralvato.hlkzww.modular.system.api.SystemAPI;
import com.ralvato.hlkzww.modular.system.bean.AppStart;
import com.ralvato.hlkzww.modular.system.bean.BannerBean;
import com.ralvato.hlkzww.modular.system.utils.AppConfigUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MarqueeListView extends NestedScrollView {

    private Banner mBanner;
    private MarqueeBackgroundView mBackGroundView;
    private RecyclerView mRecyclerView;
    /**
     * Next page to request, starting at 1; reset to 1 on refresh and advanced after each accepted
     * response.
     */
    private int mCurrentPage = 1;
    private HomeAutoFlingAdapter mHomeAutoFlingAdapter;
    private HomeMarqueeAdapter mHouseAdapter;
    /**
     * True from sending a list request until its onFinished callback, so scroll events during a
     * load are ignored.
     */
    private boolean isLoading;
    /**
     * Set by the host to skip one app-start config fetch in onResume; it is consumed on that
     * resume.
     */
    private boolean isFromSplash;

    public MarqueeListView(Context context) {
        this(context, null);
    }

    public MarqueeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_marquee_listview, this);

        mBackGroundView = (MarqueeBackgroundView) findViewById(R.id.marquee_background_view);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        FullGridLayoutManager manager = new FullGridLayoutManager(context, 2);

        manager.setOrientation(RecyclerView.VERTICAL);

        manager.setSmoothScrollbarEnabled(true);

        mRecyclerView.setLayoutManager(manager);

        // Lets the outer scroll view do all the scrolling, with the grid laid out inside it.
        mRecyclerView.setNestedScrollingEnabled(false);

        int spacing = DeviceUtils.dip2px(context, 14);

        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacing, false));

        mBanner = (Banner) findViewById(R.id.home_banner);
        int screenW = DeviceUtils.getScreenWidth(context);

        int screenWidth = screenW - DeviceUtils.dip2px(context, 30);

        // Banner height follows a 69:29 ratio of the screen width less 30 dp, plus 12 dp. Example:
        // 1080 px at 3x density gives 990 * 29 / 69 = 416, plus 36 = 452 px.
        int screenHeight = (int) (screenWidth * 29.0f / 69) + DeviceUtils.dip2px(context, 12);
        // These LinearLayout params require the banner's parent in the inflated layout to be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenW, screenHeight);
        mBanner.setLayoutParams(layoutParams);

        mHomeAutoFlingAdapter = new HomeAutoFlingAdapter();
        mBanner.setAdapter(mHomeAutoFlingAdapter);
        refreshBanner();

        mHouseAdapter = new HomeMarqueeAdapter();
        mRecyclerView.setAdapter(mHouseAdapter);

        mHouseAdapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, View view, int position) {

                try {
                    // The click payload is cast to HouseEntity and passed to the detail screen
                    // under the key extra_bundle_house; a failed cast or launch is only logged.
                    HouseEntity item = (HouseEntity) o;
                    if (item != null) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, GrabDollDetailNewActivity.class);
                        intent.putExtra("extra_bundle_house", item);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        });

        setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Matches only when the scroll position equals the child height minus the viewport
                // height, that is at the very bottom, and then requests the next page.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    obtainHouseListData(false);
                }
            }
        });
    }

    public void setIsFromSplash(boolean isFromSplash) {
        this.isFromSplash = isFromSplash;
    }

    /**
     * 继续任务
     */
    public void onResume() {
        mBanner.start();
        mBackGroundView.startRock();
        // Reloads page 1 on every resume, replacing whatever pages were loaded before.
        obtainHouseListData(true);
        if (!isFromSplash) {
            // The banner is filled from the cached config at construction; this refetches the
            // config and then rebuilds the banner from it.
            SystemAPI.obtainAppStartConfig(getContext(), new SystemAPI.DoAppStartCallBack() {
                @Override
                public void onSuccess(Context context, AppStart result) {
                    refreshBanner();
                }

                @Override
                public void onFailed(Context context, String code, String errorMsg) {

                }

                @Override
                public void onFinished(Context context) {

                }
            });
        } else {
            // Clears the flag so that later resumes fetch the config again.
            isFromSplash = false;
        }
        // Paired with leaveRoomList in onPause.
        GameWebSocketUtils.joinRoomList();
    }

    /**
     * 暂停任务
     */
    public void onPause() {
        mBanner.stop();
        mBackGroundView.stopRock();
        GameWebSocketUtils.leaveRoomList();
    }

    /**
     * Overrides View.getRootView with a narrower return type, so callers get the layout's inner
     * LinearLayout rather than the top view of the hierarchy.
     */
    @Override
    public LinearLayout getRootView() {
        return (LinearLayout) findViewById(R.id.ll_root_view);
    }

    public void refreshBanner() {
        try {
            // Any exception from reading or applying the cached banner list is logged rather than
            // thrown.
            List<BannerBean> bannerList = AppConfigUtils.getBannerList();
            mHomeAutoFlingAdapter.setData(bannerList);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void obtainHouseListData(final boolean isRefresh) {
        if (!isLoading) {
            isLoading = true;
            if (isRefresh) {
                mCurrentPage = 1;
            }
            GrabDollServerAPI.getHouseList(getContext(), String.valueOf(mCurrentPage), new SimpleServerCallBack<List<HouseEntity>>() {
                @Override
                public void onSucceed(Context context, List<HouseEntity> result) {
                    // A non-empty page replaces the list on refresh or is appended otherwise, then
                    // the page number advances.
                    if (result != null && result.size() > 0) {
                        if (isRefresh) {
                            mHouseAdapter.reFreshData(result);
                        } else {
                            mHouseAdapter.loadMoreData(result);
                        }

                        resetHeight();
                        mCurrentPage++;
                    } else {
                        // An empty refresh clears the list and still advances to page 2; an empty
                        // load-more changes nothing, so the next bottom scroll requests the same
                        // page again.
                        if (isRefresh) {
                            mHouseAdapter.reFreshData(new ArrayList<HouseEntity>());
                            resetHeight();
                            mCurrentPage++;
                        }
                    }
                }

                @Override
                public void onFinished(Context context) {
                    super.onFinished(context);
                    // The guard reopens only here, so until this callback runs every further call
                    // to obtainHouseListData is ignored.
                    isLoading = false;
                }
            });
        }
    }

    public void updateHouseSingleData(WebSocketEvent webSocketEvent) {
        try {
            // Only room-list pushes are handled, and a message needs both rid and status keys or
            // it is ignored.
            if (webSocketEvent != null && webSocketEvent.getMode() == WebSocketMode.LISTEN_ROOM_LIST) {
                JSONObject jsonObject = webSocketEvent.getJsonObject();

                if (jsonObject.has("rid")) {
                    String rid = jsonObject.getString("rid");
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (mHouseAdapter != null) {
                            mHouseAdapter.updateSingleData(rid, status);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or adapter error, including a null JSON object, is logged and the update is
            // dropped.
            LogUtil.e(e.getMessage());
        }
    }

    public void resetHeight() {
        // The grid's new measured height is only known after layout, so the resize waits for the
        // next pre-draw pass.
        mRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes it run once per resetHeight call; returning
                // true lets the frame draw.
                mRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                mBackGroundView.setHeight(mRecyclerView.getMeasuredHeight());
                return true;
            }
        });
    }
}
