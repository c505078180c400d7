/*
 * Callbacks for the screen switching to portrait or to landscape.
 */
package com.ralvato.hlkzww.common.VideoPlayer;

/**
 * 屏幕旋转监听
 */

public interface OnScreenOrientationListener {
    void orientation_portrait();

    void orientation_landscape();
}
