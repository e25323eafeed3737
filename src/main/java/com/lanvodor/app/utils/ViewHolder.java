/*
 * For a ViewHolder target, injectViews sets view to the root before it binds the holder's fields,
 * so subclasses can read it.
 */
package com.lanvodor.app.utils;

import android.view.View;

/**
 * Holder of one item view; ViewUtils.injectViews sets the view.
 */
public class ViewHolder {

	protected View view;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
