/*
 * Shows the About screen: a version label, contact entries, and rows for rating, FAQ, feedback and
 * update checks. onCreate binds the views, loads the rotation animation and the version name, and
 * registers this activity as the single click handler. onClick then branches on the clicked view's
 * id. Contact entries copy a fixed string to the clipboard and show a toast; the other rows open
 * another screen or the market. The update row spins an icon and asks the Umeng update agent for a
 * forced check, and onDestroy clears that agent's listener again.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.AnimRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.util.AnimationHelper;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

@SuppressLint("NewApi")
public class AboutActivity extends CXActivity implements View.OnClickListener {

	private TextView titleText;
	private ImageView backButton;
	private LinearLayout scoreLayout;
	private LinearLayout commonProblemsLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout checkUpdateLayout;
	private LinearLayout weiboLayout;
	private TextView versionText;
	private ImageView updateIcon;
	private TextView yihuNameText;
	private TextView qqText;
	private TextView weiboText;
	private TextView weixinServiceText;
	private TextView weixinSubscribeText;
	/**
	 * Time of the last accepted update-check click, used to ignore repeat clicks within two
	 * seconds.
	 */
	private long lastUpdateClickTime = 0L;
	private String versionName = null;
	/**
	 * API level parsed from Build.VERSION.SDK; levels up to 10 use the older android.text
	 * clipboard class.
	 */
	int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

	/**
	 * Loaded in onCreate with a linear interpolator, so the update icon spins at a constant speed.
	 */
	private Animation rotateAnimation;

	/**
	 * Needs versionText to be bound, so it runs at the end of onCreate. If the package lookup
	 * fails, the label keeps its layout text. Example: a versionName of x.y is shown as Vx.y.
	 */
	private void loadVersionName() {
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (versionName != null) {
			versionText.setText("V" + versionName);
		}
	}

	private void startUpdateAnimation() {
		// Swaps the arrow for the update drawable before spinning it; stopUpdateAnimation reverses
		// both steps.
		updateIcon.setBackgroundResource(DrawableRes.update_1);
		updateIcon.startAnimation(rotateAnimation);
	}

	/**
	 * Package-private, so other classes in the package, such as the update listener built with
	 * this activity, can end the spin and restore the arrow.
	 */
	final void stopUpdateAnimation() {
		updateIcon.clearAnimation();
		updateIcon.setBackgroundResource(DrawableRes.arrow_right);
	}

	public void onClick(View v) {
		// Shared by the FAQ and feedback branches; the weibo branch replaces it with its own view
		// intent.
		Intent intent = new Intent();
		Logger.info(pageName, "getId:" + v.getId());
		if (v.getId() == IdRes.qq) {

			// The clipboard class differs by API level: the android.text one up to level 10, the
			// android.content one after that.
			if (sdkVersion <= 10) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(context.CLIPBOARD_SERVICE);
				cmb.setText("123456789".trim());
			} else {
				android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(context.CLIPBOARD_SERVICE);
				cmb.setText("123456789".trim());
			}
			ToastUtil.show(context, StringRes.about_copy);
			EventTracker.track("click-event", "type", "about-qq");
		} else if (v.getId() == IdRes.weibo) {
			EventTracker.track("click-event", "type", "about-weibo");
			// Any failure to start the viewer, such as no app handling the link, is swallowed, so
			// the click then does nothing.
			try {
				String url = "http://weibo.com/u/1234567890";
				Uri uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
			}

		} else if (v.getId() == IdRes.back_btn_goback) {
			this.finish();
		} else if (v.getId() == IdRes.ly_about_click_score) {
			// Returns early without tracking when offline. Otherwise the events below are tracked
			// even when no market app is found.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				// 网络不可用
				ToastUtil.show(context, context.getResources().getString(StringRes.net_error_no));
				return;
			}
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent enterMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(enterMarket);
			} catch (ActivityNotFoundException e) {
				ToastUtil.show(context, StringRes.about_shichang);
			}
			EventTracker.track("click-event", "type", "about-score");
			MobclickAgent.onEvent(context, "click_score");

		} else if (v.getId() == IdRes.ly_about_click_common_problems) {
			intent.setClass(context, FAQActivity.class);
			context.startActivity(intent);
			EventTracker.track("click-event", "type", "about-problems");
			MobclickAgent.onEvent(context, "click_qa");
		} else if (v.getId() == IdRes.ly_about_click_feedback) {
			intent.setClass(context, FeedBackActivity.class);
			context.startActivity(intent);
			EventTracker.track("click-event", "type", "about-feedback");
			MobclickAgent.onEvent(context, "click_feedback");
		} else if (v.getId() == IdRes.ly_about_click_check_update) {
			// Debounce example: after an accepted click at 10000 ms, a click at 11500 ms is
			// dropped (1500 < 2000) and does not move the timestamp, while a click at 12100 ms is
			// accepted.
			long mSysTimeMillions = System.currentTimeMillis();
			if (mSysTimeMillions - lastUpdateClickTime < 2000) {
				return;
			}
			lastUpdateClickTime = mSysTimeMillions;
			startUpdateAnimation();
			// The listener is set right after forceUpdate is called; onDestroy sets it back to
			// null.
			UmengUpdateAgent.forceUpdate(context);
			UmengUpdateAgent.setUpdateListener(updateListener);
			EventTracker.track("click-event", "type", "about-checkupdate");
			MobclickAgent.onEvent(context, "click_about");
		} else if (v.getId() == IdRes.weixin_service_no) {
			if (sdkVersion <= 10) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(context.CLIPBOARD_SERVICE);
				cmb.setText("sample-service".trim());
			} else {
				android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(context.CLIPBOARD_SERVICE);
				cmb.setText("sample-service".trim());
			}

			ToastUtil.show(context, StringRes.about_copy_weixin);
			EventTracker.track("click-event", "type", "about-weixin-ser-number");
		} else if (v.getId() == IdRes.weixin_subscribe_no) {
			if (sdkVersion <= 10) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(context.CLIPBOARD_SERVICE);
				cmb.setText("samplesubscribe".trim());
			} else {
				android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(context.CLIPBOARD_SERVICE);
				cmb.setText("samplesubscribe".trim());
			}
			ToastUtil.show(context, StringRes.about_copy_weixin);
			EventTracker.track("click-event", "type", "about-weixin-sub-number");
		}

	}

	/**
	 * Built with a reference to this activity, so onDestroy detaches it from the update agent.
	 */
	final UmengUpdateListener updateListener = new AboutUpdateListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.layout_about);
		backButton = (ImageView) findViewById(IdRes.back_btn_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(IdRes.head_title_txt);
		titleText.setText(StringRes.about_text_title);

		scoreLayout = (LinearLayout) findViewById(IdRes.ly_about_click_score);
		commonProblemsLayout = (LinearLayout) findViewById(IdRes.ly_about_click_common_problems);
		feedbackLayout = (LinearLayout) findViewById(IdRes.ly_about_click_feedback);
		checkUpdateLayout = (LinearLayout) findViewById(IdRes.ly_about_click_check_update);
		yihuNameText = (TextView) findViewById(IdRes.tv_yihu_name);
		versionText = (TextView) findViewById(IdRes.tv_yihu_version);

		updateIcon = (ImageView) findViewById(IdRes.update);
		weiboLayout = (LinearLayout) findViewById(IdRes.weibo_view);
		qqText = (TextView) findViewById(IdRes.qq);
		weiboText = (TextView) findViewById(IdRes.weibo);
		weixinServiceText = (TextView) findViewById(IdRes.weixin_service_no);
		weixinSubscribeText = (TextView) findViewById(IdRes.weixin_subscribe_no);

		qqText.setText("123456789");
		weiboText.setText(StringRes.about_weibo_name);
		weixinServiceText.setText(StringRes.about_weixin_name);
		weixinSubscribeText.setText(StringRes.about_weixin_subscribe_name);

		int device = AnimationHelper.getLanguage(context);

		// The weibo entry is shown only for device types 0 and 1
		if (device != 0)
			if (device != 1)
				weiboLayout.setVisibility(View.GONE);
			else
				weiboLayout.setVisibility(View.VISIBLE);
		else
			weiboLayout.setVisibility(View.VISIBLE);

		// Loaded before the click handlers are registered, so a check-update click always finds
		// the animation ready.
		rotateAnimation = AnimationUtils.loadAnimation(this, AnimRes.disvover_rotate);
		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator(interpolator);

		qqText.setOnClickListener(this);
		weiboText.setOnClickListener(this);
		weixinServiceText.setOnClickListener(this);
		weixinSubscribeText.setOnClickListener(this);
		scoreLayout.setOnClickListener(this);
		commonProblemsLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		loadVersionName();

	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so the update agent no longer holds a listener that
		// refers to this finished activity.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

}
