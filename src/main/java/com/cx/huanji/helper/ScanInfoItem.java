/*
 * Mutable progress record for one data group, shared between the import worker and the UI.
 */
package com.cx.huanji.helper;

import com.cx.base.model.CloudDataType;

/** 导入页的一项：一类收到的数据（类别、个数），导入的进度和结果 */
public class ScanInfoItem {
	public final CloudDataType dataType;
	/**
	 * ImportTaskRunner sets this to the group's file count.
	 */
	public final int weight;
	public int done;
	/** 0 等待，1 导入中，2 完成，3 失败 */
	public int status;
	private final boolean checked;

	public ScanInfoItem(CloudDataType dataType, int weight, boolean checked) {
		this.dataType = dataType;
		this.weight = weight;
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public int getType() {
		return dataType.getValue();
	}
}
