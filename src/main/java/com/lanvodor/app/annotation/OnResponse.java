/*
 * Kept at run time on methods; names one class.
 */
package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Handler of an answer (the form RegActivity uses; RequestHandler reads Responses).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnResponse {
	/**
	 * Response class the method handles.
	 */
	Class<?> value();
}
