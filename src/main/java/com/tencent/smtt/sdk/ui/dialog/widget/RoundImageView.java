/*
 * Draws the view's drawable scaled to cover the whole view, cuts it to a rounded rectangle with an
 * alpha mask, and draws a thin border on top. onDraw renders the drawable into an offscreen bitmap
 * the size of the view and applies the mask bitmap with DST_IN. The masked result is kept through
 * a weak reference and redrawn directly until it is collected or invalidate() runs. invalidate()
 * drops the cached result and recycles the mask, so the next onDraw rebuilds both at the current
 * size. onSizeChanged must run before the border appears, because it sets the rectangle the stroke
 * is drawn on.
 */
package com.tencent.smtt.sdk.ui.dialog.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.smtt.sdk.ui.dialog.a;

import java.lang.ref.WeakReference;

public class RoundImageView extends ImageView {
    /**
     * Held weakly, so the garbage collector may clear it; onDraw treats a cleared or recycled
     * bitmap as missing and rebuilds it.
     */
    private WeakReference<Bitmap> cachedBitmap;
    /**
     * Holds eight values, an x and y radius for each of the four corners, all set to the same
     * radius for the border path.
     */
    private float[] cornerRadii;
    private int borderColor;
    private Bitmap maskBitmap;
    private RectF bounds;
    private float radius;
    private Path path;
    private Xfermode xfermode;
    private Paint paint;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        this.borderColor = Color.parseColor("#eaeaea");
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.path = new Path();
        this.cornerRadii = new float[8];
        this.bounds = new RectF();

        // The same radius shapes both the mask corners and the border corners, so the two outlines
        // line up.
        radius = a.a(context, 16.46f);
        for (int i = 0; i < cornerRadii.length; i++) {
            cornerRadii[i] = radius;
        }
    }

    /**
     * Any Throwable, such as a failed allocation, is swallowed and null is returned; onDraw then
     * draws the frame without masking.
     */
    private Bitmap createMaskBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Only the alpha matters to the DST_IN mask.
            maskPaint.setColor(Color.BLACK);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, maskPaint);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private void configureStroke(int strokeWidth, int strokeColor) {
        // The path is reused across draws, so it is reset here; otherwise each onDraw would add
        // another rounded rectangle to it.
        path.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void drawStrokeRoundRect(Canvas canvas, int strokeWidth, int strokeColor, RectF bounds, float[] cornerRadii) {
        configureStroke(strokeWidth, strokeColor);
        path.addRoundRect(bounds, cornerRadii, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }


    @Override
    public void invalidate() {
        cachedBitmap = null;
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        super.invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // The fast path redraws the cached masked bitmap and skips the drawable and mask work.
        Bitmap cache = cachedBitmap == null ? null : cachedBitmap.get();
        if ((cache == null) || cache.isRecycled()) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                Bitmap frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas frameCanvas = new Canvas(frame);
                // Uses the larger of the two ratios so the drawable covers the view. For a 200x100
                // view and a 50x50 drawable, scale = max(4, 2) = 4, giving bounds of 200x200. The
                // bounds start at 0,0, so the extra 100 rows fall below the frame and are cut off.
                float scale = Math.max(getWidth() * 1.0f / w, getHeight() * 1.0f / h);
                drawable.setBounds(0, 0, (int) (scale * w), (int) (scale * h));
                drawable.draw(frameCanvas);
                if ((maskBitmap == null) || maskBitmap.isRecycled()) {
                    maskBitmap = createMaskBitmap();
                }
                // The reset clears the stroke style and colour left over from the previous border
                // draw before the mask is composited.
                paint.reset();
                paint.setFilterBitmap(false);
                // DST_IN keeps frame pixels only where the mask has alpha, so everything outside
                // the rounded rectangle becomes transparent.
                paint.setXfermode(xfermode);
                if (maskBitmap != null) {
                    frameCanvas.drawBitmap(maskBitmap, 0, 0, paint);
                }
                paint.setXfermode(null);
                canvas.drawBitmap(frame, 0, 0, null);
                cachedBitmap = new WeakReference<Bitmap>(frame);
            }
        } else {
            paint.setXfermode(null);
            canvas.drawBitmap(cache, 0, 0, paint);
        }
        // Drawn after the image on every pass, so the border sits on top, including when no
        // drawable is set.
        drawStrokeRoundRect(canvas, 1, borderColor, bounds, cornerRadii);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 1-pixel stroke is centred on its path, so a half-pixel inset keeps it inside the view.
        // For w = 100 the edges are at 0.5 and 99.5, and the stroke covers 0 to 1 and 99 to 100.
        bounds.set(0.5f, 0.5f, w - 0.5f, h - 0.5f);
    }
}
