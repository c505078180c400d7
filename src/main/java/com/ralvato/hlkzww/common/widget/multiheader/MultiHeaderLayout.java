/*
 * Shows up to four overlapping circular avatars for room users, plus a "more" icon when there are
 * more, and broadcasts the user count over EventBus. Each user is a pair: the first value is the
 * key used for matching, and the second is the image source passed to ViewHelper.display. Every
 * add, remove or bulk update edits mRoomUserList and then rebuilds all child views from scratch
 * through updateViews.
 */
package com.ralvato.hlkzww.common.widget.multiheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.utils.DeviceUtils;
import com.ralvato.hlkzww.common.utils.LogUtil;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlkzww.modular.grabdoll.event.NoticeMessageEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiHeaderLayout extends RelativeLayout {
    private static int MAX_COUNT = 4;
    /**
     * Copy-on-write, so removeSingleView can remove entries while iterating, because each loop
     * walks a snapshot. Index 0 holds the newest single addition and is drawn leftmost.
     */
    private CopyOnWriteArrayList<Pair<String, String>> mRoomUserList = new CopyOnWriteArrayList<>();
    private static int ELLIPSIS_DEFAULT_MARGIN_LEFT = 5;
    private int singleMarginLeft;
    private int imageSize;

    public MultiHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Avatars overlap: each is 35dp wide but sits only 22dp to the right of the previous one.
        singleMarginLeft = DeviceUtils.dip2px(context, 22);
        imageSize = DeviceUtils.dip2px(context, 35);
    }

    public void addSingleView(Pair<String, String> roomUser) {
        try {
            boolean isContainer = false;
            // Matching uses only the first value, so a pair whose key is already present is
            // ignored even if its second value differs.
            for (Pair<String, String> pair : mRoomUserList) {
                if (TextUtils.equals(roomUser.first, pair.first)) {
                    isContainer = true;
                    break;
                }
            }
            if (!isContainer) {
                // Inserting at the front puts the newest user at index 0, which is the leftmost
                // and topmost avatar.
                mRoomUserList.add(0, roomUser);
                updateViews(getContext());
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public synchronized void removeSingleView(Pair<String, String> roomUser) {
        try {
            // An empty list skips both the rebuild and the count event.
            if (mRoomUserList.size() > 0) {
                for (Pair<String, String> pair : mRoomUserList) {
                    if (TextUtils.equals(roomUser.first, pair.first)) {
                        // Every entry with the key is removed, not just the first one.
                        mRoomUserList.remove(pair);
                    }
                }
                updateViews(getContext());
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void updateMultiView(List<Pair<String, String>> roomUserList) {
        if (roomUserList != null && roomUserList.size() > 0) {
            // Appended without the duplicate check that addSingleView uses. A null or empty list
            // leaves the entries unchanged but still rebuilds the views and posts the count.
            mRoomUserList.addAll(roomUserList);
        }
        updateViews(getContext());
    }

    private synchronized void updateViews(Context context) {
        // Always clears first, so views are never updated in place.
        removeAllViews();
        if (mRoomUserList != null && mRoomUserList.size() > 0) {
            int size = mRoomUserList.size();
            if (size <= MAX_COUNT) {
                addImageViews(size, mRoomUserList);
            } else {
                addImageViews(MAX_COUNT, mRoomUserList);
                ImageView ellipsisIv = new ImageView(context);
                ellipsisIv.setImageResource(R.drawable.iv_more);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Places the icon 5dp past the right edge of the fourth avatar: 3*22 + 35 + 5 =
                // 106dp.
                params.leftMargin = (MAX_COUNT - 1) * singleMarginLeft + imageSize + DeviceUtils.dip2px(context, ELLIPSIS_DEFAULT_MARGIN_LEFT);
                ellipsisIv.setLayoutParams(params);
                addView(ellipsisIv);
            }
        }
        // Posts the full list size, not the number of avatars shown, so six users post "6". An
        // empty list posts "---".
        EventBus.getDefault().post(new NoticeMessageEvent(NoticeMessageEvent.EventType.ROOM_USER_COUNT, mRoomUserList.size() == 0 ? "---" : (mRoomUserList.size() + "")));
    }

    private void addImageViews(int size, List<Pair<String, String>> roomUserList) {
        Context context = getContext();
        // Adds views from the last index down to index 0. Later-added children draw over earlier
        // ones, so index 0, with margin 0, ends up on top at the left.
        for (int i = size; i >= 1; i--) {
            CircleImageView imageView = new CircleImageView(context);
            LayoutParams params = new LayoutParams(imageSize, imageSize);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // i is at least 1 here, so this is always i - 1. For example, i = 3 gives index 2 and
            // a margin of 44dp.
            int tempIndex = i > 0 ? (i - 1) : 0;
            int leftMargin = (tempIndex) * singleMarginLeft;
            params.leftMargin = leftMargin;
            imageView.setLayoutParams(params);
            ViewHelper.display(roomUserList.get(i - 1).second, imageView, R.drawable.default_image);
            addView(imageView);
        }
    }
}
