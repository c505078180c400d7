/*
 * openScheme sorts a url into one of three routes. A url in the app's own scheme is dispatched as
 * an ACTION_VIEW intent, an http or https url goes to the in-app browser in a bundle, and anything
 * else is started as a system view intent.
 */
package com.ralvato.hlkzww.common.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvato.hlkzww.common.scheme.controller.DispatcherController;
import com.ralvato.hlkzww.common.scheme.utils.SchemeUtils;
import com.ralvato.hlkzww.common.utils.LogUtil;

/**
 * Opens any link the server hands out: app-scheme urls go to the dispatcher, web pages to the
 * in-app browser, anything else to the system.
 */
public class SchemeProxy {

    public static void openScheme(Context context, String url) {
        // A null context or an empty url returns without opening anything.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The scheme check comes before the web check. An http(s) url is passed under the "url"
        // key, and a url such as a tel: link falls through to the system.
        if (SchemeUtils.isScheme(url)) {
            DispatcherController.getInstance().dispatch(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            SchemeUtils.toNextPage(context, bundle);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets a context that is not an activity start the intent. When no app
                // can handle the url, the exception is only logged.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }
}
