/*
 * Base for the app's screens. onCreate locks portrait, registers the activity with ActivityUtils,
 * runs the initConfig hook, then reads three boolean hooks to decide the splash task-root check,
 * the slide transitions and the status bar tint. setContentView calls initViews, so subclasses
 * find their views right after the layout is inflated. It also owns a lazily created LoadingPage
 * overlay that is shown in a given container, switched to a failure state, and removed on close or
 * destroy, with the page's refresh routed to onReload.
 */
package com.ralvato.hlkzww.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.udesk.config.StatusBarUtil;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.utils.ActivityUtils;
import com.ralvato.hlkzww.common.utils.DeviceUtils;
import com.ralvato.hlkzww.thirdPart.UMShareHelper;
import com.ralvato.hlkzww.thirdPart.UMStatisticsHelper;

/**
 * this is an Activity base
 */

public class BaseActivity extends AppCompatActivity {

    // 启动动画时常
    protected final static int DELAY = 2000;
    // 每次请求的大小
    protected static final String REQUEST_COUNT = "20";
    // 菊花
    private LoadingPage mLoadingPage;
    // 是否按了返回键
    protected boolean isPressedBack = false;
    // 是否显示loadingPage
    private boolean isLoadingPageShown;
    // loadingPage添加到哪个view
    private int mLoadingPageParentId = -1;
    /**
     * Hook results cached in onCreate, so finish() uses the same values without calling the hooks
     * again.
     */
    private boolean isSplashActivity;
    private boolean isSpecialActivity;
    private boolean isStateBarCommon;

    /**
     * Shared flag that subclasses set once the user has acted; SplashActivity's countdown checks
     * it before each step.
     */
    protected boolean isClick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityUtils.addActivity(this, this.getClass());
        // initConfig runs before the hook flags are read and before the subclass sets its layout.
        initConfig();
        isSplashActivity = isSplashActivity();
        isSpecialActivity = isSpecialActivity();
        isStateBarCommon = isStateBarCommon();
        if (isSplashActivity) {
            try {
                // A splash instance that is not the root of its task finishes at once; an
                // exception from isTaskRoot is ignored and the splash continues.
                if (!isTaskRoot()) {
                    finish();
                    return;
                }
            } catch (Exception e1) {

            }
        }
        // 添加页面切换效果
        if (!isSplashActivity && !isSpecialActivity) {
            // Slide transitions apply to every screen except splash and special ones; finish()
            // follows the same rule.
            overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
        }
        if (isStateBarCommon) {
            StatusBarUtil.setColorForSwipeBack(this, getResources().getColor(android.R.color.white), 60);
        }
        // 是否显示菊花
        if (isLoadingPageShown) {
            displayLoadingPage(mLoadingPageParentId);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView with a layout id triggers initViews, so a subclass calling it twice
        // initializes its views twice.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMStatisticsHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen leaves the foreground.
        DeviceUtils.hintKeyboard(this);
        UMStatisticsHelper.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
        if (!isSplashActivity && !isSpecialActivity) {
            overridePendingTransition(R.anim.a_back_b_of_in, R.anim.a_back_b_of_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeLoadingPage();
        ActivityUtils.removeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    protected void initViews(){}

    protected boolean isSplashActivity() {
        return false;
    }

    protected boolean isSpecialActivity() {
        return false;
    }

    public boolean isStateBarCommon() {
        return true;
    }

    protected void initConfig() {
    }

    protected void onReload(Context context) {

    }

    /**
     * 显示loadPage
     */
    public void showLoadingPage() {
        // -1 means no container: displayView then finds no parent, so the page is created and set
        // to loading but not attached.
        showLoadingPage(-1);
    }

    /**
     * 显示loadPage
     *
     * @param layoutId loadPage添加到的容器id
     */
    public void showLoadingPage(int layoutId) {
        // Repeated calls while shown are ignored, even with a different container id;
        // closeLoadingPage must run first.
        if (!isLoadingPageShown) {
            isLoadingPageShown = true;
            if (mLoadingPage == null) {
                mLoadingPage = createLoadingPage();
            }
            mLoadingPageParentId = layoutId;
            mLoadingPage.loading();
            displayLoadingPage(layoutId);
        }
    }

    public void setLoadFailedMessage(String failedMessage, int errorIvRes, boolean isCanReload) {
        // Does nothing if no loading page has been created yet.
        if (mLoadingPage != null) {
            mLoadingPage.failed(failedMessage, errorIvRes, isCanReload);
        }
    }

    public void closeLoadingPage() {
        isLoadingPageShown = false;
        // The page instance is kept and reused by the next showLoadingPage.
        removeLoadingPage();
    }

    private void removeLoadingPage() {
        if (mLoadingPage != null) {
            ViewGroup parentView = (ViewGroup) mLoadingPage.getParent();
            if (parentView != null) {
                parentView.removeView(mLoadingPage);
            }
        }
    }

    @Override
    public Resources getResources() {
        return DeviceUtils.getResources(super.getResources());
    }

    private boolean displayLoadingPage(int layoutId) {
        return displayView(mLoadingPage, layoutId);
    }

    private LoadingPage createLoadingPage() {
        // The page's refresh button calls reload, which is routed to this activity's onReload
        // hook.
        LoadingPage loadingPage = new LoadingPage(this) {
            @Override
            protected void reload(Context context) {
                onReload(context);
            }
        };

        return loadingPage;
    }

    /**
     * Returns whether the view was added. A LinearLayout parent gets the view at index 0 so it
     * comes first in the layout; any other parent appends it at index -1, drawing it above
     * existing children. A missing parent, or id -1, adds nothing.
     */
    private boolean displayView(View view, int parentViewId) {
        ViewGroup parentView = null;
        if (view != null) {
            int index = -1;
            if (parentViewId != -1) {
                parentView = (ViewGroup) findViewById(parentViewId);
                if (parentView instanceof LinearLayout) {
                    index = 0;
                }
            }
            if (parentView != null) {
                parentView.addView(view, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return parentView != null;
    }
}
