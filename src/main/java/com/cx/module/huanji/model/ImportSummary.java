/*
 * Holds a count and the per-type import groups as given. The list is not copied, so callers share
 * it.
 */
package com.cx.module.huanji.model;

import java.util.List;

/**
 * 一次接收的结果：按类收到的文件和 count，对方说要发而没有收到的文件数（收完为 0）。
 * 整理页在 count 与收到的文件数不等时导入收到的，相等时（例如一个文件也没有）请用户再接收一次。
 */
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
