/*
 * Checks the upload service for snore recordings from end to end. Rows written to the local event
 * and minute tables, along with audio files on external storage, are sent to the backend over
 * Wi-Fi and then flagged as sent. column reads the first column of a SQL query through the app's
 * database into one string, which is used to poll the flag counts. The backend records what each
 * endpoint received, so the test counts only what arrived after the run began and reads uploaded
 * files from the backend's upload directory.
 */
package com.drasara.fatbird.app.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.db.DatabaseHelper;
import com.drasara.fatbird.db.RecSnoreDB;
import com.drasara.fatbird.db.RecSnoreMinuteDB;
import com.drasara.fatbird.entity.RecSnore;
import com.drasara.fatbird.entity.RecSnoreMinute;
import com.drasara.fatbird.utils.FileUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.Backend;

/** The recorder's events, minutes and loudest audio reach the backend and are marked sent. */
@RunWith(RobolectricTestRunner.class)
public class Up_RecSnoreTest {
	private static Backend backend;

	@BeforeClass
	public static void server() throws Exception {
		backend = Server.start();
	}

	private static String column(String sql) {
		// Joins every row's first column. A count query returns one row, so the result is the
		// count as text, for example 0.
		StringBuilder all = new StringBuilder();
		Cursor c = new RecSnoreDB(RuntimeEnvironment.getApplication()).rawQuery(sql, null);
		while (c.moveToNext()) {
			all.append(c.getString(0));
		}
		c.close();
		return all.toString();
	}

	@Test
	public void eventsMinutesAndAudioAreSentOverWifiAndMarked() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Drops the cached database connection so the tables start empty in this test's
		// environment.
		DatabaseHelper.db = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The upload requests carry the key from a fresh SMS login.
		CurrentApp.KEY = JsonParser.parseString(Server.smsLogin("13900000073")).getAsJsonObject().get("result")
				.getAsJsonObject().get("loginKey").getAsString();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network, the condition under which the data is sent.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Uploads already held by the shared backend are counted first, so only this run's uploads
		// are compared.
		int sentBefore = backend.received("recsnore/uprecsnore").size();
		for (int i = 0; i < 60; i++) { // two batches of events
			RecSnore e = new RecSnore();
			// i / 10 spreads the 60 events over minutes 1320 to 1325, ten each, alternating
			// between snore and no snore.
			e.setMinute(1320 + i / 10);
			e.setIssnore(i % 2);
			e.setHz(150);
			e.setSnoreDate("2015-11-19 22:00:00");
			new RecSnoreDB(app).saveSnoreDatetail(e);
		}
		for (int m = 0; m < 3; m++) {
			RecSnoreMinute minute = new RecSnoreMinute(1320 + m);
			minute.setRecordDate("2015-11-19");
			minute.setSnoreCount(m * 5);
			// Minutes 1321 and 1322 are marked as having audio; minute 1320 is not.
			minute.setFileflag(m > 0 ? 1 : 0);
			minute.setFilePath("0-2015111922" + m + "000.aac");
			new RecSnoreMinuteDB(app).saveSnoreDetail(minute);
			// Each audio file holds the text "minute m", so the uploaded copy can be identified.
			FileOutputStream out = new FileOutputStream(new File(FileUtils.getAudioPath(), minute.getFilePath()));
			out.write(("minute " + m).getBytes());
			out.close();
		}

		// Starts the service with the action for snore data.
		Robolectric.buildService(UpLoadService.class, new Intent("snorecircleupload.recsnoredata")).create().startCommand(0, 1);
		// The upload is done when no event or minute row still has flag 0 and the last synced
		// media date equals the recording date.
		Server.waitFor(() -> column("select count(*) from rec_snore where flag=0").equals("0")
				&& column("select count(*) from rec_snore_minute where flag=0").equals("0")
				&& "2015-11-19".equals(ShareUtils.getLastSyncSnoreMediaDate(app)));

		List<JsonElement> events = backend.received("recsnore/uprecsnore");
		assertEquals(60, events.size() - sentBefore);
		// The last event received belongs to minute 1325, the last minute written.
		assertEquals(1325, events.get(events.size() - 1).getAsJsonObject().get("minute").getAsInt());
		List<JsonElement> minutes = backend.received("recminute/uprecminute");
		// The last minute received is minute 1322: its path ends in 222000 and its snore count is
		// 2 × 5 = 10.
		JsonElement last = minutes.get(minutes.size() - 1);
		assertEquals("0-20151119222000.aac 10 2015-11-19", last.getAsJsonObject().get("filePath").getAsString() + " "
				+ last.getAsJsonObject().get("snoreCount").getAsInt() + " " + last.getAsJsonObject().get("recordDate").getAsString());
		// the loudest minutes' audio, loudest first
		List<JsonElement> files = backend.received("img/file");
		// Minute 2 has the higher snore count, so its file comes second to last and minute 1's
		// file comes last.
		assertEquals("minute 2", new String(java.nio.file.Files.readAllBytes(
				new File(backend.dir, "upload/" + files.get(files.size() - 2).getAsString()).toPath())));
		assertEquals("minute 1", new String(java.nio.file.Files.readAllBytes(
				new File(backend.dir, "upload/" + files.get(files.size() - 1).getAsString()).toPath())));
	}
}
