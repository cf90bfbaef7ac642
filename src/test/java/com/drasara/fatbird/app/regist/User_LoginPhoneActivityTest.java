/*
 * Checks login and sign-up by SMS code. askCode types a number, taps the code button, checks the
 * countdown starts and returns the code the backend sent. login submits a code and returns the
 * intent the screen started, or null after a refusal toast. A known number reaches the main
 * screen, a new number is signed up and sent to the profile, and both send the location report.
 * Bad numbers are caught while typing, and wrong and expired codes are refused by the backend.
 */
package com.drasara.fatbird.app.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.app.me.Me_UserInforActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Log in or sign up by an SMS code, then report the login's location. */
@RunWith(RobolectricTestRunner.class)
public class User_LoginPhoneActivityTest {
	/**
	 * Shared by all tests, so any change to codeMillis must be undone within the test that makes
	 * it.
	 */
	static Backend backend;
	User_LoginPhoneActivity screen;

	@BeforeClass
	public static void server() throws Exception {
		backend = Server.start();
	}

	@Before
	public void open() {
		CurrentApp.user = null;
		CurrentApp.KEY = "";
		CurrentApp.map = null;
		// Current user, key, map and stored user are all cleared so each test starts logged out.
		new AppUserInforDB(RuntimeEnvironment.getApplication()).clearUserInfor();
		screen = Robolectric.buildActivity(User_LoginPhoneActivity.class).setup().get();
		// Every test starts with a last known location, so a successful login has one to report.
		User_LoginEmailActivityTest.lastKnownLocation(screen);
	}

	/** Types the number, asks for a code and waits until the backend sent it. */
	private String askCode(String phone) {
		((EditText) screen.findViewById(R.id.logphone)).setText(phone);
		TextView button = screen.findViewById(R.id.logcode);
		button.performClick();
		ShadowLooper.idleMainLooper();
		// Right after the tap, the button shows a 60-second countdown and is disabled.
		assertEquals("60' S", button.getText().toString());
		assertFalse(button.isEnabled());
		// The code is sent asynchronously, so the test waits until the backend holds one for this
		// number.
		Server.waitFor(() -> backend.code(phone) != null);
		return backend.code(phone);
	}

	private Intent login(String code) {
		((EditText) screen.findViewById(R.id.logpasscode)).setText(code);
		screen.findViewById(R.id.loglogin).performClick();
		// The wait ends on either outcome: the screen finishing on success, or a toast.
		Server.waitFor(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
		// This is null when the login was refused and nothing was started.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void aKnownUserReachesTheMainScreenAndIsStoredForTheKeyLogin() throws Exception {
		// Logging in once through the backend makes this number a known user before the screen
		// sees it.
		Server.smsLogin("13700000001");
		SharedPreferencesUtils.SaveIsFirstLogin1(screen);
		int reports = backend.received("loginlog/fatbird_loginlog").size();
		Intent next = login(askCode("13700000001"));
		assertEquals(Mai_MainActivity.class.getName(), next.getComponent().getClassName());
		AppUser stored = new AppUserInforDB(screen).getLoginUserInfor();
		assertEquals("13700000001", stored.getPhone());
		assertEquals(stored.getLoginKey(), CurrentApp.KEY);
		assertEquals(stored.getId(), CurrentApp.user.getId());
		// The stored key must log in by itself, and the backend answers with recode 1.
		assertTrue(Server.post("user/fatbird_keylogin", "", "key=" + CurrentApp.KEY).startsWith("{\"recode\":1"));
		User_LoginEmailActivityTest.assertLocationReported(backend, reports);
	}

	@Test
	public void aNewUserIsSignedUpAndSentToTheProfile() {
		int reports = backend.received("loginlog/fatbird_loginlog").size();
		// The number was never used, so this login signs it up.
		Intent next = login(askCode("13700000002"));
		assertEquals(Me_UserInforActivity.class.getName(), next.getComponent().getClassName());
		// The profile is opened in REGIST mode through the int extra "obj".
		assertEquals(Me_UserInforActivity.REGIST, next.getIntExtra("obj", 0));
		assertEquals(screen.getString(R.string.dxzccg), ShadowToast.getTextOfLatestToast());
		assertEquals("13700000002", new AppUserInforDB(screen).getLoginUserInfor().getPhone());
		assertEquals(CurrentApp.user.getLoginKey(), CurrentApp.KEY);
		User_LoginEmailActivityTest.assertLocationReported(backend, reports);
	}

	@Test
	public void badNumbersAndCodesAreRefused() {
		TextView error = screen.findViewById(R.id.logerror);
		EditText phone = screen.findViewById(R.id.logphone);
		// The code button starts disabled and is enabled only once a valid number is typed.
		assertFalse(screen.findViewById(R.id.logcode).isEnabled());
		phone.setText("12345678901");
		// An 11-digit number the screen rejects gets log_Phoneerror.
		assertEquals(screen.getString(R.string.log_Phoneerror), error.getText().toString());
		assertFalse(screen.findViewById(R.id.logcode).isEnabled());
		phone.setText("137000000031");
		// A 12-digit number gets the length error.
		assertEquals(screen.getString(R.string.log_Phonelenghterror), error.getText().toString());
		assertFalse(screen.findViewById(R.id.logcode).isEnabled());
		phone.setText("13700000003");
		assertTrue(screen.findViewById(R.id.logcode).isEnabled());
		screen.findViewById(R.id.loglogin).performClick();
		// Logging in with no code typed is refused on the screen with log_cnullerror.
		assertEquals(screen.getString(R.string.log_cnullerror), error.getText().toString());

		String code = askCode("13700000004");
		// The submitted code is never the one sent, so the login is refused with the yzmcw toast
		// and nothing starts.
		assertNull(login(code.equals("000000") ? "111111" : "000000"));
		assertEquals(screen.getString(R.string.yzmcw), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anExpiredCodeIsRefused() {
		// A lifetime of -1 makes this code expire as it is sent. The lifetime is restored before
		// logging in, because backend is shared.
		backend.codeMillis = -1;
		String code = askCode("13700000005");
		backend.codeMillis = 600000;
		assertNull(login(code));
		assertEquals(screen.getString(R.string.yzmsx), ShadowToast.getTextOfLatestToast());
		// The expired code leaves no current user.
		assertNull(CurrentApp.user);
	}
}
