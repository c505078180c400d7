/*
 * Contract for a pull-up footer: a load-finished flag setter that returns a boolean, plus
 * callbacks for pulling, releasing and the load trigger, each given offsets and heights.
 */
package com.ralvato.hlkzww.common.widget.smartrefresh.api;

public interface RefreshFooter extends RefreshInternal {
    boolean setLoadmoreFinished(boolean finished);
    void onPullingUp(float percent, int offset, int footerHeight, int extendHeight);
    void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight);
    void onLoadmoreReleased(RefreshLayout layout, int footerHeight, int extendHeight);
}
