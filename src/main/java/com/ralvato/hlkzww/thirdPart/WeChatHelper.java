package com.ralvato.hlkzww.thirdPart;

import android.content.Context;
import android.content.Intent;

/**
 * 微信
 */
public class WeChatHelper {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Opens WeChat so the user can follow the account; false when WeChat is not installed.
     */
    public static boolean openWeChatAttention(Context context, String wxDevelopId, String wxAccountId) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
