/*
 * Runs an offline POI search for the callback's keyword. It logs the keyword, builds an
 * OfflineSearchUtil for the request's city and coordinates, and, when offline search is usable and
 * accepts the keyword, queries the offline engine asynchronously. The engine's response fills the
 * shared parser's result and error code; then, on the UI thread, the progress dialog is dismissed
 * and the parser is passed to searchCallback. In every other case a no-result error goes to the
 * ISearchCallback, or to a toast when there is none. The return value is always null, so callers
 * get no cancel handle.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.search.callback.SearchCallback;
import com.autonavi.minimap.offline.inter.inner.IOfflinePoiEngine;
import com.autonavi.minimap.offline.model.OfflineSearchUtil;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.search.callback.ISearchCallback;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.AosPoiSearchParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI搜索处理类
 */
public final class PoiSearchHandler {
    /**
     * Created on the first search and reused afterwards; each search sets its own request on it.
     */
    AosPoiSearchParser parser;
    /**
     * Replaced by each search. The UI-thread runnable reads this field when it runs, not when the
     * query starts.
     */
    OfflineSearchUtil offlineSearchUtil;

    /**
     * POI搜索
     *
     * @param searchCallback 回调
     * @param notForced 为false时结果码标记为强制离线
     * @return 始终为null
     */
    public final Callback.Cancelable search(final SearchCallback searchCallback, final boolean notForced) {
        JSONObject json = new JSONObject();
        try {
            // A JSONException is only printed, and the log event is still sent with whatever json
            // holds.
            json.put("keyword", searchCallback.getWrapper().keywords);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        LogManager.actionLogV2("P00005", "B033", json);
        final PoiSearchUrlWrapper wrapper = searchCallback.getWrapper();
        final NodeFragment lastFragment = CC.getLastFragment();
        // Built for each call from that call's city and coordinates.
        this.offlineSearchUtil = new OfflineSearchUtil(lastFragment, wrapper.city,
                wrapper.longitude, wrapper.latitude);
        if (this.offlineSearchUtil.isCanUse()) {
            if (this.parser == null) {
                this.parser = new AosPoiSearchParser("POI_SEARCH_RESULT_TEMP");
            }
            // The one parser is reused by every search, so its request is set before each query.
            this.parser.setRequest(wrapper);
            if (this.offlineSearchUtil.checkOfflineSearchPoi(searchCallback.getKeyword())) {
                this.offlineSearchUtil.showOfflineSearchProgressDlg(searchCallback.getKeyword());
                this.offlineSearchUtil.offlineSearch(new IOfflinePoiEngine.OfflinePoiQueryResponse() {
                    @Override
                    public final void onPoiQuery(IOfflinePoiEngine.EnumPoiResponseType responseType, List<POI> list) {
                        switch (responseType) {
                            case SUCCESS:
                                // resetAll empties results from any earlier search before the new
                                // list is added.
                                PoiSearchHandler.this.parser.getResult().resetAll();
                                // The cache key is the MD5 of the keyword, city, longitude and
                                // latitude joined as one string.
                                CC.Ext.putMemCache(MD5Util.getStringMD5(
                                        searchCallback.getKeyword() + wrapper.city +
                                                wrapper.longitude + wrapper.latitude), list);
                                final AosPoiSearchParser aosPoiSearchParser = PoiSearchHandler.this.parser;
                                aosPoiSearchParser.getResult().addPoiResult((ArrayList)list);
                                PoiSearchHandler.this.parser.getResult().setTotalPoiSize(PoiSearchHandler.this.parser.getResult().getPoiResults().size());
                                // Ceiling division by 10 results per page: 25 results give (25 +
                                // 9) / 10 = 3 pages, and 0 results give 0 pages.
                                PoiSearchHandler.this.parser.getResult().setTotalPoiPage((PoiSearchHandler.this.parser.getResult().getTotalPoiSize() + 10 - 1) / 10);
                                PoiSearchHandler.this.parser.requestflag = true;
                                PoiSearchHandler.this.parser.errorCode = OfflineMsgCode.CODE_NATIVE_POI_SUCCESS.getnCode();
                                PoiSearchHandler.this.parser.errorMessage = OfflineMsgCode.CODE_NATIVE_POI_SUCCESS.getStrCodeMsg();
                                break;
                            case FAIL:
                                PoiSearchHandler.this.parser.getResult().resetAll();
                                PoiSearchHandler.this.parser.requestflag = false;
                                PoiSearchHandler.this.parser.errorCode = OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getnCode();
                                PoiSearchHandler.this.parser.errorMessage = OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getStrCodeMsg();
                                break;
                        }
                        // With notForced false, the force code replaces the code for both SUCCESS
                        // and FAIL, while the message set above stays. Response types other than
                        // SUCCESS and FAIL change only this code.
                        if (!notForced) {
                            PoiSearchHandler.this.parser.errorCode = OfflineMsgCode.CODE_NATIVE_POI_FORCE.getnCode();
                        }
                        // If there is no last fragment or activity, the dialog is not dismissed
                        // and searchCallback is never called.
                        if (CC.getLastFragment() != null && CC.getLastFragment().getActivity() != null) {
                            CC.getLastFragment().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    PoiSearchHandler.this.offlineSearchUtil.dismissProgressDlg();
                                    searchCallback.callback(PoiSearchHandler.this.parser);
                                }
                            });
                        }
                    }
                });
                // The result arrives later through searchCallback, so null is returned straight
                // away.
                return null;
            }
        }
        // Reached when offline search is unusable or does not accept the keyword; the error type
        // passed is 1, with the no-result message.
        ISearchCallback callback = searchCallback.getCallback();
        if (callback != null) {
            callback.error(1, OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getStrCodeMsg());
        } else {
            ToastHelper.showLongToast(OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getStrCodeMsg());
        }
        return null;
    }
}
