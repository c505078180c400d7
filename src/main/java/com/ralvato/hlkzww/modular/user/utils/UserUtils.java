/*
 * Keeps the signed-in user in SharedPreferences under the SP_ keys, and the only test for being
 * signed in is a non-empty stored uid. saveUser writes a sign-in answer and loginOut removes the
 * four user keys. judgeLogin either runs the caller's next step at once or goes through
 * LoginActivity, which runs it after a successful sign-in.
 */
package com.ralvato.hlkzww.modular.user.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.modular.user.listener.LoginStateListener;
import com.ralvato.hlkzww.modular.user.ui.LoginActivity;

import org.json.JSONObject;

/**
 * The signed-in user, kept in SharedPreferences. The device identifier and its token
 * (sp_device_id, sp_identifier_token) belong to the device and outlive a logout.
 */
public class UserUtils {

    public static final String SP_USER_ID = "user_id";
    public static final String SP_USER_NICKNAME = "user_nickname";
    public static final String SP_USER_PORTRAIT = "user_portrait";
    public static final String SP_USER_AMOUNT = "user_amount";

    public static void debug(Context context) {
        LogUtil.e("isLogin:" + isLogin(context) + " uid:" + getUserId(context));
    }

    public static boolean isLogin(Context context) {
        // A uid stored as empty, which saveUser writes when the answer has none, counts as signed
        // out.
        return !TextUtils.isEmpty(getUserId(context));
    }

    /**
     * Stores the user a sign-in answered with: uid, nickname, portrait and, when given, a new token.
     */
    public static void saveUser(Context context, JSONObject user) {
        SPUtil.setString(context, SP_USER_ID, user.optString("uid"));
        SPUtil.setString(context, SP_USER_NICKNAME, user.optString("nickname"));
        SPUtil.setString(context, SP_USER_PORTRAIT, user.optString("portrait"));
        // A sign-in answer without a token leaves the token from activation in place.
        if (!TextUtils.isEmpty(user.optString("token"))) {
            SPUtil.setString(context, "sp_identifier_token", user.optString("token"));
        }
    }

    /**
     * The amount is removed too, so the next user does not see the old balance; the device keys
     * stay.
     */
    public static void loginOut(Context context) {
        SPUtil.remove(context, SP_USER_ID);
        SPUtil.remove(context, SP_USER_NICKNAME);
        SPUtil.remove(context, SP_USER_PORTRAIT);
        SPUtil.remove(context, SP_USER_AMOUNT);
    }

    /**
     * Signed in: runs the listener. Otherwise opens sign-in, which afterwards runs the listener or,
     * without one, opens the named activity.
     */
    public static void judgeLogin(Context context, String activityClassName, LoginStateListener listener) {
        if (isLogin(context)) {
            if (listener != null) {
                listener.toNextPage();
            }
            return;
        }
        // Set before the start so LoginActivity finds it, and a null listener also clears any
        // earlier one.
        LoginActivity.setLoginStateListener(listener);
        Intent intent = new Intent(context, LoginActivity.class);
        // The class name is sent only when there is no listener, since LoginActivity runs the
        // listener first when it has one.
        intent.putExtra(LoginActivity.EXTRA_ACTIVITY_CLASS_NAME, listener == null ? activityClassName : null);
        // Screens reached this way can always close sign-in again.
        intent.putExtra(LoginActivity.EXTRA_CAN_CLOSE, true);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getUserId(Context context) {
        return SPUtil.getString(context, SP_USER_ID, "");
    }

    public static String getNickName(Context context) {
        return SPUtil.getString(context, SP_USER_NICKNAME, "");
    }

    public static String getPortrait(Context context) {
        return SPUtil.getString(context, SP_USER_PORTRAIT, "");
    }

    public static String getUserAmount(Context context) {
        return SPUtil.getString(context, SP_USER_AMOUNT, "");
    }
}
