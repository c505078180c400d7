/*
 * Stand-in for the live-video player SDK (not served): the player's contract and its types.
 */
package com.alivc.player;

public interface MediaPlayer {

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT,
        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    enum MediaType {
        Live,
        Vod
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerErrorListener {
        void onError(int code, String message);
    }

    void prepareAndPlay(String url);

    boolean isPlaying();

    void pause();

    void resume();

    void stop();

    void destroy();
}
