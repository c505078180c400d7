/*
 * Stand-in for the analytics SDK (a hosted service that cannot be had here): page visits are only
 * logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class StandInAnalytics {

    private static final String TAG = "StandInAnalytics";

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "end " + page);
    }
}
