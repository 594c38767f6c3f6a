/*
 * Robolectric test of the screenshot check screen. It creates three screenshot files and registers
 * each path as a media row, then opens CheckImgScreenShotActivity through createIntentForPhotos
 * with only the third path chosen. After the main looper drains, it reads the tick state of the
 * single row's three cells. Clicking the delete button must remove only the chosen file, finish
 * with RESULT_OK and leave the other two in the caller's list. resetState runs last to clear the
 * screen's static state.
 */
package com.cx.tidy.photo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cx.huanji.R;
import com.cx.huanji.tel.TableProvider;
import com.cx.module.data.model.ImageItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CheckImgScreenShotActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void deletingOneScreenshotRemovesItsFile() throws Exception {
		// Registers TableProvider for the "media" authority, which the MediaStore.Files URIs below
		// use, so each insert reaches it.
		Robolectric.setupContentProvider(TableProvider.class, "media");
		ArrayList<ImageItem> shots = new ArrayList<ImageItem>();
		for (int i = 0; i < 3; i++) {
			File file = folder.newFile("Screenshot_" + i + ".png");
			Files.write(file.toPath(), new byte[10]);
			shots.add(new ImageItem(file));
			ContentValues row = new ContentValues();
			row.put(MediaStore.MediaColumns.DATA, file.getPath());
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
		}
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(shots.get(2).getPath());
		Activity activity = Robolectric.buildActivity(CheckImgScreenShotActivity.class,
				CheckImgScreenShotActivity.createIntentForPhotos(RuntimeEnvironment.getApplication(), shots, chosen))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.listview);
		// Three shots fit in one row, so the adapter counts one row, not three.
		assertEquals(1, list.getAdapter().getCount());
		// One row of three; only the chosen one ticked.
		android.view.ViewGroup cells = list.getAdapter().getView(0, null, list).findViewById(R.id.cells);
		ArrayList<String> ticked = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			CheckBox check = cells.getChildAt(i).findViewById(R.id.check);
			if (check.isChecked())
				ticked.add(((ImageItem) check.getTag()).getPath());
		}
		assertEquals(chosen, ticked);

		Button delete = activity.findViewById(R.id.btn);
		// The label carries the number chosen in brackets: one path chosen gives [1].
		assertEquals("删除[1]", delete.getText().toString());
		delete.performClick();
		// Drain the main looper again so work posted by the click has run before the file and
		// result checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(new File(chosen.get(0)).exists());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The caller's list now holds the two that remain.
		assertEquals(2, shots.size());
		for (ImageItem shot : shots)
			assertTrue(new File(shot.getPath()).exists());
		CheckImgScreenShotActivity.resetState();
	}
}
