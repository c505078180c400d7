/*
 * Runs one claw-machine room screen: it shows the live video, room members, prize details and
 * catch records, and drives one round of play from start to result. A start request goes out on
 * the device socket, and a start reply triggers a server record, a 30-second play timer and a
 * screen recording. Moves are sent through the direction buttons, then the grab press sends the
 * result back over the game socket. The shared flags isGaming and isLoading, the code number, and
 * three Handler loops (play countdown, catch-empty countdown and danmaku pump) tie these steps
 * together. All three loops are cancelled in onDestroy.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.config.StatusBarUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralvato.hlkzww.ApplicationEntrance;
import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.hlistview.HListView;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.mydanmu.Danmu;
import com.ralvato.hlkzww.common.mydanmu.DanmuControl;
import com.ralvato.hlkzww.common.screenrecord.controller.ScreenRecordController;
import com.ralvato.hlkzww.common.upload.CodeNumManager;
import com.ralvato.hlkzww.common.upload.ScreenRecordUploadService;
import com.ralvato.hlkzww.common.utils.AndroidUtil;
import com.ralvato.hlkzww.common.utils.DeviceUtils;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.common.web.api.ResultCode;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.web.api.SimpleServerCallBack;
import com.ralvato.hlkzww.common.widget.listview.AllListView;
import com.ralvato.hlkzww.common.widget.longevent.LongEventImageView;
import com.ralvato.hlkzww.common.widget.multiheader.MultiHeaderLayout;
import com.ralvato.hlkzww.common.widget.player.PlayerLayout;
import com.ralvato.hlkzww.common.widget.progressbar.CircleTextProgressbar;
import com.ralvato.hlkzww.common.widget.scrollview.ListeningScrollView;
import com.ralvato.hlkzww.common.widget.toast.Toaster;
import com.ralvato.hlkzww.modular.capital.utils.CapitalUtils;
import com.ralvato.hlkzww.modular.grabdoll.adapter.DollPictureAdapter;
import com.ralvato.hlkzww.modular.grabdoll.adapter.GrabInfoAdapter;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.GrabInfoEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.HouseDetailEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.HouseEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.RudderMoveDirection;
import com.ralvato.hlkzww.modular.grabdoll.event.NoticeMessageEvent;
import com.ralvato.hlkzww.modular.grabdoll.event.WebSocketEvent;
import com.ralvato.hlkzww.modular.grabdoll.event.WebSocketMode;
import com.ralvato.hlkzww.modular.grabdoll.socket.DeviceWebSocketController;
import com.ralvato.hlkzww.modular.grabdoll.socket.GameWebSocketController;
import com.ralvato.hlkzww.modular.grabdoll.utils.DeviceWebSocketUtils;
import com.ralvato.hlkzww.modular.grabdoll.utils.DialogUtils;
import com.ralvato.hlkzww.modular.grabdoll.utils.GameWebSocketUtils;
import com.ralvato.hlkzww.modular.grabdoll.utils.MediaPlayerController;
import com.ralvato.hlkzww.modular.system.event.BoardCastEvent;
import com.ralvato.hlkzww.modular.user.api.UserServerAPI;
import com.ralvato.hlkzww.modular.user.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Events from EventBus arrive on the main thread through the onEventMainThread overloads, so every
 * field here is read and written only on the UI thread. The handlers, button listeners and network
 * callbacks share isGaming, isLoading, mCodeNumber and the two house entities without locking.
 */
public class GrabDollDetailNewActivity extends BaseActivity {
    /**
     * Intent extra key for the serialized HouseEntity that initViews reads. Many later reads of
     * rid, status, amount and the video URLs are unguarded, so a caller must always supply it.
     */
    public static final String EXTRA_BUNDLE_HOUSE = "extra_bundle_house";

    private RelativeLayout mGrabHeadLy;
    private RelativeLayout mGrabTopFullScreenLy;
    private PlayerLayout mPlayerLayout;

    private CircleTextProgressbar mCountDownPb;

    /**
     * The camera view that is now shown. The direction listeners read it to remap the arrow
     * buttons, so that "up" on screen still moves the claw away from the viewer after the camera
     * is turned.
     */
    private PlayerLayout.Angle mCurrentAngle = PlayerLayout.Angle.FIRST;

    /**
     * 是否正在游戏中
     */
    private boolean isGaming = false;

    /**
     * 房间是否在线人数 xx人在线
     */
    private MultiHeaderLayout mMultiHeaderLy;
    /**
     * Filled only by the ROOM_USER_COUNT NoticeMessageEvent. No room socket message writes to it
     * directly.
     */
    private TextView mJoinRoomUserNumTv;

    /**
     * 用户当前娃娃币数量
     */
    private TextView mUserAmountTv;

    /**
     * 显示商品信息(图片、标题、描述)
     */
    private HListView mProductImagesLy;
    private TextView mProductNameTv;
    private TextView mProductDescTv;
    /**
     * Gets the image URLs from refreshProductInfoViews once the house detail request succeeds.
     */
    private DollPictureAdapter mDollPictureAdapter;

    /**
     * Shows the room price taken from mHouseEntity.amount. The same string is parsed as the cost
     * in toApply.
     */
    private TextView mNeedCoinTv;
    /**
     * 操作区按钮
     */
    private ImageView mApplyIv;
    /**
     * The apply panel and mCatchingLl take turns on screen: the LISTEN_ROOM_GAME handler sets one
     * VISIBLE and the other GONE, depending on isGaming.
     */
    private RelativeLayout mApplyLl;
    private LinearLayout mCatchingLl;
    /**
     * The four direction buttons are disabled when the play countdown reaches zero. They are
     * re-enabled only when a LISTEN_PRESS_DEVICE_RUDDER result arrives.
     */
    private LongEventImageView mCatchingUpIv;
    private LongEventImageView mCatchingDownIv;
    private LongEventImageView mCatchingLeftIv;
    private LongEventImageView mCatchingRightIv;
    /**
     * The grab button. Its click handler presses the rudder and stops the play countdown, and
     * mCountDownRunnable also fires it with callOnClick when time runs out.
     */
    private ImageView mGoCatchingRl;

    /**
     * 抓取记录区域
     */
    private LinearLayout mCatchRecordLy;
    private AllListView mGrabInfoLv;
    /**
     * Holds the room's catch records. getGrabInfoByRoom uses its item count to decide whether the
     * record section stays visible.
     */
    private GrabInfoAdapter mGrabInfoAdapter;

    /**
     * 游戏详情
     */
    private HouseDetailEntity mHouseDetailEntity;

    /**
     * 房间信息
     */
    private HouseEntity mHouseEntity;

    /**
     * 游戏本次编号
     */
    private String mCodeNumber;


    /*抓空弹框倒计时 10 秒*/
    private int count = 10;

    /**
     * Drives mRunnable, the countdown shown inside the catch-empty dialog. It is started only
     * after an empty-catch result.
     */
    private Handler mHandler = new Handler();

