/*
 * Turns the traffic_list of a reply into label and detail pairs: after the inherited parseHeader,
 * and only when the inherited result flag is set, each item's description is split first on
 * full-width semicolons and then each piece on a full-width colon. RoundnessCallback pairs a fresh
 * instance with a caller's Callback through NetRequestCallback.
 */
package com.autonavi.server.aos.response;

import com.autonavi.common.Callback;
import com.autonavi.map.life.hotel.NetRequestCallback;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AosRoundnessResponser extends AbstractAOSResponser implements
		Serializable {

	private static final long serialVersionUID = 9180321651616943351L;

	/**
	 * Transient, so a deserialized instance has a null list; parser also appends without clearing,
	 * so repeated calls accumulate entries.
	 */
	public transient ArrayList<TrafficInfo> roundnessInfos = new ArrayList<TrafficInfo>();

	@Override
	public void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		JSONObject jsonObject = super.parseHeader(data);
		if (result) {
			JSONArray traffic_list = jsonObject.optJSONArray("traffic_list");
			if (traffic_list != null) {
				for (int i = 0; i < traffic_list.length(); i++) {
					JSONObject trafficJson = traffic_list.optJSONObject(i);
					if (trafficJson != null) {
						String descriptionText = trafficJson.optString("description");
						if (descriptionText != null) {
							// For example 路况：拥堵；限行：单号 yields two entries, (路况, 拥堵) and (限行, 单号).
							String[] entries = descriptionText.split("；");
							if (entries != null) {
								for (int j = 0; j < entries.length; j++) {
									String entry = entries[j];
									String[] parts = entry.split("：");
									// Pieces without a colon are skipped, and text after a second
									// colon is dropped because only parts[0] and parts[1] are
									// kept.
									if (parts != null && parts.length > 1) {
										TrafficInfo trafficInfo = new TrafficInfo();
										trafficInfo.label = parts[0];
										trafficInfo.detail = parts[1];
										roundnessInfos.add(trafficInfo);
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
	public String getErrorDesc(int errorCode) {
		// Returns null for every code.
		return null;
	}

	public static final class TrafficInfo {
		public String label;
		public String detail;
	}

	public static final class RoundnessCallback extends
			NetRequestCallback<AosRoundnessResponser> {

		public RoundnessCallback(Callback<AosRoundnessResponser> callback) {
			super(new AosRoundnessResponser(), callback);
		}

	}

}
