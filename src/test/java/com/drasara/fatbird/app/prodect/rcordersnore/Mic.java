/*
 * Generates the sound the recorder tests feed to the microphone and puts the phone into a fixed
 * night. The constructor must run before the recorder starts: it sets Robolectric's clock to
 * NIGHT, drops the cached database, mounts external storage, and registers an AAC encoder that
 * copies its input. A sound is a list of short arrays of exactly READ samples each, so each array
 * is consumed by one read; hear hands a sound over and waits until all of it is read.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.SystemClock;

import com.drasara.fatbird.Server;
import com.drasara.fatbird.db.DatabaseHelper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import device.Microphone;

/**
 * The recorder's tests' night: sound made for the microphone (quiet, snores, a whistle) in buffers of
 * one AudioRecordUtils read, its start on Robolectric's clock, a fresh database, the SD card in and an
 * AAC encoder (Robolectric's passes the PCM through).
 */
final class Mic {
	static final int RATE = 22050;
	/** samples a read: AudioRecordUtils reads a quarter of the minimum buffer */
	static final int READ = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
			AudioFormat.ENCODING_PCM_16BIT) / 4 / 2;
	/** 2015-11-19 22:00 here: the night's start on Robolectric's clock */
	static final long NIGHT;
	static {
		Calendar c = Calendar.getInstance();
		// clear() also zeroes the milliseconds, so NIGHT is the same on every run.
		c.clear();
		c.set(2015, Calendar.NOVEMBER, 19, 22, 0, 0);
		NIGHT = c.getTimeInMillis();
	}

	private final Microphone mic = new Microphone();
	/**
	 * Seeded, so the noise is the same on every run.
	 */
	private final Random noise = new Random(7);

	Mic() {
		SystemClock.setCurrentTimeMillis(NIGHT);
		DatabaseHelper.db = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaCodec.addEncoder("audio/mp4a-latm",
				new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
	}

	/** The recorder hears the sound; returns when it has read it all and waits for more. */
	void hear(List<short[]> sound) {
		mic.hear(sound);
		// Blocks until the microphone reports that every buffer has been read.
		Server.waitFor(mic::heardAll);
	}

	/** One more buffer of quiet, the last a recording minute told to stop reads. */
	void lastBuffer() {
		mic.hear(quiet(1));
	}

	List<short[]> quiet(int reads) {
		return sound(reads * READ, 0, 0, 0, false);
	}

	/**
	 * samples of quiet (noise of +-60) with, from sample 'from' for 'len' samples, a tone of hz and
	 * amplitude 8000, with its 2nd and 3rd harmonics when a snore; in whole reads
	 */
	List<short[]> sound(int samples, int from, int len, double hz, boolean snore) {
		List<short[]> reads = new ArrayList<>();
		// The loop runs to samples rounded up to a whole read: if READ were 1000, 22050 samples
		// would give 23 reads of 1000.
		for (int i = 0; i < (samples + READ - 1) / READ * READ; i++) {
			if (i % READ == 0) {
				reads.add(new short[READ]);
			}
			// nextInt(121) - 60 gives noise from -60 to 60.
			double t = i / (double) RATE, v = noise.nextInt(121) - 60;
			if (i >= from && i < from + len) {
				// The harmonic weights 0.6, 0.3 and 0.1 add up to 1, so the tone peaks at 8000 and
				// the value, noise included, fits in a short.
				v += snore ? 8000 * (0.6 * Math.sin(2 * Math.PI * hz * t) + 0.3 * Math.sin(4 * Math.PI * hz * t)
						+ 0.1 * Math.sin(6 * Math.PI * hz * t)) : 8000 * Math.sin(2 * Math.PI * hz * t);
			}
			reads.get(i / READ)[i % READ] = (short) v;
		}
		return reads;
	}

	/** count snores of 150 Hz, 1 s each, every 3.5 s, after 1 s of quiet */
	List<short[]> snores(int count) {
		// RATE / READ rounds down, so the lead-in of quiet is slightly under 1 s.
		List<short[]> all = new ArrayList<>(quiet(RATE / READ));
		for (int i = 0; i < count; i++) {
			// Each snore is RATE * 7 / 2 = 77175 samples, the first RATE of them carrying the
			// tone, then rounded up to whole reads.
			all.addAll(sound(RATE * 7 / 2, 0, RATE, 150, true));
		}
		return all;
	}

	/** a whistle of 2500 Hz, 1 s, amid 3 s of quiet */
	List<short[]> whistle() {
		// 66150 samples in all; the tone runs from 0.5 s to 1.5 s.
		return sound(RATE * 3, RATE / 2, RATE, 2500, false);
	}
}
