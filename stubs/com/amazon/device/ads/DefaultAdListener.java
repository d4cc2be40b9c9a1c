/* Stand-in for the Amazon ad SDK, which no registry serves: there is no ad server here. */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DefaultAdListener {
	public void onAdLoaded(Ad ad, AdProperties adProperties) {}

	public void onAdFailedToLoad(Ad ad, AdError error) {}

	public void onAdExpanded(Ad ad) {}

	public void onAdCollapsed(Ad ad) {}

	/** With no ad server, every request fails, reported later on the main thread. */
	void failLater(final Ad ad) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onAdFailedToLoad(ad, new AdError());
			}
		});
	}
}
