/*
 * Draws a rectangular ring of light bitmaps around the view's border and hosts one content view
 * inside it. addContentView places the child with margins of one light on each side plus extra
 * bottom padding, so the child sits inside the ring. onDraw computes how many lights fit across
 * and down, walks the ring clockwise, and colours two opposite groups of three lights differently
 * from the rest. A tick counter, advanced every 100 ms by a handler runnable between startRock and
 * stopRock, moves those groups around the ring.
 */
package com.ralvato.hlkzww.common.widget.marquee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.utils.DeviceUtils;

public class MarqueeLightView extends FrameLayout {

    private Paint mPaint;
    private Bitmap mRedBitmap;
    private Bitmap mBlueBitmap;
    private Bitmap mYellowBitmap;
    private Bitmap mFenBitmap;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private int change;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    /**
     * Space in pixels (8 dp) left below the bottom row of lights; the same amount is added to the
     * child's bottom margin.
     */
    private int paddingBottom;

    public MarqueeLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initPaint();
    }

    public MarqueeLightView(Context context) {
        this(context, null);
    }

    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            change++;
            // Reposts every 100 ms, although startRock delays the first tick by 500 ms.
            mHandler.postDelayed(this, 100);
            postInvalidate();
        }
    };

    public MarqueeLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    private void initView(Context context) {
        // Setting a background clears the ViewGroup's will-not-draw flag, which is what lets this
        // FrameLayout's onDraw run at all.
        setBackgroundResource(R.drawable.bg_radius_12dp_b84270_shadow);
        BitmapDrawable drawable_red = (BitmapDrawable) context.getResources().getDrawable(R.drawable.iv_red_light);
        BitmapDrawable drawable_blue = (BitmapDrawable) context.getResources().getDrawable(R.drawable.iv_blue_light);
        BitmapDrawable drawable_yellow = (BitmapDrawable) context.getResources().getDrawable(R.drawable.iv_yellow_light);
        BitmapDrawable drawable_fen = (BitmapDrawable) context.getResources().getDrawable(R.drawable.iv_pink_light);
        mRedBitmap = drawable_red.getBitmap();
        mBlueBitmap = drawable_blue.getBitmap();
        mYellowBitmap = drawable_yellow.getBitmap();
        mFenBitmap = drawable_fen.getBitmap();
        // The pink bitmap's size is used for every light, so all four bitmaps are expected to
        // share one size.
        mBitmapWidth = mFenBitmap.getWidth();
        mBitmapHeight = mFenBitmap.getHeight();

        paddingBottom = DeviceUtils.dip2px(context, 8);
    }

    public void addContentView(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins keep the child clear of the ring on every side; the bottom margin also
        // includes paddingBottom.
        layoutParams.setMargins(mBitmapWidth, mBitmapHeight, mBitmapWidth, mBitmapHeight + paddingBottom);
        view.setLayoutParams(layoutParams);
        addView(view);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        initDraw();

        if (mMeasuredHeight != 0 && mMeasuredWidth != 0) {
            int interval = 30;
            // Lights across: each needs its width plus 30 px, except the last. Example: width 1000
            // and bitmap 40 give 1030 / 70 = 14 lights, with gaps of (1000 - 560) / 13 = 33 px.
            int lineNum = (mMeasuredWidth + interval) / (mBitmapWidth + interval);

            //得到重新计算之后的每个item之间的宽度
            int realIntervalWidth;
            if (lineNum != 1) {
                realIntervalWidth = (mMeasuredWidth - mBitmapWidth * lineNum) / (lineNum - 1);
            } else {
                realIntervalWidth = 0;
            }

            // Lights down one side, corners included, within the height minus the bottom padding.
            // Example: height 524, padding 24 and bitmap 40 give 530 / 70 = 7 rows, with gaps of
            // (500 - 280) / 6 = 36 px.
            int rowNum = (mMeasuredHeight - paddingBottom + interval) / (mBitmapHeight + interval);
            int realIntervalHeight;
            if (rowNum != 1) {
                realIntervalHeight = (mMeasuredHeight - paddingBottom - mBitmapHeight * rowNum) / (rowNum - 1);
            } else {
                realIntervalHeight = 0;
            }

            int totalNum;
            if (rowNum == 0) {
                totalNum = rowNum * 2 + lineNum * 2;
            } else if (rowNum == 1) {
                totalNum = rowNum * 2 + lineNum * 2 - 2;
            } else {
                // Corners belong to both a row and a column, so four are subtracted: 7 * 2 + 14 *
                // 2 - 4 = 38 lights.
                totalNum = rowNum * 2 + lineNum * 2 - 4;
            }
            int lineCount = lineNum, rowCount = 1;
            for (int i = 0; i < totalNum; i++) {
                Bitmap bitmap;
                int realChange = change % totalNum;
                // Index realChange and the index half the ring away are blue, the next pair red,
                // the next yellow, and all others pink. With 38 lights and change 5: blue at 5 and
                // 24, red at 6 and 25, yellow at 7 and 26.
                if (i == realChange % totalNum || i == (realChange + totalNum / 2) % totalNum) {
                    bitmap = mBlueBitmap;
                } else if (i == (realChange + 1) % totalNum || i == (realChange + 1 + totalNum / 2) % totalNum) {
                    bitmap = mRedBitmap;
                } else if (i == (realChange + 2) % totalNum || i == (realChange + 2 + totalNum / 2) % totalNum) {
                    bitmap = mYellowBitmap;
                } else {
                    bitmap = mFenBitmap;
                }


                // Top row, left to right: lineCount falls from lineNum, so the x index runs from 0
                // to lineNum - 1 and lineCount ends at 0.
                if (i < lineNum) {
                    canvas.drawBitmap(bitmap, (mBitmapWidth + realIntervalWidth) * (lineNum - lineCount), 0, mPaint);
                    lineCount--;
                } else if (i >= lineNum && i < lineNum + rowNum - 2) {
                    canvas.drawBitmap(bitmap, mMeasuredWidth - mBitmapWidth, (mBitmapHeight + realIntervalHeight) * rowCount, mPaint);
                    rowCount++;
                } else if (i >= lineNum + rowNum - 2 && i <= lineNum * 2 + rowNum - 3) {
                    // Bottom row, right to left, sitting paddingBottom above the bottom edge:
                    // lineCount rises from 0, so the x index runs from lineNum - 1 down to 0.
                    canvas.drawBitmap(bitmap, (mBitmapWidth + realIntervalWidth) * (lineNum - lineCount - 1), mMeasuredHeight - paddingBottom - mBitmapHeight, mPaint);
                    lineCount++;
                } else {
                    // Left column, bottom to top, skipping corners: rowCount starts at rowNum - 1,
                    // so the y index runs from rowNum - 2 down to 1, closing the clockwise loop.
                    canvas.drawBitmap(bitmap, 0, (mBitmapHeight + realIntervalHeight) * (rowCount - 1), mPaint);
                    rowCount--;
                }
            }
        }


    }

    private void initDraw() {
        mMeasuredHeight = getMeasuredHeight();
        mMeasuredWidth = getMeasuredWidth();
    }

    public void startRock() {
        try {
            if (mHandler != null && mRunnable != null) {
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
}
