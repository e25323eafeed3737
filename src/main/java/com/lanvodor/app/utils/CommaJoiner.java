/*
 * Fluent: appendText returns this, so appendText("a").appendText(null).appendText("b") gives
 * "a,b".
 */
package com.lanvodor.app.utils;

import android.text.TextUtils;

/**
 * Builds a comma-separated list. Null or empty texts are skipped, so no empty entries appear.
 */
public class CommaJoiner {

	private final StringBuilder builder = new StringBuilder();

	public CommaJoiner appendText(String text) {
		if (!TextUtils.isEmpty(text)) {
			// A comma goes only before the second and later texts, so there is never a leading
			// comma.
			if (builder.length() > 0) {
				builder.append(',');
			}
			builder.append(text);
		}
		return this;
	}

	public int length() {
		return builder.length();
	}

	/**
	 * Empties the builder in place so the same joiner can be reused.
	 */
	public void clear() {
		builder.setLength(0);
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
