/*
 * Drives the main screen's circle tab against the shared backend. The first test publishes 25
 * posts and checks paging. A pull-down loads a 20-post first page, a pull-up at the bottom appends
 * the rest, and a refused refresh keeps the page count right. It then checks that a row opens its
 * post and that an empty reply empties the list. The second test serves four news files and checks
 * the banner's timer, its dots and the article a page opens.
 */
package com.drasara.fatbird.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.CurrentApp;
import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.main.Mai_MainActivity;
import com.drasara.fatbird.entity.AppUser;
import com.drasara.fatbird.net.ResultData;
import com.drasara.fatbird.view.PagerNumberView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** The circle tab of the main screen: the feed paged by pulling, the news banner and its article. */
@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {

	@Test
	public void theFeedPagesByPullingAndARowOpensItsPost() throws Exception {
		AppUser u = Circle.login("13900050001", "Pager");
		// 25 posts give a full first page of 20 and a second page of 5.
		for (int i = 0; i < 25; i++) {
			Server.post("posts/publish", u.getLoginKey(), "title=t" + i + "&content=c" + i);
		}
		Mai_MainActivity main = Robolectric.buildActivity(Mai_MainActivity.class).setup().get();
		main.findViewById(R.id.rbtnhlq).performClick();
		ListView list = (ListView) main.findViewById(R.id.listView1);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.scrollview1);
		Circle.drag(pull, 50, 350); // down: the first page, newest first
		// t24 is the newest post, so it must be on the first page.
		Server.waitFor(() -> list.getCount() == 20 && Circle.texts(main).contains("t24"));
		assertTrue(Circle.texts(main).contains("Pager"));

		// Scrolled to the bottom so the upward drag pulls up rather than scrolling.
		pull.getRefreshableView().scrollTo(0, 1000000);
		Circle.drag(pull, 350, 50); // up: the next page is added below
		Server.waitFor(() -> list.getCount() > 20);
		assertTrue(Circle.texts(main).contains("t0"));

		Mai_MainActivity again = Robolectric.buildActivity(Mai_MainActivity.class).setup().get(); // a new feed: the first page
		again.findViewById(R.id.rbtnhlq).performClick();
		ListView newList = (ListView) again.findViewById(R.id.listView1);
		Server.waitFor(() -> newList.getCount() == 20);
		assertTrue(Circle.texts(again).contains("t24"));
		PullToRefreshScrollView againPull = (PullToRefreshScrollView) again.findViewById(R.id.scrollview1);
		String key = CurrentApp.KEY;
		CurrentApp.KEY = "expired"; // a refused pull-down stays on page 1: the pull-up brings page 2
		Circle.drag(againPull, 50, 350);
		// The refresh label disappearing shows that the refused request has finished.
		Server.waitFor(() -> !Circle.texts(again).contains(again.getString(R.string.cir_zzsx)));
		// Restored before the pull-up, which must succeed.
		CurrentApp.KEY = key;
		againPull.getRefreshableView().scrollTo(0, 1000000);
		Circle.drag(againPull, 350, 50);
		Server.waitFor(() -> newList.getCount() > 20);
		// Exactly 20 plus 5: the refused refresh must not have moved the paging on or doubled any
		// rows.
		assertEquals(25, newList.getCount());

		pull.getRefreshableView().scrollTo(0, 0);
		Circle.drag(pull, 50, 350);
		Server.waitFor(() -> list.getCount() == 20);

		// Row 0 is the newest post, t24, so its details must show content c24.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Cir_PostDetailsActivity details = Circle.next(main, Cir_PostDetailsActivity.class);
		Server.waitFor(() -> Circle.texts(details).contains("c24"));
		main.findViewById(R.id.add).performClick();
		assertEquals(Cir_AddFriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A reply with recode 1 and no result, tagged with the post-list URL just as a real list
		// reply would be.
		ResultData<?> none = new Gson().fromJson("{\"recode\":1}", ResultData.class); // a first page without posts
		none.setUrl(Constants.UrlPost.URL_POST_LIST);
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f instanceof Cir_MainFragment) ((Cir_MainFragment) f).setData(none);
		}
		// An empty first page clears the rows shown before.
		assertEquals(0, list.getCount());
	}

	@Test
	public void theBannerAdvancesOnItsTimerOnceTheTabIsShownAndAnItemOpensItsArticle() throws Exception {
		Circle.login("13900050002", "Reader");
		// News articles are plain files in the backend's directory, numbered 1 to 4.
		File news = new File(Server.start().dir, "news");
		news.mkdirs();
		for (int i = 1; i <= 4; i++) {
			Files.write(new File(news, i + ".html").toPath(),
					("<html><title>News " + i + "</title><body>Article " + i + "</body></html>").getBytes(StandardCharsets.UTF_8));
		}
		Mai_MainActivity main = Robolectric.buildActivity(Mai_MainActivity.class).setup().get();
		ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
		PagerNumberView dots = (PagerNumberView) main.findViewById(R.id.pagelayout);
		// One dot per news item once the list has arrived.
		Server.waitFor(() -> dots.getChildCount() == 4);
		// Four seconds of looper time pass while the device tab is shown.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(0, banner.getCurrentItem()); // the device tab is shown first

		main.findViewById(R.id.rbtnhlq).performClick();
		// Each further 3 s on the circle tab moves the banner one page.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, banner.getCurrentItem());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(2, banner.getCurrentItem());
		// The current page's dot uses qiehuan_02 and the others use qiehuan_01.
		assertEquals(R.drawable.qiehuan_02, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.qiehuan_01, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		banner.setCurrentItem(1); // a swipe back keeps the page it shows
		// Page 1 carries tag 2L, must still be attached to the banner, and its click must open
		// article 2.
		View page = banner.findViewWithTag(2L);
		assertTrue(page != null && page.getParent() == banner);
		page.performClick();
		Cir_NewsActivity article = Circle.next(main, Cir_NewsActivity.class);
		String url = shadowOf((android.webkit.WebView) article.findViewById(R.id.webview1)).getLastLoadedUrl();
		// The article URL is the news base URL followed by the item's number.
		assertEquals(Constants.UrlPost.URL_NEWS_HTML + 2, url);
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			assertTrue(s.useDelimiter("\\A").next().contains("Article 2"));
		}
	}
}
