/*
 * Checks that PhotoMainActivity reads images from the media provider and groups them by day. The
 * test registers TableProvider under the "media" authority and writes eight small files into a
 * temporary folder. It inserts a media row for each file with its path and modification time,
 * starts the activity and waits for the list adapter. The assertions check the title's view class
 * and typeface and the rows the adapter builds.
 */
package com.cx.module.photo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.huanji.tel.TableProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PhotoMainActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void photo(String name, Calendar day) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), new byte[10]);
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, file.getPath());
		// DATE_MODIFIED is stored in seconds, so the millisecond time is divided by 1000.
		row.put(MediaStore.MediaColumns.DATE_MODIFIED, day.getTimeInMillis() / 1000);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	@Test
	public void showsThePhotosGroupedByDay() throws Exception {
		Robolectric.setupContentProvider(TableProvider.class, "media");
		Calendar dayOne = Calendar.getInstance();
		dayOne.set(2026, Calendar.DECEMBER, 14, 10, 0);
		Calendar dayTwo = Calendar.getInstance();
		dayTwo.set(2026, Calendar.DECEMBER, 11, 18, 30);
		// Seven photos go on the first day and one on the other, which gives the three rows
		// checked below.
		for (int i = 0; i < 7; i++)
			photo("a" + i + ".jpg", dayOne);
		photo("b.jpg", dayTwo);

		Activity activity = Robolectric.buildActivity(PhotoMainActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listview);
		// Waits up to 300 rounds of 20 ms for the adapter to be set, advancing the main looper's
		// clock by 20 ms each round so delayed posts also run.
		for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// The title is in the photo screens' own font.
		TextView title = activity.findViewById(R.id.title);
		assertEquals(HYTextView.class, title.getClass());
		assertNotNull(title.getTypeface());
		// Seven on the 14th make a row of six and a row of one; the 11th has its own row.
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("2026-12-14 星期一", ((TextView) first.findViewById(R.id.time)).getText().toString());
		// Only the first row of a day shows the heading; the second row, which holds the rest of
		// the first day's photos, hides it.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.time).getVisibility());
		assertEquals("2026-12-11 星期五",
				((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.time)).getText().toString());
	}
}
