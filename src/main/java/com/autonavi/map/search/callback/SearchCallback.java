/*
 * Turns a raw POI search response into a result that is shown and may be saved to search history.
 * prepare parses the bytes into an AosPoiSearchParser bound to the request wrapper. callback then
 * stamps the result with the keyword, map rect, search target and show type, and hands it to the
 * ISearchCallback. If that callback does not consume it, the result goes to
 * SearchResultDispatcher, and qualifying results save a TipItem to history through TaskManager. A
 * request error hands this same callback back to PoiSearchHandler. Cache entries are keyed by an
 * MD5 of the wrapper's string form.
 */
package com.autonavi.map.search.callback;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.search.callback.ISearchCallback;
import com.autonavi.minimap.search.model.PoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.search.model.SearchType;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.plugin.core.ctx.Host;
import com.autonavi.plugin.core.ctx.Plugin;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.AosPoiSearchParser;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PoiSearchHandler;
import unnamed.SearchResultDispatcher;

public class SearchCallback implements Callback.CachePolicyCallback, Callback.LoadingCallBack, Callback.PrepareCallback<byte[], AosPoiSearchParser> {
    private static final String TAG = "SearchCallback";
    private TipItem mTipItem;
    private final String mKeyword;
    private final SearchResultDispatcher.SearchResultListener mListener;
    private final SearchType.SearchFor mSearchFor;
    private ISearchCallback mCallback;
    private final PoiSearchUrlWrapper mWrapper;
    /**
     * -1 means no override; callback only copies a value other than -1 into the result's show
     * type.
     */
    private int mShowType = -1;
    private Rect mMapCenterRect = null;
    /**
     * When false, history saving is skipped (within the rule checked in callback); callback also
     * forces it false for heatmap transfer requests.
     */
    private boolean mSaveHis = true;

    public SearchCallback(PoiSearchUrlWrapper wrapper, String keyword, SearchResultDispatcher.SearchResultListener listener, SearchType.SearchFor searchFor, int showType, ISearchCallback callback) {
        this.mWrapper = wrapper;
        this.mKeyword = keyword;
        this.mListener = listener;
        this.mSearchFor = searchFor;
        this.mShowType = showType;
        this.mCallback = callback;
    }

    public void setSaveHis(boolean saveHis) {
        this.mSaveHis = saveHis;
    }

    /**
     * Delegates to the TipItem constructor, then keeps the rect so callback can set it as the
     * result's search rect.
     */
    public SearchCallback(PoiSearchUrlWrapper wrapper, String keyword, SearchResultDispatcher.SearchResultListener listener, SearchType.SearchFor searchFor, TipItem tipItem, Rect rect, ISearchCallback callback) {
        this(wrapper, keyword, listener, searchFor, tipItem, callback);
        this.mMapCenterRect = rect;
    }

    /**
     * Only this constructor stores wrapper.clone(); the others keep the caller's wrapper instance,
     * which getCacheKey and prepare then read.
     */
    public SearchCallback(PoiSearchUrlWrapper wrapper, String keyword, SearchResultDispatcher.SearchResultListener listener, SearchType.SearchFor searchFor, ISearchCallback callback) {
        this.mWrapper = wrapper.clone();
        this.mKeyword = keyword;
        this.mListener = listener;
        this.mSearchFor = searchFor;
        this.mCallback = callback;
    }

    public SearchCallback(PoiSearchUrlWrapper wrapper, String keyword, SearchResultDispatcher.SearchResultListener listener, SearchType.SearchFor searchFor, TipItem tipItem, ISearchCallback callback) {
        this.mWrapper = wrapper;
        this.mKeyword = keyword;
        this.mListener = listener;
        this.mSearchFor = searchFor;
        this.mTipItem = tipItem;
        this.mCallback = callback;
    }

