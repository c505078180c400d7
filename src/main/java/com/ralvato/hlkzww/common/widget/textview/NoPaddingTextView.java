/*
 * Draws one line of text with a single Paint and sizes the view to the text's tight glyph bounds,
 * not to the font's ascent and descent as a TextView would. Text, colour and size come from styled
 * attributes at construction, and the setters can change them later; each setter re-measures and
 * redraws. Both onMeasure and onDraw take their numbers from getTextBounds on the current text and
 * paint.
 */
package com.ralvato.hlkzww.common.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.utils.DeviceUtils;

/**
 * 自定义可以控制的自定义View
 *
 */

public class NoPaddingTextView extends View{
    private String mText;
    private float mTextSize;
    private int mTextColor;
    private Paint mPaint;

    public NoPaddingTextView(Context context) {
        this(context, null);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs, defStyleAttr);
    }

    /**
     * Reads styleable positions 0, 1 and 2 as text, colour and size, then builds the Paint that
     * measuring and drawing share.
     */
    private void initPaint(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.NoPaddingTextView, defStyleAttr, 0);
        mText = typedArray.getString(0);
        if (TextUtils.isEmpty(mText)) {
            // Null or empty text becomes "", so measuring and drawing always have a string to work
            // on.
            mText = "";
        }
        mTextColor = typedArray.getColor(1, Color.BLACK);
        // getDimension returns pixels, so the fallback of 12 is 12 px, not 12 sp.
        mTextSize = typedArray.getDimension(2, 12);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
    }

    /**
     * getTextBounds gives the ink box of the glyphs, so a string like "ace" measures shorter than
     * one like "Ag".
     */
    private Rect getWidthAndHeight(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int realWidth = 0;
        int realHeight = 0;
        // An exact width from the parent is used as given; in every other case the width is
        // padding plus glyph width plus 6 px, e.g. 40 px of glyphs with no padding gives 46.
        if (widthMode == MeasureSpec.EXACTLY) {
            realWidth = widthSize;
        } else {
            float textWidth = getWidthAndHeight(mPaint, mText).width();
            realWidth = (int) (getPaddingLeft() + textWidth + getPaddingRight());
            realWidth += 6;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            realHeight = heightSize;
        } else {
            float textHeight = getWidthAndHeight(mPaint, mText).height();
            realHeight = (int) (getPaddingTop() + textHeight + getPaddingBottom());
            realHeight += 6;
        }

        setMeasuredDimension(realWidth, realHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getWidthAndHeight(mPaint, mText);
        // Drawn at x = 0 with the baseline at the bounds height, so glyphs that sit on the
        // baseline start at the top edge and padding does not shift them.
        canvas.drawText(mText, 0, rect.height(), mPaint);
    }

    public void setText(String text) {
        this.mText = text;
        // Layout is requested as well as a redraw, because the measured size depends on the text.
        requestLayout();
        postInvalidate();
    }


    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mPaint.setColor(mTextColor);
        // Colour does not change the glyph bounds, but the same layout-and-redraw pair as in the
        // other setters is kept.
        requestLayout();
        postInvalidate();
    }

    public void setTextSize(int textSize) {
        // The argument is passed through DeviceUtils.sp2px before it is used as the paint's text
        // size, which is in pixels.
        this.mTextSize = DeviceUtils.sp2px(getContext(), textSize);
        mPaint.setTextSize(mTextSize);
        requestLayout();
        postInvalidate();
    }
}
