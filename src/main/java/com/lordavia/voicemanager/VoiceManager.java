/*
 * Captures microphone audio as raw 16-bit mono PCM at 44100 Hz into a cache file, and streams that
 * file back through an AudioTrack whose sample rate is scaled by a speed factor. Recording and
 * playback each run on their own worker thread, which loops while a volatile flag stays true.
 * detener and detenerReproduccion clear that flag and then join the thread, so they return only
 * after the device is stopped and released. grabar and reproducir both stop any playback first,
 * and reproducir and getDuration use the file written by the last grabar.
 */
package com.lordavia.voicemanager;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone as 16-bit mono PCM into a file of the app's cache and plays it back
 * at a speed factor, which also raises the voice's pitch.
 */
public class VoiceManager {

	/**
	 * Used as the sample rate for both recording and playback; at 2 bytes per sample, one second
	 * of audio is 88200 bytes.
	 */
	private static final int FRECUENCIA = 44100;
	private static VoiceManager instancia;
	private final Context contexto;
	private File archivo;
	private Thread hiloGrabacion;
	private Thread hiloReproduccion;
	/**
	 * Volatile so the worker thread sees the stop request made from the caller's thread.
	 */
	private volatile boolean grabando;
	private volatile boolean reproduciendo;

	private VoiceManager(Context contexto) {
		this.contexto = contexto;
	}

	/** One instance for the application context it is given. */
	public static synchronized VoiceManager getInstance(Context contexto) {
		// Contexts are compared by identity, so a different Context object gets a fresh instance
		// whose archivo stays null until grabar runs.
		if (instancia == null || instancia.contexto != contexto) {
			instancia = new VoiceManager(contexto);
		}
		return instancia;
	}

	public void grabar() {
		// Playback is stopped before the file is reopened for writing, so the playback thread is
		// no longer reading it.
		detenerReproduccion();
		archivo = new File(contexto.getCacheDir(), "grabacion.pcm");
		final int tamano = AudioRecord.getMinBufferSize(FRECUENCIA, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord grabadora = new AudioRecord(MediaRecorder.AudioSource.MIC, FRECUENCIA,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, tamano);
		grabando = true;
		hiloGrabacion = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] datos = new byte[tamano];
				// Opening the stream truncates any earlier recording in the same file.
				try (FileOutputStream salida = new FileOutputStream(archivo)) {
					grabadora.startRecording();
					while (grabando) {
						int leidos = grabadora.read(datos, 0, datos.length);
						// Reads returning zero or a negative error code write nothing.
						if (leidos > 0) {
							salida.write(datos, 0, leidos);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					grabadora.stop();
					grabadora.release();
				}
			}
		});
		hiloGrabacion.start();
	}

	public void detener() {
		grabando = false;
		// Joining means the file is complete once this returns.
		esperar(hiloGrabacion);
	}

	/** Length of the recording in milliseconds, from the size of its file. */
	public long getDuration() {
		// Bytes halved give samples, and samples times 1000 over the rate give milliseconds: 88200
		// bytes is 44100 samples, which is 1000 ms.
		return archivo.length() / 2 * 1000 / FRECUENCIA;
	}

	public void reproducir(float velocidad) {
		detenerReproduccion();
		// A speed of 1.25 gives 55125 Hz, so 44100 recorded samples play in 800 ms at a higher
		// pitch.
		final int frecuencia = Math.round(FRECUENCIA * velocidad);
		final int tamano = AudioTrack.getMinBufferSize(frecuencia, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final AudioTrack pista = new AudioTrack(AudioManager.STREAM_MUSIC, frecuencia,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, tamano, AudioTrack.MODE_STREAM);
		reproduciendo = true;
		hiloReproduccion = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] datos = new byte[tamano];
				try (FileInputStream entrada = new FileInputStream(archivo)) {
					pista.play();
					int leidos;
					// Stops at end of file, where read returns -1, or before the next chunk once
					// the flag is cleared.
					while (reproduciendo && (leidos = entrada.read(datos)) > 0) {
						pista.write(datos, 0, leidos);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					pista.stop();
					pista.release();
				}
			}
		});
		hiloReproduccion.start();
	}

	public void detenerReproduccion() {
		reproduciendo = false;
		esperar(hiloReproduccion);
	}

	public File getArchivo() {
		return archivo;
	}

	private static void esperar(Thread hilo) {
		try {
			// The thread is null before the first grabar or reproducir, and then there is nothing
			// to wait for.
			if (hilo != null) {
				hilo.join();
			}
		} catch (InterruptedException e) {
			// Restores the interrupt status swallowed by join, so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
