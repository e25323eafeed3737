/*
 * Overlay built like PopupMenuView, but with a fixed pop_msg body showing a title and two message
 * lines. It adds itself, hidden, to the parent on construction. showMessage fills the rows and
 * animates the overlay in. A tap on the surrounding area or on the message itself animates it out
 * through deactivate().
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.utils.Toggleable;
import com.lanvodor.app.utils.ViewUtils;

public class PopupMessageView extends LinearLayout implements View.OnClickListener, Toggleable {

    private Animation hideAnim;
    private Animation showAnim;

    private ViewGroup parent;

    public PopupMessageView(Context context, ViewGroup parent) {
        super(context);
        this.parent = parent;
        initViews(context);
    }

    /**
     * Returns true to swallow every touch on the overlay, so none reach the views underneath.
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

        ViewGroup vg = (ViewGroup) findViewById(R.id.mainView);
        // pop_msg is inflated with attachToRoot false and then added, so its layout params are
        // built for mainView.
        View v = inflater.inflate(R.layout.pop_msg, vg, false);
        vg.addView(v);

        findViewById(R.id.popMenuClickView).setOnClickListener(this);
        // Clicking the message body closes the overlay too, not only the surrounding area.
        v.setOnClickListener(this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        parent.addView(this);
        // Starts GONE and becomes visible only through showMessage.
        setVisibility(View.GONE);
        ViewUtils.injectViews(this, this);
        requestLayout();
    }

    public void showMessage(String title, String msg1, String msg2) {
    	TextView tv = (TextView)findViewById(R.id.title);
    	// A null or empty title or message hides its row; a later one shows it again.
    	if (!TextUtils.isEmpty(title)) {
    		tv.setText(title);
    		tv.setVisibility(View.VISIBLE);
    	} else {
    		tv.setVisibility(View.GONE);
    	}
    	tv = (TextView)findViewById(R.id.msg1);
    	if (!TextUtils.isEmpty(msg1)) {
    		tv.setText(msg1);
    		tv.setVisibility(View.VISIBLE);
    	} else {
    		tv.setVisibility(View.GONE);
    	}
    	tv = (TextView)findViewById(R.id.msg2);
    	if (!TextUtils.isEmpty(msg2)) {
    		tv.setText(msg2);
    		tv.setVisibility(View.VISIBLE);
    	} else {
    		tv.setVisibility(View.GONE);
    	}
        // The overlay is shown even when all three strings are empty, leaving only the empty
        // frame.
        startAnimation(showAnim);
        setVisibility(View.VISIBLE);
    }
    
    @Override
    public void deactivate() {
        // Only a visible overlay is animated out, so calling this while hidden does nothing. The
        // view ends INVISIBLE, not GONE.
        if (getVisibility() == View.VISIBLE) {
            startAnimation(hideAnim);
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isActive() {
        return (getVisibility() == View.VISIBLE);
    }

    public void hide() {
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
