/*
 * Tests the post details screen against the shared backend. open builds the screen for a post id
 * and waits for both the post text and the reply list. reply types into the reply box and sends
 * it. The main test plays Ann, Bob and Ann again through replies, a like, the picture grid and
 * gallery, and replies to replies seen from both sides. The other tests check how nested replies
 * are ordered, that an empty reply is refused, and what sharing sends.
 */
package com.drasara.fatbird.app.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.entity.Reply;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;

/** A post's details: replies, replies to replies, likes, the gallery and sharing. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailsTest {

	static Cir_PostDetailsActivity open(long post) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cir_PostDetailsActivity.class).putExtra("obj", post);
		Cir_PostDetailsActivity details = Robolectric.buildActivity(Cir_PostDetailsActivity.class, intent).setup().get();
		// listreply is private, so reflection is used to see when the reply list has been loaded.
		Server.waitFor(() -> ((TextView) details.findViewById(R.id.textView3)).length() > 0
				&& ReflectionHelpers.getField(details, "listreply") != null); // the post and its replies shown
		return details;
	}

	static void reply(Cir_PostDetailsActivity details, String text) {
		((EditText) details.findViewById(R.id.editText1)).setText(text);
		details.findViewById(R.id.button1).performClick();
	}

	@Test
	@Config(qualifiers = "h800dp") // a reply list tall enough to show two answers and their replies
	public void aReplyAndALikeAreSeenByTheAuthorAndRepliesToRepliesGoBothWays() throws Exception {
		AppUser ann = Circle.login("13900050101", "Ann");
		// Eight pictures, each a one-byte file in the backend's upload folder, so the post refers
		// to names that exist.
		String[] names = new String[8], urls = new String[8];
		for (int i = 0; i < 8; i++) {
			names[i] = "walk" + i + ".png";
			urls[i] = Constants.UrlPost.URL_POST_IMG + names[i];
			Files.write(new File(Server.start().dir, "upload/" + names[i]).toPath(), new byte[] { 1 });
		}
		// imagespaths is a comma-separated list of the stored names.
		long post = Circle.publish(ann, "title=Walk&content=Evening walk&imagespaths=" + String.join(",", names));
		// Ann answers her own post, giving Bob a row to reply to later.
		Server.post("reply/reply", ann.getLoginKey(), "postsid=" + post + "&content=Join me");

		AppUser bob = Circle.login("13900050102", "Bob");
		// Bob now views Ann's post as the app's user.
		Cir_PostDetailsActivity details = open(post);
		assertTrue(Circle.texts(details).contains("Ann"));
		details.findViewById(R.id.add).performClick();
		reply(details, "Nice");
		ViewGroup replies = (ViewGroup) details.findViewById(R.id.expandableListView1);
		// Waits until Nice shows and no row still shows the 刚刚 text.
		Server.waitFor(() -> Circle.row(replies, "Nice") != null && Circle.row(replies, "刚刚") == null);
		// The posts view acts as the like button: the count becomes 1 and one liker icon appears.
		details.findViewById(R.id.posts).performClick();
		Server.waitFor(() -> ((TextView) details.findViewById(R.id.textView4)).getText().toString().equals("1"));
		assertEquals(1, ((LinearLayout) details.findViewById(R.id.likeliconayout)).getChildCount());
		GridView images = (GridView) details.findViewById(R.id.gridView1);
		Circle.idle();
		assertEquals(8, images.getChildCount()); // all the pictures laid out, none cut off
		// Each picture must end inside the grid's width and height.
		for (int i = 0; i < 8; i++) {
			assertTrue(images.getChildAt(i).getRight() <= images.getWidth() && images.getChildAt(i).getBottom() <= images.getHeight());
		}
		images.performItemClick(images.getChildAt(0), 0, 0);
		AJSimpleGallery gallery = Circle.next(details, AJSimpleGallery.class);
		// The gallery receives all eight URLs in order, each the upload base URL followed by a
		// name.
		assertArrayEquals(urls, gallery.getIntent().getStringArrayExtra("obj"));
		// The gallery's pager is the first child of the first view under the content frame.
		ViewPager pages = (ViewPager) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(8, pages.getAdapter().getCount());

		// Back as Ann, a fresh details screen shows Bob's reply and the like count.
		Circle.as(ann);
		Cir_PostDetailsActivity annView = open(post);
		ViewGroup annSees = (ViewGroup) annView.findViewById(R.id.expandableListView1);
		Server.waitFor(() -> Circle.row(annSees, "Nice") != null);
		assertEquals("1", ((TextView) annView.findViewById(R.id.textView4)).getText().toString());
		// Tapping reply on Bob's row aims the next reply at Bob.
		Circle.row(annSees, "Nice").findViewById(R.id.reply).performClick();
		reply(annView, "Thanks");
		// A reply to a reply reads as author replied to target, then the text.
		Server.waitFor(() -> Circle.row(annSees, "Ann replied to Bob: Thanks") != null);

		Circle.as(bob);
		Cir_PostDetailsActivity bobView = open(post);
		ViewGroup bobSees = (ViewGroup) bobView.findViewById(R.id.expandableListView1);
		Server.waitFor(() -> Circle.row(bobSees, "Ann replied to Bob: Thanks") != null);
		Circle.row(bobSees, "Join me").findViewById(R.id.reply).performClick(); // a new answer above that row
		reply(bobView, "Gladly");
		Server.waitFor(() -> Circle.row(bobSees, "Bob replied to Ann: Gladly") != null);
		// Tapping a reply row sets the hint to @ and that row's author, here Bob himself.
		Circle.row(bobSees, "Bob replied to Ann: Gladly").performClick();
		assertEquals("@ Bob", ((EditText) bobView.findViewById(R.id.editText1)).getHint().toString());
		Circle.row(bobSees, "Ann replied to Bob: Thanks").performClick();
		assertEquals("@ Ann", ((EditText) bobView.findViewById(R.id.editText1)).getHint().toString());
		// Sent to Ann, the author of the last row tapped.
		reply(bobView, "Welcome");
		Server.waitFor(() -> Circle.row(bobSees, "Bob replied to Ann: Welcome") != null);
	}

	@Test
	public void nestedRepliesFollowTheReplyTheyAnswer() throws Exception {
		AppUser eve = Circle.login("13900050105", "Eve");
		Cir_PostDetailsActivity details = open(Circle.publish(eve, "title=Deep&content=Threads"));
		// Gson reads the unquoted names and values leniently. A holds B by Bo and D by Di, and
		// each of those is answered by one nested reply.
		List<Reply> replys = new Gson().fromJson("[{content:A,replys:[{content:B,user:{nickname:Bo},replys:[{content:C}]},"
				+ "{content:D,user:{nickname:Di},replys:[{content:E}]}]}]", new TypeToken<List<Reply>>() {}.getType());
		// refreshReplayList flattens the tree into A's list, changing replys in place.
		details.refreshReplayList(replys);
		List<String> order = new ArrayList<>();
		for (Reply r : replys.get(0).getReplys()) {
			order.add(r.getContent() + (r.getTouser() == null ? "" : " to " + r.getTouser().getNickname()));
		}
		// Each nested reply follows the one it answers and names that reply's author as its
		// target.
		assertEquals("[B, C to Bo, D, E to Di]", order.toString());
	}

	@Test
	public void anEmptyReplyIsRefused() throws Exception {
		AppUser cid = Circle.login("13900050103", "Cid");
		long post = Circle.publish(cid, "title=Quiet&content=Nobody answers");
		Cir_PostDetailsActivity details = open(post);
		details.findViewById(R.id.add).performClick();
		reply(details, "");
		assertEquals(details.getString(R.string.cir_postnotnull), ShadowToast.getTextOfLatestToast());
		// The reply count on screen stays 0.
		assertEquals("0", ((TextView) details.findViewById(R.id.textView6)).getText().toString());
		// The backend also holds no reply for the post.
		assertTrue(Server.post("reply/replylist", cid.getLoginKey(), "postsid=" + post).contains("\"result\":[]"));
	}

	@Test
	public void sharingHandsThePostsTextToTheShareChooser() throws Exception {
		AppUser dee = Circle.login("13900050104", "Dee");
		long post = Circle.publish(dee, "title=Tip&content=Sleep on your side");
		Cir_PostDetailsActivity details = open(post);
		details.findViewById(R.id.zf).performClick();
		// Sharing starts a chooser wrapping a SEND intent, with the title as subject and text that
		// starts with the content.
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Tip", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sleep on your side"));
	}
}
