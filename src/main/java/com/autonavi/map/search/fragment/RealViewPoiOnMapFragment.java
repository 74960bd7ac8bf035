/*
 * Shows one POI from a real-view page's JSON on the map. The point overlay is created in onCreate,
 * before onViewCreated reads the "data" argument, parses its "poiInfo" object and adds a focused
 * marker at the POI. The map then animates to that point. A missing argument, a missing poiInfo or
 * a POI without a point adds no marker, and malformed JSON is only logged.
 */
package com.autonavi.map.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonFieldUtil;

/**
 * The POI of a real-view (panorama) web page on the map: "data" is the page's JSON, its
 * "poiInfo" the POI, shown as one point in the middle.
 */
public class RealViewPoiOnMapFragment extends MapInteractiveFragment {
    private BasePointOverlay poiOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        poiOverlay = getOverlayHolder().getPointTool().create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle args = getNodeFragmentArguments();
        String data = args == null ? null : args.getString("data");
        if (data == null) {
            return;
        }
        try {
            JSONObject poiInfo = new JSONObject(data).optJSONObject("poiInfo");
            POI poi = poiInfo == null ? null : JsonFieldUtil.poiFromJson(poiInfo.toString());
            // Cleared before adding, so the new marker is the only item and index 0 is the one
            // focused.
            poiOverlay.clear();
            if (poi != null && poi.getPoint() != null) {
                poiOverlay.addItem(new BasePointOverlayItem(poi, OverlayMarker.createIconMarker(getMapView(), 10051, 5)));
                poiOverlay.setFocus(0);
                getMapView().animateTo(poi.getPoint());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
