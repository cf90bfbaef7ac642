/*
 * Gives all test classes one shared backend and helpers that talk to it as the app does. start
 * creates it lazily and publishes its base URL, and post sends form requests to it. smsLogin and
 * emailRegist run the two-step code flows. waitFor drives the Robolectric main looper while
 * replies arrive.
 */
package com.drasara.fatbird;


import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The backend replacement for the tests, started once per Robolectric sandbox from a test class's
 * {@code @BeforeClass}, before the app's Constants read the "fatbird.server" setting that points at it.
 */
public final class Server {
	/**
	 * Shared by every caller in the sandbox; start is synchronized so only one is ever created,
	 * and post needs it to exist.
	 */
	private static Backend backend;

	public static synchronized Backend start() throws IOException {
		if (backend == null) {
			backend = new Backend(0, Files.createTempDirectory("backend").toFile());
			// Set only on the first start, so later calls leave the setting unchanged.
			System.setProperty("fatbird.server", backend.baseUrl());
		}
		return backend;
	}

	/** Runs the main looper until the condition holds (replies arrive from Volley's threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Gives up after 10 s with an AssertionError, which StartTour.next catches to end its
			// tour.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle runs work posted by the reply that met the condition.
		ShadowLooper.idleMainLooper();
	}

	/** A form POST to the backend as the app sends it; returns the reply's text. */
	public static String post(String path, String key, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "fatbirdCloud/infc/" + path)
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("key", key);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \\A delimiter makes the whole reply a single token.
			return s.useDelimiter("\\A").next();
		}
	}

	/** Signs a phone number up (or in) through the SMS code as the app does; returns the reply's text. */
	public static String smsLogin(String phone) throws IOException {
		// Asks for a code first so backend.code(phone) has one to return.
		post("code/fatbird_smscodedown", "", "phone=" + phone);
		return post("user/fatbird_smscodelogin", "", "phone=" + phone + "&smscode=" + backend.code(phone));
	}

	/** Registers an e-mail address through its code as the app does; returns the reply's text. */
	public static String emailRegist(String email, String passWord) throws IOException {
		post("code/emailCode", "", "email=" + email);
		return post("user/regemail", "", "email=" + email + "&passWord=" + passWord + "&emailcode=" + backend.code(email));
	}
}
