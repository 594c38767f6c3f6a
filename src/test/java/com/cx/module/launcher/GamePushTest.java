/*
 * Runs the launcher's game-list request and the game download queue against a local stub server
 * under Robolectric. ApiConfig.baseUrl is pointed at the server before each test, and the server
 * is stopped after. The first test registers a LauncherCallback, calls requestData(47), and checks
 * that the server's three games arrive on the main looper and that the request body carried the
 * type. The second test downloads a game into a temporary folder, compares the bytes with the
 * server's file, and checks that queuing the same package again keeps the first task.
 */
package com.cx.module.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cx.base.config.ApiConfig;
import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GamePushTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StubServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0).start();
		// baseUrl is read from the running server, so it must be set after start() and before any
		// request is made.
		ApiConfig.baseUrl = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void requestData47DeliversTheServersGamesOnTheMainThread() throws Exception {
		final List<Object> got = new ArrayList<Object>();
		LauncherManager manager = LauncherManager.getInstance(app);
		manager.addCallback(new LauncherCallback() {
			@Override
			public void onGameDataReceived(int type, Object data) {
				// Records the type together with the looper that ran the callback, so "47 main"
				// proves the reply was delivered on the main thread.
				got.add(type + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " other"));
				got.add(data);
			}

			@Override
			public void onErrorCode(int type, int errorCode) {
				got.add("error " + errorCode);
			}
		});
		manager.requestData(47);
		// Both entries are added in one callback, so a non-empty list already holds the data at
		// index 1; an error adds only its "error" entry and fails the next assert.
		await(() -> !got.isEmpty());
		assertEquals("47 main", got.get(0));
		List<GameItem> games = (List<GameItem>) got.get(1);
		assertEquals(3, games.size());
		assertEquals("com.cx.game.tetris", games.get(0).packageName);
		assertEquals("方块消除", games.get(0).name);
		assertEquals(server.url() + "files/com.cx.game.tetris.apk", games.get(0).downloadUrl);
		assertEquals("{\"type\":47}", server.held("launcher/games").get(0));
	}

	@Test
	public void queuedGameIsDownloadedIntoTheFolderOnce() throws Exception {
		GameItem item = new GameItem();
		item.packageName = "com.cx.game.chess";
		item.downloadUrl = server.url() + "files/com.cx.game.chess.apk";
		String dir = folder.getRoot().getPath();
		DownloadTaskManager manager = DownloadTaskManager.getInstance(app);
		DownloadTask first = new DownloadTask(item, dir);
		manager.addTask(first, true);
		File apk = new File(dir, "com.cx.game.chess.apk");
		await(apk::exists);
		assertArrayEquals(Files.readAllBytes(new File(server.data, "files/com.cx.game.chess.apk").toPath()),
				Files.readAllBytes(apk.toPath()));

		// The first download has finished by now; getTask still returns the first object and the
		// folder still holds one file, so the duplicate neither replaces the task nor writes a
		// copy.
		manager.addTask(new DownloadTask(item, dir), true);
		assertSame(first, manager.getTask("com.cx.game.chess"));
		assertEquals(1, folder.getRoot().list().length);
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 200 rounds of 50 ms, about ten seconds, and drains the main looper each
		// round so callbacks posted from background threads can run.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}
}
