/*
 * Plays both phones in one test against a stub server, switching UserConfig.userId between them.
 * As phoneA, it writes two pictures under the external DCIM folder and sends a sticky battery
 * broadcast at 47 of 100. It then opens QuestMainShareActivity, picks the first grid kind, feeds
 * back a chooser result naming both files, confirms the dialog and waits for the share screen to
 * finish. It deletes the first local file, so a later copy with the same bytes must come through
 * the share. As phoneB, it links to phoneA, opens the pictures grid, checks both pictures and
 * phoneA's battery level, then ticks and saves the first picture and compares the saved bytes.
 */
package com.cx.module.quest.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.huanji.R;
import com.cx.launcher.oldphone.ui.QuestMainShareActivity;
import com.cx.module.launcher.model.Device;
import com.cx.stub.StubServer;
import com.cx.tools.config.UserConfig;
import com.cx.tools.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class QuestPicActivityTest {
	@Test
	public void aSecondPhoneListsTheSharedPicturesAndSavesOne() throws Exception {
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		try {
			// Phone A shares two of its pictures.
			File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
			dir.mkdirs();
			File first = new File(dir, "海边.jpg");
			File second = new File(dir, "b.png");
			Files.write(first.toPath(), new byte[] { 1, 2, 3, 4 });
			Files.write(second.toPath(), new byte[] { 5, 6 });
			UserConfig.userId = "phoneA";
			// A sticky broadcast stays available after it is sent; level 47 of scale 100 is what
			// later shows on phone B as "47%".
			RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 47).putExtra(BatteryManager.EXTRA_SCALE, 100));
			QuestMainShareActivity share = Robolectric.setupActivity(QuestMainShareActivity.class);
			shadowOf((GridView) share.findViewById(R.id.grid)).performItemClick(0);
			Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
			HashMap<String, ArrayList<String>> keys = new HashMap<String, ArrayList<String>>();
			keys.put("DCIM", new ArrayList<String>(Arrays.asList(first.getPath(), second.getPath())));
			// The result carries count 2, size 6 bytes (4 + 2), and both paths grouped under the
			// DCIM key.
			shadowOf(share).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("selected_count", 2)
					.putExtra("selected_size", 6L).putExtra("selected_key_mapids", keys));
			shadowOf(Looper.getMainLooper()).idle();
			share.findViewById(R.id.ch_btn_confirm).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
			// Polls up to 200 rounds of 20 ms; the share screen finishing marks the share as sent.
			for (int i = 0; i < 200 && !share.isFinishing(); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			first.delete();
			shadowOf(share).clearNextStartedActivities(); // the chooser, still listed as started

			// Phone B links to phone A and opens its pictures.
			UserConfig.userId = "phoneB";
			Device device = new Device();
			device.userId = "phoneA";
			ActivityController<QuestLinkDeviceActivity> link = Robolectric.buildActivity(QuestLinkDeviceActivity.class,
					new Intent().putExtra("curDevice", device)).setup();
			Intent content = null;
			for (int i = 0; i < 200 && content == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				content = shadowOf(link.get()).getNextStartedActivity();
			}
			link.destroy();
			QuestDeviceContentActivity kinds = Robolectric.buildActivity(QuestDeviceContentActivity.class, content).setup().get();
			shadowOf((ListView) kinds.findViewById(R.id.lv_shared_kinds)).performItemClick(0);
			QuestPicActivity pictures = Robolectric.buildActivity(QuestPicActivity.class,
					shadowOf(kinds).getNextStartedActivity()).setup().get();
			GridView grid = (GridView) pictures.findViewById(R.id.gv_pic_room);
			assertEquals(2, grid.getAdapter().getCount());
			// Its status bar is phone A's, as A shared it.
			assertEquals("47%", ((TextView) pictures.findViewById(R.id.battery_num)).getText().toString());

			// It ticks the first picture and saves it.
			pictures.findViewById(R.id.tv_totidy).performClick();
			// tv_totidy switches the grid into selection; the click on a fresh view from getView
			// for position 0 then ticks the first picture.
			grid.getAdapter().getView(0, null, grid).performClick();
			pictures.findViewById(R.id.ch_btn_confirm).performClick();
			File saved = new File(FileUtils.getDownloadDir(pictures), "海边.jpg");
			// Waits up to 200 rounds for index to reach 1, then idles once more so the progress
			// tip shows the finished count.
			for (int i = 0; i < 200 && pictures.index < 1; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(saved.toPath()));
			// "1/1" means one of one ticked picture has been saved.
			assertEquals("正在保存 1/1",
					((TextView) pictures.progressDialog.getContentView().findViewById(R.id.tv_popup_tip)).getText().toString());
		} finally {
			server.stop();
		}
	}
}
