/*
 * Runs the talking-cat screen, where taps on the cat or on the "other apps" text play a meow clip
 * while the cat's frame animation runs. The "other apps" tap also opens the market URI. A record
 * button toggles between recording through the shared VoiceManager and playing the recording back,
 * with the animation running during playback. Each animation is stopped by a MyCountDownTimer
 * sized to the clip or recording length. The animation object is taken from the cat image's
 * background in onWindowFocusChanged, so the click handlers and timers depend on focus having been
 * gained once. Banner placement follows the same Amazon-first, StartApp-fallback rule as the
 * opening screen.
 */
package com.lordavia.talkingcat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.lordavia.voicemanager.VoiceManager;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.io.IOException;

public class TalkingActivity extends Activity {

	/**
	 * Bound to this activity; onPause and onResume forward to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	private ImageView ivCat;
	private AnimationDrawable frameAnimation;
	private AdLayout adView;
	private Button btnAction;
	private VoiceManager vm;
	/**
	 * 0 means idle and 1 means recording; only the record button's handler reads and flips it.
	 */
	private int btnStatus;
	private MediaPlayer mPlayer;
	/**
	 * Holds the timer of the latest meow, so a new meow can cancel the previous one.
	 */
	private MyCountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talking);
		StartAppAd.showSlider(this);

		adView = (AdLayout) findViewById(R.id.amazonBanner);
		adView.setListener(new AmazonBannerAdListener());
		loadBannerAd();
		btnStatus = 0;
		// The application context is passed so the shared manager is not tied to this activity.
		vm = VoiceManager.getInstance(getApplicationContext());
		ivCat = (ImageView) findViewById(R.id.ivCat);
		Typeface titleFont = Typeface.createFromAsset(getAssets(),
				"fonts/kitty.ttf");

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Screen width in pixels, used below to keep the square cat image within the screen.
		int ancho = displaymetrics.widthPixels;

		TextView tvOtherApps = (TextView) findViewById(R.id.tvOtherApps);
		tvOtherApps.setTypeface(titleFont);
		tvOtherApps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayer = MediaPlayer.create(TalkingActivity.this,
						R.raw.cat_meow_good);
				// The timer lasts for the clip length and its onFinish stops the animation, so the
				// cat moves only while the meow plays; the one-second ticks do nothing. A meow's
				// earlier timer is cancelled so that it cannot stop the new meow's animation.
				long duration = mPlayer.getDuration();				
				if (timer != null) timer.cancel();
				timer = new MyCountDownTimer(duration, 1000);
				frameAnimation.start();
				timer.start();
				
				playCatMeowAudio();
				// After starting the meow, the market URI from resources is opened with
				// ACTION_VIEW.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.marketURI)));
				startActivity(intent);
			}
		});

		ivCat = (ImageView) findViewById(R.id.ivCat);
		
		// Narrow screens only: with a width of 480 the cat becomes 480 by 480, while widths of 512
		// or more keep the layout's size.
		if(ancho < 512){
			ivCat.getLayoutParams().width = ancho;
			ivCat.getLayoutParams().height = ancho;
		}
		
		// The animation drawable is installed as the background here and read back in
		// onWindowFocusChanged.
		ivCat.setBackgroundResource(R.drawable.animation);

		ivCat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayer = MediaPlayer.create(TalkingActivity.this,
						R.raw.cat_meow_bad);
				long duration = mPlayer.getDuration();
				if (timer != null) timer.cancel();
				timer = new MyCountDownTimer(duration, 1000);
				frameAnimation.start();
				timer.start();
				playCatMeowAudio();
			}
		});

		// btnAction
		btnAction = (Button) findViewById(R.id.btnStartStop);
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// First tap starts recording and relabels the button to stop; the next stops
				// recording, plays it back with animation and restores the label.
				if (btnStatus == 0) {
					btnStatus = 1;
					Toast.makeText(
							TalkingActivity.this,
							TalkingActivity.this.getResources().getText(
									R.string.recording_starts), Toast.LENGTH_SHORT).show();
					vm.grabar();
					btnAction.setText(R.string.stop_recording);
				} else {
					btnStatus = 0;
					vm.detener();
					// Half a second is cut from the recording length, so a length of 3000 gives a
					// 2500 ms timer that stops the animation slightly before playback ends.
					long duration = vm.getDuration() - 500;
					// This timer is local, so the meow handlers' cancel of the field does not
					// reach it.
					MyCountDownTimer timer = new MyCountDownTimer(duration, 1000);				
					frameAnimation.start();
					timer.start();
					vm.reproducir(1.25f);
					btnAction.setText(R.string.start_recording);
				}
			}
		});
	}
	
	/**
	 * Same pattern as the opening screen: the player is already prepared by create, and it
	 * releases itself on completion.
	 */
	private void playCatMeowAudio(){	
		try {
			mPlayer.prepare();			
		} catch (IllegalStateException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mPlayer.start();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-read on every focus change; until the first one, frameAnimation is null.
		frameAnimation = (AnimationDrawable) ivCat.getBackground();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();		
		startAppAd.onResume();		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adView.destroy();
		// Recording is stopped and playback halted before the file is deleted.
		vm.detener();
		vm.detenerReproduccion();
		// Stops recording and playback and deletes the recorded file when the screen is destroyed,
		// so recordings never outlive the activity.
		if (vm.getArchivo() != null) {
			vm.getArchivo().delete();
		}
	}
	
	public void loadBannerAd() {
		// Same geolocation-enabled request as on the opening screen, feeding
		// AmazonBannerAdListener.
		AdTargetingOptions adOptions = new AdTargetingOptions();
		adOptions.enableGeoLocation(true);
		adView.loadAd(adOptions);
	}

	// LISTENERS
	class AmazonBannerAdListener extends DefaultAdListener {
		@Override
		public void onAdLoaded(final Ad ad, final AdProperties adProperties) {				
			// On success the StartApp banner is hidden and the record button is anchored above the
			// Amazon banner.
			Banner banner = (Banner)findViewById(R.id.startAppBanner);
			banner.hideBanner();
			RelativeLayout.LayoutParams buttonParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonParameters.addRule(RelativeLayout.ABOVE, R.id.amazonBanner);
			buttonParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);		
			buttonParameters.bottomMargin = (int)TalkingActivity.this.getResources().getDimension(R.dimen.ad_button_margin);
			btnAction.setLayoutParams(buttonParameters);	
		}

		@Override
		public void onAdFailedToLoad(final Ad ad, final AdError error) {			
			// On failure the record button is anchored above the StartApp banner, which stays
			// visible.
			RelativeLayout.LayoutParams buttonParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonParameters.addRule(RelativeLayout.ABOVE, R.id.startAppBanner);
			buttonParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);		
			buttonParameters.bottomMargin = (int)TalkingActivity.this.getResources().getDimension(R.dimen.ad_button_margin);
			btnAction.setLayoutParams(buttonParameters);					
		}

		@Override
		public void onAdExpanded(final Ad ad) {}

		@Override
		public void onAdCollapsed(final Ad ad) {}

	}	

	/**
	 * Countdown whose only effect is stopping the cat animation when time runs out; the ticks are
	 * ignored.
	 */
	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long duration, long interval) {
			super(duration, interval);
		}

		@Override
		public void onFinish() {
			frameAnimation.stop();
		}

		@Override
		public void onTick(long millisUntilFinished) {}
	}
}
