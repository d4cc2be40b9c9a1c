/* Stand-in for the Amazon ad SDK, which no registry serves: there is no ad server here. */
package com.amazon.device.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private DefaultAdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setListener(DefaultAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		// Every load fails here, unlike the SDK, which requests an ad.
		listener.failLater(this);
	}

	/** Nothing was loaded, so nothing is shown. */
	public boolean showAd() {
		return false;
	}
}
