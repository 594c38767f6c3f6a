/*
 * Checks that app startup requests the heartbeat and log services, that each service reaches a
 * stub server, and that destroying them ends their timers. Each test gets a fresh stub server on a
 * free port, and ApiConfig is pointed at it before the test runs. await polls the server while
 * idling the main looper, because service work may post back to that looper.
 */
package com.cx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cx.base.config.ApiConfig;
import com.cx.base.services.CXActService;
import com.cx.base.services.CXLogService;
import com.cx.module.photo.MyApplication;
import com.cx.stub.StubServer;
import com.cx.tools.config.UserConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void applicationStartsServicesThatReachTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		List<String> started = new ArrayList<>();
		// The queue holds the start requests that MyApplication made while Robolectric created it.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			started.add(i.getComponent().getClassName());
		assertTrue(started.toString(), started.contains(CXActService.class.getName()));
		assertTrue(started.toString(), started.contains(CXLogService.class.getName()));

		// The snapshot is taken before the services start, so any Timer- thread that appears later
		// belongs to them.
		Set<Thread> timers = timers();
		ServiceController<CXActService> act = Robolectric.buildService(CXActService.class).create().startCommand(0, 1);
		JSONObject beat = new JSONObject(await("stat/heartbeat"));
		assertEquals(UserConfig.userId, beat.getString("usr"));
		assertEquals("com.cx.huanji", beat.getString("pkg"));

		// Log type 1 and a package name go in as extras; the upload must then carry that package
		// and the service-begin event.
		Intent log = new Intent(app, CXLogService.class).putExtra("log_type", (byte) 1).putExtra("log_package", "com.example.game");
		ServiceController<CXLogService> logService = Robolectric.buildService(CXLogService.class, log).create().startCommand(0, 1);
		JSONArray logs = new JSONObject(await("stat/upload")).getJSONArray("logs");
		String sent = logs.toString();
		assertTrue(sent, sent.contains("\"pkg\":\"com.example.game\""));
		assertTrue(sent, sent.contains("\"event\":\"service-begin\""));

		// Destroyed, the services' timers end: no heartbeat or upload comes from a dead service.
		Set<Thread> ours = timers();
		ours.removeAll(timers);
		// Exactly two new Timer- threads, one per service.
		assertEquals(2, ours.size());
		act.destroy();
		logService.destroy();
		for (Thread t : ours) {
			// Each timer thread gets 5 seconds to finish after destroy.
			t.join(5000);
			assertFalse(t.isAlive());
		}
	}

	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-"))
				timers.add(t);
		return timers;
	}

	private String await(String path) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 seconds, before the asserts fail.
		for (int i = 0; i < 200 && server.held(path).isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		List<String> held = server.held(path);
		assertNotNull(held);
		assertTrue("nothing reached " + path, !held.isEmpty());
		// Returns the raw body of the first request that reached the path.
		return held.get(0);
	}
}
