/*
 * Builds the result for a URLBuilder request by wrapping a new PoiSearchResultData, filled from
 * the JSON object by its own parse method, in a PoiSearchResultHolder returned as a plain Object.
 */
package com.autonavi.map.search.net.info;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.datacenter.PoiSearchResultData;

import org.json.JSONObject;

import unnamed.PoiSearchResultHolder;

public class PoiSearchParser implements URLBuilder.ResultParser {

	/* (non-Javadoc)
	 * @see com.autonavi.common.URLBuilder.ResultParser#parse(org.json.JSONObject)
	 */
	@Override
	public Object parse(JSONObject obj) {
		PoiSearchResultHolder data = new PoiSearchResultHolder();
		data.searchResultData = new PoiSearchResultData();
		// All JSON reading is delegated to PoiSearchResultData, so this parser adds no fields or
		// checks of its own.
		data.searchResultData.parse(obj);
		
		return data;
	}

}
