/*
 * Checks the hottest-apps screen against a stub server. With the server up, the screen posts
 * {"type":38} to launcher/games and the list fills with the server's three entries. With the
 * server stopped before launch, the error view shows the timeout tip and the list is hidden.
 */
package com.cx.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.huanji.R;
import com.cx.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HottestActivityTest {
	@Test
	public void listsTheServersHottestApps() throws Exception {
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		try {
			final HottestActivity activity = Robolectric.setupActivity(HottestActivity.class);
			final ListView list = (ListView) activity.findViewById(R.id.group_room);
			await(() -> list.getAdapter().getCount() == 3);
			// A ListView has no child rows until it is measured and laid out, so a 480 by 800 pass
			// is forced before getChildAt(0).
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
			assertEquals("天气预报", ((TextView) list.getChildAt(0).findViewById(R.id.hottest_name)).getText().toString());
			// held returns the bodies the server received on that path; the first one is the
			// request for the hottest list.
			assertEquals("{\"type\":38}", server.held("launcher/games").get(0));
			assertEquals(View.GONE, activity.findViewById(R.id.net_error).getVisibility());
		} finally {
			server.stop();
		}
	}

	@Test
	public void showsTheErrorStateWhenTheServerIsDown() throws Exception {
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		// Stopping the server before setup makes the request fail, which the screen reports with
		// the timeout tip.
		server.stop();
		final HottestActivity activity = Robolectric.setupActivity(HottestActivity.class);
		await(() -> activity.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.net_timeout_tip),
				((TextView) activity.findViewById(R.id.tv_tips)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.group_room).getVisibility());
	}

	/**
	 * Polls up to 200 rounds of idling the main looper and sleeping 50 ms, then makes a final
	 * check that fails with "timed out".
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}
}
