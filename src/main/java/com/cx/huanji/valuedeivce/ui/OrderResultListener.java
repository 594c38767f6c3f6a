/*
 * Implemented by the order host activity. The form reports outcomes through it, and the result
 * page uses it to return to the form.
 */
package com.cx.huanji.valuedeivce.ui;

import com.cx.huanji.valuedeivce.model.OrderResult;

/** 下单的结果，以及失败后回到表单 */
interface OrderResultListener {
	void showOrderResult(boolean isSuccess, OrderResult orderResult);

	void resetOrderForm();
}
