/*
 * Creates a view of the given class by calling its constructor that takes a Context, through
 * Reflector; the parent is ignored.
 */
package com.lanvodor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.utils.Reflector;

public class ReflectViewFactory implements ViewFactory {
	private Context context = null;
	private Class<?> viewClass = null;

	protected ReflectViewFactory(Context ctx, Class<?> viewClz) {
		context = ctx;
		viewClass = viewClz;
	}

	@Override
	public View createView(ViewGroup parent) {
		Reflector refl = Reflector.construct(viewClass,
				new Class[] { Context.class }, new Object[] { context });
		return (View) refl.getTarget();
	}
}
