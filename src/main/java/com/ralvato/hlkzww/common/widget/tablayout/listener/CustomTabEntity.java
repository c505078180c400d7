/*
 * Describes one tab through its title and the drawable resource ids for its selected and
 * unselected states.
 */
package com.ralvato.hlkzww.common.widget.tablayout.listener;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
