/*
 * Abstract route-request callback that combines the cache, cache-policy, loading and prepare
 * callback interfaces. It holds the wrapped result callback, the start, via and end POIs and a
 * method string, all set in the package-private constructor, plus a loading message that
 * getLoadingMessage returns. Subclasses must supply getCacheKey.
 */
package com.autonavi.map.route;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;

public abstract class RouteRequestCallBack<T> implements Callback.CacheCallback<T>, Callback.CachePolicyCallback, Callback.LoadingCallBack, Callback.PrepareCallback<byte[], T> {

	protected Callback<T> mCallBack;

	protected POI mStartPOI;

	protected POI mMidPOI;

	protected POI mEndPOI;
	
	protected String mMethod;

	/**
	 * Stays null until setLoadingMessage is called.
	 */
	private String mLoadString;

	RouteRequestCallBack(Callback<T> callback, POI startPiont, POI midPoint, POI endPoint,String method) {
		this.mCallBack = callback;
		this.mStartPOI = startPiont;
		this.mMidPOI = midPoint;
		this.mEndPOI = endPoint;
		this.mMethod = method;
	}

	public void setLoadingMessage(String loadingString) {
		mLoadString = loadingString;
	}

	@Override
	public String getLoadingMessage() {
		return mLoadString;
	}

	@Override
	public abstract String getCacheKey();
}
