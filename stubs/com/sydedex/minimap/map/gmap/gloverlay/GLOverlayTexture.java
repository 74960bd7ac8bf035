// Stand-in for the renderer's texture record (com.sydedex.minimap.map.gmap.gloverlay.GLOverlayTexture):
// a marker image under its id, with its size and anchor, kept by the plain GLMapView.
package com.sydedex.minimap.map.gmap.gloverlay;

import android.graphics.Bitmap;

public class GLOverlayTexture {

    public int mResId;
    public int mWidth;
    public int mHeight;
    public int mAnchor;
    public float mAnchorX;
    public float mAnchorY;
    public Bitmap mBitmap;

    public GLOverlayTexture(int resId, Bitmap bitmap, int anchor, float anchorX, float anchorY) {
        mResId = resId;
        // the renderer uploads the picture at once, so the caller may recycle its bitmap
        mBitmap = bitmap == null || bitmap.isRecycled() ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        mAnchor = anchor;
        mAnchorX = anchorX;
        mAnchorY = anchorY;
        if (mBitmap != null) {
            mWidth = mBitmap.getWidth();
            mHeight = mBitmap.getHeight();
        }
    }

    public int getTextureID() {
        return mResId;
    }

    /** The plain renderer draws from the bitmap; there is a texture when there is a bitmap. */
    public boolean generatedTextureIfNotExist() {
        return mBitmap != null;
    }
}
