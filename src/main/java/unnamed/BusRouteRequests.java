/*
 * Sends three kinds of bus requests, each returning a Cancelable handle. Route planning is handed
 * to BusRouteRequestImpl. The alternate-list and route-entrance requests fill a parameter object,
 * partly from optional POIs, and pass it to CC.get with a callback. For the alternate list, the
 * raw bytes are parsed in prepare, and any parse failure is remembered so that the later callback
 * step reports it as an error instead of delivering the partly filled result.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.route.bus.inter.impl.BusRouteRequestImpl;
import com.autonavi.minimap.route.bus.localbus.net.param.AlterListParam;
import com.autonavi.minimap.route.bus.localbus.net.param.RouteEntranceParams;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;

public class BusRouteRequests {
    
    public static Callback.Cancelable requestBusRoute(POI startPoi, POI endPoi, String cityCode, long sourceApplication, Callback<BusRouteResponse> callback) {
        return BusRouteRequestImpl.buildAndSendRequest(startPoi, endPoi, cityCode, sourceApplication, callback);
    }
    
    public static Callback.Cancelable requestAlterList(String line, String sstid, String tstid, POI poi, final Callback<AlterBusResult> callback) {
    	AlterListParam params = new AlterListParam();
		params.line = line;
		params.sstid = sstid;
		params.tstid = tstid;
		// A null POI leaves lat, lon and areacode unset on the parameter object.
		if (poi != null) {
			params.lat = poi.getPoint().getLatitude();
			params.lon = poi.getPoint().getLongitude();
			params.areacode = poi.getPoint().getAdCode();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar months are zero-based, hence the +1. No field is zero-padded, so 9:05 becomes
		// the time '9-5', and the fifth day of the first month gives a date ending in '-1-5'.
		String currentDate = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		String currentTime = calendar.get(Calendar.HOUR_OF_DAY) + "-"
				+ calendar.get(Calendar.MINUTE);
		params.date = currentDate;
		params.time = currentTime;
		return CC.get(new Callback.PrepareCallback<byte[], AlterBusResult>() {
			// Marked volatile so the value set in prepare is visible when callback reads it; it
			// stays null when parsing succeeds.
			private volatile Throwable parseError;

			@Override
			public AlterBusResult prepare(byte[] data) {
				AlterBusResult busResult = new AlterBusResult();
				try {
					busResult.parser(data);
				} catch (UnsupportedEncodingException e) {
				    CatchExceptionUtil.normalPrintStackTrace(e);
				    parseError = e;
				} catch (JSONException e) {
				    CatchExceptionUtil.normalPrintStackTrace(e);
				    parseError = e;
				}
				// The result is returned even after a parse failure; callback then chooses between
				// delivering it and reporting parseError.
				return busResult;
			}

			@Override
			public void callback(AlterBusResult data) {
				if (callback != null) {
					if (parseError != null) {
						callback.error(parseError, false);
					} else {
						callback.callback(data);
					}
				}
			}

			@Override
			public void error(Throwable ex, boolean isCallbackError) {
				// Transport errors pass through unchanged, with the same isCallbackError flag; a
				// null callback silently drops them.
				if (callback != null) {
					callback.error(ex, isCallbackError);
				}
			}
		}, params);
	}
    public static Callback.Cancelable requestRouteEntrance(POI startPoi, POI endPoi, Callback.PrepareCallback<byte[], RouteEntranceResult> callback) {
    	RouteEntranceParams params = new RouteEntranceParams();
    	if (startPoi != null) {
			params.lat = startPoi.getPoint().getLatitude();
			params.lon = startPoi.getPoint().getLongitude();
			params.adcode = startPoi.getPoint().getAdCode();
		}
		if (endPoi != null) {
			// The end point is sent as 'lat,lon' in xy_backup, latitude first; a null start or end
			// POI leaves its fields unset.
			params.xy_backup = endPoi.getPoint().getLatitude() + ","
					+ endPoi.getPoint().getLongitude();
		}
		return CC.get(callback, params);
    }
}
