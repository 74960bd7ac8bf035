package com.autonavi.minimap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: scaling, rounding, loading and saving.
 */
public class ImageUtil {

    public static void delFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /** The drawable resource as a bitmap. */
    public static Bitmap drawable2Bitmap(Context context, int resId) {
        Drawable d = context.getResources().getDrawable(resId);
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return b;
    }

    /** The bitmap with corners rounded by radius pixels. */
    public static Bitmap getRoundBitmapForBitmap(Bitmap bitmap, int radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    /**
     * The image file scaled to width x height dip; a 0 side keeps the aspect ratio of the other.
     * Null when the file can't be read.
     */
    public static Bitmap getScaledBitmap(String path, int width, int height, Context context) {
        Bitmap b = BitmapFactory.decodeFile(path);
        if (b == null) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int w = (int) (width * density);
        int h = (int) (height * density);
        if (w == 0 && h == 0) {
            return b;
        }
        if (w == 0) {
            w = b.getWidth() * h / Math.max(1, b.getHeight());
        } else if (h == 0) {
            h = b.getHeight() * w / Math.max(1, b.getWidth());
        }
        return zoomBitmap(b, w, h);
    }

    /** Saves as PNG; false when it can't be written. */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            out = new FileOutputStream(f);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
