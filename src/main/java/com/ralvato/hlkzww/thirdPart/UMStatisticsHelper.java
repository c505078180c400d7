/*
 * Reports each screen to the analytics SDK by its class's simple name. onResume starts the page
 * and onPause ends it, so the two should be called in pairs from the same context.
 */
package com.ralvato.hlkzww.thirdPart;

import android.content.Context;

import com.umeng.analytics.StandInAnalytics;

/**
 * 统计: page visits go to the analytics SDK.
 */
public class UMStatisticsHelper {

    public static void init(Context context) {
        StandInAnalytics.init(context);
    }

    public static void onResume(Context context) {
        StandInAnalytics.onPageStart(context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        StandInAnalytics.onPageEnd(context.getClass().getSimpleName());
    }
}
