/*
 * Starts MainActivity the way the launcher would, against a StubServer whose files are written
 * into a temporary folder and whose url replaces ApiConfig.baseUrl. One test walks the tabs, the
 * side drawer and the two-press back exit. It uses helpers that search visible text and draw
 * frames so the drawer's slide advances. The other test waits for the game popup built from the
 * server's games.json, confirms it, and checks both downloads are queued and written. The
 * controller field lets the @After step tear the activity down unless a test has already destroyed
 * it.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.base.download.DownloadTaskManager;
import com.cx.huanji.R;
import com.cx.launcher.cloud.CloudAccountManager;
import com.cx.module.launcher.LauncherManager;
import com.cx.module.launcher.util.DeviceNameResolver;
import com.cx.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ActivityController<MainActivity> controller;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0).start();
		// baseUrl is set before launch so the activity's requests go to the stub server.
		ApiConfig.baseUrl = server.url();
		// The server's games, under names no other test downloads.
		server.data = folder.getRoot();
		// Each game's apk holds just its package name's bytes under files/. games.json lists both
		// games as 纸牌 and 跳棋, each with a url under files/.
		folder.newFolder("files");
		for (String pkg : GAMES)
			Files.write(new File(folder.getRoot(), "files/" + pkg + ".apk").toPath(), pkg.getBytes());
		Files.write(new File(folder.getRoot(), "games.json").toPath(), ("[{\"pkg\":\"" + GAMES[0]
				+ "\",\"name\":\"纸牌\",\"url\":\"{base}files/" + GAMES[0] + ".apk\"},{\"pkg\":\"" + GAMES[1]
				+ "\",\"name\":\"跳棋\",\"url\":\"{base}files/" + GAMES[1] + ".apk\"}]").getBytes("UTF-8"));
	}

	@After
	public void stop() {
		// A test that destroys the activity itself sets controller to null, so the activity is not
		// torn down twice.
		if (controller != null)
			controller.pause().stop().destroy();
		server.stop();
	}

	private static final String[] GAMES = { "com.example.home.cards", "com.example.home.checkers" };

	private MainActivity launch() {
		// Resolving the launcher intent confirms MainActivity is the launcher entry; the activity
		// is then built with that same intent.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		assertEquals(MainActivity.class.getName(), name);
		controller = Robolectric.buildActivity(MainActivity.class, main.setClassName(app, name)).setup();
		MainActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static boolean shows(MainActivity activity, int textId) {
		return shows(activity.findViewById(R.id.main_frame), activity.getString(textId));
	}

	/**
	 * Depth-first search for a TextView whose text equals the string. A view that is not shown
	 * ends the search down its branch, so text on a hidden tab or in a closed drawer does not
	 * count.
	 */
	private static boolean shows(View v, String text) {
		if (!v.isShown())
			return false;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static void back(MainActivity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(activity);
	}

	/** One second of frames: the drawer's slide advances as each frame is drawn. */
	private static void frames(MainActivity activity) {
		View root = activity.getWindow().getDecorView();
		// Draws into a bitmap the size of the decor view. Sixty frames of 16 ms each make 960 ms
		// of looper time.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
	}

	@Test
	public void tabsDrawerAndBackTwiceToExit() {
		MainActivity activity = launch();
		assertTrue(shows(activity, R.string.huanji_old_phone));
		assertFalse(shows(activity, R.string.tidy_head));

		activity.findViewById(R.id.tab_btn_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(activity, R.string.tidy_head));
		assertFalse(shows(activity, R.string.huanji_old_phone));

		activity.findViewById(R.id.iv_tou).performClick();
		frames(activity);
		assertTrue(activity.dragLayout.isOpen());
		// the drawer's valuation row: its switch ships on, with nothing in the preferences
		assertTrue(activity.findViewById(R.id.rl_item_devicevalue).isShown());

		back(activity); // closes the drawer
		assertFalse(activity.dragLayout.isOpen());
		// Opened at once, the main panel keeps its width beside the menu; closed at once, it is back.
		activity.dragLayout.open(false);
		assertEquals(activity.dragLayout.getVg_left().getWidth(), activity.dragLayout.getVg_main().getWidth());
		assertTrue(activity.dragLayout.isOpen());
		activity.dragLayout.close(false);
		assertFalse(activity.dragLayout.isOpen());
		back(activity); // back to the huanji tab
		assertTrue(shows(activity, R.string.huanji_old_phone));
		// Back on the huanji tab, the first press only shows the exit toast and keeps the
		// activity; the second press finishes it.
		back(activity);
		assertEquals(activity.getString(R.string.more_back_once_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gamePopupListsTheServersGamesAndConfirmingQueuesTheirDownloads() throws Exception {
		launch();
		// The popup opens once the server's games have been fetched, so the test polls for a
		// showing dialog.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) ((ViewGroup) dialog.findViewById(R.id.game_dialog_content)).getChildAt(0);
		assertEquals(2, grid.getAdapter().getCount());
		// getView builds row 1 directly, so its text can be read without laying the grid out.
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("跳棋", ((TextView) second.findViewById(R.id.game_name)).getText().toString());

		dialog.findViewById(R.id.iTxSure).performClick();
		assertFalse(dialog.isShowing());
		for (String pkg : GAMES) {
			// Confirming queues one task per package in the shared manager. Each apk then appears
			// in the download folder once its download ends.
			assertNotNull(pkg, DownloadTaskManager.getInstance(app).getTask(pkg));
			File apk = new File(DeviceNameResolver.getDownloadDir(app), pkg + ".apk");
			await(apk::exists);
		}
		// Destroyed, the screen is off the shared cloud account and launcher managers.
		MainActivity gone = controller.pause().stop().destroy().get();
		controller = null;
		// Reflection reads the managers' private lists to check that destroy removed the activity
		// from both.
		assertFalse(((List<?>) ReflectionHelpers.getField(CloudAccountManager.getInstance(app), "listeners")).contains(gone));
		assertFalse(((List<?>) ReflectionHelpers.getField(LauncherManager.getInstance(app), "callbacks")).contains(gone));
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about ten seconds, idling the main looper so posted
	 * work runs. It fails with "timed out" if the condition never holds.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}
}
