/*
 * Tests the settings screen with an SMS-logged-in user, set up before each test exactly as a login
 * leaves it: saved to the user database and placed in CurrentApp together with its key. The tests
 * cover the auto-sync switch kept in shared preferences, the phone number check on the
 * change-phone screen opened from settings, and logging out through a confirmation popup. The
 * backend is started once for the class because the login reply comes from it.
 */
package com.drasara.fatbird.app.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.app.regist.User_LoginPhoneActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings. */
@RunWith(RobolectricTestRunner.class)
public class Set_MainActivityTest {
	Set_MainActivity settings;

	@BeforeClass
	public static void server() throws Exception {
		Server.start();
	}

	@Before
	public void logIn() throws Exception {
		// Logs in over the backend and stores the result both on disk and in memory, since the
		// settings screen reads the current user.
		String reply = Server.smsLogin("13400000001");
		AppUser user = new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().get("result"), AppUser.class);
		new AppUserInforDB(RuntimeEnvironment.getApplication()).saveUserInfor(user);
		CurrentApp.user = user;
		CurrentApp.KEY = user.getLoginKey();
		settings = Robolectric.buildActivity(Set_MainActivity.class).setup().get();
	}

	@Test
	public void theAutoSyncSwitchIsSavedForTheUploadService() {
		CheckBox sync = settings.findViewById(R.id.set_isautosync);
		// Auto-sync starts switched on.
		assertTrue(sync.isChecked());
		sync.performClick();
		assertFalse(SharedPreferencesUtils.IsAutoSync(settings));
		// A second settings screen reads the switch back from storage, so the unchecked state
		// outlives the screen that set it.
		assertFalse(Robolectric.buildActivity(Set_MainActivity.class).setup().get()
				.<CheckBox>findViewById(R.id.set_isautosync).isChecked());
	}

	@Test
	public void theNewPhoneNumberIsChecked() {
		settings.findViewById(R.id.setphone).performClick();
		// The change-phone screen is built from the intent that settings started, as the system
		// would build it.
		Set_ChangePhoneActivity change = Robolectric.buildActivity(Set_ChangePhoneActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		EditText phone = change.findViewById(R.id.logphone);
		TextView error = change.findViewById(R.id.logerror);
		Button next = change.findViewById(R.id.loglogin);
		assertFalse(next.isEnabled());
		// This eleven-digit number is rejected by the format check and keeps next disabled; the
		// twelve-digit one below gets the length error instead.
		phone.setText("12345678901");
		assertEquals(change.getString(R.string.log_Phoneerror), error.getText().toString());
		assertFalse(next.isEnabled());
		phone.setText("138000000011");
		assertEquals(change.getString(R.string.log_Phonelenghterror), error.getText().toString());
		phone.setText("13800000001");
		assertTrue(next.isEnabled());
		assertEquals(change.getString(R.string.set_next), next.getText().toString());
		// The clear button empties the field and disables next again.
		change.findViewById(R.id.set_changebtn).performClick();
		assertEquals("", phone.getText().toString());
		assertFalse(next.isEnabled());
	}

	@Test
	public void logOutClearsTheUserAndClosesTheScreensForTheLogin() {
		// The main screen is opened first, so the test can see logout close it as well as
		// settings.
		Mai_MainActivity main = Robolectric.buildActivity(Mai_MainActivity.class).setup().get();
		settings.findViewById(R.id.user_esc).performClick();
		// Logout asks for confirmation in a popup, and clicking its right button confirms.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.right).performClick();
		// Logging out removes the stored user and resets the in-memory user and key.
		assertNull(new AppUserInforDB(settings).getLoginUserInfor());
		assertNull(CurrentApp.user);
		assertEquals("", CurrentApp.KEY);
		assertEquals(User_LoginPhoneActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
	}
}
