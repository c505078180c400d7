/*
 * Callback for when MediaPlayer playback of a video reaches its end.
 */
package com.ralvato.hlkzww.common.VideoPlayer;

import android.media.MediaPlayer;

/**
 * 播放完毕的监听
 */
public interface OnCompletionListener {
    public void onCompletion(MediaPlayer mp);
}
