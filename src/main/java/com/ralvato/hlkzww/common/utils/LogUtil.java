package com.ralvato.hlkzww.common.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "hlkzww";

    /**
     * Callers often pass e.getMessage(), which may be null; it is logged as "null".
     */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
