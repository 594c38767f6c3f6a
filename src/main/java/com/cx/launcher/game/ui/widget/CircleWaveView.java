/*
 * Draws fading concentric rings that spread upward from the midpoint of the view's bottom edge.
 * onLayout computes the geometry from the laid-out size. onDraw places rings from waveOffset
 * outward, one waveSpacing apart, until they fade out. waveOffset and running are public, and
 * running is volatile so a write on one thread is seen by others. startWave runs a
 * CircleWaveRunnable on a new thread, and stopWave clears running.
 */
package com.cx.launcher.game.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cx.huanji.DimenRes;
import com.cx.tools.log.Logger;

public class CircleWaveView extends View {
    protected static final String logTag = CircleWaveView.class.getSimpleName();
    float maxRadius = -1.0f;
    public volatile boolean running = false;
    private Paint paint;
    public float waveOffset;

    private float viewWidth;

    private float viewHeight;

    private float waveSpacing;

    private float centerX;

    private float centerY;

    private int waveColor = Color.argb(128, 240, 240, 240);

    public CircleWaveView(Context context) {
        this(context, null, 0);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Recomputes everything from the current size on each layout. The centre sits on the bottom
     * edge, so only the upper half of each ring shows. Example: a 300x200 view gives spacing 280,
     * maxRadius 180 (the smaller side minus 20) and waveOffset 180 % 280 = 180.
     */
    private void initPaintAndGeometry() {
        this.paint = new Paint();
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        this.waveSpacing = this.viewWidth - 20.0f;
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(getResources().getDimension(DimenRes.launcher_circle_width));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.waveColor);
        this.centerX = this.viewWidth / 2.0f;
        this.centerY = this.viewHeight;
        if (this.viewWidth >= this.viewHeight) {
            this.maxRadius = this.viewHeight - 20.0f;
        } else {
            this.maxRadius = this.viewWidth - 20.0f;
        }
        this.waveOffset = this.maxRadius % this.waveSpacing;
    }

    public void startWave() {
        new Thread(new CircleWaveRunnable(this)).start();
    }

    public void stopWave() {
        this.running = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopWave();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // maxRadius stays -1 until the first layout, so nothing is drawn before the geometry
        // exists.
        if (this.maxRadius > 0.0f) {
            // Example with maxRadius 180 and spacing 280: a waveOffset of 100 draws one ring of
            // radius 100 at alpha (1 - 100/180) * 255 = 113. The next radius, 380, gives a
            // negative alpha and ends the loop.
            float radius = this.waveOffset % this.waveSpacing;
            // Draw concentric rings, fading out until fully transparent
            while (true) {
                int alpha = (int) ((1.0f - (radius / this.maxRadius)) * 255.0f);
                if (alpha <= 0) {
                    break;
                }
                this.paint.setAlpha(alpha);
                canvas.drawCircle(this.centerX, this.centerY, radius, this.paint);
                radius += this.waveSpacing;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initPaintAndGeometry();
        Logger.debug("devuser", "onLayout.." + getWidth() + " " + getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Each focus gain starts another runnable thread. Losing focus goes through
     * onDetachedFromWindow, which calls stopWave.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            startWave();
        } else {
            onDetachedFromWindow();
        }
    }
}
