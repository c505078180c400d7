/*
 * Callback interface with one no-argument hook, onLoadMore.
 */
package com.ralvato.hlkzww.common.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
