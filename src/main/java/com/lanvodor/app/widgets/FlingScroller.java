/*
 * Turns vertical drags, flings and programmatic scrolls into signed pixel deltas for a
 * ScrollListener. handleTouch forwards drag movement directly. Flings and startScroll drive a
 * Scroller that a Handler polls by re-posting its message until the animation ends. A MSG_FLING
 * phase ends with onFlingEnd and then a MSG_SETTLE phase, and in this class onScrollEnd comes only
 * from the end of a settle phase. lastScrollY holds the Scroller's previous Y, so each poll
 * reports only the change since the one before.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 快速滑动滚动控件
 * 
 */
public class FlingScroller {

    private static final int DEFAULT_DURATION = 400;

    private Context context;
    private Scroller scroller;
    private ScrollListener listener;

    private final int MSG_FLING = 0;
    public static final int MSG_SETTLE = 1;

    private boolean scrolling;
    private int lastScrollY;

    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Deltas are previous minus current Y, which flips the Scroller's sign. Because
            // onFling negates the velocity, a downward fling moves currY from 0 to -30, giving
            // delta 30: the same sign ACTION_MOVE reports for a downward drag.
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;

            if (delta != 0) {
                listener.onScrollBy(delta);
            }

            // Positions are ints, so a difference under 1 means the final Y is reached, and the
            // phase ends on this poll.
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                scroller.getFinalY();
                scroller.forceFinished(true);
            }

            // Re-posts with no delay, so polling runs on the handler's looper until the Scroller
            // finishes.
            if (!scroller.isFinished()) {
                scrollHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == MSG_FLING) {
                finishFling();
            } else {
                endScrolling();
            }
        }
    };

    private float lastTouchY;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            // Drag movement is reported by handleTouch's ACTION_MOVE, so the detector here only
            // detects flings.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            lastScrollY = 0;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0,
                    -Integer.MAX_VALUE, Integer.MAX_VALUE);
            postMessage(MSG_FLING);
            return true;
        }
    };

    /**
     * 创建快速滚动控件
     * 
     * @param ctx
     *            上下文
     * @param listener
     *            滑动监听
     */
    public FlingScroller(Context ctx, ScrollListener listener) {
        gestureDetector = new GestureDetector(ctx, flingListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(ctx);

        this.listener = listener;
        this.context = ctx;
    }

    /**
     * 设置滚动动画
     * 
     * @param interpolator
     *            变化动画
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * 滚动指定距离
     * 
     * @param distance
     *            距离
     * @param time
     *            滚动时间
     */
    public void startScroll(int distance, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // A time of 0 uses DEFAULT_DURATION. Since deltas are previous minus current, a distance
        // of 100 reaches the listener as deltas summing to -100.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time
                : DEFAULT_DURATION);
        postMessage(MSG_FLING);
        beginScrolling();
    }

    /**
     * 立即终止滚动
     */
    public void stopScroll() {
        scroller.forceFinished(true);
    }

    /**
     * 处理触摸事件
     * 
     * @param event
     *            触摸事件
     * @return 是否处理成功
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            // A new touch halts any animation and drops queued polls, so content stops under the
            // finger.
            scroller.forceFinished(true);
            cancelMessages();

            break;
        case MotionEvent.ACTION_MOVE:
            // The cast drops fractions and lastTouchY moves only when a whole pixel is reported,
            // so moves of 0.4 px report 0, 0, then 1.
            int distanceY = (int) (event.getY() - lastTouchY);
            if (distanceY != 0) {
                beginScrolling();
                listener.onScrollBy(distanceY);
                lastTouchY = event.getY();
            }
            break;
        }

        // A fling consumes ACTION_UP and reaches finishFling later from the handler; any other
        // release starts the settle phase here.
        if (!gestureDetector.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                finishFling();
            }
        }

        return true;
    }

    private void postMessage(int msg) {
        cancelMessages();
        scrollHandler.sendEmptyMessage(msg);
    }

    private void cancelMessages() {
        scrollHandler.removeMessages(MSG_FLING);
        scrollHandler.removeMessages(MSG_SETTLE);
    }

    /**
     * If onFlingEnd starts a scroll, the MSG_SETTLE posted next replaces its MSG_FLING, so that
     * scroll ends with onScrollEnd rather than another onFlingEnd.
     */
    private void finishFling() {
        listener.onFlingEnd();
        postMessage(MSG_SETTLE);
    }

    private void beginScrolling() {
        if (!scrolling) {
            scrolling = true;
            listener.onScrollStart();
        }
    }

    void endScrolling() {
        if (scrolling) {
            listener.onScrollEnd();
            scrolling = false;
        }
    }

    /**
     * 滑动监听
     * 
     */
    public interface ScrollListener {
        public void onScrollStart();

        public void onScrollBy(int distance);

        public void onFlingEnd();

        public void onScrollEnd();
    }
}
