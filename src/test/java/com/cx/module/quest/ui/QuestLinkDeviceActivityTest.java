/*
 * Covers both outcomes of QuestLinkDeviceActivity against a stub server that each test starts and
 * stops itself. In the first test a share for user p9 is posted through NetworkUtil before
 * linking; the activity finds it, starts QuestDeviceContentActivity and finishes. That started
 * intent then builds the content screen, whose title and first list row are checked. In the second
 * test no share exists for the user, so the screen shows the link error text and finishes about a
 * second later.
 */
package com.cx.module.quest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuestLinkDeviceActivityTest {
	@Test
	public void linksToASharedPhoneAndShowsWhatItShares() throws Exception {
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		try {
			NetworkUtil.post(ApiConfig.url("quest/share"), "{\"userId\":\"p9\",\"deviceName\":\"阿杰的手机\",\"items\":"
					+ "{\"images\":{\"count\":2,\"size\":2048,\"keys\":\"\"}}}");
			Device device = new Device();
			device.userId = "p9";
			device.deviceName = "阿杰的手机";
			ActivityController<QuestLinkDeviceActivity> link = Robolectric.buildActivity(QuestLinkDeviceActivity.class,
					new Intent().putExtra("curDevice", device)).setup();
			Intent content = null;
			// Polls up to 200 rounds of 20 ms; getNextStartedActivity stays null until the link
			// lookup has started the content screen.
			for (int i = 0; i < 200 && content == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
				content = shadowOf(link.get()).getNextStartedActivity();
			}
			assertEquals(QuestDeviceContentActivity.class.getName(), content.getComponent().getClassName());
			assertTrue(link.get().isFinishing());
			link.destroy();

			QuestDeviceContentActivity shown = Robolectric.buildActivity(QuestDeviceContentActivity.class, content).setup().get();
			assertEquals("阿杰的手机", ((TextView) shown.findViewById(R.id.tv_header_title_text)).getText().toString());
			ListView kinds = (ListView) shown.findViewById(R.id.lv_shared_kinds);
			assertTrue(String.valueOf(kinds.getAdapter().getItem(0)).startsWith("图片  2 项"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void leavesAfterASecondWhenThePhoneSharesNothing() throws Exception {
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		try {
			Device device = new Device();
			device.userId = "nobody";
			QuestLinkDeviceActivity link = Robolectric.buildActivity(QuestLinkDeviceActivity.class,
					new Intent().putExtra("curDevice", device)).setup().get();
			TextView message = (TextView) link.findViewById(R.id.tv_link_msg);
			// Waits up to 200 rounds for the error text, since the failed lookup updates the
			// message asynchronously.
			for (int i = 0; i < 200 && !message.getText().toString().equals(link.getString(R.string.quest_link_error)); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertEquals(link.getString(R.string.quest_link_error), message.getText().toString());
			// Advancing the looper clock by 1100 ms, just past one second, lets the delayed finish
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			assertTrue(link.isFinishing());
		} finally {
			server.stop();
		}
	}
}
