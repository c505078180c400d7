/*
 * Builds and shows the modal dialogs of the doll-grabbing screens: prompts after a grab, a quit
 * confirmation, share sheets, the home page promo pager and app update prompts. Each builder
 * inflates a layout into a Dialog with the shared base style and wires its clicks. It then sizes
 * the window from the default display's width or height and sets the content view. Some builders
 * return an unshown Dialog for the caller to finish, while the rest show it themselves, sometimes
 * only after Glide has loaded an image. Several dialogs are kept in static fields so other calls
 * can close them: the catch-result dialogs close an open quit dialog, the update prompt closes the
 * promo dialog, and the promo stays hidden while an update prompt is up.
 */
package com.ralvato.hlkzww.modular.grabdoll.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.scheme.SchemeProxy;
import com.ralvato.hlkzww.common.update.UpdateUtils;
import com.ralvato.hlkzww.common.update.interc.IUpdateAgent;
import com.ralvato.hlkzww.common.update.model.UpdateInfo;
import com.ralvato.hlkzww.common.utils.DeviceUtils;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.utils.SPUtil;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.widget.transformer.ScaleInTransformer;
import com.ralvato.hlkzww.modular.capital.utils.CapitalUtils;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.HouseDetailEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.PopWindowEntity;
import com.ralvato.hlkzww.modular.grabdoll.ui.MyDollActivity;
import com.ralvato.hlkzww.modular.user.utils.UserUtils;
import com.ralvato.hlkzww.thirdPart.UMShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * All members are static and every call touches views and windows, so callers must run them on the
 * UI thread. Each static Dialog field holds only the most recent instance of its kind and is
 * replaced on the next build.
 */
public class DialogUtils {
    /**
     * Latest catch-empty dialog. updateCatchEmptyDialog reads it to tick and close the countdown,
     * and that dialog's own buttons dismiss through this field rather than a local.
     */
    public static Dialog sCatchEmptyDialog;
    /**
     * Latest quit confirmation. Both catch-result dialogs dismiss it first, so a result never sits
     * behind a stale quit prompt.
     */
    public static Dialog sQuitDialog;
    /**
     * Countdown label of the latest catch-empty dialog, replaced on each showCatchEmptyDialog
     * call. It still points at the old label after that dialog closes, which is harmless because
     * updateCatchEmptyDialog checks the dialog is showing before writing.
     */
    public static TextView mCountDownTv;
    /**
     * Latest home promo dialog. showHomePageGuideDialog will not build a new one while it is
     * showing, and conflictRedPackTipsDialog closes it.
     */
    public static Dialog sRedPackageDialog;
    /**
     * Latest update prompt. While it is showing, a second update prompt and the home promo dialog
     * are both suppressed.
     */
    public static Dialog sUpdateDialog;
    /**
     * Latest download-failure prompt. It is overwritten without checking whether the previous one
     * is still up.
     */
    public static Dialog sUpdateErrorDialog;

    /**
     * Returns an unshown centered dialog at 80% of display width (a 1080 px display gives 864 px)
     * with no listeners, so the caller looks up views through the dialog and calls show. Outside
     * touches do not close it, but back still does because cancelable is left on.
     */
    public static Dialog MydollExchange(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_mydoll_exchange, null);

