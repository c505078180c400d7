/*
 * Supplies a view helper that calls the View methods added in API 11 and 14 directly, overriding
 * the default helper's isHardwareAccelerated and setScrollX.
 */
package com.ralvato.hlkzww.common.hlistview.util.v14;

import android.annotation.TargetApi;
import android.view.View;

import com.ralvato.hlkzww.common.hlistview.util.ViewHelperFactory;

public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault {

    public ViewHelper14(View view) {
        super(view);
    }

    @Override
    @TargetApi(11)
    public boolean isHardwareAccelerated() {
        return view.isHardwareAccelerated();
    }

    @Override
    @TargetApi(14)
    public void setScrollX(int value) {
        view.setScrollX(value);
    }
}
