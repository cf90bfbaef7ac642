/*
 * Opens the main screen on its Me tab as an SMS-logged-in user. It checks where each entry leads,
 * that a head saved on the profile screen reaches the tab, and what the message screen lists.
 * openMeTab sets the static fields the other helpers read, so each test calls it before click. The
 * last test destroys the main screen and checks that the tab has left the default EventBus.
 */
package com.drasara.fatbird.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_SnoMainNoBindActivity;
import com.drasara.fatbird.app.prodect.rcordersnore.Rec_AudioStorageActivity;
import com.drasara.fatbird.app.set.Set_AboutAppActivity;
import com.drasara.fatbird.app.set.Set_MainActivity;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Me tab of the main screen, its entries, and my messages. */
@RunWith(RobolectricTestRunner.class)
public class Me_MainFragmentTest {

	/**
	 * Starts the backend once, before any test logs in through it.
	 */
	@BeforeClass
	public static void server() throws Exception {
		Server.start();
	}

	/**
	 * Set by openMeTab: the controller is kept so a test can destroy the screen, and me is the Me
	 * fragment's root view that click searches.
	 */
	static ActivityController<Mai_MainActivity> screen;
	static Mai_MainActivity main;
	static Fragment meTab;
	static View me;

	/**
	 * Finds the Me fragment among those the fragment manager holds. If none is found, meTab and me
	 * keep their values from an earlier call.
	 */
	private static void openMeTab() throws Exception {
		Me_UserInforActivityTest.logIn(Server.smsLogin("13500000002"));
		screen = Robolectric.buildActivity(Mai_MainActivity.class).setup();
		main = screen.get();
		main.findViewById(R.id.rbtnme).performClick();
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f instanceof Me_MainFragment) me = (meTab = f).getView();
		}
	}

	/**
	 * Returns the activity the main screen started for the tap, or null.
	 */
	private static Intent click(int id) {
		me.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void eachEntryOpensItsScreenAndANewHeadShowsAfterTheProfileSaves() throws Exception {
		openMeTab();
		Intent profile = click(R.id.mezl);
		// The profile entry opens the profile screen in UPDATE mode, passed in the obj extra.
		assertEquals(Me_UserInforActivity.UPDATE, profile.getIntExtra("obj", 0));
		assertEquals(Me_MyMessgeActivity.class.getName(), click(R.id.btn_right).getComponent().getClassName());
		assertEquals(Me_FriendsActivity.class.getName(), click(R.id.mehy).getComponent().getClassName());
		assertEquals(Me_PostActivity.class.getName(), click(R.id.metz).getComponent().getClassName());
		assertEquals(Rec_AudioStorageActivity.class.getName(), click(R.id.mejly).getComponent().getClassName());
		assertEquals(Dev_SnoMainNoBindActivity.class.getName(), click(R.id.mezhq).getComponent().getClassName());
		assertEquals(Set_MainActivity.class.getName(), click(R.id.mesz).getComponent().getClassName());
		assertEquals(Set_AboutAppActivity.class.getName(), click(R.id.megy).getComponent().getClassName());
		// The shop entry opens the browser on a fixed address rather than starting a screen of the
		// app.
		Intent shop = click(R.id.mesc);
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("https://www.indiegogo.com/projects/example-campaign", shop.getDataString());

		// The tab's own profile intent opens the profile screen, and a 320×320 cropped head is
		// saved there.
		Me_UserInforActivity screen = Robolectric.buildActivity(Me_UserInforActivity.class, profile).setup().get();
		Me_UserInforActivityTest.pickAlbumHead(screen);
		screen.findViewById(R.id.dev_loglogin).performClick();
		Server.waitFor(screen::isFinishing);
		// Once the profile screen finishes, the tab's head is that 320-pixel bitmap, so the tab
		// updated without being reopened.
		Bitmap head = ((BitmapDrawable) ((ImageView) me.findViewById(R.id.rimag)).getDrawable()).getBitmap();
		assertEquals(320, head.getWidth());
	}

	@Test
	public void myMessagesListBothGroupsOpened() throws Exception {
		openMeTab();
		Me_MyMessgeActivity messages = Robolectric.buildActivity(Me_MyMessgeActivity.class, click(R.id.btn_right))
				.setup().get();
		ExpandableListView list = messages.findViewById(R.id.expandableListView1);
		assertEquals(messages.getString(R.string.messge), ((TextView) messages.findViewById(R.id.text_title)).getText());
		// Five rows with both groups opened: header 0, one message at 1, header 2, and two
		// messages at 3 and 4.
		assertEquals(5, list.getCount());
		assertEquals(messages.getString(R.string.mymessge), list.getItemAtPosition(0));
		assertEquals(messages.getString(R.string.sysmessge), list.getItemAtPosition(2));
		assertEquals(View.VISIBLE, messages.findViewById(R.id.btn_left).getVisibility());

		screen.destroy(); // the tab no longer hears the head's refresh
		assertFalse(EventBus.getDefault().isRegistered(meTab));
	}
}
