/*
 * Wraps android.util.Log behind a global on/off switch and a fixed level. Both logError overloads
 * return at once when disabled and otherwise write at the level chosen by LOG_LEVEL, so with its
 * value 4 every message goes to Log.e.
 */
package com.letv.ads.d;

import android.util.Log;

public class LogUtil {
	private static String TAG = "ads";
	
	// 0 info, 1 debug, 2 verbose, 3 warn, 4 error
	private static final int LOG_LEVEL = 4;

	/**
	 * Static and shared by all callers; setEnabled(false) silences both overloads everywhere in
	 * the process.
	 */
	private static boolean enabled = true;

	public static void setEnabled(boolean enabled) {
		LogUtil.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void logError(String log) {
		if (!enabled) {
			return;
		}
		switch (LOG_LEVEL) {
		case 0:
			Log.i(TAG, log);
			break;
		case 1:
			Log.d(TAG, log);
			break;
		case 2:
			Log.v(TAG, log);
			break;
		case 3:
			Log.w(TAG, log);
			break;
		case 4:
			Log.e(TAG, log);
			break;
		// Not reached while LOG_LEVEL is 4; it handles values outside 0 to 4.
		default:
			Log.i(TAG, log);
		}
	}
	
	public static void logError(String tag, String error) {
		if (!enabled) {
			return;
		}
		switch (LOG_LEVEL) {
		case 0:
			Log.i(tag, error);
			break;
		case 1:
			Log.d(tag, error);
			break;
		case 2:
			Log.v(tag, error);
			break;
		case 3:
			Log.w(tag, error);
			break;
		case 4:
			Log.e(tag, error);
			break;
		default:
			Log.i(tag, error);
		}
	}
}
