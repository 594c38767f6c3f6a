/*
 * A plain holder of public fields, filled through setters by whoever builds it.
 * ApkDataManager.apkInfo sets only the package name and version code; game listings add the
 * version name, label and path. Fields never set stay null, zero or false.
 */
package com.cx.module.data.model;

/** 一个安装包（或已装应用）的情报：路径、大小、时间、包名、版本、标签、图标文件 */
public class ApkInfo {
	public String path;
	public long size;
	public long lastModified;
	public String packageName;
	public int versionCode;
	public String versionName;
	public String fileName;
	public String label;
	public String iconPath;
	public boolean addedToLauncher;

	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setAddedToLauncher(boolean addedToLauncher) {
		this.addedToLauncher = addedToLauncher;
	}

	@Override
	public String toString() {
		// For example com.a.b/12 followed by the path, and a path that was never set prints as
		// null.
		return packageName + "/" + versionCode + " " + path;
	}
}
