// Stand-in for the renderer's point overlay (com.sydedex.minimap.map.gmap.gloverlay.GLPointOverlay):
// draws each item's marker texture at its point, the focused one last, and hit-tests them.
package com.sydedex.minimap.map.gmap.gloverlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.sydedex.minimap.map.gmap.GLMapState;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.List;

public class GLPointOverlay extends GLOverlay<GLPointOverlayItem> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<GLClickObj> clickList;
    private int focusIndex = -1;

    public GLPointOverlay(GLMapView mapView, int code) {
        super(mapView, code);
        mType = 1;
    }

    public void setClickList(List<GLClickObj> clickList) {
        this.clickList = clickList;
    }

    public List<GLClickObj> getClickList() {
        return clickList;
    }

    public void setFocus(int index) {
        focusIndex = index;
        refresh();
    }

    public int getFocus() {
        return focusIndex;
    }

    @Override
    public synchronized void clear() {
        focusIndex = -1;
        super.clear();
    }

    @Override
    public synchronized void draw(Canvas canvas, GLMapState state) {
        PointF p = new PointF();
        int n = mItemList.size();
        for (int k = 0; k <= n; k++) {
            int i = k < n ? k : focusIndex;
            if ((k < n && i == focusIndex) || i < 0 || i >= n) {
                continue;
            }
            GLPointOverlayItem item = mItemList.get(i);
            state.p20ToScreenPoint(item.mGeoX, item.mGeoY, p);
            if (!item.mHideBG && item.mBgMarkerId != -1) {
                drawTexture(canvas, mGLMapView.getOverlayBundle().getOverlayTextureItem(item.mBgMarkerId), p, null);
            }
            if (!item.mHideIcon) {
                drawTexture(canvas, mGLMapView.getOverlayBundle().getOverlayTextureItem(item.mMarkerId), p, item.mBoundRect);
            } else {
                item.mBoundRect.setEmpty();
            }
        }
    }

    private void drawTexture(Canvas canvas, GLOverlayTexture texture, PointF p, Rect bound) {
        Rect r = new Rect();
        if (texture != null && texture.mBitmap != null) {
            int left = (int) (p.x - texture.mWidth * texture.mAnchorX);
            int top = (int) (p.y - texture.mHeight * texture.mAnchorY);
            r.set(left, top, left + texture.mWidth, top + texture.mHeight);
            canvas.drawBitmap(texture.mBitmap, null, r, paint);
        } else {
            int half = 12;
            r.set((int) p.x - half, (int) p.y - 2 * half, (int) p.x + half, (int) p.y);
            paint.setColor(Color.rgb(0xE0, 0x40, 0x30));
            canvas.drawOval(r.left, r.top, r.right, r.bottom, paint);
        }
        if (bound != null) {
            bound.set(r);
        }
    }

    /** Index of the tapped item; a tap in an item's click area calls that area's listener instead. */
    @Override
    public synchronized int hitTest(GLMapState state, int x, int y) {
        if (clickList != null && !mItemList.isEmpty()) {
            GLPointOverlayItem item = mItemList.get(0);
            Rect b = item.mBoundRect;
            for (GLClickObj obj : clickList) {
                int left = b.centerX() - obj.mWidth / 2;
                if (x >= left && x < left + obj.mWidth && y >= b.top && y < b.top + obj.mHeight) {
                    if (obj.getGLClickListener() != null) {
                        obj.getGLClickListener().onGLClick();
                    }
                    return -2;
                }
            }
        }
        return super.hitTest(state, x, y);
    }
}
