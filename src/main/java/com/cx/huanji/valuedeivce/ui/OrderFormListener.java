/*
 * Callback the card and history dialogs and OrderFormFragment use to reach the form through its
 * host activity.
 */
package com.cx.huanji.valuedeivce.ui;

import com.cx.huanji.valuedeivce.model.OrderForm;
import com.cx.huanji.valuedeivce.model.OrderOptions;
import com.cx.huanji.valuedeivce.model.OrderSummary;

/** 把选好的内容填进订单表单；为 null 的部分不变 */
interface OrderFormListener {
	void updateOrderForm(OrderForm orderForm, OrderOptions options, OrderSummary orderSummary);

	/**
	 * Kept separate from updateOrderForm, which never touches the note, so a chosen past order can
	 * replace the note as well.
	 */
	void updateNote(String note);
}
