// Stand-in for the renderer's point item (com.sydedex.minimap.map.gmap.gloverlay.GLPointOverlayItem):
// a marker texture (and a background texture) drawn at a P20 point.
package com.sydedex.minimap.map.gmap.gloverlay;

public class GLPointOverlayItem extends GLOverlayItem {

    protected int mMarkerId;
    protected int mBgMarkerId = -1;
    protected int mIndex;

    public GLPointOverlayItem(int p20x, int p20y, int markerId) {
        super(p20x, p20y);
        mMarkerId = markerId;
    }

    public int getMarkerId() {
        return mMarkerId;
    }

    public void setMarkerId(int markerId) {
        mMarkerId = markerId;
    }

    public int getBgMarkerId() {
        return mBgMarkerId;
    }

    public void setBgMarkerId(int bgMarkerId) {
        mBgMarkerId = bgMarkerId;
    }
}
