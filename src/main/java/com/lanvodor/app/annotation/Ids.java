package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A click handler: ViewUtils.injectViews calls the method when one of the views is clicked,
 * with the clicked view if the method takes one parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Ids {
	/** Ids of the clicked views; -1 (View.NO_ID) is the root view of the injection. */
	int[] ids();
}
