/*
 * Exercises the my-phone screen. It lists the user's own phone and saved devices as one expandable
 * group, and the phones shared with the user in the last group, six at a time. A stub server is
 * started before each test and fed JSON files written into a temporary folder, so each test sets
 * the server's answers by writing files before it builds the activity. The server is stopped after
 * each test. Taps are checked through the intents the activity starts. The last test follows the
 * home-screen shortcut through a relaunch into a new task.
 */
package com.cx.launcher.oldphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.huanji.R;
import com.cx.huanji.ui.MainActivity;
import com.cx.launcher.ui.ScrollOldPhoneActivity;
import com.cx.module.launcher.model.Device;
import com.cx.module.quest.ui.QuestLinkDeviceActivity;
import com.cx.stub.StubServer;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyPhoneDataActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		// Pointing server.data at the temporary folder is what makes devices.json and
		// quest_devices.json, written below, become the server's replies.
		server.data = folder.getRoot();
		// The own-phone reply gives the user's nickname and model plus two devices, which the list
		// shows as three children of group 0.
		write("devices.json", "{\"code\":0,\"userId\":\"u1\",\"nickName\":\"小明\",\"phoneModel\":\"Redmi\",\"devices\":["
				+ "{\"deviceName\":\"旧手机\",\"model\":\"MI 3\"},{\"deviceName\":\"妈妈的手机\",\"model\":\"P8\"}]}");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Writes the reply file as UTF-8 so the Chinese names arrive unchanged.
	 */
	private void write(String name, String json) throws Exception {
		Files.write(new File(folder.getRoot(), name).toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void listsMyDevicesFromTheServerAndOpensFaceToFaceTransfer() throws Exception {
		ActivityController<MyPhoneDataActivity> controller = Robolectric.buildActivity(MyPhoneDataActivity.class).setup();
		MyPhoneDataActivity activity = controller.get();
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.device_room);
		// Three children are expected: the user's own phone first, then the two devices in reply
		// order.
		await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 3);
		assertEquals("小明", ((Device) list.getExpandableListAdapter().getChild(0, 0)).nickName);
		assertEquals("旧手机", ((Device) list.getExpandableListAdapter().getChild(0, 1)).deviceName);
		assertEquals("妈妈的手机", ((Device) list.getExpandableListAdapter().getChild(0, 2)).deviceName);
		// Inflating child 2 with no recycled view checks that the adapter binds deviceName into
		// the row, not only that the data is present.
		View row = list.getExpandableListAdapter().getChildView(0, 2, true, null, list);
		assertEquals("妈妈的手机", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());

		activity.findViewById(R.id.tv_face2face_huanji).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("tohuanji", -1));
		assertTrue(started.getBooleanExtra("fromMyPhoneData", false));

		// Flat position 3 counts the group header as 0 and the children as 1 to 3. It is therefore
		// child 2, which is the device at index 1 of the reply, hence oneOldphonePosition 1.
		list.performItemClick(null, 3, 0); // my second old phone
		Intent oldPhone = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScrollOldPhoneActivity.class.getName(), oldPhone.getComponent().getClassName());
		assertEquals("妈妈的手机", ((Device) oldPhone.getSerializableExtra("oneOldphone")).deviceName);
		assertEquals(1, oldPhone.getIntExtra("oneOldphonePosition", -1));
		// The activity is destroyed inside the test, before the @After method stops the server.
		controller.destroy();
	}

	@Test
	public void revealsSharedPhonesSixAPageAndTheNextOnATap() throws Exception {
		// Builds seven shared phones, p1 to p7, one more than a page holds.
		StringBuilder phones = new StringBuilder("[");
		for (int i = 1; i <= 7; i++)
			phones.append(i > 1 ? "," : "").append("{\"userId\":\"p").append(i).append("\",\"deviceName\":\"手机").append(i).append("\"}");
		write("quest_devices.json", phones.append("]").toString());
		ActivityController<MyPhoneDataActivity> controller = Robolectric.buildActivity(MyPhoneDataActivity.class).setup();
		MyPhoneDataActivity activity = controller.get();
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.device_room);
		// The load-more icon appearing is the signal that the shared phones have been shown.
		await(() -> activity.findViewById(R.id.iv_bottom_anim).getVisibility() == View.VISIBLE);
		int last = list.getExpandableListAdapter().getGroupCount() - 1;
		assertEquals(6, list.getExpandableListAdapter().getChildrenCount(last));
		// the next page: a tap on the load-more icon reveals the seventh
		activity.onTouch(activity.findViewById(R.id.iv_bottom_anim), null);
		await(() -> list.getExpandableListAdapter().getChildrenCount(list.getExpandableListAdapter().getGroupCount() - 1) == 7);
		// a shared phone is linked to; the share row shares my phone
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(last, 0)), 0);
		Intent linked = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestLinkDeviceActivity.class.getName(), linked.getComponent().getClassName());
		assertEquals("p1", ((Device) linked.getSerializableExtra("curDevice")).userId);
		activity.findViewById(R.id.share_my_phone).performClick();
		assertEquals(QuestMainShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		controller.destroy();
	}

	@Test
	public void theHomeScreenShortcutOpensMyPhoneInATaskOfItsOwn() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.bar_more_button).performClick();
		// The menu is reached through the application shadow's latest popup window, because the
		// more button opens it as a separate window.
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more_item_shortcut).performClick();
		List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
		// The most recent broadcast is taken as the install-shortcut request.
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals(main.getString(R.string.my_phone_title), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

		// Only create() runs. The shortcut intent makes the activity finish and start itself again
		// at once, so device_room is still null.
		ActivityController<MyPhoneDataActivity> launched = Robolectric.buildActivity(MyPhoneDataActivity.class, shortcut).create();
		assertTrue(launched.get().isFinishing());
		Intent again = shadowOf(launched.get()).getNextStartedActivity();
		assertEquals(MyPhoneDataActivity.class.getName(), again.getComponent().getClassName());
		// The relaunch carries no action and adds FLAG_ACTIVITY_NEW_TASK, which starts it in a
		// task of its own.
		assertEquals(null, again.getAction());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(null, launched.get().findViewById(R.id.device_room));
		// resumed as well, the launching instance (no list) hears my devices' answer beside the one it started
		launched.start().resume();
		// The second instance, built from the relaunch intent, must still fill its list while the
		// finishing instance has also been resumed.
		ActivityController<MyPhoneDataActivity> started = Robolectric.buildActivity(MyPhoneDataActivity.class, again).setup();
		ExpandableListView list = (ExpandableListView) started.get().findViewById(R.id.device_room);
		await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 3);
		started.destroy();
		launched.destroy();
	}

	/**
	 * Polls up to 200 rounds, idling the main looper and sleeping 50 ms each time, then makes a
	 * final check that fails with "timed out".
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}
}
