/*
 * Groups the received files of one type for the import page. getItems returns the same live list
 * as getFiles.
 */
package com.cx.module.huanji.model;

import com.cx.base.model.CloudDataType;
import com.cx.base.model.TransferFileInfo;

import java.util.List;

/** 导入页看到的一类收到的文件。 */
public class ImportGroup extends TransferGroup {
	public ImportGroup(CloudDataType type) {
		super(type);
	}

	public List<TransferFileInfo> getItems() {
		return getFiles();
	}
}
