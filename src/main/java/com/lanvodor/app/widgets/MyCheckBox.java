/*
 * Gives the check box its own left icon: a StateListDrawable showing the checked image while
 * selected, pressed or checked and the unchecked image otherwise, both placed inside a square of
 * check_box_icon_size.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.lanvodor.app.R;
import com.lanvodor.app.utils.ViewUtils;

public class MyCheckBox extends CheckBox {
  public MyCheckBox(Context context) {
    super(context);
    init(context, null);
  }

  public MyCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // getDimension is truncated to whole px; each image is inset by the value ViewUtils.dpToPx
    // returns for 1.0F on every side, so size 48 with an inset of 2 gives bounds 2 to 46.
    int size = (int)context.getResources().getDimension(R.dimen.check_box_icon_size);
    StateListDrawable stateListDrawable = new StateListDrawable();
    //No check
    Drawable drawableNoCheck = context.getResources().getDrawable(R.drawable.nocheck);
    int padding = ViewUtils.dpToPx(context, 1.0F);
    drawableNoCheck.setBounds(padding, padding, size - padding, size - padding);

    //Checked
    Drawable drawableChecked = context.getResources().getDrawable(R.drawable.checked);
    drawableChecked.setBounds(padding, padding, size - padding, size - padding);
    // A StateListDrawable uses the first entry whose states match, so the empty set, which matches
    // any state, has to stay last.
    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawableChecked);
    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawableChecked);
    stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawableChecked);
    stateListDrawable.addState(new int[]{}, drawableNoCheck);
    stateListDrawable.setBounds(padding, padding, size - padding, size - padding);
    // setCompoundDrawables draws with the bounds set above rather than intrinsic sizes, which is
    // why every drawable gets explicit bounds.
    this.setCompoundDrawables(stateListDrawable, null, null, null);
  }
}
