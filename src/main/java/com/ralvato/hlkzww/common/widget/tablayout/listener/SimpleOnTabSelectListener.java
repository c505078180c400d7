/*
 * Implements every tab callback with an empty body, so a caller can subclass it and override only
 * the events it needs.
 */
package com.ralvato.hlkzww.common.widget.tablayout.listener;

public class SimpleOnTabSelectListener implements OnTabSelectListener {

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onTabUnselected(int position) {

    }
}
