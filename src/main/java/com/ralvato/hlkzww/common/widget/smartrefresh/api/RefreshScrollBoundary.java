/*
 * Lets a content view decide whether refresh or load-more may start.
 */
package com.ralvato.hlkzww.common.widget.smartrefresh.api;

import android.view.View;

public interface RefreshScrollBoundary {
    boolean canRefresh(View content);

    boolean canLoadmore(View content);
}
