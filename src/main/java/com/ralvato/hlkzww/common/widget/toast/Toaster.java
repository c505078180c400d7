/*
 * Keeps one shared Toast built from a custom layout and reuses it for every message: init inflates
 * the layout and remembers the id of its text view, and toast later fills that view and shows it
 * centred.
 */
package com.ralvato.hlkzww.common.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/*********************************
 * 描述：统一Toast弹层管理
 ********************************/
public class Toaster {

    private static Toast sToast;
    private static int sMessageTextId;

    public static void init(Context context, int resId, int messageTextId) {
        sToast = new Toast(context);
        sToast.setView(LinearLayout.inflate(context, resId, null));
        sToast.setDuration(Toast.LENGTH_SHORT);
        sMessageTextId = messageTextId;
    }

    public static void toast(String msr) {
        // Calls before init, and null or empty messages, are dropped without showing anything.
        if (sToast == null || TextUtils.isEmpty(msr)) {
            return;
        }
        TextView textView = (TextView) sToast.getView().findViewById(sMessageTextId);
        textView.setText(msr);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();
    }
}
