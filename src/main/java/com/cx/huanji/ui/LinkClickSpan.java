package com.cx.huanji.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/** 点中的链接文字用浏览器打开 */
class LinkClickSpan extends ClickableSpan {
	private final Context context;

	LinkClickSpan(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View widget) {
		Spanned text = (Spanned) ((TextView) widget).getText();
		String link = text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString();
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.startsWith("http") ? link : "http://" + link)));
	}
}
