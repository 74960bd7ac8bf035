/*
 * Keeps the real-scene photo markers: addScenePhotos draws a prepared view into a bitmap, turns it
 * into a view marker and adds it as a POIOverlayItem. Both createPoiOverlayItem hooks return null,
 * so addScenePhotos is how this class adds items. Taps on a visible, clickable overlay focus the
 * item and notify the tab item listener.
 */
package com.autonavi.minimap.life.realscene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BasePoiOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.POIOverlayItem;
import com.sydedex.minimap.map.gmap.GLMapView;

public class RealSceneOverlay extends BasePoiOverlay {
    private static final long serialVersionUID = -1107013624134691780L;
    /**
     * Next id for POIs whose icon id is below 13160; starts at 1, and resetIconIndex sets it to 0.
     */
    private int iconIndex = 1;

    public RealSceneOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
        setClearWhenLoseFocus(false);
        setAnimatorType(2);
    }

    @Override
    protected POIOverlayItem createPoiOverlayItem(POI poi, int index, boolean withoutIcon, boolean focus) {
        return null;
    }

    @Override
    protected POIOverlayItem createPoiOverlayItem(POI poi, int index) {
        return null;
    }

    public void addScenePhotos(POI item, View photoView) {
        if (item != null && photoView != null) {
            // Example: a POI with icon id 0 takes iconIndex, say 4, and its marker id becomes 4 +
            // 13160 = 13164; a POI at 13160 or above keeps its id.
            if (item.getIconId() < 13160) {
                POI poi = item;
                int i = this.iconIndex;
                this.iconIndex = i + 1;
                poi.setIconId(i);
            }
            addItem(createPhoto(item, photoView, item.getIconId()));
        }
    }

    private POIOverlayItem createPhoto(POI photo, View photoView, int iconId) {
        return new POIOverlayItem(photo, getViewMarker(photoView, iconId), false);
    }

    private AMarker getViewMarker(View photoView, int iconId) {
        // measure(0, 0) passes unspecified specs so the view takes its natural size; layout must
        // follow so draw paints at that size.
        photoView.measure(0, 0);
        photoView.layout(0, 0, photoView.getMeasuredWidth(), photoView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(photoView.getMeasuredWidth(), photoView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        photoView.draw(new Canvas(bitmap));
        AMarker marker = OverlayMarker.createViewMarker(this.mMapView, iconId + 13160, 5, bitmap);
        // The bitmap is recycled right after the marker is created, so it must not be used here
        // afterwards.
        bitmap.recycle();
        return marker;
    }

    @Override
    public boolean onTap(int index) {
        if (this.mGLOverlay.isVisible() && this.mGLOverlay.isClickable()) {
            try {
                // An index outside the item list leaves the tap unhandled.
                if (index < 0 || index >= this.mItemList.size()) {
                    return false;
                }
                setFocus(index, false, true);
                if (this.mOnTabItemListener != null) {
                    this.mOnTabItemListener.onTipItem(this.mMapView, this, getItem(index));
                }
                return true;
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
                return true;
            }
        }
        return false;
    }

    public void resetIconIndex() {
        this.iconIndex = 0;
    }
}
