/*
 * Stores two recorded minutes, one 20 days old and one a day old, each with a 1 MiB audio file,
 * then drives Rec_AudioStorageActivity. The test checks the space used, turns auto-clear on and
 * picks 15 days. A new start through Star_WelcomeActivity, with a user stored, must then delete
 * the old file and clear its fileflag while keeping the recent one. Delete all must then empty the
 * audio folder and clear the remaining flag. flag() reads the fileflag column straight from
 * rec_snore_minute, so the database is checked apart from the screens.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_Utils;
import com.drasara.fatbird.app.start.Star_WelcomeActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.db.DatabaseHelper;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.FileUtils;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** The recordings' storage, its auto-clear run at the app's start, and delete all. */
@RunWith(RobolectricTestRunner.class)
public class Rec_AudioStorageActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the whole class; the SMS login in the test posts to it.
		Server.start();
	}

	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		// Formatted by Dev_Utils.getDate, the same way the stored record dates are.
		return Dev_Utils.getDate(c);
	}

	@Test
	public void usageAndAnAutoClearThatRunsAtStartAndDeleteAll() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A null handle makes the app open a fresh database for this test.
		DatabaseHelper.db = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Rec_DetailsActivityTest.minute(daysAgo(20), 1300, 3, "old");
		Rec_DetailsActivityTest.minute(daysAgo(1), 1300, 4, "new");
		File old = new File(FileUtils.getAudioPath(), "old.aac"), recent = new File(FileUtils.getAudioPath(), "new.aac");
		for (File f : new File[] { old, recent }) {
			FileOutputStream out = new FileOutputStream(f);
			// 1 MiB each, so the two files read as "2 M".
			out.write(new byte[1024 * 1024]);
			out.close();
		}

		Rec_AudioStorageActivity storage = Robolectric.buildActivity(Rec_AudioStorageActivity.class).setup().get();
		TextView size = (TextView) storage.findViewById(R.id.set_snomaintime);
		assertEquals("2 M", size.getText().toString());
		// rec_time, which holds the clear choices, stays hidden while auto-clear is off.
		assertEquals(View.GONE, storage.findViewById(R.id.rec_time).getVisibility());
		storage.findViewById(R.id.set_delaycheckbox).performClick(); // auto-clear on: 7 days
		assertEquals(View.VISIBLE, storage.findViewById(R.id.rec_time).getVisibility());
		// ImageView02 marks 7 days as picked; after dev_update2 the mark moves to ImageView03.
		assertEquals(View.VISIBLE, storage.findViewById(R.id.ImageView02).getVisibility());
		storage.findViewById(R.id.dev_update2).performClick(); // 15 days
		assertEquals(View.GONE, storage.findViewById(R.id.ImageView02).getVisibility());
		assertEquals(View.VISIBLE, storage.findViewById(R.id.ImageView03).getVisibility());

		// the next start clears what is older than 15 days
		SharedPreferencesUtils.SaveIsFirstLogin(app);
		// The welcome screen runs with a user stored in the database, built from the SMS login
		// reply.
		new AppUserInforDB(app).saveUserInfor(new Gson().fromJson(JsonParser.parseString(Server.smsLogin("13900000072"))
				.getAsJsonObject().get("result"), AppUser.class));
		Robolectric.buildActivity(Star_WelcomeActivity.class).setup();
		// The clear is waited for instead of asserted at once: the old file must be gone and its
		// fileflag "0".
		Server.waitFor(() -> !old.exists() && "0".equals(flag(app, 1300, daysAgo(20))));
		assertTrue(recent.exists());
		// The day-old minute is within 15 days, so its flag stays "1".
		assertEquals("1", flag(app, 1300, daysAgo(1)));

		storage.findViewById(R.id.dev_research).performClick();
		// The popup's right button confirms delete all.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.right).performClick();
		assertEquals("0 M", size.getText().toString());
		assertEquals(0, new File(FileUtils.getAudioPath()).list().length);
		assertEquals("0", flag(app, 1300, daysAgo(1)));
	}

	private static String flag(Application app, int minute, String date) {
		android.database.Cursor c = new RecSnoreMinuteDB(app).rawQuery(
				"select fileflag from rec_snore_minute where minute=? and record_date=?", new String[] { "" + minute, date });
		// Needs the row to exist: with no match, moveToFirst returns false and getString throws.
		c.moveToFirst();
		String flag = c.getString(0);
		c.close();
		return flag;
	}
}
