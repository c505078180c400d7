/*
 * Wraps the Aliyun AliVcMediaPlayer for live streams. play builds a player tied to a SurfaceView
 * and sets it to muted, live-type, crop-to-fit playback with a maximum buffer duration. It wires
 * surface callbacks to attach and refresh the video surface, and maps the prepared and error
 * events onto PlayerListener. It starts playback only when a path is given. The player is
 * returned, so the caller owns it and must stop or release it.
 */
package com.ralvato.hlkzww.modular.system.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;

/**
 * 阿里云直播工具类
 */
public class AliYunLiveUtils {

    public static void init(Context context){
        AliVcMediaPlayer.init(context, "");
    }

    /**
     * 播放器初始化方法
     */
    public static AliVcMediaPlayer play(Context context,
                                        final SurfaceView surfaceView,
                                        String mPath,
                                        final PlayerListener playerListener) {

        final AliVcMediaPlayer player = new AliVcMediaPlayer(context, surfaceView);

        /* 关闭原生日志 */
        player.disableNativeLog();
        /** 设置拉伸模式 */
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        player.setMediaType(MediaPlayer.MediaType.Live);
        // Live playback starts muted; the caller must unmute the returned player to hear sound.
        player.setMuteMode(true);
        /** 设置最大缓冲时间 */
        player.setMaxBufferDuration(500);

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                // Keeps the screen on while the surface exists.
                surfaceHolder.setKeepScreenOn(true);
                if (player != null) {
                    // The surface is attached only in this callback. play should therefore run
                    // before the SurfaceView's surface is created, or the player never gets a
                    // surface.
                    player.setVideoSurface(surfaceView.getHolder().getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                if (player != null) {
                    player.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {}
        });
        player.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                if (playerListener != null) {
                    // "Completed" here means the stream is prepared and ready, not that playback
                    // has ended.
                    playerListener.onCompleted();
                }
            }
        });
        player.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int i, String s) {
                if (playerListener != null) {
                    // The error code and message are dropped; the listener only learns that an
                    // error happened.
                    playerListener.onError();
                }
            }
        });

        // With an empty or null path the player is returned set up but not started.
        if (!TextUtils.isEmpty(mPath)) {
            /** 设置播放源 */
            player.prepareAndPlay(mPath);
        }

        return player;
    }
    /**
     * 播放器状态回调
     */
    public static interface PlayerListener{
        /** 播放错误 */
        void onError();
        /** 准备完成 */
        void onCompleted();
    }
}
