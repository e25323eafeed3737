/*
 * Items are built lazily: onMeasure and onDraw call updateItems, which keeps an unattached
 * vertical LinearLayout filled with the item views around currentItem, taking spare views from the
 * recycler. layoutItems measures that layout by hand and fixes itemHeight from its first child,
 * and onDraw translates the canvas so the current item lands between the two lines. Touches go to
 * the FlingScroller, which reports movement through scrollListener into doScroll; doScroll shifts
 * scrollingOffset, moves currentItem and tells the listener. setViewAdapter resets all of this
 * shared state.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvodor.app.data.ItemsRange;

/**
 * Vertical picker wheel (the province, city and district wheels of dialog_ok_cancel_area). The
 * current item sits between two lines in the middle; a drag or fling turns the wheel and it
 * settles on the nearest item. It stops at its first and last items. The item views come from a
 * ViewAdapter; views that scroll out are kept by a WheelRecycler and reused, and FlingScroller
 * drives the drag, fling and settle.
 */
public class WheelView extends View {

    /** Supplies the wheel's items. */
    public interface ViewAdapter {
        int getItemsCount();

        /** The view of item index; convertView is a recycled item view to reuse, or null. */
        View getItem(int index, View convertView, ViewGroup parent);
    }

    /** Told when the current item changes. */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    /**
     * Sets the measured height (five item heights) and the fallback item height (a fifth of the
     * wheel).
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int LINE_COLOR = 0xffcccccc;

    private ViewAdapter viewAdapter = null;
    private OnWheelChangedListener changedListener = null;
    private int currentItem = 0;
    /**
     * Stays 0 until an item is measured, then is fixed from the first child, so all items are
     * treated as equally tall; setViewAdapter sets it back to 0.
     */
    private int itemHeight = 0;
    /** How far the items are moved from their rest position, in px (down is positive). */
    private int scrollingOffset = 0;

    /** Holds the built item views, in order from the item firstItem on. Drawn, not attached. */
    private LinearLayout itemsLayout;
    /**
     * Adapter index of itemsLayout's child 0; child k shows item firstItem + k.
     */
    private int firstItem = 0;
    private WheelRecycler recycler;
    private FlingScroller scroller;
    private Paint linePaint;

