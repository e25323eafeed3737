/*
 * Gives the radio button the same state-based left icon as MyCheckBox, except that the checked
 * image is decoded by BitmapUtils.decodeResourceSampled with the icon size as both requested
 * dimensions and wrapped in a BitmapDrawable, while the unchecked image comes straight from the
 * resources.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.lanvodor.app.R;
import com.lanvodor.app.utils.BitmapUtils;
import com.lanvodor.app.utils.ViewUtils;

public class MyRadioButton extends RadioButton {
    public MyRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Truncated to whole px; it sets the requested decode size and the outer edge of every
        // bound below.
        int size = (int)context.getResources().getDimension(R.dimen.check_box_icon_size);
        StateListDrawable stateListDrawable = new StateListDrawable();
        //No check
        Drawable drawableNoCheck = context.getResources().getDrawable(R.drawable.nocheck);
        int padding = ViewUtils.dpToPx(context, 1.0F);
        drawableNoCheck.setBounds(padding, padding, size - padding, size - padding);

        //Checked
        Bitmap cacheBmp = BitmapUtils.decodeResourceSampled(context, R.drawable.checked, size, size);
        Drawable drawableChecked = new BitmapDrawable(context.getResources(), cacheBmp);
        // Bounds start at 0 rather than at the inset: with size 48 and an inset of 2 the checked
        // image spans 0 to 46 and the unchecked one 2 to 46.
        drawableChecked.setBounds(0, 0, size - padding, size - padding);
        // The first matching entry wins, so the empty state set, which matches anything, stays
        // last.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawableChecked);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawableChecked);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawableChecked);
        stateListDrawable.addState(new int[]{}, drawableNoCheck);
        stateListDrawable.setBounds(padding, padding, size - padding, size - padding);
        // setCompoundDrawables draws with these explicit bounds, not intrinsic sizes.
        this.setCompoundDrawables(stateListDrawable, null, null, null);
    }
}
