// Stand-in for the renderer's overlay (com.sydedex.minimap.map.gmap.gloverlay.GLOverlay): the GL side of
// a map overlay, registered with the plain GLMapView that draws it and hit-tests it. mCode is the code
// the map reports in clicks (the owning overlay's hash code).
package com.sydedex.minimap.map.gmap.gloverlay;

import android.graphics.Canvas;

import com.sydedex.minimap.map.gmap.GLMapState;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.List;

public class GLOverlay<E extends GLOverlayItem> {

    protected GLMapView mGLMapView;
    protected int mCode;
    protected int mType;
    protected int mSubType;
    protected int mAnimatorType;
    protected int mMinDisplayLevel;
    protected boolean mVisible = true;
    protected boolean mClickable = true;
    protected final List<E> mItemList = new ArrayList<E>();

    public GLOverlay(GLMapView mapView, int code) {
        mGLMapView = mapView;
        mCode = code;
        if (mapView != null) {
            mapView.registerGLOverlay(this);
        }
    }

    public int getCode() {
        return mCode;
    }

    public int getType() {
        return mType;
    }

    public void setSubType(int subType) {
        mSubType = subType;
    }

    public int getSubType() {
        return mSubType;
    }

    public void setAnimatorType(int animatorType) {
        mAnimatorType = animatorType;
    }

    public int getMinDisplayLevel() {
        return mMinDisplayLevel;
    }

    /** Below this map level the overlay is not drawn. */
    public void setMinDisplayLevel(int level) {
        mMinDisplayLevel = level;
        refresh();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        refresh();
    }

    public boolean isClickable() {
        return mClickable;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public synchronized int getSize() {
        return mItemList.size();
    }

    public synchronized E getItem(int index) {
        return index >= 0 && index < mItemList.size() ? mItemList.get(index) : null;
    }

    public synchronized void addItem(E item) {
        mItemList.add(item);
        refresh();
    }

    public synchronized void removeItem(int index) {
        if (index >= 0 && index < mItemList.size()) {
            mItemList.remove(index);
            refresh();
        }
    }

    public synchronized void removeItem(E item) {
        mItemList.remove(item);
        refresh();
    }

    public synchronized void clear() {
        mItemList.clear();
        refresh();
    }

    /** Asks the map to draw again. */
    protected void refresh() {
        if (mGLMapView != null) {
            mGLMapView.refreshRender();
        }
    }

    /** Draws the overlay on the plain map. */
    public void draw(Canvas canvas, GLMapState state) {
    }

    /** Index of the item at the screen point, or -1. */
    public synchronized int hitTest(GLMapState state, int x, int y) {
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            E item = mItemList.get(i);
            if (!item.mHideIcon && item.mBoundRect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }
}
