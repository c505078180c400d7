package com.ralvato.hlkzww.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * View 相关工具
 */
public class ViewHelper {

    /**
     * Loads the url into the view; the placeholder shows while loading, on failure and for an
     * empty url. No cross-fade, so circle views keep their shape.
     */
    public static void display(String url, ImageView imageView, @DrawableRes int placeholder) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder)
                .dontAnimate().into(imageView);
    }

    public static void safelySetText(TextView textView, String text) {
        safelySetText(textView, text, false);
    }

    /**
     * A null view is ignored and null text shows as "". With hideWhenEmpty the view is GONE for
     * empty text and VISIBLE otherwise; without it the visibility is left alone.
     */
    public static void safelySetText(TextView textView, String text, boolean hideWhenEmpty) {
        if (textView == null) {
            return;
        }
        textView.setText(text == null ? "" : text);
        if (hideWhenEmpty) {
            setVisibility(textView, !TextUtils.isEmpty(text));
        }
    }

    public static void setVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rounded pill with a translucent dark fill, behind the splash skip label.
     */
    public static Drawable buildGradientDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#80000000"));
        drawable.setCornerRadius(100);
        return drawable;
    }

    /**
     * The medium-weight face used for coin amounts.
     */
    public static void setTextViewToDinMediumTTF(TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
    }

    /**
     * Sets the drawable, leaving the view as it is if it cannot be loaded.
     */
    public static void saveSetImageDrawable(Context context, ImageView imageView, @DrawableRes int resId) {
        try {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, resId));
        } catch (Throwable e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * A copy of the bitmap with its corners rounded to the radius.
     */
    public static Bitmap getRoundCornerImage(Bitmap source, int radius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return output;
    }
}
