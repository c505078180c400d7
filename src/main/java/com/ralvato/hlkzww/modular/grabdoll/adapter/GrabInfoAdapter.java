/*
 * Lists GrabInfoEntity rows with an avatar, a nickname and a time text. A video icon is shown only
 * when the row has a video URL. Tapping the icon starts VideoPlayerActivity and passes the URL as
 * "video_url". The click goes through OnClickThrottleListener.onThrottleClick rather than a plain
 * OnClickListener.
 */
package com.ralvato.hlkzww.modular.grabdoll.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseListAdapter;
import com.ralvato.hlkzww.common.base.ListViewHolder;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.modular.grabdoll.bean.GrabInfoEntity;
import com.ralvato.hlkzww.modular.system.ui.VideoPlayerActivity;

public class GrabInfoAdapter extends BaseListAdapter<GrabInfoEntity> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_grab_doll_info;
    }

    @Override
    protected void bindView(ListViewHolder holder, int position, Context context) {
        // A null list or a null item returns before binding anything. A recycled row then keeps
        // whatever it showed before.
        if (mData == null || null == mData.get(position)) {
            return;
        }
        final GrabInfoEntity entity = mData.get(position);
        if (null == entity) {
            return;
        }
        ViewHelper.display(entity.portrait, (ImageView) holder.getItemView(R.id.civ_grab_info_head), R.drawable.default_image);
        ViewHelper.safelySetText((TextView) holder.getItemView(R.id.tv_grab_info_name), entity.nickname);
        ViewHelper.safelySetText((TextView) holder.getItemView(R.id.tv_grab_info_time), entity.space_time);
        // An empty or null video_url sets the icon to GONE. A GONE view gets no taps, so the
        // listener below only fires for rows that have a video.
        holder.getItemView(R.id.iv_grab_info_video).setVisibility(TextUtils.isEmpty(entity.video_url) ? View.GONE : View.VISIBLE);
        holder.getItemView(R.id.iv_grab_info_video).setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                Intent intent = new Intent(v.getContext(), VideoPlayerActivity.class);
                // The entity is captured as final, so each icon opens the URL of the row it was
                // bound with.
                intent.putExtra("video_url", entity.video_url);
                v.getContext().startActivity(intent);
            }
        });
    }
}
