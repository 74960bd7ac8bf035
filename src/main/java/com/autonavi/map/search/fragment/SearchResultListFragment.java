/*
 * Shows one page of POI search results as a pull-to-refresh list, with filter tabs, a scene-filter
 * dialog, header tips and context-dependent footers. The arguments bundle delivers an
 * IPoiSearchResultData in onCreate or onNewNodeFragmentBundle, and initData feeds it to
 * loadCurPage, which builds the tabs, headers, footers and adapter. Page turns, filter picks,
 * recommend-word taps and preloads all clone the current request, change a few fields and send it
 * through CC.get with a TurnPageCallback. Results return to callback, which stores them in
 * mSearchResultData and calls loadCurPage again. Network errors fall back to processOfflineResult,
 * which pages an offline POI list ten items at a time through the same callback.
 */
package com.autonavi.map.search.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.KeyValueStorage;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragment.NormalWebFragment;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.callback.SearchCallback;
import com.autonavi.map.search.view.SearchKeywordResultTabView;
import com.autonavi.map.search.view.SearchKeywordResultTitleView;
import com.autonavi.map.voice.fragment.VoiceSearchResultListFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshBase;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.minimap.life.widget.pullToRefresh.internal.LoadingLayout;
import com.autonavi.minimap.offline.inter.inner.IOfflinePoiEngine;
import com.autonavi.minimap.offline.map.inter.IOfflineManager;
import com.autonavi.minimap.offline.model.OfflineSearchUtil;
import com.autonavi.minimap.route.bus.inter.IBusLineSearch;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.inter.IRouteUtil;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.search.inner.SearchUtils;
import com.autonavi.minimap.search.inter.impl.PoiSearchUrlFactoryImpl;
import com.autonavi.minimap.search.inter.impl.SearchManagerImpl;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.search.model.SearchType;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.minimap.widget.SceneFilterPopupDialog;
import com.autonavi.plugin.core.ctx.Plugin;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.sdk.http.cache.HttpCacheEntry;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.AosPoiSearchParser;
import com.autonavi.server.data.Condition;
import com.autonavi.server.data.SearchPOI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CategoryConstants;
import unnamed.ConditionFilterPopup;
import unnamed.LevelPriceFilter;
import unnamed.MoreFilter;
import unnamed.OfflineDataManager;
import unnamed.PoiGeoChildTemplate;
import unnamed.PoiLayoutAdapter;
import unnamed.PoiListTemplateAdapter;
import unnamed.PoiSearchListAdapter;
import unnamed.BusRouteClickListener;
import unnamed.SearchPoiFromto;
import unnamed.PrefsHelper;
import unnamed.SearchBarListener;
import unnamed.SearchBarListenerAdapter;

