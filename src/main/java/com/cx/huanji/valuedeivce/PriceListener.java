/*
 * Four outcomes of a quote request: a quote, a known failure code, no answer, or any other code.
 */
package com.cx.huanji.valuedeivce;

import com.cx.huanji.valuedeivce.model.PriceQuote;

import java.util.List;

/** OrderPresenter.submit 的结果；otherMerchants 是也收这个机型的其他商家 */
public interface PriceListener {
	void onPriceLoaded(PriceQuote priceQuote, List otherMerchants);

	/** 服务器的失败码：1 商家不存在，3 机型不收，4 没有选项，5 零报价 */
	void onResult(int code, List otherMerchants);

	void onNetworkError();

	void onSubmitError(int errorCode);
}