    @Override
    public void callback(AosPoiSearchParser parser) {
        // A null parser logs B008 and reports error(0, "") to the callback, while a null result
        // only logs: neither case dispatches anything.
        if (parser == null) {
            LogManager.actionLogV2("P00004", "B008");
            if (this.mCallback != null) {
                this.mCallback.error(0, "");
            }
        } else if (parser.getResult() == null) {
            LogManager.actionLogV2("P00004", "B008");
        } else {
            // B008 is logged when both bus and POI lists are empty, but processing still continues
            // so the empty result is dispatched.
            if (parser.getResult().getBusResults() == null || parser.getResult().getBusResults().size() == 0) {
                if (parser.getResult().getPoiResults() == null || parser.getResult().getPoiResults().size() == 0) {
                    LogManager.actionLogV2("P00004", "B008");
                }
            }
            parser.getResult().setSearchKeyword(this.mKeyword);
            if (this.mMapCenterRect != null) {
                parser.getResult().setSearchRect(this.mMapCenterRect);
            }
            // Search target is 1 without a tip, 3 (with search type 2) for a tip of type 3, and 2
            // for any other tip.
            if (this.mTipItem != null) {
                if (this.mTipItem.getType() == 3) {
                    parser.getResult().setSearchType(2);
                    parser.getResult().setSearchTarget(3);
                } else {
                    parser.getResult().setSearchTarget(2);
                }
            } else {
                parser.getResult().setSearchTarget(1);
            }
            if (this.mShowType != -1) {
                parser.getResult().setShowType(this.mShowType);
            }
            // An ISearchCallback returning true consumes the result, so dispatch and history
            // saving happen only without a callback or when it returns false.
            if (this.mCallback == null || !this.mCallback.callback(parser)) {
                SearchResultDispatcher.dispatchResult(parser, this.mListener, this.mSearchFor, this.mTipItem);
                // History is considered only for the native success or force codes, or when the
                // result is a PoiSearchResultData.
                if (parser.errorCode == OfflineMsgCode.CODE_NATIVE_POI_SUCCESS.getnCode() || parser.errorCode == OfflineMsgCode.CODE_NATIVE_POI_FORCE.getnCode() || (parser.getResult() instanceof PoiSearchResultData)) {
                    if ("1".equals(parser.getResult().getRequest().transfer_pdheatmap)) {
                        this.mSaveHis = false;
                    }
                    // Returns without saving when there are no buslines (or the error code is 7)
                    // and either mSaveHis is false or nothing would be shown. For example, empty
                    // geo-1 POI results, query type 2, no taxi call and an empty jump URL count as
                    // nothing shown.
                    if ((parser.errorCode == 7 || (parser.getResult().getBuslines() == null || parser.getResult().getBuslines().size() <= 0)) && (((parser.getResult().getPoiResultWithGeo(1) == null || parser.getResult().getPoiResultWithGeo(1).size() <= 0) && parser.getResult().getQueryType() != 1 && parser.getResult().getQueryType() != 4 && 1 != parser.getResult().getCallTaxi() && TextUtils.isEmpty(parser.getResult().getDirctJumpUrl())) || !this.mSaveHis)) {
                        return;
                    }
                    // Without a tip, the keyword itself is saved as a new TipItem.
                    if (this.mTipItem == null) {
                        this.mTipItem = new TipItem();
                        this.mTipItem.setName(this.mKeyword);
                    }
                    // Saving happens only under a Host plugin, and never for the "LocationMe"
                    // label; the tip is reset to type 0 and stamped with the current time first.
                    if (Plugin.getPlugin(this) instanceof Host) {
                        Context context = Plugin.getPlugin(this).getContext();
                        if (!context.getString(R.string.LocationMe).equals(this.mTipItem.getName())) {
                            this.mTipItem.setType(0);
                            this.mTipItem.setTime(new Date());
                            TaskManager.run(new Runnable() {
                                @Override
                                public final void run() {
                                    SearchHistoryHelper.getInstance(CC.getApplication()).saveTipItem(SearchCallback.this.mTipItem);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void error(Throwable throwable, boolean isOnCallback) {
        // Passes this callback and true to a new PoiSearchHandler, so the retry reuses the same
        // wrapper, keyword and listeners.
        new PoiSearchHandler().search(this, true);
    }

    @Override
    public AosPoiSearchParser prepare(byte[] data) {
        // The request wrapper is attached after parsing, so code that reads getRequest (as
        // callback does) sees it.
        AosPoiSearchParser parser = new AosPoiSearchParser(this.mKeyword);
        parser.getResult().setSearchKeyword(this.mKeyword);
        parser.parser(data);
        parser.setRequest(this.mWrapper);
        if (this.mWrapper.query_type.equals("IDQ")) {
            setIDQCache(data);
        }
        return parser;
    }

    /**
     * Builds a fresh JSONObject from a UTF-8 copy of data and swaps the first POI's domain_list
     * for one without id 1014. A missing poi_list, an empty list or a missing domain_list throws
     * JSONException, which is printed and swallowed.
     */
    private void setIDQCache(byte[] data) {
        try {
            JSONObject firstPoi = new JSONObject(new String(data, "UTF-8")).getJSONArray("poi_list").getJSONObject(0);
            JSONArray domainList = removeOneDomainFromList(firstPoi.getJSONArray("domain_list"), 1014);
            firstPoi.remove("domain_list");
            firstPoi.put("domain_list", domainList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Copies entries whose id differs from removeId, keeping their order. For example,
     * [{id:1014},{id:5}] with 1014 gives [{id:5}]. An entry without id reads as 0 and is kept; a
     * non-object entry makes getJSONObject throw.
     */
    private JSONArray removeOneDomainFromList(JSONArray domainList, int removeId) throws JSONException {
        JSONArray output = new JSONArray();
        int length = domainList.length();
        for (int i = 0; i < length; i++) {
            if (domainList.getJSONObject(i).optInt("id") != removeId) {
                output.put(domainList.get(i));
            }
        }
        return output;
    }

    @Override
    public String getLoadingMessage() {
        // Appends the keyword in double quotes to the "searching" text, or nothing when the
        // keyword is null or empty.
        return ResUtil.getString(this, R.string.searching) + (TextUtils.isEmpty(this.mKeyword) ? "" : "\"" + this.mKeyword + "\"");
    }

    @Override
    public String getCacheKey() {
        // Requests whose wrappers print the same string share one cache entry.
        return MD5Util.getStringMD5(this.mWrapper.toString());
    }

    @Override
    public Callback.CachePolicyCallback.CachePolicy getCachePolicy() {
        return Callback.CachePolicyCallback.CachePolicy.Any;
    }

    public ISearchCallback getCallback() {
        return this.mCallback;
    }

    public String getKeyword() {
        return this.mKeyword;
    }

    public PoiSearchUrlWrapper getWrapper() {
        return this.mWrapper;
    }
}
