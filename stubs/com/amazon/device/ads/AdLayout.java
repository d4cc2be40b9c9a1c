/* Stand-in for the Amazon ad SDK, which no registry serves: there is no ad server here. */
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
	private DefaultAdListener listener;

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(DefaultAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdTargetingOptions options) {
		// Every load fails here, unlike the SDK, which requests an ad.
		listener.failLater(this);
	}

	public void destroy() {
		listener = null;
	}
}
