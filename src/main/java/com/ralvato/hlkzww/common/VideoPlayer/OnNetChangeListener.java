/*
 * Callbacks telling the player the network switched to mobile, Wi-Fi or none.
 */
package com.ralvato.hlkzww.common.VideoPlayer;

import android.media.MediaPlayer;

/**
 * 网络变更监听
 */
public interface OnNetChangeListener {
    public void onMobile(MediaPlayer mp);

    public void onWifi(MediaPlayer mp);

    public void onNoAvailable(MediaPlayer mp);
}
