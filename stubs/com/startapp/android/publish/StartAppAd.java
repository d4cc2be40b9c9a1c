/* Stand-in for the StartApp ad SDK, which no registry serves: no ad can be had here, so nothing is shown. */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {
	private static final String TAG = "StartAppAd";

	public StartAppAd(Context context) {
	}

	public static void init(Context context, String developerId, String appId) {
		Log.i(TAG, "init");
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
		Log.i(TAG, "showSplash");
	}

	public static void showSlider(Activity activity) {
		Log.i(TAG, "showSlider");
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
	}

	public void loadAd() {
		Log.i(TAG, "loadAd");
	}

	public boolean showAd() {
		// This always gives false here; the SDK shows an ad once one is loaded.
		Log.i(TAG, "showAd");
		return false;
	}
}
