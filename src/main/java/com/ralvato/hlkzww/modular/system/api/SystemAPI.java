/*
 * Fetches the app-start configuration from the server, keeps the parsed result in
 * GlobalConfig.sAppStart and saves the raw response text under AppConfigUtils.SP_APP_START, so
 * AppConfigUtils can restore it on a later launch. The anonymous ServerCallBack gets the raw
 * string through onSuccess and the parsed AppStart through onSucceed. It passes success, failure
 * and completion on to the caller's DoAppStartCallBack. A config with checkSinglePointLogin set to
 * "1" also logs the current user out. getMsgCount is a plain pass-through request.
 */
package com.ralvato.hlkzww.modular.system.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvato.hlkzww.MainActivity;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.common.web.api.APIProvider;
import com.ralvato.hlkzww.common.web.api.ResultCode;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.config.GlobalConfig;
import com.ralvato.hlkzww.modular.system.bean.AppStart;
import com.ralvato.hlkzww.modular.system.utils.AppConfigUtils;
import com.ralvato.hlkzww.modular.user.api.UserServerAPI;
import com.ralvato.hlkzww.modular.user.utils.UserUtils;

import org.json.JSONObject;

/**
 * 系统相关接口文件
 */

public class SystemAPI {


    /**
     * Caller-side hooks for the app-start request; onFailed also receives a null parsed body,
     * reported with ResultCode.UN_KNOW.
     */
    public interface DoAppStartCallBack {
        void onSuccess(Context context, AppStart appStart);

        void onFailed(Context context, String code, String errorMeg);

        void onFinished(Context context);
    }

    /**
     * 启动app配置信息
     * <p>
     * checkSinglePointLogin = 1 #开启单点登陆
     *
     * @param context        上下文
     * @param doAppStartCallBack 的回调
     */
    public static void obtainAppStartConfig(final Context context, final DoAppStartCallBack doAppStartCallBack) {
        // The request sends an empty parameter string; every result comes back through the
        // overrides below.
        APIProvider.doRequestAPIHost(context, "api/system/appstart", "", new ServerCallBack<AppStart>() {
            @Override
            public void onSucceed(Context context, AppStart appStart) {
                if (appStart != null) {
                    // The global is set before the caller is notified, so an onSuccess handler can
                    // already read GlobalConfig.sAppStart.
                    GlobalConfig.sAppStart = appStart;
                    if (doAppStartCallBack != null) {
                        doAppStartCallBack.onSuccess(context, appStart);
                    }

                    // Only the exact string "1" triggers the logout; null or any other value
                    // leaves the session alone. The calls run in order: active, then loginOut,
                    // then judgeLogin with MainActivity's canonical name.
                    if (appStart != null && TextUtils.equals("1", appStart.checkSinglePointLogin)) {
                        // 开启单点登陆，退出登陆
                        UserServerAPI.active(context, true, null);
                        UserUtils.loginOut(context);
                        UserUtils.judgeLogin(context, MainActivity.class.getCanonicalName(), null);
                    }

                } else {
                    // A null parsed body is routed through onError, so the caller gets onFailed
                    // rather than silence.
                    onError(context, ResultCode.UN_KNOW.code, ResultCode.UN_KNOW.msg);
                }
            }


            @Override
            public void onError(Context context, String code, String errorMeg) {
                if (doAppStartCallBack != null) {
                    doAppStartCallBack.onFailed(context, code, errorMeg);
                }
            }

            @Override
            public void onSuccess(Context context, String result) {
                super.onSuccess(context, result);
                // Only non-empty text is stored, so an empty response never overwrites an earlier
                // saved copy.
                if (!TextUtils.isEmpty(result)) {
                    SPUtil.setString(context, AppConfigUtils.SP_APP_START, result);
                }
            }

            @Override
            public void onFinished(Context context) {
                // Forwarded whether the request succeeded or failed; a null caller callback is
                // ignored.
                if (doAppStartCallBack != null) {
                    doAppStartCallBack.onFinished(context);
                }
            }
        });
    }

    /**
     * 获取系统消息个数
     *
     * @param context  上下文
     * @param callBack 返回的回调
     */
    public static void getMsgCount(Context context, ServerCallBack<JSONObject> callBack) {
        // The caller's callback is handed straight to the request with an empty parameter string.
        APIProvider.doRequestAPIHost(context, "api/Msg/getMsgCount", "", callBack);
    }
}
