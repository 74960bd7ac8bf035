/*
 * Runs bus line searches by keyword or by line id and opens the line detail, station list and
 * station map screens. Each search builds a request wrapper that includes the current scene id. It
 * wraps the caller's callback in BusLineSearchResultCallback, then in BusLineSearchCallback, and
 * passes that outer callback with the request to CC.get. The outer callback parses raw bytes in
 * prepare, attaches the request wrapper to the parsed result, serves memory-cache hits, and
 * derives the cache key from the wrapper. The inner callback forwards success, error and cancel
 * events to the caller's callback, skipping any that is null.
 */
package com.autonavi.minimap.route.bus.inter.impl;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineDetailFragment;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineStationListFragment;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineStationMapFragment;
import com.autonavi.minimap.route.bus.busline.model.BusLineSearchIdUrlWrapper;
import com.autonavi.minimap.route.bus.busline.model.BusLineSearchKeywordsUrlWrapper;
import com.autonavi.minimap.route.bus.inter.IBusLineSearch;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.model.BusLineSearchWrapper;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.sdk.http.cache.HttpCacheEntry;
import com.autonavi.sdk.task.Priority;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import unnamed.BusLineSearchResponser;

/**
 * Each search keeps its own callback, so a later search on one instance does not redirect the
 * earlier one's results.
 */
public class BusLineSearchImpl implements IBusLineSearch{

	/**
	 * Runs one keyword search on a new instance, so callers need no instance of their own;
	 * startIdSearch does the same for line ids.
	 */
	public static void startKeywordSearch(String Keywords, int PageIndex, String Citycode, Callback<IBusLineSearchResult> Callback) {
		BusLineSearchImpl search = new BusLineSearchImpl();
		search.searchByKeywords(Keywords, PageIndex, Citycode, Callback);
	}
	
	public static void startIdSearch(String lineid, String citycode,Callback<IBusLineSearchResult> Callback) {
		BusLineSearchImpl search = new BusLineSearchImpl();
		search.searchById(lineid, citycode, Callback);
	}
	private Callback<IBusLineSearchResult> resultCallback = null;
	@Override
	public final void searchByKeywords(String keywords, int pageNum, String cityCode,
			 Callback<IBusLineSearchResult> callback) {
		// This field records the latest callback; each request carries its own.
		this.resultCallback = callback;
		// The scene id is read at call time, so each request carries the value current when it was
		// made.
		String scenceId = SuperId.getInstance().getScenceId();
		BusLineSearchKeywordsUrlWrapper req = new BusLineSearchKeywordsUrlWrapper(keywords, cityCode, "", scenceId, pageNum, 10);
		// The outer layer handles parsing, caching and attaching the request, while the inner
		// layer only forwards events to this search's callback.
		BusLineSearchCallback realCallback = new BusLineSearchCallback(new BusLineSearchResultCallback(callback), req);
		CC.get(realCallback, req, Priority.UI_TOP);
	}

	@Override
	public final void searchById(String lineId, String cityCode, 
			Callback<IBusLineSearchResult> callback) {
		this.resultCallback = callback;
		String scenceId = SuperId.getInstance().getScenceId();
		BusLineSearchIdUrlWrapper req = new BusLineSearchIdUrlWrapper(lineId, cityCode, scenceId, 10);
		BusLineSearchCallback realCallback = new BusLineSearchCallback(new BusLineSearchResultCallback(callback), req);
		CC.get(realCallback, req, Priority.UI_TOP);
	}

	@Override
	public final void showLineDetail(NodeFragmentBundle req) {
		CC.startFragment(BusLineDetailFragment.class, req);
	}

	/**
	 * 经过站信息列表
	 * 
	 */
	@Override
	public final void showStationList(NodeFragment from, NodeFragmentBundle req) {
		// With a null source fragment nothing is shown and no error is raised; showStationMap
		// behaves the same way.
		if (from != null) {
			from.replaceFragment(BusLineStationListFragment.class, req);
		}
	}

