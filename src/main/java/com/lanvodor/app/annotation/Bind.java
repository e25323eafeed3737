package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A view field filled by ViewUtils.injectViews with the view of the given id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Bind {
	/** View id; an array field takes one view per id. */
	int[] values();

	/** Visibility set on the view when bound (View.VISIBLE, INVISIBLE, GONE); -1 leaves it. */
	int visibility() default -1;

	/** false disables the view when bound. */
	boolean enabled() default true;
}
