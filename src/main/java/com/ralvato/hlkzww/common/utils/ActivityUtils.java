package com.ralvato.hlkzww.common.utils;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Live activities: BaseActivity adds each one in onCreate and removes it in onDestroy.
 */
public class ActivityUtils {

    private static final Map<Activity, Class<?>> sActivities = new LinkedHashMap<>();

    public static void addActivity(Activity activity, Class<?> clazz) {
        sActivities.put(activity, clazz);
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }
}
