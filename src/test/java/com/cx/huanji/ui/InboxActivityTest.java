/*
 * Writes files into three kind folders under the storage root's huanji directory, opens the inbox
 * screen and waits for its loading view to hide. It then reads each grid cell's title and size,
 * the total line and which shortcuts show, and taps a cell to check which screen starts. The root
 * is shared by every test in the process. clearReceived therefore empties the huanji folder before
 * writing and again after each test.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cx.base.util.PathUtils;
import com.cx.huanji.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest {
	/**
	 * Creates any missing parent folders, then writes the given count of zero bytes.
	 */
	static void write(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}

	/** The storage root is one per process: start and leave its huanji folder empty. */
	static void clear(File file) {
		// Depth-first: children are deleted first because File.delete fails on a folder that still
		// has entries. listFiles returns null for a plain file or a missing path, which ends the
		// recursion.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				clear(child);
		file.delete();
	}

	@After
	public void clearReceived() {
		clear(new File(PathUtils.getRootPath(RuntimeEnvironment.getApplication()) + "/huanji"));
	}

	@Test
	public void showsTheReceivedKindsWithTheirSizes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String huanji = PathUtils.getRootPath(app) + "/huanji/";
		clearReceived();
		write(new File(huanji + "IMAGE/a.jpg"), 3000);
		write(new File(huanji + "MUSIC/b.mp3"), 5000);
		write(new File(huanji + "DOC/c.txt"), 700);

		InboxActivity activity = Robolectric.setupActivity(InboxActivity.class);
		View loading = activity.findViewById(R.id.file_item_loading);
		// The sizes arrive later. The loop idles the looper every 20 ms, for at most ten seconds,
		// until the loading view hides.
		for (long end = System.currentTimeMillis() + 10000; loading.getVisibility() == View.VISIBLE
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, loading.getVisibility());

		GridView grid = (GridView) activity.findViewById(R.id.file_management_grid);
		// Laying the grid out creates the cells, so all nine exist as children to read.
		grid.layout(0, 0, 480, 1200);
		HashMap<String, String> shown = new HashMap<String, String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			shown.put(((TextView) cell.findViewById(R.id.grid_item_title)).getText().toString(),
					((TextView) cell.findViewById(R.id.grid_item_size)).getText().toString());
		}
		assertEquals(9, shown.size());
		// Sizes of 1024 bytes and more are shown in KB: 3000 / 1024 = 2.93KB and 5000 / 1024 =
		// 4.88KB. 700 stays in bytes, and an empty kind shows 0B.
		assertEquals("2.93KB", shown.get("图片"));
		assertEquals("4.88KB", shown.get("音乐"));
		assertEquals("700B", shown.get("文档"));
		assertEquals("0B", shown.get("视频"));
		// The total is 3000 + 5000 + 700 = 8700 bytes, and 8700 / 1024 = 8.496, shown as 8.5KB.
		assertEquals("旧手机数据：8.5KB", ((TextView) activity.findViewById(R.id.some_size)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.music).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.video).getVisibility());
		assertTrue(((TextView) activity.findViewById(R.id.all_size)).getText().toString().startsWith("剩余空间："));

		// Cell 5 is the music kind. Tapping it starts MyMedioMusicActivity for a result with
		// fm_flag 1.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		android.content.Intent music = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MyMedioMusicActivity.class.getName(), music.getComponent().getClassName());
		assertEquals(1, music.getIntExtra("fm_flag", 0));
	}
}
