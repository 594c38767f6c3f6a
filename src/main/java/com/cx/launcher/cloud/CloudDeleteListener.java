/*
 * A single callback that reports a cloud delete's category and result code.
 */
package com.cx.launcher.cloud;

/** 云端删除（设备 23，联系人、通话记录、应用、电子书按各自的类别号）的结果；code 10001 为成功 */
public interface CloudDeleteListener {
	void onDeleteResult(int type, int code);
}
