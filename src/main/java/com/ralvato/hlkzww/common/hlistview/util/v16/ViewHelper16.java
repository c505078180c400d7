/*
 * Extends the API 14 helper so that postOnAnimation goes straight to View.postOnAnimation from API
 * 16, and inherits every other method unchanged.
 */
package com.ralvato.hlkzww.common.hlistview.util.v16;

import android.annotation.TargetApi;
import android.view.View;

import com.ralvato.hlkzww.common.hlistview.util.v14.ViewHelper14;

public class ViewHelper16 extends ViewHelper14 {

    public ViewHelper16(View view) {
        super(view);
    }

    @Override
    @TargetApi(16)
    public void postOnAnimation(Runnable action) {
        view.postOnAnimation(action);
    }
}
