/*
 * Static helpers for unit conversion from display metrics, screen and status bar sizes, hiding the
 * keyboard, throttling clicks and pinning the font scale.
 */
package com.ralvato.hlkzww.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备尺寸与输入相关工具
 */
public class DeviceUtils {

    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * One timestamp is shared by every caller, so a click on one view throttles a click on
     * another.
     */
    private static long sLastClickTime;

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest value for non-negative input: 10.2 dp
        // at density 3.0 is 30.6, plus 0.5 is 31.1, cast to 31.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // The sp conversions use scaledDensity, which includes the user's font scale, unlike the
        // dp conversions.
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system resource is not found.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void hintKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so nothing is hidden.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * True when the last click, on any view, was under FAST_CLICK_INTERVAL ago.
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The first call compares against 0 and returns false. Every call, fast or not, moves the
        // timestamp, so steady taps 400 ms apart all count as fast.
        boolean fast = now - sLastClickTime < FAST_CLICK_INTERVAL;
        sLastClickTime = now;
        return fast;
    }

    /**
     * Keeps text at its designed size whatever the system font scale.
     */
    public static Resources getResources(Resources res) {
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1f) {
            // Changes the shared configuration in place and then applies it; when the scale is
            // already 1, nothing is written.
            config.fontScale = 1f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
