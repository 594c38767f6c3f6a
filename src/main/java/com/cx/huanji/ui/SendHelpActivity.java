/*
 * Shows a help screen with a back button and an install-help section that expands and collapses on
 * tap. The help content is an InstallHelpFragment, added to the container the first time the
 * section opens. Each toggle swaps the arrow icon between down and up drawables and restarts it
 * through startIconAnimation, while a repeating TranslateAnimation moves it up and down. Every tap
 * on the section is reported to EventTracker.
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
import com.cx.huanji.R;
import com.cx.tools.log.EventTracker;

public class SendHelpActivity extends CXFragmentActivity implements View.OnClickListener{

	/**
	 * Set once the fragment commit is queued, so later expansions reuse the same fragment instead
	 * of adding another.
	 */
	boolean helpAdded;
	private View helpContent;
	private ImageView helpIcon;
	private void initViews()
	{
		helpContent = findViewById(R.id.installHelpContent);
		helpIcon = (ImageView)findViewById(R.id.installHelpLeftIcon);
		View backIcon = findViewById(R.id.btn_goback);
		backIcon.setVisibility(View.VISIBLE);
		backIcon.setOnClickListener(this);
		TextView tv = (TextView)this.findViewById(R.id.txt_title);
		tv.setText(R.string.send_help_title);
		findViewById(R.id.installHelp).setOnClickListener(this);
		startIconAnimation();
		// Bob the icon up and down endlessly
		TranslateAnimation animation = new TranslateAnimation(0, 0, -3, 3);
		// The icon moves from -3 to 3 pixels on the y axis, 6 pixels of travel every 300 ms, then
		// reverses.
		animation.setDuration(300);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		helpIcon.setAnimation(animation);
		animation.start();
	}
	private void startIconAnimation()
	{
		// Needs the icon to have a drawable; the exact class match means only a plain
		// AnimationDrawable is started.
		Drawable d = helpIcon.getDrawable();
		if(d.getClass() == AnimationDrawable.class)
		{
			((AnimationDrawable)d).start();
		}
	}
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_help_layout);
		initViews();
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_goback){
			finish();
		}
		else if(v.getId() == R.id.installHelp)
		{
			EventTracker.track("click-event","type", "install_help");
			if(helpContent.getVisibility() == View.VISIBLE)
			{
				helpContent.setVisibility(View.GONE);
				// Setting a new image replaces the drawable, so startIconAnimation must run again
				// to start it.
				helpIcon.setImageResource(R.drawable.j_install_help_down);
				startIconAnimation();
			}
			else
			{
				// Add the help fragment lazily on first expansion (a recreated screen has it back)
				if(!helpAdded && getSupportFragmentManager().findFragmentById(R.id.installHelpContent) == null)
				{
					getSupportFragmentManager().beginTransaction()
					.add(R.id.installHelpContent,new InstallHelpFragment())
					.commit();
					helpAdded = true;
				}
				// Shown after the fragment add is queued; the commit runs later on the main
				// thread, not within this call.
				helpContent.setVisibility(View.VISIBLE);
				helpIcon.setImageResource(R.drawable.j_install_help_up);
				startIconAnimation();
			}
		}
	}
}
