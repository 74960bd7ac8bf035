/*
 * Declares one boolean callback per map event. Press and click callbacks carry the MotionEvent and
 * the GeoPoint hit. Overlay clicks carry what was hit: overlay code, item index and focus points,
 * a line index, or label items.
 */
package com.autonavi.minimap.callbacks;

import android.view.MotionEvent;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.MapFocusPoints;
import com.autonavi.minimap.map.MapLabelItem;

import java.util.List;

/**
 * A receiver of the map's events, as MapManager hands them on through MapCallbackManager (by method
 * name): true means the event was consumed.
 */
public interface IMapEventReceiver {

    boolean onMapTouchEvent(MotionEvent event);

    boolean onMapShowPress(MotionEvent event, GeoPoint point);

    boolean onMapLongPress(MotionEvent event, GeoPoint point);

    boolean onMapSingleClick(MotionEvent event, GeoPoint point);

    boolean onMapDoubleClick(MotionEvent event, GeoPoint point);

    boolean onMapSizeChange();

    boolean onMapLevelChange(boolean zoomIn);

    boolean onMapCompassClick();

    boolean onMapMotionFinish();

    boolean onMapMotionStop();

    boolean onPointOverlayClick(int overlayCode, int itemIndex, MapFocusPoints[] focusPoints);

    boolean onLineOverlayClick(int index);

    boolean onNonFeatureClick();

    boolean onHorizontalMove(float angle);

    boolean onHorizontalMoveEnd();

    boolean onLabelClick(List<MapLabelItem> items);

    boolean onGpsBtnClick();

    boolean onBlankClick();

    boolean onNoBlankClick();
}
