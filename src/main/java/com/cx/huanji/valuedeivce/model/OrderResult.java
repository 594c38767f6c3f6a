/*
 * Immutable order outcome that travels between components as a Parcelable; either field may be
 * null.
 */
package com.cx.huanji.valuedeivce.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 下单结果：订单号，或失败的原因 */
public class OrderResult implements Parcelable {
	public final String orderId;
	public final String message;

	public OrderResult(String orderId, String message) {
		this.orderId = orderId;
		this.message = message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(orderId);
		out.writeString(message);
	}

	/**
	 * Reads the two strings in the order writeToParcel wrote them, orderId then message. Java
	 * evaluates constructor arguments left to right, which keeps that order.
	 */
	public static final Creator<OrderResult> CREATOR = new Creator<OrderResult>() {
		@Override
		public OrderResult createFromParcel(Parcel in) {
			return new OrderResult(in.readString(), in.readString());
		}

		@Override
		public OrderResult[] newArray(int size) {
			return new OrderResult[size];
		}
	};
}
