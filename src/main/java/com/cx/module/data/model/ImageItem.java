/*
 * An image that sorts newest first and travels through a Parcel as its path alone. The receiving
 * side rebuilds it from the file, so its name, size, time and selection come from disk, not from
 * the sender.
 */
package com.cx.module.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Comparator;

/** 一张图片 */
public class ImageItem extends MediaFile implements Parcelable {
	/** 新的在前 */
	public static final Comparator<Object> SORT_COMPARATOR = new Comparator<Object>() {
		@Override
		public int compare(Object a, Object b) {
			// Comparing b before a gives descending order. The casts mean the sorted list must
			// hold only ImageItem objects.
			return Long.compare(((ImageItem) b).getTime(), ((ImageItem) a).getTime());
		}
	};

	public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel in) {
			// Only the path is read back, matching writeToParcel, which writes nothing else.
			return new ImageItem(new File(in.readString()));
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};

	/** 修改时间（秒，媒体库的 date_modified） */
	public long modifiedTime;

	public ImageItem(File file) {
		super(file);
		// getTime is in milliseconds from File.lastModified, so 1500000 ms becomes 1500 seconds.
		modifiedTime = getTime() / 1000;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(getPath());
	}
}
