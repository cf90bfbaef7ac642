/*
 * Drives the e-mail registration screen under Robolectric against a backend started once for the
 * class, typing into fields and clicking buttons as a user would. Before each test the static
 * CurrentApp fields and the stored user are cleared, and only then is the activity built, so a
 * login left by another test cannot leak in. Server replies arrive asynchronously, so each check
 * on a toast or on the screen finishing first waits through Server.waitFor. The backend handle is
 * kept so the test can read the code mailed to an address.
 */
package com.drasara.fatbird.app.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.me.Me_UserInforActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.utils.MD5andKL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Register by e-mail with the e-mailed code; the new account is logged in. */
@RunWith(RobolectricTestRunner.class)
public class User_RegistEmailActivityTest {
	/**
	 * Shared by all tests; it comes from Server.start and is used to read the code sent to an
	 * address.
	 */
	static Backend backend;
	User_RegistEmailActivity screen;

	@BeforeClass
	public static void server() throws Exception {
		backend = Server.start();
	}

	@Before
	public void open() {
		// The in-memory login and the stored user are cleared before the screen is built, because
		// a user left behind would change what the screen does on creation.
		CurrentApp.user = null;
		CurrentApp.KEY = "";
		CurrentApp.map = null;
		new AppUserInforDB(RuntimeEnvironment.getApplication()).clearUserInfor();
		screen = Robolectric.buildActivity(User_RegistEmailActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Fills the address and both password fields, then presses register. Validation errors appear
	 * at once in the error view, while server outcomes arrive later as toasts.
	 */
	private void submit(String email, String pass1, String pass2) {
		type(R.id.logphone, email);
		type(R.id.logpassworld1, pass1);
		type(R.id.logpassworld2, pass2);
		screen.findViewById(R.id.loglogin).performClick();
	}

	@Test
	public void aNewAddressGetsACodeAndItsAccountIsLoggedIn() throws Exception {
		// The code button stays disabled until the address field holds a well-formed address.
		assertFalse(screen.findViewById(R.id.logcode).isEnabled());
		type(R.id.logphone, "carl@mail.example");
		assertTrue(screen.findViewById(R.id.logcode).isEnabled());
		screen.findViewById(R.id.logcode).performClick();
		Server.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.log_yzmxfcg), ShadowToast.getTextOfLatestToast());
		String code = backend.code("carl@mail.example");
		// Types a code that is sure to differ from the mailed one: if the real code is 000000 it
		// types 111111, otherwise 000000.
		type(R.id.logpasscode, code.equals("000000") ? "111111" : "000000");
		// Clears the code-sent toast so the wait below only sees the reply to the registration.
		ShadowToast.reset();
		submit("carl@mail.example", "pass123", "pass123");
		Server.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.log_emailregist3), ShadowToast.getTextOfLatestToast());
		// A wrong code keeps the screen open and creates no account, so a password login for the
		// address gets reply code 2 rather than 1.
		assertFalse(screen.isFinishing());
		assertTrue(Server.post("user/pwdlogin", "", "loginName=carl@mail.example&passWord="
				+ MD5andKL.md5("pass123")).startsWith("{\"recode\":2"));

		// Retrying with the mailed code registers the account, logs it in and moves on to the user
		// information screen.
		type(R.id.logpasscode, code);
		submit("carl@mail.example", "pass123", "pass123");
		Server.waitFor(screen::isFinishing);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Me_UserInforActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("carl@mail.example", new AppUserInforDB(screen).getLoginUserInfor().getEmail());
		// The new user's login key becomes the key used for later requests.
		assertEquals(CurrentApp.user.getLoginKey(), CurrentApp.KEY);
		assertTrue(Server.post("user/pwdlogin", "", "loginName=carl@mail.example&passWord="
				+ MD5andKL.md5("pass123")).startsWith("{\"recode\":1"));
	}

	@Test
	public void badAddressesAndPasswordsAndATakenAddressAreRefused() throws Exception {
		TextView error = screen.findViewById(R.id.logerror);
		// Validation runs while the address is typed, so the error shows without any click.
		type(R.id.logphone, "dora@");
		assertEquals(screen.getString(R.string.log_yxgserror), error.getText().toString());
		assertFalse(screen.findViewById(R.id.logcode).isEnabled());
		submit("dora@mail.example", "", "");
		assertEquals(screen.getString(R.string.log_pnullerror), error.getText().toString());
		submit("dora@mail.example", "pass123", "pass124");
		assertEquals(screen.getString(R.string.log_mmbyzerror), error.getText().toString());

		// Registering the address directly on the backend first makes the screen's own
		// registration hit an address that is already taken.
		Server.emailRegist("dora@mail.example", "x");
		submit("dora@mail.example", "pass123", "pass123");
		Server.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.log_emailregist6), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
