/*
 * Reads photo paths from the system MediaStore into ImageItem objects, and keeps the widget
 * factory handed in at start for the photo screens.
 */
package com.cx.module.photo.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cx.base.widgets.WidgetFactory;
import com.cx.module.data.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

/** Loads the phone's photos for the photo screens, with the widgets handed in at start. */
public class PhotoLoader {
	/**
	 * The field is static and package-visible, shared by every photo screen, and stays null until
	 * setWidgetFactory is called.
	 */
	static WidgetFactory widgetFactory;

	public static void setWidgetFactory(WidgetFactory factory) {
		widgetFactory = factory;
	}

	/** 媒体库里这部手机的照片（路径、大小、修改时间），文件已不在的略过 */
	public static ArrayList<ImageItem> loadPhotos(Context context) {
		ArrayList<ImageItem> photos = new ArrayList<ImageItem>();
		// There is no filter or sort order, so photos come in whatever order the provider returns.
		// A null cursor gives an empty list.
		Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED }, null, null, null);
		while (c != null && c.moveToNext()) {
			File file = new File(c.getString(0));
			// Rows whose file has been deleted or is not a regular file are skipped.
			if (file.isFile()) {
				ImageItem photo = new ImageItem(file);
				// MediaStore's DATE_MODIFIED is in seconds since the epoch, not milliseconds.
				photo.modifiedTime = c.getLong(1);
				photos.add(photo);
			}
		}
		if (c != null)
			c.close();
		return photos;
	}
}
