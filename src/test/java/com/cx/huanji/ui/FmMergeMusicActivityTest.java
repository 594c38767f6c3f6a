/*
 * Hands the music merge screen two 2048-byte files with the same name in different folders, then
 * confirms the preselected deletion. The test checks which file is removed and that the activity
 * finishes with RESULT_OK. It also checks the result extras: the chosen count, the total and the
 * bytes of the chosen files.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.huanji.R;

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
public class FmMergeMusicActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void deletingTheSecondCopyRemovesThatFile() throws Exception {
		// Same name and same size in two folders: one file is kept and the other is the extra
		// copy.
		File first = new File(folder.newFolder("Music"), "song.mp3");
		File copy = new File(folder.newFolder("Download"), "song.mp3");
		Files.write(first.toPath(), new byte[2048]);
		Files.write(copy.toPath(), new byte[2048]);
		ArrayList<File> items = new ArrayList<File>();
		items.add(first);
		items.add(copy);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FmMergeMusicActivity.class)
				.putExtra("totidyitemid", 301).putExtra("itemlist", items);
		Activity activity = Robolectric.buildActivity(FmMergeMusicActivity.class, intent).setup().get();

		// The extra copy is chosen, the first kept.
		assertEquals("1", ((TextView) activity.findViewById(R.id.tv_tidy_contact_count)).getText().toString());
		assertEquals(2, ((ListView) activity.findViewById(R.id.MyListView)).getAdapter().getCount());
		// Confirming deletes the chosen copy at once, so no looper idling is needed before the
		// file and result checks.
		activity.findViewById(R.id.ch_btn_confirm2).performClick();

		assertTrue(first.exists());
		assertFalse(copy.exists());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// Worked result: 1 chosen of 2 listed, freeing 2048 bytes, which is the copy's size.
		assertEquals(1, result.getIntExtra("itemchosecount", 0));
		assertEquals(2, result.getIntExtra("allcount", 0));
		assertEquals(2048L, result.getLongExtra("itemchosefilesize", 0));
	}
}
