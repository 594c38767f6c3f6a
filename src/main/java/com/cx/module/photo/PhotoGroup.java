/*
 * A value holder for one photo group. The similar tag is 0 until setSimilarTag is called.
 */
package com.cx.module.photo;

import java.util.ArrayList;

/** 整理时的一组照片：同一天（timestamp 为当天零点）或同一组相似照片，title 是显示的日期 */
public class PhotoGroup {
	private final long timestamp;
	private final String title;
	/**
	 * This is a raw list held by reference. getPhotos returns the same list the constructor was
	 * given, so changes show through both.
	 */
	private final ArrayList photos;
	private int similarTag;

	public PhotoGroup(long timestamp, String title, ArrayList photos) {
		this.timestamp = timestamp;
		this.title = title;
		this.photos = photos;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList getPhotos() {
		return photos;
	}

	public int getSimilarTag() {
		return similarTag;
	}

	public void setSimilarTag(int similarTag) {
		this.similarTag = similarTag;
	}
}
