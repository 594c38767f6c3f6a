/*
 * Draws a column of dots spaced one step apart down the centre of the view, shifting them by up to
 * one step over each PERIOD so they appear to flow. It redraws every frame while running, and
 * reads isSending on every frame.
 */
package com.cx.huanji.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** 两台手机之间的传输动画：一列圆点从发送方流向接收方；isSending 时向上（流向对方），否则向下。 */
public class TransportAnimSurfaceView extends View {
	private static final long PERIOD = 1200;
	public boolean isSending;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float step;
	private boolean running;

	public TransportAnimSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFFFFFF);
		step = 12 * getResources().getDisplayMetrics().density;
	}

	public void start() {
		running = true;
		invalidate();
	}

	public void stop() {
		running = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!running)
			return;
		// phase runs from 0 to step. For example, with step 36 px and 600 ms into the 1200 ms
		// period, the dots start at y 18 and repeat every 36.
		float phase = (SystemClock.uptimeMillis() % PERIOD) / (float) PERIOD * step;
		float x = getWidth() / 2f;
		for (float y = phase; y < getHeight(); y += step)
			canvas.drawCircle(x, isSending ? getHeight() - y : y, step / 5, paint);
		postInvalidateOnAnimation();
	}
}
