/*
 * Tests the update flow against a stub server that serves update.json and a small APK from a
 * temporary folder. A newer version code opens the dialog, and confirming it starts the download
 * and then an install view of the file. The same version code opens nothing. Charging on Wi-Fi
 * starts the pre-download, and unplugging stops it.
 */
package com.cx.base.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.cx.base.R;
import com.cx.base.config.ApiConfig;
import com.cx.base.ui.CXUpdateDialogActivity;
import com.cx.huanji.chackupdate.PreDownloadService;
import com.cx.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new StubServer(0).start();
		// The server's data folder gets files/new.apk containing the text apk-bytes, which is
		// later compared with the downloaded file.
		server.data = Files.createTempDirectory("update").toFile();
		new File(server.data, "files").mkdir();
		Files.write(new File(server.data, "files/new.apk").toPath(), "apk-bytes".getBytes());
		ApiConfig.baseUrl = server.url();
		// Drains the start requests from app startup, so each test sees only its own.
		while (shadowOf(app).getNextStartedService() != null)
			;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Writes update.json with the given version code; the first test asserts that {base} in the
	 * url becomes the server's base address.
	 */
	private void hold(int versionCode) throws Exception {
		Files.write(new File(server.data, "update.json").toPath(), ("{\"versionCode\":" + versionCode
				+ ",\"tips\":\"修复问题\",\"forced\":false,\"install\":false,\"url\":\"{base}files/new.apk\"}").getBytes("UTF-8"));
	}

	@Test
	public void newerVersionOpensDialogAndConfirmInstallsDownload() throws Exception {
		// 31 opens the dialog here, while 30 in sameVersionOpensNothing opens nothing.
		hold(31);
		Robolectric.buildService(CXUpdateDialogService.class, new Intent().putExtra("isManstart", true)).create().startCommand(0, 1);
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(CXUpdateDialogActivity.class.getName(), dialog.getComponent().getClassName());

		CXUpdateDialogActivity activity = Robolectric.buildActivity(CXUpdateDialogActivity.class, dialog).setup().get();
		// The dialog must show the tips text from update.json.
		assertEquals("修复问题", ((TextView) activity.findViewById(R.id.update_content)).getText().toString());
		activity.findViewById(R.id.update_ok).performClick();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(server.url() + "files/new.apk", download.getStringExtra("UPDATE_URL"));

		// The download service gets the very intent that confirming produced, so it downloads from
		// that UPDATE_URL.
		Robolectric.buildService(CXUpdateApkService.class, download).create().startCommand(0, 1);
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install view points at must hold exactly the bytes the server served.
		assertEquals("apk-bytes", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	@Test
	public void sameVersionOpensNothing() throws Exception {
		hold(30);
		CXUpdateDialogService service = Robolectric.buildService(CXUpdateDialogService.class,
				new Intent().putExtra("isManstart", true)).create().startCommand(0, 1).get();
		// The service stopping itself marks the end of the check.
		await(() -> shadowOf(service).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void chargingOnWifiPreDownloadsAndUnplugStops() throws Exception {
		hold(31);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Makes a connected Wi-Fi network the active one for the pre-download.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Seeds the updateCache preferences with the online version and the download URL before
		// the charger event.
		app.getSharedPreferences("updateCache", 0).edit().putInt("onlineVersionCode", 31)
				.putString("updataDownUrl", server.url() + "files/new.apk").commit();

		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PreDownloadService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(PreDownloadService.class, start).create().startCommand(0, 1);
		// The test waits for the file at the path that PreDownloadManager gives for this URL.
		File apk = com.cx.base.download.PreDownloadManager.updateFile(app, server.url() + "files/new.apk");
		await(apk::exists);

		app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		// Unplugging must send a stop request for PreDownloadService.
		assertEquals(PreDownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 25 ms, about 5 seconds; the final assert fails the test on timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}
}
