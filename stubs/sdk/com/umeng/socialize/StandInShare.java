/*
 * Stand-in for the share SDK (the real SDK and its platforms cannot be had here): hands the share
 * to Android's own send intent, aimed at the platform's app when one is named.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class StandInShare {

    public static void init() {
    }

    public static void onActivityResult(int requestCode, int resultCode) {
        Log.d("StandInShare", "result " + requestCode + " " + resultCode);
    }

    /**
     * Sends the title, text and links as plain text; without a platform the user picks the app.
     */
    public static void share(Activity activity, SHARE_MEDIA platform, String title, String text, String imageUrl, String url) {
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{title, text, url, imageUrl}) {
            if (!TextUtils.isEmpty(part)) {
                body.append(body.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body.toString());
        if (platform != null) {
            send.setPackage(platform.packageName);
        }
        try {
            activity.startActivity(platform == null ? Intent.createChooser(send, title) : send);
        } catch (Exception e) {
            Log.d("StandInShare", "no app for " + platform);
        }
    }
}
