/*
 * Shows the launch screen: it activates the device with the server, fetches the app start
 * configuration, then opens the main screen for a logged-in user or the login screen otherwise.
 * The start time taken in initViews and the end time taken in the config callback keep the screen
 * up for at least DELAY milliseconds. When a logged-in user has a second-frame image configured,
 * that image is shown with a tappable link and a skip countdown, and the shared isClick flag stops
 * the countdown once the user skips or taps. A failed config request shows a retry layout that
 * repeats activation and the config fetch.
 */
package com.ralvato.hlkzww;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.config.UDialogUtils;

import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.scheme.SchemeProxy;
import com.ralvato.hlkzww.common.utils.DeviceUtils;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.common.web.api.ResultCode;
import com.ralvato.hlkzww.modular.grabdoll.socket.GameWebSocketController;
import com.ralvato.hlkzww.modular.system.api.SystemAPI;
import com.ralvato.hlkzww.modular.system.bean.AppStart;
import com.ralvato.hlkzww.modular.system.utils.AppConfigUtils;
import com.ralvato.hlkzww.modular.system.utils.DisplayUtils;
import com.ralvato.hlkzww.modular.user.api.UserServerAPI;
import com.ralvato.hlkzww.modular.user.ui.LoginActivity;
import com.ralvato.hlkzww.modular.user.utils.UserUtils;
import com.ralvato.hlkzww.thirdPart.UMShareHelper;
import com.ralvato.hlkzww.thirdPart.UMStatisticsHelper;

public class SplashActivity extends BaseActivity {

    /**
     * Shown by the retry button and dismissed in onFinished of the config request, whether that
     * request succeeded or failed.
     */
    private Dialog mLoadingDialog;

    private ViewGroup mNetErrorLy;
    private TextView mNetErrorTv;

    private ImageView mSplashIv;
    private TextView mCountTv;

    /**
     * True unless the last config request failed; while true the back key is swallowed, while
     * false it closes the screen.
     */
    private boolean isNormal = true;
    /**
     * Start and end of the activation plus config round trip, used to pad the splash out to DELAY.
     */
    private long configStartTime;
    private long configEndTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate runs initConfig and the task-root check; setContentView then calls
        // initViews through the base override, so the views are looked up there rather than here.
        super.onCreate(savedInstanceState);
        UserUtils.debug(this);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initViews() {
        // Taken before activation starts, so the measured time covers both the activation and the
        // config request.
        configStartTime = System.currentTimeMillis();
        mSplashIv = (ImageView) findViewById(R.id.iv_splash);
        mCountTv = (TextView) findViewById(R.id.count_tv);
        mNetErrorLy = (ViewGroup) findViewById(R.id.net_error_layout);
        mNetErrorTv = (TextView) findViewById(R.id.tv_service_error_message);
        findViewById(R.id.net_try_again).setOnClickListener(mOnClickListener);
        mCountTv.setBackgroundDrawable(ViewHelper.buildGradientDrawable());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCountTv.getLayoutParams();
        // Places the skip label below the status bar: top margin is status bar height plus 14dp,
        // right margin 14dp.
        params.setMargins(0, DeviceUtils.getStatusBarHeight(this) + DeviceUtils.dip2px(this, 14), DeviceUtils.dip2px(this, 14), 0);
        mCountTv.setLayoutParams(params);
        mCountTv.setOnClickListener(mOnClickListener);
        // The skip label and the error layout stay hidden until the second frame or a failure
        // needs them.
        ViewHelper.setVisibility(mCountTv, false);
        ViewHelper.setVisibility(mNetErrorLy, false);
        mLoadingDialog = UDialogUtils.buildLoadingDialog(this);
        // 激活
        UserServerAPI.active(this, true, new UserServerAPI.ActiveSuccessCallBack() {
            @Override
            public void onSuccess() {
                // The config is fetched only after activation succeeds.
                obtainAppStartConfig();
            }
        });
        // Written on every launch, whatever the outcome of activation.
        SPUtil.setString(this, "is_need_dialog", "1");
    }

