/*
 * Routes a finished search held in the parser to at most one SearchResultListener method; with a
 * null listener, nothing is dispatched. The checks run in a fixed order: the taxi flag, a direct
 * jump URL, the error code, word suggestions, then the query type. On the first page it may also
 * show a change-city toast.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchResultData;
import com.autonavi.minimap.search.model.SearchType;
import com.autonavi.plugin.core.ctx.Plugin;
import com.autonavi.server.AosPoiSearchParser;

import java.util.ArrayList;

/**
 * 搜索结果分发
 * <p/>
 * 根据POI搜索结果的类型区别进行分拣处理
 */
public class SearchResultDispatcher {
    public static void dispatchResult(AosPoiSearchParser aosPoiSearchParser, SearchResultListener searchResultListener,
            SearchType.SearchFor searchFor, TipItem tipItem) {
        IPoiSearchResultData searchResultData = aosPoiSearchParser.getResult();
        // onCallTaxi fires only when getCallTaxi is 1 and searchFor is DEFAULT; otherwise the
        // dispatch continues.
        if (1 != searchResultData.getCallTaxi() || SearchType.SearchFor.DEFAULT != searchFor) {
            String dirctJumpUrl = searchResultData.getDirctJumpUrl();
            // A non-empty jump URL goes to onJumpUrl and skips every later check.
            if (TextUtils.isEmpty(dirctJumpUrl)) {
                // The cast needs the result data to be a PoiSearchResultData; any other type
                // throws ClassCastException.
                if (searchResultData.getCurPoiPage() <= 1 && aosPoiSearchParser.errorCode != 7) {
                    PoiSearchResultData poiSearchResultData = (PoiSearchResultData)searchResultData;
                    // The toast shows when is_view_city is not 1 and a target city is set. It
                    // appears before dispatch, whatever the error code is.
                    if (1 != poiSearchResultData.is_view_city && !TextUtils.isEmpty(poiSearchResultData.target_view_city)) {
                        ToastHelper.showToast(String.format(
                                Plugin.getPlugin(SearchResultDispatcher.class).getContext()
                                        .getString(R.string.change_city_to),
                                poiSearchResultData.target_view_city));
                    }
                }
                // The offline codes are checked first. Any remaining code other than 1 goes to
                // onError, and 1 is the normal path below. For example, a PoiSearchHandler search
                // with notForced false carries the force code and reaches onForce.
                if (aosPoiSearchParser.errorCode == OfflineMsgCode.CODE_NATIVE_POI_SUCCESS.getnCode()) {
                    if (searchResultListener != null) {
                        searchResultListener.onSuccess(aosPoiSearchParser);
                    }
                } else if (aosPoiSearchParser.errorCode == OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getnCode()) {
                    if (searchResultListener != null) {
                        searchResultListener.onNoResult(aosPoiSearchParser);
                    }
                } else if (aosPoiSearchParser.errorCode == OfflineMsgCode.CODE_NATIVE_POI_FORCE.getnCode()) {
                    if (searchResultListener != null) {
                        searchResultListener.onForce(aosPoiSearchParser);
                    }
                } else if (aosPoiSearchParser.errorCode != 1) {
                    if (searchResultListener != null) {
                        searchResultListener.onError(aosPoiSearchParser);
                    }
                } else {
                    // An empty first page of a classify search clears the classify flag.
                    if (searchResultData.isClassifySearch() && searchResultData.getCurPoiPage() == 1 &&
                            searchResultData.getPoiResults().size() == 0) {
                        searchResultData.setIsClassifySearch(false);
                    }
                    if (searchResultData.getCurPoiPage() > 1) {
                        Intent intent = new Intent();
                        intent.putExtra("key_data_from", 1);
                    }
                    ArrayList<String> wordSuggestion = searchResultData.getWordSuggestion();
                    ArrayList<POI> poiResults = searchResultData.getPoiResults();
                    // With suggestions but no POIs, onWordSuggestion fires when there are no city
                    // suggestions, and onResultLoaded fires otherwise. Both lists must be
                    // non-null.
                    if (wordSuggestion.size() > 0 && poiResults.size() == 0) {
                        if (searchResultData.getCitySuggestion().size() == 0) {
                            if (searchResultListener != null) {
                                searchResultListener.onWordSuggestion(wordSuggestion);
                            }
                        } else if (searchResultListener != null) {
                            searchResultListener.onResultLoaded(searchResultData);
                        }
                    } else {
                        // Query type 1 goes to onResultLoadedWithFlag, 2, 3 and 5 go to
                        // onTipResult, 4 goes to onRouteResult, and any other value goes to
                        // onDefaultTipResult. Each case makes at most one call and then returns.
                        switch (searchResultData.getQueryType()) {
                            case 1:
                                if (searchResultListener != null) {
                                    searchResultListener.onResultLoadedWithFlag(searchResultData, aosPoiSearchParser.requestflag);
                                    return;
                                }
                                return;
                            case 2:
                            case 3:
                            case 5:
                                if (searchResultListener != null) {
                                    searchResultListener.onTipResult(searchResultData, aosPoiSearchParser.requestflag, tipItem);
                                    return;
                                }
                                return;
                            case 4:
                                if (searchResultListener != null) {
                                    searchResultListener.onRouteResult(searchResultData);
                                    return;
                                }
                                return;
                            default:
                                if (searchResultListener != null) {
                                    searchResultListener.onDefaultTipResult(searchResultData, aosPoiSearchParser.requestflag, tipItem);
                                    return;
                                }
                                return;
                        }
                    }
                }
            } else if (searchResultListener != null) {
                searchResultListener.onJumpUrl(dirctJumpUrl);
            }
        } else if (searchResultListener != null) {
            searchResultListener.onCallTaxi();
        }
    }

    /**
     * Methods on the error-code paths receive the parser; the result paths receive the result
     * data, a suggestion list, a URL, or nothing.
     */
    public interface SearchResultListener {
        void onJumpUrl(String url);

        void onResultLoaded(IPoiSearchResultData resultData);

        void onResultLoadedWithFlag(IPoiSearchResultData resultData, boolean requestFlag);

        void onTipResult(IPoiSearchResultData resultData, boolean requestFlag, TipItem tipItem);

        void onDefaultTipResult(IPoiSearchResultData resultData, boolean requestFlag, TipItem tipItem);

        void onWordSuggestion(ArrayList<String> suggestions);

        void onCallTaxi();

        void onError(AosPoiSearchParser aosPoiSearchParser);

        void onForce(AosPoiSearchParser aosPoiSearchParser);

        void onRouteResult(IPoiSearchResultData resultData);

        void onNoResult(AosPoiSearchParser aosPoiSearchParser);

        void onSuccess(AosPoiSearchParser aosPoiSearchParser);
    }
}
