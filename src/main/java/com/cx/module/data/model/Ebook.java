/*
 * A document file that builds a view intent, with the MIME type found by MimeTypeMap from the
 * lower-cased text after the last dot.
 */
package com.cx.module.data.model;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/** 一个文档；用能打开这种扩展名的应用打开 */
public class Ebook extends MediaFile {
	public Ebook(File file) {
		super(file);
	}

	/** 没有这种扩展名的 MIME 类型时返回 null */
	public Intent createOpenIntent() {
		String name = getName();
		// Report.PDF gives the extension pdf. A name with no dot gives no type, and so the method
		// returns null.
		int dot = name.lastIndexOf('.');
		String type = dot < 0 ? null
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
		if (type == null)
			return null;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(getPath())), type);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
