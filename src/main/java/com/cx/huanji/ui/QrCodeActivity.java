/*
 * Shows one of two QR-code layouts, chosen by the Intent's type extra, and runs a repeating
 * scan-line animation over the code image. onCreate must call initView before bindBackButton,
 * because only initView sets the content view and finds the back button.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;

/**
 * 显示二维码
 * 
 */
public class QrCodeActivity extends CXActivity {
	private ImageView qrImage;
	private ImageView backButton;
	private TextView titleText;
	TranslateAnimation scanAnimation;

	private void initData() {

	}

	/**
	 * 启动动画
	 * 
	 * @param qrImage 执行扫描动画的图片
	 */
	private void startAnimation(ImageView qrImage) {
		// Moves the image from the top of its parent to the bottom (Y from 0 to 1 of the parent's
		// height) with no horizontal motion. Each pass takes 3 seconds, so 10000 repeats keep it
		// running for about 8.3 hours.
		scanAnimation = new TranslateAnimation(Animation.ABSOLUTE,
				0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 1f);
		scanAnimation.setDuration(3 * 1000);
		scanAnimation.setRepeatCount(10000);
		qrImage.setAnimation(scanAnimation);
		scanAnimation.start();

	}

	private void initView() {
		Intent it = getIntent();
		// With no type, or any type but 2, the app's QR code (type 1) is shown.
		int qrcode_flag = it.getIntExtra("type", 1);
		// Each branch inflates its own layout, and only type 2 also finds and sets a title text
		// view.
		if (qrcode_flag != 2) {
			setContentView(LayoutRes.activity_qr_code);
			qrImage = (ImageView) findViewById(IdRes.iv_qr_code);
			backButton = (ImageView) findViewById(IdRes.back_btn_goback);
			startAnimation(qrImage);

		} else if (qrcode_flag == 2) {
			setContentView(LayoutRes.activity_qr_code_that);
			qrImage = (ImageView) findViewById(IdRes.iv_qr_code);
			backButton = (ImageView) findViewById(IdRes.back_btn_goback);
			titleText = (TextView) findViewById(IdRes.head_title_txt);
			titleText.setText(StringRes.about_weixin_subscribe_name);
			startAnimation(qrImage);

		}

	}

	private void bindBackButton() {

		// backButton is set in initView, so this must run after it.
		backButton.setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		bindBackButton();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Stops the scan animation if one was created, so it does not keep running after the page
		// is destroyed.
		if (scanAnimation != null) {
			scanAnimation.cancel();
		}

	}

}
