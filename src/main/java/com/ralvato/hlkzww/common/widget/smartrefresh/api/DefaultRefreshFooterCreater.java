/*
 * Factory that builds a non-null footer for a given context and refresh layout.
 */
package com.ralvato.hlkzww.common.widget.smartrefresh.api;

import android.content.Context;
import android.support.annotation.NonNull;

public interface DefaultRefreshFooterCreater {
    @NonNull
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
