/*
 * Shows the stations of a bus line search result on the map as a point overlay. onCreate makes the
 * overlay. onViewCreated reads the result from the fragment's node arguments and, if it is an
 * IBusLineResult, draws the current POI page's stations and centres the map on the focused one.
 * onCreate must run first, because showStations uses the overlay it creates.
 */
package com.autonavi.minimap.route.bus.busline.fragment;

import android.os.Bundle;
import android.view.View;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.route.bus.model.IBusLineResult;

import java.util.ArrayList;

/**
 * The stations a bus line search found ("bundle_key_result_obj"), on the map: one point each,
 * the focused one (getFocusedPoiIndex) in the middle.
 */
public class BusLineStationMapFragment extends MapInteractiveFragment {
    /**
     * Made in onCreate and reused; it is cleared and refilled each time stations are shown.
     */
    private BasePointOverlay stationOverlay;
    private IBusLineResult result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stationOverlay = getOverlayHolder().getPointTool().create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle args = getNodeFragmentArguments();
        // A missing arguments bundle, a missing key or a value of another type leaves the map
        // empty and result null.
        Object value = args == null ? null : args.getObject("bundle_key_result_obj");
        if (value instanceof IBusLineResult) {
            result = (IBusLineResult) value;
            showStations();
        }
    }

    private void showStations() {
        // Stations come from the result's POI cache for its current page, so a page that was never
        // parsed gives null and leaves only the cleared overlay.
        ArrayList<POI> stations = result.getPoiList(result.getCurPoiPage());
        stationOverlay.clear();
        if (stations == null || stations.isEmpty()) {
            return;
        }
        for (POI station : stations) {
            stationOverlay.addItem(new BasePointOverlayItem(station,
                    OverlayMarker.createIconMarker(getMapView(), 10051, 5)));
        }
        // Clamps the focus into the list: with 5 stations a focus index of 7 becomes 4, and -1
        // becomes 0.
        int focus = Math.max(0, Math.min(result.getFocusedPoiIndex(), stations.size() - 1));
        stationOverlay.setFocus(focus);
        getMapView().animateTo(stations.get(focus).getPoint());
    }
}
