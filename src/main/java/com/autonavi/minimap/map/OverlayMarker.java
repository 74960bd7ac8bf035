package com.autonavi.minimap.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.gloverlay.GLOverlayTexture;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes markers: registers a texture (from a drawable, a view's picture or a plain pin) with the map under
 * the marker id and gives back the AMarker that overlay items carry. Id -999 is the empty marker.
 */
public class OverlayMarker {
    public static final int EMPTY_MARKER = -999;
    private static final int DEFAULT_ANCHOR = 5;
    /** x, y fractions of the image that sit on the point, by anchor number. */
    private static final float[][] ANCHORS = { { 0f, 0f }, { 1f, 0f }, { 0f, 1f }, { 1f, 1f }, { 0.5f, 0.5f },
            { 0.5f, 1f }, { 0.5f, 0f }, { 0f, 0.5f }, { 1f, 0.5f }, { 0.5f, 0.5f } };
    private static final Map<Integer, AMarker> cache = new HashMap<Integer, AMarker>();

    private static float[] anchor(int anchor) {
        return anchor >= 0 && anchor < ANCHORS.length ? ANCHORS[anchor] : ANCHORS[DEFAULT_ANCHOR];
    }

    private static AMarker register(GLMapView mapView, int markerId, int anchor, Bitmap bitmap) {
        float[] a = anchor(anchor);
        if (mapView != null) {
            mapView.getOverlayBundle().addOverlayTextureItem(new GLOverlayTexture(markerId, bitmap, anchor, a[0], a[1]));
        }
        AMarker marker = new AMarker(markerId, anchor);
        synchronized (cache) {
            cache.put(markerId, marker);
        }
        return marker;
    }

    public static AMarker createIconMarker(GLMapView mapView, int markerId) {
        return createIconMarker(mapView, markerId, DEFAULT_ANCHOR);
    }

    /** reuse false registers the marker's texture again even when the id has a cached marker. */
    public static AMarker createIconMarker(GLMapView mapView, int markerId, boolean reuse) {
        if (!reuse) {
            synchronized (cache) {
                cache.remove(markerId);
            }
        }
        return createIconMarker(mapView, markerId, DEFAULT_ANCHOR);
    }

    /** A marker id that is a drawable resource shows that drawable; any other id shows a plain pin. */
    public static AMarker createIconMarker(GLMapView mapView, int markerId, int anchor) {
        synchronized (cache) {
            AMarker cached = cache.get(markerId);
            if (cached != null && cached.getAnchor() == anchor && mapView != null
                    && mapView.getOverlayBundle().getOverlayTextureItem(markerId) != null) {
                return cached;
            }
        }
        Bitmap bitmap = null;
        if (markerId != EMPTY_MARKER && mapView != null) {
            Resources res = mapView.getContext().getResources();
            if ((markerId >>> 24) == 0x7f) {
                try {
                    bitmap = BitmapFactory.decodeResource(res, markerId);
                } catch (Resources.NotFoundException e) {
                    bitmap = null;
                }
            }
            if (bitmap == null) {
                bitmap = pin(markerId);
            }
        }
        return register(mapView, markerId, anchor, bitmap);
    }

    public static AMarker createViewMarker(GLMapView mapView, int markerId, int anchor, Bitmap bitmap) {
        return register(mapView, markerId, anchor, bitmap);
    }

    public static AMarker createViewMarker(GLMapView mapView, int markerId, int anchor, int animationType, Bitmap bitmap) {
        AMarker marker = register(mapView, markerId, anchor, bitmap);
        marker.setAnimationType(animationType);
        return marker;
    }

    /** A road board image anchored at the given fractions. */
    public static AMarker createRouteBoardMarker(GLMapView mapView, int markerId, int anchor, float anchorX, float anchorY,
            Bitmap bitmap) {
        if (mapView != null) {
            mapView.getOverlayBundle().addOverlayTextureItem(new GLOverlayTexture(markerId, bitmap, anchor, anchorX, anchorY));
        }
        return new AMarker(markerId, anchor);
    }

    /** The picture of a view, laid out at its measured size. */
    public static Bitmap convertViewToBitmap(View view) {
        if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    /** A plain pin whose colour follows the id, so that different markers tell apart. */
    private static Bitmap pin(int markerId) {
        Bitmap bitmap = Bitmap.createBitmap(24, 32, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float hue = (Math.abs(markerId) * 47) % 360;
        paint.setColor(Color.HSVToColor(new float[] { hue, 0.8f, 0.85f }));
        canvas.drawCircle(12, 12, 11, paint);
        canvas.drawRect(10, 20, 14, 32, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(12, 12, 4, paint);
        return bitmap;
    }
}
