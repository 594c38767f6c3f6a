/*
 * Checks that the media screen totals the files under the storage root's Media folder by kind and
 * opens the music list. Two files are written, and the test waits for the loading view to
 * disappear. It then reads the size texts from the laid-out grid and taps the first cell.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cx.base.util.PathUtils;
import com.cx.huanji.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyMedioActivityTest {
	private final File folder = new File(PathUtils.getRootPath(RuntimeEnvironment.getApplication()) + "/Media");

	/** The storage root is one per process and the list reads all of it: start it empty, leave it so. */
	@Before
	@After
	public void clear() {
		InboxActivityTest.clear(folder.getParentFile());
	}

	@Test
	public void showsTheMediaKindsAndOpensTheMusicList() throws Exception {
		InboxActivityTest.write(new File(folder, "song.mp3"), 2048);
		InboxActivityTest.write(new File(folder, "clip.mp4"), 1024);
		MyMedioActivity activity = Robolectric.setupActivity(MyMedioActivity.class);
		View loading = activity.findViewById(R.id.file_item_loading);
		// Waits up to 10 s for the loading view to be GONE, idling the main looper between 20 ms
		// sleeps so the scan's posted result gets applied.
		for (long end = System.currentTimeMillis() + 10000; loading.getVisibility() != View.GONE
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, loading.getVisibility());
		// 2048 + 1024 bytes = 3072 bytes, shown as 3KB for the whole folder.
		assertEquals("旧手机数据：3KB", ((TextView) activity.findViewById(R.id.some_size)).getText().toString());
		GridView grid = (GridView) activity.findViewById(R.id.file_management_grid);
		// Layout makes the grid create its cells so getChildAt can read them.
		grid.layout(0, 0, 480, 800);
		// Cell 0 counts the one 2048-byte song as "1 · 2KB"; cell 2 matches no written file and
		// shows "0 · 0B".
		assertEquals("1 · 2KB", ((TextView) grid.getChildAt(0).findViewById(R.id.grid_item_size)).getText().toString());
		assertEquals("0 · 0B", ((TextView) grid.getChildAt(2).findViewById(R.id.grid_item_size)).getText().toString());

		// Tapping cell 0 must open the music list with fm_flag 2, the same value the music list
		// test starts it with.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent music = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyMedioMusicActivity.class.getName(), music.getComponent().getClassName());
		assertEquals(2, music.getIntExtra("fm_flag", 0));
	}
}
