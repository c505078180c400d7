/*
 * A FrameLayout that stacks a SurfaceView with three text labels and drives one MediaPlayer at a
 * time. setDataSource releases any previous player, builds a new one and prepares it
 * asynchronously. onPrepared sets isPrepared and starts playback, and the play button, reset and
 * pause act only once that flag is true. The battery and connectivity receivers are registered on
 * request and stay registered until destroyVideo removes them.
 */
package com.ralvato.hlkzww.common.VideoPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A video player over android.media.MediaPlayer: the picture at a fixed width-to-height
 * proportion, a title, a play/pause button and, when asked, the battery level and network
 * changes.
 */
public class MNViderPlayer extends FrameLayout {

    private final SurfaceView mSurfaceView;
    private final TextView mTitleTv;
    private final TextView mPlayTv;
    private final TextView mBatteryTv;
    private MediaPlayer mMediaPlayer;
    /**
     * If either proportion value is zero or less, onMeasure leaves the height to the parent's
     * spec.
     */
    private int mProportionWidth;
    private int mProportionHeight;
    /**
     * Set in onPrepared and cleared by releasePlayer. It guards every call that MediaPlayer allows
     * only after preparation.
     */
    private boolean isPrepared;
    private OnCompletionListener mOnCompletionListener;
    private OnNetChangeListener mOnNetChangeListener;
    private BroadcastReceiver mBatteryReceiver;
    private BroadcastReceiver mNetReceiver;

    public MNViderPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(context);
        // The surface is added first, so the labels added after it are drawn on top of the video.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleTv = label(Gravity.TOP | Gravity.START);
        mBatteryTv = label(Gravity.TOP | Gravity.END);
        mPlayTv = label(Gravity.CENTER);
        mPlayTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no player, or before preparation has finished, is ignored; otherwise
                // the button toggles between pause and play.
                if (mMediaPlayer != null && isPrepared) {
                    if (mMediaPlayer.isPlaying()) {
                        pauseVideo();
                    } else {
                        mMediaPlayer.start();
                        mPlayTv.setText("暂停");
                    }
                }
            }
        });
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // This covers a player that exists before its surface. setDataSource covers the
                // other order by attaching a surface that is already valid.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    private TextView label(int gravity) {
        TextView label = new TextView(getContext());
        label.setTextColor(Color.WHITE);
        // The padding values are raw pixels, so the labels look smaller on denser screens.
        label.setPadding(24, 16, 24, 16);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    /**
     * For example, 16 and 9 give a 16:9 frame; requestLayout re-runs onMeasure with the new
     * values.
     */
    public void setWidthAndHeightProportion(int width, int height) {
        mProportionWidth = width;
        mProportionHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mProportionWidth > 0 && mProportionHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The width spec passes through unchanged and only the height is forced. For example,
            // a width of 1080 at 16:9 gives 1080*9/16 = 607 after integer division.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * mProportionHeight / mProportionWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Shows the battery level while the player lives.
     */
    public void setIsNeedBatteryListen(boolean isNeed) {
        // Only the first call with true registers the receiver; calling with false never
        // unregisters it, which only destroyVideo does.
        if (isNeed && mBatteryReceiver == null) {
            mBatteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    // For example, level 45 at scale 100 shows 45%. Math.max keeps a scale of 0
                    // from dividing by zero.
                    mBatteryTv.setText("电量 " + level * 100 / Math.max(scale, 1) + "%");
                }
            };
            getContext().registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    /**
     * Tells the net-change listener when the network becomes Wi-Fi, mobile or none.
     */
    public void setIsNeedNetChangeListen(boolean isNeed) {
        if (isNeed && mNetReceiver == null) {
            mNetReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Without a listener, the broadcast is dropped before the network is looked
                    // up.
                    if (mOnNetChangeListener == null) {
                        return;
                    }
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                    // No active network, or one that is not connected, counts as none. Any
                    // connected type other than Wi-Fi counts as mobile. The player passed along
                    // may be null when no source is loaded.
                    if (info == null || !info.isConnected()) {
                        mOnNetChangeListener.onNoAvailable(mMediaPlayer);
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        mOnNetChangeListener.onWifi(mMediaPlayer);
                    } else {
                        mOnNetChangeListener.onMobile(mMediaPlayer);
                    }
                }
            };
            getContext().registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Plays the url from the start once it is ready; an empty or unplayable url leaves the player
     * idle.
     */
    public void setDataSource(String url, String title) {
        mTitleTv.setText(title);
        // Releasing first means neither the old player nor its isPrepared flag carries over to the
        // new source. The title is set even when the url is empty.
        releasePlayer();
        if (url == null || url.isEmpty()) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                mp.start();
                mPlayTv.setText("暂停");
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player stays prepared after completion, so the play button can start it
                // again.
                mPlayTv.setText("播放");
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        try {
            // A bad url throws here. The button then reads as unplayable, and the new player keeps
            // isPrepared false, so the controls ignore taps.
            mMediaPlayer.setDataSource(url);
            if (mSurfaceView.getHolder().getSurface() != null && mSurfaceView.getHolder().getSurface().isValid()) {
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            }
            // prepareAsync returns at once; playback starts in onPrepared.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            mPlayTv.setText("无法播放");
        }
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnNetChangeListener(OnNetChangeListener listener) {
        mOnNetChangeListener = listener;
    }

    /**
     * Back to the start, paused.
     */
    public void resetMediaPlayer() {
        if (mMediaPlayer != null && isPrepared) {
            mMediaPlayer.pause();
            // Pausing before seekTo(0) leaves the video at its start and not playing.
            mMediaPlayer.seekTo(0);
            mPlayTv.setText("播放");
        }
    }

    public void pauseVideo() {
        if (mMediaPlayer != null && isPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPlayTv.setText("播放");
        }
    }

    /**
     * Releases the player and the receivers; later calls do nothing.
     */
    public void destroyVideo() {
        releasePlayer();
        if (mBatteryReceiver != null) {
            // Each receiver field is set to null after unregistering, so a second destroyVideo
            // does not unregister the same receiver twice.
            getContext().unregisterReceiver(mBatteryReceiver);
            mBatteryReceiver = null;
        }
        if (mNetReceiver != null) {
            getContext().unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPrepared = false;
    }
}
