/*
 * Wraps an inflated tip layout whose text setMessage replaces. A tap on the content closes it, and
 * touches outside may close it too. showAt places it with its bottom edge on the anchor's top-left
 * corner; show centres it in the parent's window. Both do nothing until the view has a window
 * token.
 */
package com.cx.module.quest.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cx.huanji.R;

/** A small notice that pops up above a view; a tap closes it. */
public class TipPopup extends PopupWindow {
	private final TextView message;

	public TipPopup(Context context, int width, int height) {
		// Inflated without a root, so the popup's width and height come from this constructor.
		super(LayoutInflater.from(context).inflate(R.layout.quest_popup_tip, null), width, height);
		message = (TextView) getContentView().findViewById(R.id.tv_popup_tip);
		setOutsideTouchable(true);
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(CharSequence text) {
		message.setText(text);
	}

	/** Shows the notice just above anchor. */
	public void showAt(View anchor) {
		// A view without a window token isn't attached yet, and showing a popup on it would fail.
		if (anchor.getWindowToken() == null)
			return;
		int[] at = new int[2];
		anchor.getLocationInWindow(at);
		// The content is measured first because the popup hasn't been laid out, and its height is
		// needed to place it.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// With the anchor's top at y 400 and a tip 60 tall, the popup appears at y 340.
		showAtLocation(anchor, Gravity.NO_GRAVITY, at[0], at[1] - getContentView().getMeasuredHeight());
	}

	/** Shows the notice in the middle of parent's window. */
	public void show(View parent) {
		if (parent.getWindowToken() != null)
			showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
