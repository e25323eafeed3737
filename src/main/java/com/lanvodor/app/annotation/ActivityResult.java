/*
 * Kept at run time so BaseActivity can find handler methods by reflection and match each one's
 * requestCode against the returned result.
 */
package com.lanvodor.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Called by BaseActivity.onActivityResult with the Intent, for RESULT_OK of the request code.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActivityResult {
	int requestCode();
}
