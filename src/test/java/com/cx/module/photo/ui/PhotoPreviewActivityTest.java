/*
 * Exercises PhotoPreviewActivity in its delete and choose modes, using ImageItems built from files
 * in a temporary folder. The delete test mirrors the files into the media provider and opens the
 * preview at index 1. It checks that deleting removes both the file and its media row, updates the
 * counter and the pager, and returns the deleted item through the static previewList. The choose
 * test opens with one path preselected and a starting size, ticks the second photo, and checks the
 * static result list and size. Each test resets those statics at the end, because they outlive the
 * activity.
 */
package com.cx.module.photo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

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
public class PhotoPreviewActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ArrayList<ImageItem> photos(int n) throws Exception {
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		for (int i = 0; i < n; i++) {
			File file = folder.newFile("IMG_" + i + ".jpg");
			// The files are 100, 101 and 102 bytes long, so each size is distinct; the choose
			// test's expected total depends on them.
			Files.write(file.toPath(), new byte[100 + i]);
			list.add(new ImageItem(file));
		}
		return list;
	}

	private static Activity start(Intent intent) {
		Activity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
		// Runs work posted to the main looper during setup before the caller starts asserting.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void deletesTheShownPhotoAndHandsBackWhatWasDeleted() throws Exception {
		// The media store, as the phone has it.
		Robolectric.setupContentProvider(TableProvider.class, "media");
		ArrayList<ImageItem> list = photos(3);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (ImageItem photo : list) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.MediaColumns.DATA, photo.getPath());
			resolver.insert(MediaStore.Files.getContentUri("external"), row);
		}
		// Index 1 opens the preview on the second of three photos, hence the counter "2/3".
		Activity activity = start(PhotoPreviewActivity.createIntent(RuntimeEnvironment.getApplication(), list, 1, 0));
		TextView counter = activity.findViewById(R.id.title);
		assertEquals("2/3", counter.getText().toString());

		activity.findViewById(R.id.opt_delete).performClick();
		assertFalse(new File(list.get(1).getPath()).exists());
		Cursor rows = resolver.query(MediaStore.Files.getContentUri("external"), new String[] { MediaStore.MediaColumns.DATA },
				null, null, null);
		assertEquals(2, rows.getCount());
		rows.close();
		// After the delete, two photos remain and the view stays on the second one, so the counter
		// reads "2/2".
		assertEquals("2/2", counter.getText().toString());
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());

		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// After back, previewList holds just the one deleted photo, returned with RESULT_OK.
		assertEquals(1, PhotoPreviewActivity.previewList.size());
		// The results are static, so clearing them keeps the next test from seeing this one's
		// values.
		PhotoPreviewActivity.resetStatics();
	}

	@Test
	public void chooseModeReturnsTheTickedPhotosAndTheirSize() throws Exception {
		ArrayList<ImageItem> list = photos(2);
		ArrayList<String> selected = new ArrayList<String>();
		selected.add(list.get(0).getPath());
		Activity activity = start(PhotoPreviewActivity.createIntentWithSelection(RuntimeEnvironment.getApplication(),
				list, 0, selected, 100));
		CheckBox check = activity.findViewById(R.id.title_check);
		assertTrue(check.isChecked());

		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
		assertFalse(check.isChecked());
		check.performClick();
		// The count reads "2": the preselected photo plus the one just ticked.
		assertEquals("2", ((TextView) activity.findViewById(R.id.opt_chooseinfo)).getText().toString());
		activity.findViewById(R.id.opt_finish).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(2, PhotoPreviewActivity.resultSelected.size());
		assertEquals(201, PhotoPreviewActivity.resultSelectedSize);
		PhotoPreviewActivity.resetStatics();
	}
}
