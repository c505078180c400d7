/*
 * Read side of the app-start configuration. dealAppStart restores GlobalConfig.sAppStart from the
 * JSON that SystemAPI saved, if nothing is loaded yet. The getters read fields from that global
 * and fall back to "" or an empty list, so callers never get null. drawerOpenEvent asks the server
 * for the message count, saves any message URL under SP_MESSAGE_URL and shows or hides the red-dot
 * view.
 */
package com.ralvato.hlkzww.modular.system.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.common.web.api.ResultCode;
import com.ralvato.hlkzww.common.web.api.SimpleServerCallBack;
import com.ralvato.hlkzww.config.GlobalConfig;
import com.ralvato.hlkzww.modular.system.api.SystemAPI;
import com.ralvato.hlkzww.modular.system.bean.AppStart;
import com.ralvato.hlkzww.modular.system.bean.BannerBean;
import com.ralvato.hlkzww.modular.user.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * app配置相关
 */

public class AppConfigUtils {
    /**
     * SystemAPI writes the raw app-start response under this key and dealAppStart reads it back.
     */
    public static final String SP_APP_START = "sp_app_start";

    /** 提示信息的地址连接 */
    public static final String SP_MESSAGE_URL = "sp_message_url";

    /**
     * 处理appstart 相关
     */
    public static void dealAppStart(Context context) {
        try {
            // Runs only while nothing is loaded, so a fresh result that SystemAPI already stored
            // is never replaced by the older saved copy.
            if (context != null && GlobalConfig.sAppStart == null) {
                Gson gson = new GsonBuilder().create();
                String appStartJson = SPUtil.getString(context, SP_APP_START, "");
                // Malformed saved JSON makes Gson throw; the catch logs it and sAppStart stays
                // null.
                GlobalConfig.sAppStart = gson.fromJson(appStartJson, AppStart.class);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 第二帧图片
     */
    public static String getSecondFrameImageUrl() {
        String secondFrameUrl = "";
        try {
            // A missing config, a missing second_image or an empty image all give "".
            if (GlobalConfig.sAppStart != null && GlobalConfig.sAppStart.second_image != null) {
                if (!TextUtils.isEmpty(GlobalConfig.sAppStart.second_image.image)) {
                    secondFrameUrl = GlobalConfig.sAppStart.second_image.image;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return secondFrameUrl;
    }

    /**
     * 第二帧链接
     */
    public static String getSecondFrameLinkUrl() {
        String secondFrameLink = "";
        try {
            if (GlobalConfig.sAppStart != null && GlobalConfig.sAppStart.second_image != null) {
                if (!TextUtils.isEmpty(GlobalConfig.sAppStart.second_image.url)) {
                    secondFrameLink = GlobalConfig.sAppStart.second_image.url;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return secondFrameLink;
    }

    /**
     * 获取banner列表
     */
    public static List<BannerBean> getBannerList() {
        List<BannerBean> bannerList = null;
        try {
            if (GlobalConfig.sAppStart != null && GlobalConfig.sAppStart.slides != null) {
                bannerList = GlobalConfig.sAppStart.slides;
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        // Never returns null. When slides exist, the returned list is the one held by the global
        // config, so changing it changes the config too.
        return bannerList == null ? new ArrayList<BannerBean>() : bannerList;
    }


    /** 侧滑菜单打开时刷新消息红点 */
    public static void drawerOpenEvent(final Context context,
                                       final View messageRedView) {
        // A user who is not logged in gets no request, and the dot is simply hidden.
        if (!UserUtils.isLogin(context)) {
            messageRedView.setVisibility(View.GONE);
        } else {
            SystemAPI.getMsgCount(context, new SimpleServerCallBack<JSONObject>() {
                @Override
                public void onSucceed(Context context, JSONObject result) {
                    super.onSucceed(context, result);
                    try {
                        // A reply without a "result" object throws here; the catch below hides the
                        // dot.
                        JSONObject jsonObject = result.getJSONObject("result");
                        String url = "";
                        if (jsonObject.has("url")) {
                            url = jsonObject.getString("url");
                        }
                        // An empty url keeps whatever URL was saved before.
                        if (!TextUtils.isEmpty(url)) {
                            SPUtil.setString(context, SP_MESSAGE_URL, url);
                        }

                        String msgCount = "";
                        if (jsonObject.has("count")) {
                            msgCount = jsonObject.getString("count");
                        }
                        if (!TextUtils.isEmpty(msgCount)) {
                            // For example, "3" shows the dot, "0" or "-1" hide it, and "abc"
                            // throws NumberFormatException, which the catch turns into a hidden
                            // dot.
                            int count = Integer.parseInt(msgCount);
                            if (count > 0) {
                                messageRedView.setVisibility(View.VISIBLE);
                            } else {
                                messageRedView.setVisibility(View.GONE);
                            }
                        } else {
                            messageRedView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        messageRedView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Context context, String code, String errorMeg) {
                    super.onError(context, code, errorMeg);
                    // On a network error the dot keeps its current state; any other error code
                    // hides it.
                    if (!TextUtils.equals(ResultCode.NET_ERROR.code, code)) {
                        messageRedView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 运费
     */
    public static String getFreightMoney() {
        // Returns "" when there is no config or the value is empty; the empty catch also falls
        // through to "".
        try {
            if (GlobalConfig.sAppStart != null && !TextUtils.isEmpty(GlobalConfig.sAppStart.freight_money)) {
                return GlobalConfig.sAppStart.freight_money;
            }
        } catch (Exception e) {
        }

        return "";
    }
}
