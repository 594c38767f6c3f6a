package com.cx.huanji.data.tidy.ui;

import static org.junit.Assert.assertEquals;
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
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.model.CloudDataType;
import com.cx.huanji.R;
import com.cx.huanji.tel.TableProvider;
import com.cx.huanji.ui.FmMergeMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TidyShowActivityTest {
	@Test
	public void listsTheSameNumberContactsAndTheDuplicateSongWithTheirCounts() throws Exception {
		TableProvider.register();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		contact(resolver, 1, "张三", "13800138000");
		contact(resolver, 2, "老张", "+86 138 0013 8000");
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		music.mkdirs();
		download.mkdirs();
		Files.write(new File(music, "song.mp3").toPath(), new byte[4096]);
		Files.write(new File(download, "song.mp3").toPath(), new byte[4096]);

		TidyShowActivity activity = Robolectric.buildActivity(TidyShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TidyShowActivity.class)).setup().get();
		Button process = activity.findViewById(R.id.btn_process);
		for (int i = 0; i < 500 && process.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(activity.getString(R.string.finish), process.getText().toString());

		ListView list = activity.findViewById(R.id.lv_show_tidy);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
		assertTrue(rows.toString(), rows.contains("2 个联系人号码相同"));
		assertTrue(rows.toString(), rows.contains("1 首重复的音乐"));

		// The music row's action opens the duplicate-music screen with both copies.
		View musicRow = list.getAdapter().getView(rows.indexOf("1 首重复的音乐"), null, list);
		musicRow.findViewById(R.id.tv_action).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FmMergeMusicActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, ((List) started.getSerializableExtra("itemlist")).size());
	}

	@Test
	public void theHomeTidyTabRowsOpenTheTidyOfTheirKind() {
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TidyFragment.newInstance(-1))
				.commitNow();
		home.findViewById(R.id.tidy_row_sms).performClick();
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals(TidyShowActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals(17, sms.getIntExtra("tidyType", 0));
		assertEquals(CloudDataType.SMSDATA.getValue(), (int) sms.getIntegerArrayListExtra("tidyTypeSet").get(0));
		home.findViewById(R.id.tidy_row_app).performClick();
		assertEquals(6, shadowOf(home).getNextStartedActivity().getIntExtra("tidyType", 0));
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
