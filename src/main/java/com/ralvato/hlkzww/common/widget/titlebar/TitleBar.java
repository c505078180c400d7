/*
 * Builds a reusable title bar from one inflated layout: a title, an optional image and text action
 * on each side, and a separator line. Construction first reads styled attributes into fields, then
 * inflates the layout, looks up the child views and pushes the field values into them through the
 * same public setters that callers use later. Attributes fall back to TitleBarDefaultStyle, and
 * anything set in neither place keeps its Java default of 0, null or false. Tapping the left image
 * finishes the hosting Activity. Getters expose the child views for anything the setters do not
 * cover.
 */
package com.ralvato.hlkzww.common.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.utils.DeviceUtils;

/**
 * 公共标题栏
 */

public class TitleBar extends RelativeLayout implements View.OnClickListener {
    //子view
    private View mSeparatorLineLy;  //分割线
    private TextView mTitleTV;  //标题

    private ImageView mLeftActionIV;  //左边图片
    private TextView mLeftActionTV; //左边文字

    private ImageView mRightActionIV;   //右边图片
    private TextView mRightActionTV;  //右边文字
    //从attrs获取的属性信息
    private boolean isSeparatorLine;    //是否显示分割线
    /**
     * Height of the separator in pixels; it is applied only when isSeparatorLine is true.
     */
    private int separatorSize;  //分割线大小
    private int separatorColor; //分割线颜色

    private String title;   //标题
    private int titleColor; //标题颜色
    /**
     * Stored in pixels and turned into sp in initView, because setTitleSize(int) takes sp.
     */
    private int titleSize;  //字号

    private String leftText;    //左边字
    private int leftSize;   //左边字号
    private Drawable leftImg;   //左边图标
    /**
     * Stays false unless an attribute or the default style sets it, and false makes the left image
     * INVISIBLE.
     */
    private boolean isLeftActionIvShow;
    private int leftColor;  //左边颜色
    private int leftTextPaddingLeft;
    private int leftTextPaddingRight;

    private String rightText;   //右边文字
    private int rightColor; //右边颜色
    private int rightSize;  //右边文字大小
    private Drawable rightImg;
    private int rightTextPaddingLeft;
    private int rightTextPaddingRight;

    /**
     * Passed as the style argument of setTypeface, using the Typeface style constants, e.g. 0
     * normal, 1 bold.
     */
    private int titleTextStyle; // 标题文字样式
    private int leftTextStyle;  // 左边文字样式
    private int rightTextStyle; // 右边文字样式

    //分割线
    public void setSeparatorLineColor(@ColorInt int color) {
        mSeparatorLineLy.setBackgroundColor(color);
    }

    public void setSeparatorLineColorRes(@ColorRes int color) {
        mSeparatorLineLy.setBackgroundResource(color);
    }

    /**
     * A size of zero or less is ignored, so this setter cannot collapse the line; the layout's own
     * height is kept.
     */
    public void setSeparatorLineSize(int separatorSize) {
        if (separatorSize > 0) {
            ViewGroup.LayoutParams layoutParams = mSeparatorLineLy.getLayoutParams();
            layoutParams.height = separatorSize;
            mSeparatorLineLy.setLayoutParams(layoutParams);
        }
    }

    public void setSeparatorLineSizeRes(@DimenRes int separatorRes) {
        int separatorSize = getResources().getDimensionPixelSize(separatorRes);
        if (separatorSize > 0) {
            ViewGroup.LayoutParams layoutParams = mSeparatorLineLy.getLayoutParams();
            layoutParams.height = separatorSize;
            mSeparatorLineLy.setLayoutParams(layoutParams);
        }
    }

    //标题
    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    /**
     * toString drops any styling spans in the string resource.
     */
    public void setTitle(@StringRes int titleString) {
        String string = getResources().getText(titleString).toString();
        setTitle(string);
    }

    public void setTitleColor(@ColorInt int color) {
        mTitleTV.setTextColor(color);
    }

    public void setTitleColorRes(@ColorRes int color) {
        mTitleTV.setTextColor(getResources().getColor(color));
    }

    public void setTitleSize(int unit, int dimension) {
        mTitleTV.setTextSize(unit, dimension);
    }

    /**
     * TextView.setTextSize(float) treats the value as sp; use the two-argument form for other
     * units.
     */
    public void setTitleSize(int dimension) {
        mTitleTV.setTextSize(dimension);
    }

    //左侧- 图片
    public void setLeftActionDrawable(Drawable imageDrawable) {
        if (imageDrawable != null) {
            mLeftActionIV.setImageDrawable(imageDrawable);
            mLeftActionIV.setVisibility(View.VISIBLE);
        } else {
            mLeftActionIV.setVisibility(View.GONE);
        }
    }

