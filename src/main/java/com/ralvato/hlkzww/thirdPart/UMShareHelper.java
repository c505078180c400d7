package com.ralvato.hlkzww.thirdPart;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.StandInShare;
import com.umeng.socialize.bean.SHARE_MEDIA;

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

    /**
     * A link to one platform.
     */
    public static void shareSingle(Activity activity, String title, String content, String iconUrl, String targetUrl,
                                   SHARE_MEDIA platform) {
        StandInShare.share(activity, platform, title, content, iconUrl, targetUrl);
    }

    /**
     * A picture to one platform, with its text.
     */
    public static void shareImagePlatform(Activity activity, String text, String imageUrl, SHARE_MEDIA platform) {
        StandInShare.share(activity, platform, text, "", imageUrl, "");
    }
}
