/*
 * Reads one named entry from a zip file and returns it as UTF-8 text.
 */
package com.cx.huanji.util;

import com.cx.base.util.DigestUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** 读 zip 存档（如游戏进度的 .appdata）里一个文件的文字 */
public final class ConfigReader {
	public static String readFileText(File archive, String name) throws IOException {
		// try-with-resources closes the zip even when the entry is missing or reading fails.
		try (ZipFile zip = new ZipFile(archive)) {
			ZipEntry entry = zip.getEntry(name);
			if (entry == null)
				throw new FileNotFoundException(archive + ": no " + name);
			return new String(DigestUtil.readStream(zip.getInputStream(entry)), "UTF-8");
		}
	}
}
