/*
 * Builds an icon file name; com.a.b with version 12 gives com.a.b_12.png.
 */
package com.cx.module.data.apk;

/** 安装包图标的文件名：包名_版本号.png */
final class ApkIconNamer {
	static String buildIconFileName(String packageName, int versionCode) {
		return packageName + "_" + versionCode + ".png";
	}
}
