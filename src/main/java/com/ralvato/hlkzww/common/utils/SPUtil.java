/*
 * Reads and writes typed values in a single private preferences file.
 */
package com.ralvato.hlkzww.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * One SharedPreferences file for the whole app.
 */
public class SPUtil {

    private static final String SP_NAME = "hlkzww_sp";

    private static SharedPreferences sp(Context context) {
        // Using the application context means every caller shares the same file, whatever context
        // it passes.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns a copy, so callers may change the set they get.
     */
    public static Set<String> getList(Context context, String key, Set<String> defValue) {
        // A set returned by getStringSet must not be modified, hence the copy; a null default can
        // give a null result.
        Set<String> set = sp(context).getStringSet(key, defValue);
        return set == null ? null : new HashSet<>(set);
    }

    public static void setList(Context context, String key, Set<String> value) {
        // Copying keeps later changes to the caller's set out of the stored one. value must be
        // non-null, or the copy throws.
        sp(context).edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
