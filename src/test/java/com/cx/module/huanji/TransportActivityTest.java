/*
 * Runs TransportActivity against a second HuanjiDataManager in the same process. The new-phone
 * test goes from the listed device through receiving files to importing contacts. The old-phone
 * test sends the chosen picture when asked. Further tests cover the selector dialog for four
 * peers, including the refusal of an old version, and the dropping of delayed handler messages on
 * destroy. Peers are injected with know instead of discovered, and idleUntil advances the main
 * looper's clock while polling UI state.
 */
package com.cx.module.huanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cx.base.model.CloudDataType;
import com.cx.base.model.DeviceInfo;
import com.cx.base.model.DeviceType;
import com.cx.base.model.PhoneRole;
import com.cx.base.model.TransferFileInfo;
import com.cx.base.util.PathUtils;
import com.cx.huanji.R;
import com.cx.huanji.data.tidy.ui.TidyShowActivity;
import com.cx.huanji.tel.TableProvider;
import com.cx.huanji.ui.MainActivity;
import com.cx.huanji.ui.TransportActivity;
import com.cx.tools.config.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.time.Duration;
import java.util.concurrent.Callable;

/** 换机页对着另一台手机（同一进程里的另一个实例）：作为新手机接收，作为旧手机发送。 */
@RunWith(RobolectricTestRunner.class)
public class TransportActivityTest {
	Context context = RuntimeEnvironment.getApplication();
	HuanjiDataManager thisPhone, otherPhone;
	TransferTest.Recorder otherEvents = new TransferTest.Recorder();
	ActivityController<TransportActivity> controller;
	String root;

