/*
 * Adapts one AOS responser and a caller's Callback to the request framework's hooks. prepare
 * parses the response bytes into the shared mResponser and returns it only on a successful
 * request; otherwise it posts error to the main thread and returns null. error shows a tip built
 * from the error code left in that same responser, then forwards it, so the tip reflects the last
 * parse. A non-empty cache key switches the policy to allow cached data, which is also delivered
 * through callback.
 */
package com.autonavi.map.life.hotel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.Callback.BindPage;
import com.autonavi.common.Callback.CacheCallback;
import com.autonavi.common.Callback.CachePolicyCallback;
import com.autonavi.common.Callback.LoadingCallBack;
import com.autonavi.common.Callback.PrepareCallback;
import com.autonavi.common.Page;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.sdk.http.cache.HttpCacheEntry;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class LifeRequestCallback<T extends AbstractAOSResponser> implements
		BindPage, CacheCallback<T>, CachePolicyCallback, LoadingCallBack,
		PrepareCallback<byte[], T> {
	private String mCacheKey;
	private Callback<T> mCallback;
	/**
	 * Value returned from cache; it stays true by default and in the three-argument constructor.
	 */
	private boolean mOnlyUseCache = true;
	private T mResponser;
	private String mLoadingMessage = "";
	/**
	 * Bound to the main looper, so an error posted from prepare runs on the UI thread whatever
	 * thread did the parsing.
	 */
	private Handler mHandler;
	private NodeFragment page;

	public LifeRequestCallback(T responser, Callback<T> callback) {
		init(responser, callback);
	}

	public LifeRequestCallback(T responser, Callback<T> callback,
			String cacheKey) {
		init(responser, callback);
		setCacheKey(cacheKey);
		setOnlyUseCache(true);
	}

	private void init(T responser, Callback<T> callback) {
		this.mResponser = responser;
		this.mCallback = callback;
		this.mHandler = new Handler(Looper.getMainLooper());
	}

	public void setLoadingMessage(String value) {
		this.mLoadingMessage = value;
	}
	
	public void setBindpage(NodeFragment page){
		this.page = page;
	}

	/**
	 * 只有当有缓存的数据才显示数据
	 */
	public void setOnlyUseCache(boolean onlyUseCache) {
		this.mOnlyUseCache = onlyUseCache;
	}

	public void setCacheKey(String value) {
		this.mCacheKey = value;
	}

	@Override
	public void callback(T aosResponser) {
		// Null results are dropped here, so a null from cache never reaches the caller.
		if (mCallback != null && aosResponser != null) {
			mCallback.callback(aosResponser);
		}
	}

	@Override
	public void error(Throwable ex, boolean isOnCallback) {
		// 提示信息
		String tips = mResponser
				.getErrorDesc(mResponser.errorCode);
		if (!TextUtils.isEmpty(tips)) {
			CC.showTips(tips);
		}

		if (mCallback != null) {
			mCallback.error(ex, isOnCallback);
		}
	}

	@Override
	public T prepare(byte[] rawData) {
		try {
			try {
				mResponser.parser(rawData);
				if (mResponser.isSuccessRequest()) {
					return mResponser;
				}
				// Failure is reported later through the posted error, while null goes back to the
				// framework at once.
				throwError();
				return null;
			} catch (UnsupportedEncodingException e) {
				// Parse exceptions are rethrown unchecked, keeping only the message and not the
				// cause.
				throw new RuntimeException(e.getMessage());
			}
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public String getLoadingMessage() {
		// A caller callback that implements LoadingCallBack supplies its own message; otherwise
		// the stored one, empty by default, is used.
		return mCallback != null && mCallback instanceof LoadingCallBack ? ((LoadingCallBack) mCallback)
				.getLoadingMessage() : mLoadingMessage;
	}

	@Override
	public boolean cache(T aosResponser, HttpCacheEntry cacheEntry) {
		callback(aosResponser);
		return mOnlyUseCache;
	}

	@Override
	public String getCacheKey() {
		return mCacheKey;
	}

	@Override
	public CachePolicyCallback.CachePolicy getCachePolicy() {
		// A null or empty key gives NetworkOnly; a key such as "hotel" gives Any.
		return TextUtils.isEmpty(mCacheKey) ? CachePolicyCallback.CachePolicy.NetworkOnly
				: CachePolicyCallback.CachePolicy.Any;
	}

	// 请求失败时在主线程回调 error
	private void throwError() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				error(null, true);
			}
		});
	}

	@Override
	public Page getPage() {
		return page;
	}
	
}
