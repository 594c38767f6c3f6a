/*
 * Tests the add-game screen's two tabs under Robolectric. Each test points the API base at its own
 * stub server and stops it in a finally block. The local-tab test installs packages into the
 * shadow package manager and marks one game as already on the launcher. It expects only the other
 * game to be offered, and to be added when its row is clicked. The other test waits for the
 * server's list to load, then checks that clicking a row queues a download. Helpers fake installs,
 * flatten items to package names and poll the main looper.
 */
package com.cx.launcher.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cx.base.config.ApiConfig;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.huanji.R;
import com.cx.module.data.model.ApkInfo;
import com.cx.module.launcher.store.LauncherDataStore;
import com.cx.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AddGameActivityTest {
	@Test
	public void theLocalTabAddsAGameToTheFolder() throws Exception {
		install("com.cx.game.tetris", ApplicationInfo.CATEGORY_GAME);
		install("com.cx.game.chess", ApplicationInfo.CATEGORY_GAME);
		// Not a game, so the local tab must leave it out.
		install("com.cx.notes", ApplicationInfo.CATEGORY_PRODUCTIVITY);
		LauncherDataStore store = LauncherDataStore.getInstance(RuntimeEnvironment.getApplication());
		ApkInfo chess = new ApkInfo();
		chess.setPackageName("com.cx.game.chess");
		// Stored as already on the launcher, so chess counts as in the folder and must not be
		// offered.
		chess.setAddedToLauncher(true);
		store.addApp(chess);
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		try {
			AddGameActivity activity = Robolectric.setupActivity(AddGameActivity.class);
			activity.findViewById(R.id.tv_local_app).performClick();
			ListView list = activity.localGameListView;
			// Of the three installs, only tetris is both a game and not yet in the folder.
			assertEquals("only the game not yet in the folder", 1, list.getAdapter().getCount());
			// Builds the row straight from the adapter, so the list need not be laid out first.
			View row = list.getAdapter().getView(0, null, list);
			row.findViewById(R.id.more_game_action).performClick();
			// Chess plus the newly added tetris gives two items. The message prints the package
			// list if the count is wrong.
			assertEquals(packages(store.getLauncherItems(true)).toString(), 2, store.getLauncherItems(true).size());
			assertTrue(packages(store.getLauncherItems(true)).contains("com.cx.game.tetris"));
			// With tetris added nothing is left to offer, so the empty-list text shows.
			assertEquals(View.VISIBLE, activity.noLocalAppText.getVisibility());
		} finally {
			server.stop();
		}
	}

	@Test
	public void theMoreGamesTabListsTheServersGamesForDownload() throws Exception {
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		try {
			AddGameActivity activity = Robolectric.setupActivity(AddGameActivity.class);
			ListView list = activity.moreGameListView;
			// Waits for laid-out children as well as the adapter count, because the click below
			// goes through getChildAt.
			await(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
			assertEquals("极速赛车", ((GameItem) list.getAdapter().getItem(0)).name);
			list.getChildAt(0).findViewById(R.id.more_game_action).performClick();
			// Download tasks are looked up by package name; the first row is the racing game.
			assertNotNull(DownloadTaskManager.getInstance(activity).getTask("com.cx.game.racing"));
		} finally {
			server.stop();
		}
	}

	/**
	 * Registers a minimal package. The category is what separates games from other apps, and the
	 * label is the package name itself.
	 */
	private static void install(String pkg, int category) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.category = category;
		info.applicationInfo.nonLocalizedLabel = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Turns items into package names for contains checks and readable failure messages.
	 */
	private static List<String> packages(List<GameItem> items) {
		List<String> names = new ArrayList<String>();
		for (GameItem item : items)
			names.add(item.packageName);
		return names;
	}

	/**
	 * Up to 200 rounds. Each runs the main-looper tasks that are due now, without moving the
	 * clock, then sleeps 50 ms so background threads progress: about 10 s at most.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}
}
