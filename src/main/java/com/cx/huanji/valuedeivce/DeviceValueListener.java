/*
 * Result of one valuation request: a merchant with average price and goods, a nonzero server code,
 * or no answer at all.
 */
package com.cx.huanji.valuedeivce;

import com.cx.huanji.valuedeivce.model.DeviceValuation;
import com.cx.huanji.valuedeivce.model.GoodsInfo;
import com.cx.huanji.valuedeivce.model.Merchant;

/** DeviceValueManager 的估价结果 */
public interface DeviceValueListener {
	void onValuationLoaded(Merchant merchant, DeviceValuation averagePrice, GoodsInfo priceInfo);

	/** 没有商家收这个机型 */
	void onEmpty(int errorCode);

	void onValuationFailed();
}
