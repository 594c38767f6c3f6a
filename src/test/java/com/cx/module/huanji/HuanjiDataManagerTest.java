/*
 * Runs one HuanjiDataManager against a plain DatagramSocket that plays another phone. It checks
 * that the manager announces itself to the configured port, ignores its own announcement echoed
 * back and records a peer it hears. It also checks that the peer is dropped once it goes silent,
 * and that destroy leaves no live worker thread and an empty peer table.
 */
package com.cx.module.huanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cx.tools.config.UserConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

@RunWith(RobolectricTestRunner.class)
public class HuanjiDataManagerTest {
	@Test
	public void announcesOnTheConfiguredPortAndKeepsPeersItHearsUntilStale() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		HuanjiDataManager.getInstance(context);
		// 另一台手机占着本机要用的端口，本机只能用任意端口，靠回发听到对方（端口是空闲的一个：不与本机上别的测试串话）
		DatagramSocket other = new DatagramSocket();
		other.setSoTimeout(5000);
		HuanjiDataManager manager = new HuanjiDataManager(context, UserConfig.userId, other.getLocalPort());
		manager.start(0, 50);
		manager.stop();
		// Start, stop, then start again: the announcements received below must come from the
		// restarted instance.
		manager.start(0, 50);
		byte[] peer = "{\"uuid\":\"peer-1\",\"name\":\"Other\",\"type\":\"ANDROID\",\"version\":12}".getBytes("UTF-8");
		// Each announcement received is answered twice, the echo first and then peer-1. The size
		// check of 1 afterwards proves the echoed self announcement was never added as a peer.
		while (!manager.peers.containsKey("peer-1")) {
			DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
			other.receive(packet);
			JSONObject json = new JSONObject(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
			assertEquals(manager.self.getUuid(), json.getString("uuid"));
			// 本机自己的通告回到本机时不算对端
			other.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
			other.send(new DatagramPacket(peer, peer.length, packet.getSocketAddress()));
			Thread.sleep(20);
		}
		assertEquals(1, manager.peers.size());
		assertEquals("Other", manager.peers.get("peer-1").device.getName());
		// 对方不再通告，三个周期后被去掉
		for (long end = System.currentTimeMillis() + 5000; manager.peers.containsKey("peer-1")
				&& System.currentTimeMillis() < end;)
			Thread.sleep(20);
		assertFalse(manager.peers.containsKey("peer-1"));
		manager.destroy();
		other.close();
		// Every live thread is scanned by name, so a worker left running after destroy fails the
		// test.
		for (Thread t : Thread.getAllStackTraces().keySet())
			assertFalse(t.getName().equals(HuanjiDataManager.THREAD_NAME) && t.isAlive());
		assertTrue(manager.peers.isEmpty());
	}
}
