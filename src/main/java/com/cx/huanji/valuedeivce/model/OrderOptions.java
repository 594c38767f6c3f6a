/*
 * Holder for order choices. Both lists start empty, so callers can read them before any server
 * answer arrives.
 */
package com.cx.huanji.valuedeivce.model;

import java.util.ArrayList;

/** 商家给的下单选项：可选的收款方式，和这个用户以前的订单（可带出联系人） */
public class OrderOptions {
	public ArrayList<String> cards = new ArrayList<String>();
	public ArrayList<OrderForm> history = new ArrayList<OrderForm>();
}
