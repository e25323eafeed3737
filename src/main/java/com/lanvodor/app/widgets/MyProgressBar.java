/*
 * A touch-blocking overlay: it inflates R.layout.progress_bar, centers it inside itself, tints its
 * own background and consumes every touch that reaches it. show() fills the hint view inside that
 * layout and makes the overlay visible, and hide() sets it GONE. The showProgressBar attribute
 * decides whether the inflated content appears at all.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvodor.app.R;

public class MyProgressBar extends FrameLayout {
    private TextView hintView;
    /**
     * Stays false only if no TypedArray is returned; otherwise a missing attribute reads as true.
     */
    private boolean showProgressBar = false;

    private static String DEFAULT_HINT = "正在获取数据...";
    private String hintText = null;

    private View container;

    public MyProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setHintText(String text) {
        // Only stored; used by the next show() call whose argument is empty.
        hintText = text;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so touches reaching the overlay go no further to views beneath it
        // while it is visible.
        super.onTouchEvent(event);
        return true;
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.MyProgressBar);
        if (attr != null) {
            showProgressBar = attr.getBoolean(R.styleable.MyProgressBar_showProgressBar, true);
            attr.recycle();
        }

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = layoutInflater.inflate(R.layout.progress_bar, this, false);
        // inflate did not attach the view, so it is added here with FrameLayout params that wrap
        // content and center it.
        this.addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        hintView = (TextView)container.findViewById(R.id.hint);
        // ARGB colour: black with alpha 0x11 out of 0xFF, a faint dim over what lies behind.
        setBackgroundColor(0x11000000);
    }

    /**
     * Hint priority is the argument, then text from setHintText, then DEFAULT_HINT. With showProgressBar
     * false the whole progress view is hidden, not just the text, and only the tinted background
     * shows.
     */
    public void show(String hintStr) {
        if (showProgressBar) {
            if (!TextUtils.isEmpty(hintStr)) {
                hintView.setText(hintStr);
            } else if (TextUtils.isEmpty(hintText)) {
                hintView.setText(DEFAULT_HINT);
            } else {
                hintView.setText(hintText);
            }
            container.setVisibility(VISIBLE);
        } else {
            container.setVisibility(GONE);
        }
        // The overlay itself becomes visible in both branches, so even without the inner content
        // it still dims and blocks touches.
        setVisibility(VISIBLE);
    }

    public void showDefaultHint() {
        // Passing DEFAULT_HINT as the argument overrides any text from setHintText.
        show(DEFAULT_HINT);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
