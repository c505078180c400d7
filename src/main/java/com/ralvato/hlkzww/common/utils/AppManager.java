/*
 * Keeps one shared list of activities so that a flow can close several of them at once.
 */
package com.ralvato.hlkzww.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens that a flow closes together: each one adds itself, and the flow's end kills them.
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static AppManager getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void killActivity(Activity activity) {
        mActivities.remove(activity);
        // Finishes the activity even when it was never added; when an activity was added more than
        // once, only its first entry is removed.
        activity.finish();
    }

    public void killActivity(Class<?> clazz) {
        // Iterates over a copy because killActivity removes from the list. Only the exact class
        // matches, not subclasses.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() == clazz) {
                killActivity(activity);
            }
        }
    }

    public void killAllActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
