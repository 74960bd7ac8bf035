/*
 * Runs a keyword POI search over the map's current view and sends each kind of server response to
 * a matching screen: a result list or map, error and suggestion pages, city pickers, locate-self,
 * a direct scheme jump, or a from/to route. The same instance is passed as the listener to every
 * request it issues, so retries from searchAgain and city picks arrive back in these callbacks.
 * For route queries, onRouteResult stores start and end suggestions and POI lists. Suggestion
 * dialogs edit keyword and search again until nothing is ambiguous, and then FromToHandler goes
 * from message 1008 (start chosen) to 1010 (end chosen) and opens the route page. replaceMode
 * decides whether pages replace the current fragment or are pushed on top of it.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.autonavi.common.CC;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.callback.SearchCallback;
import com.autonavi.map.search.fragment.SearchAreaSuggestionFragment;
import com.autonavi.map.search.fragment.SearchCitySuggestionFragment;
import com.autonavi.map.search.fragment.SearchErrorCityFragment;
import com.autonavi.map.search.fragment.SearchErrorFragment;
import com.autonavi.map.search.fragment.SearchErrorIndoorFragment;
import com.autonavi.map.search.fragment.SearchErrorSuggestionFragment;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.map.search.fragment.SearchNativeNoResultFragment;
import com.autonavi.map.search.fragment.SearchResultBrandIconMapFragment;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.map.search.fragment.SearchResultMapFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.engine.inter.IOfflinePoiEngineFactory;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.search.inner.SearchUtils;
import com.autonavi.minimap.search.inter.impl.PoiSearchUrlFactoryImpl;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.search.model.SearchType;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.minimap.widget.CustomDialog;
import com.autonavi.minimap.widget.ListDialog;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.AosPoiSearchParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public final class SearchPoiFromto implements SearchResultDispatcher.SearchResultListener {
    /**
     * Passed unchanged into result and error page bundles under KEY_STRING_BUILDER; nothing here
     * assigns it, so it stays null unless a caller sets it.
     */
    public StringBuilder stringBuilder;
    final NodeFragment fragment;
    /**
     * The query text that search reads; suggestion listeners and keyword pickers overwrite it
     * before they call searchAgain.
     */
    public String keyword;
    /**
     * -1 means unset; only another value is put into result and error bundles as the page type.
     */
    private int searchPageType = -1;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this object.
     */
    FromToHandler handler = new FromToHandler(this);
    public final SearchType.SearchFor searchFor = SearchType.SearchFor.DEFAULT;
    /**
     * Null until onRouteResult fills it; every reader treats null and an empty list the same way.
     */
    public ArrayList<String> startSuggestions = null;
    public ArrayList<String> endSuggestions = null;
    /**
     * Both POIs are reset to null by onRouteResult; message 1008 sets startPoi and message 1010
     * sets endPoi.
     */
    public POI startPoi = null;
    public POI endPoi = null;
    public ArrayList<POI> startPois;
    public ArrayList<POI> endPois;
    /**
     * The unmatched start and end text inside keyword that the suggestion listeners swap for the
     * chosen suggestion.
     */
    public String startOld = null;
    public String endOld = null;
    /**
     * Set only by onRouteResult. Message 1008 reads its end type, so 1008 has to follow a route
     * result; otherwise the exception is caught and the message is dropped.
     */
    public IPoiSearchResultData searchResult = null;
    /**
     * Set by the boolean constructors and cleared by searchByRect; when true, result and error
     * pages replace the current fragment instead of stacking.
     */
    private boolean replaceMode = false;
    /**
     * Set to true by onSuccess and false by onNoResult; showResult uses it for a single toast when
     * it opens the map page and then clears it.
     */
    private boolean mNativePoiToast = false;
    public boolean voiceProcess = false;

    public SearchPoiFromto(NodeFragment nodeFragment, String str) {
        this(nodeFragment, str, -1);
    }

    /**
     * The offline POI engine is initialised only when that service is registered; without it the
     * online search path still works.
     */
    public SearchPoiFromto(NodeFragment nodeFragment, String str, int i) {
        this.fragment = nodeFragment;
        this.keyword = str;
        this.searchPageType = i;
        IOfflinePoiEngineFactory iOfflinePoiEngineFactory = CC.getService(IOfflinePoiEngineFactory.class);
        if (iOfflinePoiEngineFactory != null) {
            iOfflinePoiEngineFactory.initPoiEngine(PluginManager.getApplication(), FileUtil.getPOIDir());
        }

    }

    public SearchPoiFromto(NodeFragment nodeFragment, String str, boolean beLongSearch) {
        this(nodeFragment, str, -1);
        this.replaceMode = beLongSearch;
    }

    public SearchPoiFromto(NodeFragment nodeFragment, String str, int i, boolean beLongSearch) {
        this(nodeFragment, str, i);
        this.replaceMode = beLongSearch;
    }

    /**
     * Clears replaceMode first, so pages opened from this rectangle search are pushed on top of
     * the current fragment.
     */
    public final com.autonavi.common.Callback.Cancelable searchByRect(PoiSearchUrlWrapper poiSearchUrlWrapper, Rect rect) {
        this.replaceMode = false;
        return CC.get(new SearchCallback(poiSearchUrlWrapper, poiSearchUrlWrapper.keywords, this, this.searchFor, null, rect, null), poiSearchUrlWrapper);
    }

    /**
     * Copies the suggestions into an array for the bundle. The click handler reads the same array
     * by position, so row i always maps to strArr[i]. An empty list still opens the page, with no
     * rows.
     */
    @Override
    public final void onWordSuggestion(final ArrayList<String> arrayList) {
        final int size = arrayList.size();
        final String[] strArr = new String[size];
        for (int i = 0; i < size; i++) {
            strArr[i] = arrayList.get(i);
        }
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putString("bundle_key_keyword", this.keyword);
        nodeFragmentBundle.putObject("bunde_key_selected", strArr);
        final SearchErrorSuggestionFragment searchErrorSuggestionFragment = (SearchErrorSuggestionFragment) this.fragment.startFragment(SearchErrorSuggestionFragment.class, nodeFragmentBundle);
        searchErrorSuggestionFragment.onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The tapped suggestion becomes the new keyword, the search runs again, and the
                // suggestion page closes.
                SearchPoiFromto.this.keyword = strArr[i];
                SuperId.getInstance().setBit3("09");
                SearchPoiFromto.this.searchAgain();
                searchErrorSuggestionFragment.finishFragment();
            }
        };
    }

    /**
     * Repeats the keyword search with a fixed scene id, no recommendation, no geo object and the
     * shared SuperId, so it picks up any change made to keyword.
     */
    public final void searchAgain() {
        search("101000", false, "", SuperId.getInstance());
    }

    /**
     * Builds a page-1 keyword search for keyword over the map view's current pixel-20 bound. Any
     * exception while building or sending the request is logged and null is returned, so callers
     * must allow for a null Cancelable.
     */
    public final com.autonavi.common.Callback.Cancelable search(String sceneId, boolean needRecommend, String geoObj, SuperId superId) {
        com.autonavi.common.Callback.Cancelable cancelable;
        try {
            PoiSearchUrlWrapper poiSearchUrlWrapper = new PoiSearchUrlFactoryImpl().keywordSearch(this.keyword, this.fragment.getMapView().getPixel20Bound(), 1, needRecommend);
            poiSearchUrlWrapper.utd_sceneid = sceneId;
            if (superId != null) {
                poiSearchUrlWrapper.superid = superId.getScenceId();
            }
            // geoobj is set only for a non-empty string, so null and "" both leave the wrapper's
            // default in place.
            if (!(geoObj == null || geoObj.equals(""))) {
                poiSearchUrlWrapper.geoobj = geoObj;
            }
            cancelable = CC.get(new SearchCallback(poiSearchUrlWrapper, this.keyword, this, this.searchFor, null), poiSearchUrlWrapper);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            cancelable = null;
        }
        return cancelable;
    }

    /**
     * Opens the error-city page and handles its two answers. A picked city sends a city-suggestion
     * search for the same keyword; a picked keyword replaces keyword and searches again. Both
     * answers come back to this instance.
     */
    @Override
    public final void onResultLoaded(IPoiSearchResultData searchResultData) {
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putObject("bundle_key_result", searchResultData);
        nodeFragmentBundle.putBoolean("voice_process", this.voiceProcess);
        ((SearchErrorCityFragment) this.fragment.startFragment(SearchErrorCityFragment.class, nodeFragmentBundle)).listener = new SearchErrorCityFragment.ErrorCityListener() {
            @Override
            public final void onCitySelected(String str) {
                PoiSearchUrlWrapper generatePoiSuggestionByPingSearchUrl = new PoiSearchUrlFactoryImpl().citySuggestionSearch(str);
                generatePoiSuggestionByPingSearchUrl.utd_sceneid = "400002";
                SuperId.getInstance().setBit3("09");
                generatePoiSuggestionByPingSearchUrl.superid = SuperId.getInstance().getScenceId();
                CC.get(new SearchCallback(generatePoiSuggestionByPingSearchUrl, SearchPoiFromto.this.keyword, SearchPoiFromto.this, SearchPoiFromto.this.searchFor, null), generatePoiSuggestionByPingSearchUrl);
            }

            @Override
            public final void onKeywordSelected(String str) {
                SearchPoiFromto.this.keyword = str;
                SuperId.getInstance().setBit3("08");
                SearchPoiFromto.this.searchAgain();
            }
        };
    }

    /**
     * Drives the from/to route flow: 1008 carries the chosen start POI,
     * 1009 follows a start suggestion pick, 1010 carries the chosen end POI.
     */
    static final class FromToHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the searcher alive; messages that
         * arrive after it has been collected are ignored.
         */
        WeakReference<SearchPoiFromto> fromtoRef;

        FromToHandler(SearchPoiFromto fromto) {
            this.fromtoRef = new WeakReference<>(fromto);
        }

        @Override
        public final void handleMessage(Message message) {
            SearchPoiFromto searchPoiFromto = this.fromtoRef.get();
            if (searchPoiFromto != null) {
                switch (message.what) {
                    case 1008:
                        try {
                            searchPoiFromto.startPoi = (POI) message.obj;
                            POI poi;
                            // End type 1 means the end is the user's position: a "my location" POI
                            // is built and posted as 1010. Without a recent fix from
                            // getLatestPosition(5), nothing is posted and the flow stops without a
                            // message.
                            if (searchPoiFromto.searchResult.getEndTypeForRoute() == 1) {
                                poi = POIFactory.createPOI();
                                if (CC.getLatestPosition(5) != null) {
                                    poi.setPoint(CC.getLatestPosition());
                                    poi.setName(CC.getApplication().getString(R.string.LocationMe));
                                    Message message2 = new Message();
                                    message2.obj = poi;
                                    message2.what = 1010;
                                    searchPoiFromto.handler.sendMessage(message2);
                                    return;
                                }
                                return;
                            } else if (searchPoiFromto.endPois == null || searchPoiFromto.endPois.size() != 1) {
                                if (searchPoiFromto.endPois != null) {
                                    searchPoiFromto.showPoiChooser(searchPoiFromto.endPois, CC.getApplication().getString(R.string.Title_SetEnd), searchPoiFromto.handler, 1010);
                                    return;
                                }
                                ToastHelper.showLongToast(searchPoiFromto.fragment.getResources().getString(R.string.ic_net_error_noresult));
                                return;
                            } else {
                                Message message3 = new Message();
                                message3.obj = searchPoiFromto.endPois.get(0);
                                message3.what = 1010;
                                searchPoiFromto.handler.sendMessage(message3);
                                return;
                            }
                        } catch (Exception e) {
                            // Errors such as a non-POI obj or a null searchResult are printed and
                            // the message is dropped, so the route flow stops at this step.
                            e.printStackTrace();
                            return;
                        }
                    // Posted by FromToStartListener once the start keyword has been replaced; it
                    // moves on to the end-suggestion step.
                    case 1009:
                        try {
                            searchPoiFromto.showEndSuggestionDialog();
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    case 1010:
                        try {
                            // The end POI is stored before checks run, so a rejected end still
                            // stays in endPoi until the next route result resets it.
                            searchPoiFromto.endPoi = (POI) message.obj;
                            POI start = searchPoiFromto.startPoi;
                            POI end = searchPoiFromto.endPoi;
                            if (start == null) {
                                ToastHelper.showLongToast(searchPoiFromto.fragment.getResources().getString(R.string.act_fromto_error_nonestart));
                                return;
                            } else if (end == null) {
                                ToastHelper.showLongToast(searchPoiFromto.fragment.getResources().getString(R.string.act_fromto_error_noneend));
                                return;
                            } else if (start.getPoint().x == end.getPoint().x && start.getPoint().y == end.getPoint().y) {
                                ToastHelper.showLongToast(searchPoiFromto.fragment.getResources().getString(R.string.act_fromto_error_noneend));
                                return;
                            } else {
                                // Opens the route page with both POIs and the auto-route flag, so
                                // the route is computed on arrival.
                                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle("plugin.minimap.RouteFragment", "com.autonavi.minimap.custom");
                                nodeFragmentBundle.putObject("bundle_key_poi_start", start);
                                nodeFragmentBundle.putObject("bundle_key_poi_end", end);
                                nodeFragmentBundle.putBoolean("bundle_key_auto_route", true);
                                searchPoiFromto.fragment.startFragment(nodeFragmentBundle);
                                return;
                            }
                        } catch (Exception e22) {
                            e22.printStackTrace();
                            return;
                        }
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Three outcomes by list. Null means locate self: with no recent fix an error dialog is shown;
     * otherwise the position and zoom 15 are stored in preferences, the map animates there and the
     * default page opens at the current position. One city goes to showCityResult. Several cities
     * open the area picker. An empty list does nothing.
     */
    private void showLocateResult(IPoiSearchResultData mapSearchResultData, ArrayList<POI> arrayList) {
        LocateResultHandler resultHandler = new LocateResultHandler(this.fragment, this.voiceProcess);
        if (arrayList == null) {
            if (CC.getLatestPosition(5) == null) {
                new CustomDialog(this.fragment.getActivity()).setDlgTitle(R.string.alert_errortip).setMsg(R.string.ic_loc_fail).setPositiveButton(R.string.alert_button_confirm, null).show();
                return;
            }
            GeoPoint latestPosition = CC.getLatestPosition();
            // The stored X/Y/Z preferences hold the last centre and zoom; the map animation runs
            // only when a map view exists, but the default page opens either way.
            if (latestPosition != null) {
                SharedPreferences.Editor edit = PluginManager.getApplication().getApplicationContext().getSharedPreferences("SharedPreferences", 0).edit();
                edit.putInt("X", latestPosition.x);
                edit.putInt("Y", latestPosition.y);
                edit.putInt("Z", 15);
                edit.apply();
                if (this.fragment.getMapView() != null) {
                    this.fragment.getMapView().animateTo(latestPosition);
                    LocateResultHandler.onLocateSelf(mapSearchResultData);
                }
                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle("plugin.minimap.DefaultFragment", "com.autonavi.minimap.custom");
                nodeFragmentBundle.putObject("key_action", "action_move_to_current");
                this.fragment.startFragment(nodeFragmentBundle);
            }
        } else if (arrayList.size() == 1) {
            resultHandler.showCityResult(mapSearchResultData, arrayList.get(0));
        } else if (arrayList.size() > 1) {
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            nodeFragmentBundle.putObject("bundle_key_result", mapSearchResultData);
            nodeFragmentBundle.putObject("Areas", arrayList);
            nodeFragmentBundle.putBoolean("mBVoice", this.voiceProcess);
            this.fragment.startFragment(SearchAreaSuggestionFragment.class, nodeFragmentBundle);
        }
    }

    /**
     * Opens the server-given string as a Uri through the fragment's scheme handling, tagged with
     * an "owner" extra.
     */
    @Override
    public final void onJumpUrl(String str) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(str));
        intent.putExtra("owner", "dirctjump");
        this.fragment.startScheme(intent);
    }

    /**
     * Unlike onSuccess, this leaves mNativePoiToast as it is before dispatching.
     */
    @Override
    public final void onForce(AosPoiSearchParser aosPoiSearchParser) {
        dispatchResult(aosPoiSearchParser.getResult(), aosPoiSearchParser.requestflag);
    }

    @Override
    public final void onSuccess(AosPoiSearchParser aosPoiSearchParser) {
        this.mNativePoiToast = true;
        dispatchResult(aosPoiSearchParser.getResult(), aosPoiSearchParser.requestflag);
    }

    /**
     * Saves the keyword as a history tip on a background task so the database write stays off this
     * thread, then opens the native no-result page.
     */
    @Override
    public final void onNoResult(AosPoiSearchParser aosPoiSearchParser) {
        this.mNativePoiToast = false;
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putString("keyword", aosPoiSearchParser.getResult().getSearchKeyword());
        final TipItem tipItem = new TipItem();
        tipItem.setName(aosPoiSearchParser.getResult().getSearchKeyword());
        tipItem.setTime(new Date());
        Runnable saveTipTask = new Runnable() {
            @Override
            public final void run() {
                SearchHistoryHelper.getInstance(CC.getApplication()).saveTipItem(tipItem);
            }
        };
        TaskManager.run(saveTipTask);
        CC.startFragment(SearchNativeNoResultFragment.class, nodeFragmentBundle);
    }

    /**
     * Error code -1 shows only the network toast. Otherwise, if tryShowSearchError opened a page,
     * nothing else happens. A non-zero search type with target 3 gets the "no rect result" text.
     * An interior indoor result with needExpand 0 opens the indoor error page. Everything else
     * gets the general no-result toast.
     */
    @Override
    public final void onError(AosPoiSearchParser aosPoiSearchParser) {
        if (aosPoiSearchParser.errorCode == -1) {
            ToastHelper.showLongToast(AosPoiSearchParser.ERROR_NETWORK);
            return;
        }
        String string;
        if (tryShowSearchError(aosPoiSearchParser.getResult())) {
            string = null;
        } else if (aosPoiSearchParser.getResult().getSearchType() == 0 || aosPoiSearchParser.getResult().getSearchTarget() != 3) {
            if (aosPoiSearchParser.getResult().getIndoorNeedExpand() != 0 || aosPoiSearchParser.getResult().getIndoorResultType() == null || !aosPoiSearchParser.getResult().getIndoorResultType().equals("interior")) {
                string = this.fragment.getResources().getString(R.string.ic_net_error_noresult);
            } else {
                string = null;
                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                nodeFragmentBundle.putString("keyword", aosPoiSearchParser.getResult().getSearchKeyword());
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("keyword", aosPoiSearchParser.getResult().getSearchKeyword());
                    LogManager.actionLogV2("P00008", "B008", jSONObject);
                } catch (Exception e) {
                }
                this.fragment.startFragment(SearchErrorIndoorFragment.class, nodeFragmentBundle);
            }
        } else {
            string = this.fragment.getString(R.string.ic_no_rect_search_result);
        }
        // string stays null whenever a page was opened instead, which skips the toast.
        if (!TextUtils.isEmpty(string)) {
            ToastHelper.showLongToast(string);
        }
    }

    /**
     * For a locate-self result, showLocateResult gets null. Otherwise locateCities decides: null
     * means error page or toast, a non-empty list means the city flow, and an empty list means
     * normal dispatch.
     */
    @Override
    public final void onResultLoadedWithFlag(IPoiSearchResultData mapSearchResultData, boolean z) {
        if (mapSearchResultData.isLocSelf()) {
            if (this.searchFor == SearchType.SearchFor.QUICK_NAVI) {
                if (!tryShowSearchError(mapSearchResultData)) {
                    ToastHelper.showLongToast(this.fragment.getResources().getString(R.string.ic_net_error_noresult));
                }
            } else {
                showLocateResult(mapSearchResultData, null);
            }
        } else {
            ArrayList<POI> locateCities = mapSearchResultData.getLocateCities();
            if (locateCities == null) {
                if (!tryShowSearchError(mapSearchResultData)) {
                    ToastHelper.showLongToast(this.fragment.getResources().getString(R.string.ic_net_error_noresult));
                }
            } else if (locateCities.size() > 0) {
                showLocateResult(mapSearchResultData, locateCities);
            } else {
                dispatchResult(mapSearchResultData, z);
            }
        }
    }

    /**
     * Chooses between showing results, an error page and a toast. It assumes getPoiResults returns
     * a list, because its size is read without a null check. The bundle is filled before the
     * branches, so the same extras reach every result page.
     */
    private void dispatchResult(IPoiSearchResultData mapSearchResultData, boolean z) {
        ArrayList<POI> poiResults = mapSearchResultData.getPoiResults();
        ArrayList<Bus> busResults = mapSearchResultData.getBusResults();
        ArrayList<String> wordSuggestion = mapSearchResultData.getWordSuggestion();
        int poiTotalSize = mapSearchResultData.getPoiTotalSize();
        int busSize = mapSearchResultData.getBusSize();
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        if (mapSearchResultData.getSearchRect() != null) {
            nodeFragmentBundle.putObject("map_center_rect", mapSearchResultData.getSearchRect());
        }
        nodeFragmentBundle.putObject("poi_search_result", mapSearchResultData);
        if (this.voiceProcess) {
            nodeFragmentBundle.putBoolean("voice_process", true);
            nodeFragmentBundle.putString("voice_keyword", this.keyword);
        }
        // A false flag with no bus lines never shows results. It tries the error page first, then
        // toasts the rect, indoor or general text, chosen as in onError.
        if (!z && (mapSearchResultData.getBuslines() == null || mapSearchResultData.getBuslines().size() == 0)) {
            if (!tryShowSearchError(mapSearchResultData)) {
                String string = mapSearchResultData.getSearchType() == 0 || mapSearchResultData.getSearchTarget() != 3 ? (mapSearchResultData.getIndoorNeedExpand() != 0 || mapSearchResultData.getIndoorResultType() == null || !mapSearchResultData.getIndoorResultType().equals("interior")) ? this.fragment.getString(R.string.ic_net_error_noresult) : this.fragment.getResources().getString(R.string.ic_net_error_indoor_noresult) : this.fragment.getString(R.string.ic_no_rect_search_result);
                ToastHelper.showLongToast(string);
            }
        } else if ((poiResults.size() == 0 || poiTotalSize <= 0) && (busResults == null || busResults.size() == 0 || busSize == 0)) {
            if ((wordSuggestion == null || wordSuggestion.size() <= 0) && (mapSearchResultData.getPoiList(mapSearchResultData.getRequest().pagenum) == null || mapSearchResultData.getPoiList(mapSearchResultData.getRequest().pagenum).size() <= 0)) {
                if (!tryShowSearchError(mapSearchResultData)) {
                    Toast makeText;
                    if (mapSearchResultData.getIndoorNeedExpand() == 0 && mapSearchResultData.getIndoorResultType() != null && mapSearchResultData.getIndoorResultType().equals("interior")) {
                        makeText = Toast.makeText(CC.getApplication(), this.fragment.getResources().getString(R.string.ic_net_error_indoor_noresult), 1);
                    } else {
                        makeText = Toast.makeText(CC.getApplication(), this.fragment.getString(R.string.ic_net_error_noresult), 1);
                    }
                    makeText.setGravity(17, 0, 0);
                    Toast toast = makeText;
                    toast.show();
                }
            } else {
                showResult(mapSearchResultData, nodeFragmentBundle);
            }
        } else if (poiResults.size() > 0 && poiTotalSize > 0) {
            showResult(mapSearchResultData, nodeFragmentBundle);
        } else if (busResults != null && busSize > 0) {
            showResult(mapSearchResultData, nodeFragmentBundle);
        }
    }

    /**
     * Stores the route state that the listeners and FromToHandler read later, then picks one step.
     * End suggestions alone open the end dialog. No start suggestions lead to POI resolution.
     * Otherwise the start dialog opens. An empty, non-null start list together with end
     * suggestions goes to POI resolution, because the first test needs null.
     */
    @Override
    public final void onRouteResult(IPoiSearchResultData mapSearchResultData) {
        this.searchResult = mapSearchResultData;
        this.startSuggestions = mapSearchResultData.getStartSuggestions();
        this.endSuggestions = mapSearchResultData.getEndSuggestions();
        this.startOld = mapSearchResultData.getStartOld();
        this.endOld = mapSearchResultData.getEndOld();
        if (this.startSuggestions == null && this.endSuggestions != null && this.endSuggestions.size() > 0) {
            showEndSuggestionDialog();
        } else if (this.startSuggestions == null || this.startSuggestions.size() <= 0) {
            this.startPois = mapSearchResultData.getStartPOIs();
            this.endPois = mapSearchResultData.getEndPOIs();
            // Earlier picks are cleared so 1008 and 1010 rebuild the pair from this result.
            this.startPoi = null;
            this.endPoi = null;
            // Start type 1 uses the current position as start and posts 1008 only when a recent
            // fix exists; otherwise nothing follows.
            if (this.searchResult.getStartTypeForRoute() == 1) {
                POI createPOI = POIFactory.createPOI(this.fragment.getString(R.string.LocationMe), new GeoPoint());
                if (CC.getLatestPosition(5) != null) {
                    createPOI.setPoint(CC.getLatestPosition());
                    Message message = new Message();
                    message.obj = createPOI;
                    message.what = 1008;
                    this.handler.sendMessage(message);
                }
            } else if (this.startPois != null && this.startPois.size() == 1) {
                Message message = new Message();
                message.obj = this.startPois.get(0);
                message.what = 1008;
                this.handler.sendMessage(message);
            } else if (this.startPois != null) {
                showPoiChooser(this.startPois, CC.getApplication().getString(R.string.Title_SetStart), this.handler, 1008);
            } else {
                ToastHelper.showLongToast(this.fragment.getResources().getString(R.string.ic_net_error_noresult));
            }
        } else {
            // The start dialog's listener edits keyword and posts 1009 to this handler, which
            // leads to showEndSuggestionDialog.
            ArrayList<String> arrayList2 = this.startSuggestions;
            String str = this.startOld;
            String string = PluginManager.getApplication().getApplicationContext().getString(R.string.Title_SuggestFromto_Start);
            FromToHandler fromtoHandler = this.handler;
            ListDialog listDialog = new ListDialog(this.fragment.getActivity());
            listDialog.setDlgTitle(string);
            listDialog.setAdapter(new ArrayAdapter<>(CC.getApplication(), R.layout.list_dialog_item_1, arrayList2));
            listDialog.setOnItemClickListener(new FromToStartListener(this, arrayList2, str, fromtoHandler, listDialog));
            listDialog.show();
        }
    }

    /**
     * With end suggestions it opens the end dialog on the top activity. Otherwise, if start
     * suggestions exist, the start keyword has already been edited, so it searches again. With
     * neither, it does nothing.
     */
    final void showEndSuggestionDialog() {
        if (this.endSuggestions != null && this.endSuggestions.size() > 0) {
            ArrayList<String> arrayList = this.endSuggestions;
            String str = this.endOld;
            ListDialog listDialog = new ListDialog(CC.getTopActivity());
            listDialog.setDlgTitle(CC.getApplication().getString(R.string.Title_SuggestFromto_End));
            listDialog.setAdapter(new ArrayAdapter<>(CC.getApplication(), R.layout.list_dialog_item_1, arrayList));
            listDialog.setOnItemClickListener(new FromToEndListener(this, arrayList, str, listDialog));
            listDialog.show();
        } else if (this.startSuggestions != null && this.startSuggestions.size() > 0) {
            SuperId.getInstance().setBit3("08");
            searchAgain();
        }
    }

    /**
     * A generic POI picker: the tapped POI is posted to target with the given what code, then the
     * dialog closes. onRouteResult uses it with 1008 and FromToHandler with 1010.
     */
    final void showPoiChooser(final ArrayList<POI> pois, String title, final Handler target, final int what) {
        PoiListAdapter adapter = new PoiListAdapter(this.fragment.getContext(), pois);
        final ListDialog listDialog = new ListDialog(this.fragment.getActivity());
        listDialog.setDlgTitle(title);
        listDialog.setAdapter(adapter);
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                Message message = new Message();
                message.obj = pois.get(i);
                message.what = what;
                target.sendMessage(message);
                listDialog.dismiss();
            }
        });
        listDialog.show();
    }

    @Override
    public final void onCallTaxi() {
        CC.startFragment(new NodeFragmentBundle("plugin.minimap.taxi.taximap", "com.autonavi.minimap.custom"));
    }

    /**
     * Without city suggestions, the result goes straight to dispatchResult. With them, the city
     * picker opens under request code 7; a pick sends a city-suggestion search for the same
     * keyword and carries tipItem along. The final copies let the anonymous listener capture them.
     */
    @Override
    public final void onTipResult(IPoiSearchResultData mapSearchResultData, boolean z, TipItem tipItem) {
        ArrayList citySuggestion = mapSearchResultData.getCitySuggestion();
        if (citySuggestion == null || citySuggestion.size() <= 0) {
            dispatchResult(mapSearchResultData, z);
        } else {
            final IPoiSearchResultData mapSearchResultData2 = mapSearchResultData;
            final TipItem tipItem2 = tipItem;
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            nodeFragmentBundle.putObject("bundle_key_result", mapSearchResultData2);
            nodeFragmentBundle.putBoolean("voice_process", this.voiceProcess);
            ((SearchCitySuggestionFragment) this.fragment.startFragmentForResult(SearchCitySuggestionFragment.class, nodeFragmentBundle, 7)).listener = new SearchCitySuggestionFragment.CitySelectListener() {
                @Override
                public final void onCitySelected(String str) {
                    PoiSearchUrlWrapper generatePoiSuggestionByPingSearchUrl = new PoiSearchUrlFactoryImpl().citySuggestionSearch(str);
                    generatePoiSuggestionByPingSearchUrl.utd_sceneid = "400002";
                    SuperId.getInstance().setBit3("09");
                    generatePoiSuggestionByPingSearchUrl.superid = SuperId.getInstance().getScenceId();
                    CC.get(new SearchCallback(generatePoiSuggestionByPingSearchUrl, SearchPoiFromto.this.keyword, SearchPoiFromto.this, SearchPoiFromto.this.searchFor, tipItem2, null), generatePoiSuggestionByPingSearchUrl);
                }
            };
        }
    }

    /**
     * Does nothing for null data. It sets the search box text on a SearchFragment and caches
     * online results in memory under the MD5 of the request string. It then picks the page:
     * brand-icon map, map or list, each replaced or pushed according to replaceMode.
     */
    private void showResult(IPoiSearchResultData mapSearchResultData, NodeFragmentBundle nodeFragmentBundle) {
        if (mapSearchResultData != null) {
            if (this.fragment instanceof SearchFragment) {
                ((SearchFragment) this.fragment).setSearchKeyWord(mapSearchResultData.getSearchKeyword());
            }
            if (!mapSearchResultData.isOfflineResult()) {
                CC.Ext.putMemCache(MD5Util.getStringMD5(mapSearchResultData.getRequest().toString()), mapSearchResultData);
            }
            // Map choice: showType 1 gives the map, 0 gives the list, and any other value follows
            // getSuggestionView() == 1. For example, showType 2 with suggestion view 1 gives the
            // map, a native first POI then switches it to the list, and search type 2 switches it
            // back to the map.
            boolean suggestionMap = mapSearchResultData.getSuggestionView() == 1;
            boolean showMap;
            if (mapSearchResultData.showType() == 1) {
                showMap = true;
            } else if (mapSearchResultData.showType() == 0) {
                showMap = false;
            } else {
                showMap = suggestionMap;
            }
            if (mapSearchResultData.getPoiResults() != null && mapSearchResultData.getPoiResults().size() > 0) {
                POI poi = (POI) mapSearchResultData.getPoiResults().get(0);
                // A first POI with no id and SrcType "nativepoi" forces the list view.
                if (TextUtils.isEmpty(poi.getId()) && poi.getPoiExtra() != null && poi.getPoiExtra().containsKey("SrcType")) {
                    String str = (String) poi.getPoiExtra().get("SrcType");
                    if (!TextUtils.isEmpty(str) && "nativepoi".equals(str)) {
                        showMap = false;
                    }
                }
                // Any non-empty POI result clears this shared static flag in SearchUtils.
                SearchUtils.mNewYearListResultHaveShakeRedPacket = false;
            }
            if (this.searchPageType != -1) {
                nodeFragmentBundle.putInt("search_page_type", this.searchPageType);
            }
            nodeFragmentBundle.putObject(SearchErrorFragment.KEY_STRING_BUILDER, this.stringBuilder);
            // A copy of SuperId is stored, so later changes to the shared instance do not reach
            // the opened page.
            nodeFragmentBundle.putSerializable("SUPER_ID", SuperId.getInstance().getCopy());
            if (mapSearchResultData.getSearchType() == 2) {
                showMap = true;
            }
            // carIconFlag 1 wins over showMap and always opens the brand-icon map page.
            if (mapSearchResultData.carIconFlag() == 1) {
                if (this.replaceMode) {
                    this.fragment.replaceFragment(SearchResultBrandIconMapFragment.class, nodeFragmentBundle);
                } else {
                    this.fragment.startFragment(SearchResultBrandIconMapFragment.class, nodeFragmentBundle);
                }
            } else if (showMap) {
                // The native-POI success toast appears at most once per onSuccess, and only when
                // the map page opens.
                if (this.mNativePoiToast) {
                    ToastHelper.showLongToast(OfflineMsgCode.CODE_NATIVE_POI_SUCCESS.getStrCodeMsg());
                    this.mNativePoiToast = false;
                }
                if (this.replaceMode) {
                    this.fragment.replaceFragment(SearchResultMapFragment.class, nodeFragmentBundle);
                } else {
                    this.fragment.startFragment(SearchResultMapFragment.class, nodeFragmentBundle);
                }
            } else if (this.replaceMode) {
                this.fragment.replaceFragment(SearchResultListFragment.class, nodeFragmentBundle);
            } else {
                this.fragment.startFragment(SearchResultListFragment.class, nodeFragmentBundle);
            }
        }
    }

    /**
     * With no city suggestions, a false flag first tries the error page or toasts, and
     * dispatchResult runs afterwards unless the flag is false and there are no bus lines.
     */
    @Override
    public final void onDefaultTipResult(final IPoiSearchResultData mapSearchResultData, boolean z, final TipItem tipItem) {
        ArrayList citySuggestion = mapSearchResultData.getCitySuggestion();
        if (citySuggestion == null || citySuggestion.size() <= 0) {
            if (!(z || tryShowSearchError(mapSearchResultData))) {
                // Interior indoor results with needExpand 0 get the indoor no-result text; all
                // others get the general text.
                if (mapSearchResultData.getIndoorNeedExpand() != 0 || mapSearchResultData.getIndoorResultType() == null || !mapSearchResultData.getIndoorResultType().equals("interior")) {
                    ToastHelper.showLongToast(this.fragment.getResources().getString(R.string.ic_net_error_noresult));
                } else {
                    ToastHelper.showLongToast(this.fragment.getResources().getString(R.string.ic_net_error_indoor_noresult));
                }
            }
            if (z || (mapSearchResultData.getBuslines() != null && mapSearchResultData.getBuslines().size() > 0)) {
                dispatchResult(mapSearchResultData, z);
            }
            return;
        }
        // City suggestions take over: the picker opens under request code 7 and the flag is not
        // used on this path.
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putObject("bundle_key_result", mapSearchResultData);
        nodeFragmentBundle.putBoolean("voice_process", this.voiceProcess);
        ((SearchCitySuggestionFragment) this.fragment.startFragmentForResult(SearchCitySuggestionFragment.class, nodeFragmentBundle, 7)).listener = new SearchCitySuggestionFragment.CitySelectListener() {
            @Override
            public final void onCitySelected(String str) {
                PoiSearchUrlWrapper generatePoiSuggestionByPingSearchUrl = new PoiSearchUrlFactoryImpl().citySuggestionSearch(str);
                generatePoiSuggestionByPingSearchUrl.utd_sceneid = "400002";
                SuperId.getInstance().setBit3("09");
                generatePoiSuggestionByPingSearchUrl.superid = SuperId.getInstance().getScenceId();
                CC.get(new SearchCallback(generatePoiSuggestionByPingSearchUrl, SearchPoiFromto.this.keyword, SearchPoiFromto.this, SearchPoiFromto.this.searchFor, tipItem, null), generatePoiSuggestionByPingSearchUrl);
            }
        };
    }

    /**
     * Returns true only when it has opened the error page. That requires a PoiSearchResultData
     * whose target is not 3, which is not an interior result with needExpand 0, whose
     * change_query_type is 2 or 3, which is on POI page 1, and whose last wrapper has empty
     * classify_data. For example, type 2 on page 2 returns false, so the caller toasts instead.
     */
    private boolean tryShowSearchError(IPoiSearchResultData mapSearchResultData) {
        if (!(mapSearchResultData instanceof PoiSearchResultData)) {
            return false;
        }
        if (mapSearchResultData.getSearchTarget() == 3) {
            return false;
        }
        if (mapSearchResultData.getIndoorNeedExpand() != 0 || mapSearchResultData.getIndoorResultType() == null || !mapSearchResultData.getIndoorResultType().equals("interior")) {
            PoiSearchResultData poiSearchResultData = (PoiSearchResultData) mapSearchResultData;
            if ((poiSearchResultData.change_query_type != 2 && poiSearchResultData.change_query_type != 3) || poiSearchResultData.getCurPoiPage() != 1 || !TextUtils.isEmpty(PoiSearchUrlFactoryImpl.getLastWrapper().classify_data)) {
                return false;
            }
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            nodeFragmentBundle.putString(SearchErrorFragment.KEY_KEYWORD, poiSearchResultData.getSearchKeyword());
            nodeFragmentBundle.putInt(SearchErrorFragment.KEY_CHANGE_QUERY_TYPE, poiSearchResultData.change_query_type);
            nodeFragmentBundle.putString(SearchErrorFragment.KEY_CHANGE_QUERY_TIP, poiSearchResultData.change_query_tip);
            if (poiSearchResultData.getNoResultSuggect() != null) {
                nodeFragmentBundle.putObject(SearchErrorFragment.KEY_NO_RESULT_SUGGEST, poiSearchResultData.getNoResultSuggect());
            }
            nodeFragmentBundle.putObject(SearchErrorFragment.KEY_REQUEST, poiSearchResultData.getRequest());
            nodeFragmentBundle.putObject(SearchErrorFragment.KEY_STRING_BUILDER, this.stringBuilder);
            if (this.searchPageType != -1) {
                nodeFragmentBundle.putInt(SearchErrorFragment.KEY_SEARCH_PAGE_TYPE, this.searchPageType);
            }
            if (mapSearchResultData.getSearchRect() != null) {
                nodeFragmentBundle.putObject(SearchErrorFragment.KEY_SEARCH_RECT, mapSearchResultData.getSearchRect());
            }
            SearchErrorFragment searchErrorFragment;
            // In replace mode the page takes the current fragment's place; otherwise it is pushed
            // for a result under request code 7.
            if (this.replaceMode) {
                searchErrorFragment = (SearchErrorFragment) this.fragment.replaceFragment(SearchErrorFragment.class, nodeFragmentBundle);
            } else {
                searchErrorFragment = (SearchErrorFragment) this.fragment.startFragmentForResult(SearchErrorFragment.class, nodeFragmentBundle, 7);
            }
            // Keyword edits made on the error page are copied back into the SearchFragment's
            // search box, when the owner is one.
            searchErrorFragment.keywordListener = new SearchErrorFragment.KeywordChangeListener() {
                @Override
                public final void onKeywordChanged(String str) {
                    if (SearchPoiFromto.this.fragment instanceof SearchFragment) {
                        ((SearchFragment) SearchPoiFromto.this.fragment).setSearchKeyWord(str);
                    }
                }
            };
            return true;
        } else {
            return false;
        }
    }
}
