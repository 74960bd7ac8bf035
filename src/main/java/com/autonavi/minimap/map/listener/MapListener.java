/*
 * Callbacks a map view sends its listener: raw and recognised touch gestures, size and level
 * changes, the end of a motion, horizontal drags and tip text. The last four have defaults (false,
 * or nothing for onOfflineMap), so a listener overrides them only when it needs them.
 */
package com.autonavi.minimap.map.listener;

import android.view.MotionEvent;

/**
 * Touches and camera changes of the map view.
 */
public interface MapListener {

    void onUserMapTouchEvent(MotionEvent event);

    void onShowPress(MotionEvent event);

    void onLongPress(MotionEvent event);

    void onDoubleTap(MotionEvent event);

    boolean onSingleTapUp(MotionEvent event);

    void onMapSizeChange();

    void onMapLevelChange(boolean hasEnlarged);

    void onMotionFinished(int level);

    void onHorizontalMove(float coefficient);

    void onHorizontalMoveEnd();

    void onMapTipInfo(String strTip);

    void onMapTipClear();

    default boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    default boolean onBlankClick() {
        return false;
    }

    default boolean onNoBlankClick() {
        return false;
    }

    default void onOfflineMap(String cityName, int mapLoadType) {
    }
}
