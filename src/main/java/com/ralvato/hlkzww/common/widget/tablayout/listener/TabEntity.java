/*
 * Supplies a tab layout with a title only; both icon getters return 0, which Android treats as no
 * resource id.
 */
package com.ralvato.hlkzww.common.widget.tablayout.listener;

/**
 * A tab with a title and no icons.
 */
public class TabEntity implements CustomTabEntity {

    private final String mTitle;

    public TabEntity(String title) {
        mTitle = title;
    }

    @Override
    public String getTabTitle() {
        return mTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
