/*
 * Drives the crash path in order: an uncaught exception on a worker thread must kill the process
 * and start ShowDebugLog, and the screen built from that very intent must show the trace. Saving
 * fails with a toast until storage is marked mounted, then writes the shown text to a single file
 * under fatbird/log. The close button finishes the screen.
 */
package com.drasara.fatbird.debuglog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.widget.TextView;

import com.drasara.fatbird.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The crash screen CurrentApp opens for an uncaught exception. */
@RunWith(RobolectricTestRunner.class)
public class ShowDebugLogTest {

	@Test
	public void aCrashShowsItsTraceWhichIsSavedToStorageAndTheCloseButtonEndsTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		worker.start();
		// join makes sure the uncaught-exception handling has run before any check.
		worker.join();
		// ShadowProcess records the pid passed to killProcess instead of ending the JVM, so the
		// test can go on.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Intent crash = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowDebugLog.class.getName(), crash.getComponent().getClassName());

		ShowDebugLog screen = Robolectric.buildActivity(ShowDebugLog.class, crash).setup().get();
		String trace = ((TextView) screen.findViewById(R.id.text_print)).getText().toString();
		assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom\n\tat "));

		screen.findViewById(R.id.butt_save).performClick();
		assertEquals("糟糕没有检测到存储目录", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.findViewById(R.id.butt_save).performClick();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "fatbird/log").listFiles();
		// One file, not two: the first save, made before the state was mounted, wrote nothing.
		assertEquals(1, saved.length);
		assertEquals(trace, new String(Files.readAllBytes(saved[0].toPath())));
		assertEquals("错误已保存在" + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.butt_close).performClick();
		assertTrue(screen.isFinishing());
	}
}
