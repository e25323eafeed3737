/*
 * Full-screen overlay that adds itself, hidden, to the given parent on construction and wraps a
 * caller-supplied content layout inside the shared pop_menu frame. show() and deactivate() toggle
 * it with the pop_show and pop_hide animations, and a tap on popMenuClickView hides it.
 * ViewUtils.injectViews is run with this view as the root, both for the view itself and, in
 * bindData, for another object.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lanvodor.app.R;
import com.lanvodor.app.utils.Toggleable;
import com.lanvodor.app.utils.ViewUtils;

public class PopupMenuView extends LinearLayout implements View.OnClickListener, Toggleable {

    private Animation hideAnim;
    private Animation showAnim;

    private int contentLayoutId;
    ViewGroup parent;

    public PopupMenuView(Context context, ViewGroup parent, int contentLayoutId) {
        super(context);
        this.contentLayoutId = contentLayoutId;
        this.parent = parent;
        initViews(context);
    }

    /**
     * Always returns true, so touches on the overlay are consumed and never reach the views
     * beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    private void initViews(Context context) {
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.pop_hide);
        showAnim = AnimationUtils.loadAnimation(context, R.anim.pop_show);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pop_menu, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.menu_mask_bg);

        // The content layout goes inside mainView; inflating with attachToRoot false keeps the
        // layout params it declares for that parent.
        ViewGroup vg = (ViewGroup) findViewById(R.id.mainView);
        vg.addView(inflater.inflate(contentLayoutId, vg, false));

        findViewById(R.id.popMenuClickView).setOnClickListener(this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        parent.addView(this);
        // Starts GONE, so the overlay takes no space until the first show().
        setVisibility(View.GONE);
        ViewUtils.injectViews(this, this);
        requestLayout();
    }

    public void bindData(Object obj) {
        ViewUtils.injectViews(obj, this);
        show();
    }

    public void show() {
        startAnimation(showAnim);
        setVisibility(View.VISIBLE);
    }
    
    /**
     * Acts only when VISIBLE, so the hide animation does not replay on repeated calls. Hiding
     * leaves the view INVISIBLE rather than GONE.
     */
    @Override
    public void deactivate() {
        if (getVisibility() == View.VISIBLE) {
            startAnimation(hideAnim);
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isActive() {
        return (getVisibility() == View.VISIBLE);
    }

    public void dismiss() {
        deactivate();
    }

    public boolean isShowing() {
        return isActive();
    }

    @Override
    public void onClick(View v) {
        deactivate();
    }
}
