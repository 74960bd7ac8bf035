/*
 * Keeps an overlay's item list beside the GL overlay that draws it. Subclasses create that overlay
 * in iniGLOverlay and add the items. Removals and clears apply to both, so their indexes stay
 * aligned. Each method that reads or changes the list is synchronized on the overlay, and
 * visibility and click calls are ignored while no GL overlay exists.
 */
package com.autonavi.minimap.map;

import android.content.Context;

import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.gloverlay.GLOverlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of the map: its items, and the GL overlay that draws them (made by iniGLOverlay with this
 * overlay's hash code, which the map reports back in clicks).
 */
public abstract class BaseMapOverlay<G extends GLOverlay, E> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These fields are not serialized, so they are null after deserialization; setMapView restores
     * only the map view.
     */
    protected transient Context mContext;
    protected transient GLMapView mMapView;
    protected transient G mGLOverlay;
    protected final List<E> mItemList = new ArrayList<E>();

    public BaseMapOverlay(Context context, GLMapView mapView) {
        mContext = context;
        mMapView = mapView;
        // This is called from the constructor, before subclass field initializers run. An
        // implementation may use mContext and mMapView but not its own class's fields.
        iniGLOverlay();
    }

    protected abstract void iniGLOverlay();

    public abstract void addItem(E item);

    /** Registers the markers again, after the map lost its textures. */
    public abstract void resumeMarker();

    public G getGLOverlay() {
        return mGLOverlay;
    }

    public GLMapView getMapView() {
        return mMapView;
    }

    public void setMapView(GLMapView mapView) {
        mMapView = mapView;
    }

    public synchronized E getItem(int index) {
        // Out-of-range indexes, including -1, give null rather than throwing.
        return index >= 0 && index < mItemList.size() ? mItemList.get(index) : null;
    }

    public synchronized int getSize() {
        return mItemList.size();
    }

    public synchronized List<E> getItems() {
        // Returns the live list itself, so changes made through it skip both the GL overlay and
        // the lock.
        return mItemList;
    }

    public synchronized void removeItem(int index) {
        if (index >= 0 && index < mItemList.size()) {
            mItemList.remove(index);
            if (mGLOverlay != null) {
                mGLOverlay.removeItem(index);
            }
        }
    }

    public synchronized void clear() {
        mItemList.clear();
        if (mGLOverlay != null) {
            mGLOverlay.clear();
        }
    }

    public void removeAll() {
        clear();
    }

    public boolean isVisible() {
        // With no GL overlay, the overlay counts as visible but, as below, not clickable.
        return mGLOverlay == null || mGLOverlay.isVisible();
    }

    public void setVisible(boolean visible) {
        if (mGLOverlay != null) {
            mGLOverlay.setVisible(visible);
        }
    }

    public boolean isClickable() {
        return mGLOverlay != null && mGLOverlay.isClickable();
    }

    public void setClickable(boolean clickable) {
        if (mGLOverlay != null) {
            mGLOverlay.setClickable(clickable);
        }
    }
}
