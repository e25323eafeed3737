/*
 * SwipeRefreshLayout with a single pink indicator colour and a refresh-state setter deferred
 * through the view's message queue.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.lanvodor.app.R;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    public MySwipeRefreshLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The same colour is passed four times, so the spinner does not cycle through colours.
        setColorSchemeResources(
                R.color.pink_bg_color,
                R.color.pink_bg_color,
                R.color.pink_bg_color,
                R.color.pink_bg_color);
    }

    // 延后到消息队列中再设置刷新状态
    @Override
    public void setRefreshing(final boolean refreshing) {
        // The state is applied by a queued Runnable, so reading the refreshing state right after
        // this call can still return the old value.
        post(new Runnable() {
            @Override
            public void run() {
                MySwipeRefreshLayout.super.setRefreshing(refreshing);
            }
        });
    }
}