	/** 让主线程处理消息（时钟随之走），直到 done 成立。 */
	private static void idleUntil(Callable<Boolean> done) throws Exception {
		// Each pass sleeps 20 ms of real time for the transfer threads, then runs 50 ms of looper
		// time so delayed UI messages fire. The test fails after ten real seconds.
		for (long end = System.currentTimeMillis() + 10000; !done.call();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static int freePort() throws Exception {
		// ServerSocket(0) lets the system pick a port, and closing it at once leaves that port
		// free for a manager. GameProgressTransferTest uses this method too.
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/** 让 phone 知道 other（听到的时间在将来：测试中不因久未听到而被去掉）。 */
	static void know(HuanjiDataManager phone, String uuid, String name, HuanjiDataManager other) {
		int port = other.server.getLocalPort();
		phone.peers.put(uuid, new HuanjiDataManager.Peer(new DeviceInfo(uuid, name, DeviceType.ANDROID, 20),
				new InetSocketAddress("127.0.0.1", port), Long.MAX_VALUE / 2, port));
	}

	@Before
	public void twoPhones() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		// 两台手机各用自己的空闲端口，不听见本机上别的实例
		HuanjiDataManager.getInstance(context).destroy();
		thisPhone = new HuanjiDataManager(context, UserConfig.userId, freePort());
		HuanjiDataManager.instance = thisPhone;
		otherPhone = new HuanjiDataManager(context, "other-phone", freePort());
		thisPhone.registerListeners();
		otherPhone.registerListeners();
		otherPhone.registerHandler(otherEvents);
		know(thisPhone, "other-phone", "OtherModel", otherPhone);
		know(otherPhone, UserConfig.userId, "ThisModel", thisPhone);
		root = PathUtils.getRootPath(context) + "/huanji/";
	}

	@After
	public void release() {
		if (controller != null)
			controller.pause().stop().destroy();
		otherPhone.destroy();
		thisPhone.destroy();
		HuanjiDataManager.instance = null;
	}

	private File picture(String name) throws Exception {
		File file = new File(context.getCacheDir(), name);
		Files.write(file.toPath(), new byte[200 * 1024]);
		return file;
	}

	@Test
	public void newPhoneShowsTheOldPhoneTapsItReceivesItsFilesAndFinishOpensTheImport() throws Exception {
		TableProvider.register();
		// 首页在运行（换机页是从它打开的）
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		thisPhone.setRole(PhoneRole.NEW_PHONE.getValue());
		controller = Robolectric.buildActivity(TransportActivity.class).setup();
		TransportActivity activity = controller.get();
		// The first device slot shows the injected peer under the model name given to know.
		idleUntil(() -> activity.findViewById(R.id.layout_device_1).getVisibility() == View.VISIBLE);
		assertEquals("OtherModel", ((TextView) activity.findViewById(R.id.device_txt_1)).getText().toString());
		assertEquals("点击接收", ((TextView) activity.findViewById(R.id.device_promp_1)).getText().toString());

		// 点旧手机：它收到"要接收"，向本机发送
		activity.findViewById(R.id.device_1).performClick();
		// What 103 on otherPhone shows the tap reached it. The target and send list are then set
		// on otherPhone in code.
		assertEquals(103, otherEvents.await(103).what);
		otherPhone.setTargetDevice(otherPhone.findDevice(UserConfig.userId));
		File picture = picture("p.jpg");
		// The contacts entry has an empty path and its text is given directly, while the picture
		// is a real 200 KB file.
		TransferFileInfo contacts = new TransferFileInfo(CloudDataType.CONTACT, "contactinfo.xml", "contactinfo.xml", "");
		contacts.setContent("<contacts><contact><name>张三</name><phone>13800000001</phone></contact></contacts>");
		otherPhone.setTransferList(Arrays.asList(contacts,
				new TransferFileInfo(CloudDataType.IMAGE, "p.jpg", "p.jpg", picture.getPath())));
		otherPhone.startSend();

		TextView cancel = activity.findViewById(R.id.trans_cancel_btn);
		idleUntil(() -> "完成".equals(cancel.getText().toString()));
		// A progress of 10000 goes with a 100% label.
		assertEquals(10000, ((ProgressBar) activity.findViewById(R.id.myphone_progressbar)).getProgress());
		assertEquals("100%", ((TextView) activity.findViewById(R.id.myphone_precent)).getText().toString());
		assertEquals("机型:OtherModel", ((TextView) activity.findViewById(R.id.you_phone_txt)).getText().toString());
		assertEquals(200 * 1024, new File(root + "IMAGE/p.jpg").length());

		// 完成：首页转到整理页打开导入，收到的联系人写进手机
		cancel.performClick();
		// The intent started by the transport page is delivered to the running home activity as a
		// new intent. The home activity then starts TidyShowActivity with tidyType 16.
		home.newIntent(shadowOf(activity).getNextStartedActivity());
		Intent started = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(TidyShowActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(16, started.getIntExtra("tidyType", 0));
		ActivityController<TidyShowActivity> tidy = Robolectric.buildActivity(TidyShowActivity.class, started).setup();
		// Passes once the contacts provider holds exactly one data row whose DATA1 equals the
		// received contact's name, which shows the import wrote it.
		idleUntil(() -> {
			try (Cursor c = context.getContentResolver().query(Data.CONTENT_URI, new String[] { Data.DATA1 }, Data.DATA1 + "=?",
					new String[] { "张三" }, null)) {
				return c.getCount() == 1;
			}
		});
		tidy.pause().stop().destroy();
		home.pause().stop().destroy();
	}

	@Test
	public void oldPhoneSendsWhatWasChosenWhenTheNewPhoneAsks() throws Exception {
		// The send selection is set through MainActivity's static fields: one data list entry, and
		// one IMAGE path to a 200 KB file in the cache map.
		MainActivity.sDataList = new ArrayList<>(Arrays.asList("0"));
		HashMap<CloudDataType, ArrayList<String>> cache = new HashMap<>();
		cache.put(CloudDataType.IMAGE, new ArrayList<>(Arrays.asList(picture("q.jpg").getPath())));
		MainActivity.sCacheMap = cache;
		thisPhone.setRole(PhoneRole.OLD_PHONE.getValue());
		controller = Robolectric.buildActivity(TransportActivity.class).setup();
		TransportActivity activity = controller.get();
		idleUntil(() -> activity.findViewById(R.id.layout_device_1).getVisibility() == View.VISIBLE);
		assertEquals("点击发送", ((TextView) activity.findViewById(R.id.device_promp_1)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.discover_msg_txt)).getText().toString().startsWith("huanji_"));

		// 新手机点了本机
		otherPhone.setTargetDevice(otherPhone.findDevice(UserConfig.userId));
		// otherPhone sends transPort as a new phone tapping this one would. This side must then
		// send the contacts file and the chosen picture.
		otherPhone.sendAction("transPort");
		idleUntil(() -> "完成".equals(((TextView) activity.findViewById(R.id.trans_cancel_btn)).getText().toString()));
		// Waiting for 104 on otherPhone makes sure the receiver has finished before its import
		// summary and files are checked.
		otherEvents.await(104);
		assertEquals(10000, ((ProgressBar) activity.findViewById(R.id.youphone_progressbar)).getProgress());
		assertEquals(0, otherPhone.getImportSummary().getCount());
		assertTrue(new File(root + "contactinfo.xml").exists());
		assertEquals(200 * 1024, new File(root + "IMAGE/q.jpg").length());
	}

	@Test
	public void moreThanThreePhonesGoToTheSelectorAndAnOldVersionIsRefused() throws Exception {
		// Three more peers make four in all. They share otherPhone's port until phone-0 is
		// overwritten below.
		for (int i = 0; i < 3; i++)
			know(thisPhone, "phone-" + i, "Phone" + i, otherPhone);
		// phone-0 is replaced by a peer with version 11 and port 1, while the others keep version
		// 20.
		thisPhone.peers.put("phone-0", new HuanjiDataManager.Peer(new DeviceInfo("phone-0", "Phone0", DeviceType.ANDROID, 11),
				new InetSocketAddress("127.0.0.1", 1), Long.MAX_VALUE / 2, 1));
		thisPhone.setRole(PhoneRole.NEW_PHONE.getValue());
		controller = Robolectric.buildActivity(TransportActivity.class).setup();
		TransportActivity activity = controller.get();
		// With four peers the activity opens a list dialog instead of filling device slots.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		assertEquals(4, list.getAdapter().getCount());
		int old = 0;
		// The dialog's order is not assumed; the loop searches the adapter for Phone0.
		while (!"Phone0".equals(((DeviceInfo) list.getAdapter().getItem(old)).getName()))
			old++;
		shadowOf(list).performItemClick(old);
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
		assertEquals("Phone0 上的换机版本过低，请在 Phone0 上升级换机后再试", message.getText().toString());
		assertEquals(-1, thisPhone.getCommand());
	}

	@Test
	public void leavingWithinFiveSecondsDropsTheDelayedMessages() {
		thisPhone.setRole(PhoneRole.NEW_PHONE.getValue());
		ActivityController<TransportActivity> left = Robolectric.buildActivity(TransportActivity.class).setup();
		// No looper time passes between setup and destroy. Any message with what 25, 26 or 259
		// posted during setup can therefore be gone only if teardown removed it.
		left.pause().stop().destroy();
		for (int what : new int[] { 25, 26, 259 })
			assertFalse(left.get().handler.hasMessages(what));
	}
}
