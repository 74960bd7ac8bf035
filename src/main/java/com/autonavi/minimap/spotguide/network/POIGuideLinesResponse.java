/*
 * Turns the body of a spot-guide server reply into a TravelGuideData. After the inherited header
 * parsing, it reads "parent_poi" as the top-level POI, each "line_list" entry as an ordered line
 * of POI ids, and each "pois_info" entry as full POI details stored by id. A malformed single
 * entry is logged and skipped. A missing "parent_poi", "line_list" or "pois_info" key makes the
 * org.json getter throw a JSONException out of parser.
 */
package com.autonavi.minimap.spotguide.network;

import android.text.TextUtils;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.spotguide.struct.TravelGuideData;
import com.autonavi.minimap.spotguide.struct.TravelGuidePOIInfo;
import com.autonavi.minimap.spotguide.struct.TravelGuidePOILine;
import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POIGuideLinesResponse
	extends AbstractAOSResponser {
    /**
     * Stays null until a reply containing a "parent_poi" object is parsed; callers read it after
     * parser returns.
     */
    public TravelGuideData mTravelGuideData = null;

    @Override
    public void parser(byte[] in) throws UnsupportedEncodingException,
	    JSONException {
	// When parseHeader yields null, the method returns without touching mTravelGuideData.
	JSONObject jSONObject = super.parseHeader(in);
	if (jSONObject != null) {
	    JSONObject parentPoibj = jSONObject.getJSONObject("parent_poi");
	    if (parentPoibj != null) {
		mTravelGuideData = new TravelGuideData();
		// poiid, name, x and y are required. If any is missing, the whole parent is dropped and
		// mParentPOIInfo stays null, but lines and POI details are still parsed.
		try {
		    TravelGuidePOIInfo poi = new TravelGuidePOIInfo();
		    poi.setMstrPOIID(parentPoibj.getString("poiid"));
		    poi.setmStrPOIName(parentPoibj.getString("name"));
		    // x is stored as longitude and y as latitude, both kept as strings.
		    poi.setmStrLongitude(parentPoibj.getString("x"));
		    poi.setmStrLatitude(parentPoibj.getString("y"));
		    if (parentPoibj.has("address")) {
			poi.setmStrAddress(parentPoibj.getString("address"));
		    }
		    if (parentPoibj.has("media_zip_url")) {
			String strMediaZipUrl = parentPoibj
				.getString("media_zip_url");
			if (!TextUtils.isEmpty(strMediaZipUrl)) {
			    poi.setmStrMediaURL(strMediaZipUrl);
			}
		    }
		    if (parentPoibj.has("media_zip_size")) {
			// The size is read as a number and turned into text, so 1024 becomes "1024.0" and 2.5
			// stays "2.5".
			String mediaSize = Double.valueOf(
				parentPoibj.getDouble("media_zip_size"))
				.toString();
			if (!TextUtils.isEmpty(mediaSize)) {
			    poi.setmStrMediaSize(mediaSize);
			}
		    }
		    mTravelGuideData.setmParentPOIInfo(poi);
		} catch (Exception e) {
		    CatchExceptionUtil.normalPrintStackTrace(e);
		}

		JSONArray child_arraylist = jSONObject.getJSONArray("line_list");
		if (child_arraylist != null) {
		    int count = child_arraylist.length();
		    for (int i = 0; i < count; i++) {
			JSONObject childPoiInfo = child_arraylist
				.getJSONObject(i);
			if (childPoiInfo != null) {

			    // A line needs both "time" and "poi_list"; if either is missing the whole line is
			    // skipped. A line is added only after all of its ids have been tried.
			    try {
				TravelGuidePOILine poiline = new TravelGuidePOILine();
				poiline.setmStrTravelTime(childPoiInfo
					.getString("time"));
				JSONArray childlistarray = childPoiInfo
					.getJSONArray("poi_list");
				if (childlistarray != null) {
				    int count2 = childlistarray.length();
				    for (int j = 0; j < count2; j++) {
					// Each id has its own try, so one unreadable id is dropped while the rest of
					// the line keeps its order.
					try {
					    poiline.addPOIIDToArray(childlistarray
						    .getString(j));
					} catch (Exception e) {
					    CatchExceptionUtil
						    .normalPrintStackTrace(e);
					}
				    }
				    mTravelGuideData.getmArrayLines().add(
					    poiline);
				}
			    } catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			    }
			}
		    }

		    JSONArray poilistarray = jSONObject
			    .getJSONArray("pois_info");
		    if (poilistarray != null) {
			int count3 = poilistarray.length();
			for (int m = 0; m < count3; m++) {
			    JSONObject poiinfoobj = poilistarray
				    .getJSONObject(m);
			    if (poiinfoobj != null) {
				// Each POI detail is stored under its poiid, so a repeated id replaces the earlier
				// entry. A missing required field drops only that one POI.
				try {
				    TravelGuidePOIInfo poi = new TravelGuidePOIInfo();
				    poi.setMstrPOIID(poiinfoobj
					    .getString("poiid"));
				    poi.setmStrPOIName(poiinfoobj
					    .getString("name"));
				    poi.setmStrLongitude(poiinfoobj
					    .getString("x"));
				    poi.setmStrLatitude(poiinfoobj
					    .getString("y"));
				    // Optional fields are copied only when present and non-empty; otherwise the
				    // TravelGuidePOIInfo values are left as they are.
				    if (poiinfoobj.has("address")) {
					String strAddr = poiinfoobj
						.getString("address");
					if (!TextUtils.isEmpty(strAddr)) {
					    poi.setmStrAddress(strAddr);
					}
				    }
				    if (poiinfoobj.has("media_size")) {
					String strMediaSize = poiinfoobj
						.getString("media_size");
					if (!TextUtils.isEmpty(strMediaSize)) {
					    poi.setmStrMediaSize(strMediaSize);
					}
				    }
				    if (poiinfoobj.has("media_text")) {
					String strMediaText = poiinfoobj
						.getString("media_text");
					if (!TextUtils.isEmpty(strMediaText)) {
					    poi.setmStrMediaText(strMediaText);
					}
				    }
				    if (poiinfoobj.has("media_url")) {
					String strMediaUrl = poiinfoobj
						.getString("media_url");
					if (!TextUtils.isEmpty(strMediaUrl)) {
					    poi.setmStrMediaURL(strMediaUrl);
					}
				    }
				    mTravelGuideData.addPOIInfo(poi);
				} catch (Exception e) {
				    CatchExceptionUtil
					    .normalPrintStackTrace(e);
				}
			    }
			}
		    }
		}
	    }
	}
    }

    @Override
    public String getErrorDesc(int code) {
	// The code argument is ignored; the inherited errorMessage is returned for every code.
	return errorMessage;
    }
}
