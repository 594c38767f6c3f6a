/*
 * The two directions a cloud transfer task can take.
 */
package com.cx.launcher.cloud.model;

public enum CloudTaskType {
	UPLOAD, DOWNLOAD
}
