/*
 * Contract for bus route planning: a per-context timeout, the request address, and a call that
 * starts a route search between two POIs and returns a handle for cancelling it.
 */
package com.autonavi.minimap.route.bus.inter;

import android.content.Context;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

import unnamed.RouteResultListener;

@KeepImplementations
@KeepName
public interface IBusRouteRequest {
	
	public long getRouteTimeout(Context context);
    
    /**
     * 获取路径规划请求的地址
     * 
     * @return
     */
    public String getRequestUrl();
    
	public Callback.Cancelable requestBusRoute(final POI start, final POI end,
			String keyword, long mrId, RouteResultListener callback);
}