    public void setLeftActionDrawable(@DrawableRes int imageDrawableRes) {
        setLeftActionDrawable(getResources().getDrawable(imageDrawableRes));
    }

    //左侧- 文字
    public void setLeftActionText(String leftString) {
        if (!TextUtils.isEmpty(leftString)) {
            mLeftActionTV.setText(leftString);
            mLeftActionTV.setVisibility(View.VISIBLE);
        } else {
            mLeftActionTV.setVisibility(View.GONE);
        }
    }

    public void setLeftActionText(@StringRes int leftStringRes) {
        String string = getResources().getText(leftStringRes).toString();
        setLeftActionText(string);
    }

    public void setLeftActionTextColor(@ColorInt int color) {
        mLeftActionTV.setTextColor(color);
    }

    public void setLeftActionTextColorRes(@ColorRes int colorRes) {
        mLeftActionTV.setTextColor(getResources().getColor(colorRes));
    }

    public void setLeftActionTextSize(int unit, int dimension) {
        mLeftActionTV.setTextSize(unit, dimension);
    }

    public void setLeftActionTextSize(int dimension) {
        mLeftActionTV.setTextSize(dimension);
    }

    /**
     * Only horizontal padding is set; top and bottom are forced to 0.
     */
    public void setLeftTextPadding(int leftPadding, int rightPadding) {
        mLeftActionTV.setPadding(leftPadding, 0, rightPadding, 0);
    }

    //右侧 -图片
    public void setRightActionDrawable(Drawable imageDrawable) {
        if (imageDrawable != null) {
            mRightActionIV.setImageDrawable(imageDrawable);
            mRightActionIV.setVisibility(View.VISIBLE);
        } else {
            mRightActionIV.setVisibility(View.GONE);
        }
    }

    public void setRightActionDrawable(@DrawableRes int imageDrawableRes) {
        setRightActionDrawable(getResources().getDrawable(imageDrawableRes));
    }

    //右侧- 文字
    public void setRightActionText(String rightString) {
        if (!TextUtils.isEmpty(rightString)) {
            mRightActionTV.setText(rightString);
            mRightActionTV.setVisibility(View.VISIBLE);
        } else {
            mRightActionTV.setVisibility(View.GONE);
        }
    }

    public void setRightActionText(@StringRes int rightStringRes) {
        String string = getResources().getText(rightStringRes).toString();
        setRightActionText(string);
    }

    public void setRightActionTextColor(@ColorInt int color) {
        mRightActionTV.setTextColor(color);
    }

    public void setRightActionTextColorRes(@ColorRes int colorRes) {
        mRightActionTV.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightActionTextSize(int unit, int dimension) {
        mRightActionTV.setTextSize(unit, dimension);
    }

    public void setRightActionTextSize(int dimension) {
        mRightActionTV.setTextSize(dimension);
    }

    public void setRightTextPadding(int leftPadding, int rightPadding) {
        mRightActionTV.setPadding(leftPadding, 0, rightPadding, 0);
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);

    }

    private void initView(AttributeSet attrs) {
        // Attributes are read before inflation because the lines below copy the filled fields into
        // child views that exist only after inflating.
        getObtainStyleAttributes(attrs, R.style.TitleBarDefaultStyle);
        //引用视图资源
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar_layout, this);
        mSeparatorLineLy = (View) findViewById(R.id.separator_line_ly);
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mLeftActionIV = (ImageView) findViewById(R.id.iv_left_action_img);
        mLeftActionTV = (TextView) findViewById(R.id.tv_left_action_text);
        mRightActionIV = (ImageView) findViewById(R.id.iv_right_action_img);
        mRightActionTV = (TextView) findViewById(R.id.tv_right_action_text);
        // Only the left image gets a click listener; the right image and both texts respond only
        // if a caller attaches listeners through the getters.
        mLeftActionIV.setOnClickListener(this);

        // Reuses each view's current typeface and applies only the style, so the font family from
        // the layout is kept.
        mTitleTV.setTypeface(mTitleTV.getTypeface(), titleTextStyle);
        mLeftActionTV.setTypeface(mLeftActionTV.getTypeface(), leftTextStyle);
        mRightActionTV.setTypeface(mRightActionTV.getTypeface(), rightTextStyle);
//  填充视图
        setTitle(title);
        setTitleColor(titleColor);
        // The pixel size is converted back to sp to match setTitleSize(int), which re-scales it to
        // pixels.
        setTitleSize(DeviceUtils.px2sp(getContext(), titleSize));

        setLeftActionDrawable(leftImg);
        setLeftActionText(leftText);
        setLeftActionTextColor(leftColor);
        setLeftActionTextSize(DeviceUtils.px2sp(getContext(), leftSize));
        setLeftTextPadding(leftTextPaddingLeft, leftTextPaddingRight);

