/*
 * Renders each spot's name into a bitmap through a TextView and adds it as a point item whose
 * marker is that picture.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.sydedex.minimap.map.gmap.GLMapView;

import unnamed.CityTourismInfo.TourismPoi;
import unnamed.TourismPoiOverlayItem;

/**
 * The names of the tourism spots on the home map, written under their place.
 */
public class TourismTextOverlay extends BasePointOverlay {
    private static final long serialVersionUID = 1L;
    private static final int MARKER_BASE = 15000;

    public TourismTextOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }

    public void addItem(GeoPoint location, Bitmap icon, TourismPoi poi) {
        TextView text = new TextView(mMapView.getContext());
        text.setText(poi.name);
        text.setTextColor(Color.rgb(0x30, 0x50, 0x30));
        Bitmap bitmap = OverlayMarker.convertViewToBitmap(text);
        // Ids run 15000 plus the item count before the add (15000, 15001, ...); anchor 6 puts the
        // image's top centre on the point, so the name hangs below it.
        AMarker marker = OverlayMarker.createViewMarker(mMapView, MARKER_BASE + getSize(), 6, bitmap);
        addItem(new TourismPoiOverlayItem(location, marker, poi));
    }
}
