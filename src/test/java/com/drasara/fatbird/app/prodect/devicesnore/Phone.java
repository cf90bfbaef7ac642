/*
 * Drives the parts of the phone that Robolectric leaves to the test. Service start and stop
 * requests the app makes are taken from the shadow application and replayed on real service
 * instances, one per class, kept in running. run and until move the main looper's clock forward in
 * steps and replay those requests between steps, so code that starts a service and waits on it
 * makes progress. reset is needed before and after each test, because the database, the EventBus
 * and LocalBroadcastManager singletons and the running services are static and would otherwise
 * carry into the next test.
 */
package com.drasara.fatbird.app.prodect.devicesnore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.db.DatabaseHelper;
import com.drasara.fatbird.entity.AppUser;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/**
 * What the device tests need of a phone that Robolectric leaves to the test: services the app
 * starts and stops are run as the system would run them, time passes, Bluetooth LE and Wi-Fi are
 * there or not, and a user is signed in.
 */
public final class Phone {
	/**
	 * One controller per service class name, in start order; an entry stays until the service is
	 * stopped, stops itself, or reset runs.
	 */
	private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
	/**
	 * Only ever counts up, so every onStartCommand gets a new start id.
	 */
	private static int startId;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh phone: no services, an empty database, the buses without the last test's receivers. */
	public static void reset() throws Exception {
		for (ServiceController<? extends Service> s : running.values()) s.destroy();
		running.clear();
		shadowOf(app()).clearStartedServices();
		// Closing and nulling the shared handle makes the app open a new database once the file is
		// deleted.
		if (DatabaseHelper.db != null) DatabaseHelper.db.close();
		DatabaseHelper.db = null;
		app().deleteDatabase("snorecircle.db");
		// Both libraries keep a static singleton; setting it to null by reflection makes the next
		// lookup build a new one with no earlier receivers.
		for (Field f : new Field[] { EventBus.class.getDeclaredField("defaultInstance"),
				LocalBroadcastManager.class.getDeclaredField("mInstance") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
		// Started here so the backend is up before signIn posts to it.
		Server.start();
	}

	public static backend.Backend backend() {
		try {
			// The same call reset makes, used here for the backend it returns.
			return Server.start();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A user signed up with the backend and signed in on the phone. */
	public static AppUser signIn(String phone) throws Exception {
		// The result object of the SMS login reply becomes the AppUser.
		AppUser u = new Gson().fromJson(JsonParser.parseString(Server.smsLogin(phone)).getAsJsonObject().get("result"),
				AppUser.class);
		CurrentApp.user = u;
		// KEY is what later backend calls send, such as the binding call in Night.device.
		CurrentApp.KEY = u.getLoginKey();
		// Also stored in the database, which reset emptied.
		new AppUserInforDB(app()).saveUserInfor(u);
		return u;
	}

	public static void bluetooth(boolean le, boolean on) {
		// le sets whether the phone reports the Bluetooth LE feature; on sets whether the adapter
		// is enabled.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, le);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
	}

	public static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi network is set; tests that never call this see no such network added.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Creates, starts and stops the services the app asked for since the last call. */
	public static void services() {
		// Drains every start request queued since the last call. A class that is already running
		// gets onStartCommand again instead of a new instance.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
			String cls = i.getComponent().getClassName();
			ServiceController<? extends Service> s = running.get(cls);
			if (s == null) {
				try {
					s = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), i).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				running.put(cls, s);
			}
			// Called directly, because create() only runs onCreate.
			s.get().onStartCommand(i, 0, ++startId);
		}
		// Stop requests for a class that is not running are ignored.
		for (Intent i; (i = shadowOf(app()).getNextStoppedService()) != null; ) {
			ServiceController<? extends Service> s = running.remove(i.getComponent().getClassName());
			if (s != null) s.destroy();
		}
		// Copied to an array because entries are removed during the loop.
		for (String cls : running.keySet().toArray(new String[0])) {
			if (shadowOf(running.get(cls).get()).isStoppedBySelf()) running.remove(cls).destroy();
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> s = running.get(cls.getName());
		// null when that service is not running.
		return s == null ? null : (T) s.get();
	}

	/** Lets ms of phone time pass, in small steps, with the services running. */
	public static void run(long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		// Moves in steps of at most 100 ms, so run(500) takes five steps, replaying service
		// requests before each step and once more at the end.
		for (long now; (now = SystemClock.uptimeMillis()) < end; ) {
			services();
			ShadowLooper.idleMainLooper(Math.min(100, end - now), TimeUnit.MILLISECONDS);
		}
		services();
	}

	/** Lets phone time pass until the condition holds (at most ms of it); replies from the backend are waited for. */
	public static void until(BooleanSupplier condition, long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		// Besides the phone-time limit, 20 s of wall-clock time bounds the loop, since the
		// condition may wait on backend replies that take real time.
		long realEnd = System.currentTimeMillis() + 20000;
		while (true) {
			services();
			// Runs the tasks already due without moving the clock, so they run before the
			// condition is checked.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return;
			if (SystemClock.uptimeMillis() >= end || System.currentTimeMillis() > realEnd) {
				throw new AssertionError("timed out");
			}
			try {
				// The short real sleep lets other threads, such as those delivering backend
				// replies, make progress.
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Then 100 ms of phone time passes before the next round.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/** The screen an activity just started, checked to be of the given class. */
	public static Intent next(Activity from, Class<? extends Activity> cls) {
		// getNextStartedActivity consumes the intent; if nothing was started, the intent is null
		// and the next line throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
