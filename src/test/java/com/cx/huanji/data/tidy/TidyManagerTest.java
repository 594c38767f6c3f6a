/*
 * Runs TidyManager's type 3 tidy over contacts inserted through the resolver and a few music
 * files, and checks what it reports to a listener. Three contacts are written; two of their
 * numbers differ only in spacing and a +86 prefix. The music files are two equal-size song.mp3
 * copies, in Music and in Download, plus a smaller other.mp3. The listener collects shown items
 * and records the end result. The test polls until that result arrives, groups items by request
 * code, and checks the contact and music items' counts, titles and launch intents, then the
 * manager's state flags and score.
 */
package com.cx.huanji.data.tidy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com.cx.huanji.tel.TableProvider;
import com.cx.huanji.ui.CoalitionContactsActivity;
import com.cx.huanji.ui.FmMergeMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TidyManagerTest {
	@Test
	public void listsTheSameNumberContactsAndTheDuplicateSong() throws Exception {
		// Called before any insert or query on the resolver below.
		TableProvider.register();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		contact(resolver, 1, "张三", "138 0013 8000");
		contact(resolver, 2, "张老三", "+86 13800138000");
		contact(resolver, 3, "李四", "13900139000");
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		music.mkdirs();
		download.mkdirs();
		Files.write(new File(music, "song.mp3").toPath(), new byte[4096]);
		Files.write(new File(download, "song.mp3").toPath(), new byte[4096]);
		// other.mp3 differs in both name and size from the pair, and the merge intent is expected
		// to carry only the two song.mp3 copies.
		Files.write(new File(download, "other.mp3").toPath(), new byte[100]);

		TidyManager manager = TidyManager.getInstance(RuntimeEnvironment.getApplication());
		final List<TidyItem> shown = new ArrayList<TidyItem>();
		// A one-element array lets the anonymous listener write the end result back; 0 means the
		// tidy has not ended yet.
		final int[] end = { 0 };
		manager.addListener(new TidyListener() {
			public void onTidyBegin(int type) {
			}

			public void onTidyGroupTitle(String title) {
			}

			public void onItemShown(TidyItem item) {
				shown.add(item);
			}

			public void onTidyItemsChanged(List items) {
			}

			public void onTidyEnd(int result) {
				end[0] = result;
			}

			public void onTidyReset() {
			}
		});
		manager.tidyByType(3);
		// Polls up to 500 times until onTidyEnd sets a nonzero result, roughly 10 s at most. Each
		// round sleeps 20 ms of real time and advances the main looper 20 ms so posted callbacks
		// run.
		for (int i = 0; i < 500 && end[0] == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(-2, end[0]);
		// Items are keyed by request code, so an item shown more than once counts once; exactly
		// two distinct codes are expected.
		Map<Integer, TidyItem> byRequest = new HashMap<Integer, TidyItem>();
		for (TidyItem item : shown)
			byRequest.put(item.requestCode, item);
		assertEquals(2, byRequest.size());

		TidyItem contacts = byRequest.get(204);
		// The count of 2 is the two contacts whose numbers match once spaces and the +86 prefix
		// are set aside; the third contact has its own number.
		assertEquals(2, contacts.count);
		assertEquals("2 个联系人号码相同", contacts.title);
		assertEquals(CoalitionContactsActivity.class.getName(), contacts.intent.getComponent().getClassName());
		assertNotNull(contacts.intent.getSerializableExtra("coalition"));

		TidyItem songs = byRequest.get(301);
		assertEquals(1, songs.count);
		Intent merge = songs.intent;
		assertEquals(FmMergeMusicActivity.class.getName(), merge.getComponent().getClassName());
		// The item counts one duplicate song, while its intent hands both song.mp3 copies to the
		// merge screen.
		assertEquals(2, ((List) merge.getSerializableExtra("itemlist")).size());
		assertTrue(manager.isReady() && manager.needsTidy() && manager.isTidied());
		// The expected score is 91, written as 100 less 5 and less 4.
		assertEquals(100 - 5 - 4, manager.getScore());
	}

	private static void contact(ContentResolver resolver, long rawId, String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, rawId);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(Data.DATA1, name);
		resolver.insert(Data.CONTENT_URI, v);
		v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		v.put(Data.DATA1, number);
		resolver.insert(Data.CONTENT_URI, v);
	}
}
