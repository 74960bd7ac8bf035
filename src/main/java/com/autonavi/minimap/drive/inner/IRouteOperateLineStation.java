package com.autonavi.minimap.drive.inner;

/**
 * Moves a route page's map to its line and stations (made by IRouteToolFactory).
 */
public interface IRouteOperateLineStation {
    /** 0 lets showFocusStation centre a focused station; another status always fits the line. */
    void setZoomstatus(int status);

    /** The screen margins, in pixels, that panels cover and the line must keep clear of. */
    void setScreenDisplayMargin(int left, int top, int right, int bottom);

    void showFocusStation();
}
