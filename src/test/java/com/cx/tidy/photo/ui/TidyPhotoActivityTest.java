/*
 * Robolectric test of the photo scan screen against real image files: three screenshots under
 * Pictures/Screenshots and three camera photos under DCIM/Camera. It starts TidyPhotoActivity,
 * waits for its list, and expects rows for 2 similar, 1 poor and 3 screenshot photos in that
 * order. Tapping the screenshot row's action must start CheckImgScreenShotActivity with its static
 * lists holding all three screenshots.
 */
package com.cx.tidy.photo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.huanji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TidyPhotoActivityTest {
	private static final long HOUR = 3600 * 1000;

	/** A 200x200 photo: a checkerboard of 20 px squares (all black when dark). */
	private static void photo(File file, boolean dark, long time) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(dark ? Color.BLACK : Color.WHITE);
		Paint paint = new Paint();
		// Dark gives black squares on black, one flat black image; light gives red on white. Each
		// row starts at column y % 2 and steps by 2: 5 squares a row, 50 in all.
		paint.setColor(dark ? Color.BLACK : Color.rgb(200, 40, 40));
		for (int y = 0; y < 10; y++)
			for (int x = (y % 2); x < 10; x += 2)
				canvas.drawRect(x * 20, y * 20, x * 20 + 20, y * 20 + 20, paint);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		file.setLastModified(time);
	}

	@Test
	public void theScanCountsScreenshotsSimilarAndPoorPhotos() throws Exception {
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		// Screenshots fall at t, t+1h and t+2h; IMG_1 and IMG_2 are the same light picture 1 s
		// apart, and IMG_3 is black 5 h later, matching the expected 2 similar and 1 poor.
		long t = System.currentTimeMillis() - 10 * HOUR;
		for (int i = 0; i < 3; i++)
			photo(new File(shots, "Screenshot_" + i + ".png"), false, t + i * HOUR);
		photo(new File(camera, "IMG_1.jpg"), false, t);
		photo(new File(camera, "IMG_2.jpg"), false, t + 1000);
		photo(new File(camera, "IMG_3.jpg"), true, t + 5 * HOUR);

		Activity activity = Robolectric.buildActivity(TidyPhotoActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_show_tidy);
		// Polls at most 500 rounds of 20 ms, about 10 s: the sleep lets other threads progress in
		// real time and idleFor runs what they posted to the main looper. If no adapter appears,
		// getAdapter() below is null.
		for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("[2 张相似的照片, 1 张质量差的照片, 3 张截屏]", rows.toString());

		// Row 2 is the screenshot row, by the order asserted above.
		list.getAdapter().getView(2, null, list).findViewById(R.id.tv_action).performClick();
		// Robolectric records the started intent rather than launching it, so only its target and
		// the static fields are checked.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CheckImgScreenShotActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(3, CheckImgScreenShotActivity.callerList.size());
		assertTrue(CheckImgScreenShotActivity.selectedPaths.size() == 3);
		CheckImgScreenShotActivity.resetState();
	}
}
