/*
 * Plays app sounds through one shared MediaPlayer that is recreated for each sound, so starting
 * any sound ends the one before it. Background music loops and action sounds play once, and each
 * plays only when its switch in SettingUtils is on. isRepeat records whether the current sound
 * loops, and resume restarts only a looping one. Call getInstance before the other methods, since
 * it recreates the player after destroy has cleared it.
 */
package com.ralvato.hlkzww.modular.grabdoll.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.modular.system.utils.SettingUtils;

/**
 * Description: 媒体播放器控制类，实现多种音乐切换播放与暂停
 */

public class MediaPlayerController {

    private final static String TAG = "MediaPlayerController";//日志标记
    /**
     * Static and swapped for a new object on every start, so no reference to it should be held
     * outside this class.
     */
    private static MediaPlayer sMediaPlayer;
    private boolean isRepeat;

    //单例
    private static MediaPlayerController instance = new MediaPlayerController();

    public static MediaPlayerController getInstance() {
        // destroy sets the player to null, and this creates a bare, unprepared one so that later
        // calls have an object to work on.
        if (sMediaPlayer == null) {
            sMediaPlayer = new MediaPlayer();
        }
        return instance;
    }


    /**
     * 背景音乐，受设置开关控制
     */
    public void playBGMMusic(Context context) {
        boolean isBGMMusicOpen = SettingUtils.getMusicBgmSwitch(context);
        if (isBGMMusicOpen) {
            start(context, R.raw.bgm, true, null);
        }
    }

    /**
     * 动作音乐，包括点击不同摇杆，给道具的音乐
     */
    public void playActionMusic(Context context, int rawId, MediaPlayer.OnCompletionListener listener) {
        boolean isActionMusicOpen = SettingUtils.getMusicActionSwitch(context);
        if (isActionMusicOpen) {
            // Plays once. Because this replaces the shared player, it cuts off background music
            // and sets isRepeat to false. So playBGMMusic, then playActionMusic, then resume
            // leaves nothing playing once the action sound ends.
            start(context, rawId, false, listener);
        }
    }

    /**
     * 循环播放
     */
    public void startLong(Context context, int resId) {
        try {
            // Releases the old player, which also stops it, and marks the sound as a loop, so
            // resume restarts it.
            if (sMediaPlayer != null) {
                sMediaPlayer.release();
            }
            isRepeat = true;
            sMediaPlayer = MediaPlayer.create(context, resId);
            if (sMediaPlayer != null)
                sMediaPlayer.prepare();
        } catch (Exception e) {
            LogUtil.e(TAG + e.getMessage());
        }
        try {
            sMediaPlayer.setLooping(true);
            sMediaPlayer.start();
        } catch (Exception e) {
            LogUtil.e(TAG + e.getMessage());
        }
    }

    /***
     * @param isRepeat 是否重复播放
     */
    private void start(Context context, int resId, boolean isRepeat, MediaPlayer.OnCompletionListener listener) {
        // The old player is stopped and released before MediaPlayer.create builds one for resId.
        // Errors here are logged, and the start block below still runs.
        try {
            if (sMediaPlayer.isPlaying()) {
                sMediaPlayer.stop();
            }
            sMediaPlayer.release();
            sMediaPlayer = MediaPlayer.create(context, resId);
            if (sMediaPlayer != null)
                sMediaPlayer.prepare();
        } catch (Exception e) {
            LogUtil.e(TAG + e.getMessage());
        }
        try {
            // isRepeat is set even if the new player fails to start, so resume follows the last
            // requested sound.
            this.isRepeat = isRepeat;
            sMediaPlayer.setLooping(isRepeat);
            sMediaPlayer.start();
            if (listener != null) {
                sMediaPlayer.setOnCompletionListener(listener);
            }
        } catch (Exception e) {
            LogUtil.e(TAG + e.getMessage());
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        try {
            // Only looping sounds resume, so a paused one-shot action sound stays paused.
            if (isRepeat) sMediaPlayer.start();
        } catch (Exception e) {
            LogUtil.e(TAG + e.getMessage());
        }

    }

    /**
     * 暂停播放
     */
    public void pause() {
        try {
            // The isPlaying guard makes pausing an idle player a no-op.
            if (sMediaPlayer.isPlaying()) sMediaPlayer.pause();
        } catch (Exception e) {
            LogUtil.e(TAG + e.getMessage());
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        try {
            if (sMediaPlayer.isPlaying()) sMediaPlayer.stop();
        } catch (Exception e) {
            LogUtil.e(TAG + e.getMessage());
        }
    }


    /**
     * 销毁
     */
    public void destroy() {
        try {
            // A released player cannot be reused, so the field is cleared, and the next
            // getInstance builds a new one.
            sMediaPlayer.release();
            sMediaPlayer = null;
        } catch (Exception e) {
            LogUtil.e(TAG + e.getMessage());
        }
    }
}
