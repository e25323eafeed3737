/*
 * Kept at run time on request classes, so the sender reads from the request's class its action,
 * HTTP method, response class, credential level, texts and headers. Every member except action and
 * response has a default.
 */
package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.lanvodor.app.msg.ResBase;

/**
 * A request message: its action, method and response class (HttpSender, RequestHandler).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiMessage {
	/** Action number, sent as the "action" header when not empty. */
	String action();

	/** 0 is POST, 1 is GET. */
	int method() default 0;

	/**
	 * Response class of the request; a Responses handler lists this class to receive the answer.
	 */
	Class<? extends ResBase> response();

	/** Credential level: 1 adds the token if there is one, 2 needs a logged-in user. */
	int authLevel() default 0;

	/** Progress text shown while the request runs. */
	String progressText() default "";

	/** Toast text when the request fails. */
	String failureText() default "";

	/** Script name; empty uses serverpost.php or serverget.php. */
	String script() default "";

	/** Base URL; empty uses App.serverUrl. */
	String baseUrl() default "";

	/** true shows no toast on failure. */
	boolean silent() default false;

	/** "appname" header. */
	String vendor() default "";

	/** "apptype" header. */
	String platform() default "";

	/** "version" header. */
	String apiVersion() default "";
}
