package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A sub-holder field: ViewUtils.injectViews injects the holder into the view of the given id,
 * creating the holder when the field is null.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Tagged {
	/** Ids of the sub-views; an array field takes one holder per id. */
	int[] values();
}
