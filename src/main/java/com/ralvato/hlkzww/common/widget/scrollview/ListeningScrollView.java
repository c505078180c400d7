/*
 * Scroll view that forwards every scroll change to a single listener along with the total scroll
 * range, so the listener can work out how far down the content is.
 */
package com.ralvato.hlkzww.common.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll together with its scroll range.
 */
public class ListeningScrollView extends ScrollView {

    /**
     * scrollRange is the vertical scroll range, read at the moment the event fires.
     */
    public interface ScrollListener {
        void onScrollChanged(int x, int y, int oldx, int oldy, int scrollRange);
    }

    private ScrollListener mScrollListener;

    public ListeningScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolls are handled by ScrollView alone.
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt, computeVerticalScrollRange());
        }
    }
}
