package com.autonavi.minimap.activities.data;

import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.navi.navidata.AutoNaviDataResult;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The record of a finished navigation that a pay-for claim is made on: where it went, when it
 * ended, the amount that may be paid and the claim's share link.
 */
public class PayforNaviData implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String SP_NAME = "payfor_navi";

	public String naviId;
	public String fromAddress;
	public String toAddress;
	public int distance;
	public String endTime;
	public String naviTime;
	public double moneyMaypayed;
	public String shareUrl;
	public int doneDays;

	public PayforNaviData(AutoNaviDataResult result, String endTime) {
		this.naviId = result.getNaviId();
		this.fromAddress = result.getFromPOI() == null ? "" : result.getFromPOI().getName();
		this.toAddress = result.getToPOI() == null ? "" : result.getToPOI().getName();
		this.distance = result.getDistance();
		this.endTime = endTime;
	}

	/** Only a positive amount is shown to the user. */
	public static boolean isNeedShowMoney(double money) {
		return money > 0;
	}

	/** Keeps the record under its navigation id, so a claim can be made later. */
	public void save() {
		try {
			JSONObject json = new JSONObject().put("from", fromAddress).put("to", toAddress)
					.put("distance", distance).put("end_time", endTime);
			CC.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
					.putString(String.valueOf(naviId), json.toString()).apply();
		} catch (JSONException e) {
			// a plain JSONObject of strings and numbers cannot fail
		}
	}
}
