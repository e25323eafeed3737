/*
 * Compile-time build constants; ENABLED comes from a method call at class load, so unlike the
 * others it is not a constant expression and is not inlined into other classes.
 */
package com.letv.ads.c;

public final class AdConfig {
	public static final String BUILD_TYPE = "debug";

	public static final String VERSION_NAME = "3.4";

	public static final String PLATFORM = "mobile";

	public static final String PLUGIN_PACKAGE = "com.letv.ads.plugin";

	public static final int SDK_CODE = 17;

	public static final boolean ENABLED = Boolean.parseBoolean("true");
}
