/*
 * Binds a list of image URL strings into horizontal tiles whose size is derived from the screen
 * width. Each tile's image is loaded through ViewHelper, with red_elevation passed as the fallback
 * drawable. The last tile also shows an extra right-side view.
 */
package com.ralvato.hlkzww.modular.grabdoll.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseListAdapter;
import com.ralvato.hlkzww.common.base.ListViewHolder;
import com.ralvato.hlkzww.common.utils.DeviceUtils;
import com.ralvato.hlkzww.common.utils.ViewHelper;

public class DollPictureAdapter extends BaseListAdapter<String> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_doll_picture;
    }

    @Override
    protected void bindView(ListViewHolder holder, int position, Context context) {
        RelativeLayout contentRelativeLy = (RelativeLayout) holder.getItemView(R.id.content_relative_ly);
        int width = DeviceUtils.getScreenWidth(context);
        // The screen width minus dip2px(context, 36) is split into 2.5 tile widths, so two full
        // tiles and half of a third are visible. For example, if the width is 1080 and dip2px
        // returns 108, the result is 972 / 2.5 = 388.8, which truncates to 388.
        int itemWidth = (int) ((width - DeviceUtils.dip2px(context, 36)) / 2.5f);
        // Keeps a 130:150 width-to-height ratio and then adds dip2px(context, 8) of height. With
        // itemWidth 388 this gives 388 * 150 / 130 = 447.69, which truncates to 447 before the
        // extra height is added.
        int itemHeight = (int) (itemWidth * 150f / 130) + DeviceUtils.dip2px(context, 8);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.leftMargin = DeviceUtils.dip2px(context, 12);
        contentRelativeLy.setLayoutParams(layoutParams);
        ImageView ivDollPicture = (ImageView) holder.getItemView(R.id.iv_doll_picture);
        ivDollPicture.setAdjustViewBounds(true);
        ivDollPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewHelper.display(mData.get(position), ivDollPicture,R.drawable.red_elevation);
        View rightGrabView = holder.getItemView(R.id.right_grab_view);
        if (mData.size() > 0) {
            // Visibility is set on every bind, so a recycled tile that was once last loses the
            // view when it moves to another position.
            rightGrabView.setVisibility(position == (mData.size() - 1) ? View.VISIBLE : View.GONE);
        }
    }
}
