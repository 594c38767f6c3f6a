/*
 * Exercises the game folder screen under Robolectric against a per-test stub server. It covers the
 * grid of installed and recommended games, edit mode, pull-to-scan for nearby games, the first-run
 * splash, the group buttons, the speed-up bar and the home-screen shortcut. Most tests open the
 * folder through openFolder, which presets the splash and push preferences first. Every test
 * stores its controller in the folder field, which teardown destroys before clearing the three
 * test packages' download tasks. Helpers fake installs, send touch sequences, list adapter
 * packages and poll the main looper.
 */
package com.cx.launcher.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.huanji.R;
import com.cx.launcher.game.ui.widget.GameMainTextProgress;
import com.cx.launcher.shortcut.ShortcutHelper;
import com.cx.module.data.apk.ApkFileManager;
import com.cx.module.launcher.store.LauncherDataStore;
import com.cx.stub.StubServer;
import com.cx.tools.util.MessageNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GameFolderActivityTest {
	private StubServer server;
	/**
	 * Every test assigns this before teardown, which destroys it unconditionally.
	 */
	private ActivityController<GameFolderActivity> folder;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
	}

	/** The download queue is one for the whole run: this class's games leave it. */
	@After
	public void stopServer() {
		folder.destroy();
		server.stop();
		for (String pkg : new String[] { "com.cx.game.tetris", "com.cx.game.racing", "com.cx.game.chess" })
			DownloadTaskManager.getInstance(RuntimeEnvironment.getApplication()).deleteTask(pkg);
	}

	@Test
	public void theFolderShowsAnInstalledGameBesideTheServersRecommendedGames() throws Exception {
		install("com.cx.game.tetris", ApplicationInfo.CATEGORY_GAME);
		install("com.cx.notes", ApplicationInfo.CATEGORY_PRODUCTIVITY);
		GameFolderActivity activity = openFolder();
		GridView grid = (GridView) activity.findViewById(R.id.gridview_local_games);
		// Tetris is installed and the server recommends two more games; the notes app is not a
		// game, so it never shows.
		await(() -> grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3);
		// The installed game comes first, followed by the server's recommendations in the order
		// they arrive.
		assertEquals("[com.cx.game.tetris, com.cx.game.racing, com.cx.game.chess]", packages(grid).toString());
		// Only server recommendations carry the recommend badge.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.game_recommend).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.game_recommend).getVisibility());
		assertEquals("极速赛车", ((TextView) grid.getChildAt(1).findViewById(R.id.game_name)).getText().toString());
	}

	@Test
	public void editModeRemovesAGameFromTheFolderAndAnInstalledRecommendationMovesIn() throws Exception {
		install("com.cx.game.tetris", ApplicationInfo.CATEGORY_GAME);
		GameFolderActivity activity = openFolder();
		GridView grid = (GridView) activity.findViewById(R.id.gridview_local_games);
		await(() -> grid.getChildCount() == 3);
		LauncherDataStore store = LauncherDataStore.getInstance(activity);

		// Clicking a recommended game that is not installed queues its download instead of opening
		// it.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue("a recommended game is queued for download", DownloadTaskManager.getInstance(activity).getTask("com.cx.game.racing") != null);
		// The cell's progress bar appears once the queued task reports progress.
		await(() -> grid.getChildAt(1).findViewById(R.id.game_progress).getVisibility() == View.VISIBLE);
		install("com.cx.game.racing", ApplicationInfo.CATEGORY_GAME);
		// the system's broadcast, handed to the app's receiver (a singleton that may date from an earlier test's application)
		ApkFileManager.getInstance(activity).onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.cx.game.racing")));
		// Once installed, racing moves to the front ahead of tetris, and the store now holds both
		// as launcher items.
		assertEquals("[com.cx.game.racing, com.cx.game.tetris, com.cx.game.chess]", packages(grid).toString());
		assertEquals(2, store.getLauncherItems(true).size());

		// The long-click listener is called directly; position 1 is now tetris.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		assertTrue(activity.localGamesAdapter.editing);
		// In edit mode a click removes tetris from the folder, leaving only racing in the store.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("[com.cx.game.racing]", itemPackages(store.getLauncherItems(true)).toString());
		assertTrue("still editing while a game is left", activity.localGamesAdapter.editing);
		// Back returns true while editing: it only leaves edit mode and keeps the screen open.
		assertTrue(activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK)));
		assertFalse("back leaves edit mode first", activity.localGamesAdapter.editing);
		assertFalse(activity.isFinishing());

		// Closes the folder fully and opens a new one, to check what was saved. Tetris is gone,
		// racing is not listed twice, and chess is still recommended.
		folder.pause().stop().destroy();
		GridView again = (GridView) openFolder().findViewById(R.id.gridview_local_games);
		await(() -> again.getChildCount() == 2);
		assertEquals("the installed game shows once", "[com.cx.game.racing, com.cx.game.chess]", packages(again).toString());
	}

	@Test
	public void aLongPullScansForNearbyGamesAndAShortOneDoesNot() throws Exception {
		GameFolderActivity activity = openFolder();
		// A 10 px pull, released, is too short to expand the footer.
		pull(activity, 10, true);
		assertFalse(activity.footerExpanded);
		pull(activity, activity.footerCollapsedHeight + 50, false);
		// Holding a pull of collapsedHeight + 50 leaves the footer at collapsedHeight + 20, so its
		// height does not follow the finger pixel for pixel.
		assertEquals(activity.footerCollapsedHeight + 20, activity.footerLayoutParams.height);
		// A distance of 0 sends only the release, at y 500, ending the pull still held from the
		// previous step; that release expands the footer and starts the radar.
		pull(activity, 0, true);
		assertTrue(activity.footerExpanded);
		assertEquals(View.VISIBLE, activity.radarScanView.getVisibility());
		GridView nearby = (GridView) activity.findViewById(R.id.gridview);
		await(() -> nearby.getAdapter().getCount() == 2);
		assertEquals("附近的人在玩 2 款游戏", ((TextView) activity.findViewById(R.id.tv_nearby_view_infor)).getText().toString());
		// When the scan ends, the radar hides and the footer collapses again.
		assertEquals(View.GONE, activity.radarScanView.getVisibility());
		assertFalse(activity.footerExpanded);
	}

	@Test
	public void aScanWithNothingNearbySaysSo() throws Exception {
		// Points the stub's data at a cache path the test never fills, so the scan gets no games.
		server.data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "no-lists");
		GameFolderActivity activity = openFolder();
		// A pull of exactly the collapsed height, then a release, is enough to start a scan.
		pull(activity, activity.footerCollapsedHeight, true);
		TextView tips = (TextView) activity.findViewById(R.id.footer_tips);
		// The footer collapsing marks the end of the scan.
		await(() -> !activity.footerExpanded);
		assertEquals("附近没有发现游戏", tips.getText().toString());
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(0, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void theSplashQueuesItsGamesAndResumesOneAlreadyQueued() throws Exception {
		GameItem racing = new GameItem();
		racing.packageName = "com.cx.game.racing";
		racing.downloadUrl = server.url() + "files/com.cx.game.racing.apk";
		DownloadTaskManager downloads = DownloadTaskManager.getInstance(RuntimeEnvironment.getApplication());
		// The racing task is queued before the folder opens, so the splash meets a task that
		// already exists.
		downloads.addTask(new DownloadTask(racing, RuntimeEnvironment.getApplication().getCacheDir().getPath()), false);
		// Built directly rather than through openFolder, so the splash flag is unset and the
		// splash appears.
		folder = Robolectric.buildActivity(GameFolderActivity.class).setup();
		GameFolderActivity activity = folder.get();
		await(() -> activity.splashDialog != null && activity.splashDialog.isShowing());
		// Ticks the box and confirms; the chosen flag is then saved as true.
		activity.splashDialog.findViewById(R.id.iFrChecek).performClick();
		activity.splashDialog.findViewById(R.id.iTxSure).performClick();
		assertFalse(activity.splashDialog.isShowing());
		assertTrue(MessageNotifier.getBoolean(activity, "GAME_SPLASH_IS_CHOOSE", false));
		for (String pkg : new String[] { "com.cx.game.tetris", "com.cx.game.racing", "com.cx.game.chess" })
			assertTrue(pkg, downloads.getTask(pkg) != null);
		// The existing task must have left WAITING, not just still be present.
		assertTrue("the queued task is resumed, not dropped", downloads.getTask("com.cx.game.racing").state != DownloadTask.WAITING);
		GridView grid = (GridView) activity.findViewById(R.id.gridview_local_games);
		await(() -> grid.getAdapter().getCount() == 2);
	}

	@Test
	public void theGroupButtonsOpenAddGameAndTheGuides() throws Exception {
		GameFolderActivity activity = openFolder();
		GridView buttons = (GridView) activity.findViewById(R.id.gv_group_button);
		// Visibility and the four bound children both wait for the buttons' data to load.
		await(() -> buttons.getVisibility() == View.VISIBLE && buttons.getChildCount() == 4);
		buttons.getChildAt(0).performClick();
		assertEquals(AddGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		buttons.getChildAt(1).performClick();
		assertEquals(GameGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.down_manager_center).performClick();
		assertEquals("com.cx.huanji.ui.DownloadTaskActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		folder.pause().stop().destroy();

		GameFolderActivity again = openFolder();
		GridView kept = (GridView) again.findViewById(R.id.gridview_local_games);
		// The kept buttons are bound 50 ms after the folder opens; the server is not asked again for them.
		await(() -> kept.getAdapter().getCount() == 2 && again.findViewById(R.id.gv_group_button).getVisibility() == View.VISIBLE);
		// Counts group-button requests (body with "type":2) across both openings of the folder.
		int asked = 0;
		for (String body : server.held("launcher/games"))
			asked += body.contains("\"type\":2") ? 1 : 0;
		assertEquals(1, asked);
	}

	@Test
	public void theSpeedUpBarEndsLabelledFullAndSettingItHoldsNoCaller() throws Exception {
		// the speed-up run at the folder's start: the full bar says 100%, and setting it keeps no thread waiting
		GameMainTextProgress bar = openFolder().clearCacheProgress;
		// The bar is filled by a run that starts with the folder, so this waits for it to reach
		// 100.
		await(() -> bar.getProgress() == 100);
		// A bitmap-backed canvas lets the shadow record the text the bar draws.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 24, Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		assertEquals("加速100%", shadowOf(canvas).getDrawnTextEvent(0).text);
		// The Robolectric clock moves only when the test moves it, so an unchanged uptime shows
		// setProgress neither slept nor waited on the looper.
		long before = SystemClock.uptimeMillis();
		bar.setProgress(100);
		assertEquals(before, SystemClock.uptimeMillis());
	}

	@Test
	public void theHomeScreenShortcutOpensTheFolderInATaskOfItsOwn() {
		Context app = RuntimeEnvironment.getApplication();
		ShortcutHelper.checkShortcut(app);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Takes the shortcut's launch intent from the last broadcast that checkShortcut sent.
		Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Only create() is called: the launching instance should finish during onCreate and start
		// a fresh folder.
		folder = Robolectric.buildActivity(GameFolderActivity.class, shortcut).create();
		assertTrue(folder.get().isFinishing());
		Intent again = shadowOf(folder.get()).getNextStartedActivity();
		assertEquals(GameFolderActivity.class.getName(), again.getComponent().getClassName());
		// A null adapter shows this instance skipped its own setup.
		assertEquals("no setup in the launching instance", null, folder.get().localGamesAdapter);
	}

	/** A finger on the page moving distance pixels up, lifted when up is true. */
	private static void pull(GameFolderActivity activity, int distance, boolean up) {
		View page = activity.findViewById(R.id.sv_content);
		if (distance > 0) {
			// DOWN and the first MOVE sit at y 500, so only the second MOVE carries the distance.
			// A distance of 0 sends no motion at all.
			page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
			page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 500, 0));
			page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 500 - distance, 0));
		}
		// When up is false the finger stays down, leaving the pull open for a later call.
		if (up)
			page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500 - distance, 0));
	}

	/** The folder as the user opens it once the splash was declined ("no more") while the server's push switch is off. */
	private GameFolderActivity openFolder() {
		// Both preferences must be written before the activity is built, because it reads them on
		// startup.
		MessageNotifier.putBoolean(RuntimeEnvironment.getApplication(), "GAME_SPLASH_IS_CHOOSE", true);
		RuntimeEnvironment.getApplication().getSharedPreferences("config_switch", 0).edit().putBoolean("game_push_switch", false).commit();
		folder = Robolectric.buildActivity(GameFolderActivity.class).setup();
		return folder.get();
	}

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
	 * Reads the adapter rather than child views, so items not yet laid out are still listed.
	 */
	private static List<String> packages(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((GameItem) grid.getAdapter().getItem(i)).packageName);
		return names;
	}

	private static List<String> itemPackages(List<GameItem> items) {
		List<String> names = new ArrayList<String>();
		for (GameItem item : items)
			names.add(item.packageName);
		return names;
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			// Each round moves the main looper 50 ms and sleeps 20 ms of real time. At most 200
			// rounds: 10 s of looper time and 4 s of real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}
}
