/*
 * Parses the same traffic_list description format as AosRoundnessResponser into its TrafficInfo
 * type, but keeps the list as a plain, non-transient field of a class that is not Serializable.
 * RouteInfoCallback builds a fresh instance for NetRequestCallback.
 */
package com.autonavi.server.aos.response;

import com.autonavi.common.Callback;
import com.autonavi.map.life.hotel.NetRequestCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AosRouteInfoResponser extends AbstractAOSResponser {

	/**
	 * Appended to by each parser call and never cleared here.
	 */
	public ArrayList<AosRoundnessResponser.TrafficInfo> trafficInfos = new ArrayList<AosRoundnessResponser.TrafficInfo>();

	@Override
	public final void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		JSONObject jsonObject = super.parseHeader(data);
		if (result) {
			JSONArray traffic_list = jsonObject.optJSONArray("traffic_list");
			if (traffic_list != null) {
				for (int i = 0; i < traffic_list.length(); i++) {
					JSONObject trafficJson = traffic_list.optJSONObject(i);
					if(trafficJson != null) {
						String descriptionText = trafficJson.optString("description");
						if (descriptionText != null) {
							// A missing description gives an empty string from optString, which
							// splits into one empty piece and so adds nothing.
							String[] entries = descriptionText.split("；");
							if (entries != null) {
								for (int j = 0; j < entries.length; j++) {
									String entry = entries[j];
									// A piece like 路况：拥堵 yields label 路况 and detail 拥堵, while a
									// piece without a colon has one part and is skipped.
									String[] parts = entry.split("：");
									if (parts != null && parts.length > 1) {
									    AosRoundnessResponser.TrafficInfo trafficInfo = new AosRoundnessResponser.TrafficInfo();
										trafficInfo.label = parts[0];
										trafficInfo.detail = parts[1];
										trafficInfos.add(trafficInfo);
									}
								}
							}
						}
					}
				}
			}
		}

	}

	@Override
	public final String getErrorDesc(int errorCode) {
		// Returns null whatever the code.
		return null;
	}
	
	public static final class RouteInfoCallback extends NetRequestCallback<AosRouteInfoResponser>{
		public RouteInfoCallback(Callback<AosRouteInfoResponser> callback) {
			super(new AosRouteInfoResponser(), callback);
		}
	}

}
