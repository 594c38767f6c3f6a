/*
 * Plain data holder for one comparison item; callers set the public fields directly.
 */
package com.cx.huanji.valuedeivce.model;

/** 用来比较的商品：单价、图片、名称、描述（旧手机能换几件） */
public class GoodsInfo {
	public int price;
	public String image;
	public String name;
	public String description;
}
