/*
 * Runs a full photo scan in its constructor and keeps the results. The similar sets are flattened
 * into one list and also kept as groups; the poor and screenshot lists are kept as returned. The
 * getters hand out these lists themselves, not copies.
 */
package com.cx.huanji.data.tidy;

import android.content.Context;

import com.cx.module.data.model.ImageItem;
import com.cx.module.photo.PhotoGroup;
import com.cx.tidy.photo.PhotoScanner;

import java.util.ArrayList;
import java.util.List;

/** 照片整理找到的三类照片：相似（40）、质量差（41）、截屏（42） */
public class TidyData {
	private final ArrayList<ImageItem> similar = new ArrayList<ImageItem>();
	private final ArrayList<ImageItem> poor;
	private final ArrayList<ImageItem> screenshots;
	/** 相似的各组（CheckImgSimilarActivity 用） */
	final ArrayList<PhotoGroup> similarGroups;

	TidyData(Context context) {
		PhotoScanner scanner = new PhotoScanner(context);
		scanner.scan();
		// Flattening loses the set boundaries, so similarGroups is kept alongside.
		for (List<ImageItem> set : scanner.getSimilarSets())
			similar.addAll(set);
		similarGroups = scanner.getSimilarGroups();
		poor = scanner.getPoorPhotos();
		screenshots = scanner.getScreenshots();
	}

	/** 相似的照片（40） */
	public List<ImageItem> getSimilarImages() {
		return similar;
	}

	/** 质量差的照片（41） */
	public List<ImageItem> getPoorImages() {
		return poor;
	}

	/** 截屏（42） */
	public List<ImageItem> getScreenshotImages() {
		return screenshots;
	}
}
