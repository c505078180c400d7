package com.ralvato.hlkzww.thirdPart;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.StandInShare;

/**
 * 分享: links and pictures go to the share SDK; a null platform lets the user choose.
 */
public class UMShareHelper {

    public static void init() {
        StandInShare.init();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        StandInShare.onActivityResult(requestCode, resultCode);
    }

    public static void shareImage(Activity activity, String title, String imageUrl) {
        StandInShare.share(activity, null, title, "", imageUrl, "");
    }

    public static void share(Activity activity, String imageUrl, String title, String content, String shareUrl) {
        StandInShare.share(activity, null, title, content, imageUrl, shareUrl);
    }
}
