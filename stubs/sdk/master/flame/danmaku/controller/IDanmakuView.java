/*
 * Stand-in for the danmaku library (not served): the view that shows danmu over the video.
 */
package master.flame.danmaku.controller;

import android.graphics.drawable.Drawable;

public interface IDanmakuView {

    void setVisibility(int visibility);

    /** Makes the view ready to show danmu, again after a release. */
    void prepare();

    boolean isPrepared();

    /** Shows one danmu: an optional icon before the text, in the given colour. */
    void addDanmaku(CharSequence text, int color, Drawable icon);

    /** Clears the danmu shown and stops taking new ones until prepared again. */
    void release();
}
