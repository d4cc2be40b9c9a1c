package com.lordavia.talkingcat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.device.ads.AdRegistration;
import com.lordavia.voicemanager.VoiceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.shadows.util.DataSource;

/** Every job of the app, from the manifest's launcher on. */
@RunWith(RobolectricTestRunner.class)
public class TalkingCatTest {

	OpeningActivity opening;
	final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void abrir() {
		// Shadows are added in creation order, so players.get(0) is the first player made in a
		// test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		for (int clip : new int[] {R.raw.scratch, R.raw.cat_meow_bad, R.raw.cat_meow_good}) {
			// Each clip is registered under its resource URI with a 1000 ms duration and no
			// preparation delay; that 1000 ms is the span the later tests wait out.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lordavia.talkingcat/" + clip),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		opening = Robolectric.setupActivity(OpeningActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> startApp() {
		List<String> llamadas = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartAppAd")) {
			llamadas.add(item.msg);
		}
		return llamadas;
	}

	static void assertAbove(View boton, int banner) {
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) boton.getLayoutParams();
		assertEquals(banner, p.getRule(RelativeLayout.ABOVE));
		assertEquals(boton.getResources().getDimensionPixelSize(R.dimen.ad_button_margin), p.bottomMargin);
	}

	@Test
	public void opensWithSplashAndKeepsStartAboveTheBannerShown() {
		// Launch alone logs exactly these two calls.
		assertEquals(Arrays.asList("init", "showSplash"), startApp());
		View start = opening.findViewById(R.id.btnStart);
		assertAbove(start, R.id.startAppBanner);
		// Simulates the amazonBanner loading, which should hide startAppBanner and move the button
		// above the new banner.
		opening.new AmazonBannerListener().onAdLoaded(null, null);
		assertEquals(View.GONE, opening.findViewById(R.id.startAppBanner).getVisibility());
		assertAbove(start, R.id.amazonBanner);
	}

	@Test
	public void scratchesPlayTheScratchClipWithANewPlayerEachTapReleasedAtItsEnd() {
		opening.findViewById(R.id.ivScratches).performClick();
		opening.findViewById(R.id.ivScratches).performClick();
		assertEquals(2, players.size());
		for (ShadowMediaPlayer player : players) {
			assertEquals(R.raw.scratch, player.getSourceResId());
			assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		}
		// 1000 ms is the registered clip length, after which both players must have been released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		for (ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
	}

	@Test
	public void startOpensTheCatThenFallsBackToStartAppInterstitial() {
		opening.findViewById(R.id.btnStart).performClick();
		assertEquals(TalkingActivity.class.getName(), shadowOf(opening).getNextStartedActivity().getComponent().getClassName());
		// Idling lets the posted interstitial failure run, which triggers the showAd and loadAd
		// fallback seen next.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("init", "showSplash", "showAd", "loadAd"), startApp());
	}

	/**
	 * Replaces setAppKey so that it throws; instrumentedPackages is what lets a shadow apply to
	 * classes in that package.
	 */
	@Implements(AdRegistration.class)
	public static class ClaveRechazada {
		@Implementation
		protected static void setAppKey(String clave) {
			throw new IllegalArgumentException(clave);
		}
	}

	@Test
	@Config(shadows = ClaveRechazada.class, instrumentedPackages = "com.amazon.device.ads")
	public void startStillOpensTheCatWhenTheAmazonKeyIsRejected() {
		opening.findViewById(R.id.btnStart).performClick();
		assertEquals(TalkingActivity.class.getName(), shadowOf(opening).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backGoesToStartAppThenFinishes() {
		opening.onBackPressed();
		// Index 2 is the first call after init and showSplash.
		assertEquals("onBackPressed", startApp().get(2));
		assertTrue(opening.isFinishing());
	}

	ActivityController<TalkingActivity> hablar() {
		opening.findViewById(R.id.btnStart).performClick();
		ActivityController<TalkingActivity> c = Robolectric.buildActivity(TalkingActivity.class,
				shadowOf(opening).getNextStartedActivity()).setup().windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	@Test
	public void talkingShowsSliderBannerFontAndSquaresTheCatOnANarrowScreen() {
		TalkingActivity t = hablar().get();
		assertEquals("showSlider", startApp().get(2));
		View boton = t.findViewById(R.id.btnStartStop);
		assertAbove(boton, R.id.startAppBanner);
		t.new AmazonBannerAdListener().onAdLoaded(null, null);
		assertEquals(View.GONE, t.findViewById(R.id.startAppBanner).getVisibility());
		assertAbove(boton, R.id.amazonBanner);
		Typeface letra = ((TextView) t.findViewById(R.id.tvOtherApps)).getTypeface();
		assertEquals("fonts/kitty.ttf", ((ShadowTypeface) Shadow.extract(letra)).getFontDescription().getFamilyName());
		ViewGroup.LayoutParams gato = t.findViewById(R.id.ivCat).getLayoutParams();
		// On the runner's default narrow screen, the cat comes out 320 px on each side.
		assertEquals(320, gato.width);
		assertEquals(320, gato.height);
	}

	@Test
	@Config(qualifiers = "w600dp-h800dp")
	public void wideScreenKeepsTheCatAsLaidOut() {
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, hablar().get().findViewById(R.id.ivCat).getLayoutParams().width);
	}

	/** Taps the view and checks that the clip plays while the cat moves; returns the cat. */
	AnimationDrawable maullar(Activity t, int vista, int clip) {
		t.findViewById(vista).performClick();
		// Assumes no player was created earlier in the test, so the tap's player is at index 0.
		assertEquals(clip, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		AnimationDrawable gato = (AnimationDrawable) t.findViewById(R.id.ivCat).getBackground();
		assertTrue(gato.isRunning());
		return gato;
	}

	@Test
	public void catMeowsAndMovesForTheClipOnlyThenReleasesItsPlayer() {
		AnimationDrawable gato = maullar(hablar().get(), R.id.ivCat, R.raw.cat_meow_bad);
		// At 999 ms the cat still moves; one more millisecond reaches the 1000 ms clip end, where
		// it stops and the player is released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertTrue(gato.isRunning());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(gato.isRunning());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void otherAppsMeowsAndOpensTheMarket() {
		TalkingActivity t = hablar().get();
		maullar(t, R.id.tvOtherApps, R.raw.cat_meow_good);
		Intent mercado = shadowOf(t).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mercado.getAction());
		assertEquals(Uri.parse(t.getString(R.string.marketURI)), mercado.getData());
	}

	@Test
	public void recordsAndPlaysTheVoiceBackFasterWhileTheCatMoves() throws Exception {
		final ByteArrayOutputStream dicho = new ByteArrayOutputStream();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] datos, int desde, int cuantos, boolean bloquea) {
				try {
					// Sleeps as long as real audio would take at 88200 bytes per second, so 3528
					// bytes take 40 ms; an interrupt returns 0, which grabar skips.
					Thread.sleep(cuantos * 1000L / 88200);
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < cuantos; i++) {
					// Each byte carries its running index truncated to 8 bits, so a dropped or
					// reordered chunk makes the two arrays differ.
					datos[desde + i] = (byte) (dicho.size() + i);
				}
				dicho.write(datos, desde, cuantos);
				return cuantos;
			}
		});
		final ByteArrayOutputStream oido = new ByteArrayOutputStream();
		final int[] frecuencia = new int[1];
		// Keeps the last sample rate used and every byte written to any AudioTrack.
		ShadowAudioTrack.addAudioDataListener((pista, datos, formato) -> {
			frecuencia[0] = formato.getSampleRate();
			oido.write(datos, 0, datos.length);
		});
		TalkingActivity t = hablar().get();
		VoiceManager vm = VoiceManager.getInstance(t.getApplicationContext());
		Button boton = t.findViewById(R.id.btnStartStop);
		AnimationDrawable gato = (AnimationDrawable) t.findViewById(R.id.ivCat).getBackground();
		// Two rounds, with a long recording and then a short one.
		for (int espera : new int[] {800, 100}) {
			dicho.reset();
			oido.reset();
			boton.performClick();
			assertEquals(t.getString(R.string.recording_starts), ShadowToast.getTextOfLatestToast());
			assertEquals(t.getString(R.string.stop_recording), boton.getText());
			Thread.sleep(espera);
			boton.performClick();
			assertEquals(t.getString(R.string.start_recording), boton.getText());
			// Polls for up to 100 × 20 ms = 2 s until playback output has caught up with what was
			// recorded.
			for (int i = 0; i < 100 && oido.size() < dicho.size(); i++) {
				Thread.sleep(20);
			}
			assertArrayEquals(dicho.toByteArray(), oido.toByteArray());
			// Playback is expected at 5/4 of the recording rate, that is 55125 Hz.
			assertEquals(44100 * 5 / 4, frecuencia[0]);
			// 88.2 bytes make one millisecond at the recording rate, so 70560 bytes should report
			// 800 ms, within 1 ms.
			assertEquals(dicho.size() / 88.2, vm.getDuration(), 1);
			// The cat is expected to still be moving only after the longer recording.
			assertEquals(espera > 500, gato.isRunning());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(vm.getDuration() - 500));
			assertFalse(gato.isRunning());
		}
	}

	@Test
	public void leavingTheCatWhileRecordingStopsTheMicrophoneAndDeletesTheRecording() throws Exception {
		final AtomicInteger lecturas = new AtomicInteger();
		// Counts reads without sleeping, so the recording thread spins until stopped.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] datos, int desde, int cuantos, boolean bloquea) {
				lecturas.incrementAndGet();
				return cuantos;
			}
		});
		ActivityController<TalkingActivity> c = hablar();
		View boton = c.get().findViewById(R.id.btnStartStop);
		// The first tap starts recording, the second stops it; the third, after the file is
		// checked, starts a new recording.
		boton.performClick();
		boton.performClick();
		File grabacion = VoiceManager.getInstance(c.get().getApplicationContext()).getArchivo();
		assertTrue(grabacion.exists());
		boton.performClick();
		c.pause().stop().destroy();
		// Destroying the activity while recording must delete the file.
		assertFalse(grabacion.exists());
		int leidas = lecturas.get();
		Thread.sleep(100);
		// An unchanged count across 100 ms shows the recording thread has ended.
		assertEquals(leidas, lecturas.get());
	}
}
