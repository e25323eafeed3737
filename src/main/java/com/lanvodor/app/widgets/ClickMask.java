/*
 * A bare View whose four constructors all route to init. init sets the clickable_mask drawable as
 * its background, and the view hides itself in the layout editor's preview.
 */
package com.lanvodor.app.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lanvodor.app.R;

/**
 * 为任意视图组件动态添加点击状态。
 */
public class ClickMask extends View {
    public ClickMask(Context context) {
        super(context);
        init(context, null);
    }

    public ClickMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClickMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClickMask(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setBackgroundResource(R.drawable.clickable_mask);
        // In the layout editor the mask is GONE, so it does not cover the previewed layout.
        if(isInEditMode())
        {
            setVisibility(GONE);
        }
    }
}
