/*
 * Serializable holder for one contact's data. The field lists start empty, and the getters hand
 * out the live lists. Only phones has a setter, so callers fill emails, IMs, nicknames, websites,
 * addresses and group names through the getters.
 */
package com.cx.huanji.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 一个联系人：raw contact 的 id、名字的各部分、头像（Base64）和各类字段 */
public class CacheContactItem implements Serializable {
	/** 手机里的 raw contact id，新联系人为 0 */
	public long id;
	/** 搜索时显示的号码 */
	public String displayNumber;
	private String name;
	/** 显示名、名、姓 */
	private String[] names;
	private String icon;
	/**
	 * Every list entry is a ContactField, whose equals ignores spaces in the value.
	 */
	private ArrayList<ContactField> phones = new ArrayList<ContactField>();
	private ArrayList<ContactField> emails = new ArrayList<ContactField>();
	private ArrayList<ContactField> ims = new ArrayList<ContactField>();
	private ArrayList<ContactField> nicknames = new ArrayList<ContactField>();
	private ArrayList<ContactField> websites = new ArrayList<ContactField>();
	private ArrayList<ContactField> addresses = new ArrayList<ContactField>();
	private ArrayList<ContactField> groupNames = new ArrayList<ContactField>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the array itself, so changes made by the caller show up in the contact.
	 */
	public String[] getNames() {
		return names;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public ArrayList<ContactField> getPhones() {
		return phones;
	}

	/**
	 * Replaces the list outright; passing null here makes getPhones return null.
	 */
	public void setPhones(ArrayList<ContactField> phones) {
		this.phones = phones;
	}

	public ArrayList<ContactField> getEmails() {
		return emails;
	}

	public ArrayList<ContactField> getIms() {
		return ims;
	}

	public ArrayList<ContactField> getNicknames() {
		return nicknames;
	}

	public ArrayList<ContactField> getWebsites() {
		return websites;
	}

	public ArrayList<ContactField> getAddresses() {
		return addresses;
	}

	public ArrayList<ContactField> getGroupNames() {
		return groupNames;
	}
}
