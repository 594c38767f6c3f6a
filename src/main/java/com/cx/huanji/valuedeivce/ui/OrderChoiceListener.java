/*
 * Implemented by the order form's host activity, which the form reaches by casting getActivity()
 * to this type to open the two pickers.
 */
package com.cx.huanji.valuedeivce.ui;

import java.util.ArrayList;
import java.util.List;

/** 下单页弹出的选择：收款方式、以前的订单 */
interface OrderChoiceListener {
	void showCardList(ArrayList cards);

	void showOrderList(List orders);
}
