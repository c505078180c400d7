/*
 * Base click listener that drops a click when DeviceUtils.isFastDoubleClick reports it and passes
 * every other click on to onThrottleClick.
 */
package com.ralvato.hlkzww.common.listener;

import android.view.View;

import com.ralvato.hlkzww.common.utils.DeviceUtils;

public abstract class OnClickThrottleListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (!DeviceUtils.isFastDoubleClick()) {
            onThrottleClick(v);
        }
    }

    protected abstract void onThrottleClick(View v);

}
