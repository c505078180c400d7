/*
 * An image view that plays a sound on a tap and, while it is held after a long press, calls a
 * repeat listener over and over. A long press starts a thread that polls isPressed and, on every
 * fifth poll, messages a handler bound to the thread that built the view; the handler calls
 * repeatAction. Touch up or cancel stops the media player, which ends the long-press sound, and
 * the release clears the pressed state, which ends the polling loop.
 */
package com.ralvato.hlkzww.common.widget.longevent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.modular.grabdoll.utils.MediaPlayerController;

import java.lang.ref.WeakReference;

public class LongEventImageView extends ImageView {

    private LongClickRepeatListener repeatListener;
    // 设置长按事件的间隔时间，默认为500毫秒
    private long intervalTime;
    private MyHandler handler;
    private ShortClickListener mShortClickListener;
    public void setShortClickListener(ShortClickListener shortClickListener) {
        mShortClickListener = shortClickListener;
    }

    private void init() {
        handler = new MyHandler(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also fire
                // on release.
                new Thread(new LongClickThread()).start();
                // The sound started here is stopped by onTouchEvent on touch up or cancel.
                MediaPlayerController.getInstance().startLong(v.getContext(),R.raw.move_l);
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShortClickListener != null)
                    mShortClickListener.onClick(v);
                MediaPlayerController.getInstance().playActionMusic(v.getContext(),R.raw.movez,null);

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private static class MyHandler extends Handler {

        /**
         * The weak reference keeps queued messages from holding the view alive; once it is
         * cleared, messages are ignored.
         */
        private WeakReference<LongEventImageView> ref;

        MyHandler(LongEventImageView button) {
            this.ref = new WeakReference<>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LongEventImageView button = this.ref.get();
            if (button != null) {
                if (button.repeatListener != null) {
                    button.repeatListener.repeatAction(button);
                }
            }

        }
    }

    private class LongClickThread implements Runnable {
        private int num;

        @Override
        public void run() {
            // Reads the pressed state from this background thread and ends once the release clears
            // it.
            while (isPressed()) {
                num++;
                // Each poll sleeps intervalTime/5, and a message goes out on polls 5, 10 and so
                // on; with 500 that means 100 ms sleeps and repeats at about 400, 900 and 1400 ms.
                // Below 5 ms, the integer division makes the sleep zero.
                if (num % 5 == 0) {
                    handler.sendEmptyMessage(1);
                }
                SystemClock.sleep(intervalTime / 5);
            }
        }
    }


    public LongEventImageView(Context context) {
        super(context);
        init();
    }

    public LongEventImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LongEventImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                MediaPlayerController.getInstance().stop();
                break;
            case MotionEvent.ACTION_CANCEL:
                MediaPlayerController.getInstance().stop();
                break;
            default:
                break;
        }
        // Passing every event on to super keeps the pressed state and click and long-click
        // detection working.
        return super.onTouchEvent(event);
    }

    /**
     * 设置长按事件的重复动作和间隔时间
     *
     * @param repeatListener 长按重复动作的具体逻辑
     * @param intervalTime   动作间的间隔时间,单位为毫秒
     */
    public void setLongClickRepeatListener(LongClickRepeatListener repeatListener, long intervalTime) {
        this.repeatListener = repeatListener;
        this.intervalTime = intervalTime;
    }

    public void setLongClickRepeatListener(LongClickRepeatListener repeatListener) {
        // Uses 500 ms as the default interval.
        setLongClickRepeatListener(repeatListener, 500);
    }

    public interface LongClickRepeatListener {
        void repeatAction(View view);
    }

    public interface ShortClickListener { //短按点击事件
        void onClick(View view);
    }

}
