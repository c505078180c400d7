/*
 * Stand-in for the WeChat pay SDK (a billing service that cannot be had here): no payment is ever
 * made, so every order answers unpaid.
 */
package com.tencent.mm;

import android.content.Context;
import android.text.TextUtils;

public class StandInWeChatPay {

    public static final int PAID = 0;
    public static final int FAILED = -1;
    public static final int UNPAID = -2;

    /** How an order is answered; only tests replace it. */
    public interface Cashier {
        int answer(String prepayId);
    }

    public static Cashier cashier = new Cashier() {
        @Override
        public int answer(String prepayId) {
            return UNPAID;
        }
    };

    /**
     * An order without app id or prepay id fails at once; any other is answered by the cashier.
     */
    public static int pay(Context context, String appId, String partnerId, String prepayId, String packageValue,
                          String nonceStr, String timeStamp, String sign) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(prepayId)) {
            return FAILED;
        }
        return cashier.answer(prepayId);
    }
}
