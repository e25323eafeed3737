/*
 * A single method that builds a view for the parent it will be added to.
 */
package com.lanvodor.app.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a view for the given parent (implemented by ReflectViewFactory).
 */
public interface ViewFactory {
	View createView(ViewGroup parent);
}
