/*
 * Serializable value and type of one contact field. Fields are compared by value with spaces
 * removed, so copies from two contacts can be merged.
 */
package com.cx.huanji.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/** 联系人的一项：号码、邮箱等的值与类型；归并时也带一个联系人的头像或名字 */
public class ContactField implements Serializable {
	private String value;
	private int type;
	private String[] names;
	/**
	 * The icon is transient, so a serialized field comes back with no bitmap.
	 */
	private transient Bitmap icon;

	public ContactField() {
	}

	public ContactField(String value, int type) {
		this.value = value;
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public int getType() {
		return type;
	}

	public String[] getNames() {
		return names;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	/** 同一个值（去掉空格）算同一项 */
	@Override
	public boolean equals(Object o) {
		// Without a value, only the same object is equal; type and names never take part in the
		// comparison.
		if (!(o instanceof ContactField) || value == null) {
			return o == this;
		}
		String other = ((ContactField) o).value;
		return other != null && value.replace(" ", "").equals(other.replace(" ", ""));
	}

	@Override
	public int hashCode() {
		// Hashes the same space-free value that equals compares, so "a b" and "ab" share a hash.
		return value == null ? 0 : value.replace(" ", "").hashCode();
	}
}
