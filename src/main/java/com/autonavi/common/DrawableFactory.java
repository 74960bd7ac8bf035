package com.autonavi.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Turns a loaded bitmap into the drawable that an image view shows.
 */
public interface DrawableFactory {
    Drawable create(Resources res, Bitmap bitmap);

    class DefaultDrawableFactory implements DrawableFactory {
        @Override
        public Drawable create(Resources res, Bitmap bitmap) {
            return new BitmapDrawable(res, bitmap);
        }
    }
}
