/*
 * Picks a ViewHelper by SDK level when one is created. The default helper posts with View.post,
 * scrolls horizontally through scrollTo while keeping the vertical offset, and always reports no
 * hardware acceleration. ViewHelper14 and ViewHelper16 serve the newer levels.
 */
package com.ralvato.hlkzww.common.hlistview.util;

import android.os.Build;
import android.view.View;

import com.ralvato.hlkzww.common.hlistview.util.v14.ViewHelper14;
import com.ralvato.hlkzww.common.hlistview.util.v16.ViewHelper16;

/**
 * View calls that differ by platform version, behind one helper per view.
 */
public class ViewHelperFactory {

    public static abstract class ViewHelper {
        protected View view;

        protected ViewHelper(View view) {
            this.view = view;
        }

        public abstract void postOnAnimation(Runnable action);

        public abstract void setScrollX(int value);

        public abstract boolean isHardwareAccelerated();
    }

    public static class ViewHelperDefault extends ViewHelper {

        public ViewHelperDefault(View view) {
            super(view);
        }

        @Override
        public void postOnAnimation(Runnable action) {
            view.post(action);
        }

        @Override
        public void setScrollX(int value) {
            // scrollTo sets both axes, so the current scrollY is passed back in to change only the
            // horizontal position.
            view.scrollTo(value, view.getScrollY());
        }

        @Override
        public boolean isHardwareAccelerated() {
            return false;
        }
    }

    public static ViewHelper create(View view) {
        // The levels are checked from highest to lowest. For example, API 15 gets ViewHelper14,
        // API 18 gets ViewHelper16 and API 10 gets the default helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new ViewHelper16(view);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new ViewHelper14(view);
        }
        return new ViewHelperDefault(view);
    }
}
