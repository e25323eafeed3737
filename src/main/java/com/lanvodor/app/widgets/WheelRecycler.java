/*
 * Keeps pools of item views removed from a WheelView's layout so that they can be reused.
 * recycleInvalidViews compares the layout's children with a range of valid item indexes and
 * removes those outside it. Views for positions inside the data, or any position on a cyclic
 * wheel, go to one list. Views beyond the ends of a non-cyclic wheel go to the other. Callers take
 * views back from the front of either list, and clearCaches empties both lists.
 */
package com.lanvodor.app.widgets;

import android.view.View;
import android.widget.LinearLayout;

import com.lanvodor.app.data.ItemsRange;
import com.lanvodor.app.utils.EmptyUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 循环回收对象
 * 
 */
public class WheelRecycler {

    // 循环对象
    private WheelView wheel;

    /**
     * 创建循环对象
     * 
     * @param wheelview
     *            循环对象
     */
    public WheelRecycler(WheelView wheelview) {
        wheel = wheelview;
    }

    /**
     * 回收无效视图
     * 
     * @param parent
     *            父视图
     * @param first
     *            第一个视图下标
     * @param validItems
     *            视图内容过滤器
     * @return 新的第一个视图下标
     */
    public int recycleInvalidViews(LinearLayout parent, int first,
            ItemsRange validItems) {
        // Child k shows item first + k. After a removal childIdx stays put, because the next child
        // shifts into that slot while idx moves on.
        int idx = first;
        int childIdx = 0;
        while (childIdx < parent.getChildCount()) {
            if (!validItems.contains(idx)) {
                // 回收一个视图
                recycleView(parent.getChildAt(childIdx), idx);
                parent.removeViewAt(childIdx);
                // Only front removals shift the first index: with first 5 and items 5 and 6
                // invalid, both go from child 0 and 7 is returned.
                if (childIdx == 0) {
                    // 第一个视图回收，则 first++
                    first++;
                }
            } else {
                childIdx++;
            }
            idx++;
        }
        return first;
    }

    /**
     * 获得并返回一个缓存的视图
     * 
     * @return 缓存视图
     */
    public View getCachedView() {
        return pollView(cachedViews);
    }

    /**
     * 获得并返回一个回收视图对象
     * 
     * @return 缓存视图
     */
    public View getRecycledView() {
        return pollView(recycledViews);
    }

    /**
     * 清理所有的缓存
     */
    public void clearCaches() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
        if (recycledViews != null) {
            recycledViews.clear();
        }
    }

    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();

        // Out-of-range indices count as recycled only on a non-cyclic wheel. A cyclic wheel wraps
        // them, so -1 with 10 items becomes 9.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            // view index out of bounds
            recycledViews = addToList(view, recycledViews);
        } else {
            while (index < 0) {
                index += count;
            }
            index %= count;

            cachedViews = addToList(view, cachedViews);
        }
    }

    private List<View> addToList(View view, List<View> list) {
        if (list == null) {
            list = new LinkedList<View>();
        }
        list.add(view);
        return list;
    }

    /**
     * Removes and returns the front view, so views are reused in the order they were recycled.
     */
    private View pollView(List<View> list) {
        View view = null;
        if (!EmptyUtils.isEmpty(list)) {
            view = list.get(0);
            list.remove(0);
        }
        return view;
    }

    // 缓存的视图对象
    private List<View> cachedViews;

    // 可回收的视图对象
    private List<View> recycledViews;
}
