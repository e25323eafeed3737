/*
 * getImei settles the id once per process in the static field: first the saved file, then the
 * phone's device id, then a random UUID, and it saves only an id that was not loaded from the
 * file. The method is synchronized so that two threads cannot each make and save a different
 * random id.
 */
package com.lanvodor.app.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvodor.app.App;

import java.util.UUID;

/**
 * The device id sent with requests. It is read once from the phone (IMEI) and kept in
 * tmp_imei.json; when the phone gives none (no permission, no telephony), a random id is made
 * and kept instead, so the id stays the same across starts.
 */
public class ImeiUtils {

	private static String imei = null;

	public static synchronized String getImei() {
		if (imei == null) {
			imei = FileUtils.loadObject(String.class, FileUtils.TMP_IMEI_FILE);
			if (TextUtils.isEmpty(imei)) {
				imei = readDeviceId();
				if (TextUtils.isEmpty(imei)) {
					// With the dashes removed, the id is 32 hex characters.
					imei = UUID.randomUUID().toString().replace("-", "");
				}
				FileUtils.saveObject(imei, FileUtils.TMP_IMEI_FILE);
			}
		}
		return imei;
	}

	@SuppressWarnings("deprecation")
	private static String readDeviceId() {
		try {
			TelephonyManager tm = (TelephonyManager) App.getAppContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId may return null and throws SecurityException without the phone-state
			// permission; both cases lead to the random id.
			return tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
