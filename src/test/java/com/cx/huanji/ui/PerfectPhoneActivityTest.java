/*
 * Drives the recommendations screen against a StubServer. The first test serves a two-item
 * perfect.json from a temporary folder and steps through it, accepting the first item and
 * declining the second. It then checks that finish queues a download only for the accepted package
 * and returns RESULT_OK. The second test points the API at an address with no server and expects
 * the error view. waitFor is the poll both tests share for a view to become visible.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.base.download.DownloadTaskManager;
import com.cx.huanji.R;
import com.cx.stub.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PerfectPhoneActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StubServer server;

	@After
	public void stopServer() {
		// Only the first test starts a server, so the null check lets the second test's teardown
		// pass.
		if (server != null)
			server.stop();
	}

	@Test
	public void listsTheRecommendationsAndFinishQueuesTheChosenDownloads() throws Exception {
		// Port 0 lets the server pick a free port; server.url() then gives the base address the
		// app is pointed at.
		server = new StubServer(0).start();
		// The server serves files from the temporary folder, so the perfect.json written below is
		// what the screen fetches.
		server.data = folder.getRoot();
		Files.write(new File(folder.getRoot(), "perfect.json").toPath(), ("[\n"
				+ "  {\"typeName\": \"输入法\", \"title\": \"装一个输入法\", \"type\": 1, \"pkg\": \"com.test.pinyin\", \"url\": \"{base}files/pinyin.apk\"},\n"
				+ "  {\"typeName\": \"天气\", \"title\": \"装一个天气\", \"type\": 1, \"pkg\": \"com.test.weather\", \"url\": \"{base}files/weather.apk\"}\n"
				+ "]\n").getBytes(StandardCharsets.UTF_8));
		// Set before the activity is built so that its first request goes to this server.
		ApiConfig.baseUrl = server.url();
		Activity activity = Robolectric.buildActivity(PerfectPhoneActivity.class).setup().get();
		TextView title = activity.findViewById(R.id.stepTitle);
		waitFor(activity, R.id.contentView);
		assertEquals("装一个输入法", title.getText().toString());

		// Confirm accepts the first item and moves the title on to the second one.
		activity.findViewById(R.id.btn_confirm).performClick();
		assertEquals("装一个天气", title.getText().toString());
		// 最后一条也能选：要这个 / 不需要还在，完成还没出来
		assertEquals(View.VISIBLE, activity.findViewById(R.id.operateLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_finish).getVisibility());
		// Cancel declines the last item, and only then does the finish button appear.
		activity.findViewById(R.id.btn_cancel).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_finish).getVisibility());
		activity.findViewById(R.id.btn_finish).performClick();

		// Tasks are looked up by package: the accepted package has one, the declined package none.
		DownloadTaskManager downloads = DownloadTaskManager.getInstance(activity);
		assertNotNull(downloads.getTask("com.test.pinyin"));
		assertNull(downloads.getTask("com.test.weather"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noServerShowsTheErrorView() throws Exception {
		// The test relies on nothing listening on loopback port 1, so the load fails.
		ApiConfig.baseUrl = "http://127.0.0.1:1/";
		Activity activity = Robolectric.buildActivity(PerfectPhoneActivity.class).setup().get();
		waitFor(activity, R.id.ll_net_error);
		// The content view stays hidden while the error view shows.
		assertEquals(View.GONE, activity.findViewById(R.id.contentView).getVisibility());
	}

	private static void waitFor(Activity activity, int viewId) throws InterruptedException {
		// At most 500 rounds of 20 ms, about 10 s. idleFor also advances the main looper clock by
		// 20 ms, so delayed posts run as well as due ones.
		for (int i = 0; i < 500 && activity.findViewById(viewId).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(View.VISIBLE, activity.findViewById(viewId).getVisibility());
	}
}
