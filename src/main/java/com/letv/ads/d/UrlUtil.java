/*
 * Reads one query parameter from a URL string, returning null for empty input, a missing key or
 * any exception raised while parsing.
 */
package com.letv.ads.d;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtil {
	public static String getQueryParameter(String urlStr, String key) {
		String value = null;
		try {
			if (!TextUtils.isEmpty(urlStr)) {
				Uri uri = Uri.parse(urlStr);
				value = uri.getQueryParameter(key);
			}
		} catch (Exception e) {
		}
		return value;
	}
}
