/*
 * Drives cloud sign-in under Robolectric against a stub server, whose URL becomes the app's API
 * base before each test; the server is stopped after each test. The WeChat test starts at the home
 * screen and follows each started intent in turn: header, login screen, then the WeChat entry
 * activity. It then polls the main looper until login finishes and checks the saved account, the
 * refreshed header and the cloud home screen that was opened. The QQ test first abandons a
 * request, then feeds the auth activity's result back into the login screen. Both tests share the
 * await helper.
 */
package com.cx.launcher.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.huanji.R;
import com.cx.huanji.ui.MainActivity;
import com.cx.huanji.wxapi.WXEntryActivity;
import com.cx.launcher.cloud.ui.CloudLoginActivity;
import com.cx.stub.StubServer;
import com.tencent.tauth.AuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {
	/**
	 * JUnit builds a new instance for each test, so this reads the current test's application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0).start();
		// The base URL is a static field, so it must point at this test's server before any
		// activity is built.
		ApiConfig.baseUrl = server.url();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Runs up to 500 rounds, stopping as soon as the condition holds. Each round sleeps 10 ms of
	 * real time for background threads, then moves the paused main looper 10 ms so posted
	 * callbacks run. The worst case is about 5 s of each kind.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		}
		// Checks the condition again after the loop, so a timeout fails the test instead of
		// returning quietly.
		assertTrue(done.getAsBoolean());
	}

	/** The home header opens the login; WeChat's code, through the server, gives the account the header shows. */
	@Test
	public void weixinLoginGivesAccountThatHomeHeaderShows() throws Exception {
		ActivityController<MainActivity> homeController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = homeController.get();
		TextView title = home.findViewById(R.id.tv_ch_backupTitle);
		// Before any login, the header shows the login prompt.
		assertEquals(app.getString(R.string.ch_onckybackup_login), title.getText().toString());
		home.findViewById(R.id.tv_ch_backup).performClick();
		// getNextStartedActivity consumes the intent, so later calls see only activities started
		// after this one.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(CloudLoginActivity.class.getName(), open.getComponent().getClassName());

		CloudLoginActivity login = Robolectric.buildActivity(CloudLoginActivity.class, open).setup().get();
		login.findViewById(R.id.ll_cloud_weixin_login).performClick();
		// The label changes as soon as the button is clicked, before any reply arrives.
		assertEquals(app.getString(R.string.cloud_logining), ((TextView) login.findViewById(R.id.tv_weixin_text)).getText());
		Intent code = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), code.getComponent().getClassName());
		// Building the entry activity from the captured intent is what carries the login forward;
		// nothing else in the test drives it.
		Robolectric.buildActivity(WXEntryActivity.class, code).setup();

		// The login screen finishes itself once the account is stored. Polling covers both the
		// network thread and the main-thread callbacks.
		await(login::isFinishing);
		CloudAccountManager accounts = CloudAccountManager.getInstance(app);
		assertTrue(accounts.getUserId().length() > 0);
		assertTrue(accounts.getAccount().getNickName().startsWith("微信用户"));
		// This is the same TextView captured before login, so the live home screen must have
		// refreshed its own header.
		assertEquals(app.getString(R.string.ch_onckybackup), title.getText().toString());
		// The avatar's URL is kept as the image view's tag: the server's base URL plus the file
		// path.
		assertEquals(server.url() + "files/avatar.png", home.findViewById(R.id.iv_tou).getTag());
		Intent cloudHome = shadowOf(app).getNextStartedActivity();
		assertEquals("com.cx.launcher.cloud.ui.CloudMainActivity", cloudHome.getComponent().getClassName());
		assertEquals(accounts.getAccount().getNickName(), cloudHome.getStringExtra("nickName"));
		// the home screen's phone discovery holds its port until the screen goes
		homeController.pause().stop().destroy();
	}

	/** QQ's result for request 11101 signs in too; coming back from QQ with nothing gives the button back. */
	@Test
	public void qqLoginThroughRequest11101() throws Exception {
		// Built without an intent, so the login screen opens on its own.
		ActivityController<CloudLoginActivity> controller = Robolectric.buildActivity(CloudLoginActivity.class).setup();
		CloudLoginActivity login = controller.get();
		login.findViewById(R.id.ll_cloud_qq_login).performClick();
		// The auth request is started for a result, so it is read from the login activity's
		// shadow, not the application's.
		assertEquals(AuthActivity.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Pausing and resuming without delivering a result is how coming back from QQ with nothing
		// is exercised.
		controller.pause().resume();
		assertEquals(app.getString(R.string.cloud_login_error), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.cloud_qq_login), ((TextView) login.findViewById(R.id.tv_qq_text)).getText());
		assertNull(CloudAccountManager.getInstance(app).getAccount());

		login.findViewById(R.id.ll_cloud_qq_login).performClick();
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		Activity auth = Robolectric.buildActivity(AuthActivity.class, request).setup().get();
		// receiveResult matches the captured request intent to its request code. It then calls the
		// login screen's onActivityResult with the code and data the auth activity set.
		shadowOf(login).receiveResult(request, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
		await(login::isFinishing);
		assertTrue(CloudAccountManager.getInstance(app).getAccount().getNickName().startsWith("QQ用户"));
	}
}
