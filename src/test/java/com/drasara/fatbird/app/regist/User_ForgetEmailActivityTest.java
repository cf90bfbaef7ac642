/*
 * Checks the forgotten-password flow for an e-mail account. The login screen's button3 opens the
 * forget screen. askCode has the backend send a code and reads it back, and submit fills all four
 * fields and returns the toast the reply shows. A right code sets a new password, and the login
 * screen it leads to then logs in with it. Missing and mismatched input is refused on the screen,
 * while wrong codes, unknown addresses and expired codes are refused by the backend's replies.
 */
package com.drasara.fatbird.app.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.utils.MD5andKL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A forgotten password is replaced through an e-mailed code; the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class User_ForgetEmailActivityTest {
	/**
	 * Shared by all tests, so any change to codeMillis must be undone within the test that makes
	 * it.
	 */
	static Backend backend;
	User_ForgetEmailActivity screen;

	@BeforeClass
	public static void server() throws Exception {
		backend = Server.start();
		// The account starts with the MD5 of "old" as its password.
		Server.emailRegist("eve@mail.example", MD5andKL.md5("old"));
	}

	@Before
	public void open() {
		CurrentApp.user = null;
		CurrentApp.KEY = "";
		// The current user, key and map are cleared so each test starts logged out.
		CurrentApp.map = null;
		User_LoginEmailActivity login = Robolectric.buildActivity(User_LoginEmailActivity.class).setup().get();
		login.findViewById(R.id.button3).performClick();
		screen = Robolectric.buildActivity(User_ForgetEmailActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private String askCode(String email) {
		type(R.id.logphone, email);
		// Old toasts are cleared so the wait sees only the reply to this request.
		ShadowToast.reset();
		screen.findViewById(R.id.logcode).performClick();
		Server.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.log_yzmxfcg), ShadowToast.getTextOfLatestToast());
		// This is the code the backend sent to that address.
		return backend.code(email);
	}

	/** Submits and returns the toast the reply shows. */
	private String submit(String email, String code, String pass) {
		type(R.id.logphone, email);
		type(R.id.logpasscode, code);
		type(R.id.logpassworld1, pass);
		// Both password fields get the same text, so the screen's match check passes.
		type(R.id.logpassworld2, pass);
		ShadowToast.reset();
		screen.findViewById(R.id.loglogin).performClick();
		Server.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theCodeSetsANewPasswordThatLogsIn() {
		String code = askCode("eve@mail.example");
		assertEquals(screen.getString(R.string.log_updatepasssucess), submit("eve@mail.example", code, "new1"));
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The success reply opens the e-mail login screen with the address in "obj", and that
		// screen fills its field from it.
		assertEquals("eve@mail.example", next.getStringExtra("obj"));

		User_LoginEmailActivity login = Robolectric.buildActivity(User_LoginEmailActivity.class, next).setup().get();
		assertEquals("eve@mail.example", ((TextView) login.findViewById(R.id.logphone)).getText().toString());
		((EditText) login.findViewById(R.id.logpasscode)).setText("new1");
		login.findViewById(R.id.loglogin).performClick();
		// The login screen finishes only after a successful login.
		Server.waitFor(login::isFinishing);
		assertEquals("eve@mail.example", CurrentApp.user.getEmail());
	}

	@Test
	public void missingWrongAndExpiredCodesMismatchesAndUnknownAddressesAreRefused() {
		TextView error = screen.findViewById(R.id.logerror);
		type(R.id.logphone, "eve@mail.example");
		screen.findViewById(R.id.loglogin).performClick();
		// With no code typed, the screen refuses at once with log_cnullerror.
		assertEquals(screen.getString(R.string.log_cnullerror), error.getText().toString());
		type(R.id.logpasscode, "123456");
		type(R.id.logpassworld1, "a1");
		type(R.id.logpassworld2, "a2");
		screen.findViewById(R.id.loglogin).performClick();
		// Two different passwords are refused with log_mmbyzerror, also without a request.
		assertEquals(screen.getString(R.string.log_mmbyzerror), error.getText().toString());

		String code = askCode("eve@mail.example");
		// The code sent is never the one submitted here, so the backend must answer
		// log_emailregist3.
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals(screen.getString(R.string.log_emailregist3), submit("eve@mail.example", wrong, "a1"));
		// A real code under an unregistered address is answered with cir_friend2.
		assertEquals(screen.getString(R.string.cir_friend2), submit("nobody@mail.example", code, "a1"));
		// A lifetime of -1 makes the next code expire as it is sent. The lifetime is put back to
		// 600000 before submitting, because backend is shared with the other test.
		backend.codeMillis = -1;
		code = askCode("eve@mail.example");
		backend.codeMillis = 600000;
		assertEquals(screen.getString(R.string.log_emailregist4), submit("eve@mail.example", code, "a1"));
		// None of the refusals closes the screen.
		assertFalse(screen.isFinishing());
	}
}
