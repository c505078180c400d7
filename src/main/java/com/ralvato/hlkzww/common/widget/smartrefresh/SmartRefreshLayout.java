/*
 * onInterceptTouchEvent captures a pull only when the first child cannot scroll further in that
 * direction. From then on onTouchEvent moves that child by half the finger distance. On release,
 * release compares the offset with a 60dp trigger. Past the trigger it calls the refresh or
 * load-more listener and leaves the content pulled out with mRefreshing set; otherwise it puts the
 * content back at 0. finishRefresh or finishLoadmore clears the state and moves the content back.
 */
package com.ralvato.hlkzww.common.widget.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvato.hlkzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlkzww.common.widget.smartrefresh.listener.OnLoadmoreListener;
import com.ralvato.hlkzww.common.widget.smartrefresh.listener.OnRefreshListener;

/**
 * Wraps one content view. Pulling down while the content is at its top, past the trigger distance,
 * starts a refresh; pulling up at its bottom starts a load-more when that is enabled. The content
 * follows the finger and springs back on release or when the owner calls finish.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /**
     * The content moves half as far as the finger: a 200px drag gives an offset of 100.
     */
    private static final float DRAG_RATE = 0.5f;

    /**
     * The minimum travel that separates a pull from a tap.
     */
    private final int mTouchSlop;
    /**
     * 60dp in pixels, for example 180px at density 3.
     */
    private final int mTriggerDistance;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore = true;
    private boolean mEnableFooterTranslationContent = true;
    /**
     * Set from the moment a listener is called until a finish call. While it is set, new pulls are
     * not intercepted.
     */
    private boolean mRefreshing;
    private float mDownY;
    /**
     * The current translation of the content: positive when pulled down, negative when pulled up.
     */
    private float mOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    public void setEnableFooterTranslationContent(boolean enable) {
        mEnableFooterTranslationContent = enable;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        moveContent(0);
        return this;
    }

    /**
     * Load-more ends the same way as refresh.
     */
    public RefreshLayout finishLoadmore() {
        return finishRefresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When a child handles ACTION_DOWN, this layout's onTouchEvent never receives it, so the
        // start point is kept here.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing) {
            float dy = ev.getY() - mDownY;
            // A downward move past the slop while the content is at its top. canScroll with -1
            // asks whether the content can still scroll up.
            if (dy > mTouchSlop && !canScroll(getContent(), -1)) {
                // Returning true takes over the gesture. Later moves go to onTouchEvent and are
                // still measured from mDownY.
                return true;
            }
            // An upward move past the slop while the content is at its bottom, allowed only when
            // load-more is on.
            if (dy < -mTouchSlop && mEnableLoadmore && !canScroll(getContent(), 1)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the original down point, not from the previous move.
                float offset = (ev.getY() - mDownY) * DRAG_RATE;
                // Without load-more, an upward drag is held at 0.
                if (offset < 0 && !mEnableLoadmore) {
                    offset = 0;
                }
                moveContent(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void release() {
        // At density 2 the trigger is 120px, so the finger must travel 240px. A pull past the
        // trigger with no listener simply puts the content back.
        if (mOffset >= mTriggerDistance && mRefreshListener != null) {
            mRefreshing = true;
            mRefreshListener.onRefresh(this);
        } else if (mOffset <= -mTriggerDistance && mEnableLoadmore && mLoadmoreListener != null) {
            mRefreshing = true;
            mLoadmoreListener.onLoadmore(this);
        } else {
            moveContent(0);
        }
    }

    private void moveContent(float offset) {
        mOffset = offset;
        View content = getContent();
        // With footer translation off, a negative offset is recorded but the content stays where
        // it is.
        if (content != null && (offset >= 0 || mEnableFooterTranslationContent)) {
            content.setTranslationY(offset);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Whether the view, or the first scrollable view inside it, can still scroll that way.
     */
    private static boolean canScroll(View view, int direction) {
        if (view == null) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        // Searches the children depth-first, so a scrolling list nested inside wrappers still
        // counts. Any child in the tree that can scroll makes the answer true, whether or not it
        // is visible.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
