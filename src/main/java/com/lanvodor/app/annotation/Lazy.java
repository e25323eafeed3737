/*
 * Kept at run time on fields, so BaseActivity can find the ones to save and restore by reflection.
 */
package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field BaseActivity saves in onSaveInstanceState and restores in onCreate.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Lazy {
	/**
	 * Defaults to true.
	 */
	boolean lazy() default true;
}
