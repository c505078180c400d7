package com.ralvato.hlkzww.common.mydanmu;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Feeds danmu to the danmaku view: each is its icon and text, coloured by type ("1" a catch,
 * "2" a miss, anything else plain). A danmu that comes before the view is prepared is dropped.
 */
public class DanmuControl {

    private final Context mContext;
    private IDanmakuView mDanmakuView;

    public DanmuControl(Context context) {
        mContext = context;
    }

    /**
     * Prepares the view, also one that an earlier control released.
     */
    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
        danmakuView.prepare();
    }

    public void addDanmu(Danmu danmu) {
        if (mDanmakuView == null || !mDanmakuView.isPrepared()) {
            return;
        }
        int color = "1".equals(danmu.type) ? Color.parseColor("#FFC31A")
                : "2".equals(danmu.type) ? Color.parseColor("#8F9BA4") : Color.WHITE;
        mDanmakuView.addDanmaku(danmu.content, color,
                danmu.avatarUrl == 0 ? null : ContextCompat.getDrawable(mContext, danmu.avatarUrl));
    }

    public void destroy() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
    }
}
