/*
 * Stand-in for the danmaku library's view (not served): each danmu is a line of text that crosses
 * the view from right to left, on one of a few rows in turn; the oldest lines make way for new ones.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import master.flame.danmaku.controller.IDanmakuView;

public class DanmakuView extends FrameLayout implements IDanmakuView {

    private static final int ROWS = 3;
    private static final int MAX_LINES = ROWS * 2;
    private static final long CROSSING_MILLIS = 6000;

    private boolean mPrepared;
    private int mNextRow;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare() {
        mPrepared = true;
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void addDanmaku(CharSequence text, int color, Drawable icon) {
        if (!mPrepared) {
            return;
        }
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextColor(color);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        line.setSingleLine(true);
        if (icon != null) {
            icon.setBounds(0, 0, (int) line.getTextSize(), (int) line.getTextSize());
            line.setCompoundDrawables(icon, null, null, null);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (mNextRow * line.getTextSize() * 1.8f);
        mNextRow = (mNextRow + 1) % ROWS;
        if (getChildCount() >= MAX_LINES) {
            removeViewAt(0);
        }
        addView(line, params);
        line.setTranslationX(getWidth());
        line.animate().translationX(-getWidth()).setDuration(CROSSING_MILLIS);
    }

    @Override
    public void release() {
        mPrepared = false;
        removeAllViews();
    }
}