public class SearchResultListFragment extends VoiceSearchResultListFragment implements Callback<IPoiSearchResultData>, Callback.ProgressCallback, LaunchMode.launchModeSingleInstance, BusRouteClickListener {
    public static final String FROM_PAGE = "from_page";
    public static final String HEAT_MAP_ONOFF = "heat_map_onoff";
    public static final String MAP_CENTER_KEY = "map_center_rect";
    public static final String NEED_REFRESH_FILTER = "refresh_filter";
    public static final int PAGE = 1110101;
    public static final String POI_LIST_DATA_KEY = "poi_list";
    public static final String POI_LIST_SHOW_PIC = "poi_list_show_pic";
    public static final String POI_SEARCH_RESULT_DATA_KEY = "poi_search_result";
    public static final String RES_POI_LIST_KEY = "res_poi_list";
    public static final String SEARCH_PAGE_TYPE_KEY = "search_page_type";
    /**
     * Preferences key holding how often the offline guide tip has been shown; getTipType uses that
     * count to choose between the guide tip and the other offline tips.
     */
    private static final String SP_KEY = "show_offline_tip_times";
    public static final String SUPER_ID_KEY = "SUPER_ID";
    public static final String SWITCH_ONLINE = "switch_online";
    private static final String TAG = "SearchResultListFragment";
    /**
     * Tip-type codes passed to updateOfflineTipView: getTipType returns 0, 1, 2, 4 or -1, and
     * onResume also passes 3, which changes no text.
     */
    public static final int TYPE_FORCE_OFFLINE = 1;
    private static final int TYPE_INDOOR_NORESULT = 4;
    public static final int TYPE_LAST_TYPE = 3;
    public static final int TYPE_OFFLINE = 2;
    public static final int TYPE_OFFLINE_GUIDE = 0;
    public static final int TYPE_ONLINE = -1;
    /**
     * Loaded from SP_KEY in initData and written back, one higher, when the guide tip (type 0) is
     * shown on the first list display; it rises past 2 only while the guide appears.
     */
    private int OfflineGuideShowTimes;
    private LinearLayout error_layout;
    private View listHeader;
    private Animation mBottomInAnimation;
    /**
     * MD5 of keyword, city, longitude and latitude, used as the memory-cache key for the full
     * offline POI list, so later offline page turns read from memory instead of searching again.
     */
    private String mCacheKey;
    /**
     * Handle of the latest request, from paging, filtering, preloading or searching around;
     * onDestroy cancels it if it is still running.
     */
    private Callback.Cancelable mCancelable;
    private TextView mErrorTitle;
    private LinearLayout mError_info_container;
    /**
     * Holds the last filter-tab selection ("filter_key") and scene-filter selection
     * ("more_filter_food_key") as "+"-terminated strings that getFilterLogParams joins for the
     * action log.
     */
    private Map<String, String> mFilterLogParamMap;
    private View mIndoorFooter;
    private TextView mIndoorFooterContentTextView;
    /**
     * Keywords of the current scene-filter selection, split on commas, shown as the tab summary;
     * mTempKeyWordsArray keeps the last set that returned results so a search with no results can
     * restore it.
     */
    private String[] mKeyWordsArray;
    /**
     * Shared with the result page it came from through KEYWORD_BUILDER_KEY; onRecommendWordClick
     * overwrites its text in place so the other page sees the new keyword.
     */
    private StringBuilder mKeywordBuilder;
    private String mLastTargetCity;
    private OfflineSearchUtil mOfflineSearchUtil;
    private View mOfflineTipView;
    private ImageView mRedPackageImageView;
    private Animation mRedPacketsBottomInAnimation;
    private Animation mRedPacketsShakeAnimation;
    /**
     * Current list adapter; initListViewData reuses it while its class still fits the show type
     * and creates a new one otherwise, and onNewNodeFragmentBundle sets it to null so a new one is
     * built.
     */
    private PoiLayoutAdapter mSearchResultAdapter;
    private String[] mTempKeyWordsArray;
    private Animation mTopInAnimation;
    /**
     * Clone of the result as first delivered, kept unchanged for the force-offline tip's
     * re-search, which sends this data back online.
     */
    private IPoiSearchResultData originalData;
    private SharedPreferences pref;
    /**
     * Page number asked for by the latest showLastPage or showNextPage; processOfflineResult pages
     * the offline list to it.
     */
    private int requestPageNum;
    private SuperId superId;
    private TextView tvErrorInfo;
    private TextView tvNoResultInfo;
    /**
     * Word suggestions from the current result; on page 1 initListViewHeader turns each into a
     * tappable row that starts a new keyword search.
     */
    private ArrayList<String> wordSuggestion;
    private boolean mAnimationIn = false;
    private boolean mHaveShaked = false;
    /**
     * Map rectangle passed in the arguments and handed on to the map fragments and to the
     * around-search page.
     */
    private Rect mMapCenter = null;
    /**
     * POIs shown in the list; on page 1 it comes from getPoiResultWithGeo(1), on later pages from
     * getPoiResults(), and nulls are removed before display.
     */
    private List<POI> mPoiListData = new ArrayList();
    /**
     * Backup of the full result list, taken before resetShowPoiList hides entries;
     * onShowAllChildGeoClick puts it back and loadCurPage compares its size with the geo child
     * count.
     */
    private ArrayList<POI> rePoiList = new ArrayList();
    private IPoiSearchResultData mSearchResultData = null;
    private Condition mConditions = null;
    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView mResultListView = null;
    private View mPopupLocationView = null;
    private LoadingLayout mMyFooterLayout = null;
    private View recommendMoreFooter = null;
    private View recommendWordFooter = null;
    private View addPointFooter = null;
    private SearchKeywordResultTabView mSearchKeywordResultTabView = null;
    private SearchKeywordResultTitleView mSearchKeywordResultTitleView = null;
    /**
     * Whether the geo-child adapter shows its show-all control; set by checkShowPoiType and
     * loadCurPage, cleared after onShowAllChildGeoClick, and it blocks the add-point footer.
     */
    private boolean showGeoAll = false;
    /**
     * Page number of the last preload; onScroll preloads only when the next page differs from it,
     * so each page is fetched once while scrolling.
     */
    private int mPreloadPage = -1;
    /**
     * Search type, picture flag and conditions taken from a page-1 result and written back onto
     * later pages, which may come without them.
     */
    private int mSearchType = 0;
    private int mShowPic = -1;
    /**
     * Extra rows added to the list selection after the "more recommended" footer is tapped; reset
     * to 0 in onPause, onBackPressed and after each initListViewData.
     */
    private int mCurListSection = 0;
    private boolean mNeedRefreshFilter = false;
    private boolean poiListShowPic = false;
    public Handler mHandler = new Handler();
    private boolean mSyncHeatMapOnOff = false;
    private boolean needCheckShowPoiType = false;
    private boolean isFirstShowList = true;
    private int mSearchPageType = 0;
    private int mFromPage = 0;
    /**
     * Scene-filter string of the last result accepted in callback; a new result with the same
     * filter string is ignored there, and an "unChoice" pick with this empty sends no request.
     */
    private String mTempSearchFilterParams = "";
    private String mSceneFilterParams = "";
    private SceneFilterPopupDialog.OnSceneFilterEventListener onSceneFilterEventListener = new SceneFilterPopupDialog.OnSceneFilterEventListener() {
        @Override
        public final void onFilterate(Bundle bundle) {
            // Handles a confirmed pick in the scene-filter dialog: records the chosen keys, logs
            // them, and searches page 1 again with the new scene filter and the current tab
            // values.
            String sb;
            if (SearchResultListFragment.this.mBInVoiceProcess) {
                SearchResultListFragment.this.cancelVoiceAllAction();
            }
            SearchResultListFragment.this.mSceneFilterParams = bundle.getString("filter_params");
            String string = bundle.getString("filter_keys");
            StringBuilder sb2 = new StringBuilder();
            // No keys clears the summary, and the log entry becomes an empty string; otherwise
            // each key is stored followed by "+", e.g. "a,b" logs "a+b+".
            if (TextUtils.isEmpty(string)) {
                SearchResultListFragment.this.mKeyWordsArray = null;
            } else {
                SearchResultListFragment.this.mKeyWordsArray = string.split(",");
                for (String append : SearchResultListFragment.this.mKeyWordsArray) {
                    sb2.append(append);
                    sb2.append("+");
                }
            }
            SearchResultListFragment.this.mFilterLogParamMap.put("more_filter_food_key", sb2.toString());
            try {
                if (!TextUtils.isEmpty(SearchResultListFragment.this.getFilterLogParams())) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("itemName", SearchResultListFragment.this.getFilterLogParams());
                    LogManager.actionLogV2("P00005", "B012", jSONObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The clone keeps the current request fixed; only callback replaces mSearchResultData
            // when the new page arrives.
            PoiSearchUrlWrapper clone = SearchResultListFragment.this.mSearchResultData.getRequest().clone();
            // "unChoice" means the user cleared the filter: if no filter was ever applied there is
            // nothing to undo, so the method returns without a request; otherwise the filter is
            // cleared on the request.
            if (SearchResultListFragment.this.mSceneFilterParams.equals("unChoice")) {
                if (SearchResultListFragment.this.mTempSearchFilterParams.isEmpty()) {
                    SearchResultListFragment.this.mSceneFilterParams = "";
                    return;
                }
                clone.scenefilter = "";
            } else {
                clone.scenefilter = SearchResultListFragment.this.mSceneFilterParams;
            }
            SearchKeywordResultTabView tabView = SearchResultListFragment.this.mSearchKeywordResultTabView;
            // Rebuilds classify_data from the three tab values joined with "+"; keyword "k", empty
            // city and category "c" give "k++c", and all three empty give "".
            if (TextUtils.isEmpty(tabView.keywordText) && TextUtils.isEmpty(tabView.cityText) && TextUtils.isEmpty(tabView.categoryText)) {
                sb = "";
            } else {
                sb = tabView.keywordText + "+" + tabView.cityText + "+" + tabView.categoryText;
            }
            clone.classify_data = sb;
            clone.pagenum = 1;
            if (SearchResultListFragment.this.superId != null) {
                // Marks the scene id with "02" for scene-filter searches; the filter-tab listener
                // uses "01".
                SearchResultListFragment.this.superId.setBit4("02");
                clone.superid = SearchResultListFragment.this.superId.getScenceId();
            }
            // Not a preload, so the loading message is shown and the result goes to callback.
            SearchResultListFragment.this.mCancelable = CC.get(new TurnPageCallback(SearchResultListFragment.this.getString(R.string.searching), clone, false), clone);
        }

        @Override
        public final void onDissmiss() {
        }
    };
    View.OnClickListener mRecommendWordClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            SearchResultListFragment.this.onRecommendWordClick((String) view.getTag());
        }
    };
    private SharedPreferences recSP = null;
    private Boolean firstSHowPic = null;
    private Boolean firstSHowNoPic = null;
    boolean mLastPageLoad = false;
    View.OnClickListener mSearchAroundClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            CategoryConstants.searchAround = true;
            GeoPoint mapCenter = SearchResultListFragment.this.getMapView().getMapCenter();
            PoiSearchUrlWrapper arroundSearch = new PoiSearchUrlFactoryImpl().arroundSearch(SearchResultListFragment.this.mSearchResultData.getSearchKeyword(), null, mapCenter, 2);
            // The search runs only when the factory returns a wrapper and an indoor name is set;
            // otherwise the tap does nothing beyond setting searchAround.
            if (arroundSearch != null && CategoryConstants.indoorName != null) {
                LogManager.actionLogV2("P00005", "B049");
                arroundSearch.search_sceneid = SuperId.getInstance().getScenceId();
                arroundSearch.log_center_id = CategoryConstants.logCenterId;
                arroundSearch.transfer_param = "";
                Rect pixel20Bound = SearchResultListFragment.this.getMapView().getPixel20Bound();
                // Centers the rectangle on the map center with half the 20-level pixel bound each
                // way; a bound 1000 wide and 600 high around (5000, 3000) gives (4500, 2700, 5500,
                // 3300).
                int halfHeight = (pixel20Bound.bottom - pixel20Bound.top) / 2;
                int halfWidth = (pixel20Bound.right - pixel20Bound.left) / 2;
                SearchResultListFragment.this.mCancelable = new SearchManagerImpl().searchAround(arroundSearch, new Rect(mapCenter.x - halfWidth, mapCenter.y - halfHeight, mapCenter.x + halfWidth, mapCenter.y + halfHeight), 2, true, null);
            }
        }
    };
    private View.OnClickListener btnGoMapClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            SearchResultListFragment.this.goToMap();
        }
    };
    private BaseCallback<IBusLineSearchResult> mBusLineResultCallback = new BaseCallback<IBusLineSearchResult>() {
        @Override
        public void error(ServerException serverException) {
            ToastHelper.showLongToast(serverException.getLocalizedMessage());
        }

        @Override
        public void callback(IBusLineSearchResult iBusLineSearchResult) {
            // Tags the bus result with the list's keyword and city code before it is handed to the
            // next fragment.
            iBusLineSearchResult.setSearchKeyword(SearchResultListFragment.this.mSearchResultData.getSearchKeyword());
            iBusLineSearchResult.setCityCode(SearchResultListFragment.this.mSearchResultData.getCityCode());
            if (iBusLineSearchResult.getTotalPoiSize() <= 0) {
                ToastHelper.showLongToast(CC.getApplication().getString(R.string.ic_net_error_noresult));
                return;
            }
            NodeFragmentBundle nodeFragmentBundle;
            // Result type 1 opens the station map fragment; any other type opens the bus line list
            // fragment.
            if (iBusLineSearchResult.getResultType() == 1) {
                nodeFragmentBundle = new NodeFragmentBundle("plugin.minimap.BusLineStationMapFragment", "com.autonavi.minimap.custom");
                nodeFragmentBundle.putObject("bundle_key_result_obj", iBusLineSearchResult);
                SearchResultListFragment.this.startFragment(nodeFragmentBundle);
                return;
            }
            nodeFragmentBundle = new NodeFragmentBundle("plugin.minimap.BusLineResultFragment", "com.autonavi.minimap.custom");
            nodeFragmentBundle.putObject("BusLineResultFragment.IBusLineResult", iBusLineSearchResult);
            SearchResultListFragment.this.startFragment(nodeFragmentBundle);
        }
    };
    private SearchKeywordResultTabView.OnKeywordSelectListener filterClickListener = new SearchKeywordResultTabView.OnKeywordSelectListener() {
        @Override
        public final void onKeywordSelected(String str, Map<String, String> map) {
            // Clears the global shake flag so the red-packet shake can play again for the new
            // result.
            SearchUtils.mNewYearListResultHaveShakeRedPacket = false;
            if (!(map == null || map.isEmpty())) {
                StringBuilder stringBuilder = new StringBuilder();
                // The selection string is "+"-separated keys; each key found in the map adds its
                // name and a "+", e.g. "k1+k2" with only k2 mapped logs "name2+".
                for (String key : str.split("\\+")) {
                    if (map.get(key) != null) {
                        stringBuilder.append(map.get(key));
                        stringBuilder.append("+");
                    }
                }
                SearchResultListFragment.this.mFilterLogParamMap.put("filter_key", stringBuilder.toString());
            }
            try {
                if (!TextUtils.isEmpty(SearchResultListFragment.this.getFilterLogParams())) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("itemName", SearchResultListFragment.this.getFilterLogParams());
                    LogManager.actionLogV2("P00005", "B012", jSONObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (SearchResultListFragment.this.mBInVoiceProcess) {
                SearchResultListFragment.this.cancelVoiceAllAction();
            }
            // Reset marks the data so the next display starts from a fresh focus state.
            SearchResultListFragment.this.mSearchResultData.setReset(true);
            PoiSearchUrlWrapper clone = SearchResultListFragment.this.mSearchResultData.getRequest().clone();
            clone.pagenum = 1;
            clone.classify_data = str;
            if (SearchResultListFragment.this.superId != null) {
                SearchResultListFragment.this.superId.setBit4("01");
                clone.superid = SearchResultListFragment.this.superId.getScenceId();
            }
            if (SearchResultListFragment.this.mSearchKeywordResultTabView != null) {
                SearchResultListFragment.this.mSearchKeywordResultTabView.dismissFilterPopup();
            }
            // Goes online unless offline search is forced outside a voice session, in which case
            // the offline list is searched.
            if (SearchResultListFragment.this.mBInVoiceProcess || !OfflineSearchUtil.isForceOfflineSearch()) {
                SearchResultListFragment.this.mCancelable = CC.get(new TurnPageCallback(SearchResultListFragment.this.getContext().getResources().getString(R.string.searching), clone, false), clone);
            } else {
                SearchResultListFragment.this.processOfflineResult();
            }
        }
    };
    private SearchBarListener mTitleViewListener = new SearchBarListenerAdapter() {
        // Title bar actions: back, a new search, and switching to a map view.
        @Override
        public final void onLeftButtonClick() {
            LogManager.actionLogV2("P00005", "B001");
            if (SearchResultListFragment.this.mSearchKeywordResultTabView != null) {
                SearchResultListFragment.this.mSearchKeywordResultTabView.dismissFilterPopup();
            }
            // Leaving the list ends any temporary online switch; onBackPressed does the same.
            OfflineSearchUtil.switchOnline(false);
            SearchResultListFragment.this.finishFragment();
        }

        @Override
        public final void onSearchClick() {
            LogManager.actionLogV2("P00005", "B013");
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            nodeFragmentBundle.putBoolean("from_list_click", true);
            // Page type 2 without an active around-search reopens the around-search page with the
            // map rectangle; page type 1 reopens it with the keyword only; any other case goes to
            // the plain search page.
            if (!CategoryConstants.searchAround && SearchResultListFragment.this.mSearchPageType == 2) {
                nodeFragmentBundle.putString("keyword", SearchResultListFragment.this.mSearchResultData.getSearchKeyword());
                nodeFragmentBundle.putString("from_page", "220000");
                nodeFragmentBundle.putObject("map_rect", SearchResultListFragment.this.mMapCenter);
                nodeFragmentBundle.putBoolean("draw_center", true);
                nodeFragmentBundle.putInt("search_type", 1);
                SearchResultListFragment.this.startFragment(SearchFromArroundFragment.class, nodeFragmentBundle);
            } else if (SearchResultListFragment.this.mSearchPageType == 1) {
                nodeFragmentBundle.putString("keyword", SearchResultListFragment.this.mSearchResultData.getSearchKeyword());
                nodeFragmentBundle.putString("from_page", "620000");
                SearchResultListFragment.this.startFragment(SearchFromArroundFragment.class, nodeFragmentBundle);
            } else {
                CategoryConstants.searchAround = false;
                nodeFragmentBundle.putString("keyWord", SearchResultListFragment.this.mSearchResultData.getSearchKeyword());
                SearchResultListFragment.this.startFragment(SearchFragment.class, nodeFragmentBundle);
            }
        }

        @Override
        public final void onSwitchClick(boolean z) {
            try {
                LogManager.actionLogV2("P00005", "B003", new JSONObject());
            } catch (Exception e) {
            }
            // Lists opened from the brand icon map (from_page 1110102) switch back to that map;
            // all others switch to the result map.
            if (1110102 == SearchResultListFragment.this.mFromPage) {
                SearchResultListFragment.this.goToBrandIconMap();
            } else {
                SearchResultListFragment.this.goToMap();
            }
        }
    };

    /**
     * Handles a bus-line lookup by id started from onBusItemClick and opens the line detail page.
     */
    class BusLineSearchListener extends BaseCallback<IBusLineSearchResult> {
        private BusLineSearchListener() {
        }

        @Override
        public void error(ServerException serverException) {
            ToastHelper.showToast(serverException.getLocalizedMessage());
        }

        @Override
        public void callback(IBusLineSearchResult iBusLineSearchResult) {
            ArrayList buslines = iBusLineSearchResult.getBuslines();
            if (buslines == null || buslines.size() <= 0) {
                ToastHelper.showLongToast(SearchResultListFragment.this.getResources().getString(R.string.ic_net_error_noresult));
                return;
            }
            String lineID = iBusLineSearchResult.getLineID();
            // A comma-separated line id focuses the bus whose id equals the first part; if several
            // match, the last one found wins.
            if (lineID != null && lineID.contains(",")) {
                String[] split = lineID.split(",");
                for (int i = 0; i < buslines.size(); i++) {
                    if (((Bus) buslines.get(i)).id.equals(split[0])) {
                        iBusLineSearchResult.setFocusBusLineIndex(i);
                    }
                }
            }
            // The detail page starts on page 1 of the result.
            iBusLineSearchResult.setCurPoiPage(1);
            Bus bus = (Bus) buslines.get(0);
            // Only the first bus's stations are checked; with none, a no-result toast is shown
            // instead of the detail page.
            if (bus.stations == null || bus.stations.length <= 0) {
                ToastHelper.showLongToast(SearchResultListFragment.this.getResources().getString(R.string.ic_net_error_noresult));
                return;
            }
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle("plugin.minimap.BusLineDetailFragment", "com.autonavi.minimap.custom");
            nodeFragmentBundle.putObject("BusLineDetailFragment.IBusLineResult", iBusLineSearchResult);
            CC.startFragment(nodeFragmentBundle);
        }
    }

    /**
     * Carries one paging or filter request. It parses the raw bytes, serves cached copies under an
     * MD5 of the request, and sends results and errors to the fragment only when the fragment is
     * active and the request is not a preload.
     */
    class TurnPageCallback implements Callback<IPoiSearchResultData>, Callback.CacheCallback<IPoiSearchResultData>, Callback.CachePolicyCallback, Callback.LoadingCallBack, Callback.PrepareCallback<byte[], IPoiSearchResultData>, Callback.ProgressCallback {
        private String mCacheKey;
        private boolean mIsPreload;
        private String mLoadingMessage = "";
        private PoiSearchUrlWrapper mWrapper;

        /**
         * Preload requests (z true) fill the cache only: they show no loading message and pass
         * nothing on to the fragment.
         */
        public TurnPageCallback(String str, PoiSearchUrlWrapper poiSearchUrlWrapper, boolean z) {
            this.mLoadingMessage = str;
            this.mWrapper = poiSearchUrlWrapper;
            // The cache key is the MD5 of the whole request string, so any field change, such as
            // pagenum or scenefilter, gives a separate cache entry.
            this.mCacheKey = MD5Util.getStringMD5(poiSearchUrlWrapper.toString());
            this.mIsPreload = z;
        }

        @Override
        public void callback(IPoiSearchResultData iPoiSearchResultData) {
            if (!this.mIsPreload && SearchResultListFragment.this.isActive()) {
                SearchResultListFragment.this.callback(iPoiSearchResultData);
            }
        }

        @Override
        public boolean cache(IPoiSearchResultData iPoiSearchResultData, HttpCacheEntry httpCacheEntry) {
            // A cache hit is treated like a fresh page: the request is attached, focus is moved to
            // the first POI with no child, and the result goes through callback as if it came from
            // the network.
            if (!this.mIsPreload) {
                iPoiSearchResultData.setRequest(this.mWrapper);
                if (SearchResultListFragment.this.isActive()) {
                    iPoiSearchResultData.setFocusedPoiIndex(0);
                    iPoiSearchResultData.setFocusChildIndex(-1);
                    iPoiSearchResultData.setReset(true);
                    callback(iPoiSearchResultData);
                }
            }
            // Returning true reports the cached entry as accepted in every case, preloads
            // included.
            return true;
        }

        @Override
        public IPoiSearchResultData prepare(byte[] bArr) {
            // Parses the response off the main path and attaches the request and its keyword,
            // which the fragment needs later for paging and titles.
            AosPoiSearchParser aosPoiSearchParser = new AosPoiSearchParser();
            aosPoiSearchParser.parser(bArr);
            aosPoiSearchParser.setRequest(this.mWrapper);
            aosPoiSearchParser.getResult().setSearchKeyword(this.mWrapper.keywords);
            return aosPoiSearchParser.getResult();
        }

        @Override
        public void error(Throwable th, boolean z) {
            if (!this.mIsPreload && SearchResultListFragment.this.isActive()) {
                // A failed scene-filter request marks the filter tab as failed before the
                // fragment's offline fallback runs.
                if (!TextUtils.isEmpty(SearchResultListFragment.this.mSceneFilterParams)) {
                    SearchResultListFragment.this.mSearchKeywordResultTabView.setResultState(false);
                }
                SearchResultListFragment.this.error(th, z);
            }
        }

        @Override
        public String getLoadingMessage() {
            if (this.mIsPreload) {
                return null;
            }
            return this.mLoadingMessage;
        }

        @Override
        public String getCacheKey() {
            return this.mCacheKey;
        }

        @Override
        public Callback.CachePolicyCallback.CachePolicy getCachePolicy() {
            // Any lets the library answer from cache, which is how preloaded pages show up at
            // once.
            return Callback.CachePolicyCallback.CachePolicy.Any;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onLoading(long j, long j2) {
        }

        @Override
        public void onCancelled() {
            // On cancel, the tab's scene filter is reset to the one on the shown result, undoing
            // the selection made in the dialog.
            if (SearchResultListFragment.this.isActive()) {
                if (!(SearchResultListFragment.this.mSearchKeywordResultTabView == null || SearchResultListFragment.this.mSearchResultData == null)) {
                    SearchResultListFragment.this.mSearchKeywordResultTabView.applyFilterData(SearchResultListFragment.this.mSearchResultData.getRequest().scenefilter);
                }
                if (!TextUtils.isEmpty(SearchResultListFragment.this.mSceneFilterParams)) {
                    SearchResultListFragment.this.mSearchKeywordResultTabView.setResultState(false);
                }
                SearchResultListFragment.this.onCancelled();
            }
        }

        @Override
        public String getSavePath() {
            return null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Both list entry animations are loaded once here; loadCurPage picks top-in for previous
        // pages and bottom-in otherwise.
        super.onAttach(activity);
        this.mTopInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.autonavi_top_in);
        this.mBottomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.autonavi_bottom_in);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mSearchResultData = (IPoiSearchResultData) getNodeFragmentArguments().getObject("poi_search_result");
        this.mFromPage = getNodeFragmentArguments().getInt("from_page", 0);
        if (this.mSearchResultData != null) {
            this.originalData = this.mSearchResultData.clone();
        }
        // A missing poi_list means this is a fresh result, so loadCurPage must work out the show
        // type; a passed list already has one.
        this.mPoiListData = (List) getNodeFragmentArguments().getObject("poi_list");
        this.rePoiList = (ArrayList) getNodeFragmentArguments().getObject("res_poi_list");
        this.mSearchPageType = getNodeFragmentArguments().getInt("search_page_type", 0);
        this.mMapCenter = (Rect) getNodeFragmentArguments().getObject("map_center_rect");
        this.mNeedRefreshFilter = getNodeFragmentArguments().getBoolean(NEED_REFRESH_FILTER, false);
        this.mSyncHeatMapOnOff = getNodeFragmentArguments().getBoolean(HEAT_MAP_ONOFF, false);
        if (this.mPoiListData == null) {
            this.needCheckShowPoiType = true;
        } else {
            this.needCheckShowPoiType = false;
        }
        // On a fresh instance mSearchType is still 0, so the arriving result's type, picture flag
        // and conditions are kept; otherwise the stored ones are written onto the result.
        if (this.mSearchResultData.getRequest().pagenum == 1 || this.mSearchType == 0) {
            this.mSearchType = this.mSearchResultData.getSearchType();
            this.mShowPic = this.mSearchResultData.isShowPic();
            this.mConditions = this.mSearchResultData.getCondition();
        } else {
            this.mSearchResultData.setSearchType(this.mSearchType);
            this.mSearchResultData.setShowPic(this.mShowPic);
            if (this.mConditions != null) {
                this.mSearchResultData.setConditon(this.mConditions);
            }
        }
        // Voice sessions use the full-screen feedback layout.
        if (this.mBInVoiceProcess) {
            setFeedBackLayoutId(R.id.feedback_layout_all);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.search_result_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initView(view);
        initData();
    }

    @Override
    public void onNewNodeFragmentBundle(NodeFragmentBundle nodeFragmentBundle) {
        super.onNewNodeFragmentBundle(nodeFragmentBundle);
        if (this.mBInitView) {
            initView(getView());
            this.mBInitView = false;
        }
        this.mSearchResultData = (IPoiSearchResultData) nodeFragmentBundle.getObject("poi_search_result");
        this.mFromPage = getNodeFragmentArguments().getInt("from_page", 0);
        if (this.mSearchResultData != null) {
            this.originalData = this.mSearchResultData.clone();
        }
        this.mPoiListData = (List) nodeFragmentBundle.getObject("poi_list");
        this.mSyncHeatMapOnOff = nodeFragmentBundle.getBoolean(HEAT_MAP_ONOFF, false);
        this.mSearchPageType = getNodeFragmentArguments().getInt("search_page_type", 0);
        // When the new request has no scene filter, the keyword summary in the tab is cleared.
        if (!(this.mSearchResultData == null || this.mSearchResultData.getRequest() == null || (this.mSearchResultData.getRequest().scenefilter != null && !this.mSearchResultData.getRequest().scenefilter.equals("")))) {
            this.mKeyWordsArray = null;
            this.mSearchKeywordResultTabView.setSummaryText(this.mKeyWordsArray);
        }
        if (this.mPoiListData == null) {
            this.needCheckShowPoiType = true;
        } else {
            this.needCheckShowPoiType = false;
        }
        if (this.mSearchResultData != null) {
            // Page 1 supplies type, picture flag and conditions; later pages, or data without a
            // request, get the stored ones so filters and layout stay the same.
            if (this.mSearchResultData.getRequest() == null || this.mSearchResultData.getRequest().pagenum != 1) {
                this.mSearchResultData.setSearchType(this.mSearchType);
                this.mSearchResultData.setShowPic(this.mShowPic);
                if (this.mConditions != null) {
                    this.mSearchResultData.setConditon(this.mConditions);
                }
            } else {
                this.mSearchType = this.mSearchResultData.getSearchType();
                this.mShowPic = this.mSearchResultData.isShowPic();
                this.mConditions = this.mSearchResultData.getCondition();
            }
        }
        // Dropping the adapter makes initListViewData build a new one for the new data.
        this.mSearchResultAdapter = null;
        this.rePoiList = (ArrayList) nodeFragmentBundle.getObject("res_poi_list");
        this.mMapCenter = (Rect) getNodeFragmentArguments().getObject("map_center_rect");
        initData();
        if (this.mBInVoiceProcess) {
            setFeedBackLayoutId(R.id.feedback_layout_all);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getNodeFragmentArguments().containsKey(SUPER_ID_KEY)) {
            this.superId = (SuperId) getNodeFragmentArguments().get(SUPER_ID_KEY);
        }
        if (this.mSearchKeywordResultTitleView != null) {
            this.mSearchKeywordResultTitleView.setMapSwitchEnabled(true);
        }
        clearChildStationsForHtml();
        // Indoor no-result shows the indoor tip (4); 3 updates an existing tip without changing
        // its text.
        if (isIndoorNoResult()) {
            updateOfflineTipView(4);
        } else {
            updateOfflineTipView(3);
        }
        // An indoor ("interior") result sets the global indoor flag and centers the map on the
        // focused POI when it has a point.
        if (this.mSearchResultData.getIndoorResultType() != null && this.mSearchResultData.getIndoorResultType().equals("interior")) {
            CategoryConstants.indoorResult = true;
            if (!(this.mSearchResultData.getFocusedPoi() == null || this.mSearchResultData.getFocusedPoi().getPoint() == null)) {
                getMapView().setMapCenter(this.mSearchResultData.getFocusedPoi().getPoint().x, this.mSearchResultData.getFocusedPoi().getPoint().y);
            }
        }
    }

    @Override
    public void onPause() {
        // Clears the selection offset so returning to the list does not shift the selection again.
        this.mCurListSection = 0;
        super.onPause();
    }

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        this.mCurListSection = 0;
        LogManager.actionLogV2("P00005", "B001");
        if (this.mSearchKeywordResultTabView != null) {
            this.mSearchKeywordResultTabView.dismissFilterPopup();
        }
        OfflineSearchUtil.switchOnline(false);
        return super.onBackPressed();
    }

    @Override
    public void onTurnPage() {
        super.onTurnPage();
        Logs.i(getClass().getName(), "onTurnPage()");
        if (this.mSearchKeywordResultTabView != null) {
            this.mSearchKeywordResultTabView.dismissFilterPopup();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logs.i(getClass().getName(), "onDestroy()");
        if (this.mSearchKeywordResultTabView != null) {
            this.mSearchKeywordResultTabView.dismissFilterPopup();
        }
        // Removes pending delayed page turns and drops the handler; the pull listeners must not
        // run after this because they post to mHandler.
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }
        // Cancels any request still running so its callback cannot reach a destroyed fragment.
        if (this.mCancelable != null && !this.mCancelable.isCancelled()) {
            this.mCancelable.cancel();
            this.mCancelable = null;
        }
    }

    /**
     * Finds the views, wires the title, tab and filter listeners, and sets up the pull-to-refresh
     * list and the red-packet button.
     */
    private void initView(View view) {
        this.mPopupLocationView = view.findViewById(R.id.title_splitline);
        // Voice sessions use the voice title, so the normal title view is only wired outside
        // voice.
        if (!this.mBInVoiceProcess) {
            this.mSearchKeywordResultTitleView = (SearchKeywordResultTitleView) view.findViewById(R.id.view_normal_title);
            this.mSearchKeywordResultTitleView.listener = this.mTitleViewListener;
        }
        this.mSearchKeywordResultTabView = (SearchKeywordResultTabView) view.findViewById(R.id.search_keyword_result_fragment_tab);
        if (this.mBInVoiceProcess) {
            setTabView(this.mSearchKeywordResultTabView);
        }
        this.mSearchKeywordResultTabView.context = getActivity();
        this.mSearchKeywordResultTabView.keywordListener = this.filterClickListener;
        this.mSearchKeywordResultTabView.sceneFilterListener = this.onSceneFilterEventListener;
        this.mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.vouchers_pull_refresh_list);
        // Removes the library's own footer loading view; initListViewFooter adds and removes
        // footers itself.
        this.mPullToRefreshListView.mLvFooterLoadingFrame.removeView(this.mPullToRefreshListView.mFooterLoadingView);
        this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.mPullToRefreshListView.setFootershowflag(false);
        this.mResultListView = (ListView) this.mPullToRefreshListView.getRefreshableView();
        this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.mResultListView.setChoiceMode(1);
        this.mResultListView.setOverScrollMode(2);
        this.mResultListView.setDescendantFocusability(393216);
        this.mRedPackageImageView = (ImageView) view.findViewById(R.id.red_packets_imageview);
        this.mRedPackageImageView.setVisibility(8);
        // The red-packet button sits 12 dp from the right edge, 180 dp from the bottom in portrait
        // and 70 dp in landscape; onConfigurationChanged applies the same rules again.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 85;
        if (1 == getResources().getConfiguration().orientation) {
            layoutParams.setMargins(0, 0, (int) TypedValue.applyDimension(1, 12.0f, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(1, 180.0f, getResources().getDisplayMetrics()));
        } else {
            layoutParams.setMargins(0, 0, (int) TypedValue.applyDimension(1, 12.0f, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(1, 70.0f, getResources().getDisplayMetrics()));
        }
        this.mRedPackageImageView.setLayoutParams(layoutParams);
        // Opens the red-packet activity page in a web fragment with no loading animation, no
        // bottom bar and a close button.
        this.mRedPackageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LogManager.actionLogV2("P00005", "B050");
                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                nodeFragmentBundle.putString("url", ConfigerHelper.getInstance().getNewYearActivityHongbaoUrl());
                nodeFragmentBundle.putBoolean("show_loading_anim", false);
                nodeFragmentBundle.putBoolean("show_right_btn_for_other", false);
                nodeFragmentBundle.putBoolean("show_shutdown", true);
                nodeFragmentBundle.putBoolean("show_bottom_bar", false);
                CC.startFragment(NormalWebFragment.class, nodeFragmentBundle);
            }
        });
        NodeFragmentBundle nodeFragmentArguments = getNodeFragmentArguments();
        // A voice-started list shows the go-to-map button in the voice title.
        if (nodeFragmentArguments != null && nodeFragmentArguments.getBoolean("voice_process", false)) {
            this.mVoiceTitle.showGoMapButton(true);
            this.mVoiceTitle.setTitleMode(1);
            this.mVoiceTitle.setGoMapClickListener(this.btnGoMapClickListener);
        }
    }

    /**
     * Loads preferences, installs the paging and preload listeners, then shows the current page;
     * does nothing when there is no result.
     */
    private void initData() {
        if (this.mSearchResultData != null) {
            this.mFilterLogParamMap = new HashMap();
            // The offline-guide count and the saved list-picture preference are read here; the
            // picture preference is copied onto the result so the adapter sees it.
            this.pref = getContext().getSharedPreferences("SharedPreferences", 0);
            this.OfflineGuideShowTimes = this.pref.getInt(SP_KEY, 0);
            this.poiListShowPic = this.pref.getBoolean(POI_LIST_SHOW_PIC, false);
            this.mSearchResultData.setPoiListShowPic(this.poiListShowPic);
            if (this.mSearchKeywordResultTitleView != null) {
                this.mSearchKeywordResultTitleView.setText(this.mSearchResultData.getSearchKeyword());
            }
            this.mKeywordBuilder = (StringBuilder) getNodeFragmentArguments().getObject(SearchErrorFragment.KEYWORD_BUILDER_KEY);
            this.mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public final void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    // The 10 ms delay lets the pull gesture finish before the page turn starts.
                    SearchResultListFragment.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (SearchResultListFragment.this.mBInVoiceProcess) {
                                SearchResultListFragment.this.cancelVoiceAllAction();
                            }
                            SearchResultListFragment.this.showLastPage();
                        }
                    }, 10);
                }

                @Override
                public final void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    // With the last page shown and at most 10 POIs in total there is nothing more
                    // to load, so the pull ends without a request; e.g. 1 page of 7 POIs.
                    if (SearchResultListFragment.this.mSearchResultData.getRequest().pagenum >= SearchResultListFragment.this.mSearchResultData.getTotalPoiPage() && SearchResultListFragment.this.mSearchResultData.getTotalPoiSize() <= 10) {
                        if (SearchResultListFragment.this.mPullToRefreshListView != null) {
                            SearchResultListFragment.this.mPullToRefreshListView.onRefreshComplete();
                            return;
                        }
                        return;
                    }
                    SearchResultListFragment.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (SearchResultListFragment.this.mBInVoiceProcess) {
                                SearchResultListFragment.this.cancelVoiceAllAction();
                            }
                            SearchResultListFragment.this.showNextPage();
                        }
                    }, 10);
                }
            });
            this.mResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public final void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Preloads once the user has scrolled past the second row, the result asks for
                    // it, and the list is online; forced offline blocks it except during voice.
                    if (SearchResultListFragment.this.mSearchResultData != null && firstVisibleItem > 1 && SearchResultListFragment.this.mSearchResultData.needPreload() && !SearchResultListFragment.this.isOfflineResult() && (!OfflineSearchUtil.isForceOfflineSearch() || SearchResultListFragment.this.mBInVoiceProcess)) {
                        // E.g. on page 2 the next page is 3; mPreloadPage then stays 3, so further
                        // scrolling does not request it again.
                        int nextPage = SearchResultListFragment.this.mSearchResultData.getRequest().pagenum + 1;
                        if (SearchResultListFragment.this.mPreloadPage != nextPage) {
                            SearchResultListFragment.this.mPreloadPage = nextPage;
                            SearchResultListFragment.this.preLoad();
                        }
                    }
                }
            });
            loadCurPage(this.mSearchResultData, this.mAnimationIn);
            showPicToast();
        }
    }

    /**
     * Shows one page of data: on page 1, or when the filter must refresh, it fills the tabs and
     * scene filter; then it picks the POI list, decides the show type, builds the list and plays
     * the entry animation.
     */
    private void loadCurPage(IPoiSearchResultData iPoiSearchResultData, boolean z) {
        if (iPoiSearchResultData != null && iPoiSearchResultData.getRequest() != null) {
            this.mSearchResultData = iPoiSearchResultData;
            // Hides the red-packet button for results without the red-packet flag;
            // playHeartbeatAnimation shows it later when the flag is 1.
            if (this.mSearchResultData.getNewYearPacketsFlag() != 1) {
                this.mRedPackageImageView.setVisibility(8);
            }
            if (this.mSearchResultData.getRequest().pagenum == 1 || this.mNeedRefreshFilter) {
                // The title background shows the filter style only when the result has at least
                // one condition.
                if (this.mSearchResultData.getCondition() == null || this.mSearchResultData.getCondition().conditionsData == null || this.mSearchResultData.getCondition().conditionsData.size() <= 0) {
                    if (this.mSearchKeywordResultTitleView != null) {
                        this.mSearchKeywordResultTitleView.setHeaderBackground(R.drawable.common_title_map);
                    }
                } else if (this.mSearchKeywordResultTitleView != null) {
                    this.mSearchKeywordResultTitleView.setHeaderBackground(R.drawable.tilte_bar_bg_with_filter);
                }
                // Fill the filter tabs from the result's conditions
                SearchKeywordResultTabView tabView = this.mSearchKeywordResultTabView;
                Condition condition = this.mSearchResultData.getCondition();
                View popupLocationView = this.mPopupLocationView;
                this.mSearchResultData.getSearchKeyword();
                List conditionList;
                if (condition != null) {
                    // The tab view keeps the conditions list; without a Condition the tabs get
                    // null and are hidden.
                    conditionList = tabView.conditions = condition.conditionsData;
                } else {
                    conditionList = null;
                }
                if (conditionList != null && conditionList.size() > 0) {
                    tabView.setVisibility(0);
                    if (tabView.filterPopup == null) {
                        tabView.filterPopup = new ConditionFilterPopup(popupLocationView);
                    }
                    tabView.filterPopup.setOnFilterSelectListener(new SearchKeywordResultTabView.KeywordFilterSelectListener(tabView));
                    if (condition != null) {
                        tabView.filterPopup.setData(condition);
                    } else {
                        tabView.filterPopup.setData(conditionList);
                    }
                    // Each tab takes the condition at its index: no condition hides the tab; one
                    // without sub-conditions shows its name but is disabled; one with
                    // sub-conditions is enabled and shows its display name, or its name when the
                    // display name is empty.
                    for (int i = 0; i < tabView.tabTextViews.length; i++) {
                        tabView.tabLayouts[i].setEnabled(true);
                        tabView.tabTextViews[i].setEnabled(true);
                        Condition subCondition;
                        try {
                            if (conditionList.size() <= i) {
                                subCondition = null;
                            } else {
                                subCondition = (Condition) conditionList.get(i);
                            }
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                            subCondition = null;
                        }
                        if (subCondition == null) {
                            tabView.tabLayouts[i].setVisibility(8);
                        } else if (subCondition.subConditions == null) {
                            tabView.tabTextViews[i].setText(subCondition.name);
                            tabView.tabLayouts[i].setEnabled(false);
                            tabView.tabTextViews[i].setEnabled(false);
                        } else {
                            tabView.tabLayouts[i].setVisibility(0);
                            // The checked values of the first three tabs are kept as keywordText,
                            // cityText and categoryText; the scene-filter listener joins them into
                            // classify_data.
                            switch (i) {
                                case 0:
                                    tabView.keywordText = subCondition.checkedValue;
                                    break;
                                case 1:
                                    tabView.cityText = subCondition.checkedValue;
                                    break;
                                case 2:
                                    tabView.categoryText = subCondition.checkedValue;
                                    break;
                                default:
                                    break;
                            }
                            String displayName = subCondition.displayName;
                            if (displayName != null && !displayName.equals("")) {
                                tabView.tabTextViews[i].setText(subCondition.displayName);
                            } else {
                                tabView.tabTextViews[i].setText(subCondition.name);
                            }
                        }
                    }
                } else {
                    tabView.setVisibility(8);
                }
                // In voice mode the title divider is shown only while the tab row is hidden, so
                // only one separator appears.
                if (this.mBInVoiceProcess && this.mSearchKeywordResultTabView.getVisibility() == 8) {
                    this.mVoiceTitle.setDividerVisibility(0);
                } else if (this.mBInVoiceProcess && this.mSearchKeywordResultTabView.getVisibility() == 0) {
                    this.mVoiceTitle.setDividerVisibility(8);
                }
                // Offline results never offer the scene-filter dialog.
                List sceneFilterData = isOfflineResult() ? null : this.mSearchResultData.getSceneFilterData();
                SearchKeywordResultTabView searchKeywordResultTabView = this.mSearchKeywordResultTabView;
                String str = this.mSearchResultData.getRequest().scenefilter;
                // With no scene-filter data the "more" tab is disabled; otherwise the dialog is
                // created once, filled with the data and the request's current filter, and linked
                // to the tab popup.
                if (sceneFilterData == null || sceneFilterData.size() <= 0) {
                    searchKeywordResultTabView.moreConditionEnabled = false;
                } else {
                    if (searchKeywordResultTabView.filterDialog == null) {
                        searchKeywordResultTabView.filterDialog = new SceneFilterPopupDialog(searchKeywordResultTabView.context, searchKeywordResultTabView.sceneFilterListener);
                    }
                    searchKeywordResultTabView.moreConditionEnabled = true;
                    searchKeywordResultTabView.filterDialog.setFilterParentRoot(searchKeywordResultTabView.filterPopup);
                    searchKeywordResultTabView.dialogConditions = sceneFilterData;
                    // The last tab slot holds the "more conditions" entry and is made visible
                    // here.
                    searchKeywordResultTabView.tabLayouts[searchKeywordResultTabView.tabLayouts.length - 1].setVisibility(0);
                    searchKeywordResultTabView.filterDialog.setData(sceneFilterData, str);
                    if (searchKeywordResultTabView.filterPopup != null) {
                        searchKeywordResultTabView.filterPopup.setMoreConditionView(searchKeywordResultTabView.filterDialog);
                    }
                }
            }
            int i = this.mSearchResultData.getRequest().pagenum;
            int totalPoiPage = this.mSearchResultData.getTotalPoiPage();
            if (this.mSearchResultData.getRequest().pagenum == 1) {
                // Page 1 reads the list with the geo entry included; later pages read the plain
                // POI results.
                this.mPoiListData = this.mSearchResultData.getPoiResultWithGeo(1);
            } else {
                this.mPoiListData = this.mSearchResultData.getPoiResults();
            }
            // With no POIs the page shows only if there are bus results; with neither it returns
            // before the list and footers are rebuilt.
            if (this.mPoiListData == null) {
                if (this.mSearchResultData.getBusResults() == null || this.mSearchResultData.getBusResults().size() <= 0) {
                    return;
                }
                if (this.mSearchKeywordResultTitleView != null) {
                    this.mSearchKeywordResultTitleView.show();
                }
                if (this.mBInVoiceProcess) {
                    this.mVoiceTitle.showGoMapButton(false);
                    this.mVoiceTitle.busOnly = true;
                }
                if (this.mSearchResultData.hasRecommend() == 1) {
                    this.mSearchResultData.setPoiShowType(2);
                }
            } else {
                if (this.mSearchKeywordResultTitleView != null) {
                    this.mSearchKeywordResultTitleView.reset();
                }
                if (this.mBInVoiceProcess) {
                    this.mVoiceTitle.busOnly = false;
                    this.mVoiceTitle.showGoMapButton(true);
                }
                // A fresh result gets its show type from checkShowPoiType, and resetShowPoiList
                // hides the entries that type covers; this happens once per result.
                if (this.needCheckShowPoiType) {
                    this.mSearchResultData.setPoiShowType(checkShowPoiType());
                    resetShowPoiList();
                    this.needCheckShowPoiType = false;
                } else if (this.mSearchResultData.getRequest().pagenum == 1 && this.mSearchResultData.getPoiShowType() == 1) {
                    int size = this.rePoiList != null ? this.rePoiList.size() : 0;
                    SearchPOI searchPOI;
                    int childSize;
                    if (this.mPoiListData.get(0) != null && (searchPOI = this.mPoiListData.get(0).as(SearchPOI.class)).getGeoChildPois() != null) {
                        childSize = searchPOI.getGeoChildPois().size();
                    } else {
                        childSize = 0;
                    }
                    if (size > childSize) {
                        this.showGeoAll = true;
                    } else {
                        this.showGeoAll = false;
                    }
                } else {
                    this.showGeoAll = false;
                }
            }
            // An online result with recommendations always uses the recommend layout (show type
            // 2).
            if (this.mSearchResultData.hasRecommend() == 1 && !isOfflineResult()) {
                this.mSearchResultData.setPoiShowType(2);
            }
            // resetShowPoiList leaves null slots in the list; they are removed before the adapter
            // reads it.
            clearNullPoi(this.mPoiListData);
            initListViewData();
            updatePullToRefreshListView(i, totalPoiPage);
            Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    SearchResultListFragment.this.playHeartbeatAnimation();
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }
            };
            this.mBottomInAnimation.setAnimationListener(animationListener);
            this.mTopInAnimation.setAnimationListener(animationListener);
            // mAnimationIn is true only after showLastPage, so earlier pages come in from the top
            // and all others from the bottom.
            Animation animation = z ? this.mTopInAnimation : this.mBottomInAnimation;
            this.mResultListView.startAnimation(animation);
        }
    }

    /**
     * Slides the red-packet button in and shakes it once per process, tracked by a static flag,
     * for results whose red-packet flag is 1; for other results it hides the button.
     */
    private void playHeartbeatAnimation() {
        if (!this.mHaveShaked) {
            this.mHaveShaked = false;
            this.mRedPacketsBottomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.autonavi_bottom_in);
            this.mRedPacketsShakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.red_packets_shake);
            this.mRedPacketsBottomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    // When the slide ends the flag is checked again: with the flag set, the button
                    // stays and shakes if it has not shaken yet; without it, the button hides.
                    if (SearchResultListFragment.this.mSearchResultData.getNewYearPacketsFlag() == 1) {
                        LogManager.actionLogV2("P00005", "B051");
                        SearchResultListFragment.this.mRedPackageImageView.setVisibility(0);
                        if (!SearchUtils.mNewYearListResultHaveShakeRedPacket) {
                            SearchUtils.mNewYearListResultHaveShakeRedPacket = true;
                            SearchResultListFragment.this.mRedPackageImageView.startAnimation(SearchResultListFragment.this.mRedPacketsShakeAnimation);
                            return;
                        }
                        return;
                    }
                    SearchResultListFragment.this.mRedPackageImageView.setVisibility(8);
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }
            });
            // The slide starts only when no shake has happened yet and the flag is set; once the
            // static flag is set, a flagged result leaves the button as it is here.
            if (!SearchUtils.mNewYearListResultHaveShakeRedPacket && this.mSearchResultData.getNewYearPacketsFlag() == 1) {
                this.mRedPackageImageView.setVisibility(0);
                this.mRedPackageImageView.startAnimation(this.mRedPacketsBottomInAnimation);
            } else if (this.mSearchResultData.getNewYearPacketsFlag() != 1) {
                this.mRedPackageImageView.setVisibility(8);
            }
        }
    }

    /**
     * Chooses the show type for a fresh list: 1 for a geo parent with matching children, 2 for a
     * list with recommended POIs, and 0 otherwise; it also sets showGeoAll.
     */
    private int checkShowPoiType() {
        int i = 0;
        // A first POI with an empty id is taken as the geo parent; the other POIs whose recommend
        // flag masked with 100 equals 4 become its children.
        if (this.mPoiListData.size() > 0 && TextUtils.isEmpty(this.mPoiListData.get(0).getId())) {
            List arrayList = new ArrayList();
            for (POI poi : this.mPoiListData) {
                SearchPOI searchPOI = poi.as(SearchPOI.class);
                if ((searchPOI.getRecommendFlag() & 100) == 4) {
                    arrayList.add(searchPOI);
                }
            }
            // Show-all is offered only when some children exist and their count differs from the
            // geo list size minus the parent, e.g. 3 children in a geo list of 6.
            if (arrayList.size() != 0 && arrayList.size() != this.mSearchResultData.getPoiResultWithGeo(1).size() - 1) {
                this.showGeoAll = true;
            } else {
                this.showGeoAll = false;
            }
            // Children are attached to the parent POI so the geo-child adapter can draw them under
            // it.
            if (arrayList.size() > 0) {
                this.mPoiListData.get(0).as(SearchPOI.class).setGeoChildPois(arrayList);
                i = 1;
            } else {
                i = 0;
            }
        } else if (this.mPoiListData.size() <= this.mSearchResultData.getTotalPoiSize()) {
            this.showGeoAll = false;
            // Type 2 is chosen only when the result has recommendations and at least one POI has
            // recommend bit 1 set.
            if (this.mSearchResultData.hasRecommend() != 0) {
                Iterator<POI> it = this.mPoiListData.iterator();
                while (it.hasNext()) {
                    if ((it.next().as(SearchPOI.class).getRecommendFlag() & 1) == 1) {
                        i = 2;
                        break;
                    }
                }
            }
        } else {
            this.showGeoAll = false;
        }
        return i;
    }

    /**
     * Backs up the full results into rePoiList and then nulls out list slots according to the show
     * type; null slots are removed later by clearNullPoi.
     */
    private void resetShowPoiList() {
        int i = 0;
        int hiddenCount = 10;
        if (this.mSearchResultData.getPoiShowType() == 2) {
            if (this.rePoiList == null) {
                this.rePoiList = new ArrayList();
            }
            this.rePoiList.clear();
            this.rePoiList.addAll(this.mSearchResultData.getPoiResults());
            List poiResults = this.mSearchResultData.getPoiResults();
            // Type 2 keeps only recommended POIs among the first 10 (or fewer); with 14 results,
            // unrecommended ones among the first 10 are hidden and the last 4 stay.
            int count = poiResults.size() < 10 ? poiResults.size() : 10;
            for (; i < count; i++) {
                if ((((POI) poiResults.get(i)).as(SearchPOI.class).getRecommendFlag() & 1) != 1) {
                    poiResults.set(i, null);
                }
            }
        } else if (this.mSearchResultData.getPoiShowType() == 1) {
            if (this.rePoiList == null) {
                this.rePoiList = new ArrayList();
            }
            this.rePoiList.clear();
            this.rePoiList.addAll(this.mSearchResultData.getPoiResults());
            List poiResults2 = this.mSearchResultData.getPoiResults();
            // Type 1 hides the first 10 results, or all when fewer, so only the geo entry and its
            // children are shown; 14 results leave 4.
            if (poiResults2.size() < 10) {
                hiddenCount = poiResults2.size();
            }
            for (int index = 0; index < hiddenCount; index++) {
                poiResults2.set(index, null);
            }
        }
        // The list is read again after the nulling, so mPoiListData reflects the hidden slots.
        if (this.mSearchResultData.getRequest().pagenum == 1) {
            this.mPoiListData = this.mSearchResultData.getPoiResultWithGeo(1);
        } else {
            this.mPoiListData = this.mSearchResultData.getPoiResults();
        }
    }

    /**
     * Removes nulls in place and keeps the order, so callers holding the same list see the change;
     * a null list is left alone.
     */
    private void clearNullPoi(List<POI> list) {
        if (list != null) {
            List arrayList = new ArrayList();
            for (POI poi : list) {
                if (poi != null) {
                    arrayList.add(poi);
                }
            }
            list.clear();
            list.addAll(arrayList);
        }
    }

    /**
     * Requests the page in mPreloadPage as a preload, which only fills the response cache for a
     * later page turn.
     */
    private void preLoad() {
        PoiSearchUrlWrapper clone = this.mSearchResultData.getRequest().clone();
        clone.pagenum = this.mPreloadPage;
        this.mCancelable = CC.get(new TurnPageCallback(this.mSearchResultData.getSearchKeyword(), clone, true), clone);
    }

    /**
     * Rebuilds header and footers, then picks an adapter by show type and picture settings, fills
     * it, and restores the selection.
     */
    private void initListViewData() {
        initListViewHeader();
        initListViewFooter();
        if (this.mSearchResultData != null) {
            List arrayList = new ArrayList();
            // Page 1 includes the geo entry; later pages take getPoiResults(1).
            List poiResultWithGeo = this.mSearchResultData.getRequest().pagenum == 1 ? this.mSearchResultData.getPoiResultWithGeo(1) : this.mSearchResultData.getPoiResults(1);
            clearNullPoi(poiResultWithGeo);
            if (poiResultWithGeo != null) {
                for (POI poi : (List<POI>) poiResultWithGeo) {
                    arrayList.add(poi.as(SearchPOI.class));
                }
            }
            if (this.mSearchResultData.getPoiShowType() == 1) {
                // In the geo-child layout the first POI's template data is cleared so the parent
                // row is drawn by that adapter.
                if (arrayList.size() > 0) {
                    ((SearchPOI) arrayList.get(0)).setTemplateData(null);
                }
                if (this.mSearchResultAdapter == null || !(this.mSearchResultAdapter instanceof PoiGeoChildTemplate)) {
                    this.mSearchResultAdapter = new PoiGeoChildTemplate(getActivity(), this.mSearchResultData, this.showGeoAll);
                    ((PoiGeoChildTemplate) this.mSearchResultAdapter).actionListener = this;
                    this.mResultListView.setAdapter(this.mSearchResultAdapter);
                } else {
                    this.mSearchResultAdapter.setSearchResult(this.mSearchResultData);
                }
            } else if ((this.mSearchResultData.isShowPic() == 1 || (this.mSearchResultData.isShowPic() == 0 && this.mSearchResultData.isPoiListShowPic())) && arrayList.size() > 0 && ((SearchPOI) arrayList.get(0)).getTemplateData() != null) {
                if (this.mSearchResultAdapter == null || !(this.mSearchResultAdapter instanceof PoiListTemplateAdapter)) {
                    this.mSearchResultAdapter = new PoiListTemplateAdapter(getActivity(), this.mSearchResultData);
                    this.mResultListView.setAdapter(this.mSearchResultAdapter);
                } else {
                    this.mSearchResultAdapter.setSearchResult(this.mSearchResultData);
                }
            } else if (this.mSearchResultAdapter == null || !(this.mSearchResultAdapter instanceof PoiSearchListAdapter)) {
                this.mSearchResultAdapter = new PoiSearchListAdapter(getActivity(), this.mSearchResultData);
                ((PoiSearchListAdapter) this.mSearchResultAdapter).listener = this;
                this.mResultListView.setAdapter(this.mSearchResultAdapter);
            } else {
                this.mSearchResultAdapter.setSearchResult(this.mSearchResultData);
            }
            this.mSearchResultAdapter.setDataAndNotify(arrayList);
            this.mSearchResultAdapter.setSuperId(this.superId);
            // The selection skips rows placed before the items: e.g. focused index 3 with no extra
            // section gives 3 + 0 + 2 = 5, plus 1 when the offline tip header is present and 1
            // when the adapter has a magic box.
            if (this.mSearchResultData.getFocusedPoiIndex() > 0 || this.mCurListSection > 0) {
                int focusedPoiIndex = ((this.mSearchResultData.getFocusedPoiIndex() + this.mCurListSection) + 1) + 1;
                if (isOfflineResult()) {
                    focusedPoiIndex++;
                }
                if (this.mSearchResultAdapter.hasMagicBox()) {
                    focusedPoiIndex++;
                }
                this.mResultListView.setSelection(focusedPoiIndex);
            } else {
                this.mResultListView.setSelection(0);
            }
            this.mCurListSection = 0;
        }
    }

    /**
     * Removes every footer this class may have added, then adds the set that fits the current
     * result, changing the pull mode when paging is not allowed.
     */
    private void initListViewFooter() {
        if (this.mIndoorFooter != null) {
            this.mResultListView.removeFooterView(this.mIndoorFooter);
            this.mIndoorFooter = null;
        }
        if (this.mMyFooterLayout != null) {
            this.mResultListView.removeFooterView(this.mMyFooterLayout);
        }
        if (this.addPointFooter != null) {
            this.mResultListView.removeFooterView(this.addPointFooter);
            this.addPointFooter = null;
        }
        if (this.recommendWordFooter != null) {
            this.mResultListView.removeFooterView(this.recommendWordFooter);
            this.recommendWordFooter = null;
        }
        if (this.recommendMoreFooter != null) {
            this.mResultListView.removeFooterView(this.recommendMoreFooter);
        }
        // Indoor results that can expand get the search-around footer and the loading footer, and
        // paging is disabled.
        if (isIndoorLastPageResult()) {
            this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            this.mIndoorFooter = getIndoorFooterLayout();
            this.mIndoorFooter.setVisibility(0);
            this.mResultListView.addFooterView(this.mIndoorFooter, null, false);
            if (this.mMyFooterLayout == null) {
                this.mMyFooterLayout = this.mPullToRefreshListView.changeFooter();
                this.mMyFooterLayout.setVisibility(0);
            }
            this.mResultListView.addFooterView(this.mMyFooterLayout, null, false);
        } else if (!isIndoorResult() && this.mSearchResultData.getPoiShowType() == 2) {
            this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            this.recommendMoreFooter = getRecommondPoiFooter(this.mSearchResultData.getPoiShowType());
            this.recommendMoreFooter.setVisibility(0);
            this.mResultListView.addFooterView(this.recommendMoreFooter, null, false);
        } else if (!isIndoorResult() && this.mSearchResultData.getPoiShowType() == 1) {
            this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            if (needShowAddPointFooter()) {
                this.addPointFooter = getAddPointFooter();
                if (this.addPointFooter != null) {
                    this.mResultListView.addFooterView(this.addPointFooter, null, false);
                }
            }
        } else {
            // Recommend words appear only on page 1 of an online, non-indoor result, and not when
            // the request range is "5000".
            if (!isIndoorResult() && this.mSearchResultData.getRecommendWordList() != null && this.mSearchResultData.getRecommendWordList().size() > 0 && this.mSearchResultData.getRequest().pagenum == 1) {
                String str = this.mSearchResultData.getRequest().range;
                if (str == null || !str.equals("5000")) {
                    this.recommendWordFooter = getRecommendWordFooter();
                    if (this.recommendWordFooter != null && !isOfflineResult()) {
                        this.mResultListView.addFooterView(this.recommendWordFooter);
                    }
                }
            }
            // The add-point footer replaces the loading footer when needShowAddPointFooter allows
            // it; needShowAddPointFooter returns false while a recommend-word footer is set.
            if (!isIndoorResult() && needShowAddPointFooter()) {
                this.addPointFooter = getAddPointFooter();
                if (this.addPointFooter != null) {
                    this.mResultListView.addFooterView(this.addPointFooter, null, false);
                }
            } else {
                if (this.mMyFooterLayout == null) {
                    this.mMyFooterLayout = this.mPullToRefreshListView.changeFooter();
                    this.mMyFooterLayout.setVisibility(0);
                }
                this.mResultListView.addFooterView(this.mMyFooterLayout, null, false);
            }
        }
    }

    /**
     * Updates the offline tip and builds, once, the header row with its error title and suggestion
     * container, then fills it with the first matching tip below.
     */
    private void initListViewHeader() {
        updateOfflineTipView(getTipType());
        this.wordSuggestion = this.mSearchResultData.getWordSuggestion();
        if (this.listHeader == null) {
            this.listHeader = getActivity().getLayoutInflater().inflate(R.layout.search_listview_error_and_city_suggest_header, null);
            this.mErrorTitle = (TextView) this.listHeader.findViewById(R.id.error_title);
            this.error_layout = (LinearLayout) this.listHeader.findViewById(R.id.error_info_layout);
            this.tvNoResultInfo = (TextView) this.listHeader.findViewById(R.id.no_result_info);
            this.mError_info_container = (LinearLayout) this.listHeader.findViewById(R.id.error_info_container);
            this.mResultListView.addHeaderView(this.listHeader, null, false);
        }
        this.mErrorTitle.setVisibility(0);
        String suggestTipsCity = this.mSearchResultData.getSuggestTipsCity();
        final String suggestTipsQuery = this.mSearchResultData.getSuggestTipsQuery();
        String suggestContent = this.mSearchResultData.getSuggestContent();
        String suggestTipsCity2 = this.mSearchResultData.getSuggestTipsCity();
        // A suggested city on page 1 shows one row offering to search the query in that city;
        // tapping it starts a search with the request's geoobj.
        if (!suggestTipsCity.equals("") && this.mSearchResultData.getRequest().pagenum == 1) {
            this.mErrorTitle.setText(suggestContent);
            this.mErrorTitle.setVisibility(8);
            View inflate = getActivity().getLayoutInflater().inflate(R.layout.search_keyword_error_item_xml, null);
            this.mError_info_container.removeAllViews();
            this.tvErrorInfo = (TextView) inflate.findViewById(R.id.error_info);
            this.listHeader.setPadding(0, ResUtil.dipToPixel(getContext(), 15), 0, 0);
            String str = getContext().getString(R.string.insist_search_in_this_city, new Object[]{suggestTipsCity2}) + suggestTipsQuery;
            this.tvErrorInfo.setTextSize(14.0f);
            this.tvErrorInfo.setText(str);
            inflate.setTag(str);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String geoobj = "";
                    if (SearchResultListFragment.this.mSearchResultData.getRequest() != null) {
                        geoobj = SearchResultListFragment.this.mSearchResultData.getRequest().geoobj;
                    }
                    if (SearchResultListFragment.this.superId != null) {
                        SearchResultListFragment.this.superId.setBit3("10");
                    }
                    SearchResultListFragment.this.mCancelable = new SearchPoiFromto(SearchResultListFragment.this, suggestTipsQuery).search("400001", true, geoobj, SearchResultListFragment.this.superId);
                }
            });
            this.mError_info_container.addView(inflate);
            this.error_layout.setVisibility(0);
            this.tvNoResultInfo.setVisibility(8);
        } else if (this.wordSuggestion != null && this.wordSuggestion.size() > 0 && this.mSearchResultData.getRequest().pagenum == 1) {
            this.tvNoResultInfo.setVisibility(8);
            this.mError_info_container.removeAllViews();
            this.mErrorTitle.setText(getContext().getResources().getString(R.string.another_is_find));
            this.listHeader.setPadding(0, ResUtil.dipToPixel(getContext(), 15), 0, 0);
            for (int i = 0; i < this.wordSuggestion.size(); i++) {
                View inflate = getActivity().getLayoutInflater().inflate(R.layout.search_keyword_error_item_xml, null);
                this.tvErrorInfo = (TextView) inflate.findViewById(R.id.error_info);
                inflate.findViewById(R.id.top_line).setVisibility(0);
                final String str = this.wordSuggestion.get(i);
                this.tvErrorInfo.setText(str);
                inflate.setTag(str);
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        String geoobj = "";
                        String city = "";
                        if (SearchResultListFragment.this.mSearchResultData.getRequest() != null) {
                            geoobj = SearchResultListFragment.this.mSearchResultData.getRequest().geoobj;
                            city = SearchResultListFragment.this.mSearchResultData.getRequest().city;
                        }
                        if (SearchResultListFragment.this.superId != null) {
                            SearchResultListFragment.this.superId.setBit3("08");
                        }
                        PoiSearchUrlWrapper keywordSearch = new PoiSearchUrlFactoryImpl().keywordSearch(str, SearchResultListFragment.this.getMapView().getPixel20Bound(), 1, false);
                        keywordSearch.utd_sceneid = "101000";
                        if (SearchResultListFragment.this.superId != null) {
                            keywordSearch.superid = SearchResultListFragment.this.superId.getScenceId();
                        }
                        if (!TextUtils.isEmpty(city)) {
                            keywordSearch.city = city;
                        }
                        if (!(geoobj == null || geoobj.equals(""))) {
                            keywordSearch.geoobj = geoobj;
                        }
                        SearchResultListFragment.this.mCancelable = new SearchPoiFromto(SearchResultListFragment.this, str).searchByRect(keywordSearch, SearchResultListFragment.this.getMapView().getPixel20Bound());
                    }
                });
                this.mError_info_container.addView(inflate);
                this.error_layout.setVisibility(0);
                if (i != 0) {
                    inflate.findViewById(R.id.top_line).setVisibility(0);
                }
            }
        } else if (this.mSearchResultData.getRequest().pagenum == 1 && this.mSearchResultData instanceof PoiSearchResultData && (((PoiSearchResultData) this.mSearchResultData).change_query_type == 1 || !TextUtils.isEmpty(((PoiSearchResultData) this.mSearchResultData).expand_range_tip))) {
            String str;
            if (((PoiSearchResultData) this.mSearchResultData).change_query_type == 1) {
                str = ((PoiSearchResultData) this.mSearchResultData).change_query_tip;
            } else {
                str = ((PoiSearchResultData) this.mSearchResultData).expand_range_tip;
            }
            if (!TextUtils.isEmpty(str)) {
                this.tvNoResultInfo.setVisibility(0);
                this.tvNoResultInfo.setText(str);
                if (this.error_layout != null) {
                    this.error_layout.setVisibility(8);
                }
            } else {
                this.tvNoResultInfo.setVisibility(8);
            }
        } else if (this.mSearchResultData.getRequest().pagenum == 1 && this.mSearchResultData.getPoiResultWithGeo(1) != null && this.mSearchResultData.getPoiResultWithGeo(1).get(0) != null && TextUtils.isEmpty(((POI) this.mSearchResultData.getPoiResultWithGeo(1).get(0)).getId())) {
            if ((this.mSearchResultData.getPoiResultWithGeo(1).get(0).as(SearchPOI.class).getReferenceRltFlag() & 1) == 1) {
                if (isIndoorNoResult()) {
                    this.tvNoResultInfo.setVisibility(8);
                } else {
                    String str = Plugin.getPlugin(this).getContext().getString(R.string.no_result_tip);
                    this.tvNoResultInfo.setVisibility(0);
                    this.tvNoResultInfo.setText(str);
                }
                if (this.error_layout != null) {
                    this.error_layout.setVisibility(8);
                }
            } else if (this.error_layout != null) {
                this.error_layout.setVisibility(8);
                this.tvNoResultInfo.setVisibility(8);
            }
        } else if (this.error_layout != null) {
            this.listHeader.setPadding(0, 0, 0, 0);
            this.error_layout.setVisibility(8);
            this.tvNoResultInfo.setVisibility(8);
        }
        // Counts a guide display only on the first list shown, not on later page turns or filter
        // results, which set isFirstShowList to false.
        if (getTipType() == 0 && this.isFirstShowList) {
            this.pref.edit().putInt(SP_KEY, ++this.OfflineGuideShowTimes).apply();
        }
    }

    /**
     * Sets the pull labels and modes for the current page: page 1 says there is no previous page,
     * and the last page, or one with fewer than 10 POIs, turns off pull-up.
     */
    private void updatePullToRefreshListView(int page, int totalPages) {
        this.mPullToRefreshListView.onRefreshComplete();
        if (this.mMyFooterLayout != null) {
            this.mMyFooterLayout.setVisibility(0);
        }
        // The geo layout cannot page, so both pull directions are disabled.
        if (this.mSearchResultData.getPoiShowType() == 1) {
            this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        this.mPullToRefreshListView.mHeaderLoadingView.setRefreshingLabel(getString(R.string.isloading));
        if (page == 1) {
            this.mPullToRefreshListView.hideImageHead();
            this.mPullToRefreshListView.setNeedRefreshing(false);
            this.mPullToRefreshListView.setHeaderText(getString(R.string.first_page_no_last_apage), getString(R.string.first_page_no_last_apage), getString(R.string.isloading));
            this.mPullToRefreshListView.setFooterText(getString(R.string.first_page_pull_to_second_page), getString(R.string.release_to_next), getString(R.string.isloading));
        } else {
            this.mPullToRefreshListView.showImageHead();
            this.mPullToRefreshListView.setNeedRefreshing(true);
            this.mPullToRefreshListView.setHeaderText(String.format(getString(R.string.cur_page_pull_down_to_loading_next), new Object[]{Integer.valueOf(page)}), getString(R.string.release_to_last), getString(R.string.isloading));
            this.mPullToRefreshListView.setFooterText(String.format(getString(R.string.cur_page_pull_up_to_loading_next), new Object[]{Integer.valueOf(page)}), getString(R.string.release_to_next), getString(R.string.isloading));
        }
        if (page < totalPages) {
            this.mPullToRefreshListView.showImageFoot();
        }
        // E.g. page 3 of 3, or a page of 7 POIs, shows "no next page" and allows only pull-down;
        // this rule runs last and overrides the mode set above.
        if (page >= totalPages || this.mSearchResultData.getPoiResults().size() < 10) {
            this.mPullToRefreshListView.setFooterText(String.format(getString(R.string.current_page_no_next_page), new Object[]{Integer.valueOf(page)}), String.format(getString(R.string.current_page_no_next_page), new Object[]{Integer.valueOf(page)}), getString(R.string.isloading));
            this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            this.mPullToRefreshListView.hideImageFoot();
        }
    }

    /**
     * Asks for the previous page; on page 1 or below it only ends the pull.
     */
    private void showLastPage() {
        this.mLastPageLoad = true;
        int i = this.mSearchResultData.getRequest().pagenum;
        this.mSearchResultData.setReset(true);
        if (i <= 1) {
            this.mPullToRefreshListView.onRefreshComplete();
            return;
        }
        // E.g. from page 4 this requests page 3 and slides it in from the top.
        this.mAnimationIn = true;
        i--;
        PoiSearchUrlWrapper clone = this.mSearchResultData.getRequest().clone();
        clone.pagenum = i;
        this.requestPageNum = i;
        // Offline lists page through the offline data; online lists go through a TurnPageCallback.
        if (isOfflineResult()) {
            processOfflineResult();
        } else {
            this.mCancelable = CC.get(new TurnPageCallback(getContext().getResources().getString(R.string.searching), clone, false), clone);
        }
    }

    /**
     * Asks for the next page, e.g. 3 after 2, through the offline data or the network.
     */
    private void showNextPage() {
        this.mLastPageLoad = false;
        this.mAnimationIn = false;
        int i = this.mSearchResultData.getRequest().pagenum + 1;
        PoiSearchUrlWrapper clone = this.mSearchResultData.getRequest().clone();
        this.requestPageNum = i;
        clone.pagenum = i;
        boolean isOfflineResult = isOfflineResult();
        boolean forceOfflineSearch = OfflineSearchUtil.isForceOfflineSearch();
        // Offline paging unless the next page is already cached from the online request
        boolean useOffline = isOfflineResult || (!this.mBInVoiceProcess && forceOfflineSearch);
        if (useOffline && !OfflineDataManager.getInstance().cache.contains(MD5Util.getStringMD5(clone.toString()))) {
            processOfflineResult();
        } else {
            this.mCancelable = CC.get(new TurnPageCallback(getContext().getResources().getString(R.string.searching), clone, false), clone);
        }
    }

    /**
     * Builds or updates the footer whose text reads "all" for type 1 or "more (total)" for type 2;
     * tapping it asks online for the full list, or searches offline when offline is forced outside
     * voice.
     */
    private View getRecommondPoiFooter(int i) {
        String string = i == 1 ? getContext().getResources().getString(R.string.poi_search_result_all) : i == 2 ? String.format(getContext().getResources().getString(R.string.poi_search_result_more), new Object[]{Integer.valueOf(this.mSearchResultData.getTotalPoiSize())}) : "";
        // The existing footer is reused and only its text changes, since initListViewFooter
        // removes it from the list without dropping it.
        if (this.recommendMoreFooter != null) {
            ((TextView) this.recommendMoreFooter.findViewWithTag("textview")).setText(string);
            return this.recommendMoreFooter;
        }
        LinearLayout linearLayout = new LinearLayout(getContext());
        TextView textView = new TextView(getContext());
        textView.setTag("textview");
        textView.setText(string);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.table_arrow_down, 0);
        textView.setCompoundDrawablePadding(4);
        textView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        textView.setTextSize(1, 14.0f);
        textView.setTextColor(getContext().getResources().getColor(R.color.v4_font_color_lite_black));
        linearLayout.addView(textView);
        linearLayout.setGravity(17);
        linearLayout.setPadding(0, ResUtil.dipToPixel(getContext(), 15), 0, ResUtil.dipToPixel(getContext(), 15));
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PoiSearchUrlWrapper clone;
                if (SearchResultListFragment.this.mBInVoiceProcess || !OfflineSearchUtil.isForceOfflineSearch()) {
                    clone = SearchResultListFragment.this.mSearchResultData.getRequest().clone();
                    clone.need_recommend = "2";
                    SearchResultListFragment.this.mCancelable = CC.get(new TurnPageCallback(SearchResultListFragment.this.getContext().getResources().getString(R.string.searching), clone, false), clone);
                } else {
                    SearchResultListFragment.this.processOfflineResult();
                }
                // Stores the shown count so the list selection after the reload lands past the
                // rows already seen; with no list it moves one row.
                if (SearchResultListFragment.this.mPoiListData == null) {
                    SearchResultListFragment.this.mCurListSection = 1;
                } else {
                    SearchResultListFragment.this.mCurListSection = SearchResultListFragment.this.mSearchResultData.getPoiResults().size();
                }
            }
        });
        return linearLayout;
    }

    /**
     * Builds the indoor footer that starts a search around the map, naming the building with its
     * two-character tail highlighted.
     */
    private View getIndoorFooterLayout() {
        this.mIndoorFooter = getLayoutInflater(null).inflate(R.layout.search_result_list_fragment_indoor_footer, null);
        this.mIndoorFooter.setOnClickListener(this.mSearchAroundClickListener);
        this.mIndoorFooterContentTextView = (TextView) this.mIndoorFooter.findViewById(R.id.indoor_footer_textview);
        if (CategoryConstants.indoorName != null) {
            String name;
            // Names longer than 8 characters are cut to 7 plus "...", so a 10-character name
            // becomes 10 characters again.
            if (CategoryConstants.indoorName != null && CategoryConstants.indoorName.length() > 8) {
                name = CategoryConstants.indoorName.substring(0, 7) + "...";
            } else {
                name = CategoryConstants.indoorName;
            }
            String text = getResources().getString(R.string.search_result_list_indoor_footer_text_start) + name + getResources().getString(R.string.search_result_list_indoor_footer_text_end);
            SpannableString spannableString = new SpannableString(text);
            int length = getResources().getString(R.string.search_result_list_indoor_footer_text_start).length();
            int start = name.length() + length;
            // The highlight covers the two characters right after the name, at the start of the
            // end text.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_cb)), start, start + 2, 17);
            this.mIndoorFooterContentTextView.setText(spannableString);
        }
        return this.mIndoorFooter;
    }

    /**
     * Builds the recommend-word footer: each word goes into the view tagged word0, word1 and so
     * on, colored by its weight, and the row count decides how many rows show.
     */
    private View getRecommendWordFooter() {
        View view = null;
        if (!(this.mSearchResultData.getRecommendWordList() == null || this.mSearchResultData.getRecommendWordList().size() <= 0)) {
            view = getLayoutInflater(null).inflate(R.layout.search_result_list_fragment_recommend_word_foot_layout, null);
            View findViewById = view.findViewById(R.id.row1);
            View findViewById2 = view.findViewById(R.id.row2);
            int size = this.mSearchResultData.getRecommendWordList().size();
            ArrayList<IPoiSearchResultData.RecommendWord> recommendWordList = this.mSearchResultData.getRecommendWordList();
            for (int i = 0; i < size; i++) {
                TextView textView = (TextView) view.findViewWithTag("word" + i);
                textView.setText(recommendWordList.get(i).getWord());
                // The word is stored as the tag so mRecommendWordClickListener can read it back.
                textView.setTag(recommendWordList.get(i).getWord());
                textView.setTextColor(recommendWordList.get(i).getWeight());
                textView.setClickable(true);
                textView.setOnClickListener(this.mRecommendWordClickListener);
            }
            if (this.mSearchResultData.getRecommendWordRow() == 1) {
                findViewById.setVisibility(0);
                findViewById2.setVisibility(8);
            } else if (this.mSearchResultData.getRecommendWordRow() == 2) {
                findViewById.setVisibility(0);
                findViewById2.setVisibility(0);
            } else {
                findViewById.setVisibility(8);
                findViewById2.setVisibility(8);
            }
            view.setClickable(true);
        }
        return view;
    }

    /**
     * Starts a new page-1 search for a tapped recommend word with filters cleared, updating the
     * shared keyword builder; offline lists search offline unless in a voice session.
     */
    private void onRecommendWordClick(String str) {
        if (this.mBInVoiceProcess) {
            cancelVoiceAllAction();
            this.mStrKeyword = str;
        }
        this.mSearchResultData.setReset(true);
        PoiSearchUrlWrapper clone = this.mSearchResultData.getRequest().clone();
        clone.need_recommend = "1";
        clone.keywords = str;
        clone.pagenum = 1;
        clone.classify_data = "";
        clone.transfer_mode = "list";
        if (this.mKeywordBuilder != null) {
            this.mKeywordBuilder.delete(0, this.mKeywordBuilder.length());
            this.mKeywordBuilder.append(str);
        }
        NodeFragment lastFragment = CC.getLastFragment();
        int i = getNodeFragmentArguments().getInt("search_page_type", 0);
        SearchPoiFromto searchPoiFromto = new SearchPoiFromto(lastFragment, str, i, false);
        searchPoiFromto.voiceProcess = this.mBInVoiceProcess;
        if (this.mBInVoiceProcess || !isOfflineResult()) {
            searchPoiFromto.stringBuilder = this.mKeywordBuilder;
            this.mCancelable = CC.get(new SearchCallback(clone, str, searchPoiFromto, SearchType.SearchFor.DEFAULT, null, null), clone);
        } else {
            processOfflineResult();
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("recommend_word", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogManager.actionLogV2("P00005", "B025", jSONObject);
    }

    /**
     * Shows each picture tip at most once, tracked in the "recommend_toast" preferences, and only
     * for results with isViewCity 1 and a known picture flag.
     */
    public void showPicToast() {
        if (this.recSP == null) {
            this.recSP = getContext().getSharedPreferences("recommend_toast", 0);
        }
        int isViewCity = this.mSearchResultData.isViewCity();
        if (this.mSearchResultData.isShowPic() == -1 || isViewCity != 1) {
            return;
        }
        // A picture list shows the "has pictures" tip on its first display and then stores false.
        if (this.mSearchResultData.isShowPic() == 1) {
            if (this.firstSHowPic == null) {
                this.firstSHowPic = Boolean.valueOf(this.recSP.getBoolean("first_show_pic", true));
            }
            if (this.firstSHowPic.booleanValue()) {
                this.recSP.edit().putBoolean("first_show_pic", false).apply();
                this.firstSHowPic = Boolean.valueOf(false);
                ToastHelper.showLongToast(getString(R.string.have_pic_tip));
            }
        } else if (this.mSearchResultData.isShowPic() == 0 && !this.poiListShowPic) {
            if (this.firstSHowPic == null) {
                this.firstSHowPic = Boolean.valueOf(this.recSP.getBoolean("first_show_pic", false));
            }
            if (!this.firstSHowPic.booleanValue()) {
                if (this.firstSHowNoPic == null) {
                    this.firstSHowNoPic = Boolean.valueOf(this.recSP.getBoolean("first_show_no_pic", true));
                }
                if (this.firstSHowNoPic.booleanValue()) {
                    this.recSP.edit().putBoolean("first_show_no_pic", false).apply();
                    this.firstSHowNoPic = Boolean.valueOf(false);
                    if (NetworkUtil.getCheckNetWork(getContext()) == 2) {
                        ToastHelper.showLongToast(getString(R.string.no_pic_tip));
                    }
                }
            }
        }
    }

    /**
     * Handles a tap on a child row: a valid index focuses that POI and opens the map, and a
     * negative index, which is a header row, opens the map on the geo parent.
     */
    @Override
    public void onChildClick(int position, int childIndex, boolean isStation) {
        try {
            this.mSearchResultData.setFocusChildIndex(childIndex);
            this.mSearchResultData.setFocusPoiAtlasIndex(-1);
            // On page 1 the adapter's header rows come before the POIs, so they are subtracted,
            // e.g. position 3 with 1 header row focuses POI 2.
            if (this.mSearchResultData.getRequest().pagenum <= 1) {
                position -= this.mSearchResultAdapter.getHeaderCount();
            }
            if (position >= 0) {
                this.mSearchResultData.setFocusedPoiIndex(position);
                onListChildItemClick();
                if (isStation) {
                    LogManager.actionLogV2("P00005", "B031");
                    return;
                } else {
                    LogManager.actionLogV2("P00005", "B030");
                    return;
                }
            }
            this.mSearchResultData.setFocusedPoiIndex(0);
            onListGeoChildClick();
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
    public void onGeoRouteClick(int i) {
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle("plugin.minimap.RouteFragment", "com.autonavi.minimap.custom");
        nodeFragmentBundle.putObject("bundle_key_poi_end", this.mPoiListData.get(i));
        IRouteUtil iRouteUtil = (IRouteUtil) CC.getService(IRouteUtil.class);
        if (iRouteUtil != null) {
            nodeFragmentBundle.putBoolean("bundle_key_auto_route", iRouteUtil.needAutoPlanRoute());
        }
        CC.startFragment(nodeFragmentBundle);
    }

    @Override
    public void onGoMapClick() {
        goToMap();
    }

    /**
     * Opens the result map with the list state; the car icon flag is cleared first, and the scene
     * id and voice state are passed on when present.
     */
    private void goToMap() {
        if (this.mSearchResultData.carIconFlag() == 1) {
            this.mSearchResultData.setCarIconFlag(0);
        }
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putInt("search_page_type", getNodeFragmentArguments().getInt("search_page_type", 0));
        nodeFragmentBundle.putObject("poi_list", this.mPoiListData);
        nodeFragmentBundle.putObject("poi_search_result", this.mSearchResultData);
        nodeFragmentBundle.putObject(SearchErrorFragment.KEYWORD_BUILDER_KEY, this.mKeywordBuilder);
        nodeFragmentBundle.putObject("map_center_rect", this.mMapCenter);
        nodeFragmentBundle.putObject("res_poi_list", this.rePoiList);
        nodeFragmentBundle.putBoolean("switch_online", OfflineSearchUtil.isSwitchOnline());
        if (this.superId != null) {
            nodeFragmentBundle.putSerializable(SUPER_ID_KEY, this.superId);
        }
        if (this.mBInVoiceProcess) {
            nodeFragmentBundle.putBoolean("voice_process", true);
            nodeFragmentBundle.putString("voice_keyword", getKeyword());
            nodeFragmentBundle.putBoolean("voice_speaking_always", false);
        }
        nodeFragmentBundle.putBoolean(HEAT_MAP_ONOFF, this.mSyncHeatMapOnOff);
        nodeFragmentBundle.putInt("from_page", PAGE);
        startFragment(SearchResultMapFragment.class, nodeFragmentBundle);
    }

    /**
     * Opens the brand icon map with the same list state as goToMap but without voice or heat-map
     * data.
     */
    private void goToBrandIconMap() {
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putInt("search_page_type", getNodeFragmentArguments().getInt("search_page_type", 0));
        nodeFragmentBundle.putObject("poi_list", this.mPoiListData);
        nodeFragmentBundle.putObject("poi_search_result", this.mSearchResultData);
        nodeFragmentBundle.putObject(SearchErrorFragment.KEYWORD_BUILDER_KEY, this.mKeywordBuilder);
        nodeFragmentBundle.putObject("map_center_rect", this.mMapCenter);
        nodeFragmentBundle.putObject("res_poi_list", this.rePoiList);
        nodeFragmentBundle.putInt("from_page", PAGE);
        nodeFragmentBundle.putBoolean("switch_online", OfflineSearchUtil.isSwitchOnline());
        if (this.superId != null) {
            nodeFragmentBundle.putSerializable(SUPER_ID_KEY, this.superId);
        }
        startFragment(SearchResultBrandIconMapFragment.class, nodeFragmentBundle);
    }

    @Override
    public void onBusItemClick(int i) {
        LogManager.actionLogV2("P00005", "B009");
        ArrayList buslines = this.mSearchResultData.getBuslines();
        Bus bus;
        if (i == 100) {
            if (this.superId != null) {
                SuperId.getInstance().reset();
                SuperId.getInstance().setBit1(this.superId.getBit1());
                SuperId.getInstance().setBit2(this.superId.getBit2());
                SuperId.getInstance().setBit3("11");
            }
            bus = (Bus) buslines.get(0);
            IBusLineSearch iBusLineSearch = (IBusLineSearch) CC.getService(IBusLineSearch.class);
            if (iBusLineSearch != null) {
                iBusLineSearch.searchById(bus.id, bus.areacode, new BusLineSearchListener());
            }
        } else if (i == 101) {
            if (this.superId != null) {
                SuperId.getInstance().reset();
                SuperId.getInstance().setBit1(this.superId.getBit1());
                SuperId.getInstance().setBit2(this.superId.getBit2());
                SuperId.getInstance().setBit3("11");
            }
            bus = (Bus) buslines.get(1);
            IBusLineSearch iBusLineSearch2 = (IBusLineSearch) CC.getService(IBusLineSearch.class);
            if (iBusLineSearch2 != null) {
                iBusLineSearch2.searchById(bus.id, bus.areacode, new BusLineSearchListener());
            }
        }
    }

    @Override
    public void onMoreBuslineClick() {
        LogManager.actionLogV2("P00005", "B010");
        IBusLineSearch iBusLineSearch = (IBusLineSearch) CC.getService(IBusLineSearch.class);
        if (iBusLineSearch != null) {
            iBusLineSearch.searchByKeywords(this.mSearchResultData.getSearchKeyword(), this.mSearchResultData.getRequest().pagenum, this.mSearchResultData.getCityCode(), this.mBusLineResultCallback);
        }
    }

    @Override
    public void onShowAllChildGeoClick() {
        this.mSearchResultData.setFocusedPoiIndex(0);
        this.mSearchResultData.setFocusChildIndex(-1);
        this.mSearchResultData.setViewRegion(null);
        this.mSearchResultData.setPoiShowType(0);
        this.mSearchResultData.setPoiResults(this.rePoiList, true);
        this.mSearchResultData.removeGeoPoint();
        this.mSearchResultData.setReset(true);
        this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.mPoiListData = this.mSearchResultData.getPoiResults();
        clearNullPoi(this.mPoiListData);
        this.showGeoAll = false;
        initListViewData();
    }

    /**
     * Opens the map for the tapped POI with the list state, using the brand icon map when the list
     * came from it.
     */
    public void onListChildItemClick() {
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        nodeFragmentBundle.putObject("poi_list", this.mPoiListData);
        nodeFragmentBundle.putObject("poi_search_result", this.mSearchResultData);
        nodeFragmentBundle.putObject("res_poi_list", this.rePoiList);
        nodeFragmentBundle.putInt("search_page_type", this.mSearchPageType);
        nodeFragmentBundle.putObject("poi_list", this.mPoiListData);
        if (this.superId != null) {
            nodeFragmentBundle.putSerializable(SUPER_ID_KEY, this.superId);
        }
        if (this.mBInVoiceProcess) {
            nodeFragmentBundle.putBoolean("voice_process", true);
            nodeFragmentBundle.putString("voice_keyword", getKeyword());
            nodeFragmentBundle.putBoolean("voice_speaking_always", false);
        }
        if (this.mFromPage == 1110102) {
            startFragment(SearchResultBrandIconMapFragment.class, nodeFragmentBundle);
        } else {
            startFragment(SearchResultMapFragment.class, nodeFragmentBundle);
        }
    }

    /**
     * Opens the result map after a tap on the geo parent, with the data marked for reset.
     */
    public void onListGeoChildClick() {
        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
        this.mSearchResultData.setReset(true);
        nodeFragmentBundle.putObject("poi_list", this.mPoiListData);
        nodeFragmentBundle.putObject("poi_search_result", this.mSearchResultData);
        nodeFragmentBundle.putObject("res_poi_list", this.rePoiList);
        if (this.superId != null) {
            nodeFragmentBundle.putSerializable(SUPER_ID_KEY, this.superId);
        }
        startFragment(SearchResultMapFragment.class, nodeFragmentBundle);
    }

    @Override
    public void callback(IPoiSearchResultData iPoiSearchResultData) {
        this.isFirstShowList = false;
        if (this.mPullToRefreshListView != null && this.mPullToRefreshListView.isRefreshing()) {
            this.mPullToRefreshListView.onRefreshComplete();
        }
        if (this.mOfflineSearchUtil != null) {
            this.mOfflineSearchUtil.dismissProgressDlg();
        }
        if (iPoiSearchResultData != null) {
            List busResults = iPoiSearchResultData.getBusResults();
            List poiResultWithGeo;
            // Page 1 counts the geo entry when checking for an empty result; bus results alone are
            // enough for a non-empty one.
            if (iPoiSearchResultData.getRequest().pagenum == 1) {
                poiResultWithGeo = iPoiSearchResultData.getPoiResultWithGeo(1);
            } else {
                poiResultWithGeo = iPoiSearchResultData.getPoiResults();
            }
            if ((poiResultWithGeo != null && poiResultWithGeo.size() != 0) || (busResults != null && busResults.size() != 0)) {
                if (!TextUtils.isEmpty(this.mSceneFilterParams)) {
                    // A result for a scene filter that is already applied is ignored, and the
                    // method returns before the final tab sync and filter reset.
                    if (this.mTempSearchFilterParams.equals(this.mSceneFilterParams)) {
                        return;
                    }
                    this.mTempSearchFilterParams = this.mSceneFilterParams;
                }
                // Records the suggested target city only for page-1 results outside the view city,
                // not from a recommend request or a pull-down page turn.
                if (iPoiSearchResultData.isViewCity() != 1 && !iPoiSearchResultData.getRequest().need_recommend.equals("2") && !TextUtils.isEmpty(iPoiSearchResultData.getTargetViewCity()) && !iPoiSearchResultData.getTargetViewCity().equals(this.mLastTargetCity) && iPoiSearchResultData.getRequest().pagenum == 1 && !this.mLastPageLoad) {
                    this.mLastTargetCity = iPoiSearchResultData.getTargetViewCity();
                }
                if (this.mKeyWordsArray != null) {
                    this.mTempKeyWordsArray = (String[]) this.mKeyWordsArray.clone();
                } else {
                    this.mTempKeyWordsArray = null;
                }
                if (!TextUtils.isEmpty(this.mSceneFilterParams)) {
                    this.mSearchKeywordResultTabView.setResultState(true);
                    this.mSearchKeywordResultTabView.setSummaryText(this.mKeyWordsArray);
                }
                this.mSearchResultData = iPoiSearchResultData;
                // Page 1 updates the stored conditions and picture flag; later pages get the
                // stored conditions and search type back.
                if (this.mSearchResultData.getRequest().pagenum == 1) {
                    this.mConditions = this.mSearchResultData.getCondition();
                    this.mShowPic = this.mSearchResultData.isShowPic();
                    if (this.mSearchType == 0) {
                        this.mSearchType = this.mSearchResultData.getSearchType();
                    } else {
                        this.mSearchResultData.setSearchType(this.mSearchType);
                    }
                } else {
                    if (this.mConditions != null) {
                        this.mSearchResultData.setConditon(this.mConditions);
                    }
                    this.mSearchResultData.setSearchType(this.mSearchType);
                }
                // A server flag of 0 becomes 1 when the user turned on list pictures, e.g. 0 with
                // the preference on is stored as 1.
                if (this.mShowPic == 0 && this.poiListShowPic) {
                    this.mShowPic = 1;
                }
                this.mSearchResultData.setShowPic(this.mShowPic);
                // need_recommend "2" comes from the "more" footer; the reset makes the full list
                // start from a fresh focus.
                if (this.mSearchResultData.getRequest().need_recommend.equals("2")) {
                    this.mSearchResultData.setReset(true);
                }
                loadCurPage(this.mSearchResultData, this.mAnimationIn);
                if (this.mSearchKeywordResultTitleView != null) {
                    this.mSearchKeywordResultTitleView.setText(this.mSearchResultData.getSearchKeyword());
                }
            } else {
                if (this.mTempKeyWordsArray != null) {
                    this.mKeyWordsArray = (String[]) this.mTempKeyWordsArray.clone();
                } else {
                    this.mKeyWordsArray = null;
                }
                if (!TextUtils.isEmpty(this.mSceneFilterParams)) {
                    this.mSearchKeywordResultTabView.setResultState(false);
                    this.mSearchKeywordResultTabView.setSummaryText(this.mKeyWordsArray);
                }
                ToastHelper.showToast(getString(R.string.ic_net_error_noresult));
            }
        }
        if (this.mSearchKeywordResultTabView != null) {
            this.mSearchKeywordResultTabView.applyFilterData(this.mSearchResultData.getRequest().scenefilter);
        }
        this.mSceneFilterParams = "";
    }

    /**
     * Searches the device's offline POI data for the current keyword and area: a list cached in
     * memory is paged directly, otherwise the offline engine searches, and a toast reports no
     * result when neither can be used.
     */
    private void processOfflineResult() {
        PoiSearchUrlWrapper clone = this.mSearchResultData.getRequest().clone();
        // Keyword, city, longitude and latitude form the memory-cache key, so page turns for the
        // same search reuse the stored list.
        this.mCacheKey = MD5Util.getStringMD5(this.mSearchResultData.getSearchKeyword() + clone.city + clone.longitude + clone.latitude);
        this.mSearchResultData.setFocusPoiAtlasIndex(-1);
        if (!getOfflineResult(this.mCacheKey, this.requestPageNum)) {
            if (this.mOfflineSearchUtil == null) {
                this.mOfflineSearchUtil = new OfflineSearchUtil(this, clone.city, clone.longitude, clone.latitude);
            }
            if (this.mOfflineSearchUtil.isCanUse()) {
                this.mSearchResultData.setRequest(clone);
                // Paging an offline list keeps the requested page; switching from an online list
                // starts at page 1.
                final int i = isOfflineResult() ? this.requestPageNum : 1;
                if (this.mOfflineSearchUtil.checkOfflineSearchPoi(this.mSearchResultData.getSearchKeyword())) {
                    this.mOfflineSearchUtil.showOfflineSearchProgressDlg(this.mSearchResultData.getSearchKeyword());
                    this.mOfflineSearchUtil.offlineSearch(new IOfflinePoiEngine.OfflinePoiQueryResponse() {
                        @Override
                        public final void onPoiQuery(IOfflinePoiEngine.EnumPoiResponseType enumPoiResponseType, List<POI> list) {
                            switch (enumPoiResponseType) {
                                case SUCCESS:
                                    // Works on a clone, so the shown data stays the same until the
                                    // UI-thread callback swaps it in.
                                    SearchResultListFragment.this.mSearchResultData = SearchResultListFragment.this.mSearchResultData.clone();
                                    OfflineDataManager.getInstance().cache.clear();
                                    if (SearchResultListFragment.this.mSearchResultData.getPoiResults() != null) {
                                        SearchResultListFragment.this.mSearchResultData.getPoiResults().clear();
                                    }
                                    // The full offline list is stored in memory under mCacheKey so
                                    // later page turns take the getOfflineResult path.
                                    CC.Ext.putMemCache(SearchResultListFragment.this.mCacheKey, list);
                                    SearchResultListFragment.this.mSearchResultData.clearNoOfflineData();
                                    SearchResultListFragment.this.mSearchResultData.getRequest().pagenum = i;
                                    SearchResultListFragment.this.mSearchResultData.addPoiResult(OfflineSearchUtil.getPoiResults(list, i));
                                    SearchResultListFragment.this.mSearchResultData.setTotalPoiSize(list.size());
                                    // Ceiling division by the page size of 10: 23 POIs give (23 +
                                    // 9) / 10 = 3 pages, and an empty list gives 0.
                                    SearchResultListFragment.this.mSearchResultData.setTotalPoiPage(((list.size() + 10) - 1) / 10);
                                    // The engine may answer off the main thread, so the display
                                    // runs on the UI thread and is skipped once the fragment has
                                    // no activity.
                                    if (SearchResultListFragment.this.getActivity() != null) {
                                        SearchResultListFragment.this.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                SearchResultListFragment.this.resetOfflineResultData(SearchResultListFragment.this.mSearchResultData);
                                                SearchResultListFragment.this.callback(SearchResultListFragment.this.mSearchResultData);
                                            }
                                        });
                                    }
                                    break;
                                case FAIL:
                                    if (SearchResultListFragment.this.getActivity() != null) {
                                        SearchResultListFragment.this.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (SearchResultListFragment.this.mOfflineSearchUtil != null) {
                                                    SearchResultListFragment.this.mOfflineSearchUtil.dismissProgressDlg();
                                                }
                                                ToastHelper.showLongToast(OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getStrCodeMsg());
                                            }
                                        });
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    return;
                }
            }
            ToastHelper.showLongToast(OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getStrCodeMsg());
        }
    }

    @Override
    public void onLoading(long j, long j2) {
    }

    @Override
    public void error(Throwable th, boolean z) {
        if (this.mPullToRefreshListView != null && this.mPullToRefreshListView.isRefreshing()) {
            this.mPullToRefreshListView.onRefreshComplete();
        }
        this.isFirstShowList = false;
        processOfflineResult();
    }

    @Override
    public void onCancelled() {
        if (this.mPullToRefreshListView != null) {
            this.mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Removes the parts of the data that only an online answer has (buses, conditions, geo point,
     * special show type) so an offline list shows as a plain list; mConditions is also cleared so
     * later pages do not bring the old conditions back.
     */
    private void resetOfflineResultData(IPoiSearchResultData iPoiSearchResultData) {
        iPoiSearchResultData.setReset(true);
        iPoiSearchResultData.setFocusedPoiIndex(0);
        iPoiSearchResultData.setViewRegion(null);
        iPoiSearchResultData.clearBusData();
        iPoiSearchResultData.setPoiShowType(0);
        iPoiSearchResultData.clearConditions();
        iPoiSearchResultData.removeGeoPoint();
        this.mConditions = null;
    }

    /**
     * Pages a list stored in memory by an earlier offline search; false means there is no
     * non-empty list, and true means the page was set, even when no activity is present to show
     * it.
     */
    private boolean getOfflineResult(String str, int i) {
        Object memCache = CC.Ext.getMemCache(str);
        if (memCache == null || !(memCache instanceof List)) {
            return false;
        }
        List list = (List) memCache;
        if (list.size() <= 0) {
            return false;
        }
        if (this.mSearchResultData.getPoiResults() != null) {
            this.mSearchResultData.getPoiResults().clear();
        }
        this.mSearchResultData.getRequest().pagenum = i;
        this.mSearchResultData.addPoiResult(OfflineSearchUtil.getPoiResults(list, i));
        this.mSearchResultData.setTotalPoiSize(list.size());
        // Uses the same ten-per-page count as the offline search, e.g. 10 POIs give 1 page.
        this.mSearchResultData.setTotalPoiPage(((list.size() + 10) - 1) / 10);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    SearchResultListFragment.this.resetOfflineResultData(SearchResultListFragment.this.mSearchResultData);
                    SearchResultListFragment.this.callback(SearchResultListFragment.this.mSearchResultData);
                }
            });
        }
        return true;
    }

    /**
     * A list counts as offline when its first POI's SrcType extra is "nativepoi"; an empty or null
     * list counts as online.
     */
    private boolean isOfflineResult() {
        if (this.mPoiListData != null && this.mPoiListData.size() > 0) {
            POI poi = this.mPoiListData.get(0);
            if (poi != null && poi.getPoiExtra().containsKey("SrcType")) {
                String str = (String) poi.getPoiExtra().get("SrcType");
                if (!TextUtils.isEmpty(str) && "nativepoi".equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getSavePath() {
        return null;
    }

    /**
     * Offers adding a new point only on the last page of a small result (at most 20 POIs) that is
     * online, has no recommend-word footer and no show-all control.
     */
    private boolean needShowAddPointFooter() {
        int i = this.mSearchResultData.getRequest().pagenum;
        int totalPoiPage = this.mSearchResultData.getTotalPoiPage();
        if (this.mSearchResultData.getTotalPoiSize() > 20 || i < totalPoiPage || this.recommendWordFooter != null || isOfflineResult() || this.showGeoAll) {
            return false;
        }
        return true;
    }

    private View getAddPointFooter() {
        // The tap adds a POI named after the search keyword at the current map center.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.search_result_list_fragment_add_new_point_footer, null);
        inflate.findViewById(R.id.add_point_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LogManager.actionLogV2("P00005", "B034");
                SearchErrorFragment.addPoint(POIFactory.createPOI(SearchResultListFragment.this.mSearchResultData.getSearchKeyword(), SearchResultListFragment.this.getMapView().getMapCenter()));
            }
        });
        return inflate;
    }

    /**
     * Clears CURRENT_BUS_ALIAS in the "poi_info" web storage, inside a transaction, so detail
     * pages do not keep a bus alias from a previous view.
     */
    public void clearChildStationsForHtml() {
        KeyValueStorage.WebStorage webStorage = CC.getWebStorage("poi_info");
        webStorage.beginTransaction();
        webStorage.set("CURRENT_BUS_ALIAS", "");
        webStorage.commit();
    }

    /**
     * Chooses the tip type: offline lists show the guide (0) while the offline map is disabled and
     * the guide count is at most 2, then 1 when the offline map is enabled and the network is up,
     * else 2; indoor no-result gives 4, and any other list -1.
     */
    private int getTipType() {
        int i = 0;
        boolean offlineMapEnabled = PrefsHelper.getInstance().getBooleanPref("SharedPreferences", "offlineMapEnabled", false);
        if (isOfflineResult()) {
            // E.g. with the offline map disabled, counts 0, 1 and 2 show the guide, and count 3
            // gives 2.
            if (offlineMapEnabled || this.OfflineGuideShowTimes > 2) {
                i = (offlineMapEnabled && NetworkUtil.isNetworkConnected(getContext())) ? 1 : 2;
            }
        } else if (isIndoorNoResult()) {
            i = 4;
        } else {
            i = -1;
        }
        return i;
    }

    private boolean isIndoorLastPageResult() {
        // Indoor ("interior") results flagged for expansion get the search-around footer.
        return this.mSearchResultData != null && this.mSearchResultData.getIndoorResultType() != null && this.mSearchResultData.getIndoorResultType().equals("interior") && this.mSearchResultData.getIndoorNeedExpand() == 1;
    }

    private boolean isIndoorResult() {
        return this.mSearchResultData != null && this.mSearchResultData.getIndoorResultType() != null && this.mSearchResultData.getIndoorResultType().equals("interior");
    }

    private boolean isIndoorNoResult() {
        // "rqbxy" results with the interior no-result flag set show the indoor no-result header.
        return this.mSearchResultData != null && this.mSearchResultData.getIndoorResultType() != null && this.mSearchResultData.getIndoorResultType().equals("rqbxy") && this.mSearchResultData.getIndoorInteriorNoResult() == 1;
    }

    private void updateOfflineTipView(int i) {
        // The tip header exists only for offline or indoor no-result lists: it is removed from
        // other lists, added when first needed, and otherwise reused.
        if ((!isIndoorNoResult() && !isOfflineResult()) || this.mOfflineTipView != null) {
            if (!isOfflineResult() && !isIndoorNoResult()) {
                this.mResultListView.removeHeaderView(this.mOfflineTipView);
                this.mOfflineTipView = null;
                return;
            }
        } else {
            this.mOfflineTipView = getActivity().getLayoutInflater().inflate(R.layout.search_listview_offline_tip, null);
            this.mResultListView.addHeaderView(this.mOfflineTipView, null, false);
        }
        TextView textView = (TextView) this.mOfflineTipView.findViewById(R.id.tv_offline_tip);
        TextView textView2 = (TextView) this.mOfflineTipView.findViewById(R.id.tv_guide_btn);
        textView.setVisibility(0);
        // Every type except 4 uses the standard tip color and size; type 4 sets its own in its
        // branch.
        if (i != 4) {
            textView.setTextColor(getResources().getColor(R.color.default_font_color_c33));
            textView.setTextSize(0, (float) getResources().getDimensionPixelOffset(R.dimen.default_font_size_t30));
        }
        switch (i) {
            // Guide tip: its button opens the offline data page.
            case 0:
                textView.setText(getResources().getString(R.string.search_offline_tips));
                textView2.setText(getResources().getString(R.string.search_offline_tips_btn));
                textView2.setVisibility(0);
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        IOfflineManager iOfflineManager = (IOfflineManager) CC.getService(IOfflineManager.class);
                        if (iOfflineManager != null) {
                            iOfflineManager.enterMorePageFrm();
                        }
                        LogManager.actionLogV2("P00005", "B039");
                    }
                });
                break;
            // Force-offline tip: its button clears the offline page cache, switches online and
            // searches the original result again, counting the next list as a first display.
            case 1:
                textView.setText(getResources().getString(R.string.search_force_offline_tips));
                textView2.setText(getResources().getString(R.string.search_force_offline_tips_btn));
                textView2.setVisibility(0);
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        OfflineDataManager.getInstance().cache.clear();
                        // Without a search rectangle, the current map area is used for the
                        // re-search.
                        if (SearchResultListFragment.this.originalData.getSearchRect() == null) {
                            SearchResultListFragment.this.originalData.setSearchRect(SearchResultListFragment.this.getMapView().getPixel20Bound());
                        }
                        OfflineSearchUtil.switchOnline(true);
                        SearchManagerImpl searchManagerImpl = new SearchManagerImpl();
                        searchManagerImpl.setVoiceFlag(SearchResultListFragment.this.mBInVoiceProcess);
                        searchManagerImpl.reSearchByResultData(SearchResultListFragment.this.originalData, true, true, SearchResultListFragment.this.getNodeFragmentArguments().getInt("search_page_type", 0));
                        SearchResultListFragment.this.isFirstShowList = true;
                        LogManager.actionLogV2("P00005", "B038");
                    }
                });
                break;
            case 2:
                textView.setText(getResources().getString(R.string.search_no_switch_offline_tips));
                textView2.setVisibility(8);
                break;
            // Type 3 leaves the text as it is.
            case 3:
                break;
            case 4:
                // Indoor tip: uses the indoor name, or the alternate name when there is none; with
                // neither the text stays unchanged.
                if (CategoryConstants.indoorName != null) {
                    SpannableString titleSpannable = getTitleSpannable(CategoryConstants.indoorName);
                    textView.setTextColor(getResources().getColor(R.color.default_font_color_c99));
                    textView.setTextSize(0, (float) getResources().getDimensionPixelOffset(R.dimen.font_26));
                    textView.setText(titleSpannable);
                } else if (CategoryConstants.indoorAlternateName != null) {
                    SpannableString titleSpannable = getTitleSpannable(CategoryConstants.indoorAlternateName);
                    textView.setTextColor(getResources().getColor(R.color.default_font_color_c99));
                    textView.setTextSize(0, (float) getResources().getDimensionPixelOffset(R.dimen.font_26));
                    textView.setText(titleSpannable);
                }
                textView2.setVisibility(8);
                break;
            default:
                textView.setText(getResources().getString(R.string.search_no_switch_offline_tips));
                textView2.setVisibility(8);
                break;
        }
    }

    /**
     * Builds "name + start text + middle text + end text" and highlights the middle text; a null
     * name gives null.
     */
    private SpannableString getTitleSpannable(String str) {
        if (str == null) {
            return null;
        }
        String start = str + getResources().getString(R.string.search_indoor_no_result_tips_start);
        String string = getResources().getString(R.string.search_indoor_no_result_tips_middle);
        String string2 = getResources().getString(R.string.search_indoor_no_result_tips_end);
        SpannableString spannableString = new SpannableString(start + string + string2);
        int length = start.length();
        int length2 = string.length() + length;
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_cb)), length, length2, 17);
        return spannableString;
    }

    /**
     * Joins the two stored filter strings and drops the trailing "+": "a+b+" and "c+" give
     * "a+b+c"; with nothing stored the result is "".
     */
    private String getFilterLogParams() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!(this.mFilterLogParamMap == null || this.mFilterLogParamMap.isEmpty())) {
            String str = (String) this.mFilterLogParamMap.get("filter_key");
            if (!TextUtils.isEmpty(str)) {
                stringBuilder.append(str);
            }
            str = (String) this.mFilterLogParamMap.get("more_filter_food_key");
            if (!TextUtils.isEmpty(str)) {
                stringBuilder.append(str);
            }
        }
        if (stringBuilder.length() != 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 85;
        if (1 == configuration.orientation) {
            layoutParams.setMargins(0, 0, (int) TypedValue.applyDimension(1, 12.0f, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(1, 180.0f, getResources().getDisplayMetrics()));
        } else {
            layoutParams.setMargins(0, 0, (int) TypedValue.applyDimension(1, 12.0f, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(1, 70.0f, getResources().getDisplayMetrics()));
        }
        this.mRedPackageImageView.setLayoutParams(layoutParams);
        if (this.mSearchKeywordResultTabView != null) {
            SearchKeywordResultTabView searchKeywordResultTabView = this.mSearchKeywordResultTabView;
            if (searchKeywordResultTabView.filterPopup != null && (searchKeywordResultTabView.filterPopup instanceof ConditionFilterPopup)) {
                ConditionFilterPopup conditionFilterPopup = (ConditionFilterPopup) searchKeywordResultTabView.filterPopup;
                if (conditionFilterPopup.popupWindow.isShowing()) {
                    View view = null;
                    if (!(conditionFilterPopup.contentContainer == null || conditionFilterPopup.contentContainer.getChildCount() == 0)) {
                        view = conditionFilterPopup.contentContainer.getChildAt(0);
                    }
                    if (view != null) {
                        // Only the panel currently shown in the popup is refreshed: the
                        // level/price panel gets its orientation, list and price bar updated.
                        if (!(conditionFilterPopup.levelPriceFilter == null || conditionFilterPopup.levelPricePanel == null || !view.equals(conditionFilterPopup.levelPricePanel))) {
                            LevelPriceFilter levelPriceFilter = conditionFilterPopup.levelPriceFilter;
                            levelPriceFilter.orientation = levelPriceFilter.context.getResources().getConfiguration().orientation;
                            levelPriceFilter.levelAdapter.notifyDataSetChanged();
                            levelPriceFilter.priceSeekBar.refresh();
                        }
                        // The category/brand panel gets its orientation updated and both of its
                        // lists redrawn.
                        if (!(conditionFilterPopup.categoryBrandFilter == null || conditionFilterPopup.categoryPanel == null || !view.equals(conditionFilterPopup.categoryPanel))) {
                            MoreFilter moreFilter = conditionFilterPopup.categoryBrandFilter;
                            moreFilter.orientation = moreFilter.context.getResources().getConfiguration().orientation;
                            moreFilter.brandAdapter.notifyDataSetChanged();
                            moreFilter.categoryAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
