/*
 * setTabData adds every fragment to one container, hidden, then builds one TextView per entry in a
 * weighted row and selects tab 0. setCurrentTab shows the chosen fragment and hides the rest,
 * recolours the titles and requests a layout. onLayout then centres the fixed-width indicator
 * under the current tab. Taps go through onTabClick, which turns a tap on the current tab into a
 * reselect and otherwise switches tabs before notifying the listener.
 */
package com.ralvato.hlkzww.common.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlkzww.common.widget.tablayout.listener.CustomTabEntity;
import com.ralvato.hlkzww.common.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equal-width tabs with an indicator under the current one; each tab shows its fragment.
 * All fragments are added at once and the others hidden. setCurrentTab switches without
 * callbacks; a tap reports the tab left and the tab chosen, or a reselect.
 */
public class CommonTabLayout extends FrameLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#445767");
    private static final int UNSELECTED_COLOR = Color.parseColor("#8F9BA4");

    private final LinearLayout mTabs;
    private final View mIndicator;
    /**
     * The indicator width in dp, converted to pixels on every layout pass.
     */
    private float mIndicatorWidthDp = 20;
    /**
     * Used as an index into both the mTabs children and mFragments.
     */
    private int mCurrentTab;
    private FragmentManager mFragmentManager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new View(context);
        mIndicator.setBackgroundColor(Color.parseColor("#FFC31A"));
        // Starts with zero width. onLayout sets its horizontal bounds on each pass, while the
        // frame keeps it 3dp tall at the bottom.
        addView(mIndicator, new LayoutParams(0, dp(3), Gravity.BOTTOM));
    }

    public void setIndicatorWidth(float indicatorWidthDp) {
        mIndicatorWidthDp = indicatorWidthDp;
        requestLayout();
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentActivity activity, @IdRes int containerId,
                           ArrayList<Fragment> fragments) {
        mFragmentManager = activity.getSupportFragmentManager();
        // The list is kept as passed, not copied, so later switches act on whatever it holds at
        // that time.
        mFragments = fragments;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // All fragments are added and hidden in one transaction, so they are created once and
        // later switches only show or hide them.
        for (Fragment fragment : fragments) {
            transaction.add(containerId, fragment);
            transaction.hide(fragment);
        }
        // commitAllowingStateLoss lets this run even after the activity state has been saved, but
        // the change is lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
        mTabs.removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setText(tabEntities.get(i).getTabTitle());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Zero width with weight 1 shares the row equally among the tabs.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Selecting tab 0 this way does not call the listener.
        setCurrentTab(0);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int position) {
        mCurrentTab = position;
        // Before setTabData there are no fragments to switch, so only the title colours and the
        // indicator change.
        if (mFragmentManager != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (int i = 0; i < mFragments.size(); i++) {
                if (i == position) {
                    transaction.show(mFragments.get(i));
                } else {
                    transaction.hide(mFragments.get(i));
                }
            }
            transaction.commitAllowingStateLoss();
        }
        // Each child is cast to TextView, since setTabData adds only TextViews to the row.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        // The indicator only moves in onLayout, so a layout pass is requested.
        requestLayout();
    }

    private void onTabClick(int position) {
        // A tap on the current tab changes nothing and only reports a reselect.
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        // Saved before setCurrentTab overwrites mCurrentTab, so the listener hears the tab left
        // and then the new one, both after the switch has happened.
        int old = mCurrentTab;
        setCurrentTab(position);
        if (mListener != null) {
            mListener.onTabUnselected(old);
            mListener.onTabSelect(position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // getChildAt returns null for an index past the tabs, for example before setTabData; the
        // indicator then keeps its last bounds.
        View tab = mTabs.getChildAt(mCurrentTab);
        if (tab != null) {
            int width = dp(mIndicatorWidthDp);
            // Centred under the tab: a 120px tab at left 240 with a 60px indicator spans 270 to
            // 330. The top and bottom come from the frame's own layout of the indicator.
            mIndicator.layout(tab.getLeft() + (tab.getWidth() - width) / 2, mIndicator.getTop(),
                    tab.getLeft() + (tab.getWidth() + width) / 2, mIndicator.getBottom());
        }
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 20dp at density 2.625 is 52.5,
        // which gives 53.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
