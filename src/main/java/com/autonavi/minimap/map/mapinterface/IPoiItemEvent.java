package com.autonavi.minimap.map.mapinterface;

/**
 * The handler of the clicks inside a POI view (PoiItemEventHandler says which).
 */
public interface IPoiItemEvent {
}