    /**
     * Ticks once a second from count 10 down. Trace: a post at count=10 shows 10, 9, … 0 in the
     * dialog over eleven ticks. At 0 it ends the game if the player is still marked as gaming,
     * then count becomes -1, and the next tick stops the loop without reposting.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // This is the only exit: the loop ends by not reposting. removeCallbacks also clears
            // any other pending post of the same runnable.
            if (count < 0) {
                if (mHandler != null && mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
            } else {
                DialogUtils.updateCatchEmptyDialog(count);
                //当 count = 0 并且在游戏当中，则结束游戏
                if (count == 0 && isGaming) {
                    isGaming = false;
                    //发送结束游戏的socket消息
                    if (mHouseDetailEntity != null && mHouseEntity != null && !TextUtils.isEmpty(mHouseDetailEntity.tid)) {
                        // Status "0" tells the room the round ended with no catch. It needs a
                        // non-empty tid and both entities, otherwise nothing is sent.
                        GameWebSocketUtils.handleEndGame(mHouseEntity.rid, mHouseDetailEntity.tid, UserUtils.getNickName(GrabDollDetailNewActivity.this), "0");
                    }
                    // Drops the device connection so the next toApply must connect again before it
                    // can start a game.
                    DeviceWebSocketController.getInstance().disconnect();
                }
                count--;
                // Reposts itself for the next second. The count was already decremented above, so
                // the next tick shows one less.
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /*游戏倒计时秒数*/
    private int mCountDown = 30;

    /**
     * Drives mCountDownRunnable, the per-round play timer. It is armed in the start-game success
     * callback.
     */
    private Handler mCountDownHandler = new Handler();

    /**
     * Counts mCountDown from 30 to 0, updating the ring each second. Trace: at 30 the text is 30''
     * and the progress is 30/30*100 = 100; at 15 it is 50; at 1 it is (int) 3.33 = 3. When it
     * reaches 0 the claw is dropped automatically.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountDown <= 0) {
                if (mCountDownHandler != null && mCountDownRunnable != null) {
                    // Runs the grab button's own click handler, so the timeout goes through the
                    // same rudder press, sound and countdown removal as a manual grab.
                    mGoCatchingRl.callOnClick();

                    // Locks the controls after time is up so no more moves are sent before the
                    // result message arrives and re-enables them.
                    mCatchingUpIv.setEnabled(false);
                    mCatchingDownIv.setEnabled(false);
                    mCatchingLeftIv.setEnabled(false);
                    mCatchingRightIv.setEnabled(false);
                    mGoCatchingRl.setEnabled(false);

                    mCountDownPb.setVisibility(View.GONE);
                    mCountDownHandler.removeCallbacks(mCountDownRunnable);
                }
            } else {
                mCountDownPb.setText(mCountDown + "''");
                // Progress is a percentage of the fixed 30-second round. If the 30 here and at the
                // reset in the start handler ever differ, the ring will no longer start full.
                mCountDownPb.setProgress((int) (mCountDown / 30.0f * 100));
                mCountDown--;
                mCountDownHandler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Sets the layout, prepares screen recording, then joins the room on the game socket. The join
     * reads mHouseEntity.rid, which is assigned only in initViews, so initViews must already have
     * run by that point.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_doll_detail_new);

        // Must run before any startRecord call. onActivityResult forwards results to the same
        // controller.
        ScreenRecordController.getInstance().init(this);

        // Announces this user (id, nickname, portrait) to the room so that the member list and
        // count messages start arriving.
        GameWebSocketUtils.joinRoom(mHouseEntity.rid, UserUtils.getUserId(this), UserUtils.getNickName(this), UserUtils.getPortrait(this));
    }

    /**
     * Reads the room from the Intent, sizes the header and video area for the transparent status
     * bar, and binds every view and listener. It also starts the video stream, the background
     * music and the danmaku control.
     */
    @Override
    protected void initViews() {
        StatusBarUtil.setTransparentForWindow(this);
        EventBus.getDefault().register(this);

        // Must be non-null: the stream URLs, status and rid are read from it below without checks.
        mHouseEntity = (HouseEntity) getIntent().getSerializableExtra(EXTRA_BUNDLE_HOUSE);
        mGrabHeadLy = (RelativeLayout) findViewById(R.id.grab_header_ly);
        ImageView layerIv = (ImageView) findViewById(R.id.iv_layer);
        mGrabTopFullScreenLy = (RelativeLayout) findViewById(R.id.grab_top_full_screen_ly);
        Context context = ApplicationEntrance.getInstance();
        final int screenHeight = DeviceUtils.getScreenHeight(context);
        // The top area is exactly one screen tall, so the live video fills the first screen and
        // the prize details and records appear only after scrolling.
        int grabTopFullScreenHeight = screenHeight;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, grabTopFullScreenHeight);
        mGrabTopFullScreenLy.setLayoutParams(params);

        LinearLayout.LayoutParams paramsHead = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window is drawn behind the status bar, so the header is pushed down by the status
        // bar height to stay clear of it.
        int headPaddingTop = DeviceUtils.getStatusBarHeight(context);
        paramsHead.setMargins(0, headPaddingTop, 0, 0);
        mGrabHeadLy.setLayoutParams(paramsHead);

        /*播放器*/
        mPlayerLayout = (PlayerLayout) findViewById(R.id.player_layout);

        // The countdown ring uses a 4dp yellow arc on a white track with no outline. It stays
        // hidden until a round starts.
        mCountDownPb = (CircleTextProgressbar) findViewById(R.id.pb_count_down);
        mCountDownPb.setProgressColor(getResources().getColor(R.color.color_FFC31A));
        mCountDownPb.setNoFillProgressColor(getResources().getColor(R.color.color_FFFFFF));
        mCountDownPb.setProgress(0);
        mCountDownPb.setProgressLineWidth(DeviceUtils.dip2px(context, 4));
        mCountDownPb.setOutLineWidth(0);
        mCountDownPb.setOutLineColor(0);
        mCountDownPb.setVisibility(View.GONE);

        ImageView turnIv = (ImageView) findViewById(R.id.iv_turn_live);
        turnIv.setOnClickListener(mThrottleListener);
        // PlayerLayout gets the turn and layer views so it can update them itself when the camera
        // angle changes.
        mPlayerLayout.setTurnIv(turnIv);
        mPlayerLayout.setLayerIv(layerIv);
        // Two streams, front and reverse. turnAngle switches between them, and mCurrentAngle
        // follows the switch.
        mPlayerLayout.playLiveSteam(mHouseEntity.video_positive, mHouseEntity.video_reverse);

        /*房间在线人数*/
        mMultiHeaderLy = (MultiHeaderLayout) findViewById(R.id.multi_header_ly);
        mJoinRoomUserNumTv = (TextView) findViewById(R.id.join_user_num_tv);

        /*娃娃币数量*/
        mUserAmountTv = (TextView) findViewById(R.id.user_amount_tv);
        ViewHelper.setTextViewToDinMediumTTF(mUserAmountTv);
        findViewById(R.id.iv_recharge).setOnClickListener(mThrottleListener);

        LinearLayout personNum_inviable = (LinearLayout) findViewById(R.id.ll_house_person_num_inviable);
        RelativeLayout.LayoutParams paramsPersonNum = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsPersonNum.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Places the online-count block 48dp plus the status bar height from the top and 12dp from
        // the right, just under the shifted header.
        paramsPersonNum.setMargins(0, DeviceUtils.dip2px(context, 48) + headPaddingTop, DeviceUtils.dip2px(context, 12), 0);
        personNum_inviable.setLayoutParams(paramsPersonNum);

