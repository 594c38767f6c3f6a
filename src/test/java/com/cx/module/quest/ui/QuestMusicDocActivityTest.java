/*
 * Follows a shared phone's songs and ebooks from the link screen into the web screen. The share
 * posted for p7 lists one song and one ebook, each with a stored path. Linking opens the kinds
 * list: row 0 leads to QuestMusicActivity and row 1 to QuestDocActivity. The open helper taps each
 * screen's only item and checks that it starts QuestWebView with the file name as title. The
 * song's web view must load the quest/file URL for that user and path.
 */
package com.cx.module.quest.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cx.base.config.ApiConfig;
import com.cx.huanji.R;
import com.cx.module.launcher.model.Device;
import com.cx.stub.StubServer;
import com.cx.tools.net.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuestMusicDocActivityTest {
	@Test
	public void aSharedPhonesSongsAndEbooksOpenInTheWebScreen() throws Exception {
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		try {
			NetworkUtil.post(ApiConfig.url("quest/share"), "{\"userId\":\"p7\",\"deviceName\":\"小林的手机\",\"items\":{"
					+ "\"songs\":{\"count\":1,\"size\":3,\"files\":[{\"name\":\"晴天.mp3\",\"size\":3,\"path\":\"songs/0/晴天.mp3\"}]},"
					+ "\"ebooks\":{\"count\":1,\"size\":2,\"files\":[{\"name\":\"围城.txt\",\"size\":2,\"path\":\"ebooks/0/围城.txt\"}]}}}");
			Device device = new Device();
			device.userId = "p7";
			ActivityController<QuestLinkDeviceActivity> link = Robolectric.buildActivity(QuestLinkDeviceActivity.class,
					new Intent().putExtra("curDevice", device)).setup();
			Intent content = null;
			// Polls up to 200 rounds of 20 ms until the link screen has started the content
			// screen.
			for (int i = 0; i < 200 && content == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				content = shadowOf(link.get()).getNextStartedActivity();
			}
			link.destroy();
			QuestDeviceContentActivity kinds = Robolectric.buildActivity(QuestDeviceContentActivity.class, content).setup().get();
			ListView rows = (ListView) kinds.findViewById(R.id.lv_shared_kinds);

			// Each row click is read back through the kinds screen's next started activity, which
			// then builds the matching music or document screen.
			shadowOf(rows).performItemClick(0);
			QuestMusicActivity music = Robolectric.buildActivity(QuestMusicActivity.class, shadowOf(kinds).getNextStartedActivity()).setup().get();
			Intent song = open(music, (AdapterView<?>) music.findViewById(R.id.listView), "晴天.mp3");
			// Song intents carry type 2, while the ebook intent checked below carries type 1.
			assertEquals(2, song.getIntExtra("type", 0));
			WebView web = (WebView) Robolectric.buildActivity(QuestWebView.class, song).setup().get().findViewById(R.id.web_view);
			// The stored path goes into the name parameter URL-encoded, with slashes as %2F and
			// the non-ASCII file name as UTF-8 percent escapes.
			assertEquals(server.url() + "quest/file?userId=p7&name=songs%2F0%2F%E6%99%B4%E5%A4%A9.mp3", shadowOf(web).getLastLoadedUrl());

			shadowOf(rows).performItemClick(1);
			QuestDocActivity doc = Robolectric.buildActivity(QuestDocActivity.class, shadowOf(kinds).getNextStartedActivity()).setup().get();
			assertEquals(1, open(doc, (AdapterView<?>) doc.findViewById(R.id.gridView), "围城.txt").getIntExtra("type", 0));
		} finally {
			server.stop();
		}
	}

	/** Taps the only item of the list, which must be title; what it starts. */
	private static Intent open(android.app.Activity screen, AdapterView<?> list, String title) {
		// The only-one-item check keeps the fixed position-0 tap from hitting a different entry.
		assertEquals(1, list.getAdapter().getCount());
		// A null view and id 0 are enough to reach the list's item click listener at position 0.
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(QuestWebView.class.getName(), started.getComponent().getClassName());
		assertEquals(title, started.getStringExtra("title"));
		return started;
	}
}
