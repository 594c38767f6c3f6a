/*
 * Static helpers that keep files on disk and the external media store in step. Listing reads paths
 * from a media table and checks each one on disk. Delete and rename act on the file first and only
 * then update the matching row, found by its data path. hasExtension is the shared name filter,
 * also used by MediaSource.
 */
package com.cx.module.data.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cx.module.data.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** 媒体文件：从媒体库列出；删文件、改名，媒体库里的那一行跟着删、跟着改 */
public final class MediaDao {
	/** 媒体库一张表里还在的文件，只要扩展名是 extensions 之一的（小写，带点） */
	public static List<File> listFiles(ContentResolver resolver, Uri table, String[] extensions) {
		ArrayList<File> files = new ArrayList<>();
		// Only the data (path) column is read, and a null selection returns every row of the
		// table.
		Cursor cursor = resolver.query(table, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		// A null cursor means the query gave nothing back, and the result is an empty list.
		if (cursor == null)
			return files;
		try {
			while (cursor.moveToNext()) {
				File file = new File(cursor.getString(0));
				// Rows whose file no longer exists, or that point at a directory, are dropped.
				if (file.isFile() && hasExtension(file.getName(), extensions))
					files.add(file);
			}
		} finally {
			cursor.close();
		}
		return files;
	}

	public static boolean hasExtension(String name, String[] extensions) {
		// Locale.US keeps the lowercasing the same on every device locale, so A.MP3 matches .mp3.
		// The extensions passed in must already be lower case.
		String lower = name.toLowerCase(Locale.US);
		for (String ext : extensions)
			if (lower.endsWith(ext))
				return true;
		return false;
	}

	public static boolean deleteFile(ContentResolver resolver, String path) {
		File file = new File(path);
		// A missing file counts as deleted, so its media row is still removed. Only a failed
		// delete of an existing file returns false, and then the row is left alone.
		if (file.exists() && !file.delete())
			return false;
		resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?",
				new String[] { path });
		return true;
	}

	/** 在原目录里改名为 newName；新名字已有文件或改名失败时返回 false */
	public static boolean renameFile(ContentResolver resolver, MediaFile item, String newName) {
		File from = new File(item.getPath());
		File to = new File(from.getParentFile(), newName);
		// An existing target is never overwritten. A failed renameTo also returns false, with the
		// media store untouched.
		if (to.exists() || !from.renameTo(to))
			return false;
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, to.getPath());
		resolver.update(MediaStore.Files.getContentUri("external"), values, MediaStore.MediaColumns.DATA + "=?",
				new String[] { from.getPath() });
		// The item is filled again from the new file, so its path, name, size and time match the
		// renamed file.
		item.setFile(to);
		return true;
	}
}
