/*
 * Network callback for a bus route request: it parses the raw reply into a BusRouteResponse,
 * supplies a cache key, and forwards results and errors to the Callback handed in by
 * BusRouteRequestImpl. prepare turns sentinel departure times into a real timestamp and writes it
 * back to mTimeInMillis before parsing, so any key built after prepare uses that time. A
 * memory-cache entry that has data is delivered early through cache.
 */
package com.autonavi.minimap.route.bus.localbus;

import android.app.Application;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.common.RouteRequestCallBack;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.sdk.http.cache.HttpCacheEntry;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;

import unnamed.BusRouteResponse;
import unnamed.BusRouteUtil;
import unnamed.RouteHistoryHelper;

public class RouteBusResultCallBack extends RouteRequestCallBack<BusRouteResponse> {
    /**
     * The mPOI argument is ignored, and null is passed to the parent in its place.
     */
    public RouteBusResultCallBack(Callback<BusRouteResponse> callback, POI sPOI, POI mPOI, POI ePOI, String method, long timeInMillis) {
        super(callback, sPOI, null, ePOI, method, timeInMillis);
    }

    @Override
    @Callback.Loading
    public void callback(BusRouteResponse busRouteResponse) {
        // When the wrapped callback is null, results and errors are silently dropped.
        if (this.mCallBack != null) {
            this.mCallBack.callback(busRouteResponse);
        }
    }

    @Override
    public void error(Throwable err, boolean isNeedCache) {
        if (this.mCallBack != null) {
            this.mCallBack.error(err, isNeedCache);
        }
    }

    @Override
    public BusRouteResponse prepare(byte[] data) {
        IBusRouteResult busData = new RouteBusResultData();
        // 0, -1 and -2 all mean no explicit time, and the default is now. If a departure time is
        // saved, BusRouteUtil's computed time is used when it falls on today or a later day,
        // otherwise now. For example, an earlier day of the same year gives now, while any day in
        // a later year is kept.
        if (this.mTimeInMillis == 0 || this.mTimeInMillis == -1 || this.mTimeInMillis == -2) {
            Application context = CC.getApplication();
            Calendar currentTime = Calendar.getInstance();
            long currentTimeMillis = currentTime.getTimeInMillis();
            if (BusRouteUtil.getSavedDepartureTime(context) > 0) {
                // Calendar fields 6 and 1 are DAY_OF_YEAR and YEAR. The comparison is by calendar
                // day, so an earlier hour today still counts as today.
                int currentDayOfYear = currentTime.get(6);
                int currentYear = currentTime.get(1);
                long calculateDepartureTime = BusRouteUtil.getDepartureTime(context);
                currentTimeMillis = calculateDepartureTime;
                if (calculateDepartureTime > 0) {
                    currentTime.setTimeInMillis(calculateDepartureTime);
                    int routeYear = currentTime.get(1);
                    int dayOfYear = currentTime.get(6);
                    if (routeYear > currentYear || (routeYear == currentYear && dayOfYear >= currentDayOfYear)) {
                        currentTimeMillis = currentTime.getTimeInMillis();
                    } else {
                        currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                    }
                }
            }
            this.mTimeInMillis = currentTimeMillis;
        }
        POI start = this.mStartPOI;
        // This check compares against the route_my_position string resource instead of a literal,
        // and again moves the start to the latest position when one is known.
        if (start != null && start.getName().equals(ResUtil.getString(this, R.string.route_my_position))) {
            GeoPoint latestPosition = CC.getLatestPosition();
            if (latestPosition != null) {
                start.setPoint(latestPosition);
            }
        }
        busData.setReqTime(this.mTimeInMillis);
        busData.setFromPOI(this.mStartPOI);
        busData.setToPOI(this.mEndPOI);
        busData.setMethod(this.mMethod);
        BusRouteResponse request = new BusRouteResponse(busData);
        // Parse failures are only logged. The response is returned anyway, holding whatever the
        // parser filled in before it failed.
        try {
            request.parser(data);
        } catch (UnsupportedEncodingException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } catch (JSONException e2) {
            CatchExceptionUtil.normalPrintStackTrace(e2);
        }
        return request;
    }

    @Override
    public Callback.CachePolicyCallback.CachePolicy getCachePolicy() {
        return null;
    }

    @Override
    public String getCacheKey() {
        return generateBusResultKey(this.mStartPOI, this.mEndPOI, this.mMethod, this.mTimeInMillis);
    }

    /**
     * -1 and 0 are replaced by the current time, so such keys change on each call, while -2 and
     * real times are used as they are. A null method is concatenated as "null".
     */
    private String generateBusResultKey(POI mStartPOI, POI mEndPOI, String mMethod, long mTimeInMillis) {
        long departureTime = mTimeInMillis;
        if (departureTime == -1 || departureTime == 0) {
            departureTime = Calendar.getInstance().getTimeInMillis();
        }
        return RouteHistoryHelper.buildRouteKey(RouteType.BUS.getValue(), mStartPOI, mEndPOI, mMethod + String.valueOf(departureTime));
    }

    @Override
    public boolean cache(BusRouteResponse response, HttpCacheEntry mem) {
        // Only a memory-cache entry whose result has data is delivered early. The return value
        // reports only whether the entry came from memory, whatever its data.
        if (this.mCallBack != null && (response.result == null ? false : response.result.hasData()) && mem.isMemCache) {
            this.mCallBack.callback(response);
        }
        return mem.isMemCache;
    }
}
