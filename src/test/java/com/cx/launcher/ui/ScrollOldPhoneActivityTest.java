/*
 * Builds a backup folder for one old phone under PathUtil's root path, with fourteen empty APK
 * files in APP and a small wallpaper PNG in SETTING, then opens the old-phone screen on it. The
 * test checks how the apps are split into pages and that the device name and last app name are
 * shown. It also checks that the wallpaper cover appears once loaded, and that each data tile
 * starts the matching screen carrying the same folder.
 */
package com.cx.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.huanji.localcontacts.view.ContactsFristActivity;
import com.cx.module.launcher.model.Device;
import com.cx.module.launcher.util.PathUtil;
import com.cx.module.quest.widget.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScrollOldPhoneActivityTest {
	@Test
	public void showsTheOldPhonesAppsNameAndWallpaperAndOpensItsData() throws Exception {
		File folder = new File(PathUtil.getRootPath(RuntimeEnvironment.getApplication()) + "old-mi3");
		new File(folder, "APP").mkdirs();
		for (int i = 0; i < 14; i++)
			new File(folder, "APP/com.example.app" + (char) ('a' + i) + ".apk").createNewFile();
		new File(folder, "SETTING").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, "SETTING/wallpaper.png"))) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Device device = new Device();
		device.deviceName = "小明的旧手机";
		// folderName ties the device to the folder built above, and every intent started below
		// must carry it.
		device.folderName = "old-mi3";

		ScrollOldPhoneActivity activity = Robolectric.buildActivity(ScrollOldPhoneActivity.class,
				new Intent().putExtra("oneOldphone", device).putExtra("oneOldphonePosition", 0)).setup().get();
		ScrollLayout pages = (ScrollLayout) activity.findViewById(R.id.container);
		// the first page holds the head and 12 apps, the second the other 2
		assertEquals(2, pages.getPageCount());
		assertTrue(texts(pages).contains("小明的旧手机"));
		assertTrue(texts(pages).contains("com.example.appn"));
		// The wallpaper loads asynchronously, so the main looper is idled in 20 ms steps for up to
		// about two seconds until the cover shows.
		for (int i = 0; i < 100 && activity.findViewById(R.id.wallpage_cover).getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.wallpage_cover).getVisibility());

		// the contacts, SMS and call-log tiles open their own tabs
		int[] tiles = { R.id.ll_contacts, R.id.ll_sms, R.id.ll_call_log }, tabs = { R.id.btn1, R.id.btn2, R.id.btn3 };
		for (int t = 0; t < 3; t++) {
			activity.findViewById(tiles[t]).performClick();
			Intent data = shadowOf(activity).getNextStartedActivity();
			assertEquals(ContactsFristActivity.class.getName(), data.getComponent().getClassName());
			assertEquals("old-mi3", ((Device) data.getSerializableExtra("device")).folderName);
			ContactsFristActivity shown = Robolectric.buildActivity(ContactsFristActivity.class, data).setup().get();
			// The pager is reached through a static getter; the tab check waits until it has an
			// adapter.
			for (int i = 0; i < 100 && ContactsFristActivity.getViewPager().getAdapter() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertTrue(((RadioButton) shown.findViewById(tabs[t])).isChecked());
		}
		activity.findViewById(R.id.ll_system).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShortCatSysSettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("old-mi3", settings.getStringExtra("mFolderName"));
	}

	/**
	 * Collects the text of every TextView below v, depth first, each followed by '|'; other leaf
	 * views add nothing.
	 */
	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
