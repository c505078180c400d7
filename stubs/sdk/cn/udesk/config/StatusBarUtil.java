/*
 * Stand-in for the customer-service SDK's status-bar helper (the real SDK is not served): colours
 * the status bar through the window.
 */
package cn.udesk.config;

import android.app.Activity;
import android.graphics.Color;

public class StatusBarUtil {

    /**
     * Status bar in the given colour, darkened by alpha (0 to 255).
     */
    public static void setColorForSwipeBack(Activity activity, int color, int statusBarAlpha) {
        float keep = 1 - statusBarAlpha / 255f;
        activity.getWindow().setStatusBarColor(Color.rgb((int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }
}
