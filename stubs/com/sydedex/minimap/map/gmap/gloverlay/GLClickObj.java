// Stand-in for the renderer's click area of a point item (com.sydedex.minimap.map.gmap.gloverlay.GLClickObj):
// a width x height box above the item's anchor that calls its listener when tapped.
package com.sydedex.minimap.map.gmap.gloverlay;

public class GLClickObj {

    public interface GLClickListener {
        void onGLClick();
    }

    public int mWidth;
    public int mHeight;
    private GLClickListener listener;

    public GLClickObj(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setGLClickListener(GLClickListener listener) {
        this.listener = listener;
    }

    public GLClickListener getGLClickListener() {
        return listener;
    }
}
