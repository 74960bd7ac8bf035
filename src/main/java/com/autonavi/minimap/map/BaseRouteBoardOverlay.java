package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.gloverlay.GLPointOverlay;

/**
 * The boards of navigation on the map, in one overlay: the road-name board at the next turn (one
 * at a time), the congestion boards along the route, and the electronic-dog (camera) boards, which
 * show only from the edog map level on. Boards that fall outside the valid rect (the part of the
 * screen that the guidance panels leave free) are not drawn.
 */
public class BaseRouteBoardOverlay extends BasePointOverlay {
    private static final long serialVersionUID = 1L;
    public static final int TYPE_PATH = 0;
    public static final int TYPE_CONGESTION = 1;

    private transient GLPointOverlay edogGLOverlay;
    private final java.util.List<BasePointOverlayItem> edogItems = new java.util.ArrayList<BasePointOverlayItem>();
    private final Rect validRect = new Rect();
    private String curPathName;
    private String nextPathName;

    public BaseRouteBoardOverlay(Context context, GLMapView mapView) {
        super(context, mapView, null);
        edogGLOverlay = new GLPointOverlay(mapView, hashCode() + 1);
    }

    public void setPathNames(String curName, String nextName) {
        curPathName = curName;
        nextPathName = nextName;
    }

    public String getCurPathName() {
        return curPathName;
    }

    public String getNextPathName() {
        return nextPathName;
    }

    /** The screen area boards may cover; an empty rect lets them anywhere. */
    public void setValidRect(Rect rect) {
        validRect.set(rect == null ? new Rect() : rect);
    }

    public void setEdogMapLevel(int level) {
        edogGLOverlay.setMinDisplayLevel(level);
    }

    /**
     * The road-name board at point: the name on the background bgResId, hanging left of the point
     * for a left turn (direction 1), right of it for a right turn (2), centred otherwise.
     */
    public synchronized void addPathRouteBoardItem(GeoPoint point, String roadName, int markerId, int bgResId,
            int direction) {
        if (point == null || mMapView == null || !inValidRect(point)) {
            return;
        }
        TextView board = new TextView(mMapView.getContext());
        board.setText(roadName);
        board.setTextColor(Color.WHITE);
        board.setGravity(Gravity.CENTER);
        try {
            board.setBackgroundResource(bgResId);
        } catch (RuntimeException e) {
            board.setBackgroundColor(Color.rgb(0x1e, 0x5a, 0xb4));
        }
        board.measure(0, 0);
        Bitmap bitmap = OverlayMarker.convertViewToBitmap(board);
        if (bitmap == null) {
            return;
        }
        float anchorX = direction == 1 ? 1.0f : direction == 2 ? 0.0f : 0.5f;
        AMarker marker = OverlayMarker.createRouteBoardMarker(mMapView, markerId, 9, anchorX, 1.0f, bitmap);
        addBoard(new BasePointOverlayItem(point, marker), TYPE_PATH);
    }

    public void addCongestionItem(GeoPoint point, AMarker marker) {
        if (point != null && inValidRect(point)) {
            addBoard(new BasePointOverlayItem(point, marker), TYPE_CONGESTION);
        }
    }

    public synchronized void addEdogItem(GeoPoint point, AMarker marker) {
        if (point == null) {
            return;
        }
        BasePointOverlayItem item = new BasePointOverlayItem(point, marker);
        edogItems.add(item);
        edogGLOverlay.addItem(item);
    }

    public void clearPathRouteBoardItem() {
        clearBoards(TYPE_PATH);
    }

    public void clearCongestionItem() {
        clearBoards(TYPE_CONGESTION);
    }

    /** Removes the edog boards at point. */
    public synchronized void clearEdogItem(GeoPoint point) {
        for (int i = edogItems.size() - 1; i >= 0; i--) {
            BasePointOverlayItem item = edogItems.get(i);
            if (point != null && item.getPoint() != null && item.getPoint().x == point.x
                    && item.getPoint().y == point.y) {
                edogItems.remove(i);
                edogGLOverlay.removeItem(item);
            }
        }
    }

    @Override
    public synchronized void clear() {
        super.clear();
        edogItems.clear();
        edogGLOverlay.clear();
    }

    private synchronized void addBoard(BasePointOverlayItem item, int type) {
        item.setData(type);
        addItem(item);
    }

    private synchronized void clearBoards(int type) {
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            if (Integer.valueOf(type).equals(mItemList.get(i).getData())) {
                removeItem(i);
            }
        }
    }

    private boolean inValidRect(GeoPoint point) {
        if (validRect.isEmpty() || mMapView == null) {
            return true;
        }
        android.graphics.Point screen = mMapView.toPixels(point, null);
        return screen == null || validRect.contains(screen.x, screen.y);
    }
}
