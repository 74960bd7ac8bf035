package com.autonavi.minimap.map.overlayholder;

/**
 * The overlays a page makes on the shared map, by kind; the page's own overlays are saved (hidden)
 * while it is covered and removed when it goes.
 */
public interface OverlayHolder {

    GeoPointTool getPointTool();

    GeoLineTool getLineTool();

    GeoArcTool getArcTool();

    GeoPolygonTool getPolygonTool();

    GeoGuideBoardTool getGuideBoardTool();

    void save();

    void restore();

    void clearAndRemove();
}
