/*
 * Kept at run time on fields, so ViewUtils.injectIntent can find each field's extra key by
 * reflection.
 */
package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An activity field filled from the intent extra of the given name (ViewUtils.injectIntent).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldInfo {
	/** Intent extra key. */
	String name();

	/** The extra may be missing; the field is then set to null. */
	boolean nullable() default false;

	/**
	 * Defaults to true.
	 */
	boolean visible() default true;
}
