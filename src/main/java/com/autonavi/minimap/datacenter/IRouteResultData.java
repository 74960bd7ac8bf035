/*
 * Declares a route result for the data center, holding origin and destination POIs, a method
 * string, a title code and separate share endpoints.
 */
package com.autonavi.minimap.datacenter;

import com.autonavi.common.model.POI;

public interface IRouteResultData extends IResultData {
    POI getFromPOI();

    String getMethod();

    int getResultPageTitle();

    POI getShareFromPOI();

    POI getShareToPOI();

    POI getToPOI();

    void setFromPOI(POI poi);

    void setMethod(String method);

    void setResultPageTitle(int title);

    void setToPOI(POI poi);
}
