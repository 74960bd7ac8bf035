package unnamed;

import com.autonavi.map.db.model.TipItem;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.SearchType;
import com.autonavi.server.AosPoiSearchParser;

import java.util.ArrayList;

/**
 * Hands a POI search answer to the PoiSearcher listener. The sorting (taxi, jump URL, offline
 * codes, errors, word and city suggestions, query type) is SearchResultDispatcher's; each of its
 * outcomes goes to the listener call of the same meaning.
 */
public class PoiSearchDispatcher {

    public static void dispatch(AosPoiSearchParser parser, final PoiSearchListener listener, SearchType.SearchFor searchFor) {
        SearchResultDispatcher.dispatchResult(parser, new SearchResultDispatcher.SearchResultListener() {
            public void onJumpUrl(String url) {
                listener.openScheme(url);
            }

            /** Word suggestions together with city suggestions: the user picks the city. */
            public void onResultLoaded(IPoiSearchResultData resultData) {
                listener.showCityChoice(resultData);
            }

            /** Query type 1, a locate answer. */
            public void onResultLoadedWithFlag(IPoiSearchResultData resultData, boolean requestFlag) {
                listener.onSearchResult(resultData, requestFlag);
            }

            /** Query types 2, 3 and 5: around, bus and POI searches. */
            public void onTipResult(IPoiSearchResultData resultData, boolean requestFlag, TipItem tipItem) {
                listener.onCitySuggestionResult(resultData, requestFlag);
            }

            public void onDefaultTipResult(IPoiSearchResultData resultData, boolean requestFlag, TipItem tipItem) {
                listener.onPoiResultFallback(resultData, requestFlag);
            }

            public void onWordSuggestion(ArrayList<String> suggestions) {
                listener.showErrorSuggestions(suggestions);
            }

            public void onCallTaxi() {
                listener.openTaxi();
            }

            public void onError(AosPoiSearchParser aosPoiSearchParser) {
                listener.onPoiError(aosPoiSearchParser);
            }

            /** An answer of the offline engine given in place of the online one. */
            public void onForce(AosPoiSearchParser aosPoiSearchParser) {
                listener.onPoiSuccess(aosPoiSearchParser);
            }

            public void onRouteResult(IPoiSearchResultData resultData) {
                listener.onRouteSuggestions(resultData);
            }

            public void onNoResult(AosPoiSearchParser aosPoiSearchParser) {
                listener.onPoiNoResult();
            }

            public void onSuccess(AosPoiSearchParser aosPoiSearchParser) {
                listener.onPoiSuccess(aosPoiSearchParser);
            }
        }, searchFor, null);
    }

    public interface PoiSearchListener {
        void openTaxi();

        void openScheme(String url);

        void showErrorSuggestions(ArrayList<String> suggestions);

        void showCityChoice(IPoiSearchResultData result);

        void onSearchResult(IPoiSearchResultData result, boolean requestFlag);

        void onCitySuggestionResult(IPoiSearchResultData result, boolean requestFlag);

        void onPoiResultFallback(IPoiSearchResultData result, boolean requestFlag);

        void onRouteSuggestions(IPoiSearchResultData result);

        void onPoiSuccess(AosPoiSearchParser parser);

        void onPoiNoResult();

        void onPoiError(AosPoiSearchParser parser);
    }
}