        /*展示商品相关*/
        mProductImagesLy = (HListView) findViewById(R.id.hlv_doll_pic);
        mProductNameTv = (TextView) findViewById(R.id.product_name_tv);
        mProductDescTv = (TextView) findViewById(R.id.product_desc_tv);
        findViewById(R.id.scroll_to_top_iv).setOnClickListener(mThrottleListener);
        findViewById(R.id.iv_left_action_img).setOnClickListener(mThrottleListener);

        mDollPictureAdapter = new DollPictureAdapter();
        mProductImagesLy.setAdapter(mDollPictureAdapter);
        // The picture strip sits inside the scroll view. Turning off its focus keeps it from
        // taking focus when the page is laid out.
        mProductImagesLy.setFocusable(false);

        /*操作区*/
        mApplyIv = (ImageView) findViewById(R.id.iv_apply);
        mApplyLl = (RelativeLayout) findViewById(R.id.ll_apply);

        mCatchingLl = (LinearLayout) findViewById(R.id.ll_catching);
        mCatchingUpIv = (LongEventImageView) findViewById(R.id.iv_catching_up);
        mCatchingDownIv = (LongEventImageView) findViewById(R.id.iv_catching_down);
        mCatchingLeftIv = (LongEventImageView) findViewById(R.id.iv_catching_left);
        mCatchingRightIv = (LongEventImageView) findViewById(R.id.iv_catching_right);

        mGoCatchingRl = (ImageView) findViewById(R.id.go_center_ly);
        findViewById(R.id.iv_speak).setOnClickListener(mThrottleListener);

        // Each arrow gets two listeners: the repeat listener fires again and again while held, and
        // the short-click listener sends one move for a tap. Both use the same direction mapping.
        mApplyIv.setOnClickListener(mThrottleListener);
        mCatchingUpIv.setLongClickRepeatListener(mLongEventListener);
        mCatchingDownIv.setLongClickRepeatListener(mLongEventListener);
        mCatchingLeftIv.setLongClickRepeatListener(mLongEventListener);
        mCatchingRightIv.setLongClickRepeatListener(mLongEventListener);
        mCatchingUpIv.setShortClickListener(mShortClickListener);
        mCatchingDownIv.setShortClickListener(mShortClickListener);
        mCatchingLeftIv.setShortClickListener(mShortClickListener);
        mCatchingRightIv.setShortClickListener(mShortClickListener);

        mGoCatchingRl.setOnClickListener(mThrottleListener);
        // The page always opens in apply mode. The catching controls appear only after the room
        // game status reports that this user is playing.
        mCatchingLl.setVisibility(View.GONE);
        mApplyLl.setVisibility(View.VISIBLE);

        // Room status "0" means the machine is free. Any other value, including null, shows the
        // disabled start image and blocks clicks until a later status update.
        boolean isFree = TextUtils.equals("0", mHouseEntity.status);
        mApplyIv.setImageResource(isFree ? R.drawable.iv_start_game_enable_selector : R.drawable.iv_start_game_disiable);
        mApplyIv.setClickable(isFree);

        /*抓取记录区*/
        mCatchRecordLy = (LinearLayout) findViewById(R.id.catch_record_ly);
        mGrabInfoLv = (AllListView) findViewById(R.id.lv_catch_record);
        mGrabInfoAdapter = new GrabInfoAdapter();
        mGrabInfoLv.setAdapter(mGrabInfoAdapter);
        mGrabInfoLv.setFocusable(false);

        MediaPlayerController.getInstance().playBGMMusic(this);


        //弹幕
        Ivbullet = (ImageView) findViewById(R.id.iv_bullet);
        // Toggles the danmaku overlay through setShowDMState. The speak button checks the same
        // flag.
        Ivbullet.setOnClickListener(mThrottleListener);

        mDanMuKuView = (IDanmakuView) findViewById(R.id.danmakuView);
        // The control is bound to the danmaku view here. mDMRunnable feeds it queued items and
        // setShowDMState rebuilds it when the overlay is turned back on.
        mDanmuControl = new DanmuControl(this);
        mDanmuControl.setDanmakuView(mDanMuKuView);

        mPlayingUserLy = (LinearLayout) findViewById(R.id.iv_playing_user_ly);
        mPlayingUserPortraitIv = (ImageView) findViewById(R.id.playing_user_portrait_iv);
        mPlayingUserNickNameTv = (TextView) findViewById(R.id.playing_user_nick_name_tv);

