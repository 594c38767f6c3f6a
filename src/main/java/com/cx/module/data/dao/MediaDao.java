package com.cx.module.data.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;

import com.cx.module.data.model.MediaFile;

import java.io.File;

/** 媒体文件：删文件、改名，媒体库里的那一行跟着删、跟着改 */
public final class MediaDao {
	public static boolean deleteFile(ContentResolver resolver, String path) {
		File file = new File(path);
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
		if (to.exists() || !from.renameTo(to))
			return false;
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, to.getPath());
		resolver.update(MediaStore.Files.getContentUri("external"), values, MediaStore.MediaColumns.DATA + "=?",
				new String[] { from.getPath() });
		item.setFile(to);
		return true;
	}
}
