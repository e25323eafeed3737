/*
 * Lays out its children at a fixed width-to-height ratio. The ratio and the mode are read once
 * from attributes in the constructors: in mode 0 proportion is height over width, in mode 1 width
 * over height. onMeasure picks the view's own size from the measure spec modes and stores the
 * children's size in measuredWidth and measuredHeight, with applyProportion shrinking the ratio
 * box to fit a limit. onLayout reads those two fields, so it relies on the latest measure pass.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.R;

/**
 * ProportionLayout
 */
public class PropLayout extends ViewGroup {

    /**
     * Defaults to 1, a square; setProportion changes it without touching mode.
     */
    private float proportion = 1.0f;

    /**
     * Size given to children in onLayout; it can differ from the view's own measured size, as when
     * both specs are EXACTLY.
     */
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    private int mode = 0;

    public PropLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public PropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public PropLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public float getProportion() {
        return this.proportion;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes, mode stays 0 and proportion stays 1.
        if (attrs == null) return;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PropLayout);
        if (ta == null) return;

        // The baseOn attribute picks the mode. Any value other than 0 or 1 falls back to 0.
        mode = ta.getInt(R.styleable.PropLayout_baseOn, 0);

        if (0 != mode && 1 != mode) {
            mode = 0;
        }

        int realWidth = ta.getDimensionPixelSize(R.styleable.PropLayout_realWidth, 0);
        int realHeight = ta.getDimensionPixelSize(R.styleable.PropLayout_realHeight, 0);
        // Two nonzero dimensions set the ratio. For example, realWidth = 200px and realHeight =
        // 100px give 0.5 in mode 0 and 2.0 in mode 1.
        if (realWidth != 0 && realHeight != 0) {
            if (mode == 0) {
                proportion = realHeight / (float) realWidth;
            } else {
                proportion = realWidth / (float) realHeight;
            }
        } else {
            // With base 1, a fraction such as 50% gives 0.5; when the attribute is absent the
            // default 1 keeps a square.
            proportion = ta.getFraction(R.styleable.PropLayout_proportion, 1, 100, 1);
        }
        ta.recycle();
    }

    /**
     * Fits the ratio box inside maxWidth by maxHeight: the driving side (width in mode 0, height
     * in mode 1) starts at its limit, and if the other side then exceeds its limit, that side is
     * clamped and the driving side is derived back from it.
     */
    private void applyProportion(int maxWidth, int maxHeight) {
        if (mode == 0) {
            measuredWidth = maxWidth;
            float originalHeight = measuredWidth * proportion;
            // For example, mode 0, proportion 0.5, limits 400 by 150: the height 200 exceeds 150,
            // so the box becomes 300 by 150.
            if (originalHeight > maxHeight) {
                measuredWidth = (int) (maxHeight / proportion);
                measuredHeight = maxHeight;
            } else {
                measuredHeight = (int) originalHeight;
            }
        } else {
            measuredHeight = maxHeight;
            float originalWidth = measuredHeight * proportion;
            // For example, mode 1, proportion 2.0, limits 400 by 300: the width 600 exceeds 400,
            // so the box becomes 400 by 200.
            if (originalWidth > maxWidth) {
                measuredHeight = (int) (maxWidth / proportion);
                measuredWidth = maxWidth;
            } else {
                measuredWidth = (int) originalWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a default measured size, which stands when no branch below calls
        // setMeasuredDimension, as for an unspecified width in mode 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //求出可见的子View个数
        int n = getChildCount();
        int visibleCount = 0;
        for (int i = 0; i < n; ++i) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                ++visibleCount;
            }
        }

        // The view takes both given sizes, but children get the ratio size; for example, width 400
        // and proportion 0.5 in mode 0 give children 400 by 200 whatever the height.
        if (MeasureSpec.EXACTLY == widthMode && MeasureSpec.EXACTLY == heightMode) {
            //以比例为主
            if (mode == 0) {
                measuredWidth = widthSize;
                measuredHeight = (int) (widthSize * proportion);
            } else {
                measuredHeight = heightSize;
                measuredWidth = (int) (heightSize * proportion);
            }
            setMeasuredDimension(widthSize, heightSize);
        } else if (MeasureSpec.AT_MOST == widthMode && MeasureSpec.AT_MOST == heightMode) {
            if (visibleCount == 0)  //如果子view全部为不可见，则该View大小设为0
                setMeasuredDimension(0, 0);
            else {
                applyProportion(widthSize, heightSize);
                setMeasuredDimension(measuredWidth, measuredHeight);
            }
        } else if (MeasureSpec.EXACTLY == widthMode && MeasureSpec.AT_MOST == heightMode) {
            if (visibleCount == 0)
                setMeasuredDimension(0, 0);
            else {
                applyProportion(widthSize, heightSize);
                setMeasuredDimension(widthSize, measuredHeight);
            }
        } else if (MeasureSpec.AT_MOST == widthMode && MeasureSpec.EXACTLY == heightMode) {

            if (visibleCount == 0)
                setMeasuredDimension(0, 0);
            else {
                applyProportion(widthSize, heightSize);
                setMeasuredDimension(measuredWidth, heightSize);
            }
        } else if (MeasureSpec.UNSPECIFIED == heightMode) {

            if (visibleCount == 0)
                setMeasuredDimension(0, 0);
            else if (mode == 0) {
                // For example, width 300 and proportion 0.5 give a height of 150.
                int height = (int) (widthSize * proportion);
                applyProportion(widthSize, height);
                setMeasuredDimension(widthSize, height);
                // The fields are set again after applyProportion so children get exactly widthSize
                // by height, not a width rounded back from the height.
                measuredWidth = widthSize;
                measuredHeight = height;
            } else {
                // Mode 1 has no height to follow, so the width drives it as in applyProportion.
                applyProportion(widthSize, Integer.MAX_VALUE);
                setMeasuredDimension(measuredWidth, measuredHeight);
            }
        } else if (MeasureSpec.UNSPECIFIED == widthMode) {

            if (visibleCount == 0)
                setMeasuredDimension(0, 0);
            else if (mode == 1) {
                int width = (int) (heightSize * proportion);
                applyProportion(width, heightSize);
                setMeasuredDimension(width, heightSize);
                measuredWidth = width;
                measuredHeight = heightSize;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int widthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(widthSpec, heightSpec);
                // Every child that is not GONE is placed at 0,0 with the same size, so children
                // overlap; the bounds passed to onLayout are not used.
                child.layout(0, 0, measuredWidth, measuredHeight);
            }
        }
    }

    public void setProportion(float proportion) {
        this.proportion = proportion;
        // Runs measure and layout again so the fields pick up the new ratio.
        requestLayout();
    }
}
