/*
 * Decodes a UTF-8 JSON reply into public fields: a list of POI ids plus one base record with name,
 * phone, address, coordinates and area code. The nested PoiIdTransCallback pairs a fresh instance
 * with a caller callback, so the network layer fills the fields through parser before the callback
 * reads them. Parse failures are reported through errorMsg rather than thrown.
 */
package com.autonavi.minimap.server.aos.response;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.server.AbstractAOSResponser;
import com.autonavi.server.request.NetRequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PoiIdTransResponser extends AbstractAOSResponser {
    private final String tag = "PoiIdTransResponser";
    public String errorMsg;
    public String[] poiIds;
    public String poiId;
    public String name;
    public String telephone;
    public String address;
    public String latitude;
    public String longitude;
    public String areaCode;
    
    @Override
    public final String getErrorDesc(int statusCode) {
        // Ignores statusCode and returns the inherited errorMessage, whereas parser writes its own
        // messages into errorMsg.
        return errorMessage;
    }

    @Override
    public final void parser(byte[] bytes) {
    	try {
			JSONObject jsonObj = new JSONObject(new String(bytes, "UTF-8"));
	    	int code = jsonObj.getInt("code");
	    	// Any code other than 1 is a server-side error: only errorMsg is set, and every other
	    	// field keeps its previous value.
	    	if (code != 1){// 服务端返回错误信息
	    		errorMsg = jsonObj.getString("message");
	    		return;
	    	}
	    	JSONObject mappingJo= jsonObj.getJSONObject("mapping");
	    	if(mappingJo != null){
		    	// getJSONArray and getJSONObject throw when a key is missing, so a reply without
		    	// mapping, poiidlist or baseinfo goes to the catch block.
		    	JSONArray poiidlistJA = mappingJo.getJSONArray("poiidlist");
		    	int count =0;
		    	if (poiidlistJA != null) {
		    		count = poiidlistJA.length();
		    		// poiIds has exactly one slot per list entry; a null entry leaves its slot
		    		// null.
		    		poiIds = new String[count];
				}
		    	for (int i = 0; i < count; i++) {
		    		JSONObject poiObject = poiidlistJA.getJSONObject(i);
		    		if (poiObject != null) {
		    			poiIds[i] = poiObject.getString("id");
					}
				}
		    	// Base fields are assigned one by one, so a missing key partway through leaves the
		    	// earlier fields set and the later ones unchanged.
		    	JSONObject baseinfoJo = mappingJo.getJSONObject("baseinfo");
		    	poiId     =    baseinfoJo.getString("poiid");
		    	name      =    baseinfoJo.getString("name");
		    	telephone=   baseinfoJo.getString("telephone");
		    	address   =    baseinfoJo.getString("address");
		    	latitude  =    baseinfoJo.getString("latitude");
		    	longitude =    baseinfoJo.getString("longitude");
		    	areaCode  =    baseinfoJo.getString("areacode");
	    	} 
		} catch (Exception e) {
			// Every failure, whether from decoding, a missing key or a wrong type, overwrites
			// errorMsg with the same localized resource string.
			errorMsg = CC.getApplication().getString(R.string.error_msg_no_indoormap);
		    CatchExceptionUtil.normalPrintStackTrace(e);
		}
    }

    public static final class PoiIdTransCallback extends
			NetRequestCallback<PoiIdTransResponser> {
		public PoiIdTransCallback(Callback<PoiIdTransResponser> callback) {
			super(new PoiIdTransResponser(), callback);
		}
	}
}
