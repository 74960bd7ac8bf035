/*
 * Wraps a responser and a caller Callback for the request framework, always parsing the response
 * bytes into the shared responser and returning it. Parse errors are only logged, so the caller
 * receives the responser even when its content could not be read. While mIsPreload is set,
 * callback and error are swallowed and no loading message is offered; cached results bypass that
 * check. A non-empty cache key allows cached data.
 */
package com.autonavi.map.life.hotel;

import android.text.TextUtils;

import com.autonavi.common.Callback;
import com.autonavi.common.Callback.BindPage;
import com.autonavi.common.Callback.CacheCallback;
import com.autonavi.common.Callback.CachePolicyCallback;
import com.autonavi.common.Callback.LoadingCallBack;
import com.autonavi.common.Callback.PrepareCallback;
import com.autonavi.common.Page;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.sdk.http.cache.HttpCacheEntry;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 统一的网络请求回调
 */
public class NetRequestCallback<T extends AbstractAOSResponser> implements
		BindPage, CacheCallback<T>, CachePolicyCallback, LoadingCallBack,
		PrepareCallback<byte[], T> {
	/** Aos响应 */
	private T mResponser;
	/** 真正的回调 */
	private Callback<T> mCallback;
	/** 加载过程中显示的消息 */
	private String mLoadingMessage = "";
	/** 是否是预加载 */
	private boolean mIsPreload = false;
	/** 缓存 Key */
	private String mCacheKey;
	/** 点击请求的时候归属的的page */
	private NodeFragment page;

	/**
	 * Leaves the bound page null and the loading message empty.
	 */
	public NetRequestCallback(T aosResponser, Callback<T> callback) {
		mResponser = aosResponser;
		mCallback = callback;
	}

	public NetRequestCallback(String loadingMessage, T aosResponser,
			Callback<T> callback, NodeFragment fragment) {
		this.mLoadingMessage = loadingMessage;
		this.mResponser = aosResponser;
		this.mCallback = callback;
		this.page = fragment;
	}

	public void setLoadingMessage(String value) {
		this.mLoadingMessage = value;
	}

	public void setCacheKey(String value) {
		this.mCacheKey = value;
	}

	@Override
	public void callback(T aosResponser) {
		if (!mIsPreload && mCallback != null) {
			mCallback.callback(aosResponser);
		}
	}

	@Override
	public void error(Throwable ex, boolean isOnCallback) {
		if (!mIsPreload && mCallback != null) {
			mCallback.error(ex, isOnCallback);
		}
	}

	@Override
	public T prepare(byte[] rawData) {
		try {
			// 统一解析响应数据
			mResponser.parser(rawData);
		} catch (UnsupportedEncodingException e1) {
			// rarely happens
			CatchExceptionUtil.normalPrintStackTrace(e1);
		} catch (JSONException e1) {
			// rarely happens
			CatchExceptionUtil.normalPrintStackTrace(e1);
		}
		// Returned even after a caught parse failure and with no success check, so callers see
		// whatever state parsing left.
		return mResponser;
	}

	@Override
	public String getLoadingMessage() {
		if (mIsPreload) {
			// Null while preloading, so no loading message is offered.
			return null;
		}
		return mCallback != null && mCallback instanceof LoadingCallBack ? ((LoadingCallBack) mCallback)
				.getLoadingMessage() : mLoadingMessage;
	}

	@Override
	public boolean cache(T aosResponser, HttpCacheEntry cacheEntry) {
		// Goes straight to mCallback, so cached data is delivered even during preload; null
		// entries are skipped.
		if (mCallback != null && aosResponser != null) {
			mCallback.callback(aosResponser);
		}
		// Always true, whether or not anything was delivered.
		return true;
	}

	@Override
	public String getCacheKey() {
		return mCacheKey;
	}

	@Override
	public CachePolicyCallback.CachePolicy getCachePolicy() {
		// A null or empty key gives NetworkOnly; any other key gives Any.
		return TextUtils.isEmpty(mCacheKey) ? CachePolicyCallback.CachePolicy.NetworkOnly
				: CachePolicyCallback.CachePolicy.Any;
	}

	@Override
	public Page getPage() {
		return page;
	}

}
