/*
 * Serves file paths under the media authority from static per-URI lists. Tests fill a table with
 * put; query returns that table's paths in a single _data column, and delete drops a path from
 * every table.
 */
package com.cx.huanji.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The phone's MediaStore for the tests: the file paths of each table, as the screens query them. */
public class PhoneMedia extends ContentProvider {
	/**
	 * Shared by every instance and keyed by the queried URI; a URI never put reads as empty.
	 */
	static final HashMap<Uri, List<String>> tables = new HashMap<>();
	private static Object registeredIn;

	/** Registers the provider with the given paths in the table of uri. */
	static void put(Uri uri, String... paths) {
		// Robolectric gives each test a new Application, so the first put in a test clears the
		// previous test's tables and registers the provider again.
		if (registeredIn != RuntimeEnvironment.getApplication()) {
			registeredIn = RuntimeEnvironment.getApplication();
			tables.clear();
			Robolectric.setupContentProvider(PhoneMedia.class, "media");
		}
		// Copied into an ArrayList so that delete can remove from it; a second put for the same
		// URI replaces the list.
		tables.put(uri, new ArrayList<>(java.util.Arrays.asList(paths)));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
		// Projection, selection and sort are ignored: each row is just a path, in put order.
		for (String path : tables.getOrDefault(uri, new ArrayList<String>()))
			cursor.addRow(new Object[] { path });
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int count = 0;
		for (List<String> paths : tables.values())
			count += paths.remove(args[0]) ? 1 : 0;
		return count;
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
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
