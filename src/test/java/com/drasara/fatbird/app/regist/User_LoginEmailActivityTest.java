/*
 * Checks e-mail and password login against the backend. login types both fields, taps log in and
 * returns the error text, which is empty when the screen finished. lastKnownLocation and
 * assertLocationReported are static so the phone login test can use them too. A good login reaches
 * the main screen, stores the user, sets KEY and sends the location report. Each kind of bad input
 * gets its own error and logs no one in.
 */
package com.drasara.fatbird.app.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.utils.MD5andKL;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Log in by e-mail and password, then report the login's location. */
@RunWith(RobolectricTestRunner.class)
public class User_LoginEmailActivityTest {
	static Backend backend;
	User_LoginEmailActivity screen;

	@BeforeClass
	public static void server() throws Exception {
		backend = Server.start();
		// The account's password is the MD5 of "secret1".
		Server.emailRegist("ann@mail.example", MD5andKL.md5("secret1"));
	}

	@Before
	public void open() {
		CurrentApp.user = null;
		CurrentApp.KEY = "";
		// Removes any user stored by an earlier test, so the screen opens logged out.
		new AppUserInforDB(RuntimeEnvironment.getApplication()).clearUserInfor();
		screen = Robolectric.buildActivity(User_LoginEmailActivity.class).setup().get();
	}

	private String login(String email, String password) {
		((EditText) screen.findViewById(R.id.logphone)).setText(email);
		((EditText) screen.findViewById(R.id.logpasscode)).setText(password);
		TextView error = screen.findViewById(R.id.logerror);
		// The error is emptied first, so the wait ends only on this attempt's message or on the
		// screen finishing.
		error.setText("");
		screen.findViewById(R.id.loglogin).performClick();
		Server.waitFor(() -> screen.isFinishing() || error.length() > 0);
		return error.getText().toString();
	}

	/** Gives the phone a last known network location, 31.25 / 121.5. */
	static void lastKnownLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		// The fix is stamped with the current time so it counts as a recent last known location.
		fix.setTime(System.currentTimeMillis());
		// Simulating the fix is what makes it the manager's last known location.
		shadowOf(lm).simulateLocation(fix);
	}

	/** The login's report of that location arrives after the reports there were before. */
	static void assertLocationReported(Backend backend, int before) {
		// Waits for the report count to pass before. Index before is then the first report sent
		// after the count was taken.
		Server.waitFor(() -> backend.received("loginlog/fatbird_loginlog").size() > before);
		JsonObject report = backend.received("loginlog/fatbird_loginlog").get(before).getAsJsonObject();
		assertEquals("31.25", report.get("latitude").getAsString());
		assertEquals("121.5", report.get("longitude").getAsString());
	}

	@Test
	public void theRightPasswordLogsInAndTheLocationIsReported() {
		lastKnownLocation(screen);
		SharedPreferencesUtils.SaveIsFirstLogin1(screen);
		// The number of earlier reports, so only this login's report is checked.
		int reports = backend.received("loginlog/fatbird_loginlog").size();

		login("ann@mail.example", "secret1");
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Mai_MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ann@mail.example", new AppUserInforDB(screen).getLoginUserInfor().getEmail());
		// The shared KEY is the login key of the user just logged in.
		assertEquals(CurrentApp.user.getLoginKey(), CurrentApp.KEY);
		assertLocationReported(backend, reports);
	}

	@Test
	public void badAddressesPasswordsAndAccountsAreRefused() {
		// Four refusals: an address the screen rejects, an empty password, a wrong password and an
		// unregistered address, each with its own message.
		assertEquals(screen.getString(R.string.log_yxgserror), login("a@mail.example", "secret1"));
		assertEquals(screen.getString(R.string.log_perror), login("ann@mail.example", ""));
		assertEquals(screen.getString(R.string.log_perror), login("ann@mail.example", "secret2"));
		assertEquals(screen.getString(R.string.log_nerror), login("bob@mail.example", "secret1"));
		assertFalse(screen.isFinishing());
		// No refused attempt sets a current user.
		assertNull(CurrentApp.user);
	}
}
