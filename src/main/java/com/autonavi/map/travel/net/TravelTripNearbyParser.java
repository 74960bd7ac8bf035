/*
 * Builds a TripListResult from the JSON response of the nearby-trip request. parse passes the
 * whole object to parseTripLists. parseTripLists reads the "lists" object, keeps its text and md5,
 * and runs each entry of the car, bus and trip_v2 arrays through parseTripItem. Each parsed item
 * then goes into a top or other list according to its position value.
 */
package com.autonavi.map.travel.net;

import com.autonavi.common.URLBuilder;
import com.autonavi.common.utils.CatchExceptionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.TravelTripItem;
import unnamed.TripListResult;

public class TravelTripNearbyParser implements URLBuilder.ResultParser{
	@Override
	public Object parse(JSONObject jsonObject) {
		return parseTripLists(jsonObject);
	}
	
	/**
	 * Never returns null. If "lists" is missing or is not an object, getJSONObject throws, the
	 * stack trace is printed, and the still-empty result is returned.
	 */
	private static TripListResult parseTripLists(JSONObject jsonObject){
		TripListResult tripListResult = new TripListResult();
		try {
			JSONObject listObject = null;
			
				Logger.e("travel_dev", "dataObject:"+jsonObject);
				listObject = jsonObject.getJSONObject("lists");
			
			if (listObject == null) {
				return tripListResult;
			}
			
			// rawJson holds only the text of the lists object, not the whole response.
			tripListResult.rawJson = listObject.toString();
			
			tripListResult.md5 = listObject.optString("md5", "");
			
			JSONArray carArray = listObject.optJSONArray("car");
			JSONArray busArray = listObject.optJSONArray("bus");
			JSONArray tripArray = listObject.optJSONArray("trip_v2");
			
			// position 1: top items, position 2: other items
			TravelTripItem item;
			// Car and bus entries with any position other than 1 or 2 are dropped, including the
			// -1 default that parseTripItem gives when position is absent.
			if (carArray != null) {
				for (int i = 0; i < carArray.length(); i++) {
					item = parseTripItem(carArray.optJSONObject(i));
					if (item.position == 1) {
						tripListResult.carTopItems.add(item);
					}else if (item.position == 2) {
						tripListResult.carOtherItems.add(item);
					}
				}
			}
			
			if (busArray != null) {
				for (int i = 0; i < busArray.length(); i++) {
					item = parseTripItem(busArray.optJSONObject(i));
					if (item.position == 1) {
						tripListResult.busTopItems.add(item);
					}else if (item.position == 2) {
						tripListResult.busOtherItems.add(item);
					}
				}
			}
			
			// trip_v2 entries are kept only at position 2; unlike car and bus, position 1 entries
			// are dropped here.
			if (tripArray != null) {
				for (int i = 0; i < tripArray.length(); i++) {
					item = parseTripItem(tripArray.optJSONObject(i));
					if (item.position == 2) {
						tripListResult.tripItems.add(item);
					}
				}
			}
		}catch (JSONException ex) {
			CatchExceptionUtil.normalPrintStackTrace(ex);
		}
		
		return tripListResult;
	}
	
	/**
	 * optJSONObject gives null for a non-object element, and that case is treated as an empty
	 * object. Every field then takes its default, and the returned item is never null.
	 */
	private static TravelTripItem parseTripItem(JSONObject itemObject) {
		if (itemObject == null) {
			itemObject = new JSONObject();
		}
		String id = itemObject.optString("id", "");
		String name = itemObject.optString("name", "");
		String iconUrl = itemObject.optString("icon", "");
		int position = itemObject.optInt("position", -1);
		int type = itemObject.optInt("type", -1);
		// is_new defaults to 1 when absent, unlike the -1 defaults of position and type.
		int isNew = itemObject.optInt("is_new", 1);
		
		JSONObject actionObject = itemObject.optJSONObject("action");
		if (actionObject == null) {
			actionObject = new JSONObject();
		}
		int actionType = actionObject.optInt("type", -1);
		String url = actionObject.optString("url", "");
		
		TravelTripItem item = new TravelTripItem();
		// An entry whose name equals this string yields a bare TravelTripItem with no JSON field
		// copied and no action set. The caller's position check then sees only the class's own
		// default.
		if (!name.equals("拥堵排行")) {
			item.id = id;
			item.name = name;
			item.icon = iconUrl;
			item.position = position;
			item.type = type;
			item.isNew = isNew;
			
			TravelTripItem.TripAction action = new TravelTripItem.TripAction();
			action.type = actionType;
			action.url = url;
			item.action = action;
		}
		
		return item;
	}
}
