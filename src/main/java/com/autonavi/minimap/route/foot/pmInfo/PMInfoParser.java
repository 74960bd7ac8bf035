/*
 * Turns a JSON response into a PMInfoResult by reading aqi and name from its info object. Null
 * JSON or a missing info object returns the default result; if aqi is missing, name is not read
 * either.
 */
package com.autonavi.minimap.route.foot.pmInfo;

import com.autonavi.common.URLBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PMInfoResult;

/**
 * 解析
 */
public class PMInfoParser implements URLBuilder.ResultParser {


	@Override
	public  Object parse(JSONObject json) {
		return parsePMInfo(json);
		
	}
	
	private static PMInfoResult parsePMInfo(JSONObject json) {
		PMInfoResult result = new PMInfoResult();
		if (json != null) {
			JSONObject infoObj = json.optJSONObject("info");
			if (infoObj != null) {
				try {
					result.info.count = infoObj.getInt("aqi");
					result.info.text = infoObj.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;

	}
	
	


}
