/*
 * Tests the add-friends search and the friend profile against the shared backend. Each test logs
 * in the people it needs, with the searcher last, builds the screen and checks the rows shown and
 * the toasts raised. toast waits for a given message, and search types a phone number or e-mail
 * and presses search.
 */
package com.drasara.fatbird.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.net.ResultData;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Finding people and their profiles: search by phone or e-mail, friend requests and their answers. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	public static void toast(int text) {
		// Polls until the latest toast shows the given string resource. It then resets, so a later
		// toast with the same text is seen again.
		Server.waitFor(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	static void search(Cir_AddFriendsActivity add, String who) {
		((EditText) add.findViewById(R.id.editText1)).setText(who);
		add.findViewById(R.id.button1).performClick();
	}

	@Test
	public void aPersonFoundByPhoneOrEmailIsAskedAndTheirProfileOpens() throws Exception {
		AppUser eve = Circle.login("13900050301", "Eve");
		String eveHead = Circle.head(eve);
		// Gil is signed up by e-mail, and the result's loginKey is used to set his nickname.
		String reg = Server.emailRegist("gil@example.com", "pw");
		Server.post("user/fatbir_updata_user", JsonParser.parseString(reg).getAsJsonObject()
				.getAsJsonObject("result").get("loginKey").getAsString(), "nickname=Gil");
		// Finn logs in last, so he is the app's user doing the searching.
		Circle.login("13900050302", "Finn");
		Cir_AddFriendsActivity add = Robolectric.buildActivity(Cir_AddFriendsActivity.class).setup().get();
		ListView found = (ListView) add.findViewById(R.id.listView1);

		search(add, "gil@example.com");
		Server.waitFor(() -> Circle.row(found, "Gil") != null);
		search(add, "13900050301");
		// A new search replaces the rows: Eve's result shows and Gil's is gone.
		Server.waitFor(() -> Circle.row(found, "Eve") != null && Circle.row(found, "Gil") == null);
		Circle.row(found, "Eve").findViewById(R.id.me_tj).performClick();
		toast(R.string.cir_friend1);
		// Read as Eve: her friend list now holds Finn's request, with state 2.
		assertTrue(Server.post("friends/getfriends", eve.getLoginKey(), "").contains("\"nickname\":\"Finn\"},\"state\":2"));

		found.performItemClick(Circle.row(found, "Eve"), 0, 0);
		Intent profile = shadowOf(add).getNextStartedActivity();
		assertEquals(Cir_FriendInforActivity.class.getName(), profile.getComponent().getClassName());
		// The profile intent carries Eve's id as obj, her nickname, and the head picture name that
		// head returned.
		assertEquals(eve.getId(), profile.getLongExtra("obj", 0));
		assertEquals("Eve", profile.getStringExtra("name"));
		assertEquals(eveHead, profile.getStringExtra("photo"));
	}

	@Test
	public void searchesWithNothingOrNobodyAreRefused() throws Exception {
		Circle.login("13900050303", "Hal");
		Cir_AddFriendsActivity add = Robolectric.buildActivity(Cir_AddFriendsActivity.class).setup().get();
		search(add, "");
		// The empty search is refused at once without waiting, while the unknown number needs the
		// backend's reply.
		assertEquals(add.getString(R.string.cir_noteplym), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		search(add, "13999999999");
		toast(R.string.cir_friend2);
		assertEquals(0, ((ListView) add.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void theAuthorsProfileShowsTheirPostsAndAnswersEachFriendRequest() throws Exception {
		AppUser ivy = Circle.login("13900050304", "Ivy");
		long post = Circle.publish(ivy, "title=Ivy's night&content=Eight hours");
		// Jon logs in last and views Ivy's post, so he is the one on her profile.
		AppUser jon = Circle.login("13900050305", "Jon");
		Cir_PostDetailsActivity details = PostDetailsTest.open(post);
		details.findViewById(R.id.imageView1).performClick();
		Cir_FriendInforActivity profile = Circle.next(details, Cir_FriendInforActivity.class);
		ListView posts = (ListView) profile.findViewById(R.id.listView1);
		Server.waitFor(() -> Circle.row(posts, "Ivy's night") != null);
		assertTrue(Circle.texts(profile).contains("Ivy"));

		profile.findViewById(R.id.button1).performClick();
		toast(R.string.cir_friend1);
		// Pressing the same button again after the request gives a different toast.
		profile.findViewById(R.id.button1).performClick();
		toast(R.string.cir_friend6);
		Circle.as(ivy);
		// Ivy's request to Jon is made straight on the backend, outside the screen.
		Server.post("friends/ask", ivy.getLoginKey(), "fuserid=" + jon.getId());
		profile.findViewById(R.id.button1).performClick(); // as Ivy, on her own profile
		toast(R.string.cir_friend3);
		Circle.as(jon);
		// Back as Jon, with Ivy's request now made, the button gives the cir_friend5 toast.
		profile.findViewById(R.id.button1).performClick();
		toast(R.string.cir_friend5);

		posts.performItemClick(Circle.row(posts, "Ivy's night"), 0, 0);
		assertNotNull(Circle.next(profile, Cir_PostDetailsActivity.class));

		profile.setData(new ResultData<Object>(Constants.UrlPost.URL_POST_LIST_USER, 200)); // a refused later list
		// The refused list reply clears the rows.
		assertNull(Circle.row(posts, "Ivy's night"));
	}
}
