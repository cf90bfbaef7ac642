/*
 * Tests the profile screen in its sign-up (REGIST) and edit (UPDATE) modes against the test
 * backend. logIn turns a login reply into the current user, and open starts the screen with the
 * mode in the obj extra. select and shown set or read the age, height and weight galleries.
 * keyLogin then fetches the user again with the login key to see what the backend kept. A head is
 * chosen through the photo pop-up, an album pick and a crop whose returned bitmap becomes the
 * head.
 */
package com.drasara.fatbird.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_GoBindActivity;
import com.drasara.fatbird.db.AppUserInforDB;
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

import java.io.IOException;
import java.util.Calendar;

import backend.Backend;

/** The profile, after sign-up and from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class Me_UserInforActivityTest {
	static Backend backend;

	@BeforeClass
	public static void server() throws Exception {
		backend = Server.start();
	}

	/** Logs in as the login screens do with the backend's reply. */
	static AppUser logIn(String reply) {
		// Saves the user in the local user table and in CurrentApp, with the login key in
		// CurrentApp.KEY; keyLogin and the later tests read both.
		AppUser user = new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().get("result"), AppUser.class);
		new AppUserInforDB(RuntimeEnvironment.getApplication()).saveUserInfor(user);
		CurrentApp.user = user;
		CurrentApp.KEY = user.getLoginKey();
		return user;
	}

	static Me_UserInforActivity open(int action) {
		return Robolectric.buildActivity(Me_UserInforActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Me_UserInforActivity.class).putExtra("obj", action))
				.setup().get();
	}

	static String shown(Me_UserInforActivity screen, int gallery) {
		Gallery g = screen.findViewById(gallery);
		// The label of the selected entry, as the user sees it.
		return ((TextView) g.getSelectedView().findViewById(R.id.tv)).getText().toString();
	}

	/**
	 * Each gallery repeats its size values Me_UserInforActivity.count times; the position skips
	 * count full rounds and lands on entry index. For example, height 180 on the 60-entry wheel
	 * that starts at 140 is 60·count + 40.
	 */
	private static void select(Me_UserInforActivity screen, int gallery, int size, int index) {
		((Gallery) screen.findViewById(gallery)).setSelection(size * Me_UserInforActivity.count + index);
	}

	private static AppUser keyLogin() throws IOException {
		// Asks for the user by the current key alone, sending an empty login key.
		return new Gson().fromJson(JsonParser.parseString(Server.post("user/fatbird_keylogin", "", "key=" + CurrentApp.KEY))
				.getAsJsonObject().get("result"), AppUser.class);
	}

	/**
	 * Button1 is the camera and button2 the album in the latest pop-up window.
	 */
	private static void chooseFromPhotoPop(Me_UserInforActivity screen, int button) {
		screen.findViewById(R.id.dev_headview).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(button).performClick();
	}

	/** The album's pick goes to the crop, whose square picture becomes the head. */
	static void pickAlbumHead(Me_UserInforActivity screen) {
		chooseFromPhotoPop(screen, R.id.button2);
		// The album pick goes straight to a crop of the same uri; the crop answers with a 320×320
		// bitmap in the data extra.
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aNewUsersProfileAndHeadAreSavedAndComeBackOnTheKeyLogin() throws Exception {
		logIn(Server.smsLogin("13500000001"));
		Me_UserInforActivity screen = open(Me_UserInforActivity.REGIST);
		((EditText) screen.findViewById(R.id.dev_name)).setText("Hank");
		((RadioButton) screen.findViewById(R.id.userman)).setChecked(true);
		// Age wheel starts at birth year 1915 (1990 is index 75), height at 140 (180 is index 40),
		// weight at 30 (75 is index 45).
		select(screen, R.id.dev_agegallery, 100, 1990 - 1915);
		select(screen, R.id.dev_heightgallery, 60, 180 - 140);
		select(screen, R.id.dev_weightgallery, 170, 75 - 30);

		pickAlbumHead(screen);
		screen.findViewById(R.id.dev_loglogin).performClick();
		// In sign-up mode the saved screen finishes and moves on to device binding.
		Server.waitFor(() -> CurrentApp.user.getPhotoUrl() != null && screen.isFinishing());
		assertEquals(Dev_GoBindActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		AppUser back = keyLogin();
		assertEquals("Hank", back.getNickname());
		// The backend reports an age, not a birth year: the current year minus 1990.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, back.getAge());
		assertEquals(180, back.getHeight());
		assertEquals(75f, back.getWeight(), 0);
		assertEquals(1, (int) back.getGender());
		assertEquals(CurrentApp.user.getPhotoUrl(), back.getPhotoUrl());

		// Reopened in UPDATE mode with the returned user, the wheels come back to 1990, 180 and
		// 75.
		CurrentApp.user = back;
		Me_UserInforActivity again = open(Me_UserInforActivity.UPDATE);
		assertEquals("Hank", ((EditText) again.findViewById(R.id.dev_name)).getText().toString());
		assertEquals("1990", shown(again, R.id.dev_agegallery));
		assertEquals("180", shown(again, R.id.dev_heightgallery));
		assertEquals("75", shown(again, R.id.dev_weightgallery));
		assertEquals(true, ((RadioButton) again.findViewById(R.id.userman)).isChecked());
	}

	@Test
	public void anEmailUserWithNoNicknameSavesTheDefaultsAndTheCameraNeedsTheSdCard() throws Exception {
		AppUser user = logIn(Server.emailRegist("ida@mail.example", MD5andKL.md5("pw")));
		Me_UserInforActivity screen = open(Me_UserInforActivity.UPDATE);

		// The card is not mounted, so the camera is refused with sderror and nothing starts.
		chooseFromPhotoPop(screen, R.id.button1);
		assertEquals(screen.getString(R.string.sderror), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// A camera result without picture data starts no crop.
		screen.onActivityResult(Me_UserInforActivity.requestCarmela, Activity.RESULT_OK, new Intent()); // no picture data
		assertNull(shadowOf(screen).getNextStartedActivity());
		ShadowToast.reset();
		screen.findViewById(R.id.dev_loglogin).performClick();
		Server.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.submitok), ShadowToast.getTextOfLatestToast());
		AppUser back = keyLogin();
		// Untouched wheels save their defaults: birth year 1985, 170 cm and 65 kg. CurrentApp.user
		// and the local user table are updated to match, and an email user's phone stays null.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1985, back.getAge());
		assertEquals(170, back.getHeight());
		assertEquals(65f, back.getWeight(), 0);
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1985, CurrentApp.user.getAge());
		assertEquals(user.getId(), new AppUserInforDB(screen).getLoginUserInfor().getId());
		assertNull(back.getPhone());
	}
}