	/**
	 * 经过站点地图
	 * 
	 */
	@Override
	public final void showStationMap(NodeFragment from, NodeFragmentBundle req) {
	    if (from != null) {
            from.replaceFragment(BusLineStationMapFragment.class, req);
        }
	}
	/**
	 * Forwards to the callback given for its own search, and drops events when
	 * that callback is null. Cancellation reaches the caller only if it implements
	 * CancelledCallback.
	 */
	private class BusLineSearchResultCallback implements Callback<IBusLineSearchResult>, Callback.CancelledCallback {
		/**
		 * Shadows the outer field of the same name, so forwarding always uses the callback
		 * captured at construction, never the instance's latest one.
		 */
		private final Callback<IBusLineSearchResult> resultCallback;

		BusLineSearchResultCallback(Callback<IBusLineSearchResult> resultCallback) {
			this.resultCallback = resultCallback;
		}
		
		@Override
		public void callback(IBusLineSearchResult result) {
			if(resultCallback != null) {
				resultCallback.callback(result);
			}
			
		} 
		
		@Override
		public void error(Throwable ex, boolean isCallbackError) {
			if(resultCallback != null) {
				resultCallback.error(ex, isCallbackError);
			}
		}
		
		@Override
		public void onCancelled() {
			if(resultCallback != null && resultCallback instanceof Callback.CancelledCallback) {
				((Callback.CancelledCallback)resultCallback).onCancelled() ;
			}
		}
		
	}
	 /**
	  * Outer callback for a single request: it turns bytes into a responder, answers cache
	  * questions, and forwards events to the inner listener. Both shown constructions pass a
	  * non-null listener and wrapper.
	  */
	 static class BusLineSearchCallback implements Callback.CacheCallback<BusLineSearchResponser>, Callback.CachePolicyCallback, Callback.CancelledCallback, Callback.PrepareCallback<byte[],BusLineSearchResponser> {

			private BusLineSearchResultCallback listener;
			private BusLineSearchWrapper mBusLineSearchUrlWrapper;

			public BusLineSearchCallback(BusLineSearchResultCallback listener
					, BusLineSearchWrapper wrapper) {
				this.listener = listener;
				this.mBusLineSearchUrlWrapper = wrapper;
			}

			/**
			 * A null responder is dropped without notice. A responder whose searchResult is null
			 * is still forwarded, with a null result.
			 */
			@Callback.Loading
			@Override
			public void callback(BusLineSearchResponser object) {
				if (object != null) {
		        IBusLineSearchResult res  = object.searchResult;
		        if(res != null) {
		        	res.setBusRequest(mBusLineSearchUrlWrapper);
		        }
					listener.callback(object.searchResult);
				}

			}

			@Override
			public void error(Throwable ex, boolean isCallbackError) {
				if (listener != null) {
					listener.error(ex, isCallbackError);
				}
			}

			@Override
			public boolean cache(BusLineSearchResponser object,
					HttpCacheEntry entry) {
				// Only memory-cache hits are delivered here, and they return true. Every other
				// entry returns false. This path forwards searchResult without attaching the
				// request wrapper.
				if (object != null && entry.isMemCache) {
					listener.callback(object.searchResult);
					return true;
				}

				return false;
			}

			@Override
			public String getCacheKey() {
				// Requests whose wrappers give the same toString share one key. For example, two
				// identical keyword searches map to the same MD5 string.
				return mBusLineSearchUrlWrapper != null ? MD5Util
						.getStringMD5(mBusLineSearchUrlWrapper.toString())
						: null;			}

			@Override
			public CachePolicy getCachePolicy() {
				return CachePolicy.Any;
			}

			@Override
			public void onCancelled() {
				if (listener != null && listener instanceof Callback.CancelledCallback) {
					listener.onCancelled();
				}
			}

			@Override
			public BusLineSearchResponser prepare(byte[] t) {
				BusLineSearchResponser respone = new BusLineSearchResponser();
				try {
					respone.parser(t);
				} catch (UnsupportedEncodingException e) {
					CatchExceptionUtil.normalPrintStackTrace(e);
				} catch (JSONException e) {
					CatchExceptionUtil.normalPrintStackTrace(e);
				}
				return respone;
			}

	    }

	


}
