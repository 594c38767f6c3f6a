/*
 * Score dial with a breathing halo. The score and progress setters jump straight to a value and
 * cancel any animator in flight. The update methods animate from the current value, score over 600
 * ms and progress over 300 ms. Breathing loops a 0 to 1 value forever, and onDraw scales the
 * halo's size and alpha by it. Call release before the view goes away, so no animator keeps
 * invalidating it.
 */
package com.cx.huanji.data.tidy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 整理的得分圈：中间是分数（0~100，80 分起绿色，60 分起橙色，更低红色），外圈是进度；
 * 整理或导入进行时外圈的光晕一呼一吸。
 */
public class BreathView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arc = new RectF();
	private int score = 100;
	/**
	 * A float, so the arc can move smoothly between whole percentages.
	 */
	private float progress;
	/**
	 * Ranges from 0 to 1 while breathing and is reset to 0 when breathing stops.
	 */
	private float breath;
	private ValueAnimator breathAnimator;
	private ValueAnimator progressAnimator;
	private ValueAnimator scoreAnimator;

	public BreathView(Context context) {
		super(context);
	}

	public BreathView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScore(int score) {
		if (scoreAnimator != null)
			scoreAnimator.cancel();
		this.score = Math.max(0, Math.min(100, score));
		invalidate();
	}

	/** 分数从当前值走到 score */
	public void updateScore(int score) {
		// Cancels a running score animation and keeps the value it had reached, so the new
		// animation starts from what is on screen.
		setScore(this.score);
		scoreAnimator = ValueAnimator.ofInt(this.score, Math.max(0, Math.min(100, score)));
		scoreAnimator.setDuration(600);
		scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				BreathView.this.score = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		scoreAnimator.start();
	}

	/** 进度（百分比） */
	public void setProgress(int percent) {
		if (progressAnimator != null)
			progressAnimator.cancel();
		progress = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	/** 进度从当前值走到 percent */
	public void updateProgress(int percent) {
		// The cast drops the fraction. Example: an animation stopped at 42.7 restarts from 42.
		setProgress((int) progress);
		progressAnimator = ValueAnimator.ofFloat(progress, Math.max(0, Math.min(100, percent)));
		progressAnimator.setDuration(300);
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		progressAnimator.start();
	}

	public void startBreathing() {
		stopBreathing();
		breathAnimator = ValueAnimator.ofFloat(0f, 1f);
		breathAnimator.setDuration(1200);
		// REVERSE with INFINITE swings 0 to 1 to 0 with no end, one way every 1200 ms.
		breathAnimator.setRepeatMode(ValueAnimator.REVERSE);
		breathAnimator.setRepeatCount(ValueAnimator.INFINITE);
		breathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				breath = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		breathAnimator.start();
	}

	public void stopBreathing() {
		if (breathAnimator != null)
			breathAnimator.cancel();
		breathAnimator = null;
		// Reset so the halo is drawn at rest after stopping.
		breath = 0;
		invalidate();
	}

	/** 停下所有动画（界面销毁时） */
	public void release() {
		stopBreathing();
		if (progressAnimator != null)
			progressAnimator.cancel();
		if (scoreAnimator != null)
			scoreAnimator.cancel();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// 80 percent of the smaller half side. The halo grows to at most 1.15 times this radius,
		// so it stays inside the view.
		float radius = Math.min(cx, cy) * 0.8f;
		int color = score >= 80 ? 0xFF43A047 : score >= 60 ? 0xFFFB8C00 : 0xFFE53935;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		// Halo alpha runs from 60 to 140 as breath goes from 0 to 1. The solid disc below is drawn
		// opaque.
		paint.setAlpha((int) (60 + 80 * breath));
		canvas.drawCircle(cx, cy, radius * (1.05f + 0.1f * breath), paint);
		paint.setAlpha(255);
		canvas.drawCircle(cx, cy, radius * 0.9f, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius * 0.08f);
		paint.setColor(Color.WHITE);
		arc.set(cx - radius * 0.8f, cy - radius * 0.8f, cx + radius * 0.8f, cy + radius * 0.8f);
		// Starts at the top (-90°) and sweeps 3.6° per percent. Example: 50 gives a half circle.
		canvas.drawArc(arc, -90, 3.6f * progress, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(radius * 0.6f);
		canvas.drawText(String.valueOf(score), cx, cy + radius * 0.2f, paint);
	}
}
