/*
 * Supplies the name and number lines of cloud contact rows, and finds where a letter section
 * starts. Search results arrive through setShownData, which sets the highlight text that the
 * subtitle checks.
 */
package com.cx.launcher.cloud.adapter;

import android.content.Context;

import com.cx.huanji.model.CacheContactItem;

import java.util.List;

/** 云端备份的联系人：名字和号码（搜索号码时显示找到的那个号码） */
public class ContactAdapter extends CheckListAdapter {
	public ContactAdapter(Context context) {
		super(context);
	}

	/** 搜索结果；matchType 为 phone 或 name */
	public void setFilteredData(List data, String text, String matchType) {
		setShownData(data, text);
	}

	/** 名字首字母（拼音）是 letter 的第一个联系人的位置，没有为 -1 */
	public int getPositionForLetter(String letter) {
		for (int i = 0; i < getCount(); i++) {
			String name = ((CacheContactItem) getItem(i)).getName();
			if (name != null && name.length() > 0
					&& com.cx.huanji.tel.PinyinHelper.getInstance().getPinyin(name.substring(0, 1)).toUpperCase().startsWith(letter))
				return i;
		}
		return -1;
	}

	@Override
	protected String getTitle(Object item) {
		return ((CacheContactItem) item).getName();
	}

	@Override
	protected String getSubTitle(Object item) {
		CacheContactItem contact = (CacheContactItem) item;
		// During a search the found number replaces the first phone. Otherwise an empty phone list
		// gives an empty line.
		if (highlight.length() > 0 && contact.displayNumber != null)
			return contact.displayNumber;
		return contact.getPhones().isEmpty() ? "" : contact.getPhones().get(0).getValue();
	}
}
