/*
 * Contract for a pull-down header: callbacks for pulling, releasing and the refresh trigger, each
 * given the offset and the header and extend heights.
 */
package com.ralvato.hlkzww.common.widget.smartrefresh.api;

public interface RefreshHeader extends RefreshInternal {
    void onPullingDown(float percent, int offset, int headerHeight, int extendHeight);
    void onReleasing(float percent, int offset, int headerHeight, int extendHeight);
    void onRefreshReleased(RefreshLayout layout, int headerHeight, int extendHeight);
}
