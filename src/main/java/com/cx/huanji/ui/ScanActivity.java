/*
 * Shows how to connect to this device. It starts HuanjiDataManager with handler as its UI handler,
 * then posts message 109 if the manager is already READY or message 0 otherwise. Once the network
 * name and download address are known, showLocalBottomCode puts the name into the bottom text,
 * hides the code hint, and shows the download link and QR code at the top. onDestroy stops the
 * manager only if onCreate started it.
 */
package com.cx.huanji.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.util.PathUtils;
import com.cx.base.util.QrCodeUtil;
import com.cx.base.util.StorageUtils;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.util.AnimationHelper;
import com.cx.huanji.util.StringUtils;
import com.cx.module.huanji.HuanjiDataManager;
import com.cx.module.huanji.state.HotspotState;
import com.cx.tools.log.Logger;

public class ScanActivity extends CXActivity implements View.OnClickListener {

	public TextView bottomText;

	private String netName = null;
	private Bitmap codeBitmap = null;
	private String netDownload = null;
	private HuanjiDataManager hotspotManager;
	private TextView topText;
	private ImageView codeImage;
	private TextView codeHintText;
	private String textTemplate;
	final int itemCount = 4;
	int index = 0;
	/**
	 * Filled in onCreate with four progress texts, each formatted into textTemplate; bottomText
	 * later uses the same template for the final network name.
	 */
	String[] messages = new String[itemCount];
	final int delayMillis = 600;
	private boolean started = false;

	final void showSavedCode() {
		// Uses the hotspot info when the hotspot is on, otherwise the network name, with the
		// bitmap saved as huanji.png in the app directory. Nothing is shown when that value is
		// null.
		String netData;
		if (hotspotManager.isHotspotEnabled()) {
			netData = hotspotManager.getHotspotInfo();
		} else {
			netData = hotspotManager.getNetworkName();
		}
		if (netData != null) {
			showLocalBottomCode(
					netData,
					PathUtils.loadBitmap(StorageUtils.getAppDir(this)
							+ "/huanji.png"), hotspotManager.getDownloadAddress());
		}
	}

	public void showTopCode(String downloadUrl, Bitmap codeBitmap) {
		// An empty download URL leaves the top text and the image unchanged.
		if (!StringUtils.isEmpty(downloadUrl)) {
			String string = getString(StringRes.scan_problem2_2_content);
			topText.setText(Html.fromHtml(String.format(string, downloadUrl)));
			topText.setMovementMethod(LinkMovementMethod.getInstance());
			Bitmap bitmap = codeBitmap;
			if (bitmap == null) {
				try {
					String url;
					if (downloadUrl.startsWith("http://")) {
						url = downloadUrl;
					} else {
						url = "http://" + downloadUrl;
					}
					bitmap = QrCodeUtil.createQrCode(url);
				} catch (Exception e) {
					Logger.debug(pageName, "setTopCode,url=" + downloadUrl + ",ex:"
							+ e.toString());
				}
			}
			if (bitmap != null) {
				codeImage.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 显示真正的文件传输地址及二维码
	 * 
	 * @param netName
	 * @param codeBitmap
	 * @param netDownload
	 */
	public void showLocalBottomCode(String netName,
			Bitmap codeBitmap,
			String netDownload) {
		Logger.debug(pageName, "showLocalBottomCode,netName=" + netName
				+ ",codeBitmap=" + codeBitmap + ",netDownload=" + netDownload);
		// Removes any queued message 0 from handler before the final text is written.
		handler.removeMessages(0);
		this.netName = netName;
		this.codeBitmap = codeBitmap;
		this.netDownload = netDownload;
		bottomText.setText(Html.fromHtml(String.format(textTemplate, netName)));
		codeHintText.setVisibility(View.GONE);
		showTopCode(netDownload, codeBitmap);
	}

	public Handler handler = new ScanHandler(this);

	@Override
	public void finish() {

		super.finish();
		// Applies the exit transition right after super.finish, where a transition override for
		// the closing page takes effect.
		AnimationHelper.applyTransition(
				this, false, true);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == IdRes.pop_scan_down_iv) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hotspotManager = HuanjiDataManager
				.getInstance(context);
		setContentView(LayoutRes.pop_scan);
		bottomText = (TextView) findViewById(IdRes.pop_scan2_problem2_1_content1_tv);
		topText = (TextView) findViewById(IdRes.pop_scan2_problem2_2_content2_tv);
		codeImage = (ImageView) findViewById(IdRes.scan_code_iv);
		codeHintText = (TextView) findViewById(IdRes.scan_img_txt);
		codeHintText.setVisibility(View.VISIBLE);
		findViewById(IdRes.pop_scan_down_iv).setOnClickListener(this);
		textTemplate = getResources().getString(StringRes.problem2_1_content1_text0);

		// 设置四条显示信息
		messages[0] = String.format(textTemplate,
				getString(StringRes.creating_ap_1));
		messages[1] = String.format(textTemplate,
				getString(StringRes.creating_ap_2));
		messages[2] = String.format(textTemplate,
				getString(StringRes.creating_ap_3));
		messages[3] = String.format(textTemplate,
				getString(StringRes.creating_ap_4));

		// The handler is registered before start, so messages sent while starting reach this page.
		hotspotManager.setUiHandler(handler);
		hotspotManager.start();
		// Records the start so onDestroy knows it must stop the manager.
		started = true;
		if (hotspotManager.getState() == HotspotState.READY)
			handler.sendEmptyMessage(109);
		else
			handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		// Without a manager there is nothing to stop, so only the normal teardown runs.
		if (hotspotManager == null) {
			super.onDestroy();
			return;
		}
		if (started) {
			// The flag is cleared before stopping, so stop runs at most once per start.
			started = false;
			hotspotManager.stop();
		}
		super.onDestroy();
	}
}
