/*
 * Formats byte counts and millisecond times as display strings.
 */
package com.cx.huanji.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 文件大小的显示：B、KB、MB、GB，保留两位小数；修改时间的显示 */
public final class FileFormatter {
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	public static String formatSize(long size) {
		if (size <= 0)
			return "0B";
		int unit = 0;
		double value = size;
		// Divides by 1024 until the value is under 1024 or the unit reaches TB. For example, 1536
		// becomes 1.5 and prints "1.5KB", and 1048576 prints "1MB" because #.## drops zero
		// decimals.
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("#.##").format(value) + UNITS[unit];
	}

	/** time 是毫秒 */
	public static String formatTime(long time) {
		// Locale.US keeps the digits ASCII; the device's default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
	}
}
