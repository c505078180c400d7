/*
 * Stand-in for the customer-service SDK's dialog helper (the real SDK is not served): a plain
 * loading dialog.
 */
package cn.udesk.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class UDialogUtils {

    /**
     * A spinner dialog, not yet shown; it cannot be dismissed by touching outside.
     */
    public static Dialog buildLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
