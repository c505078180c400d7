/*
 * Callbacks that report tab selection, reselection and unselection by position.
 */
package com.ralvato.hlkzww.common.widget.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);

    void onTabUnselected(int position);
}
