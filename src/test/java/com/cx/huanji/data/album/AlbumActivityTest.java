/*
 * Drives the album activity against four generated photos on the test's external storage. The
 * activity is started with an int "type" extra and an optional "positions" extra. Setup writes two
 * near-identical white camera photos a second apart, one all-black camera photo and one
 * screenshot. The test checks which photos each type lists. A click on the process button must
 * return the chosen items as ImageItem parcelables under "data", with their grid positions. An
 * unknown type must open on an empty grid.
 */
package com.cx.huanji.data.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.widget.GridView;

import com.cx.huanji.R;
import com.cx.module.data.model.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Native graphics mode makes the canvas really draw, so the PNGs written by photo hold the drawn
 * pixels rather than stubbed data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumActivityTest {
	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600 * 1000;
	private File sharp, sharpAgain, dark, shot;

	@Before
	public void photos() throws Exception {
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		// The base time is ten hours back. The pair is one second apart, the dark photo is five
		// hours later and the screenshot six hours later, so newest-first order is shot, dark,
		// sharpAgain, sharp.
		long t = System.currentTimeMillis() - 10 * HOUR;
		sharp = photo(new File(camera, "IMG_1.jpg"), Color.WHITE, t);
		sharpAgain = photo(new File(camera, "IMG_2.jpg"), Color.WHITE, t + 1000);
		dark = photo(new File(camera, "IMG_3.jpg"), Color.BLACK, t + 5 * HOUR);
		shot = photo(new File(shots, "Screenshot_1.png"), Color.WHITE, t + 6 * HOUR);
	}

	/** A 200x200 photo: a checkerboard of 20 px squares on the given background (black: all dark). */
	private static File photo(File file, int background, long time) throws Exception {
		// DCIM/Camera and Pictures/Screenshots do not exist in fresh test storage; without mkdirs
		// the FileOutputStream below would throw.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(background);
		Paint paint = new Paint();
		// On a black background the squares are painted black too, so the whole image is uniformly
		// black; otherwise blue squares sit on white.
		paint.setColor(background == Color.BLACK ? Color.BLACK : Color.rgb(30, 60, 200));
		// Each row starts at column 0 or 1 by parity and steps by two, giving 5 squares per row
		// and 50 in the 10x10 checkerboard.
		for (int y = 0; y < 10; y++)
			for (int x = (y % 2); x < 10; x += 2)
				canvas.drawRect(x * 20, y * 20, x * 20 + 20, y * 20 + 20, paint);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The timestamp is set after the stream is closed, because writing the file updates its
		// modification time.
		file.setLastModified(time);
		return file;
	}

	/**
	 * Builds the activity and runs it through setup. When positions is null the extra is left out
	 * of the intent entirely, which differs from passing an empty list.
	 */
	private Activity start(int type, ArrayList<Integer> positions) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("type", type);
		if (positions != null)
			intent.putIntegerArrayListExtra("positions", positions);
		return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
	}

	/**
	 * Collects the paths of the ImageItem parcelables returned under "data", keeping their order.
	 */
	private static ArrayList<String> paths(Intent data) {
		ArrayList<String> paths = new ArrayList<String>();
		for (Object item : data.getParcelableArrayListExtra("data"))
			paths.add(((ImageItem) item).getPath());
		return paths;
	}

	@Test
	public void eachTypeShowsItsPhotosAndReturnsTheChosen() {
		// Type 40 is expected to list only the two white camera photos taken a second apart.
		// Selecting the first grid cell and processing must return 40 as the result code.
		Activity similar = start(40, null);
		GridView grid = similar.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		similar.findViewById(R.id.btn_process).performClick();
		assertEquals(40, shadowOf(similar).getResultCode());
		Intent data = shadowOf(similar).getResultIntent();
		// Newest first: the second shot of the pair.
		assertEquals(sharpAgain.getPath(), paths(data).get(0));
		// Returned positions are grid indexes, so the first cell comes back as 0.
		assertEquals(0, (int) data.getIntegerArrayListExtra("positions").get(0));

		// Type 41 is expected to list only the dark photo, so select-all followed by process
		// returns that one path.
		Activity poor = start(41, null);
		poor.findViewById(R.id.checkbox_all).performClick();
		poor.findViewById(R.id.btn_process).performClick();
		assertEquals("[" + dark.getPath() + "]", paths(shadowOf(poor).getResultIntent()).toString());

		// Type 42 is opened with position 0 preselected. The button label must already show a
		// count of 1 before any click, and processing returns the screenshot.
		ArrayList<Integer> before = new ArrayList<Integer>();
		before.add(0);
		Activity shots = start(42, before);
		assertEquals(getString(shots, 1), ((android.widget.Button) shots.findViewById(R.id.btn_process)).getText().toString());
		shots.findViewById(R.id.btn_process).performClick();
		assertEquals("[" + shot.getPath() + "]", paths(shadowOf(shots).getResultIntent()).toString());

		// Any other type opens on an empty grid.
		Activity other = start(43, null);
		assertEquals(0, ((GridView) other.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(getString(other, 0), ((android.widget.Button) other.findViewById(R.id.btn_process)).getText().toString());
	}

	/**
	 * Formats the selected_sure string with a count, for comparison with the process button's
	 * label.
	 */
	private static String getString(Activity activity, int count) {
		return String.format(activity.getString(R.string.selected_sure), count);
	}
}
