/*
 * Checks push messages from registration to the screen a clicked message opens. The first test
 * logs in through the welcome screen and checks that the push account becomes the user's id. click
 * routes a notification through PushControlActivity and returns the intent it started, and each
 * actionType maps to its own screen. An unknown type opens nothing and closes PushControlActivity.
 */
package com.drasara.fatbird.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.circle.Cir_PostDetailsActivity;
import com.drasara.fatbird.app.me.Me_FriendsActivity;
import com.drasara.fatbird.app.start.Star_WelcomeActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Push messages: registration after login, and a clicked message opening its screen by type. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the last PushControlActivity that click built, so a test can check whether it
	 * finished.
	 */
	private PushControlActivity control;

	@BeforeClass
	public static void server() throws Exception {
		Server.start();
	}

	@After
	public void logOut() {
		// Clears the stored user so a later test's welcome screen does not find a login from this
		// one.
		new AppUserInforDB(app).clearUserInfor();
	}

	/** Clicks a message with this custom content; returns what PushControlActivity opened. */
	private Intent click(String customContent) {
		// The click must be accepted. Its target is PushControlActivity, which is started with the
		// message's custom content.
		assertTrue(XGPushManager.clickNotification("title", "content", customContent,
				PushControlActivity.class.getName()));
		ShadowLooper.idleMainLooper();
		Intent control = shadowOf(app).getNextStartedActivity();
		assertEquals(PushControlActivity.class.getName(), control.getComponent().getClassName());
		// PushControlActivity is built from the intent the click started, because its onCreate
		// decides what to open.
		this.control = Robolectric.buildActivity(PushControlActivity.class, control).setup().get();
		// This is null when PushControlActivity opened nothing.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void afterLoginAClickedTextMessageShowsItsText() throws Exception {
		AppUser user = new Gson().fromJson(JsonParser.parseString(Server.smsLogin("13900000082"))
				.getAsJsonObject().get("result"), AppUser.class);
		SharedPreferencesUtils.SaveIsFirstLogin(app);
		// A stored user lets the welcome screen log in and register push under that user's id.
		new AppUserInforDB(app).saveUserInfor(user);
		Star_WelcomeActivity welcome = Robolectric.buildActivity(Star_WelcomeActivity.class).setup().get();
		// The welcome screen starts its next screen asynchronously, so the test waits for it and
		// then takes it off the queue.
		Server.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		shadowOf(welcome).getNextStartedActivity();
		assertEquals(String.valueOf(user.getId()), XGPushManager.getAccount());

		// actionType 4 opens PushTextActivity with the message's title and content.
		Intent text = click("{\"actionType\":4,\"title\":\"Maintenance\",\"content\":\"Back at six.\"}");
		PushTextActivity page = Robolectric.buildActivity(PushTextActivity.class, text).setup().get();
		assertEquals("Maintenance", ((TextView) page.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Back at six.", ((TextView) page.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void friendPostAndUrlMessagesOpenTheirScreens() {
		// registtuisong is called with 5 in place of the welcome-screen login of the first test.
		AppUtil.registtuisong(app, 5);
		assertEquals(Me_FriendsActivity.class.getName(),
				click("{\"actionType\":1}").getComponent().getClassName());

		Intent post = click("{\"actionType\":2,\"postsId\":42}");
		assertEquals(Cir_PostDetailsActivity.class.getName(), post.getComponent().getClassName());
		// The postsId from the message reaches the post screen as the long extra "obj".
		assertEquals(42L, post.getLongExtra("obj", 0));

		// actionType 5 opens PushUrlActivity, whose webView1 loads the message's url.
		Intent url = click("{\"actionType\":5,\"url\":\"http://127.0.0.1/notice.html\"}");
		PushUrlActivity page = Robolectric.buildActivity(PushUrlActivity.class, url).setup().get();
		assertEquals("http://127.0.0.1/notice.html",
				shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void aMessageOfAnUnknownTypeOpensNothingAndItsScreenCloses() {
		AppUtil.registtuisong(app, 5);
		assertNull(click("{\"actionType\":9,\"title\":\"?\"}"));
		assertTrue(control.isFinishing());
	}
}
