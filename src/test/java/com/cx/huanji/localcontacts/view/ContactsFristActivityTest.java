/*
 * Writes a contactinfo.xml of six contacts into a folder under PathUtil's root path, names that
 * folder on a Device, and opens ContactsFristActivity with type 1 and that device. Once the static
 * view pager has an adapter, the test reads the first ContactFragment's list. Names must be
 * ordered by pinyin initial, with a Latin name after the Chinese name sharing its letter and a
 * digit-led name last under '#'. Multiple phones must be joined with a comma, and choosing a
 * letter must select that letter's first row.
 */
package com.cx.huanji.localcontacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cx.huanji.R;
import com.cx.huanji.localcontacts.fragment.ContactFragment;
import com.cx.module.launcher.model.Device;
import com.cx.module.launcher.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ContactsFristActivityTest {
	@Test
	public void groupsTheOldPhonesContactsUnderTheirPinyinLetters() throws Exception {
		// The root path is concatenated without a separator, so it is expected to end with one
		// already.
		File folder = new File(PathUtil.getRootPath(RuntimeEnvironment.getApplication()) + "oldphone-contacts");
		folder.mkdirs();
		String contacts = "<contacts>"
				+ "<contact><id>1</id><name>张三</name><phone>13800000001</phone></contact>"
				+ "<contact><id>2</id><name>李四</name><phone>13800000002</phone><phone>010-1234</phone></contact>"
				+ "<contact><id>3</id><name>阿明</name><phone>13800000003</phone></contact>"
				+ "<contact><id>4</id><name>Zoe</name><phone>13800000004</phone></contact>"
				+ "<contact><id>5</id><name>1号客服</name><phone>10086</phone></contact>"
				+ "<contact><id>6</id><name>刘洋</name><phone>13800000006</phone></contact></contacts>";
		// Written as UTF-8 so the Chinese names survive encoding.
		Files.write(new File(folder, "contactinfo.xml").toPath(), contacts.getBytes(StandardCharsets.UTF_8));
		Device device = new Device();
		device.folderName = "oldphone-contacts";

		ContactsFristActivity activity = Robolectric.buildActivity(ContactsFristActivity.class,
				new Intent().putExtra("type", 1).putExtra("device", device)).setup().get();
		// Polls up to 100 times, idling the main looper and then sleeping 50 ms, until the view
		// pager has an adapter.
		for (int i = 0; i < 100 && ContactsFristActivity.getViewPager().getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(((RadioButton) activity.findViewById(R.id.btn1)).isChecked());
		ContactFragment fragment = (ContactFragment) activity.getSupportFragmentManager().getFragments().get(0);
		ListView list = (ListView) fragment.getView().findViewById(R.id.lv_contacts);
		assertEquals(6, list.getAdapter().getCount());
		String[] names = new String[6], letters = new String[6];
		for (int i = 0; i < 6; i++) {
			names[i] = String.valueOf(((java.util.Map) list.getAdapter().getItem(i)).get("name"));
			letters[i] = fragment.getLetter(i);
		}
		assertEquals("阿明 李四 刘洋 张三 Zoe 1号客服", String.join(" ", names));
		// Letters per row are A, L, L, Z, Z, and '#' for the name starting with a digit.
		assertEquals("A L L Z Z #", String.join(" ", letters));
		// Row 1 is the contact with two phones; its numbers are joined with a comma and a space,
		// in document order.
		assertEquals("13800000002, 010-1234", ((java.util.Map) list.getAdapter().getItem(1)).get("phone"));

		// The first Z row is index 3, so the list selection must move there.
		fragment.onTouchingLetterChanged("Z");
		assertEquals(3, list.getSelectedItemPosition());
	}
}
