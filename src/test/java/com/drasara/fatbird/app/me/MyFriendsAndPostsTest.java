/*
 * Checks the Me tab's friend list and own-posts list for several users who share one backend.
 * Friendships are made by posting straight to the backend with one user's login key, and Circle.as
 * is called before opening a screen as that user. friends opens the list and waits for a named
 * row, and button finds that row's action button. The backend's side is checked by posting
 * friends/getfriends with a user's key.
 */
package com.drasara.fatbird.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.circle.Circle;
import com.drasara.fatbird.app.circle.Cir_FriendInforActivity;
import com.drasara.fatbird.app.circle.Cir_PostDetailsActivity;
import com.drasara.fatbird.app.circle.FriendsTest;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.Friends;
import com.drasara.fatbird.net.ResultData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The Me tab's friend list (requests to accept, friends to delete) and own posts. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendsAndPostsTest {

	/**
	 * The list loads asynchronously, so the wait for the row showing who must end before any
	 * assertion.
	 */
	static Me_FriendsActivity friends(String who) {
		Me_FriendsActivity screen = Robolectric.buildActivity(Me_FriendsActivity.class).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.listView1);
		Server.waitFor(() -> Circle.row(rows, who) != null);
		return screen;
	}

	static Button button(Me_FriendsActivity screen, String who) {
		return (Button) Circle.row((ListView) screen.findViewById(R.id.listView1), who).findViewById(R.id.me_tj);
	}

	@Test
	public void aRequestIsAcceptedThenTheFriendDeleted() throws Exception {
		AppUser kim = Circle.login("13900050401", "Kim");
		AppUser lee = Circle.login("13900050402", "Lee");
		String leeHead = Circle.head(lee);
		// Kim asks Lee directly at the backend.
		Server.post("friends/ask", kim.getLoginKey(), "fuserid=" + lee.getId());

		Circle.as(kim);
		assertEquals(View.GONE, button(friends("Lee"), "Lee").getVisibility()); // asked, waiting
		Circle.as(lee);
		Me_FriendsActivity screen = friends("Kim");
		// Lee is offered accept; after the cir_friend4 toast the row offers delete, and Kim's list
		// at the backend holds the friendship with state 1.
		assertEquals(screen.getString(R.string.accept), button(screen, "Kim").getText().toString());
		button(screen, "Kim").performClick();
		FriendsTest.toast(R.string.cir_friend4);
		assertEquals(screen.getString(R.string.delete), button(screen, "Kim").getText().toString());
		assertTrue(Server.post("friends/getfriends", kim.getLoginKey(), "").contains("\"state\":1"));

		Circle.as(kim);
		Me_FriendsActivity kims = friends("Lee");
		ListView kimRows = (ListView) kims.findViewById(R.id.listView1);
		kimRows.performItemClick(Circle.row(kimRows, "Lee"), 0, 0);
		// Tapping Lee's row opens the friend's page with Lee's head in the photo extra.
		assertEquals(leeHead, Circle.next(kims, Cir_FriendInforActivity.class).getIntent().getStringExtra("photo"));
		// Deleting removes the row and empties Lee's friends list at the backend too.
		button(kims, "Lee").performClick();
		Server.waitFor(() -> Circle.row(kimRows, "Lee") == null);
		assertTrue(Server.post("friends/getfriends", lee.getLoginKey(), "").contains("\"result\":[]"));
	}

	@Test
	public void aRequestWithdrawnMeanwhileIsNoLongerAccepted() throws Exception {
		AppUser mo = Circle.login("13900050403", "Mo");
		AppUser nia = Circle.login("13900050404", "Nia");
		Server.post("friends/ask", mo.getLoginKey(), "fuserid=" + nia.getId());
		Me_FriendsActivity screen = friends("Mo");
		// The request is withdrawn at the backend after the list has shown it, so accepting gets
		// cir_friend7 and the row still offers accept.
		Server.post("friends/dle", mo.getLoginKey(), "fuserid=" + nia.getId());
		button(screen, "Mo").performClick();
		FriendsTest.toast(R.string.cir_friend7);
		assertEquals(screen.getString(R.string.accept), button(screen, "Mo").getText().toString());

		// an entry sent without its user takes Mo's row: nothing of Mo stays, and a tap opens nothing
		ResultData<ArrayList<Friends>> reply = new Gson().fromJson("{\"recode\":1,\"result\":[{\"state\":2}]}",
				new TypeToken<ResultData<ArrayList<Friends>>>() {}.getType());
		// The reply is tagged with the friend-list url before it is handed to setData, as a
		// network answer for that list would be.
		reply.setUrl(Constants.UrlPost.URL_FRIENDS_LIST);
		screen.setData(reply);
		ListView rows = (ListView) screen.findViewById(R.id.listView1);
		assertNull(Circle.row(rows, "Mo"));
		// An entry without its user shows no action button, and tapping it starts no activity.
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.me_tj).getVisibility());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void myPostsAreListedAndOpen() throws Exception {
		AppUser ola = Circle.login("13900050405", "Ola");
		// Keeps the returned id so the opened details can be matched to the First night post.
		long first = Circle.publish(ola, "title=First night&content=a");
		Circle.publish(ola, "title=Second night&content=b");
		Me_PostActivity screen = Robolectric.buildActivity(Me_PostActivity.class).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.listView1);
		Server.waitFor(() -> Circle.row(rows, "First night") != null && Circle.row(rows, "Second night") != null);
		rows.performItemClick(Circle.row(rows, "First night"), 1, 0);
		// Post details receive the post's id in the obj extra.
		assertEquals(first, Circle.next(screen, Cir_PostDetailsActivity.class).getIntent().getLongExtra("obj", 0));
	}
}
