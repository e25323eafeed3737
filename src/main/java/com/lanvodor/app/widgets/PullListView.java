/*
 * Extends ListView with pull-to-refresh and load behaviour delegated to a PullToRefreshHelper that
 * each constructor creates and attaches. Every touch event goes to the helper first and then to
 * the list, and the helper is also returned as an AbsListView.OnScrollListener and as the source
 * of the refresh and load states. Layout attributes decide whether overscroll stays on, and
 * setAdapter strips scrolling chrome and dividers.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvodor.app.R;

/**
 * 拉高刷新的listview
 */
public class PullListView extends ListView {

    /**
     * Set in initView before any attribute handling, so the touch and listener methods always have
     * a helper.
     */
    private PullToRefreshHelper refreshHelper = null;

    public PullListView(Context context) {
        super(context);
        initView(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PullListView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        refreshHelper = new PullToRefreshHelper();
        refreshHelper.attachTo(this, context);

        // 处理自定义的属性
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PullListView);
            if (ta != null) {
                // Overscroll is turned off unless the edgeEffect attribute is set to true.
                boolean overscroll = ta.getBoolean(R.styleable.PullListView_edgeEffect, false);
                // Without attributes, the ListView default overscroll mode is kept.
                if (!overscroll) {
                    setOverScrollMode(OVER_SCROLL_NEVER);
                }
                ta.recycle();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        refreshHelper.handleTouch(ev);
        // The helper's result is ignored, so the list still receives every event and scrolls as a
        // ListView normally does.
        return super.onTouchEvent(ev);
    }

    public void setOnRefreshListener(PullToRefreshHelper.OnRefreshListener listener) {
        refreshHelper.setOnRefreshListener(listener);
    }

    public void setOnLoadListener(PullToRefreshHelper.OnLoadListener listener) {
        refreshHelper.setOnLoadListener(listener);
    }

    /**
     * 启动刷新流程
     */
    public void startRefresh() {
        refreshHelper.completeRefreshAndLoad(true);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 禁用快速滚动和滚动条，去掉分割线
        super.setFastScrollEnabled(false);
        super.setVerticalScrollBarEnabled(false);
        super.setAdapter(adapter);
        // Divider height and drawable are reset after the adapter is set, on every call, so
        // divider or scrollbar settings made earlier are overwritten.
        super.setDividerHeight(0);
        super.setDivider(null);
    }

    public AbsListView.OnScrollListener getOnScrollListener() {
        return refreshHelper;
    }

    public PullToRefreshHelper.RefreshState getRefreshState() {
        return refreshHelper.getHeaderState();
    }

    public PullToRefreshHelper.LoadState getLoadState() {
        return refreshHelper.getFooterState();
    }
}
