package com.ralvato.hlkzww.common.scheme.utils;

import android.content.Context;
import android.os.Build;

import com.ralvato.hlkzww.common.utils.SPUtil;

public class UserAgentUtils {

    /**
     * App, device and the signed-in identity: the server reads the user from the identifier and
     * token, and the browser re-applies this when the login state changes.
     */
    public static String getUserAgent(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // an unknown version still names the app
        }
        return "hlkzww/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")"
                + " identifier/" + SPUtil.getString(context, "sp_device_id", "")
                + " token/" + SPUtil.getString(context, "sp_identifier_token", "") + " ";
    }
}
