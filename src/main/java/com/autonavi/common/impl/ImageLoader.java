package com.autonavi.common.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.autonavi.common.Callback;
import com.autonavi.common.DrawableFactory;

/**
 * Loads an image URL into an ImageView (CC.bind).
 */
public interface ImageLoader {
    /** factory may turn the bitmap into another drawable; fallbackResId shows while loading and on failure (0: none). */
    void bind(ImageView imageView, String url, DrawableFactory factory, int fallbackResId, Callback<Drawable> callback);
}
