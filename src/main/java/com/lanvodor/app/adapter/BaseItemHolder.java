/*
 * Extends ViewHolder with an empty onInit hook that subclasses may override.
 */
package com.lanvodor.app.adapter;

import com.lanvodor.app.utils.ViewHolder;

public class BaseItemHolder extends ViewHolder {

	protected void onInit() {}
}
