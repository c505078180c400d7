/*
 * Decides, for a given content view, whether refresh or load-more may begin.
 */
package com.ralvato.hlkzww.common.widget.smartrefresh.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadmore(View content);
}
