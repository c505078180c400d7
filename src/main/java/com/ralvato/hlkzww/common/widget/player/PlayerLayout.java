/*
 * Plays two live streams, one per camera angle, on two SurfaceViews stacked in a FrameLayout, and
 * switches between them on demand. Both players run at the same time. The hidden surface is shrunk
 * to 1x1 pixel rather than removed, so a switch only swaps layout sizes. A loading view covers the
 * frame until the first stream calls its listener's onCompleted, which also reveals the turn and
 * layer icons supplied by the host. turnAngle refuses to switch until the second stream has called
 * onCompleted in the same way, and pause, resume and destroy act on whichever players exist.
 */
package com.ralvato.hlkzww.common.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alivc.player.AliVcMediaPlayer;
import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.widget.toast.Toaster;
import com.ralvato.hlkzww.modular.system.utils.AliYunLiveUtils;

public class PlayerLayout extends FrameLayout {

    public enum Angle {
        FIRST, SECOND
    }

    public interface AngleCallBack {
        void callback(Angle targetAngle);
    }

    private SurfaceView mFirstSurfaceView;
    private SurfaceView mSecondSurfaceView;
    private AliVcMediaPlayer mFirstAliVcMediaPlayer;
    private AliVcMediaPlayer mSecondAliVcMediaPlayer;
    /**
     * Records which surface is full-size. It starts as FIRST to match the sizes set in initViews.
     */
    private Angle mCurrentAngle = Angle.FIRST;
    /**
     * Supplied by the host through the setters. Both must be set before the first stream's
     * listener fires, because onCompleted uses them without a null check.
     */
    private ImageView mTurnIv, mLayerIv;
    /**
     * Set only by the second stream's onCompleted callback and never cleared here.
     */
    private boolean isSecondPrepared;
    private View mLoadingView;

    public PlayerLayout(Context context) {
        this(context, null);
    }

    public PlayerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public void setTurnIv(ImageView turnIv) {
        mTurnIv = turnIv;
    }

    public void setLayerIv(ImageView layerIv) {
        mLayerIv = layerIv;
    }

    private void initViews(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFirstSurfaceView = new SurfaceView(context);
        addView(mFirstSurfaceView, params);
        // Using 1x1 instead of GONE keeps the second surface in the layout, so its player still
        // has a surface to draw on while hidden.
        LayoutParams paramsUnShow = new LayoutParams(1, 1);
        mSecondSurfaceView = new SurfaceView(context);
        addView(mSecondSurfaceView, paramsUnShow);
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.view_player_loading, null);
        // Added last so it sits above both surfaces.
        addView(mLoadingView, params);
    }

    public void playLiveSteam(String firstLiveUrl, String secondLiveUrl) {
        Context context = getContext();
        // Both players start here. The returned instances are the ones that pause, resume and
        // destroy act on.
        mFirstAliVcMediaPlayer = AliYunLiveUtils.play(context, mFirstSurfaceView, firstLiveUrl, new AliYunLiveUtils.PlayerListener() {
            @Override
            public void onCompleted() {
                // The first stream is ready: reveal the controls and remove the loading cover.
                mTurnIv.setVisibility(VISIBLE);
                mLayerIv.setVisibility(VISIBLE);
                mLoadingView.setVisibility(GONE);
            }

            @Override
            public void onError() {

            }
        });
        mSecondAliVcMediaPlayer = AliYunLiveUtils.play(context, mSecondSurfaceView, secondLiveUrl, new AliYunLiveUtils.PlayerListener() {
            @Override
            public void onCompleted() {
                isSecondPrepared = true;
            }

            @Override
            public void onError() {

            }
        });
    }

    public void turnAngle(AngleCallBack callBack) {
        // Until then the method only shows a toast, and the angle stays unchanged.
        if (!isSecondPrepared) {
            Toaster.toast("侧面摄像头准备中");
        } else {
            try {
                // The callback receives the target angle before the swap; from FIRST it gets
                // SECOND. If the callback throws, the catch below skips both the swap and the icon
                // change.
                callBack.callback(mCurrentAngle == Angle.FIRST ? Angle.SECOND : Angle.FIRST);
                if (mCurrentAngle == Angle.FIRST) {
                    showSecondAngel();
                    mCurrentAngle = Angle.SECOND;
                    // The icon now points the other way for the next turn.
                    mTurnIv.setImageResource(R.drawable.iv_turn_left);
                } else {
                    showFirstAngel();
                    mCurrentAngle = Angle.FIRST;
                    mTurnIv.setImageResource(R.drawable.iv_turn_right);
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    private void showFirstAngel() {
        LayoutParams paramsUnShow = new LayoutParams(1, 1);
        // -1 is MATCH_PARENT in both dimensions.
        LayoutParams paramsShow = new LayoutParams(-1, -1);
        mSecondSurfaceView.setLayoutParams(paramsUnShow);
        mFirstSurfaceView.setLayoutParams(paramsShow);
    }

    private void showSecondAngel() {
        LayoutParams paramsUnShow = new LayoutParams(1, 1);
        LayoutParams paramsShow = new LayoutParams(-1, -1);
        mFirstSurfaceView.setLayoutParams(paramsUnShow);
        mSecondSurfaceView.setLayoutParams(paramsShow);
    }

    public void resume() {
        try {
            // The null checks let this run before playLiveSteam. The isPlaying guards avoid
            // resuming a player that is already running.
            if (mFirstAliVcMediaPlayer != null && !mFirstAliVcMediaPlayer.isPlaying()) {
                mFirstAliVcMediaPlayer.resume();
            }
            if (mSecondAliVcMediaPlayer != null && !mSecondAliVcMediaPlayer.isPlaying()) {
                mSecondAliVcMediaPlayer.resume();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void pause() {
        try {
            if (mFirstAliVcMediaPlayer != null && mFirstAliVcMediaPlayer.isPlaying()) {
                mFirstAliVcMediaPlayer.pause();
            }
            if (mSecondAliVcMediaPlayer != null && mSecondAliVcMediaPlayer.isPlaying()) {
                mSecondAliVcMediaPlayer.pause();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void destroy() {
        try {
            // Each player is stopped, destroyed and has its surface released. Any exception is
            // logged and skips the remaining steps, including the whole second player if the first
            // one fails.
            if (mFirstAliVcMediaPlayer != null) {
                mFirstAliVcMediaPlayer.stop();
                mFirstAliVcMediaPlayer.destroy();
                mFirstAliVcMediaPlayer.releaseVideoSurface();
            }
            if (mSecondAliVcMediaPlayer != null) {
                mSecondAliVcMediaPlayer.stop();
                mSecondAliVcMediaPlayer.destroy();
                mSecondAliVcMediaPlayer.releaseVideoSurface();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }
}
