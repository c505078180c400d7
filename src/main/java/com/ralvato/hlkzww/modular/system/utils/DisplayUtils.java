/*
 * Loads an image url through Glide and hands the outcome to a DrawableCallBack. success receives
 * the loaded drawable, and onFailed covers both an empty url and a load that Glide reports as
 * failed.
 */
package com.ralvato.hlkzww.modular.system.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片显示相关
 */
public class DisplayUtils {

    public interface DrawableCallBack {
        void success(Drawable drawable);

        void onFailed();
    }

    /**
     * Loads the url and reports the drawable, or the failure (an empty url fails too).
     */
    public static void callBackDrawable(Context context, String url, final DrawableCallBack callBack) {
        // An empty or null url never reaches Glide, and the failure is reported at once on the
        // caller's thread.
        if (TextUtils.isEmpty(url)) {
            callBack.onFailed();
            return;
        }
        Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // The GlideDrawable is passed on as a plain Drawable, and the animation argument
                // is ignored.
                callBack.success(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callBack.onFailed();
            }
        });
    }
}
