package com.ralvato.hlkzww.common.widget.smartrefresh.listener;

import com.ralvato.hlkzww.common.widget.smartrefresh.api.RefreshLayout;

/**
 * Told when the layout starts or stops refreshing.
 */
public interface OnStateChangedListener {
    void onStateChanged(RefreshLayout refreshLayout, boolean refreshing);
}
