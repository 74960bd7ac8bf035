/*
 * Base of the per-kind tools: create builds an overlay by reflection, add registers it in the
 * page's list and in the map's overlay bundle, and remove undoes both after clearing the overlay.
 */
package com.autonavi.minimap.map.overlayholder;

import android.content.Context;

import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes overlays of one kind for a page, puts them on the map and keeps them for the page.
 */
abstract class OverlayTool<T extends BaseMapOverlay<?, ?>> {
    protected final GLMapView mapView;
    final List<BaseMapOverlay<?, ?>> overlays;

    OverlayTool(GLMapView mapView, List<BaseMapOverlay<?, ?>> overlays) {
        this.mapView = mapView;
        this.overlays = overlays;
    }

    /** Makes an overlay of the class with its (Context, GLMapView[, AMarker]) constructor. */
    public <E extends T> E create(Class<E> cls) {
        Context context = mapView.getContext();
        try {
            E overlay;
            try {
                // getConstructor finds public constructors only; the marker argument is passed as
                // null.
                Constructor<E> c = cls.getConstructor(Context.class, GLMapView.class, AMarker.class);
                overlay = c.newInstance(context, mapView, null);
            } catch (NoSuchMethodException e) {
                // Reached only when the three-argument constructor is missing; if the two-argument
                // one is missing too, its NoSuchMethodException is caught by the outer handler.
                overlay = cls.getConstructor(Context.class, GLMapView.class).newInstance(context, mapView);
            }
            return add(overlay);
        } catch (Exception e) {
            // Any reflection failure, including a constructor that throws, ends as an
            // IllegalArgumentException naming the class.
            throw new IllegalArgumentException("cannot make overlay " + cls.getName(), e);
        }
    }

    <E extends BaseMapOverlay<?, ?>> E add(E overlay) {
        overlays.add(overlay);
        mapView.getOverlayBundle().addOverlay(overlay);
        return overlay;
    }

    public void remove(BaseMapOverlay<?, ?> overlay) {
        // An overlay the page never made is still cleared and passed to removeOverlay; the list
        // removal simply finds nothing.
        overlay.clear();
        overlays.remove(overlay);
        mapView.getOverlayBundle().removeOverlay(overlay);
    }
}
