/*
 * Wraps the user calls to the server and keeps their results in SharedPreferences through SPUtil.
 * active sets up the device identifier and fetches its token from the API host. login sends that
 * same identifier to the login host, so active must have stored one first or an empty string goes
 * out. getUserInfo stores the user and the balance through UserUtils. The device id and token keys
 * used here are the ones UserUtils leaves in place on logout.
 */
package com.ralvato.hlkzww.modular.user.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.common.web.api.APIProvider;
import com.ralvato.hlkzww.common.web.api.HttpUtil;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.web.api.SimpleServerCallBack;
import com.ralvato.hlkzww.modular.user.utils.UserUtils;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 用户相关接口文件
 */
public class UserServerAPI {

    public interface ActiveSuccessCallBack {
        void onSuccess();
    }

    public interface UserInfoCallBack {
        void onSuccess(Context context);
    }

    /**
     * 激活: gives the device an identifier if it has none and asks the server for its token.
     * The callback runs when the request ends, whatever its outcome, so the caller's next request
     * shows any failure.
     */
    public static void active(Context context, boolean isForce, final ActiveSuccessCallBack callBack) {
        // A missing id is created once as a random UUID and saved, so every later call and the
        // login reuse it.
        String deviceId = SPUtil.getString(context, "sp_device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SPUtil.setString(context, "sp_device_id", deviceId);
        }
        // Unless forced, a stored token means no request is made and the callback fires at once.
        // Forcing asks for a new token even when one exists.
        if (!isForce && !TextUtils.isEmpty(SPUtil.getString(context, "sp_identifier_token", ""))) {
            if (callBack != null) {
                callBack.onSuccess();
            }
            return;
        }
        APIProvider.doRequestAPIHost(context, "api/user/active",
                HttpUtil.buildRequestParams(Pair.create("identifier", deviceId)), new SimpleServerCallBack<JSONObject>() {
                    @Override
                    public void onSucceed(Context context, JSONObject result) {
                        String token = result.optJSONObject("result").optString("token");
                        SPUtil.setString(context, "sp_identifier_token", token);
                    }

                    @Override
                    public void onFinished(Context context) {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }
                });
    }

    /**
     * 登录: signs in the device's identifier on the login host.
     */
    public static void login(Context context, ServerCallBack<JSONObject> callBack) {
        APIProvider.doRequestLoginHost(context, "api/user/login",
                HttpUtil.buildRequestParams(Pair.create("identifier", SPUtil.getString(context, "sp_device_id", ""))), callBack);
    }

    /**
     * 用户信息: refreshes the stored user and the coin balance (user_amount, an integer string).
     */
    public static void getUserInfo(Context context, final UserInfoCallBack callBack) {
        APIProvider.doRequestAPIHost(context, "api/user/getUserInfo", "", new SimpleServerCallBack<JSONObject>() {
            @Override
            public void onSucceed(Context context, JSONObject result) {
                JSONObject user = result.optJSONObject("result");
                // Without a result object nothing is stored and the callback is not called.
                if (user == null) {
                    return;
                }
                UserUtils.saveUser(context, user);
                // The amount is kept as text. optInt gives 0 when the value is missing or not a
                // number, so "12" stores "12" and "abc" stores "0".
                SPUtil.setString(context, UserUtils.SP_USER_AMOUNT, String.valueOf(user.optInt("amount")));
                if (callBack != null) {
                    callBack.onSuccess(context);
                }
            }
        });
    }
}
