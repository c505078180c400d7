/*
 * Draws two vertical columns of light bitmaps, one at the left edge and one at the right, spaced
 * evenly over the view's measured height. The lights are animated by shifting which of three
 * bitmaps each slot shows. A handler-driven runnable advances a shared tick counter every 500 ms
 * and requests a redraw; startRock begins that loop and stopRock cancels it. setHeight lets a
 * parent resize the view so the columns span other content, and onDraw re-reads the measured size
 * on every frame.
 */
package com.ralvato.hlkzww.common.widget.marquee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.utils.DeviceUtils;

public class MarqueeBackgroundView extends View {

    /**
     * Tick counter advanced by the runnable; onDraw adds it to each slot index so every slot steps
     * to the next bitmap on each tick.
     */
    private int change;

    private Paint mPaint;

    /**
     * Intrinsic height of the first drawable, used as both the width and the height of every drawn
     * light.
     */
    private int mLightHeight;

    /**
     * Refreshed from the measured size at the start of each onDraw; if either dimension is zero
     * nothing is drawn.
     */
    private int mMeasureHeight;

    private int mMeasureWidth;

    private BitmapDrawable mDrawableOne;
    private BitmapDrawable mDrawableTwo;
    private BitmapDrawable mDrawableThree;

    public MarqueeBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeBackgroundView(Context context) {
        this(context, null);
    }

    private Handler mHandler = new Handler();
    /**
     * Reposts itself before invalidating, so once started it keeps ticking every 500 ms until
     * stopRock removes it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            change++;
            mHandler.postDelayed(this, 500);
            postInvalidate();
        }
    };

    public MarqueeBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Drawable drawableOne = getContext().getResources().getDrawable(R.drawable.iv_red_light);
        Drawable drawableTwo = getContext().getResources().getDrawable(R.drawable.iv_yellow_light);
        Drawable drawableThree = getContext().getResources().getDrawable(R.drawable.iv_blue_light);

        // The casts require all three resources to be bitmap drawables; any other drawable type
        // throws ClassCastException here.
        mDrawableOne = (BitmapDrawable) drawableOne;
        mDrawableTwo = (BitmapDrawable) drawableTwo;
        mDrawableThree = (BitmapDrawable) drawableThree;

        mLightHeight = mDrawableOne.getIntrinsicHeight();
    }

    public void startRock() {
        try {
            if (mHandler != null && mRunnable != null) {
                // The first tick fires 500 ms after this call.
                mHandler.postDelayed(mRunnable, 500);
            }
        } catch (Exception e) {

        }
    }

    public void stopRock() {
        try {
            if (mHandler != null && mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setHeight(int measuredHeight) {
        // The cast requires the parent to be a RelativeLayout; setting the height here lets the
        // view stretch to match content measured elsewhere.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.height = measuredHeight;
        setLayoutParams(layoutParams);
        postInvalidate();
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initDraw();
        if (mMeasureWidth != 0 && mMeasureHeight != 0) {
            int interval = DeviceUtils.dip2px(getContext(), 6);

            // Counts the gaps: one light is reserved, then each further light needs its own height
            // plus at least 6 dp. Example: height 600 px, light 30 px, interval 18 px gives (600 -
            // 30) / 48 = 11 gaps, so 12 lights.
            int num = (mMeasureHeight - mLightHeight) / (mLightHeight + interval);

            int real_interval;
            if (num == 0) {
                real_interval = 0;
            } else {
                // Spreads the leftover space over the gaps: (600 - 12 * 30) / 11 = 21 px, so
                // lights start at 0, 51, … 561 and the last ends at 591. When num is 0, a single
                // light is drawn at the top.
                real_interval = (mMeasureHeight - (num + 1) * mLightHeight) / num;
            }

            for (int i = 0; i < num + 1; i++) {
                int j = change + i;
                Bitmap bitmap;
                // Slot i shows bitmap (change + i) mod 3, so neighbouring slots differ and the
                // whole column shifts one step per tick.
                if (j % 3 == 0) {
                    bitmap = mDrawableOne.getBitmap();
                } else if (j % 3 == 1) {
                    bitmap = mDrawableTwo.getBitmap();
                } else {
                    bitmap = mDrawableThree.getBitmap();
                }

                // The source rect takes an mLightHeight-sized square from the bitmap's top-left
                // corner.
                Rect sRect = new Rect();
                sRect.top = 0;
                sRect.bottom = mLightHeight;
                sRect.left = 0;
                sRect.right = mLightHeight;

                Rect dLeftRect = new Rect();
                dLeftRect.top = (mLightHeight + real_interval) * i;
                dLeftRect.bottom = (mLightHeight + real_interval) * i + mLightHeight;
                dLeftRect.left = 0;
                dLeftRect.right = mLightHeight;

                Rect dRightRect = new Rect();
                dRightRect.top = (mLightHeight + real_interval) * i;
                dRightRect.bottom = (mLightHeight + real_interval) * i + mLightHeight;
                // The right column is flush with the right edge; both columns share the same
                // vertical positions and bitmap.
                dRightRect.left = mMeasureWidth - mLightHeight;
                dRightRect.right = mMeasureWidth;
                canvas.drawBitmap(bitmap, sRect, dLeftRect, mPaint);
                canvas.drawBitmap(bitmap, sRect, dRightRect, mPaint);
            }
        }


    }

    private void initDraw() {
        mMeasureWidth = getMeasuredWidth();
        mMeasureHeight = getMeasuredHeight();
    }
}
