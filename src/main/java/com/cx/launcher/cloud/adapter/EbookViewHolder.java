/*
 * Row views of one ebook, plus the item they show, offered as a CloudTaskHandle. A transfer can
 * find the row by the book's path and read its state; both getters need item to be bound first.
 */
package com.cx.launcher.cloud.adapter;

import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cx.launcher.cloud.data.entity.CloudEbookItem;
import com.cx.launcher.cloud.transfer.CloudTaskHandle;

/** 电子书的一行；它的下载任务把进度交给它 */
public class EbookViewHolder implements CloudTaskHandle {
	public TextView name;
	public TextView size;
	public CheckBox check;
	public ProgressBar progressBar;
	public CloudEbookItem item;

	@Override
	public String getTag() {
		return item.path;
	}

	@Override
	public int getState() {
		return item.state;
	}
}
