package com.ralvato.hlkzww.common.widget.transformer;

import android.view.View;

/**
 * Side pages shrink towards the minimum scale the further they are from the centre, pivoting on
 * the edge nearest the current page.
 */
public class ScaleInTransformer extends BasePageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    protected void pageTransform(View view, float position) {
        float distance = Math.min(Math.abs(position), 1);
        float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - distance);
        view.setPivotY(view.getHeight() / 2f);
        view.setPivotX(position < 0 ? view.getWidth() : position > 0 ? 0 : view.getWidth() / 2f);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
