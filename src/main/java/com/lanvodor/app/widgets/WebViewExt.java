/*
 * Adds a downward-swipe close gesture to WebView: a touch that ends more than CLOSE_DISTANCE
 * pixels below where it went down, with no scroll of the content in between, calls the
 * OnCloseListener. ACTION_DOWN resets the scrolled flag and records the start, onScrollChanged
 * sets the flag during the gesture, and ACTION_UP or ACTION_CANCEL checks both.
 */
package com.lanvodor.app.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 扩展的WebView。增加关闭功能
 */
public class WebViewExt extends WebView {

    private static final float CLOSE_DISTANCE = 100;

    private OnCloseListener closeListener = null;

    private float downY = 0;
    private boolean scrolled = false;

    public WebViewExt(Context context) {
        super(context);
    }

    public WebViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebViewExt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                scrolled = false;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For example, down at y 200 and up at 350 gives 150, over 100, so onClose runs if
                // the page did not scroll; every event still reaches the WebView below.
                if (ev.getY() - downY > CLOSE_DISTANCE && !scrolled && closeListener != null) {
                    closeListener.onClose(this);
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrolled = true;
    }
}
