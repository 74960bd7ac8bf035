package com.autonavi.minimap.spotguide;

import android.os.Bundle;
import android.view.View;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.spotguide.bean.TravellingTipsData;

import java.util.ArrayList;

/**
 * A travel guide's points ("date", a TravellingTipsData) on the map, one point each, the one at
 * "index" focused in the middle.
 */
public class TravellingTipsMapFragment extends MapInteractiveFragment {
    private BasePointOverlay tipsOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipsOverlay = getOverlayHolder().getPointTool().create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NodeFragmentBundle args = getNodeFragmentArguments();
        Object data = args == null ? null : args.getObject("date");
        if (!(data instanceof TravellingTipsData)) {
            return;
        }
        ArrayList<POI> pois = ((TravellingTipsData) data).getmPOIdataSet();
        tipsOverlay.clear();
        if (pois.isEmpty()) {
            return;
        }
        for (POI poi : pois) {
            tipsOverlay.addItem(new BasePointOverlayItem(poi, OverlayMarker.createIconMarker(getMapView(), 10051, 5)));
        }
        Object index = args.getObject("index");
        int focus = index instanceof Integer ? Math.max(0, Math.min((Integer) index, pois.size() - 1)) : 0;
        tipsOverlay.setFocus(focus);
        getMapView().animateTo(pois.get(focus).getPoint());
    }
}
