/*
 * A question node in the wizard tree. Its options list starts empty and is filled by
 * StepData.fromJson.
 */
package com.cx.huanji.valuedeivce.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 估价向导的一个问题和它的选项（单选） */
public class StepItem implements Serializable {
	public String title;
	public ArrayList<Option> options = new ArrayList<Option>();
}
