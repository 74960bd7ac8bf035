// Stand-in for the renderer's overlay item (com.sydedex.minimap.map.gmap.gloverlay.GLOverlayItem):
// one item of a GLOverlay, at a level-20 pixel point (P20).
package com.sydedex.minimap.map.gmap.gloverlay;

import android.graphics.Rect;

public class GLOverlayItem {

    protected int mGeoX;
    protected int mGeoY;
    protected Rect mBoundRect = new Rect();
    protected boolean mHideIcon;
    protected boolean mHideBG;
    protected int mAnimatorType;

    public GLOverlayItem() {
    }

    public GLOverlayItem(int p20x, int p20y) {
        mGeoX = p20x;
        mGeoY = p20y;
    }

    public int getGeoX() {
        return mGeoX;
    }

    public int getGeoY() {
        return mGeoY;
    }

    public void setPosition(int p20x, int p20y) {
        mGeoX = p20x;
        mGeoY = p20y;
    }

    /** The screen rectangle the item took when last drawn. */
    public Rect getBoundRect() {
        return mBoundRect;
    }

    public boolean isHideIcon() {
        return mHideIcon;
    }

    public void setHideIcon(boolean hide) {
        mHideIcon = hide;
    }

    public boolean isHideBG() {
        return mHideBG;
    }

    public void setHideBG(boolean hide) {
        mHideBG = hide;
    }
}
