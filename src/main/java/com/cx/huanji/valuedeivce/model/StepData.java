/*
 * Builds one wizard page from JSON. Each entry in items becomes a StepItem, and each of its
 * options becomes an Option, so the whole page is a serializable tree.
 */
package com.cx.huanji.valuedeivce.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** 估价向导的一页：标题和它的问题 */
public class StepData implements Serializable {
	public String title;
	public ArrayList<StepItem> items = new ArrayList<StepItem>();

	public static StepData fromJson(JSONObject o) {
		StepData data = new StepData();
		data.title = o.optString("title");
		JSONArray items = o.optJSONArray("items");
		// A missing items array leaves the page with no questions instead of throwing.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject io = items.optJSONObject(i);
			StepItem item = new StepItem();
			item.title = io.optString("title");
			JSONArray options = io.optJSONArray("options");
			// Parsed options never get a child or a selected state; only name and value come from
			// JSON.
			for (int j = 0; options != null && j < options.length(); j++) {
				Option option = new Option();
				option.name = options.optJSONObject(j).optString("name");
				option.value = options.optJSONObject(j).optString("value");
				item.options.add(option);
			}
			data.items.add(item);
		}
		return data;
	}
}
