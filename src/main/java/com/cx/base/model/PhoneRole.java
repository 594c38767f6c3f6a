/*
 * Role constants with fixed codes 1 and 2, which do not depend on declaration order.
 */
package com.cx.base.model;

/** 换机中本机的角色：旧手机发送，新手机接收。 */
public enum PhoneRole {
	OLD_PHONE(1), NEW_PHONE(2);

	private final int value;

	PhoneRole(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
