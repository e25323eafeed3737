package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Called when the TextView of the given id reports the given editor action, with the view if the
 * method takes one parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EditorAction {
	/** Id of the TextView. */
	int id();

	/** IME action id (EditorInfo.IME_ACTION_*). */
	int action();
}
