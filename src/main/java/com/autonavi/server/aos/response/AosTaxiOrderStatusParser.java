/*
 * Parses a taxi order status reply: on code 1 parser re-decodes the raw bytes, reads status and
 * driver_count, and for status 1 or 2 builds a Taxi from the nested taxi object. getErrorDesc
 * returns the inherited message unchanged, and TaxiOrderStatusCallback hands a fresh instance to
 * NetRequestCallback.
 */
package com.autonavi.server.aos.response;

import android.graphics.Point;

import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.life.hotel.NetRequestCallback;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.server.data.Taxi;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态返回数据结构
 *
 */
public final class AosTaxiOrderStatusParser extends AbstractAOSResponser {

	public int status;

	public Taxi taxi;
	
	public int driverCount;

	@Override
	public final void parser(byte[] data) throws UnsupportedEncodingException,
			JSONException {
		parseHeader(data);
		switch (errorCode) {
		case 1:
			try {
				String rs = new String(data, "UTF-8");
				JSONObject jsonObject = new JSONObject(rs);
				// Required; if absent the exception is logged below and status keeps its previous
				// value, 0 on a fresh instance.
				status = jsonObject.getInt("status");
				// Defaults to 0 when absent.
				driverCount = jsonObject.optInt("driver_count");
				if(status == 1 || status == 2) {
					JSONObject taxiJson = jsonObject.optJSONObject("taxi");
					if(taxiJson != null) {
						// Assigned before the required fields are read, so a missing driver,
						// license, contact, coordinate, company or source leaves a partly filled
						// Taxi after the catch.
						taxi = new Taxi();
						taxi.driver = taxiJson.getString("driver");
						taxi.license = taxiJson.getString("license");
						taxi.contact = taxiJson.getString("contact");
						// Projects latitude and longitude to pixel coordinates with
						// VirtualEarthProjection, and the GeoPoint stores those pixel x and y.
						Point p = VirtualEarthProjection.LatLongToPixels(taxiJson.getDouble("latitude"), taxiJson.getDouble("longitude"), 20);
						taxi.point = new GeoPoint(p.x,p.y);
						taxi.merit = taxiJson.optString("merit");
						taxi.company = taxiJson.getString("company");
						taxi.source = taxiJson.getString("source");
						taxi.desc = taxiJson.optString("desc");
						// pflag and interval are read from the root object, not from the taxi
						// object.
						int pflag = jsonObject.optInt("pflag", 0);
						taxi.pflag = pflag;
						// An interval of 45 gives 45秒; a missing one gives 0秒.
						taxi.time = jsonObject.optString("interval", "0") + "秒";
					}
				}
			}catch (JSONException e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
			break;
		case 2:
			break;
		default:
			break;
		}
	}

	@Override
	public final String getErrorDesc(int errorCode) {
		return errorMessage;
	}
	
	/**
	 * 订单状态回调
	 *
	 */
	public static final class TaxiOrderStatusCallback extends NetRequestCallback<AosTaxiOrderStatusParser>{

		public TaxiOrderStatusCallback(Callback<AosTaxiOrderStatusParser> callback) {
			super(new AosTaxiOrderStatusParser(), callback);
		}
	}

}
