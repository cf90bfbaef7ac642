/*
 * Tests the welcome screen's automatic login for a stored user, whose saved key is sent to the
 * backend. Each test marks the guide as seen and saves a user, then reads the activity the welcome
 * screen starts. A valid key leads to the main screen, with the user refreshed from the backend.
 * In the slow case the server is held so the reply comes after the welcome screen's 2 s timer, and
 * an unknown key leads to phone login.
 */
package com.drasara.fatbird.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.app.regist.User_LoginPhoneActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start's key login, through the "fatbird.server" setting and the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class KeyLoginTest {

	@BeforeClass
	public static void server() throws Exception {
		Server.start();
	}

	private Intent launchWith(AppUser user) {
		// Marking the guide as seen makes the welcome screen skip it and try the stored key.
		SharedPreferencesUtils.SaveIsFirstLogin(RuntimeEnvironment.getApplication());
		new AppUserInforDB(RuntimeEnvironment.getApplication()).saveUserInfor(user);
		Star_WelcomeActivity welcome = Robolectric.buildActivity(Star_WelcomeActivity.class).setup().get();
		Server.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void aStoredUserWithAValidKeyReachesTheMainScreen() throws Exception {
		String reply = Server.smsLogin("13900000001");
		AppUser user = new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().get("result"), AppUser.class);
		// The nickname is changed on the backend after the local copy was taken, so finding it in
		// CurrentApp shows that the user was reloaded from the backend.
		Server.post("user/fatbir_updata_user", user.getLoginKey(), "nickname=Kay"); // changed since it was stored

		Intent next = launchWith(user);
		assertEquals(Mai_MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(user.getId(), CurrentApp.user.getId());
		assertEquals("Kay", CurrentApp.user.getNickname());
		assertEquals(user.getLoginKey(), CurrentApp.KEY);
	}

	@Test
	public void aSlowKeyLoginOpensTheMainScreenOnce() throws Exception {
		AppUser user = new Gson().fromJson(JsonParser.parseString(Server.smsLogin("13900000002")).getAsJsonObject()
				.get("result"), AppUser.class);
		Server.post("user/fatbir_updata_user", user.getLoginKey(), "nickname=Sid");
		SharedPreferencesUtils.SaveIsFirstLogin(RuntimeEnvironment.getApplication());
		new AppUserInforDB(RuntimeEnvironment.getApplication()).saveUserInfor(user);
		Star_WelcomeActivity welcome;
		// While this block holds the lock on the server object, the key login reply cannot arrive,
		// so the 2 s timer fires first and opens the main screen.
		synchronized (Server.start()) { // the reply waits past the screen's own 2 s
			welcome = Robolectric.buildActivity(Star_WelcomeActivity.class).setup().get();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			assertEquals(Mai_MainActivity.class.getName(),
					shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		}
		// Once the lock is released, the late reply still updates the current user but must not
		// start the main screen a second time.
		Server.waitFor(() -> "Sid".equals(CurrentApp.user.getNickname()));
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void anUnknownKeyIsSentToLogin() {
		AppUser user = new AppUser();
		// The backend knows neither this id nor this key.
		user.setId(99999);
		user.setLoginKey("no-such-key");

		Intent next = launchWith(user);
		assertEquals(User_LoginPhoneActivity.class.getName(), next.getComponent().getClassName());
		// Advancing 3 s, past the welcome timer, shows that no further screen is started after the
		// redirect to login.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
