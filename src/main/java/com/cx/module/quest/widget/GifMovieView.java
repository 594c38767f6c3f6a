/*
 * setMovieResource decodes a raw GIF into a Movie and resets the clock. onMeasure then sizes the
 * view to the movie, and each onDraw picks the frame from the time since the first draw and
 * schedules the next redraw. A looping movie repeats by taking the elapsed time modulo its
 * duration. A one-shot movie stops on its last frame and fires onEnd a single time.
 */
package com.cx.module.quest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Plays a GIF resource (the loading animation) through android.graphics.Movie. */
public class GifMovieView extends View {
	private Movie movie;
	private Runnable onEnd;
	private boolean loop;
	private long start;

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie is drawn on a software layer, since it does not render on a hardware-accelerated
		// canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** Plays resId, again and again when loop, else once and then runs onEnd (may be null). */
	public void setMovieResource(int resId, Runnable onEnd, boolean loop) {
		this.movie = Movie.decodeStream(getResources().openRawResource(resId));
		this.onEnd = onEnd;
		this.loop = loop;
		// Zero marks "not started"; the next onDraw sets start to the current time.
		start = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null)
			return;
		long now = SystemClock.uptimeMillis();
		if (start == 0)
			start = now;
		// A GIF reporting a duration of 0 is treated as 1 ms, which keeps the modulo below from
		// dividing by zero.
		int duration = Math.max(movie.duration(), 1);
		long played = now - start;
		if (!loop && played >= duration) {
			movie.setTime(duration);
			movie.draw(canvas, 0, 0);
			if (onEnd != null) {
				// onEnd is cleared before it runs, so later redraws can't fire it again.
				Runnable end = onEnd;
				onEnd = null;
				end.run();
			}
			return;
		}
		// With a duration of 1000 ms and 2500 ms played, frame time 500 is shown.
		movie.setTime((int) (played % duration));
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		// Redraws keep coming only while the view is visible; a finished one-shot movie returns
		// above and stops asking.
		if (getVisibility() == VISIBLE)
			postInvalidateOnAnimation();
	}
}
