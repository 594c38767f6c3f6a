/*
 * Holds one row's photos with the date parts it was built from, and formats those parts as the
 * row's title.
 */
package com.cx.module.photo.ui;

import java.util.ArrayList;

/** 相册的一行：同一天的至多 6 张照片 */
public class PhotoGroup {
	private final long time;
	private final ArrayList items;
	private final int year, month, day, week;

	public PhotoGroup(long modifiedTime, long time, ArrayList items, int year, int month, int day, int week) {
		this.time = time;
		this.items = items;
		this.year = year;
		this.month = month;
		this.day = day;
		this.week = week;
	}

	public ArrayList getItems() {
		return items;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/** 日期和星期，如 2026-12-14 星期一 */
	public String getTitle() {
		// A week of 1 picks 日 and 7 picks 六, and month 3 and day 5 print as 03 and 05. A week
		// outside 1 to 7 throws.
		return String.format("%d-%02d-%02d 星期%s", year, month, day, "日一二三四五六".charAt(week - 1));
	}
}
