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

import java.util.ArrayList;
import java.util.List;

public class GLPointOverlay extends GLOverlay<GLPointOverlayItem> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<GLClickObj> clickList;
    private int focusIndex = -1;
    private boolean checkCover;
    private boolean showFocusTop = true;
    private boolean reversed;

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

    /** Items covered by an item drawn before them are left out. */
    public void setCheckCover(boolean checkCover) {
        this.checkCover = checkCover;
        refresh();
    }

    /** The focused item is drawn last, over the others. */
    public void setShowFocusTop(boolean showFocusTop) {
        this.showFocusTop = showFocusTop;
        refresh();
    }

    /** Later items are drawn first (under earlier ones). */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        refresh();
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
        List<Rect> drawn = new ArrayList<Rect>();
        int focus = showFocusTop ? focusIndex : -1;
        if (focus >= 0 && focus < n) {
            // placed first so that the others give way to it, drawn last
            place(state, mItemList.get(focus), p, drawn);
        }
        for (int k = 0; k < n; k++) {
            int i = reversed ? n - 1 - k : k;
            if (i != focus) {
                GLPointOverlayItem item = mItemList.get(i);
                if (place(state, item, p, drawn)) {
                    drawItem(canvas, state, item, p);
                }
            }
        }
        if (focus >= 0 && focus < n) {
            drawItem(canvas, state, mItemList.get(focus), p);
        }
    }

    /** Works out the item's screen rectangle; false when it is covered by one placed before it. */
    private boolean place(GLMapState state, GLPointOverlayItem item, PointF p, List<Rect> drawn) {
        state.p20ToScreenPoint(item.mGeoX, item.mGeoY, p);
        GLOverlayTexture texture = mGLMapView.getOverlayBundle().getOverlayTextureItem(item.mMarkerId);
        Rect r = textureRect(texture, p);
        if (checkCover) {
            for (Rect d : drawn) {
                if (Rect.intersects(d, r)) {
                    item.mBoundRect.setEmpty();
                    return false;
                }
            }
        }
        drawn.add(r);
        return true;
    }

    private void drawItem(Canvas canvas, GLMapState state, GLPointOverlayItem item, PointF p) {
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

    private static Rect textureRect(GLOverlayTexture texture, PointF p) {
        if (texture != null && texture.mBitmap != null) {
            int left = (int) (p.x - texture.mWidth * texture.mAnchorX);
            int top = (int) (p.y - texture.mHeight * texture.mAnchorY);
            return new Rect(left, top, left + texture.mWidth, top + texture.mHeight);
        }
        return new Rect((int) p.x - 12, (int) p.y - 24, (int) p.x + 12, (int) p.y);
    }

    private void drawTexture(Canvas canvas, GLOverlayTexture texture, PointF p, Rect bound) {
        Rect r = textureRect(texture, p);
        if (texture != null && texture.mBitmap != null) {
            canvas.drawBitmap(texture.mBitmap, null, r, paint);
        } else if (texture == null || texture.mResId != -999) {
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
