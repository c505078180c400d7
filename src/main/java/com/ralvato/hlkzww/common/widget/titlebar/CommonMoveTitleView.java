/*
 * Pairs a TitleBar with a large title shown below it. As a bound scroll view scrolls down, the
 * title slides up and toward the centre while it shrinks. A hidden second TextView with the same
 * text and padding supplies the title's untransformed measured size. Each scroll event re-reads
 * the measured sizes, clamps the offset to a threshold and turns it into progress from 0 to 1,
 * which drives translation and scale linearly. No motion happens until bindScollView is called.
 */
package com.ralvato.hlkzww.common.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.utils.DeviceUtils;
import com.ralvato.hlkzww.common.widget.scrollview.ListeningScrollView;

/**
 * 往下滑 标题栏文字移动缩小  用在有Scollview的界面
 */

public class CommonMoveTitleView extends LinearLayout{

    private TitleBar mTitleBar;
    private TextView mTitleTv;
    private TextView mTitleInviableTv;
    private int mTitleBarHeight;
    private int mTitleTvHeight;
    private int mTitleBarWidth;
    private int mTitleTvWidth;
    private float mTitlePaddingLeft;
    /**
     * Extra distance, in dp, added to half the combined bar and title height; the sum is both the
     * scroll threshold and the full upward travel.
     */
    private static final int DIFF = 20;
    /**
     * The start and end sizes, in dp, are used only as a ratio for the scale factor; they never
     * set the text size itself.
     */
    private static final int START_TEXTSIZE = 26;
    private static final int END_TEXTSIZE = 18;


    public CommonMoveTitleView(Context context) {
        this(context, null);
    }

    public CommonMoveTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonMoveTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout, so the returned view is this one and the ids are found among
        // its children.
        View view = View.inflate(context, R.layout.view_commmon_move_title, this);
        mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
        mTitleTv = (TextView) view.findViewById(R.id.tv_visiable_title);
        mTitleInviableTv = (TextView) view.findViewById(R.id.tv_invisiable_title);
        //获取标题和内边距属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonMoveTitleView);
        String title = typedArray.getString(0);
        // Side padding falls back to dimen_15dp and is applied to both TextViews, so the hidden
        // copy measures the same width as the visible title.
        mTitlePaddingLeft = typedArray.getDimension(1,
                getContext().getResources().getDimension(R.dimen.dimen_15dp));
        typedArray.recycle();
        mTitleTv.setText(title);
        mTitleTv.setPadding((int) mTitlePaddingLeft, 0, (int) mTitlePaddingLeft, 0);
        mTitleInviableTv.setText(title);
        mTitleInviableTv.setPadding((int) mTitlePaddingLeft, 0, (int) mTitlePaddingLeft, 0);
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * 绑定滑动事件的View
     */
    public void bindScollView(ListeningScrollView scrollView) {
        scrollView.setScrollViewListener(new ListeningScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int scollx, int scolly, int oldX, int oldy, int scrollRanage) {
                // Sizes are re-read on every event because they stay zero until layout has run;
                // until then the event is ignored.
                initMeasure();
                if(mTitleBarHeight == 0 || mTitleTvHeight == 0) {
                    return;
                }

                float changeY = 0;
                // Clamps the offset to the range 0 to threshold. With a 48 px bar, a 60 px title
                // and DIFF at 40 px, the threshold is 54 + 40 = 94, so a scroll of 200 counts as
                // 94.
                if (scolly < 0) {
                    changeY = 0;
                } else if (scolly > (mTitleBarHeight + mTitleTvHeight) / 2.0F + DeviceUtils.dip2px(getContext(), DIFF)) {
                    changeY = (mTitleBarHeight + mTitleTvHeight) / 2.0F + DeviceUtils.dip2px(getContext(), DIFF);
                } else {
                    changeY = scolly;
                }
                setChange(changeY);
            }
        });
    }


    /**
     * 执行指定的改变   此处判断是标准 滑动的最大距离临界点叫危险点
     */
    private void setChange(float changeY) {
        // Progress runs from 0 to 1; with the threshold of 94 above, a scroll of 47 gives 0.5.
        float scaleDanger = changeY / ((mTitleBarHeight + mTitleTvHeight) / 2.0F + DeviceUtils.dip2px(getContext(), DIFF));
        // At full progress the title shifts right by half the width difference, e.g. (1080 - 300)
        // / 2 = 390 px, which centres a left-aligned title in the bar.
        float translationX = scaleDanger * ((mTitleBarWidth - mTitleTvWidth) / 2.0F);//从左到中间
        float translationY = -scaleDanger * ((mTitleBarHeight + mTitleTvHeight) / 2.0F + DeviceUtils.dip2px(getContext(), DIFF));//向上移动
        mTitleTv.setTranslationX(translationX);
        mTitleTv.setTranslationY(translationY);
        //文字缩小
        int dpTitleBegin = DeviceUtils.dip2px(getContext(), START_TEXTSIZE);
        int dpTitleFinish = DeviceUtils.dip2px(getContext(), END_TEXTSIZE);
        // Scale runs linearly from 1 down to roughly 18/26 ≈ 0.69; dip2px rounds each size to
        // whole pixels, so the end ratio can differ slightly by density.
        mTitleTv.setScaleX((dpTitleBegin - (dpTitleBegin - dpTitleFinish) * scaleDanger) / dpTitleBegin);
        mTitleTv.setScaleY((dpTitleBegin - (dpTitleBegin - dpTitleFinish) * scaleDanger) / dpTitleBegin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Reads from the hidden TextView, because scaling and translation of the visible one would not
     * show in its measured size anyway, and the hidden copy keeps the plain size.
     */
    private void initMeasure() {
        mTitleBarHeight = mTitleBar.getMeasuredHeight();
        mTitleBarWidth = mTitleBar.getMeasuredWidth();
        mTitleTvHeight = mTitleInviableTv.getMeasuredHeight();
        mTitleTvWidth = mTitleInviableTv.getMeasuredWidth();
    }
}
