/*
 * Snapshot of three display strings copied from a DeviceValueInfo. The info, its merchant and its
 * quote must all be non-null.
 */
package com.cx.huanji.valuedeivce.model;

/** 订单摘要：卖出的机型、商家和成交价 */
public class OrderSummary {
	public final String model;
	public final String merchant;
	public final String price;

	public OrderSummary(DeviceValueInfo info) {
		model = info.name;
		merchant = info.merchant.name;
		price = info.quote.price;
	}
}