        setRightActionDrawable(rightImg);
        setRightActionText(rightText);
        setRightActionTextColor(rightColor);
        setRightActionTextSize(DeviceUtils.px2sp(getContext(), rightSize));
        setRightTextPadding(rightTextPaddingLeft, rightTextPaddingRight);

        // When the line is disabled its layout height and colour are left as the layout defines
        // them; nothing hides the line here.
        if (isSeparatorLine) {
            setSeparatorLineSize(separatorSize);
            setSeparatorLineColor(separatorColor);
        }

        // Runs after setLeftActionDrawable, so a missing image that was set to GONE becomes
        // INVISIBLE and takes up space again.
        if (!isLeftActionIvShow) {
            mLeftActionIV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Goes through only the attributes that carry a value, comparing each index with positions in
     * the TitleBar styleable array. Values set in XML override those in defaultStyle, and the
     * constructor's defStyleAttr is not passed on. Attributes found in neither place leave their
     * fields untouched.
     */
    private void getObtainStyleAttributes(AttributeSet attrs, int defaultStyle) {
        TypedArray typeArray = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.TitleBar, 0, defaultStyle);
        int N = typeArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = typeArray.getIndex(i);
            if (attr == 18) {
                isSeparatorLine = typeArray.getBoolean(attr, true);
            } else if (attr == 19) {
                isLeftActionIvShow = typeArray.getBoolean(attr, true);
            } else if (attr == 20) {
                separatorColor = typeArray.getColor(attr, Color.BLACK);// 默认黑色
            } else if (attr == 21) {
                separatorSize = typeArray.getDimensionPixelSize(attr, 0); // 默认0dp
            } else if (attr == 0) {
                title = typeArray.getString(attr);
            } else if (attr == 1) {
                titleColor = typeArray.getColor(attr, Color.BLACK); // 默认黑色
            } else if (attr == 2) {
                titleSize = typeArray.getDimensionPixelSize(attr, 0); // 默认0dp
            } else if (attr == 3) {
                titleTextStyle = typeArray.getInt(attr, 0); // 默认正常
            } else if (attr == 4) {
                leftImg = typeArray.getDrawable(attr);  // 默认null
            } else if (attr == 5) {
                leftText = typeArray.getString(attr);   // 默认null
            } else if (attr == 6) {
                leftColor = typeArray.getColor(attr, Color.BLACK);      // 默认黑色
            } else if (attr == 7) {
                leftSize = typeArray.getDimensionPixelOffset(attr, 0);    // 默认0dp
            } else if (attr == 8) {
                leftTextStyle = typeArray.getInt(attr, 0);      // 默认正常
            } else if (attr == 11) {
                rightImg = typeArray.getDrawable(attr);      // 默认null
            } else if (attr == 12) {
                rightText = typeArray.getString(attr);      // 默认null
            } else if (attr == 13) {
                rightColor = typeArray.getColor(attr, Color.BLACK);     // 默认黑色
            } else if (attr == 14) {
                rightSize = typeArray.getDimensionPixelSize(attr, 0);     // 默认0dp
            } else if (attr == 15) {
                rightTextStyle = typeArray.getInt(attr, 0);       // 默认正常
            } else if (attr == 9) {
                leftTextPaddingLeft = typeArray.getDimensionPixelOffset(attr, 0);       // 默认0
            } else if (attr == 10) {
                leftTextPaddingRight = typeArray.getDimensionPixelOffset(attr, 0);       // 默认0
            } else if (attr == 16) {
                rightTextPaddingLeft = typeArray.getDimensionPixelOffset(attr, 0);       // 默认0
            } else if (attr == 17) {
                rightTextPaddingRight = typeArray.getDimensionPixelOffset(attr, 0);       // 默认0
            }
        }
        typeArray.recycle();    // 调用一次obtainStyledAttributes，必须回收一次。
    }

    @Override
    public void onClick(View v) {
        // The left image finishes its Activity only when the context is an Activity itself; other
        // contexts do nothing.
        switch (v.getId()) {
            case R.id.iv_left_action_img:
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            default:
                break;
        }
    }

    /**
     * Exposes the child views so callers can change what the setters do not cover, such as click
     * handling on the right action.
     */
    public TextView getTitleTextView() {
        return mTitleTV;
    }

    public TextView getLeftTextView() {
        return mLeftActionTV;
    }

    public TextView getRightTextView() {
        return mRightActionTV;
    }

    public ImageView getLeftImageView() {
        return mLeftActionIV;
    }

    public ImageView getRightImageView() {
        return mRightActionIV;
    }
}
