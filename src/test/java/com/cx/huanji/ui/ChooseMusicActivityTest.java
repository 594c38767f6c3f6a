/*
 * Provides two helpers that the other ui tests import statically: phoneFile writes zero-filled
 * files under the storage root, and waitFor polls the main looper. It also holds one test that
 * deletes a song through ChooseMusicActivity's select mode and confirm dialog, checking that only
 * the ticked file is removed.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.cx.base.util.PathUtils;
import com.cx.huanji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChooseMusicActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A file of size bytes under the storage root. */
	static File phoneFile(String path, int size) throws Exception {
		// The path is appended directly to the root, so callers pass it with a leading slash.
		// Missing folders are created, and the content is size zero bytes.
		File file = new File(PathUtils.getRootPath(RuntimeEnvironment.getApplication()) + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	/** Runs the main looper until the screen's worker thread has handed its result over. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Returns as soon as the condition holds; otherwise it tries up to 200 rounds, 20 ms
		// apart, about 4 s. Idling the main looper each round delivers results posted by worker
		// threads. The final assert fails the test if the condition never became true.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void deletingASongRemovesItsFile() throws Exception {
		final File first = phoneFile("/huanji/MUSIC/first.mp3", 300);
		final File second = phoneFile("/huanji/MUSIC/second.mp3", 500);
		// Registers both files as external audio so the screen lists them.
		PhoneMedia.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, first.getPath(), second.getPath());
		Intent intent = new Intent(app, ChooseMusicActivity.class).putExtra("fm_flag", 1).putExtra("device", "huanji");
		final ChooseMusicActivity activity = Robolectric.buildActivity(ChooseMusicActivity.class, intent).setup()
				.visible().get();
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		// Waits for the adapter count and also the laid-out children, since the test clicks child
		// views.
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);

		// pager_del switches the list into select mode, and idling applies the change.
		activity.findViewById(R.id.pager_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The list order is not fixed, so the row showing first.mp3 is looked up through the
		// adapter.
		int row = "first.mp3".equals(activity.musicAdapter.getItem(0).getName()) ? 0 : 1;
		list.getChildAt(row).performClick();
		// confirm2 opens a dialog; only its positive button starts the deletion.
		activity.findViewById(R.id.ch_btn_confirm2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Only the ticked file is gone, the list shrinks to one row, and select mode is switched
		// off again.
		assertFalse(first.exists());
		assertTrue(second.exists());
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(activity.musicAdapter.isSelectMode());
	}
}
