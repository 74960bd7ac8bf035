/*
 * Binds an image URL to an ImageView. The view is tagged with the URL and given the fallback
 * first. The bitmap then comes from a memory cache, or is requested as bytes, decoded and cached.
 * It is shown only if the view's tag still equals the URL, while the callback receives the
 * drawable or the error either way.
 */
package com.autonavi.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.DrawableFactory;
import com.autonavi.common.impl.ImageLoader;

/**
 * The image loader behind CC.bind: fetches the URL through the request layer, decodes it, keeps
 * recent bitmaps in memory, and shows the result in the view unless the view was bound to another
 * URL meanwhile.
 */
public final class ImageImpl implements ImageLoader {

    public static final ImageImpl INSTANCE = new ImageImpl();

    /**
     * Capacity is in bytes because sizeOf returns getByteCount: a 512x512 ARGB_8888 bitmap counts
     * 1,048,576 of the 8,388,608, so eight such bitmaps fit.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageImpl() {
    }

    @Override
    public void bind(final ImageView imageView, final String url, DrawableFactory factory, final int fallbackResId,
                     final Callback<Drawable> callback) {
        final DrawableFactory drawableFactory = factory != null ? factory : new DrawableFactory.DefaultDrawableFactory();
        if (imageView != null) {
            // A later bind of the same view replaces the tag, so an earlier load that finishes
            // late is not shown over the newer one.
            imageView.setTag(url);
            if (fallbackResId != 0) {
                imageView.setImageResource(fallbackResId);
            }
        }
        // The tag was still set, so an empty URL also stops any older pending load from showing in
        // this view.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.error(new IllegalArgumentException("no image url"), false);
            }
            return;
        }
        Bitmap cached = memory.get(url);
        if (cached != null) {
            show(imageView, url, drawableFactory.create(CC.getApplication().getResources(), cached), callback);
            return;
        }
        CC.get(new Callback<byte[]>() {
            @Override
            public void callback(byte[] data) {
                // decodeByteArray gives null for bytes it cannot decode, and that is reported the
                // same way as no data.
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    error(new IllegalStateException("not an image: " + url), false);
                    return;
                }
                memory.put(url, bitmap);
                show(imageView, url, drawableFactory.create(CC.getApplication().getResources(), bitmap), callback);
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.error(ex, isOnCallback);
                }
            }
        }, url);
    }

    private static void show(ImageView imageView, String url, Drawable drawable, Callback<Drawable> callback) {
        if (imageView != null && url.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
        if (callback != null) {
            callback.callback(drawable);
        }
    }
}
