package com.autonavi.minimap.route.foot.inter;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;

/** Plans a walking route between two POIs (service of CC.getService). */
public interface IFootRouteRequest {
    Callback.Cancelable requestFootRoute(POI from, POI to, Callback<IFootRouteResult> callback);
}
