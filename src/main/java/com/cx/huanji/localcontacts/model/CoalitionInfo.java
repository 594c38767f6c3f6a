/*
 * Recursive node: a group node fills type and items and a member node fills contact, and nothing
 * here keeps the two kinds apart.
 */
package com.cx.huanji.localcontacts.model;

import com.cx.huanji.model.CacheContactItem;

import java.io.Serializable;
import java.util.List;

/**
 * 一组要归并的联系人（type 0 同名，1 同号码，items 为其中每个联系人的 CoalitionInfo），
 * 或组里的一个联系人（contact）。
 */
public class CoalitionInfo implements Serializable {
	public int type;
	public List<CoalitionInfo> items;
	public CacheContactItem contact;
}
