/*
 * Kept at run time on classes; holds one layout resource id.
 */
package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Layout of a screen (the form RegActivity uses; Controller.layout is what BaseActivity reads).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentLayout {
	/**
	 * Layout resource id of the screen.
	 */
	int value();
}
