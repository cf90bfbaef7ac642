/*
 * Turns the wake-up alarm on in Rec_AlarmSetActivity, sets its volume and picks a tune in
 * Rec_AlarmSelectActivity. It then starts Rec_SleepActivity and fires the alarm that activity
 * schedules, checking that the chosen tune plays at the chosen volume with vibration. tune() must
 * run before any player is created. It installs hooks that record every shadow player and give
 * each asset source its own identity, so assertPlays can compare the newest player with the
 * expected DataSource.
 */
package com.drasara.fatbird.app.prodect.rcordersnore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasara.fatbird.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The wake-up alarm's settings, its tune from assets/alarm, and the alarm at the wake time. */
@RunWith(RobolectricTestRunner.class)
public class Rec_AlarmSetActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every player's shadow in creation order; the last one is the player used most recently.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	/** Robolectric's player plays any source; asset sources are told apart by their offset in the package. */
	private DataSource tune(String name) throws Exception {
		// Every source reports 750 ms of media, so preparing any file succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(750, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// All assets share the package's file descriptor, so the offset is what tells one asset's
		// source from another's.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
		AssetFileDescriptor afd = app.getAssets().openFd("alarm/" + name);
		// Built from the same asset descriptor the app opens, so it equals the source the app's
		// player is given.
		return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	}

	private void assertPlays(DataSource tune) {
		// Throws IndexOutOfBoundsException if no player has been created yet.
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(tune, player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// 0.6 is the 60% set on the seek bar.
		assertEquals(0.6f, player.getLeftVolume(), 0.001);
	}

	@Test
	public void theChosenTunePlaysAtTheChosenVolumeWithVibrationAtTheWakeTime() throws Exception {
		DataSource gentle = tune("gentle_vibes.wav");
		Rec_AlarmSetActivity set = Robolectric.buildActivity(Rec_AlarmSetActivity.class).setup().get();
		((CheckBox) set.findViewById(R.id.checkBox1)).performClick();
		((SeekBar) set.findViewById(R.id.seekBar1)).setProgress(60);
		assertEquals("60%", ((TextView) set.findViewById(R.id.textView1)).getText().toString());
		set.findViewById(R.id.rec_setalarm).performClick();
		// The alarm button opens the tune list, and its intent is used to build that activity.
		Intent select = shadowOf(set).getNextStartedActivity();

		Rec_AlarmSelectActivity tunes = Robolectric.buildActivity(Rec_AlarmSelectActivity.class, select).setup().get();
		ListView list = (ListView) tunes.findViewById(R.id.listview1);
		// The list rows are laid out only after the main looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals(3, list.getChildCount());
		assertEquals("breaking_waves.wav", ((TextView) list.getChildAt(0).findViewById(R.id.textView2)).getText());
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.set_snomodel1)).isChecked()); // none chosen yet
		// Tapping the second row selects it, clears the first row and previews gentle_vibes.wav.
		list.getChildAt(1).performClick();
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.set_snomodel1)).isChecked());
		assertTrue(!((CheckBox) list.getChildAt(0).findViewById(R.id.set_snomodel1)).isChecked());
		assertPlays(gentle); // the preview
		tunes.finish();

		// The current time cut to whole minutes, plus 7 × 60 minutes, back in ms: a wake time
		// seven hours ahead, at the start of a minute.
		long wake = (System.currentTimeMillis() / 60000 + 7 * 60) * 60000;
		Rec_SPUtils.saveSleepUpTime(app, wake + 30000); // the alarm goes at the minute's start
		// Starting the sleep screen schedules the alarm.
		Robolectric.buildActivity(Rec_SleepActivity.class).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(wake, alarm.getTriggerAtMs());
		// Fires the alarm's PendingIntent as AlarmManager would.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertPlays(gentle);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertArrayEquals(new long[] { 500, 800, 800, 1200 }, shadowOf(vibrator).getPattern());
	}
}
