/*
 * Two string constants: one has no scheme and one is a full HTTP address.
 */
package com.cx.huanji;

/** 整理版（包名含 tidy）的网址和应用市场下载页 */
public final class Urls {
	public static final String TIDY_WEBSITE = "tidy.app-download.example/";
	public static final String TIDY_DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.cx.tidy";
}
