/*
 * Runs the data chooser end to end. The test seeds two contacts and one SMS in TableProvider and
 * two camera pictures in PhoneMedia, opens ChooseInterfaceActivity, and waits until its nine kind
 * tiles show counts. It ticks the contacts, SMS and picture tiles, answering the picture tile's
 * request by running a real ChooseImageActivity. On confirm it checks the static hand-off fields
 * on MainActivity, the old-phone role, the next screen started, and the exported contact and
 * message files.
 */
package com.cx.huanji.ui;

import static com.cx.huanji.ui.ChooseMusicActivityTest.phoneFile;
import static com.cx.huanji.ui.ChooseMusicActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Telephony.Sms;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.model.CloudDataType;
import com.cx.base.model.PhoneRole;
import com.cx.base.util.PathUtils;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.R;
import com.cx.huanji.tel.TableProvider;
import com.cx.huanji.tel.data.store.CallLogStore;
import com.cx.huanji.tel.data.store.ContactStore;
import com.cx.huanji.tel.data.store.SmsStore;
import com.cx.module.data.model.MediaFile;
import com.cx.module.huanji.HuanjiDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChooseInterfaceActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The stores outlive a screen (the transfer reads them); the next test starts from empty ones. */
	@After
	public void stopDiscoveryAndForgetTheStores() {
		// HuanjiDataManager is a singleton like the stores, and destroying it keeps its role and
		// state out of the next test.
		HuanjiDataManager.getInstance(app).destroy();
		ContactStore.getInstance().destroy();
		CallLogStore.getInstance().destroy();
		SmsStore.getInstance().destroy();
	}

	/**
	 * Uses the child index as the tile position, which only holds while all tiles are on screen.
	 * The tests wait for nine children before calling it.
	 */
	private static String tileInfo(GridView grid, int position) {
		return ((TextView) grid.getChildAt(position).findViewById(R.id.kind_info)).getText().toString();
	}

	/**
	 * Reads a file the app exported under huanji in the storage root.
	 */
	private static String read(String name) throws Exception {
		File file = new File(PathUtils.getRootPath(RuntimeEnvironment.getApplication()) + "/huanji/" + name);
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Picks the first album's given picture in ChooseImageActivity and returns its result. */
	private Intent pickPicture(Intent request, String path) throws Exception {
		ChooseImageActivity picker = Robolectric.buildActivity(ChooseImageActivity.class, request).setup().visible().get();
		ListView albums = (ListView) picker.findViewById(R.id.grid_type);
		// Both pictures sit in one folder, so the picker shows a single album.
		waitFor(() -> albums.getChildCount() == 1);
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		waitFor(() -> grid.getChildCount() == 2);
		// The grid's order is not fixed, so the cell holding the wanted path is found by comparing
		// it with item 0.
		int cell = path.equals(((MediaFile) grid.getAdapter().getItem(0)).getPath()) ? 0 : 1;
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		picker.findViewById(R.id.ch_btn_confirm).performClick();
		picker.findViewById(R.id.ch_btn_confirm).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	@Test
	public void showsThePhonesDataAndSendHandsTheChoiceToTheTransfer() throws Exception {
		TableProvider.register();
		// Phone.CONTENT_URI's first path segment is data, so both contacts land in TableProvider's
		// data table.
		ContentValues row = new ContentValues();
		row.put(Phone.CONTACT_ID, 1);
		row.put(Phone.DISPLAY_NAME, "张三");
		row.put(Phone.NUMBER, "13800000001");
		app.getContentResolver().insert(Phone.CONTENT_URI, row);
		// Reusing row overwrites all three keys, so the second insert is a separate contact, not
		// an update.
		row.put(Phone.CONTACT_ID, 2);
		row.put(Phone.DISPLAY_NAME, "李四");
		row.put(Phone.NUMBER, "13900000002");
		app.getContentResolver().insert(Phone.CONTENT_URI, row);
		ContentValues sms = new ContentValues();
		sms.put(Sms.ADDRESS, "10086");
		sms.put(Sms.BODY, "本月话费已出账");
		sms.put(Sms.DATE, 1700000000000L);
		sms.put(Sms.TYPE, 1);
		sms.put(Sms.READ, 1);
		// Sms.CONTENT_URI has no path segments, so the message lands in the sms table.
		app.getContentResolver().insert(Sms.CONTENT_URI, sms);
		File picture = phoneFile("/DCIM/Camera/one.jpg", 1000);
		File other = phoneFile("/DCIM/Camera/two.jpg", 3000);
		// Registers the 1000-byte and 3000-byte pictures as external images for the chooser and
		// the picker to find.
		PhoneMedia.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture.getPath(), other.getPath());

		ChooseInterfaceActivity activity = Robolectric.buildActivity(ChooseInterfaceActivity.class).setup().visible()
				.get();
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		// Tile 0 must show 2 items, tile 2 one item, and tile 5 two items, each text starting with
		// the count. The loads finish on a worker thread, so the test polls.
		waitFor(() -> grid.getChildCount() == 9 && tileInfo(grid, 0).startsWith("2 项")
				&& tileInfo(grid, 2).startsWith("1 项") && tileInfo(grid, 5).startsWith("2 项"));
		// Tile 1 has no info text, and confirm stays disabled while nothing is chosen.
		assertEquals("", tileInfo(grid, 1));
		assertTrue(activity.findViewById(R.id.ch_btn_confirm).isEnabled() == false);

		// Tiles 0 and 2 are ticked directly. Tile 5 instead starts ChooseImageActivity for a
		// result with requestCode DrawableRes.btn_picture.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ChooseImageActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(DrawableRes.btn_picture, request.requestCode);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, pickPicture(request.intent, picture.getPath()));
		// Once one picture is chosen, tile 5 shows the count and size of that choice only: 1 item,
		// 1000 bytes. Confirm becomes enabled.
		waitFor(() -> tileInfo(grid, 5).equals("1 项 1000B"));
		assertTrue(activity.findViewById(R.id.ch_btn_confirm).isEnabled());

		activity.findViewById(R.id.ch_btn_confirm).performClick();

		// sDataList holds the chosen tile positions as strings, and sCacheMap maps IMAGE to the
		// one picked path.
		assertEquals(Arrays.asList("0", "2", "5"), MainActivity.sDataList);
		assertEquals(Collections.emptyList(), MainActivity.sSelectedList);
		assertEquals(Collections.singletonMap(CloudDataType.IMAGE, Arrays.asList(picture.getPath())), MainActivity.sCacheMap);
		assertEquals(PhoneRole.OLD_PHONE.getValue(), HuanjiDataManager.getInstance(app).getRole());
		assertEquals("com.cx.huanji.ui.TransportActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Both export files are read after confirm, so they must hold the seeded contacts and the
		// seeded SMS body.
		String contacts = read("contactinfo.xml");
		assertTrue(contacts, contacts.contains("张三") && contacts.contains("李四"));
		assertTrue(read("message.xml").contains("本月话费已出账"));
	}
}
