/*
 * Exercises the self-update from launch to installer, against a backend whose version directory
 * holds one fake build. startWithServed writes that build, fakes the signatures the package
 * manager reports for the installed app and for the downloaded archive, logs a user in and starts
 * the welcome screen. Once the update check has stored the served version, it opens the main
 * screen. The main screen offers the update in a popup; accepting downloads the build to external
 * storage and compares signatures, and on a match hands the file to the installer and ends the
 * process. The stored user is cleared after each test.
 */
package com.drasara.fatbird.app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.app.start.Star_WelcomeActivity;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.Backend;

/** The self-update: the backend's newest build against the manifest's versionCode 1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static Backend backend;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Bytes of the served build, kept to compare with the downloaded file.
	 */
	private byte[] served;

	@BeforeClass
	public static void server() throws Exception {
		backend = Server.start();
	}

	@After
	public void logOut() {
		new AppUserInforDB(app).clearUserInfor();
	}

	/**
	 * The backend serves fatbird-<code>.apk; the installed app is signed with "a1", the archive the
	 * download lands in with archiveSignature. Starts the app as a logged-in user and opens the main
	 * screen once the check is done.
	 */
	private void startWithServed(int code, String archiveSignature) throws Exception {
		File dir = new File(backend.dir, "version");
		dir.mkdirs();
		// Removes builds left by earlier tests, so only the build for this code is served.
		for (File old : dir.listFiles()) old.delete();
		served = new byte[5000];
		// Fills 5000 bytes with the code value, so builds for different versions differ in
		// content.
		Arrays.fill(served, (byte) code);
		Files.write(new File(dir, "fatbird-" + code + ".apk").toPath(), served);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The installed app reports signature a1 and the archive at the download path reports
		// archiveSignature, so equal values stand for the same signer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("a1")};
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] {new Signature(archiveSignature)};
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(download().getPath(), archive);

		String reply = Server.smsLogin("13900000081");
		SharedPreferencesUtils.SaveIsFirstLogin(app);
		new AppUserInforDB(app).saveUserInfor(
				new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().get("result"), AppUser.class));
		Star_WelcomeActivity welcome = Robolectric.buildActivity(Star_WelcomeActivity.class).setup().get();
		// Waits both for the check to store the served version code and for the welcome screen to
		// start the main screen, because the two finish independently.
		Server.waitFor(() -> SharedPreferencesUtils.getUpdateInfor(app).getVersionCode() == code
				&& shadowOf(welcome).peekNextStartedActivity() != null);
		Robolectric.buildActivity(Mai_MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
	}

	private File download() {
		return new File(Environment.getExternalStorageDirectory(), "fatbird/download/fatbird.apk");
	}

	private View offer() {
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals(app.getString(R.string.isnew),
				((TextView) pop.getContentView().findViewById(R.id.content)).getText().toString());
		return pop.getContentView();
	}

	private Intent installer() {
		// Takes started activities one by one until a view intent turns up, and returns null once
		// none are left.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
		}
		return null;
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		startWithServed(2, "a1");
		// Accepting hides the popup and shows a dialog holding the progress view.
		offer().findViewById(R.id.right).performClick();
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_progress) instanceof
				com.drasara.fatbird.view.UpdateProgressView);

		// The app kills its own process after handing over the archive, so the wait ends on that
		// kill.
		Server.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
		Intent install = installer();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(download().getPath(), install.getData().getPath());
		// The downloaded bytes match the served ones exactly.
		assertArrayEquals(served, Files.readAllBytes(download().toPath()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anApkNotSignedLikeTheAppIsRefusedAndDeleted() throws Exception {
		startWithServed(2, "b2");
		offer().findViewById(R.id.right).performClick();

		// With a different signer the download ends with a finish toast followed by a failure
		// toast; the file is deleted, and no installer is started and no kill follows.
		Server.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.update_version_finish)));
		assertEquals(app.getString(R.string.update_version_down_filed), ShadowToast.getTextOfLatestToast());
		assertFalse(download().exists());
		assertNull(installer());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void ignoreOrACurrentVersionLeavesTheAppAsItIs() throws Exception {
		startWithServed(2, "a1");
		// Ignoring closes the popup without starting a download.
		offer().findViewById(R.id.left).performClick();
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(download().exists());

		// Serving version 1, the manifest's own version, marks no update and shows no popup.
		startWithServed(1, "a1");
		assertFalse(SharedPreferencesUtils.getUpdateInfor(app).getIsUpdate());
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
	}
}
