/*
 * Kept at run time on parameters, so the bridge can read names that Java reflection does not keep
 * by default.
 */
package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Name of the JSON argument passed to an ApiMethod parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamName {
	/**
	 * JSON key for this parameter.
	 */
	String value();
}
