/*
 * Auto-rotating banner: a ViewGroup that hosts one LoopViewPager sized to fill it and feeds that
 * pager pages from a BannerAdapter through an internal bridge. A WeakHandler message chain ticks
 * every SCROLL_DELAY ms while the loop runs. Each tick adds to elapsedTime, and once it reaches
 * the interval the pager moves one page forward. Touches and pager offsets reset the counter, so
 * the banner only advances after a full quiet interval. start and stop only flip the shared
 * stopped flag and post a first message; the chain ends on the next tick after stop.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.R;
import com.lanvodor.app.utils.ViewRecycler;
import com.lanvodor.app.utils.WeakHandler;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Banner
 */
public class Banner extends ViewGroup implements WeakHandler.WeakHandlerCallback<Banner> {
    /**
     * Tick period of the handler chain in ms, and also the step added to elapsedTime on each tick.
     */
    private static final int SCROLL_DELAY = 500;
    /**
     * Scroll duration factor used for programmatic page changes; a touch switches the pager to 1.0
     * until the next automatic advance restores this.
     */
    private static final double SCROLL_FACTOR = 4.0;

    /**
     * Milliseconds counted since the last advance or touch release, grown in SCROLL_DELAY steps by
     * autoScroll.
     */
    private int elapsedTime = 0;
    private boolean touching = false;
    /**
     * Adapters receive the Banner in createView and destroyView and can reach this single-type
     * pool through getViewRecycle.
     */
    private ViewRecycler<Integer> viewRecycle = new ViewRecycler<>(1);    // 负责管理废弃的View
    private LoopViewPager.PageProvider pageProvider = new PagerAdapterBridge();

    /**
     * Milliseconds between automatic advances; setTimeInterval keeps it at 2000 or more.
     */
    private int interval = 5000;
    private WeakHandler<Banner> handler;
    private LoopViewPager viewPager = null;    // 内联的LoopViewPager
    private BannerAdapter adapter = null;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    /**
     * Starts true so the first start call posts the first message; the loop runs only while this
     * is false.
     */
    private boolean stopped = true;

