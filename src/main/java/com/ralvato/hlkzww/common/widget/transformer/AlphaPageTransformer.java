/*
 * Fades ViewPager pages by their offset from the centre, with full opacity at position 0 falling
 * linearly to the minimum alpha at positions -1 and 1 and held there beyond them. Constructors set
 * the minimum and a nested transformer, which is stored in the inherited mPageTransformer.
 */
package com.ralvato.hlkzww.common.widget.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaPageTransformer extends BasePageTransformer {

    private static final float DEFAULT_MIN_ALPHA = 0.5f;
    private float mMinAlpha = DEFAULT_MIN_ALPHA;

    public AlphaPageTransformer() {
    }

    /**
     * minAlpha is used as given, so the caller keeps it within 0 to 1.
     */
    public AlphaPageTransformer(float minAlpha, ViewPager.PageTransformer nested) {
        mMinAlpha = minAlpha;
        mPageTransformer = nested;
    }

    public AlphaPageTransformer(float minAlpha) {
        // With no nested transformer given, NonPageTransformer.INSTANCE is passed.
        this(minAlpha, NonPageTransformer.INSTANCE);
    }

    public AlphaPageTransformer(ViewPager.PageTransformer nested) {
        this(DEFAULT_MIN_ALPHA, nested);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void pageTransform(View view, float position) {
        view.setScaleX(0.999f);//nudge scale slightly below 1
        if (position < -1) {
            view.setAlpha(mMinAlpha);
        } else if (position <= 1) {
            if (position < 0) {
                // Both branches give 1 at position 0; e.g. with 0.5 minimum, position -0.5 gives
                // 0.5 + 0.5 * 0.5 = 0.75, and position 0.5 gives the same.
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 + position);
                view.setAlpha(factor);
            } else {
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 - position);
                view.setAlpha(factor);
            }
        } else {
            view.setAlpha(mMinAlpha);
        }
    }
}
