/*
 * Hosts a ViewPager that fills the frame. Between start and stop it advances one page every
 * INTERVAL milliseconds, wrapping from the last page to the first.
 */
package com.ralvato.hlkzww.common.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A pager of banner pages that moves to the next page every few seconds while started.
 */
public class Banner extends FrameLayout {

    private static final long INTERVAL = 4000;

    private final ViewPager mPager;
    private AutoFlingPagerAdapter<?> mAdapter;
    private final Runnable mFling = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to move to. The runnable still reposts
            // itself, so it begins advancing once more pages arrive.
            if (mAdapter != null && mAdapter.getCount() > 1) {
                // For example, with 3 pages the current page 2 becomes (2+1)%3 = 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mAdapter.getCount());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(AutoFlingPagerAdapter<?> adapter) {
        mAdapter = adapter;
        mPager.setAdapter(adapter);
    }

    public void start() {
        // Removing any pending run first keeps repeated start calls from stacking several timers.
        stop();
        postDelayed(mFling, INTERVAL);
    }

    public void stop() {
        removeCallbacks(mFling);
    }
}
