/*
 * Help page whose install-help row expands and collapses a content area, filling it with an
 * InstallHelpFragment the first time it opens. The row's arrow icon switches between up and down
 * images, restarts its frame animation on each switch, and keeps bobbing vertically throughout.
 */
package com.cx.huanji.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXFragmentActivity;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.tools.log.EventTracker;

/**
 * 接收帮助页面
 * 
 */
public class ReceiveHelpActivity extends CXFragmentActivity implements
		View.OnClickListener {

	/**
	 * Set after the fragment is first added, so later expansions only change visibility and never
	 * add a second copy.
	 */
	boolean contentLoaded;
	private View helpContent;
	private ImageView helpIcon;

	private void initViews() {
		helpContent = findViewById(IdRes.installHelpContent);
		helpIcon = (ImageView) findViewById(IdRes.installHelpLeftIcon);

		View backButton = findViewById(IdRes.btn_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		((TextView) findViewById(IdRes.txt_title))
				.setText(StringRes.receive_help_title);
		findViewById(IdRes.installHelp).setOnClickListener(this);
		startIconAnimation();

		// Bobs the icon between 3 pixels above and 3 pixels below its place, 300 ms each way,
		// reversing indefinitely; it stays attached to the view while the image changes.
		TranslateAnimation animation = new TranslateAnimation(0, 0, -3, 3);
		animation.setDuration(300);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		helpIcon.setAnimation(animation);
		animation.start();
	}

	private void startIconAnimation() {
		Drawable drawable = helpIcon.getDrawable();
		// Exact class match: only a plain AnimationDrawable is started, and any other drawable is
		// left as is.
		if (drawable.getClass() == AnimationDrawable.class) {
			AnimationDrawable ad = (AnimationDrawable) drawable;
			ad.start();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.btn_goback) {
			finish();
		} else if (id == IdRes.installHelp) {
			EventTracker.track("click-event", "type", "install_help");
			if (helpContent.getVisibility() == View.VISIBLE) {
				helpContent.setVisibility(View.GONE);
				// setImageResource installs a new drawable, so the frame animation has to be
				// started again for it; the expand branch does the same.
				helpIcon.setImageResource(DrawableRes.j_install_help_down);
				startIconAnimation();
			} else {
				if (!contentLoaded) {
					// The commit is asynchronous, but the flag is set at once, so a fast second
					// tap cannot add another fragment.
					getSupportFragmentManager().beginTransaction().add(IdRes.installHelpContent, new InstallHelpFragment()).commit();
					contentLoaded = true;
				}
				helpContent.setVisibility(View.VISIBLE);
				helpIcon.setImageResource(DrawableRes.j_install_help_up);
				startIconAnimation();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.receive_help_layout);
		initViews();
	}
}
