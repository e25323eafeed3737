package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field filled by ViewUtils.injectViews from the resources: int (color or integer), Animation or
 * LayoutInflater, by the field type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IntRes {
	/** Resource id: a color, an integer or an animation. A LayoutInflater field needs none. */
	int value() default 0;

	/** Kind of an int resource: 2 is a color, 4 an integer. */
	int type() default 0;
}
