package com.ralvato.hlkzww.common.widget.smartrefresh.api;

/**
 * What a refresh listener may call back on the layout that fired it.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
