/*
 * Immutable quote. price is kept as text and parsed to an int where quotes are compared, so it
 * must hold a plain integer.
 */
package com.cx.huanji.valuedeivce.model;

/** 商家报价：价格（文本形式的整数）、报价编号和有效天数 */
public class PriceQuote {
	public final String price;
	public final String quoteId;
	public final int validDays;

	public PriceQuote(String price, String quoteId, int validDays) {
		this.price = price;
		this.quoteId = quoteId;
		this.validDays = validDays;
	}
}
