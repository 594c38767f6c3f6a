/*
 * Holds a group name and its list of apps; the list starts empty and is never null unless
 * reassigned.
 */
package com.cx.huanji.model;

import com.cx.base.model.GameItem;

import java.util.ArrayList;
import java.util.List;

/** 精品推荐的一类应用 */
public class AppGroup {
	public String name;
	public List<GameItem> apps = new ArrayList<GameItem>();
}
