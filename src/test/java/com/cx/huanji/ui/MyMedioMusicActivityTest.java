/*
 * Checks that the music list shows the MP3 files under the Music folder and deletes one chosen by
 * long press. The activity is started with fm_flag 2, and the test waits for both rows. It
 * long-presses the row of first.mp3 and confirms with the delete button. It then checks that only
 * that file is gone, from disk and from the list, and that the delete bar hides again.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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
public class MyMedioMusicActivityTest {
	private final File folder = new File(PathUtils.getRootPath(RuntimeEnvironment.getApplication()) + "/Music");

	/** The storage root is one per process and the list reads all of it: start it empty, leave it so. */
	@Before
	@After
	public void clear() {
		InboxActivityTest.clear(folder.getParentFile());
	}

	@Test
	public void listsTheSongsAndDeletesTheChosenOne() throws Exception {
		File first = new File(folder, "first.mp3");
		File second = new File(folder, "second.mp3");
		InboxActivityTest.write(first, 300);
		InboxActivityTest.write(second, 500);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMedioMusicActivity.class).putExtra("fm_flag", 2);
		MyMedioMusicActivity activity = Robolectric.buildActivity(MyMedioMusicActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Polls up to 10 s until both files are listed, idling the main looper between 20 ms
		// sleeps.
		for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() < 2
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, list.getAdapter().getCount());
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(0);
		// The row order isn't asserted, so the row is picked by its file name: if row 0 isn't
		// first.mp3, it is row 1.
		if (!"first.mp3".equals(((TextView) row.findViewById(R.id.file_name)).getText().toString()))
			row = list.getChildAt(1);

		// The long press must be handled, returning true, and must bring up the bottom delete bar.
		assertTrue(row.performLongClick());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.del_bottom).getVisibility());
		activity.findViewById(R.id.del_btn).performClick();
		// Runs whatever the delete posted to the main thread before the files and the list are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(first.exists());
		// second.mp3 must survive, since only the chosen row is deleted.
		assertTrue(second.exists());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.del_bottom).getVisibility());
	}
}