        Window dialog_window = dialog.getWindow();
        dialog_window.setGravity(Gravity.CENTER);
        // Zeroing the decor view padding keeps the style's window padding from eating into the
        // width set below.
        dialog_window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_window.setAttributes(lp);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns an unshown centered dialog showing codeNum as plain text. Its confirm button cancels
     * rather than dismisses, so any OnCancelListener the caller attaches also fires.
     */
    public static Dialog MydollCodeNum(Context context, String codeNum) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_mydoll_code_num, null);
        TextView tv_dialog_content = dialogView.findViewById(R.id.tv_dialog_content);
        TextView tv_yes = dialogView.findViewById(R.id.tv_yes);
        tv_dialog_content.setText(codeNum);
        tv_yes.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                dialog.cancel();
            }
        });
        Window dialog_window = dialog.getWindow();
        dialog_window.setGravity(Gravity.CENTER);
        dialog_window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_window.setAttributes(lp);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns an unshown bottom-anchored dialog for the danmu editing layout, spanning the full
     * display width (the 1.0 factor keeps the pixel width unchanged). It is the only returned
     * dialog here that an outside touch closes, and it has no listeners, so the caller wires input
     * and sending.
     */
    public static Dialog EditDanmuContent(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_danmu_content, null);
        Window dialog_window = dialog.getWindow();
        dialog_window.setGravity(Gravity.BOTTOM);
        dialog_window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_window.setAttributes(lp);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Shows at once a coin-shortage prompt at 80% display width that neither back nor outside
     * touches can close, so one of its two buttons must be used. A null rechargeCallBack makes the
     * right button a plain close.
     */
    public static void showDollCoinInsufficientDialog(final Context context, final RechargeCallBack rechargeCallBack) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_doll_coin_insufficient, null);
        TextView leftTv = dialogView.findViewById(R.id.tv_left);
        TextView RightTv = dialogView.findViewById(R.id.tv_right);
        // Labels are set in code, so they override whatever text the layout carries.
        leftTv.setText("取消");
        RightTv.setText("充值");
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the recharge flow the callback starts is not
                // covered by this dialog; it receives the clicked view's context.
                dialog.dismiss();
                if (rechargeCallBack != null) {
                    rechargeCallBack.toRecharge(v.getContext());
                }
            }
        });
        Window dialog_window = dialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_window.setAttributes(lp);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows the not-caught prompt in one of two modes, chosen by comparing amount with the user's
     * stored balance. If amount is higher, it offers recharge and hides the countdown; otherwise
     * it shows the balance and offers another round, with a visible countdown that
     * updateCatchEmptyDialog drives.
     */
    public static void showCatchEmptyDialog(final Context context, String amount, final CatchResultCallBack callBack) {
        // Any open quit confirmation is closed first so it does not stack above this result.
        if (sQuitDialog != null && sQuitDialog.isShowing()) {
            sQuitDialog.dismiss();
        }
        // Stored in the static field so updateCatchEmptyDialog can tick and close it. A previous
        // instance is replaced here without being dismissed.
        sCatchEmptyDialog = new Dialog(context, R.style.dialog_base_style);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_grab_doll_catch_empty, null);
        TextView leftTv = dialogView.findViewById(R.id.tv_left);
        TextView rightTv = dialogView.findViewById(R.id.tv_right);
        TextView contentTv = dialogView.findViewById(R.id.tv_content);
        LinearLayout countDownLl = dialogView.findViewById(R.id.ll_count_down);
        mCountDownTv = dialogView.findViewById(R.id.tv_count_down);
        // Starting value only; every updateCatchEmptyDialog call overwrites it.
        mCountDownTv.setText("10");
        double catchAmount, userAmount;
        boolean isNeedToRecharge = false;
        // Example: amount "20" against a balance of "15" selects recharge mode, while "15" against
        // "15" does not, since the test is strictly greater. A null or non-numeric string on
        // either side makes valueOf throw, which leaves the flag false and falls through to
        // play-again mode.
        try {
            catchAmount = Double.valueOf(amount);
            userAmount = Double.valueOf(UserUtils.getUserAmount(context));
            if (catchAmount > userAmount) {
                isNeedToRecharge = true;
            } else {
                isNeedToRecharge = false;
            }
        } catch (Exception exception) {
        }
        if (isNeedToRecharge) {
            contentTv.setText(Html.fromHtml("<font color='#445767'>娃娃币不够上机游戏了，现在充值有优惠哦</font>"));
            leftTv.setText("取消");
            rightTv.setText("充值");
            countDownLl.setVisibility(View.GONE);
        } else {
            // The balance is read again for display, so the stored text is shown, not the parsed
            // double.
            contentTv.setText(Html.fromHtml("<font color='#445767'>您还有</font><font color='#FFD74D'>" + UserUtils.getUserAmount(context) + "</font><font color='#445767'>枚娃娃币，是否再来一局？</font>"));
            leftTv.setText("稍后再试");
            rightTv.setText("再来一局");
            countDownLl.setVisibility(View.VISIBLE);
        }
        // In both modes the left button reports onIKnow with the view's context before closing.
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onIKnow(v.getContext());
                }
                sCatchEmptyDialog.dismiss();
            }
        });
        // Copied to a final local so the listener below captures the mode chosen above.
        final boolean isToRecharge = isNeedToRecharge;
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge mode reports onIKnow, closes this dialog and opens the recharge dialog
                // with the original context. Play-again mode reports onCatchAgain with that same
                // original context, not the view's. Both paths end with the dismissal below, which
                // is a no-op when the dialog is already closed.
                if (isToRecharge) {
                    if (callBack != null) {
                        callBack.onIKnow(v.getContext());
                    }
                    sCatchEmptyDialog.dismiss();
                    CapitalUtils.showRechargeDialog(context);
                } else {
                    if (callBack != null) {
                        callBack.onCatchAgain(context);
                    }
                }
                sCatchEmptyDialog.dismiss();
            }
        });
        Window dialog_window = sCatchEmptyDialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        // 70% of display width: a 1080 px display gives 756 px.
        lp.width = (int) (d.getWidth() * 0.7);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_window.setAttributes(lp);
        sCatchEmptyDialog.setContentView(dialogView);
        sCatchEmptyDialog.setCanceledOnTouchOutside(false);
        // With back and outside touches disabled, it ends only through a button or
        // updateCatchEmptyDialog reaching zero.
        sCatchEmptyDialog.setCancelable(false);
        sCatchEmptyDialog.show();
    }

    /**
     * Ticks the countdown on the shown catch-empty dialog, and does nothing when that dialog is
     * absent or closed. It dismisses the dialog when countDown is 0 and writes the value to the
     * label on every call. Example: calls with 3, 2, 1, 0 show 3, 2 and 1, then close the dialog,
     * with 0 written to the now-hidden label.
     */
    public static void updateCatchEmptyDialog(int countDown) {
        if (sCatchEmptyDialog != null && sCatchEmptyDialog.isShowing()) {
            if (countDown == 0) {
                sCatchEmptyDialog.dismiss();
            }
            if (mCountDownTv != null) {
                mCountDownTv.setText(String.valueOf(countDown));
            }
        }
    }

    /**
     * Builds the full-screen caught-doll dialog, whose share, my-dolls and close buttons each
     * dismiss it first. It never calls show directly: the Glide listener shows it once the doll
     * picture arrives, so if the picture fails to load, the dialog stays hidden and no callback is
     * reached.
     */
    public static void showCatchFactDialog(final Activity context, final HouseDetailEntity entity, final CatchResultCallBack callBack) {
        // Closes any open quit confirmation so it does not stack above this result.
        if (sQuitDialog != null && sQuitDialog.isShowing()) {
            sQuitDialog.dismiss();
        }
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View dialogView = View.inflate(context, R.layout.dialog_catch_fact, null);
        final ImageView catchFactBgIv = dialogView.findViewById(R.id.iv_catch_fact_bg);
        final ImageView dollPicIv = dialogView.findViewById(R.id.iv_doll_picture);
        TextView shareTv = dialogView.findViewById(R.id.tv_share);
        TextView queryDollTv = dialogView.findViewById(R.id.tv_query_doll);
        // Places the doll picture relative to the background once the background has been
        // measured. The listener removes itself so it runs on the first pre-draw only, and
        // returning true lets that frame draw.
        catchFactBgIv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                catchFactBgIv.getViewTreeObserver().removeOnPreDrawListener(this);
                int bgHight = catchFactBgIv.getMeasuredHeight();
                // Side and top margin scale with the measured background height. With a height of
                // 1059 px the picture is 288 px square and sits 483 px from the top; with 2118 px
                // it is 576 px square at 966 px.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (bgHight * 288.0f / 1059.0f), (int) (bgHight * 288.0f / 1059.0f));
                params.setMargins(0, (int) (bgHight * 483.0f / 1059.0f), 0, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                dollPicIv.setLayoutParams(params);
                return true;
            }
        });
        // The dialog is only shown once the doll picture has loaded
        Glide.with(context).load(TextUtils.isEmpty(entity.thumb) ? "" : entity.thumb).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (resource != null) {
                    dialog.show();
                }
                return false;
            }
        }).into(dollPicIv);
        // Share closes this dialog, notifies onShare, then opens the reward-earning share sheet
        // with the entity's share fields on the captured activity.
        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onShare(v.getContext());
                }
                getShareRewardsDialog(context, entity.share_title, entity.share_content, entity.share_icon, entity.share_url);
            }
        });
        queryDollTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Starts the activity before notifying onGoMyDoll, and uses the view's context for
                // both rather than the captured activity.
                v.getContext().startActivity(new Intent(v.getContext(), MyDollActivity.class));
                if (callBack != null) {
                    callBack.onGoMyDoll(v.getContext());
                }
            }
        });
        // Close only dismisses; no callback is told.
        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window dialog_window = dialog.getWindow();
        dialog_window.setGravity(Gravity.CENTER);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        Display d = m.getDefaultDisplay();
        // The window takes the full display size in pixels, so the background measured in the
        // pre-draw step is sized against the whole screen.
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        dialog_window.setAttributes(lp);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        // With back and outside touches disabled, only the three buttons close it.
        dialog.setCancelable(false);
    }

    /**
     * Shows a bottom share sheet with four platform buttons. Each one dismisses, shares the given
     * title, content, icon and link through UMShareHelper, then requests the share reward. Back
     * and outside touches are disabled, so the cancel button is the only other way out, and the
     * method returns nothing.
     */
    public static void getShareRewardsDialog(Activity activity, final String share_title, final String share_content, final String share_icon, final String share_url) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View dialogView = View.inflate(activity, R.layout.dialog_catch_fact_share, null);
        dialogView.findViewById(R.id.tv_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMShareHelper.shareSingle(activity, share_title, share_content, share_icon, share_url, SHARE_MEDIA.WEIXIN);
                // The reward request goes out as soon as shareSingle returns, using the clicked
                // view's context.
                getShareRewards(v);
            }
        });
        dialogView.findViewById(R.id.tv_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMShareHelper.shareSingle(activity, share_title, share_content, share_icon, share_url, SHARE_MEDIA.QQ);
                getShareRewards(v);
            }
        });
        dialogView.findViewById(R.id.tv_share_qqzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMShareHelper.shareSingle(activity, share_title, share_content, share_icon, share_url, SHARE_MEDIA.QZONE);
                getShareRewards(v);
            }
        });
        dialogView.findViewById(R.id.tv_share_wcfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMShareHelper.shareSingle(activity, share_title, share_content, share_icon, share_url, SHARE_MEDIA.WEIXIN_CIRCLE);
                getShareRewards(v);
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window dialog_window = dialog.getWindow();
        dialog_window.setGravity(Gravity.BOTTOM);
        dialog_window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_window.setAttributes(lp);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Asks the server for the share reward. All three callbacks are empty, so success, error and
     * completion are ignored and the UI does not change.
     */
    private static void getShareRewards(View v) {
        GrabDollServerAPI.getShareRewards(v.getContext(), new ServerCallBack<String>() {
            @Override
            public void onSucceed(Context context, String result) {

            }

            @Override
            public void onError(Context context, String code, String errorMsg) {

            }

            @Override
            public void onFinished(Context context) {

            }
        });
    }


    /**
     * Same bottom sheet, platforms and non-cancelable behavior as getShareRewardsDialog, but no
     * reward request follows a share.
     */
    public static void showShareDialog(Activity activity, final String share_title, final String share_content, final String share_icon, final String share_url) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View dialogView = View.inflate(activity, R.layout.dialog_catch_fact_share, null);
        dialogView.findViewById(R.id.tv_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMShareHelper.shareSingle(activity, share_title, share_content, share_icon, share_url, SHARE_MEDIA.WEIXIN);
            }
        });
        dialogView.findViewById(R.id.tv_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMShareHelper.shareSingle(activity, share_title, share_content, share_icon, share_url, SHARE_MEDIA.QQ);
            }
        });
        dialogView.findViewById(R.id.tv_share_qqzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMShareHelper.shareSingle(activity, share_title, share_content, share_icon, share_url, SHARE_MEDIA.QZONE);
            }
        });
        dialogView.findViewById(R.id.tv_share_wcfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMShareHelper.shareSingle(activity, share_title, share_content, share_icon, share_url, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window dialog_window = dialog.getWindow();
        dialog_window.setGravity(Gravity.BOTTOM);
        dialog_window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_window.setAttributes(lp);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Image share sheet: each platform button passes bitmapUri and share_icon to
     * shareImagePlatform. Unlike the two link share sheets, back or an outside touch can close it.
     */
    public static void showPicShareDialog(Activity activity, String bitmapUri, final String share_icon) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        final String text = bitmapUri;
        View dialogView = View.inflate(activity, R.layout.dialog_catch_fact_share, null);
        dialogView.findViewById(R.id.tv_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMShareHelper.shareImagePlatform(activity, text, share_icon, SHARE_MEDIA.WEIXIN);
            }
        });
        dialogView.findViewById(R.id.tv_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMShareHelper.shareImagePlatform(activity, text, share_icon, SHARE_MEDIA.QQ);
            }
        });
        dialogView.findViewById(R.id.tv_share_qqzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMShareHelper.shareImagePlatform(activity, text, share_icon, SHARE_MEDIA.QZONE);
            }
        });
        dialogView.findViewById(R.id.tv_share_wcfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UMShareHelper.shareImagePlatform(activity, text, share_icon, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window dialog_window = dialog.getWindow();
        dialog_window.setGravity(Gravity.BOTTOM);
        dialog_window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_window.setAttributes(lp);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows the quit confirmation and keeps it in sQuitDialog, so a grab result arriving meanwhile
     * can close it. Back still closes it because cancelable is left on, and that path does not
     * call quit.
     */
    public static void showQuitDollDetailDialog(Context context, final QuitCallBack callBack) {
        sQuitDialog = new Dialog(context, R.style.dialog_base_style);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_doll_detail_quit, null);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sQuitDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before quit so the callback never runs with this dialog still on
                // screen; a null callback just closes.
                sQuitDialog.dismiss();
                if (callBack != null) {
                    callBack.quit();
                }
            }
        });
        Window dialog_window = sQuitDialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_window.setAttributes(lp);
        sQuitDialog.setContentView(dialogView);
        sQuitDialog.setCanceledOnTouchOutside(false);
        sQuitDialog.show();
    }

    /**
     * Returns an unshown bottom sheet spanning the window width and 60% of display height (a 1920
     * px display gives 1152 px), using the dialogstyle window animation.
     */
    public static Dialog SSQDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_mydoll_ssq, null);
        Window dialog_window = dialog.getWindow();
        dialog_window.setGravity(Gravity.BOTTOM);
        dialog_window.setWindowAnimations(R.style.dialogstyle);
        dialog_window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (d.getHeight() * 0.6);
        dialog_window.setAttributes(lp);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Closes the home promo dialog if it is up; showUpdateDialog calls this so an update prompt
     * replaces it. Any exception from dismiss is logged, not rethrown.
     */
    public static void conflictRedPackTipsDialog() {
        try {
            if (sRedPackageDialog != null && sRedPackageDialog.isShowing()) {
                sRedPackageDialog.dismiss();
            }

        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Shows the home promo pager only when neither an update prompt nor an earlier promo is
     * showing; otherwise the call does nothing. popWindowList must be non-null with at least one
     * entry, because its size drives the pager and dots and the first entry's image is preloaded.
     * The dialog is built now but shown only after that preload succeeds.
     */
    public static void showHomePageGuideDialog(final Context context, final List<PopWindowEntity> popWindowList) {
        if ((sUpdateDialog == null || !sUpdateDialog.isShowing()) && (sRedPackageDialog == null || !sRedPackageDialog.isShowing())) {
            sRedPackageDialog = new Dialog(context, R.style.dialog_base_style);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_home, null);
            LinearLayout ll_close = (LinearLayout) dialogView.findViewById(R.id.ll_close);
            LinearLayout ll_points = dialogView.findViewById(R.id.ll_point);
            ImageView iv_prestrain = (ImageView) dialogView.findViewById(R.id.iv_prestrain);
            // One indicator dot per page: the first starts lit and the rest unlit, each with a 5
            // dp left gap. Example: three entries give on, off, off.
            for (int i = 0; i < popWindowList.size(); i++) {
                ImageView iv_point = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    params.leftMargin = DeviceUtils.dip2px(context, 5);
                    iv_point.setImageResource(R.drawable.banner_dot_off);
                } else {
                    iv_point.setImageResource(R.drawable.banner_dot_on);
                }
                iv_point.setLayoutParams(params);
                ll_points.addView(iv_point);
            }
            // INVISIBLE rather than GONE keeps the row's space, so a single-page promo keeps the
            // same layout.
            if (popWindowList.size() <= 1) {
                ll_points.setVisibility(View.INVISIBLE);
            } else {
                ll_points.setVisibility(View.VISIBLE);
            }
            ViewPager vpPopWindow = dialogView.findViewById(R.id.vp_pop_window);
            // Keeps up to three pages on each side of the current one alive, so short lists are
            // not rebuilt while swiping.
            vpPopWindow.setOffscreenPageLimit(3);
            vpPopWindow.setPageMargin(DeviceUtils.dip2px(context, 15));
            vpPopWindow.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return popWindowList.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    // Each page inflates its own view and loads its image through ViewHelper with
                    // a default placeholder. The view itself is the page key, which
                    // isViewFromObject and destroyItem rely on.
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_home_item, container, false);
                    ImageView iv_picture = view.findViewById(R.id.iv_picture);
                    ViewHelper.display(popWindowList.get(position).pop_window_img, iv_picture, R.drawable.default_image);
                    view.setOnClickListener(new OnClickThrottleListener() {
                        @Override
                        protected void onThrottleClick(View v) {
                            // A tap opens the page's target_url as a scheme and does nothing when
                            // target_url is empty. After opening, the dialog closes when there is
                            // only one page, or when that page's user_group is "1"; otherwise it
                            // stays open for further swiping.
                            if (popWindowList != null && popWindowList.size() > 0 && !TextUtils.isEmpty(popWindowList.get(position).target_url)) {
                                SchemeProxy.openScheme(v.getContext(), popWindowList.get(position).target_url);
                                if (popWindowList.size() <= 1) {
                                    sRedPackageDialog.dismiss();
                                } else if (TextUtils.equals(popWindowList.get(position).user_group, "1")) {
                                    sRedPackageDialog.dismiss();
                                }
                            }
                        }
                    });
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            // Passing true draws pages from last to first while ScaleInTransformer animates them.
            vpPopWindow.setPageTransformer(true, new ScaleInTransformer());
            vpPopWindow.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Lights only the dot at the selected index. With three dots, selecting
                    // position 2 gives off, off, on.
                    for (int i = 0; i < ll_points.getChildCount(); i++) {
                        if (i == position) {
                            ((ImageView) ll_points.getChildAt(i)).setImageResource(R.drawable.banner_dot_on);
                        } else {
                            ((ImageView) ll_points.getChildAt(i)).setImageResource(R.drawable.banner_dot_off);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            sRedPackageDialog.setContentView(dialogView);
            // Only outside touches are ignored; back still closes the promo.
            sRedPackageDialog.setCanceledOnTouchOutside(false);
            // Preload the first image; the dialog is shown only when it loads
            Glide.with(dialogView.getContext()).load(TextUtils.isEmpty(popWindowList.get(0).pop_window_img) ? "" : popWindowList.get(0).pop_window_img).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // On a failed preload, the dismissal is posted to a Handler on the current
                    // thread's looper instead of running inside the Glide callback. It closes the
                    // dialog only if something has already shown it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (sRedPackageDialog != null && sRedPackageDialog.isShowing()) {
                                sRedPackageDialog.dismiss();
                            }
                        }
                    });
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Shows the promo only if no update prompt appeared during the load, the image
                    // is present and the dialog is not already showing. It then stores "0" under
                    // is_need_dialog through SPUtil.
                    if ((sUpdateDialog == null || !sUpdateDialog.isShowing()) && resource != null && sRedPackageDialog != null && !sRedPackageDialog.isShowing()) {
                        if (context != null) {
                            sRedPackageDialog.show();
                            SPUtil.setString(context, "is_need_dialog", "0");
                        }
                    }
                    return false;
                }
            }).into(iv_prestrain);
            // Full width and wrap height with no decor padding, so the pager spans the whole
            // screen width.
            WindowManager.LayoutParams layoutParams = sRedPackageDialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            sRedPackageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            sRedPackageDialog.getWindow().setAttributes(layoutParams);
            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guarded so a tap after the dialog has been closed, for example by an update
                    // prompt, does nothing.
                    if (sRedPackageDialog != null && sRedPackageDialog.isShowing()) {
                        sRedPackageDialog.dismiss();
                    }
                }
            });
        }

    }

    /**
     * Shows the update prompt unless one is already showing, and closes any home promo first. Any
     * exception while building it, such as a null agent or info, is swallowed and nothing is
     * shown.
     */
    public static void showUpdateDialog(final Context context, final IUpdateAgent agent) {
        try {
            if (sUpdateDialog == null || !sUpdateDialog.isShowing()) {
                conflictRedPackTipsDialog();
                final UpdateInfo info = agent.getInfo();
                sUpdateDialog = new Dialog(context, R.style.dialog_base_style);
                View dialogView = View.inflate(context, R.layout.dialog_update, null);
                TextView titleTv = dialogView.findViewById(R.id.tv_title);
                TextView contentTv = dialogView.findViewById(R.id.tv_content);
                TextView cancelTv = dialogView.findViewById(R.id.tv_cancel);
                TextView updateTv = dialogView.findViewById(R.id.tv_update);
                titleTv.setText("有新版本更新啦！");
                // updateContent is rendered as HTML, so its markup styles the text.
                contentTv.setText(Html.fromHtml(info.updateContent));
                // For a forced update, the cancel button is worded as quitting and ends the
                // process with System.exit(0) after dismissing; otherwise it only dismisses.
                cancelTv.setText(info.isForce ? "忍痛退出" : "残忍拒绝");
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sUpdateDialog.dismiss();
                        try {
                            if (info.isForce) {
                                System.exit(0);
                            }
                        } catch (Exception exception) {
                        }
                    }
                });
                updateTv.setText("立即下载");
                updateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the download to the agent, then closes; nothing here waits for the
                        // download.
                        agent.update();
                        sUpdateDialog.dismiss();
                    }
                });
                Window dialog_window = sUpdateDialog.getWindow();
                dialog_window.setGravity(Gravity.CENTER);
                dialog_window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display d = m.getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog_window.getAttributes();
                lp.width = (int) (d.getWidth() * 0.8);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog_window.setAttributes(lp);
                sUpdateDialog.setContentView(dialogView);
                sUpdateDialog.setCanceledOnTouchOutside(false);
                // With back and outside touches disabled, a forced update leaves only download or
                // exit.
                sUpdateDialog.setCancelable(false);
                sUpdateDialog.show();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Shows a download-failure prompt that reuses the update layout, with errorMsg as plain
     * centered text. The cancel button follows the same forced-exit rule as showUpdateDialog.
     * Retrying runs UpdateUtils.check, which requires context to be an Activity; any failure
     * there, including a failed cast, is swallowed and leaves only the dismissed dialog.
     */
    public static void showUpdateErrorDialog(final Context context, final IUpdateAgent agent, String errorMsg) {
        try {
            final UpdateInfo info = agent.getInfo();
            sUpdateErrorDialog = new Dialog(context, R.style.dialog_base_style);
            View dialogView = View.inflate(context, R.layout.dialog_update, null);
            TextView titleTv = dialogView.findViewById(R.id.tv_title);
            TextView contentTv = dialogView.findViewById(R.id.tv_content);
            TextView cancelTv = dialogView.findViewById(R.id.tv_cancel);
            TextView updateTv = dialogView.findViewById(R.id.tv_update);
            titleTv.setText("下载失败");
            contentTv.setText(errorMsg);
            contentTv.setGravity(Gravity.CENTER);
            cancelTv.setText(info.isForce ? "忍痛退出" : "残忍拒绝");
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sUpdateErrorDialog.dismiss();
                    try {
                        if (info.isForce) {
                            System.exit(0);
                        }
                    } catch (Exception exception) {
                    }
                }
            });
            updateTv.setText("重新下载");
            updateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before re-checking so a new update prompt can open without this
                    // one in front of it.
                    sUpdateErrorDialog.dismiss();
                    try {
                        UpdateUtils.check((Activity) context, false);
                    } catch (Exception exception) {
                    }
                }
            });
            Window dialog_window = sUpdateErrorDialog.getWindow();
            dialog_window.setGravity(Gravity.CENTER);
            dialog_window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog_window.getAttributes();
            lp.width = (int) (d.getWidth() * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog_window.setAttributes(lp);
            sUpdateErrorDialog.setCanceledOnTouchOutside(false);
            sUpdateErrorDialog.setCancelable(false);
            sUpdateErrorDialog.setContentView(dialogView);
            sUpdateErrorDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Called with the clicked view's context after the coin-shortage dialog closes through its
     * right button.
     */
    public interface RechargeCallBack {
        void toRecharge(Context context);
    }

    /**
     * Receives the outcomes of the two catch-result dialogs; none of its methods is called when
     * the matching dialog is given a null callback.
     */
    public interface CatchResultCallBack {
        /**
         * Reached from the catch-empty left button in both modes and from its recharge button,
         * always with the clicked view's context.
         */
        void onIKnow(Context context);

        /**
         * Receives the context originally passed to showCatchEmptyDialog, not the clicked view's.
         */
        void onCatchAgain(Context context);

        /**
         * Called from the caught-doll dialog after it closes and before the reward share sheet
         * opens.
         */
        void onShare(Context context);

        /**
         * Called after MyDollActivity has already been started.
         */
        void onGoMyDoll(Context context);
    }

    /**
     * Called only from the confirm button, after the quit confirmation has been dismissed.
     */
    public interface QuitCallBack {
        void quit();
    }
}
