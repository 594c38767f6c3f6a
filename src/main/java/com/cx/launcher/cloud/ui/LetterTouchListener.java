/*
 * Handles the letter index bar. It shows the touched letter in the overlay and scrolls the contact
 * list to the first contact under that letter.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

import com.cx.huanji.localcontacts.util.OnLetterChangedListener;

/** 字母条：显示按到的字母，列表跳到这个字母的第一个联系人 */
class LetterTouchListener implements OnLetterChangedListener {
	private final CloudContactActivity activity;

	LetterTouchListener(CloudContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		activity.fastPositionView.setText(letter);
		activity.fastPositionView.setVisibility(View.VISIBLE);
		int position = activity.contactAdapter.getPositionForLetter(letter);
		// A negative position means no contact falls under this letter, so the list stays where it
		// is.
		if (position >= 0)
			activity.contactListView.setSelection(position);
	}
}
