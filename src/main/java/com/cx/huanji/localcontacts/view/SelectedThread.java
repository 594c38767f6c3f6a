/*
 * Plain holder filled by GroupSelectionListener and stored in threadSelection.
 */
package com.cx.huanji.localcontacts.view;

/** 整段勾选的会话：号码、threadId 和条数 */
final class SelectedThread {
	String address;
	int threadId;
	int count;
}
