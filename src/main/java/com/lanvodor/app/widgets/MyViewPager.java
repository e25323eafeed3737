/*
 * Adds no behaviour to ViewPager; the (Context, AttributeSet) constructor is the one that layout
 * inflation calls.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home tab's pager of category pages (first_page's viewPager).
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
