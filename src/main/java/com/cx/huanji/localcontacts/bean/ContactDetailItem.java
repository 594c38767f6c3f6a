/*
 * One detail row. The header constructor leaves field null and the field constructor leaves header
 * null, and that null is how the adapter tells the two kinds apart.
 */
package com.cx.huanji.localcontacts.bean;

import com.cx.huanji.model.ContactField;

/** 联系人详情的一行：某类字段的标题行（header），或这类里的一项（field）；type 0 电话 … 6 分组 */
public class ContactDetailItem {
	public final int type;
	public final String header;
	public final ContactField field;

	public ContactDetailItem(int type, String header) {
		this.type = type;
		this.header = header;
		this.field = null;
	}

	public ContactDetailItem(ContactField field, int type) {
		this.type = type;
		this.header = null;
		this.field = field;
	}
}
