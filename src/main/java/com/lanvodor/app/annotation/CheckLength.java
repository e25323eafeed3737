/*
 * Kept at run time on click handler methods; names one TextView and a minimum text length.
 */
package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The click handler runs only when the text of the view of the given id has at least minLength
 * characters.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CheckLength {
	/** Id of the TextView checked. */
	int id();

	/**
	 * Inclusive: 3 lets a three-character text through, and 0 passes any text.
	 */
	int minLength();
}
