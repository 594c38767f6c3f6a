/*
 * Reuses OnMarketFragment's loading and list, and overrides only the state sent to the server and
 * the merchant filter.
 */
package com.cx.huanji.valuedeivce.ui;

/** 已售的订单；带商家编号时只列这家商家的 */
public class HaveSaleFragment extends OnMarketFragment {
	private int merchant;

	/**
	 * The empty constructor leaves merchant at 0, which means all merchants.
	 */
	public HaveSaleFragment() {
	}

	public HaveSaleFragment(int merchant) {
		this.merchant = merchant;
	}

	@Override
	String state() {
		return "sold";
	}

	@Override
	int merchant() {
		return merchant;
	}
}
