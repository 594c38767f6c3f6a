package com.cx.huanji.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 文件大小和时间的显示文字 */
public final class FileFormatter {
	public static String formatSize(long size) {
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return String.format(Locale.US, "%.1fK", size / 1024f);
		if (size < 1024L * 1024 * 1024)
			return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
		return String.format(Locale.US, "%.2fG", size / 1024f / 1024f / 1024f);
	}

	/** time 是毫秒 */
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
	}
}
