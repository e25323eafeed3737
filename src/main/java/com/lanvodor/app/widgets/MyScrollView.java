/*
 * Makes a ScrollView act as a nested-scrolling parent so that it and one scrollable child share a
 * single drag. While a child runs a nested scroll, this view stops intercepting touches and takes
 * part of each scroll step in onNestedPreScroll. Positive dy moves this view first until its
 * content reaches the end of its range. Negative dy goes to the child until onNestedScroll reports
 * that the child has run out, and only then moves this view. The flag atTop carries that hand-over
 * state between onNestedScroll, onNestedPreScroll and onNestedPreFling.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.lanvodor.app.R;

/**
 * 可以嵌套其他可滚动控件的ScrollView
 */
public class MyScrollView extends ScrollView implements NestedScrollingParent {

    /**
     * True means negative-dy steps are left to the nested child. onNestedScroll clears it when the
     * child cannot take negative dy. Positive dy at the end of this view's range sets it again,
     * and so does any non-negative pre-fling.
     */
    private boolean atTop = true;
    /**
     * While true, onInterceptTouchEvent never steals the gesture. Each ACTION_DOWN resets it and
     * onStartNestedScroll sets it, so the attribute value only lasts until the first touch.
     */
    private boolean nestedScrolling = false;

    /**
     * Records the accepted axes so getNestedScrollAxes can report them.
     */
    private NestedScrollingParentHelper nestedHelper;

    public MyScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        nestedHelper = new NestedScrollingParentHelper(this);

        super.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyScrollView);
            if (ta != null) {
                nestedScrolling = ta.getBoolean(R.styleable.MyScrollView_nestedScrollingParent, false);
                ta.recycle();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent e) {
        // Resetting on each new gesture lets this view intercept again until a child starts a
        // nested scroll.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            nestedScrolling = false;
        }

        if (!nestedScrolling && super.onInterceptTouchEvent(e)) return true;
        return false;
    }

    // 禁止ScrollView进行自动滚动
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 means focus changes and rectangle requests from children never scroll this
        // view.
        return 0;
    }

    //////////////////////////////////////////////////////
    // 以下是 实现嵌套滚动的代码
    //////////////////////////////////////////////////////

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every nested scroll, whatever the axes, and marks the gesture so touches are not
        // intercepted.
        nestedScrolling = true;
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The child moved nothing and still had negative dy left, so the child is at its limit and
        // this view takes later negative steps.
        if (dyConsumed == 0 && dyUnconsumed < 0) {
            atTop = false;
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int sY = getScrollY();

        if (dy < 0) {
            // 向上滚动
            if (sY == 0 || atTop) {
                // atTop为true说明滚动没有在嵌套区域内进行，而是在ScrollView中进行了，这时就不处理
            } else {
                // Clamps at scrollY 0. For example, sY 30 and dy -50 consume -30.
                if (sY + dy >= 0) {
                    consumed[1] = dy;
                } else {
                    consumed[1] = -sY;
                }

                scrollBy(0, consumed[1]);
            }

        } else {
            // 向下滚动
            View child = getChildAt(0);
            // For example, a child 1500 tall in a view 1000 tall gives maxScrollY 500. With sY 450
            // and dy 80, restY is 50, so 50 is consumed and the child gets the remaining 30.
            int maxScrollY = child != null ? child.getMeasuredHeight() - getMeasuredHeight() : 0;
            int restY = maxScrollY - sY;
            if (restY > 0) {
                if (restY >= dy) {
                    consumed[1] = dy;
                } else {
                    consumed[1] = restY;
                }

                scrollBy(0, consumed[1]);

            } else {
                // This view is at the end of its range, so hand negative dy back to the child
                // first from now on.
                atTop = true;
            }
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Reports every post-fling as handled by this parent.
        return true;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // A negative fling is taken here only after the child has run out (atTop false). A
        // non-negative fling resets atTop and is taken while this view still has range left.
        // Otherwise the child flings.
        if (velocityY < 0) {
            if (!atTop) {
                fling((int) velocityY);
                return true;
            }

        } else {
            atTop = true;

            View child = getChildAt(0);
            int maxScrollY = child != null ? child.getMeasuredHeight() - getMeasuredHeight() : 0;
            int restY = maxScrollY - getScrollY();

            if (restY > 0) {
                fling((int) velocityY);
                return true;
            }
        }

        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedHelper.getNestedScrollAxes();
    }
}