        // The scroll-to-top button appears once the page has scrolled half a screen. For example,
        // with a 1920px screen it shows at y >= 960 and hides below that.
        final ListeningScrollView scrollView = (ListeningScrollView) findViewById(R.id.detail_scroll_ly);
        final ImageView scrollToTopIv = (ImageView) findViewById(R.id.scroll_to_top_iv);
        scrollToTopIv.setVisibility(View.GONE);
        scrollView.setScrollViewListener(new ListeningScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy, int computeVerticalScrollRange) {
                if (y < screenHeight / 2) {
                    scrollToTopIv.setVisibility(View.GONE);
                } else {
                    scrollToTopIv.setVisibility(View.VISIBLE);
                }
            }
        });

        mNeedCoinTv = (TextView) findViewById(R.id.need_coin_tv);
        ViewHelper.setTextViewToDinMediumTTF(mNeedCoinTv);
        // Keeps the layout's default text when the room has no price string.
        if (mHouseEntity != null && !TextUtils.isEmpty(mHouseEntity.amount)) {
            mNeedCoinTv.setText(mHouseEntity.amount);
        }
    }

    /**
     * One throttled dispatcher for all plain buttons, picked by view id. The direction buttons use
     * their own listeners instead.
     */
    private OnClickThrottleListener mThrottleListener = new OnClickThrottleListener() {
        @Override
        protected void onThrottleClick(View v) {
            switch (v.getId()) {
                case R.id.scroll_to_top_iv:
                    findViewById(R.id.detail_scroll_ly).scrollTo(0, 0);
                    break;
                case R.id.iv_left_action_img:
                    // While a round is running, leaving needs confirmation, and the recording is
                    // stopped before the activity finishes. onDestroy then ends the game on the
                    // server side.
                    if (isGaming) {
                        DialogUtils.showQuitDollDetailDialog(v.getContext(), new DialogUtils.QuitCallBack() {
                            @Override
                            public void quit() {
                                ScreenRecordController.getInstance().stopRecord(v.getContext());
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }
                    break;
                case R.id.iv_turn_live: {
                    mPlayerLayout.turnAngle(new PlayerLayout.AngleCallBack() {
                        @Override
                        public void callback(PlayerLayout.Angle angle) {
                            // Flips between FIRST and SECOND every time the callback runs and does
                            // not use the angle passed in. It must stay in step with the player's
                            // real view, or the arrow mapping becomes inverted.
                            mCurrentAngle = (mCurrentAngle == PlayerLayout.Angle.FIRST) ? PlayerLayout.Angle.SECOND : PlayerLayout.Angle.FIRST;
                        }
                    });
                }
                break;

                case R.id.iv_bullet:
                    setShowDMState();
                    break;
                case R.id.iv_apply:
                    toApply(v.getContext());
                    break;
                case R.id.go_center_ly: {
                    // Pressing the rudder sends the grab to the machine. The play countdown is
                    // then removed and hidden, so a manual grab stops the automatic one.
                    DeviceWebSocketUtils.pressDeviceRudder();
                    MediaPlayerController.getInstance().playActionMusic(v.getContext(), R.raw.device, null);
                    try {
                        if (mCountDownHandler != null && mCountDownRunnable != null) {
                            mCountDownPb.setVisibility(View.GONE);
                            mCountDownHandler.removeCallbacks(mCountDownRunnable);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
                break;
                case R.id.iv_speak:
                    if (isShowDMContent) {
                        showEditDanmuContentDialog();
                    } else {
                        Toaster.toast("请打开弹幕！");
                    }
                    break;
                case R.id.iv_recharge:
                    // The dialog reference is kept so that a CLOSE_RECHARGE_DIALOG broadcast can
                    // dismiss it later.
                    mRechargeDialog = CapitalUtils.showRechargeDialog(v.getContext());
                    break;
            }
        }
    };
    private Dialog mRechargeDialog;

    /**
     * Starts a round if the user can pay. Both amounts parse to 0 on failure. Trace: user "12" and
     * cost "10" gives 12 >= 10, so the game starts; user "" and cost "10" gives 0 < 10, so the
     * recharge prompt opens; if both fail, 0 >= 0 lets it through.
     */
    private void toApply(Context context) {
        int userAmount = 0;
        try {
            userAmount = Integer.valueOf(UserUtils.getUserAmount(context));
        } catch (Exception e) {
        }
        int costAmount = 0;
        try {
            costAmount = Integer.valueOf(mHouseEntity.amount);
        } catch (Exception e) {
        }

        if (userAmount >= costAmount) {
            // Until the house detail request has returned there is no game code, so a tap does
            // nothing.
            if (mHouseDetailEntity != null) {
                // If the device socket is already up, start at once. Otherwise connect first and
                // send the start from onConnected. Either way the reply comes back as a
                // LISTEN_START_GAME event.
                if (DeviceWebSocketController.getInstance().isConnected()) {
                    //发送游戏开始消息
                    DeviceWebSocketUtils.startGame(mHouseDetailEntity.code);

                } else {
                    //先连接上在发送游戏开始消息
                    DeviceWebSocketController.getInstance().connect(new DeviceWebSocketController.DeviceWebSocketListener() {
                        @Override
                        public void onConnected() {
                            DeviceWebSocketUtils.startGame(mHouseDetailEntity.code);
                        }
                    });
                }
            }
        } else {
            DialogUtils.showDollCoinInsufficientDialog(context, new DialogUtils.RechargeCallBack() {
                @Override
                public void toRecharge(Context context) {
                    mRechargeDialog = CapitalUtils.showRechargeDialog(context);
                }
            });
        }
    }

    /**
     * Back while playing asks for confirmation and stops the recording. When not playing, back
     * finishes at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isGaming) {
                DialogUtils.showQuitDollDetailDialog(GrabDollDetailNewActivity.this, new DialogUtils.QuitCallBack() {
                    @Override
                    public void quit() {
                        ScreenRecordController.getInstance().stopRecord(GrabDollDetailNewActivity.this);
                        finish();
                    }
                });
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Refreshes everything that can change while the page is away: coins, house detail, catch
     * records and the game socket connection. It also restarts the danmaku pump and resumes the
     * video and music.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Starts the pump loop. onPause removes it again, so danmaku are shown only while the
            // page is in the foreground.
            if (mDMHandler != null && mDMRunnable != null) {//开启弹幕
                mDMHandler.post(mDMRunnable);
            }
        } catch (Exception e) {
            // ignore
        }
        updateUserInfoViews();
        getHouseDetailInfo();
        getGrabInfoByRoom();
        MediaPlayerController.getInstance().resume();
        // The game socket is reopened if it dropped while paused, so room messages keep reaching
        // onEventMainThread.
        if (!GameWebSocketController.getInstance().isConnected()) {
            GameWebSocketController.getInstance().connect();
        }
        mPlayerLayout.resume();
    }

    /**
     * Pauses music, the danmaku pump and the video. onResume undoes each of these.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MediaPlayerController.getInstance().pause();
        try {
            if (mDMHandler != null && mDMRunnable != null) {
                mDMHandler.removeCallbacks(mDMRunnable);
            }
        } catch (Exception e) {
            // ignore
        }
        mPlayerLayout.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Music is stopped in onStop and paused in onPause, and onResume only calls resume on the
        // same controller.
        MediaPlayerController.getInstance().stop();
    }

    /**
     * Cancels the three Handler loops first so no pending tick touches views that are being torn
     * down. Then it releases the media, unregisters from EventBus and leaves the room.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mHandler != null && mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        } catch (Exception e) {
            // ignore
        }

        try {
            if (mCountDownHandler != null && mCountDownRunnable != null) {
                mCountDownHandler.removeCallbacks(mCountDownRunnable);
            }
        } catch (Exception e) {
            // ignore
        }


        try {//销毁弹幕
            if (mDMHandler != null && mDMRunnable != null) {
                mDMHandler.removeCallbacks(mDMRunnable);
            }
        } catch (Exception e) {
            // ignore
        }
        try {//销毁弹幕
            mDanmuControl.destroy();
        } catch (Exception e) {
            // ignore
        }
        MediaPlayerController.getInstance().destroy();
        mPlayerLayout.destroy();
        // Matches the register call in initViews. Without it, the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);

        if (mHouseEntity != null) {
            GameWebSocketUtils.leaveRoom(UserUtils.getUserId(this), mHouseEntity.rid);
        }

        // Leaving in the middle of a round drops the claw, closes the device link and reports the
        // round to the room as a miss ("0").
        if (mHouseDetailEntity != null && mHouseEntity != null && isGaming) {
            //在游戏中退出，结束游戏
            DeviceWebSocketUtils.pressDeviceRudder();

            DeviceWebSocketController.getInstance().disconnect();

            //发送结束游戏的socket消息
            GameWebSocketUtils.handleEndGame(mHouseEntity.rid, mHouseDetailEntity.tid, UserUtils.getNickName(this), "0");
        }

        // Released last among the helpers, after any in-game stop above.
        ScreenRecordController.getInstance().destroy(this);
        super.onDestroy();
    }

    /**
     * Sends one move per repeat tick while an arrow is held. In the SECOND angle the arrows are
     * rotated: up sends LEFT, down sends RIGHT, left sends DOWN and right sends UP. In FIRST each
     * arrow sends its own direction.
     */
    private LongEventImageView.LongClickRepeatListener mLongEventListener = new LongEventImageView.LongClickRepeatListener() {
        @Override
        public void repeatAction(View v) {
            RudderMoveDirection direction;
            switch (v.getId()) {
                // 上
                case R.id.iv_catching_up:
                    direction = (mCurrentAngle == PlayerLayout.Angle.FIRST) ? RudderMoveDirection.UP : RudderMoveDirection.LEFT;
                    DeviceWebSocketUtils.moveDeviceRudder(v.getContext(), direction);
                    break;
                // 下
                case R.id.iv_catching_down:
                    direction = (mCurrentAngle == PlayerLayout.Angle.FIRST) ? RudderMoveDirection.DOWN : RudderMoveDirection.RIGHT;
                    DeviceWebSocketUtils.moveDeviceRudder(v.getContext(), direction);
                    break;
                // 左
                case R.id.iv_catching_left:
                    direction = (mCurrentAngle == PlayerLayout.Angle.FIRST) ? RudderMoveDirection.LEFT : RudderMoveDirection.DOWN;
                    DeviceWebSocketUtils.moveDeviceRudder(v.getContext(), direction);
                    break;
                // 右
                case R.id.iv_catching_right:
                    direction = (mCurrentAngle == PlayerLayout.Angle.FIRST) ? RudderMoveDirection.RIGHT : RudderMoveDirection.UP;
                    DeviceWebSocketUtils.moveDeviceRudder(v.getContext(), direction);
                    break;
            }
        }
    };

    /**
     * A single tap sends one move, using the same angle remapping as mLongEventListener. The two
     * tables must be changed together, or taps and holds will move the claw differently.
     */
    private LongEventImageView.ShortClickListener mShortClickListener = new LongEventImageView.ShortClickListener() {
        @Override
        public void onClick(View v) {
            RudderMoveDirection direction;
            switch (v.getId()) {
                // 上
                case R.id.iv_catching_up:
                    direction = (mCurrentAngle == PlayerLayout.Angle.FIRST) ? RudderMoveDirection.UP : RudderMoveDirection.LEFT;
                    DeviceWebSocketUtils.moveDeviceRudder(v.getContext(), direction);
                    break;
                // 下
                case R.id.iv_catching_down:
                    direction = (mCurrentAngle == PlayerLayout.Angle.FIRST) ? RudderMoveDirection.DOWN : RudderMoveDirection.RIGHT;
                    DeviceWebSocketUtils.moveDeviceRudder(v.getContext(), direction);
                    break;
                // 左
                case R.id.iv_catching_left:
                    direction = (mCurrentAngle == PlayerLayout.Angle.FIRST) ? RudderMoveDirection.LEFT : RudderMoveDirection.DOWN;
                    DeviceWebSocketUtils.moveDeviceRudder(v.getContext(), direction);
                    break;
                // 右
                case R.id.iv_catching_right:
                    direction = (mCurrentAngle == PlayerLayout.Angle.FIRST) ? RudderMoveDirection.RIGHT : RudderMoveDirection.UP;
                    DeviceWebSocketUtils.moveDeviceRudder(v.getContext(), direction);
                    break;
            }
        }
    };

    /**
     * Handles every room and device socket message by mode. Any JSON error, such as a missing key
     * read with getString, jumps to the outer catch and is only logged. The rest of that message's
     * handling is then skipped.
     */
    public void onEventMainThread(WebSocketEvent event) {
        try {
            if (event.getMode() == WebSocketMode.LISTEN_ROOM_BARRAGE) {
                //接收到弹幕消息 添加到弹幕里面去
                JSONObject jsonObject = event.getJsonObject();
                // Room danmaku from others are queued as plain type "3".
                if (jsonObject.has("content")) {
                    String content = jsonObject.getString("content");
                    if (!TextUtils.isEmpty(content)) {
                        addToDanMuList(content, "3");
                    }
                }
            } else if (event.getMode() == WebSocketMode.LISTEN_JOIN_ROOM) {
                //加入房间 刷新房间用户头像列表
                JSONObject jsonObject = event.getJsonObject();
                // Replaces the whole member head list. A missing userList throws and aborts this
                // branch before the list is updated.
                JSONArray jsonArray = jsonObject.getJSONArray("userList");
                List<Pair<String, String>> roomUserList = new ArrayList<>();
                Pair<String, String> pair;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    if (json.has("uid") && json.has("portrait")) {
                        String uid = json.getString("uid");
                        String portrait = json.getString("portrait");
                        // Members with an empty or literal "null" portrait, or an empty uid, are
                        // left out of the head list.
                        if (!TextUtils.isEmpty(portrait) && !"null".equals(portrait) && !TextUtils.isEmpty(uid)) {
                            pair = Pair.create(uid, portrait);
                            roomUserList.add(pair);
                        }
                    }
                }

                mMultiHeaderLy.updateMultiView(roomUserList);

                try {
                    // The current player is parsed in its own try, so a bad gamer object is logged
                    // without affecting the member list already updated above.
                    if (jsonObject.has("gamer")) {
                        JSONObject gamerJsonObject = jsonObject.getJSONObject("gamer");
                        String nickname = gamerJsonObject.getString("nickname");
                        String portrait = gamerJsonObject.getString("portrait");

                        if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(portrait)) {
                            ViewHelper.setVisibility(mPlayingUserLy, true);

                            // Loads the player portrait as a bitmap, rounds it with radius 60, and
                            // sets it as the view's background. On failure the default image is
                            // set as the image source instead.
                            Glide.with(mPlayingUserPortraitIv.getContext()).load(portrait).asBitmap().placeholder(R.drawable.default_image).error(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    mPlayingUserPortraitIv.setImageResource(R.drawable.default_image);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    Bitmap roundBitmap = ViewHelper.getRoundCornerImage(resource, 60);
                                    if (mPlayingUserPortraitIv != null && mPlayingUserPortraitIv.getResources() != null) {
                                        Drawable dw = new BitmapDrawable(mPlayingUserPortraitIv.getResources(), roundBitmap);
                                        mPlayingUserPortraitIv.setBackgroundDrawable(dw);
                                    }
                                }
                            });
                            ViewHelper.safelySetText(mPlayingUserNickNameTv, nickname, true);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }


            } else if (event.getMode() == WebSocketMode.LISTEN_ROOM_USER_JOIN) {
                //房间用户增加 用户头像位置添加头像
                JSONObject jsonObject = event.getJsonObject();
                // A new member's head is added only when both uid and portrait are present. Any
                // join text is also queued as a plain danmaku.
                JSONObject userJsonObject = jsonObject.getJSONObject("user");
                String uid = userJsonObject.getString("uid");
                String portrait = userJsonObject.getString("portrait");
                if (!TextUtils.isEmpty(portrait) && !TextUtils.isEmpty(uid)) {
                    Pair<String, String> pair = Pair.create(uid, portrait);
                    mMultiHeaderLy.addSingleView(pair);
                }

                String content = "";
                if (jsonObject.has("content")) {
                    content = jsonObject.getString("content");
                }

                if (!TextUtils.isEmpty(content)) {
                    addToDanMuList(content, "3");
                }

            } else if (event.getMode() == WebSocketMode.LISTEN_ROOM_USER_LEAVE) {
                //房间用户减少 用户头像位置减少一个
                JSONObject jsonObject = event.getJsonObject();
                String uid = jsonObject.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    // Removal is matched by uid; the pair carries an empty portrait.
                    Pair<String, String> pair = Pair.create(uid, "");
                    mMultiHeaderLy.removeSingleView(pair);
                }

                String content = "";
                if (jsonObject.has("content")) {
                    content = jsonObject.getString("content");
                }

                if (!TextUtils.isEmpty(content)) {
                    addToDanMuList(content, "3");
                }
            } else if (event.getMode() == WebSocketMode.LISTEN_ROOM_GAME) {
                // A room-wide game status broadcast. Which panel is shown comes from the local
                // isGaming flag, while the start button and the current-player strip follow the
                // broadcast status ("0" means free).
                JSONObject jsonObject = event.getJsonObject();
                String status = jsonObject.getString("status");
                if (!TextUtils.isEmpty(status)) {
                    mCatchingLl.setVisibility(isGaming ? View.VISIBLE : View.GONE);
                    mApplyLl.setVisibility(isGaming ? View.GONE : View.VISIBLE);

                    boolean isFree = TextUtils.equals("0", status);
                    mApplyIv.setImageResource(isFree ? R.drawable.iv_start_game_enable_selector : R.drawable.iv_start_game_disiable);
                    mApplyIv.setClickable(isFree);

                    //房间非空闲时显示正在游戏的玩家
                    ViewHelper.setVisibility(mPlayingUserLy, !isFree);

                    if (jsonObject.has("nickname") && jsonObject.has("portrait")) {
                        String nickName = jsonObject.getString("nickname");
                        String portrait = jsonObject.getString("portrait");
                        // The corner radius used to round the portrait, the same 60 as in the join
                        // handler.
                        final int imageWidth = 60;
                        Glide.with(mPlayingUserPortraitIv.getContext()).load(portrait).asBitmap().placeholder(R.drawable.default_image).error(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                mPlayingUserPortraitIv.setImageResource(R.drawable.default_image);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                Bitmap roundBitmap = ViewHelper.getRoundCornerImage(resource, imageWidth);
                                if (mPlayingUserPortraitIv != null && mPlayingUserPortraitIv.getResources() != null) {
                                    Drawable dw = new BitmapDrawable(mPlayingUserPortraitIv.getResources(), roundBitmap);
                                    mPlayingUserPortraitIv.setBackgroundDrawable(dw);
                                }
                            }
                        });

                        ViewHelper.safelySetText(mPlayingUserNickNameTv, nickName, true);
                    }

                    String content = "";
                    if (jsonObject.has("content")) {
                        content = jsonObject.getString("content");
                    }

                    if (!TextUtils.isEmpty(content)) {
                        // Status "1" text is queued as plain. For any other status the text is
                        // styled by result: "1" gives type 1 (caught), any other non-empty result
                        // gives type 2 (missed), and an empty result queues nothing.
                        if (TextUtils.equals("1", status)) {
                            addToDanMuList(content, "3");
                        } else {
                            String result = "";
                            if (jsonObject.has("result")) {
                                result = jsonObject.getString("result");
                            }
                            if (!TextUtils.isEmpty(result)) {
                                if (TextUtils.equals("1", result)) {
                                    //抓取成功
                                    addToDanMuList(content, "1");
                                } else {
                                    //抓空了
                                    addToDanMuList(content, "2");
                                }
                            }
                        }
                    }
                }
            } else if (event.getMode() == WebSocketMode.LISTEN_START_GAME) {
                //接收到开始游戏的消息
                JSONObject jsonObject = event.getJsonObject();
                // The reply to DeviceWebSocketUtils.startGame. Status "1" means the machine
                // accepted. A server record is then created before play starts, and only if tid
                // and both entities are present.
                String status = jsonObject.getString("status");
                if (!TextUtils.isEmpty(status)) {
                    if (TextUtils.equals("1", status)) {
                        if (mHouseDetailEntity != null && mHouseEntity != null && !TextUtils.isEmpty(mHouseDetailEntity.tid)) {
                            // isLoading lets only one createInfo request run at a time. A second
                            // accept reply while one is pending is ignored, and both callbacks
                            // clear the flag.
                            if (isLoading) return;
                            isLoading = true;
                            GrabDollServerAPI.createInfo(GrabDollDetailNewActivity.this, mHouseDetailEntity.tid, mHouseEntity.rid, mHouseDetailEntity.gid, mHouseDetailEntity.amount, new SimpleServerCallBack<JSONObject>() {
                                @Override
                                public void onSucceed(Context context, JSONObject result) {
                                    super.onSucceed(context, result);
                                    isLoading = false;
                                    // The user counts as playing only after the server record
                                    // exists. The play timer, recording and code number all follow
                                    // from this success.
                                    isGaming = true;
                                    //开始游戏 发送消息
                                    GameWebSocketUtils.handleStartGame(mHouseEntity.rid, mHouseDetailEntity.tid, UserUtils.getNickName(context), UserUtils.getPortrait(context));
                                    try {
                                        JSONObject resultJsonObject = result.getJSONObject("result");
                                        if (resultJsonObject.has("code_num")) {
                                            // code_num ties together the recording file name,
                                            // CodeNumManager's list and the later updateInfo call.
                                            // If it is absent, the previous value or an empty
                                            // string is used.
                                            mCodeNumber = resultJsonObject.getString("code_num");
                                        }

                                        //开始游戏后-- 更新用户娃娃币个数
                                        updateUserInfoViews();
                                        if (mCountDownHandler != null && mCountDownRunnable != null) {
                                            try {
                                                // Any pending countdown is removed before the reset
                                                // and a new post. Otherwise two loops would each
                                                // decrement mCountDown, and the timer would run
                                                // twice as fast.
                                                mCountDownHandler.removeCallbacks(mCountDownRunnable);
                                            } catch (Exception e) {
                                                //ignore 防止异常
                                            }

                                            mCountDown = 30;
                                            mCountDownPb.setVisibility(View.VISIBLE);
                                            mCountDownPb.setProgress(0);
                                            mCountDownHandler.post(mCountDownRunnable);
                                        }
                                        CodeNumManager.addCodeNum(context, mCodeNumber);
                                        // Recording begins only when the ready-go sound finishes,
                                        // so the clip starts with actual play rather than the
                                        // intro.
                                        MediaPlayerController.getInstance().playActionMusic(context, R.raw.ready_go, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                ScreenRecordController.getInstance().startRecord(GrabDollDetailNewActivity.this, mCodeNumber);
                                            }
                                        });
                                    } catch (Exception e) {
                                        LogUtil.e(e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(Context context, String code, String errorMsg) {
                                    super.onError(context, code, errorMsg);
                                    isLoading = false;
                                    // Code "201" means the coin balance is too low, so the
                                    // recharge prompt opens. Any other error shows its message
                                    // (network errors excepted) and closes the device link so a
                                    // retry reconnects.
                                    if (TextUtils.equals("201", code)) {
                                        //201  余额不足 去充值
                                        DialogUtils.showDollCoinInsufficientDialog(context, new DialogUtils.RechargeCallBack() {
                                            @Override
                                            public void toRecharge(Context context) {
                                                mRechargeDialog = CapitalUtils.showRechargeDialog(context);
                                            }
                                        });
                                    } else {
                                        if (!TextUtils.equals(ResultCode.NET_ERROR.msg, errorMsg)) {
                                            Toaster.toast(errorMsg);
                                        }
                                        //断开设备 websocket 连接
                                        DeviceWebSocketController.getInstance().disconnect();
                                    }
                                }
                            });
                        }

                    } else {
                        // A refusal clears the playing flag. "3" means the machine is offline and
                        // "2" means it is in use; either way, and for any other value, the start
                        // button is disabled until a status update frees it.
                        isGaming = false;
                        // status等于2机器正在使用中  status等于3机器离线
                        if (TextUtils.equals("3", status)) {//设备离线
                            Toaster.toast("机器当前处于离线状态");
                        } else if (TextUtils.equals("2", status)) {//设备使用中
                            Toaster.toast("机器正在使用中");
                        }
                        mApplyIv.setImageResource(R.drawable.iv_start_game_disiable);
                        mApplyIv.setClickable(false);
                    }
                }
            } else if (event.getMode() == WebSocketMode.LISTEN_PRESS_DEVICE_RUDDER) {
                // The result has arrived, so the controls disabled at timeout are usable again for
                // the next round.
                mCatchingUpIv.setEnabled(true);
                mCatchingDownIv.setEnabled(true);
                mCatchingLeftIv.setEnabled(true);
                mCatchingRightIv.setEnabled(true);
                mGoCatchingRl.setEnabled(true);
                //收到最终结果 抓取到了还是抓空了
                JSONObject jsonObject = event.getJsonObject();
                String status;
                // The clip for this round is finished and handed to the upload service as soon as
                // the result is known.
                ScreenRecordController.getInstance().stopRecord(this);
                startService(new Intent(this, ScreenRecordUploadService.class));
                status = jsonObject.getString("status");

                if (TextUtils.equals("0", status)) {
                    //抓空
                    MediaPlayerController.getInstance().playActionMusic(this, R.raw.catch_empty, null);
                    DialogUtils.showCatchEmptyDialog(GrabDollDetailNewActivity.this, mHouseDetailEntity.amount, new DialogUtils.CatchResultCallBack() {
                        @Override
                        public void onShare(Context context) {
                        }

                        @Override
                        public void onIKnow(Context context) {
                            // Ends the round with the device status as its result and stops the
                            // dialog countdown, so mRunnable cannot send a second end message at
                            // zero.
                            isGaming = false;
                            if (mHouseDetailEntity != null && mHouseEntity != null && !TextUtils.isEmpty(mHouseDetailEntity.tid)) {
                                GameWebSocketUtils.handleEndGame(mHouseEntity.rid, mHouseDetailEntity.tid, UserUtils.getNickName(GrabDollDetailNewActivity.this), status);
                            }

                            try {
                                mHandler.removeCallbacks(mRunnable);
                            } catch (Exception e) {
                                //ingore 防止异常
                            }
                            DeviceWebSocketController.getInstance().disconnect();
                            MediaPlayerController.getInstance().playBGMMusic(context);
                        }

                        @Override
                        public void onGoMyDoll(Context context) {

                        }

                        @Override
                        public void onCatchAgain(Context context) {
                            // Ends this round first, then starts a new one through toApply. The
                            // device link stays open so the new start can reuse it.
                            isGaming = false;
                            if (mHouseDetailEntity != null && mHouseEntity != null && !TextUtils.isEmpty(mHouseDetailEntity.tid)) {
                                GameWebSocketUtils.handleEndGame(mHouseEntity.rid, mHouseDetailEntity.tid, UserUtils.getNickName(GrabDollDetailNewActivity.this), status);
                            }

                            try {
                                mHandler.removeCallbacks(mRunnable);
                            } catch (Exception e) {
                                //ingore 防止异常
                            }
                            toApply(context);
                        }
                    });

                    try {
                        if (mHandler != null && mRunnable != null) {
                            mHandler.removeCallbacks(mRunnable);
                        }
                    } catch (Exception e) {
                    }

                    // Any running dialog countdown is removed first, then the count is reset to 10
                    // and the loop restarted. If the user never taps, the loop ends the game about
                    // ten seconds later.
                    count = 10;
                    mHandler.post(mRunnable);

                } else if (TextUtils.equals("1", status)) {
                    //已经抓取到了
                    DeviceWebSocketController.getInstance().disconnect();
                    MediaPlayerController.getInstance().playActionMusic(this, R.raw.catch_fact, null);
                    DialogUtils.showCatchFactDialog(GrabDollDetailNewActivity.this, mHouseDetailEntity, new DialogUtils.CatchResultCallBack() {
                        @Override
                        public void onShare(Context context) {
                            MediaPlayerController.getInstance().playBGMMusic(context);
                        }

                        @Override
                        public void onIKnow(Context context) {

                        }

                        @Override
                        public void onGoMyDoll(Context context) {
                            MediaPlayerController.getInstance().playBGMMusic(context);
                        }

                        @Override
                        public void onCatchAgain(Context context) {

                        }
                    });
                    isGaming = false;
                    if (mHouseDetailEntity != null && mHouseEntity != null && !TextUtils.isEmpty(mHouseDetailEntity.tid)) {
                        GameWebSocketUtils.handleEndGame(mHouseEntity.rid, mHouseDetailEntity.tid, UserUtils.getNickName(GrabDollDetailNewActivity.this), status);
                    }

                    try {
                        if (mHandler != null && mRunnable != null) {
                            mHandler.removeCallbacks(mRunnable);
                        }
                    } catch (Exception e) {
                        //ingore  防止异常
                    }
                }

                // Converts the device status for the server. Device "0" (miss) becomes "2", "1"
                // (catch) stays "1", and any other value is sent as "0".
                String apiStatus = "0";
                if (TextUtils.equals("0", status)) {
                    apiStatus = "2";
                } else if (TextUtils.equals("1", status)) {
                    apiStatus = "1";
                }
                // Reports the outcome under this round's code number. onFinished clears the code
                // whether the call succeeded or not.
                GrabDollServerAPI.updateInfo(this, mCodeNumber, apiStatus, new SimpleServerCallBack<JSONObject>() {
                    @Override
                    public void onFinished(Context context) {
                        super.onFinished(context);
                        mCodeNumber = "";
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * A broadcast from elsewhere asks for the recharge dialog to close. It is skipped once the
     * activity is finishing.
     */
    public void onEventMainThread(BoardCastEvent boardCastEvent) {
        try {
            if (boardCastEvent != null && boardCastEvent.getBoardCastEventType() == BoardCastEvent.BoardCastEventType.CLOSE_RECHARGE_DIALOG) {
                if (mRechargeDialog != null && !isFinishing()) {
                    mRechargeDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Shows the room's online count text as sent. Empty messages leave the old value in place.
     */
    public void onEventMainThread(NoticeMessageEvent noticeMessageEvent) {
        try {
            if (noticeMessageEvent != null && noticeMessageEvent.getEventType() == NoticeMessageEvent.EventType.ROOM_USER_COUNT) {
                String roomUserCount = noticeMessageEvent.getMessage();
                if (!TextUtils.isEmpty(roomUserCount)) {
                    mJoinRoomUserNumTv.setText(roomUserCount);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false to BaseActivity; this screen sets its own transparent status bar and header
     * margin in initViews.
     */
    @Override
    public boolean isStateBarCommon() {
        return false;
    }


    private ImageView Ivbullet; //弹幕
    private IDanmakuView mDanMuKuView;
    private DanmuControl mDanmuControl;

    /**
     * Starts true. When false, the speak button shows a toast instead of opening the input dialog.
     */
    private boolean isShowDMContent = true;

    /**
     * Turning the overlay off hides the view and destroys the control. Turning it on builds a
     * fresh DanmuControl on the same view, since the old one was destroyed.
     */
    private void setShowDMState() {
        if (isShowDMContent) {
            isShowDMContent = false;
            Ivbullet.setImageResource(R.drawable.iv_bullet_close);
            mDanMuKuView.setVisibility(View.GONE);
            if (mDanmuControl != null) {
                mDanmuControl.destroy();
            }
        } else {
            isShowDMContent = true;
            Ivbullet.setImageResource(R.drawable.iv_bullet_open);
            mDanMuKuView.setVisibility(View.VISIBLE);
            if (mDanmuControl != null && mDanMuKuView != null) {
                mDanmuControl = new DanmuControl(this);
                mDanmuControl.setDanmakuView(mDanMuKuView);
            }
        }
    }


    /**
     * Only queues the item; mDMRunnable shows it later. Types are 1 caught, 2 missed and 3 plain,
     * all with the same icon and a "~ " suffix on the text.
     */
    private void addToDanMuList(String content, String type) {
        //type 弹幕类型(1:抓取成功、2:抓空了、3:普通弹幕)
        mDanmuList.add(new Danmu(type, R.drawable.iv_dm_yes, content + "~" + " "));
    }

    private TextView Tvsendcontent;
    private EditText Etdanmucontent;

    private Dialog mEditDanmuContentDialog;

    /**
     * The dialog and its two views are created once and cached. Later calls reuse them and only
     * add listeners and show the dialog.
     */
    private void showEditDanmuContentDialog() {
        if (mEditDanmuContentDialog == null) {
            mEditDanmuContentDialog = DialogUtils.EditDanmuContent(this);
            Tvsendcontent = (TextView) mEditDanmuContentDialog.findViewById(R.id.tv_send_content);
            Etdanmucontent = (EditText) mEditDanmuContentDialog.findViewById(R.id.et_danmu_content);
            AndroidUtil.setEmojiFilter(Etdanmucontent);
            try {
                // Input is limited to 15 characters, after the emoji filter has been installed.
                Etdanmucontent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            } catch (Exception e2) {
                //ignore
            }

        }

        // The send label turns yellow when the trimmed text is non-empty and grey otherwise.
        Etdanmucontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().trim().length() > 0) {
                    Tvsendcontent.setTextColor(getResources().getColor(R.color.color_FFC31A));
                } else {
                    Tvsendcontent.setTextColor(getResources().getColor(R.color.color_C7C8CB));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Sends the trimmed text. The user's own text is queued locally right away as a plain
        // danmaku, then posted to the server.
        Tvsendcontent.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                String mContent = Etdanmucontent.getText().toString().trim();
                if (mContent.length() > 0) {
                    mDanmuList.add(new Danmu("3", R.drawable.iv_dm_yes, mContent + "~"));
                    sendDMContent(mContent);
                } else {
                    Toaster.toast("发送内容不能为空！");
                }
            }
        });

        mEditDanmuContentDialog.show();

        // The keyboard request is posted so it runs after show() has attached the dialog's window
        // to the field.
        Etdanmucontent.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) Etdanmucontent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(Etdanmucontent, 0);
            }
        });
    }

    /**
     * Posts the text to the room. When the request finishes, the field is cleared, the keyboard
     * hidden and the dialog closed.
     */
    private void sendDMContent(String mContent) {
        GrabDollServerAPI.sendBarrage(this, mHouseEntity.rid, mContent, new GrabDollServerAPI.SendBarrageCallBack() {
            @Override
            public void onFinished(Context context, String content) {
                Etdanmucontent.setText("");
                InputMethodManager imm = (InputMethodManager) GrabDollDetailNewActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(Etdanmucontent.getWindowToken(), 0);
                }

                if (mEditDanmuContentDialog != null && mEditDanmuContentDialog.isShowing()) {
                    mEditDanmuContentDialog.dismiss();
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded so the recorder can act on the screen-record request it started.
        ScreenRecordController.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 获取房间详情
     */
    private void getHouseDetailInfo() {
        // Stores the house detail that toApply, the start handler and the result handler depend
        // on. A null result keeps the previous one, and refreshProductInfoViews updates the page.
        if (mHouseEntity != null) {
            SimpleServerCallBack<HouseDetailEntity> serverCallBack = new SimpleServerCallBack<HouseDetailEntity>() {
                @Override
                public void onSucceed(Context context, HouseDetailEntity result) {
                    super.onSucceed(context, result);
                    if (result != null) {
                        mHouseDetailEntity = result;
                        refreshProductInfoViews(result.name, result.introduction, result.images, result.status);
                    }
                }
            };
            GrabDollServerAPI.getHouseDetailInfo(this, mHouseEntity.rid, serverCallBack);
        }
    }


    /**
     * 刷新商品信息相关的View
     */
    private void refreshProductInfoViews(String productName, String productDesc, List<String> imageList, String status) {
        // An empty status leaves the start button as it was; otherwise "0" enables it.
        if (!TextUtils.isEmpty(status)) {
            boolean isFree = TextUtils.equals("0", status);
            mApplyIv.setImageResource(isFree ? R.drawable.iv_start_game_enable_selector : R.drawable.iv_start_game_disiable);
            mApplyIv.setClickable(isFree);
        }

        ViewHelper.safelySetText(mProductNameTv, productName, true);
        ViewHelper.safelySetText(mProductDescTv, productDesc, true);
        // An empty or null image list keeps the pictures already shown.
        if (imageList != null && imageList.size() > 0) {
            mDollPictureAdapter.refreshDatas(imageList);
        }
    }

    /**
     * Rows fill the adapter and show the record section. An empty result is routed into onError:
     * the section stays visible only if the adapter already holds rows, so a first empty load hides
     * it, while a later empty refresh keeps the old rows showing.
     */
    private void getGrabInfoByRoom() {
        GrabDollServerAPI.getGrapInfoByRoom(this, TextUtils.isEmpty(mHouseEntity.rid) ? "" : mHouseEntity.rid, new ServerCallBack<List<GrabInfoEntity>>() {
            @Override
            public void onSucceed(Context context, List<GrabInfoEntity> result) {
                if (result != null && result.size() > 0) {
                    mGrabInfoAdapter.refreshDatas(result);
                    mCatchRecordLy.setVisibility(View.VISIBLE);
                } else {
                    onError(context, ResultCode.NO_DATA.code, ResultCode.NO_DATA.msg);
                }
            }

            @Override
            public void onError(Context context, String code, String errorMsg) {
                mCatchRecordLy.setVisibility(mGrabInfoAdapter.getCount() != 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinished(Context context) {

            }
        });
    }

    /**
     * Shows the cached "user_amount" at once, then reads the same key again after getUserInfo
     * succeeds. This keeps the coin count from flashing empty while the request runs.
     */
    private void updateUserInfoViews() {
        final String amount = SPUtil.getString(this, "user_amount", "");
        if (!TextUtils.isEmpty(amount)) {
            ViewHelper.safelySetText(mUserAmountTv, amount, true);
        }

        UserServerAPI.getUserInfo(this, new UserServerAPI.UserInfoCallBack() {
            @Override
            public void onSuccess(Context context) {
                try {
                    String amount = SPUtil.getString(context, "user_amount", "");
                    if (!TextUtils.isEmpty(amount)) {
                        ViewHelper.safelySetText(mUserAmountTv, amount, true);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /*待显示的弹幕队列*/
    private List<Danmu> mDanmuList = new ArrayList<>();
    /**
     * Pump interval in milliseconds: one danmaku at most every 400ms, so at most 2.5 per second.
     */
    private static final int DM_CONTENT = 400;
    private Handler mDMHandler = new Handler();
    /**
     * Takes the oldest queued item each tick and hands it to the control. If the control is null
     * the item stays queued. The loop always reposts itself and stops only when onPause or
     * onDestroy removes it.
     */
    private Runnable mDMRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDanmuList != null && mDanmuList.size() > 0) {
                if (null != mDanmuControl) {
                    mDanmuControl.addDanmu(mDanmuList.get(0));
                    mDanmuList.remove(0);
                }
            }
            mDMHandler.postDelayed(this, DM_CONTENT);
        }
    };

    private LinearLayout mPlayingUserLy;
    private ImageView mPlayingUserPortraitIv;
    private TextView mPlayingUserNickNameTv;
    /**
     * Set while createInfo is in flight. See the guard in the start-game handler.
     */
    private boolean isLoading = false;
}
