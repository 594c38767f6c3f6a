/*
 * A mutable record for one file in a transfer. Only the category is fixed at construction; the
 * other fields are filled in as the file is listed, sized or read.
 */
package com.cx.base.model;

import java.io.Serializable;

/** 换机要发送或收到的一个文件：类别、文件名、显示名、路径、大小；通讯录等 XML 还带内容和条数。 */
public class TransferFileInfo implements Serializable {
	private final CloudDataType type;
	private String fileName;
	private String displayName;
	private String filePath;
	private long size;
	private String content;
	private int itemCount;

	/**
	 * Leaves the name, path and content null and the size and count at 0, for callers to fill in.
	 */
	public TransferFileInfo(CloudDataType type) {
		this.type = type;
	}

	/**
	 * size and itemCount stay 0 until they are set.
	 */
	public TransferFileInfo(CloudDataType type, String fileName, String displayName, String filePath) {
		this.type = type;
		this.fileName = fileName;
		this.displayName = displayName;
		this.filePath = filePath;
	}

	public CloudDataType getType() {
		return type;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getContent() {
		return content;
	}

	/** 文本内容（通讯录、通话记录、短信的 XML）：发送时发它，不再读文件。 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Stays 0 until it is set, including for files that are not XML lists.
	 */
	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
}
