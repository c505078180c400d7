/*
 * Callback that hands a clicked item, its view and its position to the caller.
 */
package com.ralvato.hlkzww.common.listener;

import android.view.View;

/**
 * Class Note: item点击监听
 */

public interface OnItemClickListener<T> {
    void onItemClick(T item, View view, int position);
}
