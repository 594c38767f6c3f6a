package com.cx.huanji.util;

import java.text.DecimalFormat;

/** 文件大小的显示：B、KB、MB、GB，保留两位小数 */
public final class FileFormatter {
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	public static String formatSize(long size) {
		if (size <= 0)
			return "0B";
		int unit = 0;
		double value = size;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("#.##").format(value) + UNITS[unit];
	}
}
