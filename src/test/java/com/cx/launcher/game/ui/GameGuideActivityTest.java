/*
 * Drives the game guide screen against a stub server. One test waits for the guide list to fill
 * from the server, taps the second guide and follows the started intent into the shared web
 * screen. The other test stops the server before launch, so the request fails and the no-network
 * view replaces the list. Each test sets ApiConfig.baseUrl to its own server before the activity
 * is built, so that the activity's request goes to that server.
 */
package com.cx.launcher.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cx.base.config.ApiConfig;
import com.cx.base.ui.BaseWebActivity;
import com.cx.huanji.R;
import com.cx.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GameGuideActivityTest {
	@Test
	public void theServersGuidesAreListedAndATapOpensThePage() throws Exception {
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		try {
			GameGuideActivity activity = Robolectric.setupActivity(GameGuideActivity.class);
			ListView list = (ListView) activity.findViewById(R.id.lv_game_guide);
			await(() -> list.getAdapter().getCount() == 2);
			// Position 1 is the second row, so its title and its files/guide-chess.html address
			// are the ones that must travel in the intent.
			list.performItemClick(null, 1, 1);
			Intent page = shadowOf(activity).getNextStartedActivity();
			assertEquals("中国象棋：开局十八招", page.getStringExtra("title"));
			assertEquals(server.url() + "files/guide-chess.html", page.getStringExtra("url"));
			// The intent is handed on to the web screen to check that its WebView loads exactly
			// the URL the list put in the extras.
			BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, page).setup().get();
			assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		} finally {
			server.stop();
		}
	}

	@Test
	public void noServerShowsTheNoNetworkView() throws Exception {
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		// The server is stopped before setup, so nothing answers the request and the screen takes
		// its failure path.
		server.stop();
		GameGuideActivity activity = Robolectric.setupActivity(GameGuideActivity.class);
		View noNet = activity.findViewById(R.id.tv_no_net_data);
		await(() -> noNet.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.lv_game_guide).getVisibility());
	}

	/**
	 * Polls up to 200 times, idling the main looper and then sleeping 50 ms each round, so that
	 * replies posted to the main thread get delivered; after about ten seconds, the last check
	 * fails with "timed out".
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}
}
