/*
 * Keeps one page's overlays in a single list that all five tools share, so whatever a tool creates
 * or removes is seen here. save hides the visible overlays and records them, restore shows those
 * again, and clearAndRemove clears every overlay and takes it off the map. save and restore must
 * alternate: a second save finds the overlays already hidden and empties the record, so restore
 * would then show nothing.
 */
package com.autonavi.minimap.map.overlayholder;

import com.autonavi.minimap.map.BaseMapOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlays of one page on the map.
 */
public class OverlayHolderImpl implements OverlayHolder {
    private final GLMapView mapView;
    private final List<BaseMapOverlay<?, ?>> overlays = new ArrayList<BaseMapOverlay<?, ?>>();
    /**
     * Holds only the overlays that save turned off, so restore leaves alone any the page had
     * hidden itself.
     */
    private final List<BaseMapOverlay<?, ?>> hidden = new ArrayList<BaseMapOverlay<?, ?>>();
    private final GeoPointTool pointTool;
    private final GeoLineTool lineTool;
    private final GeoArcTool arcTool;
    private final GeoPolygonTool polygonTool;
    private final GeoGuideBoardTool guideBoardTool;

    public OverlayHolderImpl(GLMapView mapView) {
        this.mapView = mapView;
        // Every tool is handed this same overlays list, so each create or remove lands in it.
        pointTool = new GeoPointTool(mapView, overlays);
        lineTool = new GeoLineTool(mapView, overlays);
        arcTool = new GeoArcTool(mapView, overlays);
        polygonTool = new GeoPolygonTool(mapView, overlays);
        guideBoardTool = new GeoGuideBoardTool(mapView, overlays);
    }

    @Override
    public GeoPointTool getPointTool() {
        return pointTool;
    }

    @Override
    public GeoLineTool getLineTool() {
        return lineTool;
    }

    @Override
    public GeoArcTool getArcTool() {
        return arcTool;
    }

    @Override
    public GeoPolygonTool getPolygonTool() {
        return polygonTool;
    }

    @Override
    public GeoGuideBoardTool getGuideBoardTool() {
        return guideBoardTool;
    }

    /** Hides the page's visible overlays while another page covers it. */
    @Override
    public void save() {
        hidden.clear();
        for (BaseMapOverlay<?, ?> overlay : overlays) {
            if (overlay.isVisible()) {
                overlay.setVisible(false);
                hidden.add(overlay);
            }
        }
    }

    /** Shows again what save hid. */
    @Override
    public void restore() {
        for (BaseMapOverlay<?, ?> overlay : hidden) {
            overlay.setVisible(true);
        }
        hidden.clear();
    }

    @Override
    public void clearAndRemove() {
        // Both lists are emptied only after the loop; the tools keep the same list, so the holder
        // stays usable for new overlays afterwards.
        for (BaseMapOverlay<?, ?> overlay : overlays) {
            overlay.clear();
            mapView.getOverlayBundle().removeOverlay(overlay);
        }
        overlays.clear();
        hidden.clear();
    }
}
