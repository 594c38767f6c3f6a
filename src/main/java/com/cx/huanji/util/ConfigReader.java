package com.cx.huanji.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** 读 zip 存档（如游戏进度的 .appdata）里一个文件的文字 */
public final class ConfigReader {
	public static String readFileText(File archive, String name) throws IOException {
		try (ZipFile zip = new ZipFile(archive)) {
			ZipEntry entry = zip.getEntry(name);
			if (entry == null)
				throw new FileNotFoundException(archive + ": no " + name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = zip.getInputStream(entry)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}
