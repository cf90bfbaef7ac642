/*
 * Checks the password change screen for e-mail accounts, reached as a user reaches it: from the
 * settings screen, with a login built from a real backend reply. openFromSettings returns the
 * intent the settings screen started, or null when settings refuses. change builds a fresh change
 * screen from that intent for every attempt, fills the three fields and submits. Local checks
 * (empty old password, empty or unequal new passwords) fill the error view at once, while a wrong
 * old password is only known from the server's reply toast.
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
import com.drasara.fatbird.app.set.Set_MainActivity;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.MD5andKL;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An e-mail user changes the password from the settings. */
@RunWith(RobolectricTestRunner.class)
public class User_UpdataPassWorldActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		Server.start();
	}

	/** Logs the user in as a login screen leaves it, then opens the change from the settings. */
	private Intent openFromSettings(String reply) {
		// Parses the result object of a login or registration reply into the user and sets the key
		// the same way the login screens do, so settings sees a logged-in user.
		CurrentApp.user = new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().get("result"), AppUser.class);
		CurrentApp.KEY = CurrentApp.user.getLoginKey();
		Set_MainActivity settings = Robolectric.buildActivity(Set_MainActivity.class).setup().get();
		// The returned intent is null when the settings screen starts nothing, which is the case
		// for a phone-number user.
		settings.findViewById(R.id.setupdate).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}

	private User_UpdataPassWorldActivity change(Intent intent, String old, String pass1, String pass2) {
		User_UpdataPassWorldActivity screen = Robolectric.buildActivity(User_UpdataPassWorldActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.logpasscode)).setText(old);
		((EditText) screen.findViewById(R.id.logpassworld1)).setText(pass1);
		((EditText) screen.findViewById(R.id.logpassworld2)).setText(pass2);
		// Clears earlier toasts so a wait for the latest toast only sees this submission's
		// outcome.
		ShadowToast.reset();
		screen.findViewById(R.id.loglogin).performClick();
		return screen;
	}

	@Test
	public void theOldPasswordIsReplaced() throws Exception {
		Intent intent = openFromSettings(Server.emailRegist("fay@mail.example", MD5andKL.md5("old")));
		User_UpdataPassWorldActivity screen = change(intent, "old", "new2", "new2");
		// The screen shows the account's address, taken from the current user.
		assertEquals("fay@mail.example", ((TextView) screen.findViewById(R.id.logphone)).getText().toString());
		Server.waitFor(screen::isFinishing);
		assertEquals(screen.getString(R.string.log_updatepasssucess), ShadowToast.getTextOfLatestToast());
		// A login with the new password gets reply code 1, showing that the backend stored it.
		assertTrue(Server.post("user/pwdlogin", "", "loginName=fay@mail.example&passWord="
				+ MD5andKL.md5("new2")).startsWith("{\"recode\":1"));
	}

	@Test
	public void phoneUsersEmptyOrMismatchedAndWrongPasswordsAreRefused() throws Exception {
		// A user logged in by SMS gets a toast instead of the change screen.
		assertNull(openFromSettings(Server.smsLogin("13600000001")));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noupdate), ShadowToast.getTextOfLatestToast());

		Intent intent = openFromSettings(Server.emailRegist("gus@mail.example", MD5andKL.md5("old")));
		User_UpdataPassWorldActivity screen = change(intent, "", "a", "a");
		TextView error = screen.findViewById(R.id.logerror);
		assertEquals(screen.getString(R.string.log_jmm), error.getText().toString());
		// Each change call builds a new screen, so each error shown comes only from that
		// submission.
		assertEquals(screen.getString(R.string.log_pnullerror), ((TextView) change(intent, "old", "", "")
				.findViewById(R.id.logerror)).getText().toString());
		assertEquals(screen.getString(R.string.log_mmbyzerror), ((TextView) change(intent, "old", "a", "b")
				.findViewById(R.id.logerror)).getText().toString());
		// A wrong old password passes the local checks and is refused by the server, which leaves
		// the screen open.
		screen = change(intent, "wrong", "a", "a");
		Server.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.log_perror), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
