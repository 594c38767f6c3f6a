/*
 * Runs two checks. First, ContactStore.load reads phone rows from a fixed provider and must export
 * one contact per person to contactinfo.xml, merging the numbers of one contact. Second,
 * DataFactory.createFileList must keep only cached paths whose files exist and report each kept
 * file's type and size.
 */
package com.cx.huanji.tel.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cx.base.CXApplication;
import com.cx.base.model.CloudDataType;
import com.cx.base.model.TransferFileInfo;
import com.cx.base.util.PathUtils;
import com.cx.module.data.source.DataFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactStoreTest {
	/** 电话号码表：每个号码一行，按联系人排好。 */
	public static class PhoneProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores the query's selection and sort and always returns the same three rows. The
			// caller's projection must therefore name exactly three columns in the order id, name,
			// number, or MatrixCursor.addRow rejects the rows.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Contact 1 has two numbers on consecutive rows, which the export must fold into one
			// contact element.
			cursor.addRow(new Object[] { 1, "张三", "13800000001" });
			cursor.addRow(new Object[] { 1, "张三", "13800000002" });
			cursor.addRow(new Object[] { 2, "李四", "13900000003" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void exportsOneContactPerPersonAndListsChosenFilesThatExist() throws Exception {
		// Registering under ContactsContract.AUTHORITY routes every contacts query in this test to
		// PhoneProvider.
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		ContactStore store = ContactStore.getInstance();
		store.load();
		// Three phone rows but two contact ids give two items.
		assertEquals(2, store.getItemCount());
		String root = PathUtils.getRootPath(CXApplication.appContext) + "/huanji/";
		String xml = new String(Files.readAllBytes(new File(root + "contactinfo.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<contact><name>张三</name><phone>13800000001</phone><phone>13800000002</phone></contact>"
				+ "<contact><name>李四</name><phone>13900000003</phone></contact>"));
		// The store is a singleton, so it is destroyed before the file check and later tests start
		// from nothing.
		store.destroy();

		File picture = new File(root, "a.jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		HashMap<CloudDataType, List<String>> cache = new HashMap<>();
		// One path is a real 3-byte file and the other was never written, so only the first
		// survives, with size 3 and type IMAGE.
		cache.put(CloudDataType.IMAGE, new ArrayList<>(Arrays.asList(picture.getPath(), root + "gone.jpg")));
		List<TransferFileInfo> files = DataFactory.createFileList(CXApplication.appContext, cache);
		assertEquals(1, files.size());
		assertEquals(CloudDataType.IMAGE, files.get(0).getType());
		assertEquals(3, files.get(0).getSize());
	}
}
