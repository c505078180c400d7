/*
 * Shows the sign-in screen and signs in through UserServerAPI.login when the login view is tapped.
 * A success stores the user, starts a user-info refresh, reconnects the game socket and then
 * leaves through toNextPage; an error only shows the server's message. UserUtils.judgeLogin sets
 * the static pending listener before this activity starts, and it is cleared when the screen
 * leaves by sign-in or by the close view. The extra_can_close extra decides whether the user may
 * leave without signing in, through both the close view and the back key.
 */
package com.ralvato.hlkzww.modular.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.common.web.api.SimpleServerCallBack;
import com.ralvato.hlkzww.common.widget.toast.Toaster;
import com.ralvato.hlkzww.modular.grabdoll.socket.GameWebSocketController;
import com.ralvato.hlkzww.modular.user.api.UserServerAPI;
import com.ralvato.hlkzww.modular.user.listener.LoginStateListener;
import com.ralvato.hlkzww.modular.user.utils.UserUtils;

import org.json.JSONObject;

/**
 * 登录: signs the device in on the login host. Afterwards it runs the pending LoginStateListener,
 * or opens extra_activity_class_name (passing extra_is_from_splash on), and closes.
 */
public class LoginActivity extends BaseActivity {

    public static final String EXTRA_ACTIVITY_CLASS_NAME = "extra_activity_class_name";
    public static final String EXTRA_IS_FROM_SPLASH = "extra_is_from_splash";
    public static final String EXTRA_CAN_CLOSE = "extra_can_close";

    /**
     * Static so the caller can hand it over before the activity exists. Because it outlives the
     * activity, the close view and toNextPage set it back to null.
     */
    private static LoginStateListener sLoginStateListener;

    private boolean isCanClose;

    public static void setLoginStateListener(LoginStateListener listener) {
        sLoginStateListener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initViews() {
        // Defaults to false, so a caller that sends no extra gets a screen that can be neither
        // closed nor backed out of.
        isCanClose = getIntent().getBooleanExtra(EXTRA_CAN_CLOSE, false);
        View closeView = findViewById(R.id.tv_close);
        ViewHelper.setVisibility(closeView, isCanClose);
        closeView.setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_login).setOnClickListener(mOnClickListener);
    }

    /**
     * Clicks go through OnClickThrottleListener, so taps in quick succession count as one and do
     * not send several login requests.
     */
    private OnClickThrottleListener mOnClickListener = new OnClickThrottleListener() {
        @Override
        protected void onThrottleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_close:
                    // Dropping the listener here means closing never runs the pending action.
                    sLoginStateListener = null;
                    finish();
                    break;
                case R.id.tv_login:
                    login();
                    break;
                default:
                    break;
            }
        }
    };

    private void login() {
        UserServerAPI.login(this, new SimpleServerCallBack<JSONObject>() {
            @Override
            public void onSucceed(Context context, JSONObject result) {
                UserUtils.saveUser(context, result.optJSONObject("result"));
                // No callback is passed, so the balance refresh runs in the background while the
                // screen already moves on.
                UserServerAPI.getUserInfo(context, null);
                // The socket's token may have changed with the sign-in.
                GameWebSocketController.getInstance().connect();
                toNextPage();
            }

            @Override
            public void onError(Context context, String code, String msg) {
                Toaster.toast(msg);
            }
        });
    }

    private void toNextPage() {
        // The listener is read and cleared before it runs, so a listener that starts sign-in again
        // can register a new one without it being wiped.
        LoginStateListener listener = sLoginStateListener;
        sLoginStateListener = null;
        if (listener != null) {
            listener.toNextPage();
        } else {
            // Only reached without a listener, which is also the only case in which judgeLogin
            // sends a class name.
            String className = getIntent().getStringExtra(EXTRA_ACTIVITY_CLASS_NAME);
            if (!TextUtils.isEmpty(className)) {
                try {
                    startActivity(new Intent(this, Class.forName(className))
                            .putExtra(EXTRA_IS_FROM_SPLASH, getIntent().getBooleanExtra(EXTRA_IS_FROM_SPLASH, false)));
                } catch (ClassNotFoundException e) {
                    // An unknown class name is only logged; the screen still closes, and the user
                    // is back where they came from.
                    LogUtil.e(e.getMessage());
                }
            }
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a close button the back key cannot leave sign-in either.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isCanClose) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
