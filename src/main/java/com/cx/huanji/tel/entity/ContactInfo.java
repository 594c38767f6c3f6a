/*
 * Plain holder that ContactManager.findByNumber fills with the looked-up id, name and number.
 */
package com.cx.huanji.tel.entity;

/** 手机通讯录里按号码找到的联系人 */
public class ContactInfo {
	public long id;
	public String name;
	public String number;
}
