/*
 * Paints a radar-style scan made of layered bitmaps centred on the midpoint of the view's bottom
 * edge, a scan arm that turns about that point and one fading ring. onLayout loads the bitmaps
 * once and computes the geometry, and every onDraw advances rotationAngle by 6 degrees.
 * rotationAngle and waveOffset are public. startScan runs a RadarScanRunnable on a new thread when
 * the window gains focus. Losing focus or detaching clears rotating, which makes onDraw show the
 * arm unrotated.
 */
package com.cx.launcher.game.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cx.huanji.DimenRes;
import com.cx.huanji.DrawableRes;

public class RadarScanView extends View {
    /**
     * Value that rotationAngle is reset to on every layout, in degrees as passed to Canvas.rotate.
     */
    final int startAngle = -90;
    Rect bounds;
    float maxRadius = -1.0f;
    public int rotationAngle;
    boolean rotating = true;
    int viewHeight;
    int viewWidth;
    public float waveOffset;
    private Bitmap backgroundBitmap;
    private Context context;
    private float centerX;
    private float centerY;
    private Paint paint;
    private Bitmap overlayBitmap;
    private Bitmap roundBitmap;
    private Bitmap scanArgsBitmap;
    private float waveStep;
    private int waveColor = Color.argb(128, 240, 240, 240);

    public RadarScanView(Context _context) {
        this(_context, null, 0);
    }

    public RadarScanView(Context _context, AttributeSet attrs) {
        this(_context, attrs, 0);
    }

    public RadarScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Runs on every layout. The bitmaps are decoded only the first time, but rotationAngle goes
     * back to -90 and the paint and geometry are rebuilt each time. Example for a 400x200 view:
     * waveStep 380, maxRadius 180 and waveOffset 180.
     */
    private void initBitmapsAndPaint() {
        this.rotationAngle = this.startAngle;
        if (this.backgroundBitmap == null) {
            this.backgroundBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes.lau_game_gplus_search_bg));
        }
        if (this.roundBitmap == null) {
            this.roundBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes.lau_game_locus_round_click));
        }
        if (this.scanArgsBitmap == null) {
            this.scanArgsBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes.lau_game_gplus_search_args));
        }
        if (this.overlayBitmap == null) {
            this.overlayBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableRes.lau_game_gplus_search_bg2));
        }
        this.paint = new Paint();
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        this.waveStep = this.viewWidth - 20;
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(getResources().getDimension(DimenRes.launcher_circle_width));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.waveColor);
        this.centerX = this.viewWidth / 2.0f;
        this.centerY = this.viewHeight;
        if (this.viewWidth >= this.viewHeight) {
            this.maxRadius = this.viewHeight - 20;
        } else {
            this.maxRadius = this.viewWidth - 20;
        }
        this.waveOffset = this.maxRadius % this.waveStep;
        // Scan arm bounds, centred on the bottom middle of the view
        int left = (this.viewWidth / 2) - (this.scanArgsBitmap.getWidth() / 2);
        int top = this.viewHeight - (this.scanArgsBitmap.getHeight() / 2);
        // Example: a 100x100 arm bitmap in a 400x200 view gives Rect(150, 150, 250, 250), which
        // straddles the bottom edge, so only its top half shows.
        this.bounds = new Rect(left, top, (this.viewWidth / 2) + (this.scanArgsBitmap.getWidth() / 2), this.viewHeight + (this.scanArgsBitmap.getHeight() / 2));
    }

    public void startScan() {
        new Thread(new RadarScanRunnable(this)).start();
    }

    public void stopScan() {
        this.rotating = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScan();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerViewWidth = this.viewWidth / 2;
        canvas.drawBitmap(this.backgroundBitmap, centerViewWidth - (this.backgroundBitmap.getWidth() / 2), this.viewHeight - (this.backgroundBitmap.getHeight() / 2), null);
        canvas.drawBitmap(this.overlayBitmap, centerViewWidth - (this.overlayBitmap.getWidth() / 2), this.viewHeight - (this.overlayBitmap.getHeight() / 2), null);
        // The rotation is not undone, so anything drawn after this point is rotated too. The round
        // bitmap and the ring are centred on the pivot, so they only turn in place.
        if (this.rotating) {
            canvas.rotate(this.rotationAngle, centerViewWidth, this.viewHeight);
            canvas.drawBitmap(this.scanArgsBitmap, null, this.bounds, null);
        } else {
            // When stopped, the arm is drawn at its natural size and orientation at the same
            // centre.
            canvas.drawBitmap(this.scanArgsBitmap, centerViewWidth - (this.scanArgsBitmap.getWidth() / 2), this.viewHeight - (this.scanArgsBitmap.getHeight() / 2), null);
        }
        canvas.drawBitmap(this.roundBitmap, centerViewWidth - (this.roundBitmap.getWidth() / 2), this.viewHeight - (this.roundBitmap.getHeight() / 2), null);
        // Advances even while stopped, so a restarted arm continues from a later angle until the
        // next layout resets it.
        this.rotationAngle += 6;
        if (this.maxRadius > 0.0f) {
            // Only one ring is drawn. With maxRadius 180, an offset of 90 is painted at alpha (1 -
            // 90/180) * 255 = 127.
            float offset = this.waveOffset % this.waveStep;
            this.paint.setAlpha((int) ((1.0f - (offset / this.maxRadius)) * 255.0f));
            canvas.drawCircle(this.centerX, this.centerY, offset, this.paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initBitmapsAndPaint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Rotation is switched back on before the scan thread starts, because stopScan cleared it
        // when focus was lost.
        if (hasWindowFocus) {
            setRotated(true);
            startScan();
            return;
        }
        stopScan();
    }

    /**
     * onWindowFocusChanged uses this to restart rotation. Passing false has the same effect as
     * stopScan.
     */
    public void setRotated(boolean isRotated) {
        this.rotating = isRotated;
    }
}
