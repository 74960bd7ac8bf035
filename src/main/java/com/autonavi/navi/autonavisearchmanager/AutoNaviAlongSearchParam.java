/*
 * Holds the request parameters for a POI search along a route line, built from caller lists of POI
 * types and route points. setParam fills category and geoline, and version keeps its fixed
 * default.
 */
package com.autonavi.navi.autonavisearchmanager;

import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.sdk.http.app.builder.AosURLBuilder;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import java.util.ArrayList;

/**
 * The annotation sends the public fields to the linearound endpoint through AosURLBuilder and
 * signs category and geoline.
 */
@URLBuilder.Path(builder = AosURLBuilder.class, host = "search_aos_url", sign = {"category","geoline"}, url = "ws/mapapi/poi/linearound/?")
public class AutoNaviAlongSearchParam implements ParamEntity {
    public String category;
    public String geoline;
    public String version = "2.13";

    public void setParam(ArrayList<String> poiTypes, ArrayList<GeoPoint> routeLinePoints)
    {
        // A null or empty type list leaves category unchanged. Otherwise the types are joined with
        // '|' and no separator follows the last one, so [a, b, c] becomes a|b|c.
        if (null != poiTypes && poiTypes.size() > 0) {
            int count = poiTypes.size();
            StringBuilder strPoiype = new StringBuilder();
            String value = null;
            for (int i = 0; i < count; i++) {
                value = poiTypes.get(i);
                strPoiype.append(value);
                if (i != count - 1) {
                    strPoiype.append("|");
                }
            }
            category = strPoiype.toString();
        }
        // A null or empty point list leaves geoline unchanged. Otherwise every value is separated
        // by ';', so pairs are recovered only by position: two points give lon1;lat1;lon2;lat2.
        if (null != routeLinePoints && routeLinePoints.size() > 0) {
            int count = routeLinePoints.size();
            StringBuilder strRouteLine = new StringBuilder();
            GeoPoint point = null;
            for (int i = 0; i < count; i++) {
                point = routeLinePoints.get(i);
                strRouteLine.append(point.getLongitude());
                strRouteLine.append(";");
                strRouteLine.append(point.getLatitude());
                if (i != count - 1) {
                    strRouteLine.append(";");
                }
            }
            geoline = strRouteLine.toString();
        }
    }

}
