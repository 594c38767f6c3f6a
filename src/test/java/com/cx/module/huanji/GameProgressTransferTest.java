/*
 * Runs the game-progress flow end to end with two HuanjiDataManager instances in one process.
 * Setup registers a game package with the shadow package manager and writes one progress file
 * under its data directory and one under its SD card directory. It then links the two managers
 * with TransportActivityTest.know. The first test pulls the game into an .appdata archive, sends
 * it from the old phone through the select and transport pages, imports it on the new phone and
 * restores both files. The second test gives the restore page a tampered archive, which must be
 * refused, and then the original, which must restore the files and download the missing APK from a
 * local StubServer.
 */
package com.cx.module.huanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.model.CloudDataType;
import com.cx.base.model.PhoneRole;
import com.cx.base.model.TransferFileInfo;
import com.cx.base.util.PathUtils;
import com.cx.huanji.R;
import com.cx.huanji.ui.MainActivity;
import com.cx.huanji.ui.TransportActivity;
import com.cx.huanji.util.ConfigReader;
import com.cx.launcher.game.ui.GameProImpUnifedActivity;
import com.cx.launcher.game.ui.GameProPullUnifedActivity;
import com.cx.launcher.game.ui.GameRestoreActivity;
import com.cx.launcher.game.ui.GameSelectActivity;
import com.cx.module.huanji.model.TransferMode;
import com.cx.tools.config.UserConfig;

import com.cx.base.config.ApiConfig;
import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.module.launcher.model.AppInfo;
import com.cx.module.launcher.store.LauncherDataStore;
import com.cx.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** 游戏进度：旧手机提取成存档、选了发送，新手机（同一进程里的另一个实例）收到。 */
@RunWith(RobolectricTestRunner.class)
public class GameProgressTransferTest {
	static final String GAME = "com.cx.game.chess";
	Context context = RuntimeEnvironment.getApplication();
	HuanjiDataManager oldPhone, newPhone;
	File dataDir, sdDir;

	/**
	 * Polls up to 200 times, running the main looper and sleeping 50 ms between checks, which is
	 * about ten seconds in all. The assertion makes one final call, so a condition that turned
	 * true during the last sleep still passes.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	/** 装着的游戏：私有数据目录和 SD 卡上的目录里各有一个进度文件 */
	@Before
	public void installGame() throws Exception {
		// Every data source gets media info (duration 150, no preparation delay), because
		// ShadowMediaPlayer needs such info for any source a page tries to play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		// The data directory sits under the app's cache directory and is handed to the package as
		// applicationInfo.dataDir; the archive later records this same path as pathsAtData.
		dataDir = new File(context.getCacheDir(), "data/" + GAME);
		sdDir = new File(PathUtils.getRootPath(context) + "/Android/data/" + GAME);
		new File(dataDir, "shared_prefs").mkdirs();
		new File(sdDir, "files").mkdirs();
		Files.write(new File(dataDir, "shared_prefs/save.xml").toPath(), "<level>12</level>".getBytes("UTF-8"));
		// 3000 zero bytes; the restore checks are made on this length, and the tamper step below
		// relies on the first byte being 0.
		Files.write(new File(sdDir, "files/map.dat").toPath(), new byte[3000]);
		PackageInfo info = new PackageInfo();
		info.packageName = GAME;
		info.versionCode = 3;
		info.versionName = "1.3";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = GAME;
		info.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
		// This label is asserted again later, both as app_name in conf.init and as the row name on
		// the import page.
		info.applicationInfo.nonLocalizedLabel = "中国象棋";
		info.applicationInfo.dataDir = dataDir.getPath();
		shadowOf(context.getPackageManager()).installPackage(info);
		// 下载队列是单例：别的测试排过的同一个游戏去掉
		DownloadTaskManager.getInstance(context).deleteTask(GAME);
		HuanjiDataManager.getInstance(context).destroy();
		oldPhone = new HuanjiDataManager(context, UserConfig.userId, TransportActivityTest.freePort());
		HuanjiDataManager.instance = oldPhone;
		newPhone = new HuanjiDataManager(context, "new-phone", TransportActivityTest.freePort());
		oldPhone.registerListeners();
		newPhone.registerListeners();
		// know puts each manager straight into the other's peer table under the uuid and model
		// name used later, so no discovery round is needed.
		TransportActivityTest.know(oldPhone, "new-phone", "NewModel", newPhone);
		TransportActivityTest.know(newPhone, UserConfig.userId, "OldModel", oldPhone);
	}

	@After
	public void release() {
		// Both managers are destroyed and the shared reference is cleared, so the next setup
		// starts again from getInstance.
		oldPhone.destroy();
		newPhone.destroy();
		HuanjiDataManager.instance = null;
	}

