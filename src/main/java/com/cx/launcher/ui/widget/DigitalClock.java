/*
 * A TextView that shows a time formatted from its Calendar. Construction creates the calendar,
 * registers a ClockObserver on system settings and picks the format; attaching creates a Handler
 * and runs a ClockTicker once, and detaching sets detached and unregisters the observer.
 */
package com.cx.launcher.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class DigitalClock extends TextView {

	Calendar calendar;

	private final static String FORMAT_12 = "h:mm aa";

	private final static String FORMAT_24 = "kk:mm";

	private ClockObserver contentObserver;

	String format;

	String currentText = "";

	Handler handler;

	Runnable ticker;

	boolean detached = false;

	public DigitalClock(Context context) {
		super(context);
		initialize(context);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	@Override
	protected void onAttachedToWindow() {
		// Cleared on every attach, since a view can be detached and reattached.
		detached = false;
		super.onAttachedToWindow();
		handler = new Handler();

		ticker = new ClockTicker(this);
		ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		if (contentObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(
					contentObserver);
		}
	}

	/**
	 * Formats the calendar twice: once for the shown text and once to keep a String copy in
	 * currentText.
	 */
	final void updateTime() {
		setText(DateFormat.format(format, calendar));
		invalidate();
		currentText = DateFormat.format(format, calendar).toString();
	}

	private void initialize(Context context) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		contentObserver = new ClockObserver(DigitalClock.this);
		getContext().getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, contentObserver);
		updateFormat();
	}

	final void updateFormat() {
		if (get24HourMode()) {
			format = FORMAT_24;
		} else {
			format = FORMAT_12;
		}
	}

	/**
	 * Always true, so updateFormat always picks FORMAT_24.
	 */
	private boolean get24HourMode() {
		return true;
	}

}
