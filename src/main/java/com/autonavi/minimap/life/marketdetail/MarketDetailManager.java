/*
 * Holds the callback of the mall detail request. On an answer it builds a POI from the id, name
 * and indoor-map flag given to the constructor and opens that POI's detail page from the topmost
 * fragment. A request failure shows the generic network tip.
 */
package com.autonavi.minimap.life.marketdetail;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.custom.R;

import unnamed.HotelEntryNavigator;

/** The mall guide (life code 23): after the mall detail request, the mall's POI detail page. */
public class MarketDetailManager {

    public static class MarketDetailManagerCallBcak implements Callback<String> {
        private final String poiId;
        private final boolean showIndoorMap;
        private final String poiName;

        public MarketDetailManagerCallBcak(String poiId, boolean showIndoorMap, String poiName) {
            this.poiId = poiId;
            this.showIndoorMap = showIndoorMap;
            this.poiName = poiName;
        }

        @Override
        public void callback(String answer) {
            NodeFragment top = CC.getLastFragment();
            // With no fragment on top, nothing opens.
            if (top != null) {
                POI mall = POIFactory.createPOI();
                mall.setId(this.poiId);
                mall.setName(this.poiName);
                // The indoor-map choice reaches the detail page as a boolean in the POI extras
                // under "showIndoorMap".
                mall.getPoiExtra().put("showIndoorMap", this.showIndoorMap);
                HotelEntryNavigator.openPoiDetail(top, mall);
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            CC.showTips(CC.getApplication().getString(R.string.ic_net_error_tipinfo));
        }
    }
}
