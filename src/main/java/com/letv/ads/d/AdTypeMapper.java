/*
 * Maps integer ad type codes to string cache keys and to a second numeric code, and tests
 * membership in a fixed set of types. getCacheKey checks the error status before the type, so
 * statuses 1 and 3 give fixed keys whatever the type or id.
 */
package com.letv.ads.d;

import android.util.SparseArray;

public class AdTypeMapper {
	/**
	 * Used only by the default branch of getCacheKey; a type missing here, such as 8, makes that
	 * branch return null.
	 */
	private static SparseArray<String> TYPE_NAMES = new SparseArray<String>();
	
	static {
		TYPE_NAMES.put(0, "s");
		TYPE_NAMES.put(1, "f");
		TYPE_NAMES.put(2, "b");
		TYPE_NAMES.put(3, "a");
		TYPE_NAMES.put(4, "k");
		TYPE_NAMES.put(16, "sd");
		TYPE_NAMES.put(17, "ss");
		TYPE_NAMES.put(25, "bt");
		TYPE_NAMES.put(26, "w");
		TYPE_NAMES.put(27, "sl");
		TYPE_NAMES.put(23, "e");
	}
	
	public static String getCacheKey(int adType, String adId, int errorStatus) {
		String key = "";
		if(errorStatus == 1) {
			key = "c_l";
		} else if(errorStatus == 3) {
			key = "c_offline";
		} else {
			switch(adType) {
			case 5:
			case 6:
			case 7:
			case 9:
			case 12:
			case 14:
			case 15:
			case 20:
			case 21:
				// For example type 5 with id "42" gives "c_42"; a null id gives "c_null" through
				// string concatenation.
				key = "c_" + adId;
				break;
			case 24:
				key = "c_h_" + adId;
				break;
			default:
				key = TYPE_NAMES.get(adType);
			}
		}
		return key;
	}
	
	public static int getMappedCode(int adType) {
		// Types not listed below, for example 0 or 24, fall through and map to 0.
		int code = 0;
		switch(adType) {
		case 14:
			code = 4;
			break;
		case 7:
			code = 7;
			break;
		case 9:
			code = 3;
			break;
		case 25:
			code = 9;
			break;
		case 16:
			code = 10;
			break;
		case 17:
			code = 8;
			break;
		case 21:
			code = 11;
			break;
		case 5:
			code = 2;
			break;
		case 6:
			code = 6;
			break;
		}
		return code;
	}
	
	public static boolean isSupportedType(int adType) {
		return adType == 2 || adType == 6 
				|| adType == 7 || adType == 3 || adType == 4
				|| adType == 5;
	}
}
