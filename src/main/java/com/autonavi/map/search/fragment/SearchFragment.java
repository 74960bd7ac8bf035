/*
 * Runs the search entry page: the text box, a history list with a hot-word header, a suggestion
 * list and an indoor hot-word panel, whose visibility is switched on each edit event and lifecycle
 * step. Typing, taps on list items, grid words and the search button all lead to the startSearch
 * overloads or to startRQBXYSearch, which build a PoiSearchUrlWrapper and send it, keeping the
 * returned handle in mSearchCancelable. initData runs from both onViewCreated and
 * onNewNodeFragmentBundle; it reads the bundle arguments, sets mSearchFor and may start a search
 * at once. The flags misBack, misHome and misScreenOn carry state from onPause and onStop into
 * onResume, where they decide whether the page is fully refreshed. onDestroy detaches the button
 * listeners and cancels pending requests.
 */
package com.autonavi.map.search.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.callback.SearchCallback;
import com.autonavi.map.search.view.HotwordGridLayout;
import com.autonavi.map.search.view.ShpHotWordLayout;
import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.model.OfflineSearchUtil;
import com.autonavi.minimap.route.inter.IRouteUtil;
import com.autonavi.minimap.search.inter.impl.PoiSearchUrlFactoryImpl;
import com.autonavi.minimap.search.inter.impl.SearchManagerImpl;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.search.model.SearchConst;
import com.autonavi.minimap.search.model.SearchType;
import com.autonavi.minimap.search.view.SearchSuggestList;
import com.autonavi.minimap.widget.SearchEdit;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONObject;

import unnamed.CategoryConstants;
import unnamed.HistoryListController;
import unnamed.OfflineDataManager;
import unnamed.ResultCallback;
import unnamed.SearchPoiFromto;
import unnamed.SearchItemMenuDialog;
import unnamed.HotWordResponser;
import unnamed.VoiceSearchSession;
import unnamed.VoiceNoNetDialog;
import unnamed.BackSchemeParam;

/**
 * Implements PrepareCallback only through prepare, which parses hot-word bytes; callback and error
 * are empty. onNewNodeFragmentBundle re-runs initData when a new argument bundle reaches an
 * existing instance.
 */
