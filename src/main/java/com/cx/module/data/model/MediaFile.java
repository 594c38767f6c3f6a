/*
 * Takes a snapshot of a file's path, name, size and modification time whenever setFile runs. Later
 * changes on disk are not seen until setFile is called again, which is how MediaDao.renameFile
 * refreshes an item. setShared overwrites only the size and the served address and leaves the
 * other fields as they are.
 */
package com.cx.module.data.model;

import java.io.File;
import java.io.Serializable;

/** 手机上的一个媒体文件：路径、名字、大小、修改时间（毫秒），列表里是否选中 */
public class MediaFile implements Serializable {
	public String filePath;
	private String name;
	private long size;
	private long time;
	private boolean selected;

	public MediaFile() {
	}

	public MediaFile(File file) {
		setFile(file);
	}

	public final void setFile(File file) {
		filePath = file.getPath();
		name = file.getName();
		// File.length and lastModified both give 0 for a missing file, so such an item has size 0
		// and time 0.
		size = file.length();
		time = file.lastModified();
	}

	public String getPath() {
		return filePath;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public long getTime() {
		return time;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** A file a shared phone shares (quest): its icon, and the address the server serves it at. */
	public String iconPath;
	private String urlPath;

	public String getTitle() {
		return name;
	}

	public String getUrlPath() {
		return urlPath;
	}

	/** Makes this the shared file of size bytes that the server serves at urlPath. */
	public void setShared(String urlPath, long size) {
		this.urlPath = urlPath;
		this.size = size;
	}
}
