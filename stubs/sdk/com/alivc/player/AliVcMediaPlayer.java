/*
 * Stand-in for the live-video player SDK (a stream renderer that cannot be had here): it decodes
 * nothing. A stream url it is given is reported prepared and then counts as playing; pause, resume,
 * stop and destroy change that state as a player's would.
 */
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

public class AliVcMediaPlayer implements MediaPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayerPreparedListener mPreparedListener;
    private MediaPlayerErrorListener mErrorListener;
    private String mUrl;
    private boolean mPlaying;
    private boolean mDestroyed;

    public static void init(Context context, String businessId) {
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
    }

    public void disableNativeLog() {
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    public void setMediaType(MediaType type) {
    }

    public void setMuteMode(boolean mute) {
    }

    public void setMaxBufferDuration(int millis) {
    }

    public void setVideoSurface(Surface surface) {
    }

    public void setSurfaceChanged() {
    }

    public void releaseVideoSurface() {
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        mErrorListener = listener;
    }

    /** Reports prepared (or, for a url that is no stream address, an error) on the main thread. */
    @Override
    public void prepareAndPlay(final String url) {
        mUrl = url;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (TextUtils.isEmpty(url) || !url.contains("://")) {
                    if (mErrorListener != null) {
                        mErrorListener.onError(4003, "bad stream url: " + url);
                    }
                    return;
                }
                mPlaying = true;
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared();
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void pause() {
        mPlaying = false;
    }

    @Override
    public void resume() {
        mPlaying = mUrl != null && !mDestroyed;
    }

    @Override
    public void stop() {
        mPlaying = false;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mPlaying = false;
    }
}
