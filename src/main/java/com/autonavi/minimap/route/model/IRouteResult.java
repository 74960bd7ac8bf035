/*
 * Declares what a route result exposes on top of IResultData: read and write access to the start,
 * end and mid-way POIs and the method string, plus read-only POIs used for sharing.
 */
package com.autonavi.minimap.route.model;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.datacenter.IResultData;

import java.util.ArrayList;

public interface IRouteResult extends IResultData{
	public POI getFromPOI();
	public void setFromPOI(POI poi);

	public POI getToPOI();
	public void setToPOI(POI poi);

	public ArrayList<POI> getMidPois();
	public void setMidPois(ArrayList<POI> midPoiList);

	public String getMethod();
	public void setMethod(String method);
	
	// 分享
	public POI getShareFromPOI();
	public POI getShareToPOI();
	public ArrayList<POI> getShareMidPOIs();
}
