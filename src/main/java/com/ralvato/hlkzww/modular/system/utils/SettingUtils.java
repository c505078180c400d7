/*
 * Four on/off preferences (background music, sound effects, screen recording, video), each with a
 * key, a setter and a getter that go through SPUtil. Every getter defaults to true, so a switch
 * that has never been set reads as on. SettingActivity reads these to set its switches and writes
 * them back on every toggle.
 */
package com.ralvato.hlkzww.modular.system.utils;

import android.content.Context;

import com.ralvato.hlkzww.common.utils.SPUtil;

/**
 * 设置工具类
 */
public class SettingUtils {
    /**
     * These key strings name the stored values; renaming one makes the old value unreadable, and
     * the getter falls back to true.
     */
    public static final String SP_MUSIC_BGM = "sp_music_bgm";

    public static void setMusicBgmSwitch(Context context, boolean isOpen) {
        SPUtil.setBoolean(context, SP_MUSIC_BGM, isOpen);
    }

    public static boolean getMusicBgmSwitch(Context context) {
        // Returns true until a value has been saved.
        return SPUtil.getBoolean(context, SP_MUSIC_BGM, true);
    }

    public static final String SP_MUSIC_ACTION = "sp_music_action";

    public static void setMusicActionSwitch(Context context, boolean isOpen) {
        SPUtil.setBoolean(context, SP_MUSIC_ACTION, isOpen);
    }

    public static boolean getMusicActionSwitch(Context context) {
        return SPUtil.getBoolean(context, SP_MUSIC_ACTION, true);
    }

    public static final String SP_SCREEN_RECORD = "sp_screen_record";

    public static void setScreenRecordSwitch(Context context, boolean isOpen) {
        SPUtil.setBoolean(context, SP_SCREEN_RECORD, isOpen);
    }

    public static boolean getScreenRecordSwitch(Context context) {
        return SPUtil.getBoolean(context, SP_SCREEN_RECORD, true);
    }

    public static final String SP_VIDEO = "sp_video";

    public static void setVideoSwitch(Context context, boolean isOpen) {
        SPUtil.setBoolean(context, SP_VIDEO, isOpen);
    }

    public static boolean getVideoSwitch(Context context) {
        return SPUtil.getBoolean(context, SP_VIDEO, true);
    }
}
