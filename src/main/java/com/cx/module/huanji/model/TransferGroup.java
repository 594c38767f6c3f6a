/*
 * Holds the files received for one data type. The list starts empty, and getFiles hands out the
 * live list so callers can fill it in place.
 */
package com.cx.module.huanji.model;

import com.cx.base.model.CloudDataType;
import com.cx.base.model.TransferFileInfo;

import java.util.ArrayList;
import java.util.List;

/** 收到的一类文件。 */
public class TransferGroup {
	private final CloudDataType type;
	private final List<TransferFileInfo> files = new ArrayList<>();

	public TransferGroup(CloudDataType type) {
		this.type = type;
	}

	public CloudDataType getType() {
		return type;
	}

	public List<TransferFileInfo> getFiles() {
		return files;
	}
}
