/* Stand-in for the Amazon ad SDK, which no registry serves: there is no ad server here. */
package com.amazon.device.ads;

public class AdRegistration {
	private static String appKey;
	private static boolean logging;
	private static boolean testing;

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void enableLogging(boolean enable) {
		logging = enable;
	}

	public static void enableTesting(boolean enable) {
		testing = enable;
	}
}
