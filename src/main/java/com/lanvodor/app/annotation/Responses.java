/*
 * Kept at run time on methods, so RequestHandler.dispatch can find handlers by the response
 * classes they list.
 */
package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handler of the answers of the given response classes (RequestHandler.dispatch).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Responses {
	/**
	 * One method may handle several response classes.
	 */
	Class<?>[] responses();

	/** true runs the handler whatever the result (the filter is not asked). */
	boolean async() default false;

	/**
	 * Defaults to false.
	 */
	boolean withRequest() default false;
}
