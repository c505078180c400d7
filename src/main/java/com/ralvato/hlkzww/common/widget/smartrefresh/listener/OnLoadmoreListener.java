/*
 * Called when an upward pull is released past the trigger distance.
 */
package com.ralvato.hlkzww.common.widget.smartrefresh.listener;

import com.ralvato.hlkzww.common.widget.smartrefresh.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
