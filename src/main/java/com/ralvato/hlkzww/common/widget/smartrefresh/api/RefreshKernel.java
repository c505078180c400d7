package com.ralvato.hlkzww.common.widget.smartrefresh.api;

/**
 * The layout's side handed to its header and footer when they are set up.
 */
public interface RefreshKernel {
}
