/*
 * Text view that draws a ring behind its centred text: an optional outline at the outer edge, a
 * full track circle, and an arc for the progress. All three share one stroke paint, reconfigured
 * before each part. Each setter stores its value and asks for a redraw.
 */
package com.ralvato.hlkzww.common.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Text in the middle of a ring: an outline, the unfilled track and an arc of the progress
 * (0 to 100) drawn clockwise from 12 o'clock.
 */
public class CircleTextProgressbar extends AppCompatTextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress;
    private int mProgressColor;
    private int mNoFillProgressColor;
    private int mProgressLineWidth;
    private int mOutLineWidth;
    private int mOutLineColor;

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        // Clamped so the arc never passes a full turn: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    public void setNoFillProgressColor(int color) {
        mNoFillProgressColor = color;
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        mProgressLineWidth = width;
        invalidate();
    }

    public void setOutLineWidth(int width) {
        mOutLineWidth = width;
        invalidate();
    }

    public void setOutLineColor(int color) {
        mOutLineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits a square the size of the shorter side, anchored at the top-left corner.
        float size = Math.min(getWidth(), getHeight());
        // Strokes are centred on their path, so the track is inset by the outline plus half its
        // own width. An outline of 4 and a line of 10 give an inset of 9, so the track's outer
        // edge meets the outline's inner edge.
        float inset = mOutLineWidth + mProgressLineWidth / 2f;
        mBounds.set(inset, inset, size - inset, size - inset);
        if (mOutLineWidth > 0) {
            mPaint.setStrokeWidth(mOutLineWidth);
            mPaint.setColor(mOutLineColor);
            // The radius is pulled in by half the outline width so the whole stroke stays inside
            // the square.
            canvas.drawCircle(size / 2, size / 2, size / 2 - mOutLineWidth / 2f, mPaint);
        }
        mPaint.setStrokeWidth(mProgressLineWidth);
        mPaint.setColor(mNoFillProgressColor);
        canvas.drawArc(mBounds, 0, 360, false, mPaint);
        mPaint.setColor(mProgressColor);
        // Starts at -90 degrees (12 o'clock) and sweeps 3.6 degrees per percent; 25 gives 90
        // degrees, a quarter turn.
        canvas.drawArc(mBounds, -90, mProgress * 3.6f, false, mPaint);
        // The text is drawn last so it sits above the ring.
        super.onDraw(canvas);
    }
}
