/*
 * Reads a whole file as UTF-8 text through DigestUtil.readStream, logging and returning null on
 * any IOException.
 */
package com.cx.tools.util;

import com.cx.tools.log.Logger;

import com.cx.base.util.DigestUtil;

import java.io.FileInputStream;
import java.io.IOException;

/** 把一个文本文件整个读成字符串。 */
public final class FileContentReader {
	private FileContentReader() {
	}

	/** UTF-8 读出 path 的内容；读不了时为 null。 */
	public static String read(String path) {
		try {
			return new String(DigestUtil.readStream(new FileInputStream(path)), "UTF-8");
		} catch (IOException e) {
			Logger.warn("FileContentReader", "read " + path + ": ", e);
			return null;
		}
	}
}
