/*
 * Kept at run time on classes, so the base activity, page and holder code can read the layout and
 * the login requirement by reflection.
 */
package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Layout of an activity (BaseActivity), fragment (BasePage) or item holder.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Controller {
	/** Layout resource inflated for the activity, fragment or holder. */
	int layout();

	/** The screen needs a logged-in user; the login screen is shown first. */
	boolean needsLogin() default false;

	/**
	 * Defaults to true, as does swipeBack.
	 */
	boolean enabled() default true;

	boolean swipeBack() default true;
}
