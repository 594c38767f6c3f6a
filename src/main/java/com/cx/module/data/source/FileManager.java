/*
 * Deletes a file from disk first and only then its media store row, matched by path.
 */
package com.cx.module.data.source;

import android.content.Context;
import android.provider.MediaStore;

import com.cx.module.data.model.MediaFile;

import java.io.File;

/** 删除存储上的文件，连同它在媒体库里的那一行 */
public class FileManager {
	private final Context context;

	public FileManager(Context context) {
		this.context = context;
	}

	public boolean delete(MediaFile file) {
		// A file that is already gone fails delete, so false is returned and its row stays.
		if (!new File(file.getPath()).delete())
			return false;
		context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
				MediaStore.MediaColumns.DATA + "=?", new String[] { file.getPath() });
		return true;
	}
}
