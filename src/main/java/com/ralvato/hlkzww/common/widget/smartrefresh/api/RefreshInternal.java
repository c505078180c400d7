/*
 * Shared contract for headers and footers. It inherits state-change events from
 * OnStateChangedListener and adds setup with a RefreshKernel and heights, plus callbacks for
 * horizontal drag, start of animation and finish. It also exposes the view, a spinner style and
 * primary colors.
 */
package com.ralvato.hlkzww.common.widget.smartrefresh.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralvato.hlkzww.common.widget.smartrefresh.constant.SpinnerStyle;
import com.ralvato.hlkzww.common.widget.smartrefresh.listener.OnStateChangedListener;

public interface RefreshInternal extends OnStateChangedListener {
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    @NonNull View getView();
    boolean isSupportHorizontalDrag();
    int onFinish(RefreshLayout layout, boolean success);
    SpinnerStyle getSpinnerStyle();
    void setPrimaryColors(@ColorInt int ... colors);
}