    private final FlingScroller.ScrollListener scrollListener = new FlingScroller.ScrollListener() {
        @Override
        public void onScrollStart() {
        }

        @Override
        public void onScrollBy(int distance) {
            doScroll(distance);
        }

        @Override
        public void onFlingEnd() {
            // Settles on the nearest item.
            if (Math.abs(scrollingOffset) > 1) {
                // Runs only when the offset is more than 1 px from rest.
                scroller.startScroll(scrollingOffset, 0);
            }
        }

        @Override
        public void onScrollEnd() {
            // Drops any remainder so the current item sits exactly between the lines.
            scrollingOffset = 0;
            invalidate();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        recycler = new WheelRecycler(this);
        scroller = new FlingScroller(context, scrollListener);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public ViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /** Sets the items; the first one becomes current. The listener is not told. */
    public void setViewAdapter(ViewAdapter adapter) {
        viewAdapter = adapter;
        // Stopped first so a running fling cannot feed doScroll against the new items; clearing
        // the caches keeps the old adapter's views from being offered as convertView.
        scroller.stopScroll();
        currentItem = 0;
        scrollingOffset = 0;
        itemHeight = 0;
        itemsLayout.removeAllViews();
        firstItem = 0;
        recycler.clearCaches();
        requestLayout();
        invalidate();
    }

    /** This wheel stops at its ends; it does not turn round from the last item to the first. */
    public boolean isCyclic() {
        return false;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes the item current (clamped to the items there are) and tells the listener on a change. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Example: with 7 items, 9 becomes 6 and -2 becomes 0. The offset is dropped and the wheel
        // redrawn even when the item does not change.
        index = Math.max(0, Math.min(index, count - 1));
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            if (changedListener != null) {
                changedListener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void setChangedListener(OnWheelChangedListener listener) {
        changedListener = listener;
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * The items that are built: the visible ones and one more at each side, within the items
     * there are.
     */
    private ItemsRange getItemsRange() {
        // half is 3, so at most 7 items are built. Example: current 1 of 10 gives start 0, end 4
        // and 5 items; an empty adapter gives end -1 and a count of 0.
        int half = VISIBLE_ITEMS / 2 + 1;
        int start = Math.max(0, currentItem - half);
        int end = Math.min(getItemsCount() - 1, currentItem + half);
        return new ItemsRange(start, Math.max(0, end - start + 1));
    }

    /** Drops the item views that left the range and builds the ones that entered it. */
    private void updateItems() {
        ItemsRange range = getItemsRange();
        // The recycler takes the children outside the range and hands back the new first index; if
        // none remain, building restarts at the range start.
        if (itemsLayout.getChildCount() > 0) {
            firstItem = recycler.recycleInvalidViews(itemsLayout, firstItem, range);
        }
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getStart();
        }
        // Inserts at position 0 while counting down, so children stay in ascending order; for
        // example, children 3..6 with range 1..6 add 2 and then 1.
        for (int i = firstItem - 1; i >= range.getStart(); i--) {
            itemsLayout.addView(buildItem(i), 0);
            firstItem = i;
        }
        // Appends after the last child; for example, children 3..6 with range 3..8 add 7 and 8.
        for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getEnd(); i++) {
            itemsLayout.addView(buildItem(i));
        }
    }

    private View buildItem(int index) {
        View view = viewAdapter.getItem(index, recycler.getCachedView(), itemsLayout);
        // Set on every view, recycled ones too, so each spans the full width at its own height.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void layoutItems(int width) {
        // The layout is never attached, so it is measured by hand: exact content width, and
        // unbounded height so each item takes its natural height.
        int w = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, w, itemsLayout.getMeasuredHeight());
        if (itemHeight == 0 && itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
    }

    /** The height of one item; before any item is measured, a share of the wheel's height. */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        // Example: a 250 px wheel gives 50. The result is never 0, since doScroll works in item
        // heights.
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (getItemsCount() > 0) {
            // Items are built before measuring so that itemHeight and the wrap width come from
            // real views.
            updateItems();
        }
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        } else {
            width = widthSize;
        }
        layoutItems(width);

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Example: item height 40 and padding 0 give 200. With no item measured, only the
            // padding is left, and AT_MOST caps the result.
            height = (itemHeight > 0 ? itemHeight : 0) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
                Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int ih = getItemHeight();
        if (getItemsCount() > 0) {
            updateItems();
            layoutItems(getWidth());
            ih = getItemHeight();
            canvas.save();
            // Example: height 200, ih 40, firstItem 3, currentItem 5 and offset 10 give 80 - 80 +
            // 10 = 10. Item 5, the third child, then starts at 90, 10 px below the upper line at
            // 80.
            float top = (getHeight() - ih) / 2f + (firstItem - currentItem) * ih + scrollingOffset;
            canvas.translate(getPaddingLeft(), top);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        // The lines are drawn even without items, using the fallback height.
        float lineTop = (getHeight() - ih) / 2f;
        canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
        canvas.drawLine(0, lineTop + ih, getWidth(), lineTop + ih, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // Returns true so touches are consumed while the wheel is disabled or empty.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Keeps a scrolling parent from taking over the drag once the finger moves.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.handleTouch(event);
    }

    /**
     * Moves the items by distance px. Each half item passed makes the next item current; past the
     * first or last item the wheel moves at most half its height and then settles back.
     */
    private void doScroll(int distance) {
        // Example: ih 40, current 5, offset 0, distance 50: 50 > 20, so item 4 with offset 10. At
        // item 0 the loop stops, so a further 90 leaves offset 90, under the limit of 100 for a
        // 200 px wheel.
        scrollingOffset += distance;
        int ih = getItemHeight();
        int count = getItemsCount();
        int item = currentItem;
        while (scrollingOffset > ih / 2 && item > 0) {
            item--;
            scrollingOffset -= ih;
        }
        while (scrollingOffset < -ih / 2 && item < count - 1) {
            item++;
            scrollingOffset += ih;
        }
        int limit = getHeight() / 2;
        if (scrollingOffset > limit) {
            scrollingOffset = limit;
            scroller.stopScroll();
        } else if (scrollingOffset < -limit) {
            scrollingOffset = -limit;
            scroller.stopScroll();
        }
        // The listener hears the net change once per call; for example, a single distance that
        // passes two items gives one onChanged(5, 3).
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            if (changedListener != null) {
                changedListener.onChanged(this, old, item);
            }
        }
        invalidate();
    }
}
