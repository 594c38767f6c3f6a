/*
 * One answer choice in a valuation question. child links to a nested StepItem, so options and
 * items form a tree that serializes together.
 */
package com.cx.huanji.valuedeivce.model;

import java.io.Serializable;

/** 问题的一个选项：显示的名称、提交的值；child 是选中后要追问的问题 */
public class Option implements Serializable {
	public String name;
	public String value;
	public boolean selected;
	public StepItem child;
}
