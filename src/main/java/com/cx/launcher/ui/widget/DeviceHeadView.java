/*
 * Builds the head entirely in code: a centred vertical stack of a white DigitalClock and a white
 * name line. Its setTextSize values are in sp.
 */
package com.cx.launcher.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The head of an old phone's first launcher page: a clock and the phone's name. */
public class DeviceHeadView extends LinearLayout {
	private final TextView nameView;

	public DeviceHeadView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		DigitalClock clock = new DigitalClock(context);
		clock.setTextSize(48);
		clock.setTextColor(Color.WHITE);
		addView(clock);
		// The name stays empty until setDeviceName is called, and nameView is kept as a field for
		// that call.
		nameView = new TextView(context);
		nameView.setTextSize(16);
		nameView.setTextColor(Color.WHITE);
		addView(nameView);
	}

	public void setDeviceName(String name) {
		nameView.setText(name);
	}
}
