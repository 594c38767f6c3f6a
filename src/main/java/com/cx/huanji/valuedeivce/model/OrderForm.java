/*
 * Order contact details that can be read from JSON and serialized into fragment arguments.
 */
package com.cx.huanji.valuedeivce.model;

import org.json.JSONObject;

import java.io.Serializable;

/** 订单表单：联系人、电话、地址、收款方式和备注；为空的项表示不改 */
public class OrderForm implements Serializable {
	public String name;
	public String phone;
	public String address;
	public String card;
	public String note;

	/**
	 * optString turns absent keys into empty strings instead of null, so every field of a parsed
	 * form is non-null.
	 */
	public static OrderForm fromJson(JSONObject o) {
		OrderForm form = new OrderForm();
		form.name = o.optString("name");
		form.phone = o.optString("phone");
		form.address = o.optString("address");
		form.card = o.optString("card");
		form.note = o.optString("note");
		return form;
	}
}
