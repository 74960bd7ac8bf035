package com.autonavi.server.aos.response;

import com.autonavi.common.Callback;
import com.autonavi.map.life.hotel.NetRequestCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same description parsing as AosRoundnessResponser, but the list is a plain field and the class
 * is not Serializable.
 */
public final class AosRouteInfoResponser extends AbstractAOSResponser {

	/**
	 * Items accumulate across parser calls; nothing here clears the list.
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
					JSONObject jsonObject2 = traffic_list.optJSONObject(i);
					if(jsonObject2 != null) {
						String str = jsonObject2.optString("description");
						if (str != null) {
							// Full-width separators: "；" between entries, "：" between label and
							// detail; "A：1；B：2" yields two items.
							String[] splitStr = str.split("；");
							if (splitStr != null) {
								for (int j = 0; j < splitStr.length; j++) {
									String temp = splitStr[j];
									String[] str2 = temp.split("：");
									if (str2 != null && str2.length > 1) {
									    AosRoundnessResponser.TrafficInfo trafficInfo = new AosRoundnessResponser.TrafficInfo();
										trafficInfo.label = str2[0];
										trafficInfo.detail = str2[1];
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
		return null;
	}
	
	public static final class RouteInfoCallback extends NetRequestCallback<AosRouteInfoResponser>{
		public RouteInfoCallback(Callback<AosRouteInfoResponser> callback) {
			super(new AosRouteInfoResponser(), callback);
		}
	}

}
