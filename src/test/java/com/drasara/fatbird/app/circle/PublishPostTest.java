/*
 * Drives the post-publishing screen under Robolectric against the test backend. Album stands in
 * for the phone's media store. picture writes real PNG files to the emulated SD card, and add and
 * album tap through the add-picture tile and its pop-up. Album must be registered for the media
 * authority before any album pick, because each picked uri is resolved through its query to a file
 * that picture has just written. The upload test synchronizes on the backend object while both
 * posts are handed to the upload service, so the second post arrives while the first one's
 * pictures are still being sent.
 */
package com.drasara.fatbird.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.app.upload.Up_UpLoadPostService;
import com.drasara.fatbird.entity.AppUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Publishing a post from the circle tab: the checks, up to 8 pictures, the upload service. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

	/** The phone's media store: album picture n is the file album/n.png of the SD card; scanned files keep their uri. */
	public static class Album extends ContentProvider {
		/**
		 * Answers any provider call by wrapping the arg path as a file uri under EXTRA_STREAM, so
		 * a request about a path gets back a uri for that same file.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picture("album/" + uri.getLastPathSegment() + ".png") });
			return c;
		}

		/**
		 * Keeps no state; the remaining operations return fixed empty answers.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Writes a blank 40×30 PNG at the name relative to the external storage directory, creating
	 * missing folders such as album/, and returns the full path. A write failure becomes an
	 * AssertionError, so the test stops at the write rather than later at a missing file.
	 */
	static String picture(String name) {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return f.getPath();
	}

	/** Taps the add tile and the pop-up's camera (1) or album (2) button. */
	static Intent add(Cir_PublishPostActivity publish, int source) {
		GridView grid = (GridView) publish.findViewById(R.id.gridView1);
		Circle.idle();
		// The add tile is the grid's last child and last item, so the click uses the last child
		// together with the last position.
		grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getCount() - 1, 0);
		// Source 0 only taps the tile, with no pop-up button pressed; the latest pop-up window is
		// the one this tap opened.
		if (source > 0) {
			shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(source == 1 ? R.id.button1 : R.id.button2).performClick();
		}
		// Null when the tap started nothing, as at the picture limit.
		return shadowOf(publish).getNextStartedActivity();
	}

	/**
	 * Gives the screen an OK result whose media uri ends in n, which Album.query turns into
	 * album/n.png.
	 */
	static void album(Cir_PublishPostActivity publish, int n) {
		shadowOf(publish).receiveResult(add(publish, 2), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/" + n)));
	}

	/** The user's newest post at the backend. */
	static JsonObject newest(AppUser u) {
		try {
			// Reads the user's list with their own login key; an empty list gives an empty object,
			// so waiting callers see no match and keep polling instead of throwing.
			JsonArray mine = JsonParser.parseString(Server.post("posts/userlist", u.getLoginKey(), "userid=" + u.getId()))
					.getAsJsonObject().getAsJsonArray("result");
			return mine.size() == 0 ? new JsonObject() : mine.get(0).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aPostWithAPhotoAndAnAlbumPictureIsUploadedAndShowsInTheFeed() throws Exception {
		AppUser pat = Circle.login("13900050201", "Pat");
		// The card must be mounted before the camera is tapped: the other test shows that an
		// unmounted card makes the camera refuse with sderror.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Album.class, "media");
		Mai_MainActivity main = Robolectric.buildActivity(Mai_MainActivity.class).setup().get();
		main.findViewById(R.id.rbtnhlq).performClick();
		main.findViewById(R.id.posts).performClick();
		Cir_PublishPostActivity publish = Circle.next(main, Cir_PublishPostActivity.class);
		((EditText) publish.findViewById(R.id.editText1)).setText("Morning");
		((EditText) publish.findViewById(R.id.editText2)).setText("Slept well");

		// No camera runs, so the test writes the photo itself at the intent's output path, minus
		// the storage directory prefix that picture adds back. The result then carries null data,
		// because the screen reads the photo from the output path.
		Intent camera = add(publish, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(photo.getPath().substring(Environment.getExternalStorageDirectory().getPath().length()));
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		album(publish, 1);
		// One camera photo plus one album picture, counted against the cap of 8.
		assertEquals("2/8", ((TextView) publish.findViewById(R.id.imagenumber)).getText().toString());

		// Publishing closes the screen and hands the post to the upload service through a
		// started-service intent.
		publish.findViewById(R.id.btn_right).performClick();
		assertTrue(publish.isFinishing());
		Intent upload = shadowOf(publish).getNextStartedService();
		// The backend is shared across tests, so only the growth of the upload count from here is
		// checked.
		int uploaded = Server.start().received("img/upload").size();
		ServiceController<Up_UpLoadPostService> service = Robolectric.buildService(Up_UpLoadPostService.class, upload).create();
		synchronized (Server.start()) { // the next post, with only its own picture, comes while these upload
			service.startCommand(0, 1);
			main.findViewById(R.id.posts).performClick();
			Cir_PublishPostActivity next = Circle.next(main, Cir_PublishPostActivity.class);
			((EditText) next.findViewById(R.id.editText1)).setText("Evening");
			((EditText) next.findViewById(R.id.editText2)).setText("Tired");
			album(next, 3);
			next.findViewById(R.id.btn_right).performClick();
			// The same service instance takes the second post's intent with start id 2.
			service.withIntent(shadowOf(next).getNextStartedService()).startCommand(0, 2);
		}
		Server.waitFor(() -> newest(pat).toString().contains("\"title\":\"Evening\""));
		// Evening carries only its own album picture, so none of Morning's pictures leaked into
		// it.
		assertEquals(1, newest(pat).getAsJsonArray("postsImage").size());
		// Three uploads: two pictures for Morning and one for Evening.
		assertEquals(uploaded + 3, Server.start().received("img/upload").size());

		PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.scrollview1);
		// Pulls the scroll view down to refresh the feed, then waits for the Morning row before
		// tapping it at its child index.
		Circle.drag(pull, 50, 350);
		ListView feed = (ListView) main.findViewById(R.id.listView1);
		Server.waitFor(() -> Circle.row(feed, "Morning") != null);
		feed.performItemClick(Circle.row(feed, "Morning"), feed.indexOfChild(Circle.row(feed, "Morning")), 0);
		Cir_PostDetailsActivity details = Circle.next(main, Cir_PostDetailsActivity.class);
		// The details grid fills asynchronously and must reach both of Morning's pictures.
		Server.waitFor(() -> ((GridView) details.findViewById(R.id.gridView1)).getCount() == 2);
	}

	/**
	 * Uses a bare publish screen with no mounted card, so the checks before the mount run in the
	 * unmounted state.
	 */
	@Test
	public void emptyTextsNoCardRepeatsAndANinthPictureAreRefused() throws Exception {
		Circle.login("13900050202", "Quin");
		Robolectric.setupContentProvider(Album.class, "media");
		ActivityController<Cir_PublishPostActivity> screen = Robolectric.buildActivity(Cir_PublishPostActivity.class).setup();
		Cir_PublishPostActivity publish = screen.get();
		// Empty texts and a title alone both give cir_lenght, and no upload service is started.
		publish.findViewById(R.id.btn_right).performClick();
		assertEquals(publish.getString(R.string.cir_lenght), ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.editText1)).setText("Title only");
		publish.findViewById(R.id.btn_right).performClick();
		assertEquals(publish.getString(R.string.cir_lenght), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(publish).getNextStartedService());

		add(publish, 1);
		assertEquals(publish.getString(R.string.sderror), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Uri photo = add(publish, 1).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(photo.getPath().substring(Environment.getExternalStorageDirectory().getPath().length()));
		publish = screen.recreate().get(); // the system took the screen back while the camera ran
		// The saved output path has to survive the recreation, since the result is delivered with
		// null data and still counts as 1/8.
		publish.onActivityResult(Cir_PublishPostActivity.requestCarmela, Activity.RESULT_OK, null);
		assertEquals("1/8", ((TextView) publish.findViewById(R.id.imagenumber)).getText().toString());
		Intent pick = add(publish, 2);
		shadowOf(publish).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(publish.getString(R.string.picerror), ShadowToast.getTextOfLatestToast());
		// Cleared so the next picerror is known to come from the foreign-uri pick and not from the
		// cancelled one.
		ShadowToast.reset();
		shadowOf(publish).receiveResult(add(publish, 2), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://elsewhere/1"))); // no file behind it
		assertEquals(publish.getString(R.string.picerror), ShadowToast.getTextOfLatestToast());

		// The same album picture twice gives cir_iamgereadd instead of a second copy.
		album(publish, 1);
		album(publish, 1);
		assertEquals(publish.getString(R.string.cir_iamgereadd), ShadowToast.getTextOfLatestToast());
		// Pictures 2 to 7 fill the six slots left: 1 photo + 1 + 6 = 8.
		for (int n = 2; n <= 7; n++) {
			album(publish, n);
		}
		assertEquals("8/8", ((TextView) publish.findViewById(R.id.imagenumber)).getText().toString());
		// At 8/8 the tile starts nothing and toasts cir_maxsezi.
		assertEquals(null, add(publish, 0));
		assertEquals(publish.getString(R.string.cir_maxsezi), ShadowToast.getTextOfLatestToast());
	}
}
