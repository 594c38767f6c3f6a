/*
 * Starts two HuanjiDataManager instances on one shared port in the same process, lets the old
 * phone discover the new one, and then runs real transfers between them. Each manager reports to a
 * Recorder, so tests can block on a given what code without running the main looper. One test
 * checks that contacts text, a random picture and a document arrive byte for byte under the huanji
 * folder. The other cancels from the receiving side at the first progress message and checks that
 * both sides stop.
 */
package com.cx.module.huanji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cx.base.model.CloudDataType;
import com.cx.base.model.TransferFileInfo;
import com.cx.base.util.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** 同一进程里的两台手机，经回环地址发现对方并传文件。 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	/** 在发消息的线程上记下消息（不经 Looper），onProgress 在第一条进度时运行。 */
	public static class Recorder extends Handler {
		final BlockingQueue<Message> messages = new LinkedBlockingQueue<>();
		Runnable onProgress;

		public Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			// A copy is stored so that later reuse of the original Message by the sender cannot
			// change what was recorded. Returning true reports the message as queued even though
			// nothing reaches the Looper.
			messages.add(Message.obtain(msg));
			if (msg.what == 102 && onProgress != null) {
				// onProgress is cleared before it runs, so it fires once even if the callback
				// causes more progress messages on this thread.
				Runnable r = onProgress;
				onProgress = null;
				r.run();
			}
			return true;
		}

		/** 等到 what 的消息，返回它；途中的进度消息留下最后一个在 last。 */
		Message await(int what) throws InterruptedException {
			// Messages with other what codes are consumed and dropped. Ten seconds with no message
			// at all fails the test.
			for (;;) {
				Message m = messages.poll(10, TimeUnit.SECONDS);
				assertNotNull("no message " + what, m);
				if (m.what == what)
					return m;
			}
		}
	}

	Context context = RuntimeEnvironment.getApplication();
	HuanjiDataManager oldPhone, newPhone;
	Recorder oldEvents = new Recorder(), newEvents = new Recorder();
	String root;

	@Before
	public void twoPhonesFindEachOther() throws Exception {
		int port;
		// Binding to port 0 and closing at once yields a port that was just free. Both phones then
		// use it, so each hears the other's announcements.
		try (DatagramSocket free = new DatagramSocket()) {
			port = free.getLocalPort();
		}
		oldPhone = new HuanjiDataManager(context, "old-phone", port);
		newPhone = new HuanjiDataManager(context, "new-phone", port);
		for (HuanjiDataManager phone : Arrays.asList(oldPhone, newPhone)) {
			phone.registerListeners();
			phone.start(0, 50);
		}
		oldPhone.registerHandler(oldEvents);
		newPhone.registerHandler(newEvents);
		// Discovery is given at most five seconds; the loop ends then even if the new phone was
		// never found.
		for (long end = System.currentTimeMillis() + 5000; oldPhone.findDevice("new-phone") == null
				&& System.currentTimeMillis() < end;)
			Thread.sleep(20);
		oldPhone.setTargetDevice(oldPhone.findDevice("new-phone"));
		root = PathUtils.getRootPath(context) + "/huanji/";
	}

	@After
	public void release() {
		oldPhone.destroy();
		newPhone.destroy();
	}

	private TransferFileInfo file(CloudDataType type, String name, byte[] data) throws Exception {
		File f = new File(context.getCacheDir(), name);
		Files.write(f.toPath(), data);
		TransferFileInfo info = new TransferFileInfo(type, name, name, f.getPath());
		info.setSize(data.length);
		return info;
	}

	@Test
	public void oldPhoneSendsContactsPictureAndDocumentAndNewPhoneKeepsTheSameBytes() throws Exception {
		String contacts = "<contacts><contact><name>张三</name><phone>13800000001</phone></contact></contacts>";
		// This entry's path does not exist, and its text comes from setContent, yet the receiver
		// must still write it as contactinfo.xml with the same content.
		TransferFileInfo xml = new TransferFileInfo(CloudDataType.CONTACT, "contactinfo.xml", "contactinfo.xml",
				"/nowhere/contactinfo.xml");
		xml.setContent(contacts);
		xml.setItemCount(1);
		byte[] picture = new byte[300 * 1024];
		// Seed 1 gives the same 300 KB of picture bytes on every run, so the received copy can be
		// compared byte for byte.
		new java.util.Random(1).nextBytes(picture);
		byte[] doc = "文档".getBytes(StandardCharsets.UTF_8);
		oldPhone.setTransferList(Arrays.asList(xml, file(CloudDataType.IMAGE, "a.jpg", picture),
				file(CloudDataType.DOC, "b.txt", doc)));
		oldPhone.startSend();

		// The new phone's first awaited message carries the sender's DeviceInfo. Both phones then
		// report what 104 with arg1 10000 before the files are checked.
		assertEquals("old-phone", ((com.cx.base.model.DeviceInfo) newEvents.await(101).obj).getUuid());
		assertEquals(10000, newEvents.await(104).arg1);
		assertEquals(10000, oldEvents.await(104).arg1);
		assertEquals(contacts, new String(Files.readAllBytes(new File(root + "contactinfo.xml").toPath()), StandardCharsets.UTF_8));
		assertArrayEquals(picture, Files.readAllBytes(new File(root + "IMAGE/a.jpg").toPath()));
		assertArrayEquals(doc, Files.readAllBytes(new File(root + "DOC/b.txt").toPath()));
		assertEquals(0, newPhone.getImportSummary().getCount());
		assertEquals(1, newPhone.getSnapshot().getGroups().get(0).getFiles().get(0).getItemCount());
		assertEquals("old-phone", newPhone.getSnapshot().getDeviceInfo().getUuid());
	}

	@Test
	public void cancelOnTheNewPhoneMidwayEndsBothSides() throws Exception {
		byte[] video = new byte[8 * 1024 * 1024];
		oldPhone.setTransferList(Arrays.asList(file(CloudDataType.VIDEO, "big.mp4", video)));
		// 新手机收到第一段时取消，像取消按钮那样
		newEvents.onProgress = () -> {
			newPhone.setTargetDevice(newPhone.findDevice("old-phone"));
			newPhone.sendAction("finished");
			newPhone.stopTransport();
			newPhone.resetState();
		};
		oldPhone.startSend();
		assertEquals(105, oldEvents.await(105).what);
		// The pause lets late messages arrive. After it, neither recorder may hold what 104, the
		// new phone may hold no 105, and no import summary may exist.
		Thread.sleep(300);
		for (Message m : newEvents.messages)
			assertEquals(true, m.what != 104 && m.what != 105);
		for (Message m : oldEvents.messages)
			assertEquals(true, m.what != 104);
		assertNull(newPhone.getImportSummary());
	}
}
