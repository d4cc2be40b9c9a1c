/*
 * Shows the app's opening screen: a StartApp splash, a banner area, a scratch sound on tapping the
 * scratches image and a Start button that opens TalkingActivity. An Amazon banner is requested
 * first. When it loads, the StartApp banner is hidden and the Start button moves above the Amazon
 * banner; when it fails, the button sits above the StartApp banner instead. Tapping Start begins
 * an Amazon interstitial load and opens the next screen at once. A loaded interstitial is shown by
 * its listener, and a failed one is replaced by a StartApp ad.
 */
package com.lordavia.talkingcat;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.splash.SplashConfig;

import java.io.IOException;

public class OpeningActivity extends Activity {

	/**
	 * Bound to this activity; the lifecycle overrides below forward resume, pause and back presses
	 * to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	private static final String DEVELOPER_ID = "YOUR_STARTAPP_DEVELOPER_ID";
	private static final String APP_ID = "YOUR_STARTAPP_APP_ID";
	private static final String AMAZON_APP = "YOUR_AMAZON_APP_KEY";
	private AdLayout adView;
	private InterstitialAd interstitialAd;
	private Button btnStart;
	private MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The StartApp SDK is initialised before the splash is requested, so the splash uses these
		// IDs.
		StartAppAd.init(this, DEVELOPER_ID, APP_ID);
		StartAppAd.showSplash(this, savedInstanceState, new SplashConfig()
				.setTheme(SplashConfig.Theme.OCEAN).setAppName(getString(R.string.app_name))
				.setLogo(R.drawable.icon_360x360).setOrientation(SplashConfig.Orientation.PORTRAIT));
		setContentView(R.layout.activity_opening);
		
		// Logging and test mode are set before the app key and before the first banner request.
		AdRegistration.enableLogging(false);
		AdRegistration.enableTesting(false);
		adView = (AdLayout) findViewById(R.id.amazonBanner);
		// The listener is attached before loadAd so the load result reaches it and can reposition
		// the Start button.
		adView.setListener(new AmazonBannerListener());
		
		// If the Amazon key is rejected, the ads fail to load and fall back to StartApp, and the
		// scratch and Start buttons still get their click listeners.
		try {
			AdRegistration.setAppKey(AMAZON_APP);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		loadAd();
		
		// Created once here but not loaded; a load is requested only when Start is tapped.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setListener(new AmazonInterstitialAdListener());
		
		ImageView ivScratches = (ImageView) findViewById(R.id.ivScratches);
		ivScratches.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// A new player is created on every tap and released when its clip ends;
				// MediaPlayer.create returns an already prepared player, so the prepare call in
				// playScratchAudio is expected to throw IllegalStateException, which is only logged.
				mPlayer = MediaPlayer.create(OpeningActivity.this, R.raw.scratch);				
				playScratchAudio();
			}
		});
		
		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only the load starts here. AmazonInterstitialAdListener shows the ad when it
				// arrives, while TalkingActivity is started right away without waiting for it.
				loadInterstitialAd();				
				Intent i = new Intent(OpeningActivity.this, TalkingActivity.class);
				startActivity(i);
			}
		});
	}
	
	/**
	 * Plays whatever player mPlayer currently holds; the caller must assign a fresh player first.
	 */
	private void playScratchAudio(){		
		try {
			mPlayer.prepare();			
		} catch (IllegalStateException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		// Each tap's player releases itself when its clip ends, so a finished player is freed even
		// before the next tap replaces mPlayer.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mPlayer.start();
	}		
	
	@Override
	public void onResume() {
		super.onResume();		
		startAppAd.onResume();		
    }
	
	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
	    super.onBackPressed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the Amazon banner view along with the activity.
		adView.destroy();
	}
	
	public void loadAd() {		
		// Geolocation targeting is enabled on every banner request made through this method.
		AdTargetingOptions adOptions = new AdTargetingOptions();
		adOptions.enableGeoLocation(true);
		adView.loadAd(adOptions);
	}
	
	private void loadInterstitialAd(){
		interstitialAd.loadAd();
	}
	
	private void showInterstitialAd() {        
        interstitialAd.showAd();
    }
	
	//LISTENERS
	
	class AmazonBannerListener extends DefaultAdListener {
		@Override
		public void onAdLoaded(final Ad ad,final AdProperties adProperties) {
			// The Amazon banner won, so the StartApp banner is hidden and the Start button is
			// anchored above the Amazon banner, horizontally centred, with the shared ad margin.
			Banner banner = (Banner)findViewById(R.id.startAppBanner);
			banner.hideBanner();
			RelativeLayout.LayoutParams buttonParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonParameters.addRule(RelativeLayout.ABOVE, R.id.amazonBanner);
			buttonParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);		
			buttonParameters.bottomMargin = (int)OpeningActivity.this.getResources().getDimension(R.dimen.ad_button_margin);
			btnStart.setLayoutParams(buttonParameters);			
		}

		@Override
		public void onAdFailedToLoad(final Ad ad, final AdError error) {
			// The StartApp banner stays visible and the Start button is anchored above it, using
			// the same centring and margin as on success.
			RelativeLayout.LayoutParams buttonParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonParameters.addRule(RelativeLayout.ABOVE, R.id.startAppBanner);
			buttonParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);		
			buttonParameters.bottomMargin = (int)OpeningActivity.this.getResources().getDimension(R.dimen.ad_button_margin);
			btnStart.setLayoutParams(buttonParameters);
		}

		@Override
		public void onAdExpanded(final Ad ad) {}

		@Override
		public void onAdCollapsed(final Ad ad) {}

	}
	
	class AmazonInterstitialAdListener extends DefaultAdListener {
		@Override
		public void onAdLoaded(final Ad ad,final AdProperties adProperties) {
			// Shows the interstitial as soon as it loads, which may be after TalkingActivity is
			// already on screen.
			showInterstitialAd();
		}

		@Override
		public void onAdFailedToLoad(final Ad ad, final AdError error) {
			// On failure a StartApp ad is shown, and another is loaded afterwards so one is ready
			// for the next failure.
			startAppAd.showAd();
			startAppAd.loadAd();
		}

		@Override
		public void onAdExpanded(final Ad ad) {}

		@Override
		public void onAdCollapsed(final Ad ad) {}

	}
}
