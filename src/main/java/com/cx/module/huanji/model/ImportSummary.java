package com.cx.module.huanji.model;

import java.util.List;

/** 一次接收的结果：对方说要发的文件数和按类收到的文件；两者不等时接收没有完成。 */
public class ImportSummary {
	private final int count;
	private final List<ImportGroup> groups;

	public ImportSummary(int count, List<ImportGroup> groups) {
		this.count = count;
		this.groups = groups;
	}

	public int getCount() {
		return count;
	}

	public List<ImportGroup> getGroups() {
		return groups;
	}
}
