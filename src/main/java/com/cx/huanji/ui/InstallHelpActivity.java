/*
 * Help screen that shows a QR code for a download address and turns one known address inside a
 * text view into a tappable, coloured link. onCreate sets the layout and then calls setupViews,
 * which wires the back button and title, draws the QR code and applies the link spans.
 */
package com.cx.huanji.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.util.QrCodeUtil;
import com.cx.huanji.ColorRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.tools.log.Logger;

public class InstallHelpActivity extends CXActivity implements View.OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.install_help_layout);
		setupViews();
	}

	private void setupViews() {
		View goBackBtn = findViewById(IdRes.btn_title_goback);
		goBackBtn.setVisibility(View.VISIBLE);
		goBackBtn.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(IdRes.tv_header_title_text);
		titleTextView.setText(StringRes.install_help_title);
		// Runs after setContentView, so the image view that setTopCode looks up already exists.
		setTopCode("http://a.app.qq.com/o/simple.jsp?pkgname=com.cx.huanji");
		
		TextView downloadLink=(TextView)findViewById(IdRes.downloadLinkText);
		String text=downloadLink.getText().toString();
		// When the address is absent from the view's text, the text stays plain and nothing in it
		// can be tapped.
		int linkIndex=text.indexOf("1.app-download.example/");
		if(linkIndex!=-1){
			// Without a link movement method the click span would never receive taps.
			downloadLink.setMovementMethod(LinkMovementMethod.getInstance());
			// The substring's length equals linkIndex, so the end is linkIndex plus 23; for text
			// "Visit 1.app-download.example/ now" that gives 6 + 23 = 29.
			int linkEndIndex=text.substring(0, linkIndex).length()+"1.app-download.example/".length();
			SpannableString linkSpanble=new SpannableString(text);
			// Exclusive-inclusive spans grow with text inserted at their end but not with text
			// inserted at their start.
			linkSpanble.setSpan(new LinkClickSpan(this), linkIndex, linkEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			linkSpanble.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.install_help_bule)), linkIndex, linkEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			downloadLink.setText(linkSpanble);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.btn_title_goback) {
			finish();
		}

	}

	/**
	 * 显示二维码
	 */
	public void setTopCode(String url) {
		Bitmap qrCodeMap = null;
		try {
			qrCodeMap = QrCodeUtil.createQrCode(url.startsWith("http://") ? url : "http://" + url);
		} catch (Exception e) {
			Logger.error(pageName, "setTopCode,url=" + url + ",ex:" + e.toString());
		}

		ImageView iv_QRcode = (ImageView) findViewById(IdRes.scan_code_iv);
		if (null != qrCodeMap) {
			iv_QRcode.setImageBitmap(qrCodeMap);
		}
	}
}
