/*
 * Walks the public camera and pictures folders, orders the images found by time, and in one pass
 * sorts them into screenshots, poor photos and runs of similar photos, which the getters expose
 * and the static helpers group by day. Each non-screenshot image is decoded once into a 32x32
 * thumbnail that feeds both the difference hash and the darkness and blur test. The running flag
 * is checked between images, so a stop takes effect after the current one and leaves partial
 * results in the lists.
 */
package com.cx.tidy.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.cx.module.data.model.ImageItem;
import com.cx.module.photo.PhotoGroup;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 找出可以整理的照片（相机和图片目录下的 jpg / png）：
 * 截屏（文件名或所在目录名里有 screenshot）；相似照片（拍摄时间相差一分钟内、缩略图的差值哈希相差不多的两张以上）；
 * 质量差的照片（太暗，或模糊：缩略图的亮度变化太小）。setRunning(false) 中途停下。
 */
public class PhotoScanner {
	/**
	 * Each photo is compared only with the previous one in its run; a gap above one minute ends
	 * the run.
	 */
	private static final long SIMILAR_WINDOW_MS = 60 * 1000;
	/**
	 * Hash distance is the count of differing bits out of 64; more than 10 ends the run.
	 */
	private static final int SIMILAR_MAX_DISTANCE = 10;
	/**
	 * Mean luma, 0 to 255, below this marks a photo as dark.
	 */
	private static final int DARK_LUMA = 40;
	/**
	 * Laplacian variance below this marks a photo as blurred.
	 */
	private static final double BLUR_VARIANCE = 30;

	/**
	 * Volatile so a change made from another thread is seen by the scanning loop.
	 */
	private volatile boolean running = true;
	private final ArrayList<ImageItem> screenshots = new ArrayList<ImageItem>();
	private final ArrayList<ArrayList<ImageItem>> similarSets = new ArrayList<ArrayList<ImageItem>>();
	private final ArrayList<ImageItem> poorPhotos = new ArrayList<ImageItem>();

