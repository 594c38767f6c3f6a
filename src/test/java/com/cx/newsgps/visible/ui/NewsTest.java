/*
 * Tests the news screens against a stub server whose data folder is the temporary folder, seeded
 * with three news lines; only the first line carries org n1. The feed test waits for the list,
 * lays it out at 480×800 and checks the items and the request count. It then drags the refresh
 * layout down and expects a third request asking for page 0. The splash test expects the feed to
 * open. The article test opens the first item in WebActivity, closes it, and expects a single
 * track upload that carries the item's org and counts the visit as news.
 */
package com.cx.newsgps.visible.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.stub.StubServer;
import com.cx.tidy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0).start();
		// The data folder is replaced before news.json is written there and before baseUrl is set.
		server.data = folder.getRoot();
		Files.write(new File(folder.getRoot(), "news.json").toPath(), ("{\"title\":\"一\",\"url\":\"{base}files/1.html\",\"source\":\"甲\",\"org\":\"n1\"}\n"
				+ "{\"title\":\"二\",\"url\":\"{base}files/2.html\",\"source\":\"乙\"}\n"
				+ "{\"title\":\"三\",\"url\":\"{base}files/3.html\",\"source\":\"丙\"}\n").getBytes("UTF-8"));
		ApiConfig.baseUrl = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Uses a ten-second deadline; each round sleeps first and then drains the main looper.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private static void touch(View view, int action, float y) {
		// Builds a single-pointer event at x 100 and the given y; recycle hands it back after
		// dispatch.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The feed's list once the server's news show, laid out. */
	private static RecyclerView shownList(NewsFeedActivity activity) throws Exception {
		final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
		await(() -> list.getAdapter().getItemCount() > 0);
		// The explicit 480×800 measure and layout makes the RecyclerView create the child views
		// that getChildAt reads.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** The switch turns the feed on, the three news items show, and pulling down asks the server again. */
	@Test
	public void feedListsTheServersNewsAndPullRefreshes() throws Exception {
		NewsFeedActivity activity = Robolectric.setupActivity(NewsFeedActivity.class);
		RecyclerView list = shownList(activity);
		// Three news items and the install item after them.
		assertEquals(4, list.getAdapter().getItemCount());
		assertEquals("二", ((TextView) list.getChildAt(1).findViewById(R.id.tv_news_title)).getText().toString());
		// The first load leaves two requests held for "news"; the pull below must add a third.
		assertEquals(2, server.held("news").size());

		View refresh = activity.findViewById(R.id.refreshLayout);
		// Down at y 10, moves to 300 and 310, up at 310: a 300-pixel downward drag on the refresh
		// layout.
		touch(refresh, MotionEvent.ACTION_DOWN, 10);
		touch(refresh, MotionEvent.ACTION_MOVE, 300);
		touch(refresh, MotionEvent.ACTION_MOVE, 310);
		touch(refresh, MotionEvent.ACTION_UP, 310);
		await(() -> server.held("news").size() == 3);
		// The refresh asks for page 0, the first page again, not the next page.
		assertTrue(server.held("news").get(2).contains("\"page\":0"));
	}

	/** The ad stand-in has no ad: the splash goes on to the feed. */
	@Test
	public void splashWithoutAdOpensTheFeed() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NewsFeedActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** A news tap opens the article with the feed's domains; closing it uploads the record, its visit counted as news. */
	@Test
	public void closingAnArticleUploadsItsRecord() throws Exception {
		NewsFeedActivity feed = Robolectric.setupActivity(NewsFeedActivity.class);
		shownList(feed).getChildAt(0).performClick();
		ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
				shadowOf(feed).getNextStartedActivity()).setup();
		WebView web = (WebView) controller.get().findViewById(R.id.web_view);
		// MIXED_CONTENT_NEVER_ALLOW stops an https page from loading http resources.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		// onPageStarted is called by hand with the article URL, the way a loaded page would report
		// it.
		shadowOf(web).getWebViewClient().onPageStarted(web, server.url() + "files/1.html", null);
		controller.get().findViewById(R.id.iv_back_img).performClick();
		// The record is uploaded on the activity's way out, so the controller takes it through
		// pause, stop and destroy before waiting for the one track body.
		controller.pause().stop().destroy();
		await(() -> server.held("news/track").size() == 1);
		assertTrue(server.held("news/track").get(0), server.held("news/track").get(0).contains("\"org\":\"n1\""));
		// The body ends with the article URL followed by the kind "news", closing an array.
		assertTrue(server.held("news/track").get(0), server.held("news/track").get(0).contains("1.html\",\"news\"]"));
	}
}
