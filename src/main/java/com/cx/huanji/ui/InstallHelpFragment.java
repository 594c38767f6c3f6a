/*
 * Fills the install help view with a QR code for a fixed download page and makes part of the link
 * text tappable through LinkClickSpan.
 */
package com.cx.huanji.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.util.QrCodeUtil;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.tools.log.Logger;

/** 发送 / 接收帮助里展开的“安装帮助”：应用市场下载页的二维码和网址链接 */
public class InstallHelpFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.install_help_content, container, false);
		// A failure while building the QR code is logged, and the rest of the view still shows.
		try {
			((ImageView) view.findViewById(IdRes.scan_code_iv))
					.setImageBitmap(QrCodeUtil.createQrCode("http://a.app.qq.com/o/simple.jsp?pkgname=com.cx.huanji"));
		} catch (Exception e) {
			Logger.error("InstallHelpFragment", "qr code: ", e);
		}
		TextView link = (TextView) view.findViewById(IdRes.downloadLinkText);
		String text = link.getText().toString();
		int start = text.indexOf("1.app-download.example/");
		// If the marker text is absent the text stays plain; otherwise the span covers exactly
		// that substring, and LinkMovementMethod is needed for the span to receive taps.
		if (start != -1) {
			SpannableString span = new SpannableString(text);
			span.setSpan(new LinkClickSpan(getActivity()), start, start + "1.app-download.example/".length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			link.setText(span);
			link.setMovementMethod(LinkMovementMethod.getInstance());
		}
		return view;
	}
}
