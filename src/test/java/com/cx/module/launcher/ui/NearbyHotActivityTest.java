package com.cx.module.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cx.base.config.ApiConfig;
import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.huanji.R;
import com.cx.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NearbyHotActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// 本机装了随手记（带桌面入口）
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.cx.app.notes";
		shadowOf(app.getPackageManager()).installPackage(notes);
		ComponentName main = new ComponentName("com.cx.app.notes", "com.cx.app.notes.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN/LAUNCHER filter gives the package a launchable activity; the second test
		// expects this app's addPlan link to start it instead of queuing a download.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	/** The download queue is one for the whole run: the game queued here leaves it. */
	@After
	public void tearDown() {
		server.stop();
		DownloadTaskManager.getInstance(app).deleteTask("com.cx.game.chess");
	}

	private NearbyHotActivity start() throws Exception {
		final NearbyHotActivity activity = Robolectric.buildActivity(NearbyHotActivity.class,
				new Intent().putExtra(NearbyHotActivity.extraType, 1)).setup().get();
		final ShadowWebView web = shadowOf(webView(activity));
		// The file: prefix matches the asset error page, so showsTheErrorPageWhenTheServerIsDown
		// can reuse this wait.
		await(() -> web.getLastLoadDataWithBaseURL() != null || web.getLastLoadedUrl().startsWith("file:"));
		return activity;
	}

	private static WebView webView(NearbyHotActivity activity) {
		return (WebView) activity.findViewById(R.id.web_view);
	}

	@Test
	public void postsTheInstalledAppsAndShowsTheServersPage() throws Exception {
		NearbyHotActivity activity = start();
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView(activity)).getLastLoadDataWithBaseURL();
		assertEquals(server.url() + "nearby/hot", page.baseUrl);
		assertTrue(page.data, page.data.contains("你的手机装了 "));
		assertTrue(page.data, page.data.contains("随手记 · 附近 1 台在用 <span>已安装</span>"));
		// Inside the href the page writes & as &amp;, so the check matches that escaped form.
		assertTrue(page.data, page.data.contains("href=\"addPlan://download?pkg=com.cx.game.chess&amp;"));
	}

	@Test
	public void addPlanLinksDownloadAMissingAppAndOpenAnInstalledOne() throws Exception {
		NearbyHotActivity activity = start();
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		String apk = server.url() + "files/com.cx.game.chess.apk";
		// The name and the url arrive percent-encoded; the asserts on the queued task show they
		// are stored decoded, and the page is then told the plan's state through a
		// javascript:updatePlan call.
		client.shouldOverrideUrlLoading(webView, "addPlan://download?pkg=com.cx.game.chess&name=%E4%B8%AD%E5%9B%BD%E8%B1%A1%E6%A3%8B&url="
				+ apk.replace(":", "%3A").replace("/", "%2F") + "&size=8912896");
		DownloadTask task = DownloadTaskManager.getInstance(app).getTask("com.cx.game.chess");
		assertEquals(apk, task.item.downloadUrl);
		assertEquals("中国象棋", task.item.name);
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:updatePlan('com.cx.game.chess',"));

		// For a package already installed, the link opens it: the next started activity targets
		// that package, and no download task is created for it.
		client.shouldOverrideUrlLoading(webView, "addPlan://download?pkg=com.cx.app.notes&name=notes");
		assertEquals("com.cx.app.notes", shadowOf(activity).getNextStartedActivity().getPackage());
		assertEquals(null, DownloadTaskManager.getInstance(app).getTask("com.cx.app.notes"));
	}

	@Test
	public void backWalksThePagesThenLeaves() throws Exception {
		NearbyHotActivity activity = start();
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		String first = server.url() + "nearby/hot", second = server.url() + "a", third = server.url() + "b?x=1";
		// Each URL goes through shouldOverrideUrlLoading and then onPageFinished, which builds a
		// three-page history; after the third page the back button shows.
		for (String url : new String[] {first, second, third}) {
			client.shouldOverrideUrlLoading(webView, url);
			client.onPageFinished(webView, url);
		}
		View back = activity.findViewById(R.id.back_btn_goback);
		assertEquals(View.VISIBLE, back.getVisibility());
		// The first back reloads the previous page with ?isPressBack appended; the test then
		// finishes that load by hand before pressing back again.
		activity.onBackPressed();
		assertEquals(second + "?isPressBack", shadowOf(webView).getLastLoadedUrl());
		client.onPageFinished(webView, second + "?isPressBack");
		// The second back reaches the first page and hides the back button; the third has no page
		// left, so the activity finishes.
		activity.onBackPressed();
		assertEquals(View.GONE, back.getVisibility());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsTheErrorPageWhenTheServerIsDown() throws Exception {
		// With the server stopped before start, the page request fails and start's wait ends on
		// the asset error URL.
		server.stop();
		NearbyHotActivity activity = start();
		assertEquals("file:///android_asset/error/error.html", shadowOf(webView(activity)).getLastLoadedUrl());
	}

	/**
	 * Polls up to 200 rounds of 50 ms, draining the main looper each round, and fails with "timed
	 * out" if the condition never holds.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}
}
