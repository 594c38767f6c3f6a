/*
 * Robolectric test of two photo check screens, fed from files made in a temporary folder.
 * CheckImgSimilarActivity gets two PhotoGroups of 8 and 2 photos with one photo chosen; after the
 * delete button it must have removed that file, set RESULT_OK and dropped the photo from the
 * static photoGroups. CheckImgUselessActivity then gets three photos and no chosen list, and its
 * grid, header text and button count are checked before the header's delete. Each part ends with
 * its screen's resetState so static data does not leak onward.
 */
package com.cx.tidy.photo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.huanji.tel.TableProvider;
import com.cx.module.data.model.ImageItem;
import com.cx.module.photo.PhotoGroup;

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
public class CheckImgSimilarActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates n files named prefix plus index, 10 bytes each, and registers each path as a media
	 * row; prefixes must differ between calls because TemporaryFolder.newFile throws when the name
	 * already exists.
	 */
	private ArrayList<ImageItem> photos(String prefix, int n) throws Exception {
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		for (int i = 0; i < n; i++) {
			File file = folder.newFile(prefix + i + ".jpg");
			Files.write(file.toPath(), new byte[10]);
			list.add(new ImageItem(file));
			ContentValues row = new ContentValues();
			row.put(MediaStore.MediaColumns.DATA, file.getPath());
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
		}
		return list;
	}

	@Test
	public void similarSetsAreGroupsAndPoorPhotosAGrid() throws Exception {
		// Must come before the inserts in photos(), which resolve MediaStore URIs under the media
		// authority.
		Robolectric.setupContentProvider(TableProvider.class, "media");
		// Two similar sets: 8 photos (two rows) and 2 photos; the last of the big set chosen.
		ArrayList<ImageItem> big = photos("a", 8), small = photos("b", 2);
		ArrayList<PhotoGroup> sets = new ArrayList<PhotoGroup>();
		sets.add(new PhotoGroup(1000, "set 1", big));
		sets.add(new PhotoGroup(2000, "set 2", small));
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(big.get(7).getPath());
		Activity similar = Robolectric.buildActivity(CheckImgSimilarActivity.class,
				CheckImgSimilarActivity.createIntent(RuntimeEnvironment.getApplication(), sets, chosen)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = similar.findViewById(R.id.exlistview);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// getChildrenCount counts rows, not photos: group 0's eight photos give 2.
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		similar.findViewById(R.id.btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(chosen.get(0)).exists());
		assertEquals(Activity.RESULT_OK, shadowOf(similar).getResultCode());
		// photoGroups is static and is read only after the click, so it holds the state the
		// deletion left; its elements come as Object and are cast.
		for (Object row : CheckImgSimilarActivity.photoGroups)
			assertFalse(((PhotoGroup) row).getPhotos().contains(big.get(7)));
		CheckImgSimilarActivity.resetState();

		ArrayList<ImageItem> poor = photos("c", 3);
		Activity useless = Robolectric.buildActivity(CheckImgUselessActivity.class,
				CheckImgUselessActivity.createIntent(RuntimeEnvironment.getApplication(), poor, null)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ((GridView) useless.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals("3 张质量差的照片", ((TextView) useless.findViewById(R.id.time)).getText().toString());
		assertEquals("删除[3]", ((TextView) useless.findViewById(R.id.btn)).getText().toString());
		// The header's delete removes all three (all chosen by default) and stays.
		useless.findViewById(R.id.delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (ImageItem photo : poor)
			assertFalse(new File(photo.getPath()).exists());
		// msg must be visible once the header delete has emptied the grid.
		assertEquals(View.VISIBLE, useless.findViewById(R.id.msg).getVisibility());
		CheckImgUselessActivity.resetState();
	}

}
