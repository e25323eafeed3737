/*
 * Kept at run time on fields; holds a single view id.
 */
package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A view field (the form RegActivity uses; ViewUtils reads Bind).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	/**
	 * Id of the view for the field.
	 */
	int value();
}
