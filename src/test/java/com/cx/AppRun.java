/*
 * Starts the app under Robolectric, lists the services its startup asked for, runs the two
 * statistics services, and gives their work about two seconds. It then asks the configured server
 * what it holds, opens the manifest's launcher activity, prints every visible text, and saves a
 * picture of the screen.
 */
package com.cx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.base.services.CXActService;
import com.cx.base.services.CXLogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** The README's start command: runs the program under Robolectric against the server at the app's setting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application started: " + app.getClass().getName());
		// Robolectric only records startService calls, so draining the queue shows what startup
		// asked for; the services are then built and started by hand.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			System.out.println("service started: " + i.getComponent().getClassName());
		Robolectric.buildService(CXActService.class).create().startCommand(0, 1);
		Robolectric.buildService(CXLogService.class).create().startCommand(0, 1);
		// 40 rounds of idling the main looper and sleeping 50 ms give background threads about two
		// seconds to post their work.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A failed fetch is only printed, so the run goes on even without a server.
		try (InputStream in = new URL(ApiConfig.url("held")).openStream()) {
			System.out.println("the server at " + ApiConfig.baseUrl + " holds: " + new String(in.readAllBytes(), "UTF-8"));
		} catch (Exception e) {
			System.out.println("the server at " + ApiConfig.baseUrl + " can't be reached: " + e);
		}

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		if (launchers.isEmpty()) {
			System.out.println("the manifest names no launcher activity yet");
			return;
		}
		Class<? extends Activity> cls = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		// setup drives the activity through create, start and resume, so its layout exists before
		// the texts are read.
		Activity activity = Robolectric.buildActivity(cls, main.setClassName(app, cls.getName())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("screen " + cls.getName() + " shows:");
		printTexts(root);
		// A view that was never laid out has size 0, and createBitmap rejects a zero size, so each
		// side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screen.png");
	}

	private static void printTexts(View v) {
		// Invisible and gone views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
