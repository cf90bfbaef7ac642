/*
 * Walks the app screen by screen, starting from its launcher activity. tour starts the first
 * activity and then loops. In each pass, show prints and saves the screen, act plays the input a
 * person would give on it, and next waits for whatever activity that started. The loop ends when
 * no new activity starts within waitFor's 10 s, or when the started intent names no component.
 * Each branch of act is picked by which view ids the screen holds, and the first matching id
 * decides.
 */
package com.drasara.fatbird;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The README's start command (not part of the test run): launches the manifest's MAIN/LAUNCHER activity as
 * Android would, against the backend replacement, follows the screens it reaches (through the guide, a
 * phone sign-up and the profile to the main screen's pages), and prints each one's name and visible texts and
 * saves a picture of each under target/tour/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour {
	/**
	 * Numbers the saved pictures in order; show increments it before building each file name.
	 */
	private int shots;

	@BeforeClass
	public static void server() throws Exception {
		Server.start();
	}

	@Test
	public void tour() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity answering the launcher intent; an app without one makes get(0)
		// throw.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)
				.get(0);
		Activity screen = start(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
		while (screen != null) {
			show(screen);
			act(screen);
			screen = next(screen);
		}
	}

	/** What a person does on the screens of the way in. */
	private void act(Activity screen) throws Exception {
		View pager = screen.findViewById(R.id.main_vp);
		if (pager instanceof ViewPager) {
			// On the main screen every page of main_vp is selected and pictured in turn.
			for (int page = 0; page < ((ViewPager) pager).getAdapter().getCount(); page++) {
				((ViewPager) pager).setCurrentItem(page);
				// The condition is already true, so this only idles the main looper once.
				Server.waitFor(() -> true);
				show(screen);
			}
		} else if (screen.findViewById(R.id.viewpager1) != null) {
			((ViewPager) screen.findViewById(R.id.viewpager1)).setCurrentItem(2);
			ShadowLooper.idleMainLooper();
			show(screen);
			screen.findViewById(R.id.loglogin).performClick();
		} else if (screen.findViewById(R.id.logphone) != null) {
			String phone = "13912345678";
			Backend backend = Server.start();
			((EditText) screen.findViewById(R.id.logphone)).setText(phone);
			screen.findViewById(R.id.logcode).performClick();
			// The code only exists once the backend has handled the request made by the logcode
			// click.
			Server.waitFor(() -> backend.code(phone) != null);
			((EditText) screen.findViewById(R.id.logpasscode)).setText(backend.code(phone));
			show(screen);
			screen.findViewById(R.id.loglogin).performClick();
		} else if (screen.findViewById(R.id.dev_loglogin) != null) {
			((EditText) screen.findViewById(R.id.dev_name)).setText("Tour");
			show(screen);
			screen.findViewById(R.id.dev_loglogin).performClick();
		} else if (screen.findViewById(R.id.dev_nobind) != null) {
			screen.findViewById(R.id.dev_nobind).performClick();
		}
	}

	private Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup creates, starts and resumes the activity, and the idle runs work it posted.
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** The next screen started, waiting up to 10 s for a reply to start one. */
	private Activity next(Activity screen) throws Exception {
		try {
			Server.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		} catch (AssertionError timedOut) {
			// A timeout from waitFor means no further screen, which ends the tour.
			return null;
		}
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent without a component, such as an implicit one, also ends the tour.
		return intent.getComponent() == null ? null : start(intent);
	}

	private void show(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts);
		// Laid out at a fixed 480x800 so every picture has the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File dir = new File("target/tour");
		dir.mkdirs();
		// Example: the third picture, taken on Mai_MainActivity, is saved as
		// 03-Mai_MainActivity.png.
		try (FileOutputStream out = new FileOutputStream(
				new File(dir, String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName())))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void texts(View v, List<String> texts) {
		// A hidden view and its whole subtree are skipped, so only visible texts are listed.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
