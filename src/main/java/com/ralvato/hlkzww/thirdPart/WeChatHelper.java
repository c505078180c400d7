package com.ralvato.hlkzww.thirdPart;

import android.content.Context;
import android.content.Intent;

import com.ralvato.hlkzww.common.widget.toast.Toaster;
import com.ralvato.hlkzww.modular.system.event.BoardCastEvent;
import com.tencent.mm.StandInWeChatPay;

import de.greenrobot.event.EventBus;

/**
 * 微信
 */
public class WeChatHelper {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Pays through the WeChat SDK. A paid order closes the recharge dialog; the balance is read
     * again when the screen resumes.
     */
    public static void pay(Context context, String appId, String partnerId, String prepayId, String packageValue,
                           String nonceStr, String timeStamp, String sign) {
        int result = StandInWeChatPay.pay(context, appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
        if (result == StandInWeChatPay.PAID) {
            EventBus.getDefault().post(new BoardCastEvent(BoardCastEvent.BoardCastEventType.CLOSE_RECHARGE_DIALOG));
        } else {
            Toaster.toast("支付未完成");
        }
    }

    /**
     * Opens WeChat so the user can follow the account; false when WeChat is not installed.
     */
    public static boolean openWeChatAttention(Context context, String wxDevelopId, String wxAccountId) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
