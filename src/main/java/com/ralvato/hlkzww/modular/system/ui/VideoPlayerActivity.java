/*
 * Plays one video whose URL arrives in the launching intent under EXTRA_VIDEO, using
 * MNViderPlayer. initViews sets the player to 16:9, turns on battery and network listening, sets
 * the source, resets on completion, and shows toasts when the network switches to mobile or drops.
 * The lifecycle methods pause on onPause. On back or destroy they release the player and set the
 * field to null, and every later use checks for null, so a released player is never touched again.
 */
package com.ralvato.hlkzww.modular.system.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.VideoPlayer.MNViderPlayer;
import com.ralvato.hlkzww.common.VideoPlayer.OnCompletionListener;
import com.ralvato.hlkzww.common.VideoPlayer.OnNetChangeListener;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.widget.toast.Toaster;

/**
 * 视频播放界面
 */
public class VideoPlayerActivity extends BaseActivity {
    private MNViderPlayer mnViderPlayer;
    /**
     * Callers must put the video URL in the intent under this key.
     */
    public static final String EXTRA_VIDEO = "video_url";
    private String mVideoUrl;

    @Override
    public boolean isStateBarCommon() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
    }

    @Override
    protected void initViews() {
        try {
            // If the extra is missing, mVideoUrl stays null and that null is still passed to
            // setDataSource; an exception here is only logged and setup goes on.
            mVideoUrl = getIntent().getStringExtra(EXTRA_VIDEO);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }

        mnViderPlayer = (MNViderPlayer) findViewById(R.id.mn_videoplayer);
        /**设置宽高比例*/
        mnViderPlayer.setWidthAndHeightProportion(16, 9);
        /**设置是否需要监听手机电量*/
        mnViderPlayer.setIsNeedBatteryListen(true);
        /**设置是否需要监听网络变化*/
        mnViderPlayer.setIsNeedNetChangeListen(true);
        /** 设置dataSource */
        mnViderPlayer.setDataSource(mVideoUrl, "视频播放");
        //播放完成监听回调
        mnViderPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the player when playback completes; the screen stays open.
                reset();
            }
        });
        //网络变化监听回调
        mnViderPlayer.setOnNetChangeListener(new OnNetChangeListener() {
            @Override
            public void onWifi(MediaPlayer mp) {
            }

            @Override
            public void onMobile(MediaPlayer mp) {
                Toaster.toast("请注意,当前网络状态切换为3G/4G网络");
            }

            @Override
            public void onNoAvailable(MediaPlayer mp) {
                Toaster.toast("当前网络不可用,检查网络设置");
            }
        });
    }

    /** 重置播放器 */
    private void reset() {
        if (mnViderPlayer != null) {
            mnViderPlayer.resetMediaPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mnViderPlayer != null) {
            mnViderPlayer.pauseVideo();
        }
    }

    @Override
    public void onBackPressed() {
        if (mnViderPlayer != null) {
            // The player is released before the base back handling. Setting the field to null
            // stops onDestroy from destroying it a second time.
            mnViderPlayer.destroyVideo();
            mnViderPlayer = null;
        }

        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check skips this when onBackPressed has already released the player.
        if (mnViderPlayer != null) {
            mnViderPlayer.destroyVideo();
            mnViderPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Lets other code close this screen.
     */
    public void setFinish() {
        finish();
    }
}
