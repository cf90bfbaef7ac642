/*
 * Shared steps for the circle tests, built on Server. login, head and publish create users, head
 * pictures and posts straight through the backend, and as makes a user the app's current one.
 * next, texts, row, idle and drag read the screens and feed them touches. A test usually logs its
 * users in first, then builds an activity and inspects it with these helpers.
 */
package com.drasara.fatbird.app.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** Users, screens and touches for the circle, friends and shop tests. */
public final class Circle {

	/** Signs a phone number up with a nickname and makes it the app's logged-in user. */
	public static AppUser login(String phone, String nickname) throws IOException {
		Server.start();
		// The sign-in reply's result object becomes the AppUser, carrying its login key and id.
		AppUser u = new Gson().fromJson(JsonParser.parseString(Server.smsLogin(phone)).getAsJsonObject().get("result"),
				AppUser.class);
		Server.post("user/fatbir_updata_user", u.getLoginKey(), "nickname=" + nickname);
		// Set locally too, because the object was parsed before the nickname changed.
		u.setNickname(nickname);
		// The last user logged in is always the app's current user.
		return as(u);
	}

	/** Uploads a head picture for a user as the profile screen does; returns its stored name. */
	public static String head(AppUser u) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.UrlPost.URL_UPLOAD_HEAD).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("key", u.getLoginKey());
		c.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
		try (OutputStream out = c.getOutputStream()) {
			// The body is a single form part named fileName whose content is the three bytes png;
			// the reply's result is read as the stored name.
			out.write(("--*****\r\nContent-Disposition: form-data; name=\"fileName\";filename=\"head.png\"\r\n\r\n"
					+ "png\r\n--*****--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			u.setPhotoUrl(JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject().get("result").getAsString());
		}
		return u.getPhotoUrl();
	}

	/** Publishes a post as a user, as the app's publish request does; returns its id. */
	public static long publish(AppUser u, String form) throws IOException {
		Server.post("posts/publish", u.getLoginKey(), form);
		// Takes the first entry of the user's own list as the new post, so it relies on that list
		// putting the latest post first.
		String mine = Server.post("posts/userlist", u.getLoginKey(), "userid=" + u.getId());
		return JsonParser.parseString(mine).getAsJsonObject().getAsJsonArray("result").get(0).getAsJsonObject()
				.get("id").getAsLong();
	}

	/** Makes a signed-up user the app's logged-in user again. */
	public static AppUser as(AppUser u) {
		CurrentApp.user = u;
		CurrentApp.KEY = u.getLoginKey();
		// The static fields and the saved record are both replaced, so every copy names the same
		// user.
		new AppUserInforDB(RuntimeEnvironment.getApplication()).saveUserInfor(u);
		return u;
	}

	/** The screen an activity just started, checked to be of the given class and set up. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails the test if the started screen is of another class, and throws if nothing was
		// started.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets posted work and the layout pass run. */
	public static void idle() {
		// 50 ms of looper time lets delayed posts within that span run too.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	/** The texts a person sees on the screen. */
	public static List<String> texts(Activity a) {
		idle();
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The row of a list showing the given text, or null. */
	public static View row(ViewGroup list, String text) {
		// Returns the first direct child whose visible texts contain the text as a substring.
		idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> in = new ArrayList<String>();
			collect(list.getChildAt(i), in);
			for (String t : in) {
				if (t.contains(text)) {
					return list.getChildAt(i);
				}
			}
		}
		return null;
	}

	/** A finger drag on a view from one height to another. */
	public static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Example: fromY 50 and toY 350 give step 40 and heights 50, 90, 350, 350. That is a down,
		// a small move, the full move, then an up, 20 ms apart at x 20.
		float step = Math.signum(toY - fromY) * 40;
		float[] ys = { fromY, fromY + step, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 20, ys[i], 0);
			v.dispatchTouchEvent(e);
			// Each obtained event is returned to the pool after dispatch.
			e.recycle();
		}
		idle();
	}
}
