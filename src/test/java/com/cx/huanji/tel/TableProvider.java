/*
 * Provides the table backing for the SMS and contact tests. register builds one provider per
 * authority, each with its own in-memory SQLite database, so sms, contacts and call-log rows never
 * share a database. Every query, insert, update and delete first goes through table(), which
 * creates the target table and adds any column it has not seen yet, then hands the call to
 * SQLiteDatabase unchanged.
 */
package com.cx.huanji.tel;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Test helper: the system's contacts, SMS and call-log providers as plain tables (the first path
 * segment, or the authority, names the table; columns appear as they are written).
 */
public class TableProvider extends ContentProvider {
	/**
	 * Created with a null path, so the database lives in memory only for this provider instance.
	 */
	private SQLiteDatabase db;

	public static void register() {
		for (String authority : new String[] { "sms", "com.android.contacts", "call_log" }) {
			Robolectric.setupContentProvider(TableProvider.class, authority);
		}
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		return true;
	}

	private String table(Uri uri, Collection<String> columns) {
		String table = uri.getPathSegments().isEmpty() ? uri.getAuthority() : uri.getPathSegments().get(0);
		// Every table starts with an autoincrement _id, so insert returns rising ids and queries
		// for _id always work.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		Set<String> have = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext()) {
			have.add(c.getString(1));
		}
		c.close();
		for (String column : columns) {
			// Only plain word names are added, so expressions such as count(*) or "x AS y" in a
			// projection are skipped. Names that are already present fail have.add, so a column is
			// never added twice. Columns ending in _id are declared INTEGER; all others get no
			// declared type.
			if (column.matches("\\w+") && have.add(column)) {
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + (column.endsWith("_id") ? " INTEGER" : ""));
			}
		}
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// A null projection adds no columns and selects every existing one.
		String table = table(uri, projection == null ? new HashSet<String>() : Arrays.asList(projection));
		return db.query(table, projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row's id is appended to the request URI. A failed insert returns -1 from
		// SQLiteDatabase, which then ends the URI.
		return ContentUris.withAppendedId(uri, db.insert(table(uri, values.keySet()), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri, values.keySet()), values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Passing through table() means deleting from a table that was never written creates it
		// empty instead of failing.
		return db.delete(table(uri, new HashSet<String>()), selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