	public PhotoScanner(Context context) {
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public ArrayList<ImageItem> getScreenshots() {
		// The live list, filled during scan, not a copy.
		return screenshots;
	}

	public ArrayList<ArrayList<ImageItem>> getSimilarSets() {
		return similarSets;
	}

	/** 相似的各组，每组一个 PhotoGroup（时间为组里第一张的，标题为日期） */
	public ArrayList<PhotoGroup> getSimilarGroups() {
		ArrayList<PhotoGroup> groups = new ArrayList<PhotoGroup>();
		for (int i = 0; i < similarSets.size(); i++) {
			ArrayList<ImageItem> set = similarSets.get(i);
			// The timestamp comes from the set's first photo, its earliest because scan works in
			// time order; the title is that of the first day group groupPhotos builds for the set.
			PhotoGroup group = new PhotoGroup(set.get(0).getTime(), groupPhotos(set).get(0).getTitle(), set);
			// The tag is the set's position in similarSets, starting at 0.
			group.setSimilarTag(i);
			groups.add(group);
		}
		return groups;
	}

	public ArrayList<ImageItem> getPoorPhotos() {
		return poorPhotos;
	}

	/** 按天分组（新的在前），组的标题是日期 */
	public static ArrayList<PhotoGroup> groupPhotos(ArrayList<ImageItem> photos) {
		// Sorts a copy, leaving the caller's list in its order.
		ArrayList<ImageItem> sorted = new ArrayList<ImageItem>(photos);
		Collections.sort(sorted, ImageItem.SORT_COMPARATOR);
		ArrayList<PhotoGroup> groups = new ArrayList<PhotoGroup>();
		// One Calendar is reused and truncated to local midnight for each photo.
		Calendar day = Calendar.getInstance();
		for (ImageItem photo : sorted) {
			day.setTimeInMillis(photo.getTime());
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			PhotoGroup last = groups.isEmpty() ? null : groups.get(groups.size() - 1);
			// A new group starts whenever the day differs from the last group's, so same-day
			// photos join only if the sort keeps them adjacent.
			if (last == null || last.getTimestamp() != day.getTimeInMillis()) {
				// The title is zero-padded year-month-day, so month 3 and day 7 appear as 03 and
				// 07.
				last = new PhotoGroup(day.getTimeInMillis(),
						String.format(Locale.CHINA, "%1$tY-%1$tm-%1$td", day), new ArrayList());
				groups.add(last);
			}
			last.getPhotos().add(photo);
		}
		return groups;
	}

	/** 各组里的全部照片 */
	public static ArrayList collectPaths(ArrayList groups) {
		// Raw types: every element of groups must be a PhotoGroup, or the cast throws
		// ClassCastException.
		ArrayList photos = new ArrayList();
		for (Object group : groups)
			photos.addAll(((PhotoGroup) group).getPhotos());
		return photos;
	}

	/** 在调用的线程上扫描；扫完（或被停下）返回 */
	public void scan() {
		List<ImageItem> photos = new ArrayList<ImageItem>();
		// Each folder is walked recursively; a missing folder adds nothing.
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photos);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photos);
		// Ascending time is required because both the window and the hash check compare a photo
		// with the one before it.
		Collections.sort(photos, new Comparator<ImageItem>() {
			@Override
			public int compare(ImageItem a, ImageItem b) {
				return Long.compare(a.getTime(), b.getTime());
			}
		});
		ArrayList<ImageItem> set = new ArrayList<ImageItem>();
		// This initial value is never compared, since the first photo of a set skips the test.
		long lastHash = 0;
		for (int i = 0; i < photos.size() && running; i++) {
			ImageItem photo = photos.get(i);
			File file = new File(photo.getPath());
			// Name and parent folder are joined and lowercased, so a Screenshot_1.png file or a
			// Screenshots folder both match. Screenshots skip hashing and the quality test and do
			// not break a similar run.
			if ((file.getName() + "/" + file.getParentFile().getName()).toLowerCase().contains("screenshot")) {
				screenshots.add(photo);
				continue;
			}
			Bitmap thumb = decodeThumb(photo.getPath());
			// Undecodable files are skipped the same way, without ending the current run.
			if (thumb == null)
				continue;
			long hash = differenceHash(thumb);
			// A poor photo still takes part in similarity and may also land in a set.
			if (isPoor(thumb))
				poorPhotos.add(photo);
			// The thumbnail is not used after the hash and the quality test, so it is freed here.
			thumb.recycle();
			// Example: photos at 0 s, 30 s and 100 s with close hashes; the first two form a run,
			// and the 70 s gap before the third ends it.
			if (!set.isEmpty() && (photo.getTime() - set.get(set.size() - 1).getTime() > SIMILAR_WINDOW_MS
					|| Long.bitCount(hash ^ lastHash) > SIMILAR_MAX_DISTANCE)) {
				endSet(set);
				set = new ArrayList<ImageItem>();
			}
			set.add(photo);
			// Always the hash of the latest photo added, so distance is measured to the previous
			// photo, not to the first of the set.
			lastHash = hash;
		}
		// Closes the final run, which the loop never ends itself; this also happens after a stop.
		endSet(set);
	}

	private void endSet(ArrayList<ImageItem> set) {
		// A lone photo is not a similar set.
		if (set.size() >= 2)
			similarSets.add(set);
	}

	private static void collect(File dir, List<ImageItem> out) {
		// listFiles gives null for a missing or unreadable directory, which ends this branch.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			String name = file.getName().toLowerCase();
			// Directories starting with a dot are skipped; extensions are matched in lowercase, so
			// .JPG counts too.
			if (file.isDirectory() && !name.startsWith("."))
				collect(file, out);
			else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
				out.add(new ImageItem(file));
		}
	}

	private static Bitmap decodeThumb(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without pixel memory.
		options.inJustDecodeBounds = true;
		decode(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size while halving again still leaves both sides at least 64: for
		// 4000x3000 it stops at 32, since 3000/64 is 46, decoding about 125x93.
		while (options.outWidth / (options.inSampleSize * 2) >= 64 && options.outHeight / (options.inSampleSize * 2) >= 64)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = decode(path, options);
		if (bitmap == null)
			return null;
		// Always scaled to exactly 32x32, ignoring aspect ratio; createScaledBitmap may return the
		// same object, so the source is recycled only if it differs.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 32, 32, true);
		if (thumb != bitmap)
			bitmap.recycle();
		return thumb;
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) {
		try {
			// The stream is closed in finally whether decoding succeeds or not; an open or close
			// failure yields null.
			InputStream in = new BufferedInputStream(new FileInputStream(path));
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** 64 位差值哈希：9x8 缩略图每行相邻两点的明暗比较 */
	private static long differenceHash(Bitmap thumb) {
		// 9 columns give 8 neighbour comparisons per row, and 8 rows give 64 bits.
		Bitmap small = Bitmap.createScaledBitmap(thumb, 9, 8, true);
		long hash = 0;
		// Bits are shifted in row by row from the top left, so the first comparison ends as the
		// most significant bit; a bit is 1 when the left pixel is brighter.
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				hash = (hash << 1) | (luma(small.getPixel(x, y)) > luma(small.getPixel(x + 1, y)) ? 1 : 0);
		small.recycle();
		return hash;
	}

	/** 太暗（平均亮度低），或模糊（拉普拉斯响应的方差小） */
	private static boolean isPoor(Bitmap thumb) {
		int w = thumb.getWidth(), h = thumb.getHeight();
		// Luma values are kept for the Laplacian pass.
		int[] l = new int[w * h];
		long sum = 0;
		// Each pixel's luma is stored and summed at once.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				sum += l[y * w + x] = luma(thumb.getPixel(x, y));
		// Integer mean; for the 32x32 thumbnail the sum is divided by 1024.
		if (sum / (w * h) < DARK_LUMA)
			return true;
		double mean = 0, sq = 0;
		int n = 0;
		// Skips the one-pixel border so all four neighbours exist; on 32x32 that leaves 30x30 =
		// 900 samples.
		for (int y = 1; y < h - 1; y++)
			for (int x = 1; x < w - 1; x++) {
				// 4 times the centre minus the four direct neighbours; a flat area gives 0, an
				// edge gives large values.
				int lap = 4 * l[y * w + x] - l[y * w + x - 1] - l[y * w + x + 1] - l[(y - 1) * w + x] - l[(y + 1) * w + x];
				mean += lap;
				sq += (double) lap * lap;
				n++;
			}
		mean /= n;
		// Variance as mean of squares minus squared mean; smooth images give small values and
		// count as blurred.
		return sq / n - mean * mean < BLUR_VARIANCE;
	}

	private static int luma(int color) {
		// Weighted red, green and blue in thousandths, giving 0 to 255; the masks ignore the alpha
		// bits.
		return (((color >> 16) & 0xFF) * 299 + ((color >> 8) & 0xFF) * 587 + (color & 0xFF) * 114) / 1000;
	}
}