	/** 第 0 行（排好版的）的按钮 */
	static void clickRow(ListView list) throws Exception {
		// The looper is run once so the list can lay out its rows. The click goes to the action
		// button of row 0.
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.more_game_action).performClick();
	}

	@Test
	public void pullWritesTheArchiveAndSelectSendsItToTheNewPhone() throws Exception {
		ActivityController<GameProPullUnifedActivity> pull = Robolectric.buildActivity(GameProPullUnifedActivity.class).setup();
		ListView games = pull.get().findViewById(R.id.game_data_list);
		clickRow(games);
		// The archive path is derived from the package name and versionCode 3, giving
		// huanji/.appdata/com.cx.game.chess-v3.appdata under the root path.
		File archive = new File(PathUtils.getRootPath(context) + "/huanji/.appdata/" + GAME + "-v3.appdata");
		View send = pull.get().findViewById(R.id.send_game_data);
		// The test waits for the send button to become visible before reading conf.init out of the
		// archive.
		await(() -> send.getVisibility() == View.VISIBLE);
		JSONObject conf = new JSONObject(ConfigReader.readFileText(archive, "conf.init"));
		assertEquals(GAME, conf.getString("packageName"));
		assertEquals("中国象棋", conf.getString("app_name"));
		assertEquals(dataDir.getPath(), conf.getString("pathsAtData"));
		assertEquals(sdDir.getPath(), conf.getString("pathsAtSDCard"));
		// Only the length of dataMD5 is checked: 32 characters, the size of an MD5 hex digest.
		assertEquals(32, conf.getString("dataMD5").length());

		// 发送到新手机：选择页选上这份存档，以旧手机的身份开换机页
		send.performClick();
		// Robolectric records started activities without launching them, so the intent is replayed
		// into a new controller.
		Intent selectIntent = shadowOf(pull.get()).getNextStartedActivity();
		ActivityController<GameSelectActivity> select = Robolectric.buildActivity(GameSelectActivity.class, selectIntent).setup();
		TextView sendButton = select.get().findViewById(R.id.send_game_data);
		assertEquals(View.VISIBLE, sendButton.getVisibility());
		clickRow((ListView) select.get().findViewById(R.id.game_data_list));
		// Selecting the row switches the menu label to its deselect-all text.
		assertEquals("全不选", ((TextView) select.get().findViewById(R.id.tv_menu)).getText().toString());
		sendButton.performClick();
		Intent transportIntent = shadowOf(select.get()).getNextStartedActivity();
		assertEquals(TransportActivity.class.getName(), transportIntent.getComponent().getClassName());
		// After the send click on the select page, the shared manager (oldPhone) is in GAME_TRANS
		// mode with the old-phone role, and an APPDATA entry heads MainActivity.sSelectedList.
		assertEquals(TransferMode.GAME_TRANS, oldPhone.getTransferMode());
		assertEquals(PhoneRole.OLD_PHONE.getValue(), oldPhone.getRole());
		assertEquals(CloudDataType.APPDATA, ((TransferFileInfo) MainActivity.sSelectedList.get(0)).getType());

		// 新手机要接收：旧手机只发这份存档，新手机收在 huanji/APPDATA/ 下
		MainActivity.sDataList = java.util.Arrays.asList("0");
		ActivityController<TransportActivity> transport = Robolectric.buildActivity(TransportActivity.class, transportIntent).setup();
		TextView done = transport.get().findViewById(R.id.trans_cancel_btn);
		// newPhone acts as the receiver: it targets the old phone and sends transPort, which
		// starts the old phone sending.
		newPhone.setTargetDevice(newPhone.findDevice(UserConfig.userId));
		newPhone.sendAction("transPort");
		// The old phone's transport page is finished once its cancel button shows the finish
		// label. The new phone must then hold one APPDATA file of the archive's length.
		await(() -> "完成".equals(done.getText().toString()));
		TransferFileInfo received = newPhone.getSnapshot().getGroups().get(0).getFiles().get(0);
		assertEquals(0, newPhone.getImportSummary().getCount());
		assertEquals(CloudDataType.APPDATA, received.getType());
		assertEquals(archive.length(), new File(received.getPath()).length());
		transport.pause().stop().destroy();

		// 新手机：收到的存档读进游戏进度，菜单打开恢复页，恢复后数据回到游戏的目录
		HuanjiDataManager.instance = newPhone;
		// From here the new phone is the shared instance. The game's files are deleted so that
		// only the restore can recreate them.
		Files.delete(new File(dataDir, "shared_prefs/save.xml").toPath());
		Files.delete(new File(sdDir, "files/map.dat").toPath());
		ActivityController<GameProImpUnifedActivity> imp = Robolectric.buildActivity(GameProImpUnifedActivity.class,
				new Intent(context, GameProImpUnifedActivity.class).putExtra("entry_from", 1)).setup();
		ListView receivedGames = imp.get().findViewById(R.id.game_data_list);
		// The import page must list exactly one game, the received archive, under its label.
		await(() -> receivedGames.getChildCount() == 1);
		assertEquals("中国象棋", ((TextView) receivedGames.getChildAt(0).findViewById(R.id.more_game_name)).getText().toString());
		TextView menu = imp.get().findViewById(R.id.tv_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.performClick();
		// The menu click starts GameRestoreActivity, and that intent is replayed into a new
		// controller the same way.
		ActivityController<GameRestoreActivity> restore = Robolectric.buildActivity(GameRestoreActivity.class,
				shadowOf(imp.get()).getNextStartedActivity()).setup();
		ListView restorable = restore.get().findViewById(R.id.game_data_list);
		clickRow(restorable);
		// The files are checked only after the row's action text shows the restored label.
		await(() -> "已恢复".equals(((TextView) restorable.getChildAt(0).findViewById(R.id.more_game_action)).getText().toString()));
		assertEquals("<level>12</level>", new String(Files.readAllBytes(new File(dataDir, "shared_prefs/save.xml").toPath()), "UTF-8"));
		assertEquals(3000, new File(sdDir, "files/map.dat").length());
		restore.pause().stop().destroy();
		imp.pause().stop().destroy();
		select.pause().stop().destroy();
		pull.pause().stop().destroy();
	}

	/** 收到的存档与 dataMD5 不符时不恢复；相符时写回，游戏没装时从 downloadURL 下载安装包 */
	@Test
	public void restoreRefusesAMismatchedArchiveAndDownloadsAMissingGame() throws Exception {
		// StubServer(0) takes any free port. ApiConfig.baseUrl is pointed at it, so the download
		// URL expected later is server.url() + files/com.cx.game.chess.apk.
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		try {
			ActivityController<GameProPullUnifedActivity> pull = Robolectric.buildActivity(GameProPullUnifedActivity.class).setup();
			clickRow((ListView) pull.get().findViewById(R.id.game_data_list));
			File archive = new File(PathUtils.getRootPath(context) + "/huanji/.appdata/" + GAME + "-v3.appdata");
			await(() -> pull.get().findViewById(R.id.send_game_data).getVisibility() == View.VISIBLE);
			pull.pause().stop().destroy();
			// Removing the package and the SD card file sets up a restore on a phone where the
			// game is not installed.
			shadowOf(context.getPackageManager()).deletePackage(GAME);
			Files.delete(new File(sdDir, "files/map.dat").toPath());
			// 收到的一份存档里进度文件被改过
			File changed = new File(context.getCacheDir(), "changed.appdata");
			// The copy keeps every entry name but changes the first byte of map.dat from 0 to 1,
			// so only the file content differs from the original archive.
			try (ZipFile in = new ZipFile(archive); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(changed))) {
				for (ZipEntry entry : Collections.list(in.entries())) {
					out.putNextEntry(new ZipEntry(entry.getName()));
					byte[] bytes = in.getInputStream(entry).readAllBytes();
					if (entry.getName().endsWith("map.dat"))
						bytes[0] = 1;
					out.write(bytes);
				}
			}
			// The record is built from the original archive's conf.init, so it carries the dataMD5
			// of the unchanged files while its path points at the changed copy.
			AppInfo received = AppInfo.fromConfig(new JSONObject(ConfigReader.readFileText(archive, "conf.init")));
			received.type = 1;
			received.path = changed.getPath();
			LauncherDataStore store = LauncherDataStore.getInstance(context);
			// The saved record is what the restore page lists, and it appears as one pending task.
			store.save(received);

			ActivityController<GameRestoreActivity> restore = Robolectric.buildActivity(GameRestoreActivity.class).setup();
			ListView list = restore.get().findViewById(R.id.game_data_list);
			clickRow(list);
			// A mismatch gives a toast and restores nothing: map.dat stays missing, the task stays
			// pending and no APK download is queued.
			await(() -> "进度数据校验不符，未恢复".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(new File(sdDir, "files/map.dat").exists());
			assertEquals(1, store.getPendingTasks().size());
			assertNull(DownloadTaskManager.getInstance(context).getTask(GAME));

			// The record is pointed at the original archive and saved again. Pause and resume then
			// let the page pick up the saved record before the row is clicked a second time.
			received.path = archive.getPath();
			store.save(received);
			restore.pause().resume();
			clickRow(list);
			// A matching archive clears the pending task and writes map.dat back at its full 3000
			// bytes.
			await(() -> store.getPendingTasks().isEmpty());
			assertEquals(3000, new File(sdDir, "files/map.dat").length());
			// The worker queues the APK just after it marks the game restored.
			await(() -> DownloadTaskManager.getInstance(context).getTask(GAME) != null);
			DownloadTask download = DownloadTaskManager.getInstance(context).getTask(GAME);
			// The stub serves this URL, so the task can reach DONE with a non-empty file.
			assertEquals(server.url() + "files/" + GAME + ".apk", download.item.downloadUrl);
			await(() -> download.state == DownloadTask.DONE);
			assertTrue(download.file.length() > 0);
			restore.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}
}
