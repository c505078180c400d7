/*
 * isScheme compares a url's parsed scheme and host with SchemeConfig. openScheme wraps the url in
 * an ACTION_VIEW intent for the dispatcher and returns the dispatcher's result. toNextPage starts
 * the given activity, or the in-app browser by default, with the bundle as extras.
 */
package com.ralvato.hlkzww.common.scheme.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralvato.hlkzww.common.scheme.controller.DispatcherController;
import com.ralvato.hlkzww.common.scheme.ui.BrowserActivity;
import com.ralvato.hlkzww.config.SchemeConfig;

public class SchemeUtils {

    /**
     * True for urls of the app's own scheme and host, e.g. doll://www.doll.com/jump?url=...
     */
    public static boolean isScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Both the scheme and the host must match exactly. A url with the app's scheme but another
        // host returns false, so SchemeProxy then treats it as a non-web link.
        return SchemeConfig.SCHEME.equals(uri.getScheme()) && SchemeConfig.HOST.equals(uri.getHost());
    }

    /**
     * Hands an app-scheme url to the dispatcher.
     */
    public static boolean openScheme(Activity activity, Fragment fragment, String url, Bundle extras, int requestCode) {
        // The result is whatever the dispatcher reports for this intent.
        return DispatcherController.getInstance().dispatch(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the in-app browser with the bundle (url, jump_uri).
     */
    public static void toNextPage(Context context, Bundle bundle) {
        toNextPage(context, BrowserActivity.class, bundle);
    }

    public static void toNextPage(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        // A null bundle starts the screen without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context, such as the application, needs
        // NEW_TASK; an Activity context starts the screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
