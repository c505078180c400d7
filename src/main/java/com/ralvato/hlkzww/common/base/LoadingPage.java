/*
 * Overlay that switches between a loading state and a failed state showing a message, an optional
 * icon and a refresh button. Pressing refresh returns to the loading state and calls the reload
 * hook, which owners override; BaseActivity routes it to onReload. The visibility of the two inner
 * layouts is the only state kept, and isFailed reads it back.
 */
package com.ralvato.hlkzww.common.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlkzww.R;

/**
 * initview 、数据加载、再次加载
 */

public class LoadingPage extends FrameLayout {

    /**
     * 数据正在加载
     */
    private ViewGroup mLoadingLayout;
    /**
     * 数据加载失败
     */
    private ViewGroup mFailedLayout;
    private TextView mFailedText;
    private TextView mRefreshBtn;
    /**
     * Sentinel value for errorIvRes: when passed, the icon is left as it is.
     */
    public static final int ERROR_EMPTY_IV = 89082056;
    private ImageView mErrorIv;

    public LoadingPage(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 初始化view
     */
    private void initViews(Context context) {
        // Inflated without a parent and added as the only child.
        View contentView = LayoutInflater.from(context).inflate(R.layout.loading_page_layout, null);
        addView(contentView);
        mLoadingLayout = (ViewGroup) contentView.findViewById(R.id.loading_layout);
        mFailedLayout = (ViewGroup) contentView.findViewById(R.id.failed_layout);
        mFailedText = (TextView) contentView.findViewById(R.id.failed_message_text);
        mRefreshBtn = (TextView) contentView.findViewById(R.id.refresh_btn);
        try {
            mErrorIv = (ImageView) contentView.findViewById(R.id.error_iv);
        } catch (Exception e) {
            Log.e("e", e.getMessage());
        }
        ImageView loadingIv = (ImageView) contentView.findViewById(R.id.iv_loading);
        // The frame animation is started once at construction, so it is already running whenever
        // the loading layout is shown.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingIv.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        mRefreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loading();
                reload(v.getContext());
            }
        });
    }

    /**
     * 显示 loading
     */
    public void loading() {
        this.setVisibility(VISIBLE);
        mFailedLayout.setVisibility(GONE);
        mLoadingLayout.setVisibility(VISIBLE);
        // Clears any earlier failure text.
        mFailedText.setText("");
    }

    /**
     * 显示 failed
     */
    public void failed(String failedMessage) {
        this.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE, so the loading layout still takes up its space.
        mLoadingLayout.setVisibility(INVISIBLE);
        mFailedLayout.setVisibility(VISIBLE);
        // A null message keeps the previous text; the refresh button's visibility is left as it
        // was.
        if (failedMessage != null) {
            mFailedText.setText(failedMessage);
        }
        try {
            if (mErrorIv != null) {
                mErrorIv.setVisibility(GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示 failed
     *
     * @param failedMessage 错误提示
     * @param errorIvRes 错误提示图标
     * @param isCanReload 是否显示刷新按钮
     */
    public void failed(String failedMessage, int errorIvRes, boolean isCanReload) {
        this.setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(INVISIBLE);
        mFailedLayout.setVisibility(VISIBLE);
        if (failedMessage != null) {
            mFailedText.setText(failedMessage);
        }
        try {
            // Unless the sentinel is passed, the given icon is set, and the network-unstable
            // message always replaces it with internet_disconnection. The icon's visibility is not
            // changed, so an icon hidden by failed(String) stays hidden.
            if (errorIvRes != ERROR_EMPTY_IV && mErrorIv != null) {
                if (TextUtils.equals("网络连接不稳定哦，请刷新重试~", failedMessage)) {
                    errorIvRes = R.drawable.internet_disconnection;
                }
                mErrorIv.setImageResource(errorIvRes);
            }
            mRefreshBtn.setVisibility(isCanReload ?
                    View.VISIBLE : View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * True while the failed layout is visible, i.e. after a failed call and before the next
     * loading call.
     */
    public boolean isFailed() {
        return mFailedLayout.getVisibility() == VISIBLE;
    }

    /**
     * Called after the refresh click has switched back to loading; empty by default.
     */
    protected void reload(Context context) {

    }
}
