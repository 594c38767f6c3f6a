/*
 * Runs on the main thread after the scan, posted there by ScanRunnable. It stops the breathing
 * view at full progress, builds the three categories from the scanner in the order 40, 41, 42, and
 * sums their counts. A zero total shows the no-photos view and sets no adapter. Otherwise the list
 * gets a TidyAdapter over a copy of the items.
 */
package com.cx.tidy.photo.ui;

import com.cx.huanji.StringRes;
import com.cx.tidy.photo.PhotoScanner;
import com.cx.tidy.photo.TidyItem;

import java.util.ArrayList;

/** 扫完：有照片要整理时列出三类（相似、质量差、截屏），否则显示没有；呼吸停下、进度满 */
public class ScanCallback implements Runnable {
	private final TidyPhotoActivity activity;

	ScanCallback(TidyPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PhotoScanner scanner = activity.scanner;
		activity.scanning = false;
		activity.breathView.stopBreathing();
		activity.breathView.updateProgress(100);
		activity.items.add(new TidyItem(activity, 40, StringRes.tidy_photo_similar, scanner.getSimilarGroups()));
		activity.items.add(new TidyItem(activity, 41, StringRes.tidy_photo_poor, scanner.getPoorPhotos()));
		activity.items.add(new TidyItem(activity, 42, StringRes.tidy_photo_shot, scanner.getScreenshots()));
		int total = 0;
		for (Object item : activity.items)
			total += ((TidyItem) item).getCount();
		if (total == 0) {
			activity.showNoPhotos();
		} else {
			activity.adapter = new TidyAdapter(activity, new ArrayList<TidyItem>(activity.items), activity);
			activity.listView.setAdapter(activity.adapter);
		}
	}
}