public class SearchFragment extends NodeFragment implements View.OnClickListener,
        Callback.PrepareCallback<byte[], HotWordResponser>, LaunchMode.launchModeSingleTask {
    /**
     * Bundle keys read by initData: KEY_KEYWORD prefills the text box and KEY_SEARCH_FOR picks the
     * mode for the switch there.
     */
    public static final String KEY_KEYWORD = "keyWord";

    public static final String KEY_SEARCH_FOR = "searchFor";

    /**
     * Read only in the SCHEME_POI case, where a non-null value replaces mSearchRect before the
     * search is sent.
     */
    public static final String KEY_SERACH_RECT = "searchRect";

    public static final String KEY_SHOW_TYPE = "showType";

    /**
     * This key and KEY_SC_STYPE are read only for SCHEME_POI and are copied onto the wrapper by
     * the int-mode startSearch.
     */
    public static final String KEY_TRANSFER_MODE = "transfer_mode";

    public static final String KEY_SC_STYPE = "sc_stype";

    /**
     * Set from the bundle in initData, with null turned into DEFAULT; SCHEME_POI and SEM_ANA reset
     * it to DEFAULT after reading it, and onClick falls back to the hint word only while it is
     * DEFAULT.
     */
    private SearchType.SearchFor mSearchFor = SearchType.SearchFor.DEFAULT; // 本次搜索的标志

    /**
     * Refreshed from the map's getPixel20Bound in initData and on each full onResume; the boolean
     * startSearch replaces it if it is empty, and the indoor branch recomputes it after zooming.
     */
    private Rect mSearchRect;// 搜索范围

    /** 搜索编辑框 */
    private SearchEdit mSearchEdit;

    /**
     * Holds mHotWordView as a header; showHistory adds the header back when the count is zero,
     * onResume removes it while text is present, and the long-click gate reads the header count.
     */
    private ListView mHistoryListView;

    private ListView mSearchSugContainer;

    /**
     * The same page id goes to HistoryListController, SearchSuggestList, SearchEdit.setFromPage
     * and setSearchParams, so all of them report the same page.
     */
    private final int PAGE = 11102;

    private HistoryListController mSearchHistoryList;

    private SearchSuggestList mSearchSugList;

    /**
     * Mirrors the edit text and is reused, not replaced, on every search; startSearch with an int
     * mode hands this same instance to SearchPoiFromto.stringBuilder, so later edits here are
     * visible there.
     */
    private StringBuilder mKeyWordBuilder = new StringBuilder();

    /**
     * Only the latest request handle is kept; each new search overwrites it, and onDestroy cancels
     * just that one.
     */
    private Callback.Cancelable mSearchCancelable;

    private Button mSearchBtn;

    /**
     * Set only in the SCHEME_POI case when key_action matches; while it is enabled, onBackPressed
     * shows the return dialog, and both dialog buttons clear it.
     */
    private BackSchemeParam mBackSchemePile;

    private View mVoiceBtn;

    private ImageButton mSearchBackBtn;

    private View mVoiceTip;

    /**
     * Set true in onPause and false in onStop, onViewCreated and onNewNodeFragmentBundle, so it is
     * true only when resuming after a pause with no stop in between; onResume then clears the text
     * box.
     */
    private boolean misBack;

    /**
     * onStop sets it true; the next onResume sees it and takes the short branch, which only resets
     * the flags and focuses the box. A new bundle sets it false so that the next resume does the
     * full refresh.
     */
    private boolean misHome;

    private Callback.Cancelable mRequestHotWorkTask = null;

    /**
     * Replaced by a fresh parser on every prepare call.
     */
    private HotWordResponser mHomepageParser;// 首页解析

    /**
     * Created on each long click; onResume skips requesting focus while it is still showing.
     */
    private SearchItemMenuDialog mHomeMenuDialog;

    private ShpHotWordLayout mHotWordView;

    /**
     * Captured from PowerManager in onPause; if the screen was off, the next onResume takes the
     * short branch and sets this back to true.
     */
    private boolean misScreenOn = true;

    private LinearLayout mSearchIndoorContainer;

    /**
     * Both grids send item taps to this fragment's onClick, whose last branch reads the tapped
     * view's text as the keyword.
     */
    private HotwordGridLayout mPubSearviceGridLayout;
    private HotwordGridLayout mHotwordGridLayout;

    /**
     * Passed to the long-click menu dialog; only a TipItem result reloads the history list.
     */
    ResultCallback historyCallback = new ResultCallback() {
        @Override
        public final void onResult(Object obj) {
            if (obj instanceof TipItem) {
                mSearchHistoryList.loadHistory(false);

            }
        }
    };

    /**
     * 为了隐藏输入法
     */
    private View.OnTouchListener hideInputListener = new View.OnTouchListener() {
        // Returns false so that the touch still reaches the list or grid for scrolling and clicks
        // after the keyboard is hidden.
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            if (mSearchEdit != null) {
                mSearchEdit.hideInputMethod();
            }
            return false;
        }
    };

    /**
     * Receives SearchEdit events. currentText is the last text seen by afterTextChanged and is
     * read by onShowSugg and by the repeat check in onShowHistory.
     */
    public SearchEdit.ISearchEditEventListener searchEditEventListener = new SearchEdit.ISearchEditEventListener() {
        String currentText = "";

        @Override
        public final void onShowHistory(int position) {
            // With both flags set and an empty box, the indoor panel replaces history. If history
            // is already visible and the old keyword matches the current text after trimming, only
            // the indoor panel is hidden and nothing reloads. Otherwise history is shown and
            // reloaded, and the suggestions are reset.
            if (CategoryConstants.flagB && CategoryConstants.flagA && TextUtils.isEmpty(mSearchEdit.getText())) {
                mSearchIndoorContainer.setVisibility(View.VISIBLE);
                hideHistory();
                mSearchSugContainer.setVisibility(View.GONE);
            } else if (mHistoryListView.getVisibility() == View.VISIBLE
                    && mSearchEdit.getOldKeyWord().trim().equals(currentText.trim())) {
                mSearchIndoorContainer.setVisibility(View.GONE);
            } else {
                showHistory();
                mSearchIndoorContainer.setVisibility(View.GONE);
                mSearchHistoryList.loadHistory(true);
                mSearchSugList.resetViews();
            }
        }

        @Override
        public final void onHideHistory() {
            if (mHistoryListView.getVisibility() != View.GONE) {
                hideHistory();
            }
        }

        @Override
        public final void onShowSugg(int position) {
            // An empty or null current text sends no suggestion request and leaves the list as it
            // is.
            if (currentText == null || currentText.length() <= 0) {
                return;
            }
            mSearchSugList.clearItems();
            mSearchSugContainer.setVisibility(View.VISIBLE);
            mSearchIndoorContainer.setVisibility(View.GONE);
            mSearchSugList.updateKeyword(currentText);

        }

        @Override
        public final void onHideSugg() {
            mSearchSugContainer.setVisibility(View.GONE);
            mSearchSugList.clearItems();
            mSearchSugList.resetViews();
        }

        @Override
        public final boolean afterTextChanged(Editable s) {
            // The buttons swap only on an edge: typing the first character while the voice button
            // is visible animates voice out and search in; clearing the box while the search
            // button is visible brings voice back without animation. With text "ab" changed to
            // "abc", nothing swaps.
            currentText = s.toString();
            mSearchHistoryList.setKeyword(currentText);
            if (currentText.length() > 0 && mVoiceBtn.getVisibility() == View.VISIBLE) {
                mVoiceBtn.startAnimation(mSearchEdit.animRightOut);
                mVoiceBtn.setVisibility(View.GONE);
                mSearchBtn.startAnimation(mSearchEdit.animRightIn);
                mSearchBtn.setVisibility(View.VISIBLE);
            } else if (currentText.length() == 0 && mSearchBtn.getVisibility() == View.VISIBLE) {
                mVoiceBtn.setVisibility(View.VISIBLE);
                mSearchBtn.setVisibility(View.GONE);
                mSearchSugList.resetViews();
                // When the box is cleared, flagB decides between showing history through
                // SearchEdit and hiding it; the indoor panel is hidden in both cases.
                if (!CategoryConstants.flagB) {
                    mSearchIndoorContainer.setVisibility(View.GONE);
                    mSearchEdit.showHistory();
                } else {
                    hideHistory();
                    mSearchIndoorContainer.setVisibility(View.GONE);
                }

            }
            // Copies the text box into mKeyWordBuilder after every edit, so onResume can compare
            // the two and restore the text.
            if (mKeyWordBuilder != null) {
                mKeyWordBuilder.delete(0, mKeyWordBuilder.length());
                mKeyWordBuilder.append(mSearchEdit.getText());
            }
            return false;
        }

        @Override
        public final void onItemClicked(TipItem tipItem) {
            if (tipItem != null) {
                // mSelfCall is raised before every setText in this class that fills the box from
                // code rather than from typing.
                mSearchEdit.mSelfCall = true;
                mSearchEdit.setText(tipItem.getName());
                // Type 3 items go to the around search. Other items search only if isNeedSearch:
                // items that isUserfulPoi rejects get a keyword search with searchType 0, and the
                // rest get a search by their poi id within mSearchRect.
                if (!(tipItem.getType() == 3)) {
                    if (tipItem.isNeedSearch()) {
                        if (!SearchHistoryHelper.isUserfulPoi(tipItem)) {
                            String mWord = tipItem.getName();
                            // check rejects blank names with a toast, so a whitespace-only tip
                            // name sends nothing.
                            if (!check(mWord)) {
                                return;
                            }
                            startSearch(mWord, mSearchEdit.isVoiceSearch(), tipItem.getUserInput(),
                                    tipItem.getAdcode(), null, tipItem, 0);
                        } else {
                            SearchManagerImpl searchManager = new SearchManagerImpl();
                            PoiSearchUrlFactoryImpl poiSearchUrlFactory = new PoiSearchUrlFactoryImpl();
                            PoiSearchUrlWrapper searchUrlWrapper = poiSearchUrlFactory.idSearch(tipItem.getPoiid(),
                                    mSearchRect, 1, tipItem.getName(), tipItem.getAdcode(), null);
                            mSearchCancelable = searchManager.searchByPoiId(searchUrlWrapper, tipItem.getName(),
                                    tipItem, 0, null);
                        }
                    }
                } else {
                    LogManager.actionLogV2("P00004", "B015");
                    startRQBXYSearch(tipItem);
                }
            }
        }

        @Override
        public final void onItemLongClicked(TipItem tipItem) {
            // 输入框为空或列表带热词头部时才弹出长按菜单
            if ((!TextUtils.isEmpty(mSearchEdit.getText()) || mSearchEdit.getText().trim().length() > 0)
                    && mHistoryListView.getHeaderViewsCount() == 0) {
                return;
            }
            mHomeMenuDialog = new SearchItemMenuDialog(getActivity(), tipItem, historyCallback, SearchFragment.this);
            mHomeMenuDialog.show();
        }

        @Override
        public final void onRoute(TipItem tipItem) {
            LogManager.actionLogV2("P00004", "B018");
            // Finishes this page before starting the route page, whose end point is a POI built
            // from the tip's x and y; the auto-route flag is added only when the IRouteUtil
            // service is available.
            finishFragment();
            GeoPoint geo = new GeoPoint(tipItem.getX(), tipItem.getY());
            POI poi = POIFactory.createPOI(tipItem.getName(), geo);
            NodeFragmentBundle params = new NodeFragmentBundle("plugin.minimap.RouteFragment", "com.autonavi.minimap.custom");
            params.putObject("bundle_key_poi_end", poi);
            IRouteUtil mIRoute = CC.getService(IRouteUtil.class);
            if (mIRoute != null) {
                params.putObject("bundle_key_auto_route", mIRoute.needAutoPlanRoute());
            }
            CC.startFragment(params);
        }

        @Override
        public final void onClearEdit() {
            // Hides and clears suggestions first; then, with both flags set, the indoor panel is
            // shown instead of history.
            onHideSugg();
            if (CategoryConstants.flagB && CategoryConstants.flagA) {
                mSearchIndoorContainer.setVisibility(View.VISIBLE);
                hideHistory();
                mSearchSugContainer.setVisibility(View.GONE);
            } else {
                showHistory();
            }
        }
    };

    private IntentFilter mFilter = new IntentFilter();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void onClick(View v) {
        // Resets SuperId and sets bits a and 03 before the search, so the request carries this
        // scene id.
        if (v == mSearchBtn) {
            SuperId.getInstance().reset();
            SuperId.getInstance().setBit1("a");
            SuperId.getInstance().setBit2("03");
            String mWord = mSearchEdit.getText();
            String hintWord = mSearchEdit.getHint() ;
            // An empty box falls back to the hint word only in DEFAULT mode and only when the hint
            // is neither the around-search text nor contains the indoor hint. The hints this class
            // sets are one of those two, so the fallback takes effect only for other hints.
            if(mWord.length() <= 0 && ((!hintWord.equals(getResources().getString(R.string.act_search_arround_bar)))
                    && (!hintWord.contains(getResources().getString(R.string.act_search_indoor_hint))))){
                if(mSearchFor == SearchType.SearchFor.DEFAULT){
                    mWord = hintWord ;
                }
            }

            // Blank input stops here with a toast, before anything is logged or sent.
            if (!check(mWord)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Keyword", mWord.length() <= 0 ? hintWord + getString(R.string.hot_keyword) : mWord);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            LogManager.actionLogV2("P00004", "B004", jsonObject);
            if(CategoryConstants.flagB || CategoryConstants.flagA){
                LogManager.actionLogV2("P00004", "B035");
            }
            mSearchSugList.resetViews();
            // The keyword doubles as the user input, and isVoice is false.
            startSearch(mWord, false, mWord);
            mSearchEdit.setVoiceSearch(false);
        } else if (v == mSearchBackBtn) {
            LogManager.actionLogV2("P00004", "B005");
            finishFragment();
        } else if (v == mVoiceBtn) {
            // Without a network, only the no-network dialog is shown. Otherwise all fragments
            // except the root are finished before the voice session starts.
            if (!CC.isInternetConnected()) {
                VoiceNoNetDialog.showNoNetworkDialog(getActivity());
                return;
            }
            finishAllFragmentsWithoutRoot();
            VoiceSearchSession session = VoiceSearchSession.getOrCreate(this);
            SuperId.getInstance().reset();
            SuperId.getInstance().setBit1("a");
            SuperId.getInstance().setBit2("04");
            session.startVoiceWithPermission();
            LogManager.actionLogV2("P00004", "B002");
            // The voice tip is hidden for good on the first voice tap by updating the shared
            // preference, which onResume reads.
            if (mVoiceTip.getVisibility() == View.VISIBLE) {
                mVoiceTip.setVisibility(View.GONE);
                VoiceSharedPref.setShowVoiceDriveModeTip();
            }
        } else {
            // Every other view wired to this listener, here the indoor grid items, must be a
            // TextView, because its text is read as the keyword.
            TextView textView = (TextView) v;
            String wordOne = textView.getText().toString();
            if (check(wordOne)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Keyword", wordOne);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                LogManager.actionLogV2("P00004", "B034", jsonObject);
                startSearch(wordOne, false, wordOne);
            }
        }
    }

    private void hideHistory() {// 隐藏历史记录
        mHistoryListView.setVisibility(View.GONE);
    }

    private void showHistory() {// 显示历史记录
        mHistoryListView.setVisibility(View.VISIBLE);
        mSearchIndoorContainer.setVisibility(View.GONE);
        // Re-adds the hot-word header only if it was removed, which avoids attaching it twice.
        if (mHistoryListView.getHeaderViewsCount() == 0) {
            mHistoryListView.addHeaderView(mHotWordView);
        }
    }

    /**
     * Mode-based variant used by the SCHEME_POI case with mode -1. Unlike the overload below, it
     * ignores flagB, keeps mSearchRect even if empty, and passes searchMode, transferMode and
     * scStype through to SearchCallback.
     */
    public void startSearch(String keyWord, int searchMode, String transferMode, String scStype) {
        if (!keyWord.equals("")) {
            mSearchBtn.setEnabled(true);
        }
        OfflineDataManager.getInstance().searchState.reset();
        mSearchEdit.setVoiceSearch(false);
        // Rewrites the shared builder to the new keyword before handing it to SearchPoiFromto.
        mKeyWordBuilder.delete(0, mKeyWordBuilder.length()).append(keyWord);
        SearchPoiFromto fromto = new SearchPoiFromto(this, keyWord, 0);
        fromto.stringBuilder = mKeyWordBuilder;
        Rect searchRect = mSearchRect;
        PoiSearchUrlFactoryImpl poiSearchUrlFactory = new PoiSearchUrlFactoryImpl();
        PoiSearchUrlWrapper searchUrlWrapper = poiSearchUrlFactory.keywordSearch(fromto.keyword, searchRect, 1, null);
        searchUrlWrapper.transfer_mode = transferMode;
        searchUrlWrapper.sc_stype = scStype;
        mSearchCancelable = CC.get(new SearchCallback(searchUrlWrapper, fromto.keyword, fromto,
                fromto.searchFor, searchMode, null), searchUrlWrapper);
    }

    /**
     * 开始关键字搜索
     */
    public void startSearch(String keyword, boolean isVoice, String userInput) {
        startSearch(keyword, isVoice, userInput, null, null, null, 0);

    }

    public void startSearch(String keyWord, boolean isVoice, String userInput, String adcode, String typecode,
            TipItem poi, int searchType) {
        if (!keyWord.equals("")) {
            mSearchBtn.setEnabled(true);
        }
        OfflineDataManager.getInstance().searchState.reset();
        mSearchEdit.setVoiceSearch(false);
        mKeyWordBuilder.delete(0, mKeyWordBuilder.length()).append(keyWord);
        // An empty range is replaced with the current map bound before either branch uses it.
        if (mSearchRect.isEmpty()) {
            mSearchRect = getMapView().getPixel20Bound();
        }
        SearchManagerImpl mSearchManager = new SearchManagerImpl();

        if (!CategoryConstants.flagB) {
            // 关键字
            PoiSearchUrlFactoryImpl poiSearchUrlFactory = new PoiSearchUrlFactoryImpl();
            PoiSearchUrlWrapper searchUrlWrapper = poiSearchUrlFactory.keywordSearch(keyWord, mSearchRect, 1, userInput);
            // An adcode of "000000" is sent as null, so no suggestion adcode is attached; "110000"
            // would pass through unchanged.
            adcode = TextUtils.equals(adcode, "000000") ? null : adcode;
            searchUrlWrapper.sugadcode = adcode;
            // searchType 0 takes its keywords from the builder and passes true as the last
            // argument, while 1 passes false. Any other value builds the wrapper but sends
            // nothing, leaving mSearchCancelable unchanged.
            if (searchType == 0) {
                searchUrlWrapper.keywords = mKeyWordBuilder.toString();
                mSearchCancelable = mSearchManager.searchByKeyword(searchUrlWrapper, 0, false, poi,
                        null, true);
            } else if (searchType == 1) {
                mSearchCancelable = mSearchManager.searchByKeyword(searchUrlWrapper, 0, false, poi,
                        null, false);
            }
        } else {
            // Indoor branch: copies labelD into labelE, zooms to 18 and only then reads the bound,
            // so the range matches the new zoom. The map centre goes as string longitude and
            // latitude, and the returned value is not stored.
            CategoryConstants.labelE = CategoryConstants.labelD;
            getMapView().setZoomLevel(18.0f);
            mSearchRect = getMapView().getPixel20Bound();
            String lon = "" + getMapView().getMapCenter().getLongitude();
            String lat = "" + getMapView().getMapCenter().getLatitude();
            adcode = !TextUtils.equals(adcode, "000000") ? adcode : null;
            mSearchManager.searchByKeywordIndoor(mSearchRect, 1, 0, false, userInput, adcode,
                    keyWord, null, poi, null, mKeyWordBuilder, "2", CategoryConstants.labelG, CategoryConstants.labelH,lon, lat);
        }

    }

    /**
     * 检查搜索内容
     */
    private boolean check(String keyword) {
        // Trims before testing, so "  " is rejected as empty and shows the toast.
        if (TextUtils.isEmpty(keyword.trim())) {
            ToastHelper.showToast(getContext().getResources().getString(R.string.act_search_error_searchcontempty));
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the flags so that the next onResume takes the short branch.
        misBack = false;// 恢复默认状态
        misHome = true;
        // Cancels any unfinished history and suggestion requests and drops their handles, so a
        // stopped page gets no late results.
        if (mSearchHistoryList.task != null && !mSearchHistoryList.task.isStopped()) {
            mSearchHistoryList.task.cancel();
            mSearchHistoryList.task = null;
        }

        // 关闭联想请求
        if (mSearchSugList.task != null && !mSearchSugList.task.isStopped()) {
            mSearchSugList.task.cancel();
            mSearchSugList.task = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Text is cleared only after a pause that had no stop, since onStop sets misBack back to
        // false.
        if (misBack) {
            mSearchEdit.setText("");
        }

        if (!misHome && misScreenOn) {
            // If the builder holds a word the box no longer shows, for example "cafe" against an
            // empty box, the word is written back quietly with mSelfCall.
            if (!TextUtils.isEmpty(mKeyWordBuilder) &&
                    !mKeyWordBuilder.toString().equals(mSearchEdit.getText())) {
                mSearchEdit.mSelfCall = true;
                mSearchEdit.setText(mKeyWordBuilder.toString());
            }
            mSearchHistoryList.setKeyword(mSearchEdit.getText());
            // Focus is requested only if no SEARCH_KEY_WORD argument was given or the page is
            // returning after a pause, and only if the long-click menu is not showing.
            if ((TextUtils.isEmpty(getNodeFragmentArguments().getString("SEARCH_KEY_WORD")) || misBack)
                    && (null == mHomeMenuDialog || !mHomeMenuDialog.isShowing())) {
                mSearchEdit.requestEditFocus();
            }

            SuperId.getInstance().reset();
            SuperId.getInstance().setBit1("a");
            mSearchEdit.setSuperIdBit1("a");

            // The search range follows the map each time the page fully resumes.
            mSearchRect = getMapView().getPixel20Bound();
            mSearchBtn.clearAnimation();
            mVoiceBtn.clearAnimation();

            if (VoiceSharedPref.isShowVoiceDriveModeTip()) {
                if (mVoiceTip.getVisibility() != View.VISIBLE) {
                    mVoiceTip.setVisibility(View.VISIBLE);
                }
            } else {
                if (mVoiceTip.getVisibility() != View.GONE) {
                    mVoiceTip.setVisibility(View.GONE);
                }
            }

            // With both flags set, the indoor hint and grids are refreshed, and the panel appears
            // only while the box is empty; history and suggestions stay hidden.
            if (CategoryConstants.flagB && CategoryConstants.flagA) {
                setTitleHintSpanable();
                updateIndoorSearchLayout();
                if (TextUtils.isEmpty(mSearchEdit.getText())) {
                    mSearchIndoorContainer.setVisibility(View.VISIBLE);
                } else {
                    mSearchIndoorContainer.setVisibility(View.GONE);
                }
                mSearchSugContainer.setVisibility(View.GONE);
                hideHistory();
            } else {
                mSearchIndoorContainer.setVisibility(View.GONE);
                String hint = getResources().getString(R.string.act_search_arround_bar);
                mSearchEdit.setHint(hint);
                // An empty box shows history with the hot-word header; with text, the header is
                // removed and history is filtered by the current keyword.
                if (TextUtils.isEmpty(mSearchEdit.getText())) {
                    showHistory();
                } else {
                    mSearchSugContainer.setVisibility(View.GONE);
                    mHistoryListView.removeHeaderView(mHotWordView);
                    mSearchHistoryList.loadHistory(true);
                }
            }
        } else {
            // Short branch for resumes after a stop or with the screen off: it only resets both
            // flags and focuses the box.
            misHome = false;
            misScreenOn = true;
            mSearchEdit.requestEditFocus();
        }
    }

    private void updateIndoorSearchLayout() {
        // Without labelD the grids keep whatever titles and items they had.
        if (CategoryConstants.labelD == null) {
            return;
        }
        // labelF chooses one of three sets; in each set, title index 0 goes to the public-service
        // grid and index 1 to the hot-word grid.
        if (CategoryConstants.labelF.equals(CategoryConstants.codeOne)) {
            mPubSearviceGridLayout.setTitle(CategoryConstants.tipsFour[0]);
            mHotwordGridLayout.setTitle(CategoryConstants.tipsFour[1]);
            mPubSearviceGridLayout.setItemTexts(CategoryConstants.tipsFive);
            mHotwordGridLayout.setItemTexts(CategoryConstants.tipsSix);
        } else if (CategoryConstants.labelF.equals(CategoryConstants.codeThree)) {
            mPubSearviceGridLayout.setTitle(CategoryConstants.tipsSeven[0]);
            mHotwordGridLayout.setTitle(CategoryConstants.tipsSeven[1]);
            mPubSearviceGridLayout.setItemTexts(CategoryConstants.tipsEight);
            mHotwordGridLayout.setItemTexts(CategoryConstants.tipsNine);
        } else {
            mPubSearviceGridLayout.setTitle(CategoryConstants.tipsOne[0]);
            mHotwordGridLayout.setTitle(CategoryConstants.tipsOne[1]);
            mPubSearviceGridLayout.setItemTexts(CategoryConstants.tipsTwo);
            mHotwordGridLayout.setItemTexts(CategoryConstants.tipsThree);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        misBack = true;
        try {
            // Clearing focus is wrapped so that a failure here cannot stop the screen state from
            // being recorded below.
            mSearchEdit.getEditText().clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API level 20; older devices use isScreenOn.
        if(android.os.Build.VERSION.SDK_INT >= 20){
            misScreenOn = pm.isInteractive();
        }else{
            misScreenOn = pm.isScreenOn();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates every view and list controller that initData and the listeners use;
        // onViewCreated runs initData only after this has returned.
        View view = inflater.inflate(R.layout.search_layout, null);
        mSearchEdit = (SearchEdit) view.findViewById(R.id.search_search_layout);
        mHistoryListView = (ListView) view.findViewById(R.id.history_list_view);
        mHotWordView = new ShpHotWordLayout(getContext(), this);
        mHistoryListView.addHeaderView(mHotWordView);
        mSearchHistoryList = new HistoryListController(getContext(), mHistoryListView, PAGE, 0);
        mSearchEdit.setSearchEditEventListener(searchEditEventListener);

        mSearchBtn = (Button) view.findViewById(R.id.btn_search);
        mVoiceBtn = view.findViewById(R.id.btn_voicesearch);
        mSearchBackBtn = (ImageButton) view.findViewById(R.id.btn_search_back);
        mSearchSugContainer = (ListView) view.findViewById(R.id.search_sug_container);

        mSearchSugList = new SearchSuggestList(getContext(), mSearchEdit, mSearchSugContainer, PAGE, "");
        mSearchBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mVoiceBtn.setOnClickListener(this);
        mSearchSugList.poiTypeFilter = "poi|bus|busline";
        mSearchEdit.setFromPage(PAGE);
        // History and suggestion lists share SearchEdit's item listener, so taps from either list
        // reach the same handler.
        mSearchHistoryList.setItemEventListener(mSearchEdit.onItemEventListener);
        mSearchSugList.setItemEventListener(mSearchEdit.onItemEventListener);// 设置这个参数根据点击结果框决定以关键字或者以PoiId搜索，

        // 触摸列表时隐藏输入法
        mSearchSugContainer.setOnTouchListener(hideInputListener);
        mHistoryListView.setOnTouchListener(hideInputListener);

        mSearchIndoorContainer = (LinearLayout) view.findViewById(R.id.search_indoor_container);
        mSearchIndoorContainer.setOnTouchListener(hideInputListener);
        mPubSearviceGridLayout =
                (HotwordGridLayout) view.findViewById(R.id.search_indoor_pubservice_grid);
        mPubSearviceGridLayout.itemTouchListener = hideInputListener;
        mPubSearviceGridLayout.itemClickListener = this;

        mHotwordGridLayout =
                (HotwordGridLayout) view.findViewById(R.id.search_indoor_hotword_grid);
        mHotwordGridLayout.itemTouchListener = hideInputListener;
        mHotwordGridLayout.itemClickListener = this;
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != mSearchHistoryList) {
            // Guarded, since a configuration change may arrive before onCreateView has created the
            // controller.
            mSearchHistoryList.refreshLayout();
        }

    }

    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle params) {
        // Reruns initData for the new arguments and clears both flags, so the next onResume does
        // the full refresh. SEARCH_KEY_WORD is applied last and overrides the keyword set by
        // initData.
        super.onNewNodeFragmentBundle(params);
        initData();
        misBack = false;
        misHome = false;
        final NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        if (bundle != null) {
            String word = bundle.getString("SEARCH_KEY_WORD");
            if (!TextUtils.isEmpty(word)) {
                mSearchEdit.setText(word);
            }
        }
    }

    private void initData() {
        // Panel visibility is set from flagB before the arguments are read; with flagB set, the
        // indoor panel replaces history.
        if (!CategoryConstants.flagB) {
            mSearchHistoryList.loadHistory(true);
            mSearchIndoorContainer.setVisibility(View.GONE);
        } else {
            mSearchIndoorContainer.setVisibility(View.VISIBLE);
            hideHistory();
            mSearchSugContainer.setVisibility(View.GONE);
        }

        NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (null != bundle) {
            GeoPoint center = getMapView().getMapCenter();

            // Adcode
            long adcode = 0;
            try {
                // If the adcode lookup throws, adcode stays 0, and that 0 still goes to
                // setSearchParams.
                adcode = AppManager.getInstance().getAdCodeInst().getAdcode(center.x, center.y);
                mSearchEdit.setAdcode(adcode);
                mSearchSugList.cityId = adcode;
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            mSearchRect = getMapView().getPixel20Bound();
            mSearchSugList.setSearchParams(center, adcode , 0, "poi|bus|busline" , PAGE);

            // 本次搜索的标志
            mSearchFor = (SearchType.SearchFor) bundle.getObject(KEY_SEARCH_FOR);
            if (mSearchFor == null) {
                mSearchFor = SearchType.SearchFor.DEFAULT;
            }
            String keyWord = bundle.getString(KEY_KEYWORD);
            if (!TextUtils.isEmpty(keyWord)) {
                mSearchEdit.mSelfCall = true;
                mSearchEdit.setText(keyWord);

                // The two location placeholder words are fully selected, so typing replaces them;
                // other words get the cursor at the end, and a bad index is ignored.
                if (SearchConst.MY_LOCATION_DES.equals(keyWord) || SearchConst.MAP_PLACE_DES.equals(keyWord)) {
                    mSearchEdit.getEditText().selectAll();
                } else {
                    try {
                        CharSequence text = mSearchEdit.getText();
                        Spannable span = mSearchEdit.getEditText().getText();
                        Selection.setSelection(span, text.length());
                    } catch (IndexOutOfBoundsException e) {
                    }
                }

            }

            // INTENT searches at once with the plain overload. SCHEME_POI reads the extra keys and
            // searches with mode -1. SEM_ANA only fills the box, with no mSelfCall. Every other
            // mode sets the hint and fills or clears the box.
            switch (mSearchFor) {
                case INTENT:// 搜索框直接搜索
                    if (!TextUtils.isEmpty(keyWord)) {
                        mSearchEdit.setText(keyWord);
                        startSearch(keyWord, false, null);
                    }
                    break;
                case SCHEME_POI:
                    mSearchFor = SearchType.SearchFor.DEFAULT;
                    if (bundle.containsKey("key_action")
                            && "actiono_back_scheme".equals(bundle.getString("key_action"))) {
                        mBackSchemePile = (BackSchemeParam) bundle.getObject("key_back_scheme_param");
                    }
                    if (bundle.get(KEY_SERACH_RECT) != null) {
                        mSearchRect = (Rect) bundle.get(KEY_SERACH_RECT);
                    }
                    if (bundle.containsKey(KEY_SHOW_TYPE)) {
                        // The show-type value is read but not stored.
                        bundle.getInt(KEY_SHOW_TYPE);
                    }
                    String transferMode = bundle.getString(KEY_TRANSFER_MODE);
                    String scStype = bundle.getString(KEY_SC_STYPE);

                    if (!TextUtils.isEmpty(keyWord)) {
                        mSearchEdit.setText(keyWord);
                        startSearch(mSearchEdit.getText(), -1, transferMode, scStype);
                    }

                    break;
                case SEM_ANA:
                    mSearchFor = SearchType.SearchFor.DEFAULT;
                    mSearchEdit.setText(keyWord);

                    break;
                default:
                    if (CategoryConstants.flagB && CategoryConstants.flagA) {
                        setTitleHintSpanable();
                    } else {
                        String detail = "";
                        detail += getResources().getString(R.string.act_search_arround_bar);
                        mSearchEdit.setHint(detail);
                    }
                    // An empty keyword sets the box to an empty string, whereas a keyword is set
                    // with mSelfCall raised.
                    if (TextUtils.isEmpty(keyWord)) {
                        mSearchEdit.setText("");
                    } else {
                        mSearchEdit.mSelfCall = true;
                        mSearchEdit.setText(keyWord);
                    }
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs first, so any SEARCH_KEY_WORD argument applied below replaces the
        // KEY_KEYWORD text it set.
        initData();

        mVoiceTip = view.findViewById(R.id.voice_search_tip);
        misBack = false;
        final NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        if (bundle != null) {
            String word = bundle.getString("SEARCH_KEY_WORD");
            if (!TextUtils.isEmpty(word)) {
                mSearchEdit.setText(word);
            }
        }
    }

    @Override
    public ON_BACK_TYPE onBackPressed() {
        LogManager.actionLogV2("P00004", "B005");
        // While a return target is enabled, back opens the return dialog and the back press itself
        // is ignored.
        if (mBackSchemePile != null && mBackSchemePile.enabled) {
            showBackSchemeAlertDialog();
            return ON_BACK_TYPE.TYPE_IGNORE;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void callback(HotWordResponser data) {

    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {

    }

    @Override
    public HotWordResponser prepare(byte[] data) {
        // A new parser is built for each payload and stored in mHomepageParser before being
        // returned.
        mHomepageParser = new HotWordResponser("SEARCHHOMEPAGE_SEARCH_RESULT");
        mHomepageParser.parser(data);
        return mHomepageParser;
    }

    /**
     * 设置搜索关键字
     */
    public void setSearchKeyWord(String keyWord) {
        // Fills the box from code with mSelfCall raised.
        mSearchEdit.mSelfCall = true;
        mSearchEdit.setText(keyWord);
    }

    /**
     * 按提示项进行周边搜索
     */
    private void startRQBXYSearch(TipItem model) {
        // Switches off offline mode and resets the offline search state before the online request.
        OfflineSearchUtil.switchOnline(false); // 取消离线

        OfflineDataManager.getInstance().searchState.reset();
        if (null != mSearchEdit) {
            mSearchEdit.setVoiceSearch(false);
        }
        // Marks the passed tip as type 3 in place, so the caller's item is changed.
        model.setType(3);
        PoiSearchUrlFactoryImpl factory = new PoiSearchUrlFactoryImpl();
        // Around search at the map centre with a 5000 range and scene id 101500; if the factory
        // returns null, nothing is sent and no handle is stored.
        PoiSearchUrlWrapper wrapper = factory.arroundSearch(model.getName(), null, getMapView()
                .getMapCenter(), 0);
        if (null != wrapper) {
            wrapper.search_sceneid = "101500";
            wrapper.range = "5000";
            // 为服务端统计添加标示
            SuperId.getInstance().reset();
            SuperId.getInstance().setBit1("a");
            SuperId.getInstance().setBit2("01");
            SuperId.getInstance().setBit3("05");
            wrapper.superid = SuperId.getInstance().getScenceId();

            SearchPoiFromto fromto = new SearchPoiFromto(this, model.getName(), 0);
            // The current map bound goes to SearchCallback along with the tip, separately from
            // mSearchRect.
            Rect searchRect = getMapView().getPixel20Bound();
            wrapper.superid = SuperId.getInstance().getScenceId();
            mSearchCancelable = CC.get(new SearchCallback(wrapper, fromto.keyword, fromto, fromto.searchFor,
                    model, searchRect, null), wrapper);
        }
    }

    /**
     * 显示返回来源应用的对话框
     */
    private void showBackSchemeAlertDialog() {
        if (mBackSchemePile != null && mBackSchemePile.enabled) {
            NodeAlertDialogFragment.Builder b = new NodeAlertDialogFragment.Builder(getActivity());
            // Returning to the source app closes the dialog, starts the intent from buildIntent if
            // there is one, ignores launch failures and clears the target.
            b.setNegativeButton(getString(R.string.back_to, mBackSchemePile.sourceName), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public void onClick(NodeAlertDialogFragment nodeDialogFragment) {
                    nodeDialogFragment.finishFragment();
                    Intent intent = mBackSchemePile.buildIntent();
                    if (null != intent) {
                        try {
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                    mBackSchemePile = null;
                }
            });

            b.setPositiveButton(getString(R.string.stay_at_amap), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public void onClick(NodeAlertDialogFragment nodeDialogFragment) {
                    // Staying clears the target, so the next back press takes the default path,
                    // and then opens the default page.
                    mBackSchemePile = null;
                    nodeDialogFragment.startFragment(new NodeFragmentBundle("plugin.minimap.DefaultFragment", "com.autonavi.minimap.custom"));
                }
            });
            b.setTitle(getString(R.string.be_sure_where_to_back));
            CC.startAlertDialogFragment(b);
        }
    }


    @Override
    public void onDestroy() {
        // Drops focus and the button listeners first, so no click or focus event reaches this
        // fragment during teardown.
        if (mSearchEdit != null) {
            mSearchEdit.clearFocus();
        }
        if (mSearchBackBtn != null) {
            mSearchBackBtn.setOnClickListener(null);
        }
        if (mSearchBtn != null) {
            mSearchBtn.setOnClickListener(null);
        }
        if (mVoiceBtn != null) {
            mVoiceBtn.setOnClickListener(null);
        }
        if (mSearchEdit != null) {
            mSearchEdit.onDestory();
        }
        if (mRequestHotWorkTask != null && !mRequestHotWorkTask.isCancelled()) {
            mRequestHotWorkTask.cancel();
            mRequestHotWorkTask = null;
        }
        if (mSearchCancelable != null && !mSearchCancelable.isCancelled()) {
            mSearchCancelable.cancel();
            mSearchCancelable = null;
        }
        if (mSearchSugList != null) {
            mSearchSugList.release();
        }
        if (mHotWordView != null) {
            // Unlinks the hot-word view from this fragment and cancels its request, so a late
            // reply cannot call into a destroyed page.
            mHotWordView.searchFragment = null;
            if (mHotWordView.request != null) {
                mHotWordView.request.cancel();
            }
        }

        super.onDestroy();
    }

    private void setTitleHintSpanable() {
        String strKeyTo;
        if (CategoryConstants.labelD == null) {
            mSearchEdit.getEditText().setHint(getResources().getString(R.string.act_search_indoor_hint));
        } else {
            String buildingName;
            // Building names longer than 8 characters are cut to 7 plus "...": a 10-character name
            // shows as 10 characters, a 9-character one also becomes 7 plus "...", and an
            // 8-character name is kept whole.
            if (CategoryConstants.labelD != null && CategoryConstants.labelD.length() > 8) {
                buildingName = CategoryConstants.labelD.substring(0, 7) + "...";
            } else {
                buildingName = CategoryConstants.labelD;
            }
            strKeyTo = getResources().getString(R.string.search_indoor_start)
                    + buildingName + getResources().getString(R.string.search_indoor_end);

            SpannableString spanKeyTo = new SpannableString(strKeyTo);
            // The colour span covers only the building name, including any "...", starting right
            // after the prefix string; for a 3-character prefix and "Tower", the span runs from 3
            // to 8.
            int start = getResources().getString(R.string.search_indoor_start).length();
            int end = start + buildingName.length();
            spanKeyTo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_cb)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSearchEdit.getEditText().setHint(spanKeyTo);
        }
    }

    private void initReceiver() {
        mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getActivity().registerReceiver(mReceiver, mFilter);
    }
}