    public Banner(Context context) {
        super(context);
        init(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ViewRecycler<Integer> getViewRecycle() {
        return viewRecycle;
    }

    /**
     * 1. 初始化布局
     */
    private void init(Context context, AttributeSet attrs) {
        boolean smoothScroll = false;

        // 读取属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        if (array != null) {
            paddingLeft = array.getDimensionPixelOffset(R.styleable.Banner_clipLeft, paddingLeft);
            paddingRight = array.getDimensionPixelOffset(R.styleable.Banner_clipRight, paddingRight);
            // Any nonzero clip padding, for example a clipLeft of 20 px, turns this on and later
            // raises the offscreen page limit to 3.
            smoothScroll = (paddingLeft == 0 && paddingRight == 0) ? false : true;

            array.recycle();
        } else {
            // With no attribute array the pager still gets the larger offscreen limit.
            smoothScroll = true;
        }

        // 添加LoopViewPager
        viewPager = new LoopViewPager(context, true);
        viewPager.setScrollDurationFactor(SCROLL_FACTOR);
        viewPager.setPageDataProvider(pageProvider);
        addView(viewPager);

        // 有缩放效果时加大缓存数
        if (smoothScroll) {
            viewPager.setOffscreenPageLimit(3);
        }
    }

    /**
     * 重写事件分发方法，实现自定义焦点，即手指触屏后停止自动轮播功能。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN marks the banner as touched and drops the scroll factor to 1.0 for the
        // user's drag. UP and CANCEL restart the count, so a full interval must pass after release
        // before the next automatic advance.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                viewPager.setScrollDurationFactor(1.0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                elapsedTime = 0;
                touching = false;
                break;
            default:
                break;
        }
        // The event is always passed on, so the pager still receives the whole gesture.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only sets the flag; the next pending tick sees it and does not repost, which ends the
        // chain once the view leaves the window.
        stop();
    }

    /**
     * 2. 布局内联的LoopViewPager充满父布局
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;

        // The pager is measured at exactly the banner's size before layout, so it always fills the
        // banner.
        int widthMeasure = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasure = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        viewPager.measure(widthMeasure, heightMeasure);
        viewPager.layout(0, 0, width, height);

        viewPager.setPadding(paddingLeft, 0, paddingRight, 0);
        // Without clipping, the pager can draw into its side padding, so parts of neighbouring
        // pages show next to the current one.
        viewPager.setClipToPadding(false);
    }

    /**
     * 3. 开始自动轮播
     */
    private void startLoop(boolean immediate) {
        int delay = SCROLL_DELAY;

        // An immediate start from the stopped state posts after 1 ms and sets elapsedTime past the
        // interval. For example, with interval 5000, elapsedTime becomes 5001, the first tick adds
        // 500 to reach 5501, and the pager advances at once.
        if (stopped && immediate) {
            delay = 1;
            viewPager.clearOffset();
            elapsedTime = (interval + 1);
        }

        // Created on first start and reused afterwards; it calls back into onMessage.
        if (handler == null) {
            handler = new WeakHandler<>(this, this);
        }

        // 防止重复启动轮播
        if (stopped) {
            // The loop only begins when stopped. stop() merely clears the flag, and a pending
            // message then ends the chain when it arrives; one still pending is removed here, or
            // it would go on as a second chain.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delay);
            stopped = false;
        }
    }

    @Override
    public void onMessage(Message msg, Banner weak) {
        // Each tick runs one autoScroll step and schedules the next one; once stopped is set,
        // nothing is reposted and the chain ends.
        if (!stopped) {
            autoScroll();
            handler.sendEmptyMessageDelayed(0, SCROLL_DELAY);
        }
    }

    public void start(boolean immediate) {
        startLoop(immediate);
    }

    /**
     * Starts without the jump: the first tick comes after SCROLL_DELAY and elapsedTime keeps its
     * current value.
     */
    public void startDelayed() {
        startLoop(false);
    }

    /**
     * isRunning turns false at once, but one message may still arrive. It does nothing and does
     * not repost.
     */
    public void stop() {
        stopped = true;
    }

    public boolean isRunning() {
        return !stopped;
    }

    /**
     * 绑定PageIndicator
     */
    public void setIndicator(CirclePageIndicator indicator) {
        indicator.setViewPager(viewPager);
    }

    /**
     * 设置轮播图片的时间间隔—最小2秒
     */
    public void setTimeInterval(int interval) {
        // Values under 2000 ms are raised, e.g. 1500 becomes 2000.
        if (interval < 2000) {
            this.interval = 2000;
        } else {
            this.interval = interval;
        }
    }

    private void autoScroll() {
        // With fewer than two pages nothing happens and the counter is left as it is.
        if (adapter != null && adapter.getCount() >= 2) {
            if (!touching && !(viewPager.hasOffset())) {
                // At the default interval of 5000, the tenth undisturbed tick (10 × 500) reaches
                // the interval and advances one page.
                elapsedTime += SCROLL_DELAY;
                if (elapsedTime >= interval) {
                    elapsedTime = 0;
                    // Restores the slow factor, which a touch may have set to 1.0.
                    viewPager.setScrollDurationFactor(SCROLL_FACTOR);
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            } else {
                // While touched or while the pager reports an offset, the count restarts from
                // zero.
                elapsedTime = 0;
            }
        }
    }

    /**
     * Manual advance, honoured only when the automatic loop is not running and there are at least
     * two pages.
     */
    public void scrollToNext() {
        if (adapter != null && adapter.getCount() >= 2) {
            if (!isRunning()) {
                viewPager.setScrollDurationFactor(SCROLL_FACTOR);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    /**
     * 绑定PagerAdapter
     */
    public void setProvider(BannerAdapter pagerAdapter) {
        adapter = pagerAdapter;
        // The bridge reads the adapter field on every call, so resetting the pager with the same
        // bridge makes it pick up the new adapter.
        viewPager.resetWithProvider(pageProvider);    // 重置LoopViewPager
    }

    /**
     * PagerAdapter与LoopViewPager的适配层，当然也可直接适配LoopViewPager。
     */
    private class PagerAdapterBridge implements LoopViewPager.PageProvider {
        @Override
        public int getPageCount() {
            return (adapter == null) ? 0 : adapter.getCount();
        }

        @Override
        public View getPageView(int index) {
            return adapter.createView(Banner.this, viewPager, index);
        }

        @Override
        public void recyclePageView(int index, View view) {
            adapter.destroyView(Banner.this, index, view);
        }
    }

    /**
     * 与轮播无关的抽象接口
     */
    public interface BannerAdapter {
        int getCount();

        View createView(Banner banner, LoopViewPager pager, int index);

        void destroyView(Banner banner, int index, View view);
    }
}
