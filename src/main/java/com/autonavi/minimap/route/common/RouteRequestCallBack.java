/*
 * Abstract base for route-request callbacks. It carries the request's start, via points, end,
 * method string and time alongside the wrapped Callback. It supplies only the loading message and
 * leaves the cache key and the remaining interface methods to subclasses.
 */
package com.autonavi.minimap.route.common;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;

import java.util.ArrayList;

/**
 * 路线查询请求回调
 */
public abstract class RouteRequestCallBack<T> implements Callback.CacheCallback<T>, Callback.CachePolicyCallback, Callback.LoadingCallBack, Callback.PrepareCallback<byte[], T> {
    public Callback<T> mCallBack;
    /**
     * loading提示信息
     */
    private String mLoadString;
    /**
     * 起点
     */
    public POI mStartPOI;
    /**
     * 终点
     */
    public POI mEndPOI;
    /**
     * 途经点
     */
    public ArrayList<POI> mMidPOIs;
    public String mMethod;
    /**
     * 查询时间
     */
    public long mTimeInMillis;

    public RouteRequestCallBack(Callback<T> cb, POI start, ArrayList<POI> mids, POI end, String method, long timeInMillis) {
        this.mCallBack = cb;
        this.mStartPOI = start;
        this.mMidPOIs = mids;
        this.mEndPOI = end;
        this.mMethod = method;
        this.mTimeInMillis = timeInMillis;
    }

    /**
     * 设置loading msg
     */
    public void setLoadingMessage(String s) {
        // Until this is called, getLoadingMessage returns null.
        this.mLoadString = s;
    }

    @Override
    public String getLoadingMessage() {
        return this.mLoadString;
    }

    /**
     * 返回缓存key
     */
    @Override
    public abstract String getCacheKey();
}
