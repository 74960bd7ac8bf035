/*
 * Draws bitmaps with round corners in two ways. createBoxBitmapAndCleanRaw paints one new
 * ARGB_8888 bitmap, while create wraps the bitmap in a Drawable that paints the rounded rectangle
 * again on each draw. Both fill the shape through a BitmapShader of the source. The radius is
 * turned from dip into pixels once, in the constructor, using the system display density.
 */
package com.autonavi.common.impl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.autonavi.common.DrawableFactory;

/**
 * Shows a bitmap with round corners of the given radius in dip.
 */
public class RoundDrawableFactory implements DrawableFactory {
    /**
     * Corner radius in pixels, fixed at construction. For example, 4 dip at density 2.0 gives 8
     * px.
     */
    private final float radius;

    public RoundDrawableFactory(float radiusDip) {
        this.radius = dipToPixels(radiusDip);
    }

    public static float dipToPixels(float dip) {
        // Uses the system resources, so the density is the device's rather than any Context's
        // configuration.
        return dip * Resources.getSystem().getDisplayMetrics().density;
    }

    /** A copy of bitmap with round corners; the raw bitmap is recycled. */
    public Bitmap createBoxBitmapAndCleanRaw(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The new bitmap starts transparent, so only the rounded shape receives source pixels and
        // the cut corners stay clear.
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // The source is recycled once it has been drawn, so the caller must not use it afterwards.
        bitmap.recycle();
        return out;
    }

    @Override
    public Drawable create(Resources res, final Bitmap bitmap) {
        return new Drawable() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final RectF rect = new RectF();

            {
                paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }

            @Override
            public void draw(Canvas canvas) {
                // The rectangle stays in bitmap pixels; the scale below maps it onto the bounds.
                rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.save();
                canvas.translate(getBounds().left, getBounds().top);
                // For example, a 100x50 bitmap in 200x100 bounds is scaled by 2 on both axes, so
                // the corner radius doubles as well. Math.max keeps the divisor at least 1 for an
                // empty bitmap.
                canvas.scale(getBounds().width() / (float) Math.max(1, bitmap.getWidth()),
                        getBounds().height() / (float) Math.max(1, bitmap.getHeight()));
                canvas.drawRoundRect(rect, radius, radius, paint);
                canvas.restore();
            }

            @Override
            public int getIntrinsicWidth() {
                return bitmap.getWidth();
            }

            @Override
            public int getIntrinsicHeight() {
                return bitmap.getHeight();
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
                paint.setColorFilter(cf);
            }

            @Override
            public int getOpacity() {
                // Translucent because the corners outside the rounded rectangle are left
                // transparent.
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
