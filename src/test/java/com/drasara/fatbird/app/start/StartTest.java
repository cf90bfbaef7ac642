/*
 * Checks the first-run path of the welcome screen. While the guide is unseen, it opens a paged
 * guide whose last page reveals the button to phone login. Once the guide is seen and no user is
 * stored, it goes straight to phone login.
 */
package com.drasara.fatbird.app.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.regist.User_LoginPhoneActivity;
import com.drasara.fatbird.db.DatabaseHelper;
import com.drasara.fatbird.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void noStoredUser() {
		DatabaseHelper.db = null; // a fresh database: the static connection outlives a test
	}

	@Test
	public void firstLaunchShowsTheGuideWhoseLastPageOpensPhoneLogin() {
		Star_WelcomeActivity welcome = Robolectric.buildActivity(Star_WelcomeActivity.class).setup().get();
		Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Star_GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		Star_GuideActivity guide = Robolectric.buildActivity(Star_GuideActivity.class, guideIntent).setup().get();
		View login = guide.findViewById(R.id.loglogin);
		// The login button stays hidden on the earlier pages.
		assertEquals(View.INVISIBLE, login.getVisibility());
		((ViewPager) guide.findViewById(R.id.viewpager1)).setCurrentItem(2);
		// Runs pending main-thread work so the page change takes effect before the visibility is
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		assertEquals(User_LoginPhoneActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Leaving the guide records it as seen, so later launches skip it.
		assertEquals(false, SharedPreferencesUtils.IsFirstLogin(guide));
	}

	@Test
	public void launchWithTheGuideSeenAndNoUserGoesToLogin() {
		// Records the guide as seen while no user is stored.
		SharedPreferencesUtils.SaveIsFirstLogin(RuntimeEnvironment.getApplication());
		Star_WelcomeActivity welcome = Robolectric.buildActivity(Star_WelcomeActivity.class).setup().get();
		assertEquals(User_LoginPhoneActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
