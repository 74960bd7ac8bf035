package com.autonavi.minimap.map;

/**
 * A point the map reports with a point-overlay click (handed on to the page as it came).
 */
public class MapFocusPoints {
}
