/*
 * Writes a sysSetting.conf that names only a wallpaper, together with the red PNG it points to,
 * into the folder PathUtil gives for old-p8. It then opens the system-settings screen for that
 * folder. The screen must offer the wallpaper row but not the ring row, and must refuse to confirm
 * with nothing selected. Once the wallpaper is chosen, it must finish and pass the picture bytes
 * to its handler, which the test replaces to capture them.
 */
package com.cx.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.cx.huanji.R;
import com.cx.module.launcher.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortCatSysSettingActivityTest {
	@Test
	public void appliesTheWallpaperNamedInTheConfFile() throws Exception {
		File folder = PathUtil.getFolder(RuntimeEnvironment.getApplication(), "old-p8");
		folder.mkdirs();
		Files.write(new File(folder, "sysSetting.conf").toPath(),
				"{\"wallpaper\":{\"path\":\"old_wall.png\"}}".getBytes(StandardCharsets.UTF_8));
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// A solid colour means any pixel of the decoded result can be compared with Color.RED.
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(folder, "old_wall.png"))) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		ShortCatSysSettingActivity activity = Robolectric.buildActivity(ShortCatSysSettingActivity.class,
				new Intent().putExtra("mFolderName", "old-p8")).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_setting_item_wall).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_setting_item_ring).getVisibility());
		activity.findViewById(R.id.ch_btn_confirm).performClick();
		assertEquals(activity.getString(R.string.shortcat_nodata_select), ShadowToast.getTextOfLatestToast());

		// Robolectric's WallpaperManager shadow can't load on SDK 35: the picture the handler would set is checked instead.
		final List<Message> applied = new ArrayList<Message>();
		// The handler is swapped before the clicks so that the message arrives here.
		activity.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the original message after
				// handleMessage returns.
				applied.add(Message.obtain(msg));
			}
		};
		activity.findViewById(R.id.ll_setting_item_wall).performClick();
		activity.findViewById(R.id.ch_btn_confirm).performClick();
		assertTrue(activity.isFinishing());
		for (int i = 0; i < 100 && applied.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Message what 1 carries the encoded picture in obj; after decoding, pixel (4, 4) of the 8
		// by 8 image must still be red.
		assertEquals(1, applied.get(0).what);
		byte[] wallpaper = (byte[]) applied.get(0).obj;
		assertEquals(Color.RED, BitmapFactory.decodeByteArray(wallpaper, 0, wallpaper.length).getPixel(4, 4));
	}
}
