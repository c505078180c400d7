package com.ralvato.hlkzww.common.widget.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Changes nothing visible; the scale just under 1 makes the pager redraw its pages.
 */
public class NonPageTransformer implements ViewPager.PageTransformer {

    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);
    }
}
