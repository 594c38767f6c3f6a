/*
 * Draws three white rings that grow from a set centre and start radius out to half the view's
 * larger side, fading as they grow. While running, the view redraws itself every animation frame.
 * setRing must give a radius above zero before anything is drawn, and stopAnim hides the view and
 * ends the redraw loop at the next onDraw.
 */
package com.cx.huanji.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** 搜索时的雷达：从手机头像中心向外扩散的三道圆环。 */
public class RingView extends View {
	private static final long PERIOD = 2400;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float centerX, centerY, radius;
	private boolean running;

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setColor(0xFFFFFFFF);
	}

	/** 圆环的中心和起始半径（头像半径）。 */
	public void setRing(float x, float y, float r) {
		centerX = x;
		centerY = y;
		radius = r;
	}

	public void startAnim() {
		running = true;
		setVisibility(VISIBLE);
		invalidate();
	}

	public void stopAnim() {
		running = false;
		setVisibility(INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!running || radius <= 0)
			return;
		float max = Math.max(getWidth(), getHeight()) / 2f;
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++) {
			// The rings are a third of PERIOD apart: when now % 2400 is 0 their phases are 0, 1/3
			// and 2/3. Alpha falls from 160 toward 0 as the phase nears 1.
			float phase = ((now + i * PERIOD / 3) % PERIOD) / (float) PERIOD;
			paint.setAlpha((int) (160 * (1 - phase)));
			canvas.drawCircle(centerX, centerY, radius + (max - radius) * phase, paint);
		}
		postInvalidateOnAnimation();
	}
}
