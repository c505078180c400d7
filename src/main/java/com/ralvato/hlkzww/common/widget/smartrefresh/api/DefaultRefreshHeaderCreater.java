/*
 * Factory that builds a non-null header for a given context and refresh layout.
 */
package com.ralvato.hlkzww.common.widget.smartrefresh.api;

import android.content.Context;
import android.support.annotation.NonNull;

public interface DefaultRefreshHeaderCreater {
    @NonNull
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
