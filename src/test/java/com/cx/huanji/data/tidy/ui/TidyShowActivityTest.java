/*
 * Two tests of the tidy screens. The first seeds two contacts sharing a number and two sharing a
 * name, where only the second has a photo. It also turns on the manual perfect-phone switch and
 * writes a duplicate song. It then runs TidyShowActivity until its process button appears and
 * checks the listed rows. It follows the music row to the merge-music screen, confirms the
 * same-name merge, and reads back the surviving contact's data. The second test hosts TidyFragment
 * in a bare FragmentActivity and checks the tidy type and type set that each row click passes to
 * TidyShowActivity.
 */
package com.cx.huanji.data.tidy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.model.CloudDataType;
import com.cx.huanji.R;
import com.cx.huanji.tel.TableProvider;
import com.cx.huanji.ui.CoalitionContactsActivity;
import com.cx.huanji.ui.FmMergeMusicActivity;
import com.cx.huanji.util.IconUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TidyShowActivityTest {
	@Test
	public void listsTheContactsToMergeTheDuplicateSongAndPerfectPhoneAndMergesTheSameName() throws Exception {
		TableProvider.register();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		contact(resolver, 1, "张三", "13800138000");
		contact(resolver, 2, "老张", "+86 138 0013 8000");
		// 两个王小明：号码不同，后一个有头像
		contact(resolver, 3, "王小明", "13900000001");
		contact(resolver, 4, "王小明", "13900000002");
		ContentValues photo = new ContentValues();
		photo.put(Data.RAW_CONTACT_ID, 4);
		photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		// A 4x4 bitmap encoded by IconUtil and decoded from Base64 back into bytes supplies the
		// photo row's blob.
		photo.put(Photo.PHOTO, Base64.decode(IconUtil.encode(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), 0));
		resolver.insert(Data.CONTENT_URI, photo);
		// Stored synchronously with commit before the activity is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("config_switch", Context.MODE_PRIVATE).edit()
				.putBoolean("okey_tidy_manual_perfectphone", true).commit();
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		music.mkdirs();
		download.mkdirs();
		Files.write(new File(music, "song.mp3").toPath(), new byte[4096]);
		Files.write(new File(download, "song.mp3").toPath(), new byte[4096]);

		// Only create runs here, so the perfect-phone result below is delivered before start,
		// postCreate and resume.
		ActivityController<TidyShowActivity> controller = Robolectric.buildActivity(TidyShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TidyShowActivity.class)).create();
		TidyShowActivity activity = controller.get();
		// 服务器在整理完之前答有推荐：完善手机一行在整理完换上结果后还在
		activity.onPerfectPhoneResult(true);
		controller.start().postCreate(null).resume().visible();
		Button process = activity.findViewById(R.id.btn_process);
		// Polls up to 500 times, sleeping 20 ms and advancing the main looper 20 ms, until the
		// process button becomes visible. The test treats that as the end of the tidy run.
		for (int i = 0; i < 500 && process.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(activity.getString(R.string.finish), process.getText().toString());

		ListView list = activity.findViewById(R.id.lv_show_tidy);
		List<String> rows = new ArrayList<String>();
		// Each row view is built through the adapter to read its tv_name text, so the check does
		// not depend on the ListView having laid out its children.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
		assertTrue(rows.toString(), rows.contains("2 个联系人号码相同"));
		assertTrue(rows.toString(), rows.contains("1 首重复的音乐"));
		assertTrue(rows.toString(), rows.contains("完善手机"));

		// The music row's action opens the duplicate-music screen with both copies.
		View musicRow = list.getAdapter().getView(rows.indexOf("1 首重复的音乐"), null, list);
		musicRow.findViewById(R.id.tv_action).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FmMergeMusicActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, ((List) started.getSerializableExtra("itemlist")).size());

		// 重名的一行去归并：留下第一个，两个号码和那个头像都归到它名下
		list.getAdapter().getView(rows.indexOf("2 个联系人重名"), null, list).findViewById(R.id.tv_action).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		// The captured intent is replayed into a fully set-up merge activity; clicking confirm
		// there performs the merge.
		CoalitionContactsActivity merge = Robolectric.buildActivity(CoalitionContactsActivity.class, started).setup().get();
		merge.findViewById(R.id.ch_btn_confirm).performClick();
		// Polls up to 100 times, sleeping 20 ms and idling the main looper, until the merge
		// activity is finishing.
		for (int i = 0; i < 100 && !merge.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(merge.isFinishing());
		// Raw contact 3 must now hold its name, both numbers and a photo row, in _id order. The
		// photo row has no DATA1, so data() reports its MIME type.
		assertEquals(Arrays.asList("王小明", "13900000001", "13900000002", Photo.CONTENT_ITEM_TYPE), data(resolver, 3));
	}

	/** 一个联系人的名字、号码，有头像时加上头像的类型 */
	private static List<String> data(ContentResolver resolver, long rawId) {
		List<String> values = new ArrayList<String>();
		// Sorting by _id returns the rows in id order, which gives the expected order: name,
		// numbers, then photo.
		Cursor c = resolver.query(Data.CONTENT_URI, new String[] { Data.MIMETYPE, Data.DATA1 },
				Data.RAW_CONTACT_ID + "=?", new String[] { String.valueOf(rawId) }, "_id");
		while (c.moveToNext())
			values.add(c.getString(1) != null ? c.getString(1) : c.getString(0));
		c.close();
		return values;
	}

	@Test
	public void theHomeTidyTabRowsOpenTheTidyOfTheirKind() {
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its rows exist for the clicks that
		// follow.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TidyFragment.newInstance(-1))
				.commitNow();
		home.findViewById(R.id.tidy_row_sms).performClick();
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals(TidyShowActivity.class.getName(), sms.getComponent().getClassName());
		// The sms row must start TidyShowActivity with tidyType 17 and a type set whose first
		// entry is the SMS cloud data type.
		assertEquals(17, sms.getIntExtra("tidyType", 0));
		assertEquals(CloudDataType.SMSDATA.getValue(), (int) sms.getIntegerArrayListExtra("tidyTypeSet").get(0));
		home.findViewById(R.id.tidy_row_app).performClick();
		// The app row must use tidyType 6.
		assertEquals(6, shadowOf(home).getNextStartedActivity().getIntExtra("tidyType", 0));
	}

	/**
	 * Inserts two Data rows for one raw contact, the structured name and then the phone number.
	 * The same ContentValues is reused, with only MIMETYPE and DATA1 replaced for the second
	 * insert.
	 */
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
