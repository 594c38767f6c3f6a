/*
 * Plain holder filled field by field by DeviceValueManager.
 */
package com.cx.huanji.valuedeivce.model;

/** 估价：市场平均价（文本形式的整数），以及网页估价商家的地址 */
public class DeviceValuation {
	public String averagePrice;
	public String url;
}
