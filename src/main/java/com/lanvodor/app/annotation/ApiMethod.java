package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method the JavaScript bridge calls by name (BaseActivity.dispatchJsCall).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiMethod {
	/** Name the page calls from JavaScript. */
	String name();

	/** true runs on the calling thread; false posts to the main thread. */
	boolean enabled() default true;
}