    /**
     * Throttled handler shared by the skip label and the retry button.
     */
    private OnClickThrottleListener mOnClickListener = new OnClickThrottleListener() {

        @Override
        protected void onThrottleClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.count_tv:
                    // 跳过后停止倒数计时，避免重复跳转
                    isClick = true;
                    toNextPage();
                    break;
                case R.id.net_try_again:
                    // The dialog is dismissed by onFinished of the config request started after
                    // activation succeeds.
                    mLoadingDialog.show();
                    UserServerAPI.active(v.getContext(), true, new UserServerAPI.ActiveSuccessCallBack() {
                        @Override
                        public void onSuccess() {
                            obtainAppStartConfig();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initConfig() {
        super.initConfig();
        UMShareHelper.init();
        UMStatisticsHelper.init(this);
    }

    @Override
    protected boolean isSplashActivity() {
        return true;
    }

    @Override
    public boolean isStateBarCommon() {
        return false;
    }

    /**
     * 获取app配置
     */
    private void obtainAppStartConfig() {
        // On success the socket is connected and the next step waits out the rest of DELAY; on
        // failure the retry layout is shown.
        SystemAPI.obtainAppStartConfig(this, new SystemAPI.DoAppStartCallBack() {
            @Override
            public void onSuccess(Context context, AppStart result) {
                GameWebSocketController.getInstance().connect();
                // Clears a failure from an earlier attempt, so the back key is swallowed again and
                // the retry layout disappears.
                isNormal = true;
                ViewHelper.setVisibility(mNetErrorLy, false);
                configEndTime = System.currentTimeMillis();
                final String secondFrameImageUrl = AppConfigUtils.getSecondFrameImageUrl();
                // The second frame is used only for a logged-in user with a non-empty image URL;
                // everyone else goes straight to the next page.
                if (UserUtils.isLogin(context) && !TextUtils.isEmpty(secondFrameImageUrl)) {
                    if (configEndTime - configStartTime >= DELAY) {
                        startSecondFrame(secondFrameImageUrl);
                    } else {
                        // Remaining wait, e.g. config returned after 800 ms: 2000 - 800 = 1200 ms
                        // more, so the splash lasts 2 s in total. mNetErrorLy only supplies the
                        // handler for the delayed post.
                        long delay = DELAY - (configEndTime - configStartTime);
                        mNetErrorLy.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startSecondFrame(secondFrameImageUrl);
                            }
                        }, delay);
                    }
                } else {
                    if (configEndTime - configStartTime >= DELAY) {
                        toNextPage();
                    } else {
                        long delay = DELAY - (configEndTime - configStartTime);
                        mNetErrorLy.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toNextPage();
                            }
                        }, delay);
                    }
                }
            }

            @Override
            public void onFailed(Context context, String code, String errorMsg) {
                // Lets the back key close the screen while the error is showing.
                isNormal = false;
                ViewHelper.setVisibility(mNetErrorLy, true);
                // The network-error text is shown only when it matches exactly; any other failure
                // shows the SYSTEM_MODIFY message.
                if (TextUtils.equals(ResultCode.NET_ERROR.msg, errorMsg)) {
                    ViewHelper.safelySetText(mNetErrorTv, ResultCode.NET_ERROR.msg, false);
                } else {
                    ViewHelper.safelySetText(mNetErrorTv, ResultCode.SYSTEM_MODIFY.msg, false);
                }
            }

            @Override
            public void onFinished(Context context) {
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Loads the image asynchronously; on success it shows the image with a tappable link and a
     * three-step skip countdown, on failure it moves on after 300 ms.
     */
    public void startSecondFrame(final String imageUrl) {
        DisplayUtils.callBackDrawable(SplashActivity.this, imageUrl, new DisplayUtils.DrawableCallBack() {
            @Override
            public void success(Drawable drawable) {
                mSplashIv.setImageDrawable(drawable);
                ViewGroup contentLy = (ViewGroup) findViewById(R.id.splash_content_ly);
                contentLy.setClickable(true);
                contentLy.setOnClickListener(new OnClickThrottleListener() {

                    @Override
                    protected void onThrottleClick(final View v) {
                        // Taps do nothing when no link URL is configured.
                        final String linkUrl = AppConfigUtils.getSecondFrameLinkUrl();
                        if (!TextUtils.isEmpty(linkUrl)) {
                            // isClick stops the countdown; the scheme is opened 300 ms after the
                            // next page is started, through the tapped view's context.
                            isClick = true;
                            toNextPage();
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SchemeProxy.openScheme(v.getContext(), linkUrl);
                                }
                            }, 300);
                        }
                    }
                });
                mCountTv.setVisibility(View.VISIBLE);
                // Countdown: the label reads 3s, after 1000 ms 2s, after another 1000 ms 1s and
                // the next page opens, so the frame shows about 2 s. Each step rechecks isClick so
                // a skip or link tap ends it and toNextPage is not reached twice.
                mCountTv.setText("跳过3s");
                // 倒数计时
                if (!isClick) {
                    mCountTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCountTv.setText("跳过2s");
                            if (!isClick) {
                                mCountTv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCountTv.setText("跳过1s");
                                        if (!isClick) {
                                            toNextPage();
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFailed() {
                // An image load failure skips the second frame and continues after 300 ms.
                mCountTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toNextPage();
                    }
                }, 300);
            }
        });
    }

    /**
     * Logged-in users go to MainActivity; others go to LoginActivity with MainActivity's class
     * name as the target and flags marking it as reached from the splash and closable. The splash
     * always finishes itself.
     */
    private void toNextPage() {
        boolean isLogin = UserUtils.isLogin(this);
        if (isLogin) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class).putExtra("extra_is_from_splash", true));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("extra_activity_class_name", MainActivity.class.getCanonicalName());
            intent.putExtra("extra_is_from_splash", true);
            intent.putExtra("extra_can_close", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while loading or showing the second frame; after a config failure it
        // finishes the screen and is also passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isNormal) {
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
