/*
 * Lets the user pick a place and hands it back to the calling fragment as "result_poi" in an OK
 * result. The place can come from five sources: a typed keyword search, a clicked suggestion or
 * history tip, the current position, a point picked on the map, or a favorites dialog. Each path
 * ends in returnPoi or in the matching branch of onFragmentResult, which saves the place to search
 * history, sets the result and finishes the fragment. onCreateView reads the argument bundle into
 * mode fields (search mode, route type, hint, keyword, offline flag), and onResume sets SuperId
 * bit 1. doSearch packs the text and map bounds into a SearchCallbackUrlWrapper and passes it to
 * SearchCallbackUIController, whose listener calls back into doSearch or returnPoi.
 */
package com.autonavi.map.search.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Constant;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.controller.SearchCallbackUIController;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.offline.model.OfflineSearchUtil;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.minimap.search.inner.ISearchCompleteListener;
import com.autonavi.minimap.search.model.SearchCallbackUrlWrapper;
import com.autonavi.minimap.search.model.SearchConst;
import com.autonavi.minimap.search.model.SelectPoiFromMapBean;
import com.autonavi.minimap.search.view.SearchSuggestList;
import com.autonavi.minimap.widget.ListDialog;
import com.autonavi.minimap.widget.SearchEdit;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.data.SearchPOI;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import unnamed.FavoriteUserRoutes;
import unnamed.HistoryListController;

/**
 * Holds the mode fields read from the arguments, the SearchEdit and list views, and a small amount
 * of per-search state (selectedTip, tipSearchPending, tipType) that doSearch and saveToHistory
 * consume.
 */
public class SearchCallbackFragment extends NodeFragment {
     /**
      * When true, doSearch runs dealOfflineSearchPoi instead of a network request. It starts from
      * the "isOffline" argument and is overwritten on every tip click that falls through to a
      * search.
      */
     boolean offlineSearch;
     /**
      * Starts as RouteType.DEFAULT's name and is replaced by the "route_type" argument. doSearch
      * compares it to pick scene ids, and onResume uses it to remap a SUPER_ID of "r".
      */
     private String routeTypeName;
    private final View.OnClickListener backClickListener;
    private ImageButton backButton;
    /**
     * Taken from the hint in onCreateView and passed to the UI controller in every doSearch call.
     */
    private String dialogTitle;
     public View.OnClickListener favoriteClickListener;
    private ListView historyListView;
    public EditText editText;
    /**
     * Static, so it is shared by every instance. Each onCreateView that has arguments overwrites
     * it before the history and suggestion controllers are built with it.
     */
    private static int fromPage = 0;
    private final View.OnClickListener mapPointClickListener;
    private final View.OnClickListener myLocationClickListener;
    private final View.OnClickListener searchClickListener;
    private final View.OnClickListener voiceClickListener;
    private Button searchButton;
    private SearchEdit searchEdit;
    /**
     * In the shown code only CUSTOM_ADDRESS changes behaviour: it makes searchMyLocation
     * reverse-geocode the position before returning it.
     */
    private SearchFor searchFor;
    /**
     * Set only on the network branch of doSearch and cancelled in onDestroy if it is still
     * running.
     */
    private Callback.Cancelable searchTask;
    private View voiceSearchButton;

    /**
     * The "search_for" argument values 1, 2 and 3 map to these constants in declaration order.
     */
    public enum SearchFor {
        DEFAULT_POI,
        CUSTOM_ADDRESS,
        QUICK_NAVI
    }

    /**
     * Receives the name resolved for a POI's point. It always dismisses the progress dialog, but
     * returns the POI only when the name is non-empty. On an empty name or an error the fragment
     * stays open and returns nothing.
     */
    class GeoReverseCallback implements Callback<String> {
        private final POI mPoi;

        public GeoReverseCallback(POI poi) {
            this.mPoi = poi;
        }

        @Override
        public void callback(String name) {
            if (SearchCallbackFragment.this.progressDlg != null && SearchCallbackFragment.this.progressDlg.isShowing()) {
                SearchCallbackFragment.this.progressDlg.dismiss();
            }
            if (!TextUtils.isEmpty(name)) {
                this.mPoi.setName(name);
                SearchCallbackFragment.this.returnPoi(this.mPoi);
            }
        }

        @Override
        public void error(Throwable t, boolean isCalcelled) {
            if (SearchCallbackFragment.this.progressDlg != null && SearchCallbackFragment.this.progressDlg.isShowing()) {
                SearchCallbackFragment.this.progressDlg.dismiss();
            }
        }
    }

    /**
     * Hides the soft keyboard when either list is touched. It returns false so the list still
     * receives the touch and can scroll or click as usual.
     */
    class TouchHideListener implements View.OnTouchListener {
        TouchHideListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (SearchCallbackFragment.this.searchEdit != null) {
                SearchCallbackFragment.this.searchEdit.hideInputMethod();
            }
            return false;
        }
    }

    /**
     * Opens the SearchEdit's voice input dialog. Its button is visible only while the edit text is
     * empty (see afterTextChanged).
     */
    class VoiceClickListener implements View.OnClickListener {
        VoiceClickListener() {
        }

        @Override
        public void onClick(View v) {
            SearchCallbackFragment.this.searchEdit.showIatDialog();
            LogManager.actionLog(12404, 4);
        }
    }

    class MyLocationClickListener implements View.OnClickListener {
        MyLocationClickListener() {
        }

        @Override
        public void onClick(View v) {
            SearchCallbackFragment.this.searchMyLocation();
        }
    }

    /**
     * Opens the map picker with request code 1. The picked point comes back through the
     * requestCode == 1 branch of onFragmentResult, and this fragment then finishes with it.
     */
    class MapPointClickListener implements View.OnClickListener {
        MapPointClickListener() {
        }

        @Override
        public void onClick(View v) {
            SearchCallbackFragment.this.searchEdit.hideInputMethod();
            NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.search.selectpoifrommap", "com.autonavi.minimap.custom");
            // selectFor and selectPoiBean come from the arguments and can be null if those keys
            // were absent.
            bundle.putObject("FetchFor", selectFor);
            bundle.putSerializable("SelectPoiFromMapBean", SearchCallbackFragment.this.selectPoiBean);
            SearchCallbackFragment.this.startFragmentForResult(bundle, 1);
            LogManager.actionLog(12404, 5);
        }
    }

    class SearchClickListener implements View.OnClickListener {
        SearchClickListener() {
        }

        @Override
        public void onClick(View v) {
            // SuperId is reset on every click, so bits from an earlier search never carry over.
            // Bits 1 and 2 are set only when onResume found a SUPER_ID argument; with the initial
            // "" no bits are set.
            SuperId.getInstance().reset();
            if (!SearchCallbackFragment.this.superIdValue.equals("")) {
                SuperId.getInstance().setBit1(SearchCallbackFragment.this.superIdValue);
                SuperId.getInstance().setBit2("03");
            }
            SearchCallbackFragment.this.doSearch();
        }
    }

    /**
     * Shows the current user's favorites in a list dialog and returns the chosen one directly,
     * with no search. No factory, no favorites object or zero entries all end in the "empty"
     * toast.
     */
    class FavoriteClickListener implements View.OnClickListener {
        FavoriteClickListener() {
        }

        @Override
        public void onClick(View v) {
            IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
            FavoriteUserRoutes userFavorites = null;
            if (factory != null) {
                userFavorites = factory.getFavorites(factory.getCurrentUser().getUserId());
            }
            if (userFavorites == null || userFavorites.getCount() == 0) {
                ToastHelper.showToast(SearchCallbackFragment.this.getResources().getString(R.string.Save_is_empty));
            } else {
                List<POI> favorites = userFavorites.getPoiList();
                // value[i] is the label for favorites.get(i), so the dialog's clicked position
                // indexes straight back into the POI list.
                String[] value = new String[favorites.size()];
                // Prefer the custom name of a favorite, fall back to the POI name
                for (int i = 0; i < value.length; i++) {
                    FavoritePOI favPoi = favorites.get(i).as(FavoritePOI.class);
                    String name = favPoi.getCustomName();
                    if (TextUtils.isEmpty(name)) {
                        name = favPoi.getName();
                    }
                    value[i] = name;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchCallbackFragment.this.getActivity(), R.layout.v3_list_dialog_item, value);
                ListDialog dialog = new ListDialog(SearchCallbackFragment.this.getActivity());
                dialog.setDlgTitle(SearchCallbackFragment.this.getResources().getString(R.string.Title_save));
                dialog.setAdapter(adapter);
                // Final copies so the anonymous click listener below can capture them.
                final List<POI> list = favorites;
                final ListDialog listDialog = dialog;
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                        listDialog.dismiss();
                        // The edit text is cleared before returnPoi finishes the fragment.
                        SearchCallbackFragment.this.editText.setText("");
                        SearchCallbackFragment.this.returnPoi(list.get(which));
                    }
                });
                dialog.show();
            }
            // Logged on both branches, whether or not the dialog was shown.
            LogManager.actionLog(12404, 3);
        }
    }

    /**
     * Loads and shows search history in historyListView. Its pending task is cancelled in onStop.
     */
    private HistoryListController historyAdapter;
    private String hintText;
    private SearchSuggestList suggestList;
    private String keyword;
    private ListView suggListView;
    private ProgressDlg progressDlg;
    private String superIdValue;
    /**
     * Forwarded to the map picker as "FetchFor". The cast in onCreateView leaves it null when the
     * argument is missing.
     */
    private Constant.SelectPoiFromMapFragment.SelectFor selectFor;
    /**
     * Set when a tip is clicked. saveToHistory reads its icon and entrance coordinates into the
     * history entry and then clears it, so it applies to one save only.
     */
    TipItem selectedTip;
    private SelectPoiFromMapBean selectPoiBean;
    /**
     * True only between a tip click that falls through to a search and the end of the next
     * doSearch. It chooses the tip-specific scene id table.
     */
    boolean tipSearchPending;
    /**
     * Type of the last clicked tip, -1 until then. Only 0 and 1 select a scene id in doSearch.
     */
    int tipType;
    private final View.OnTouchListener touchHideListener;

    /**
     * Every listener is created once per instance here and attached to views in onCreateView. The
     * back listener hides the keyboard before finishing so it does not stay open over the previous
     * screen.
     */
    public SearchCallbackFragment() {
        this.routeTypeName = RouteType.DEFAULT.getName();
        this.searchFor = SearchFor.DEFAULT_POI;
        this.tipType = -1;
        this.superIdValue = "";
        this.tipSearchPending = false;
        this.selectPoiBean = null;
        this.hintText = "";
        this.offlineSearch = false;
        this.touchHideListener = new TouchHideListener();
        this.backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchCallbackFragment.this.searchEdit.hideInputMethod();
                SearchCallbackFragment.this.finishFragment();
                LogManager.actionLog(12404, 8);
            }
        };
        this.voiceClickListener = new VoiceClickListener();
        this.myLocationClickListener = new MyLocationClickListener();
        this.mapPointClickListener = new MapPointClickListener();
        this.searchClickListener = new SearchClickListener();
        this.favoriteClickListener = new FavoriteClickListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same list header view is added to both the history list and the suggestion list
        // below.
        View v = inflater.inflate(R.layout.fragment_searchcallback, null);
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (bundle != null) {
            fromPage = bundle.getInt("from_page");
        }
        View listHeader = inflater.inflate(R.layout.fragment_search_callback_list_header, null);
        this.searchEdit = (SearchEdit) v.findViewById(R.id.search_search_layout);
        this.searchButton = (Button) v.findViewById(R.id.btn_search);
        this.searchButton.setOnClickListener(this.searchClickListener);
        this.voiceSearchButton = v.findViewById(R.id.btn_voicesearch);
        this.voiceSearchButton.setOnClickListener(this.voiceClickListener);
        this.backButton = (ImageButton) v.findViewById(R.id.btn_search_back);
        this.backButton.setOnClickListener(this.backClickListener);
        // The three header entries (my location, map point, favorites) start the non-search ways
        // of picking a place.
        listHeader.findViewById(R.id.mylocation).setOnClickListener(this.myLocationClickListener);
        listHeader.findViewById(R.id.mappoint).setOnClickListener(this.mapPointClickListener);
        listHeader.findViewById(R.id.myfavorite).setOnClickListener(this.favoriteClickListener);
        this.historyListView = (ListView) v.findViewById(R.id.history_list_view);
        this.historyListView.addHeaderView(listHeader);
        // Both controllers receive fromPage, so it must be read from the arguments before this
        // line.
        this.historyAdapter = new HistoryListController(getContext(), this.historyListView, fromPage, 0);
        this.suggListView = (ListView) v.findViewById(R.id.search_sug_container);
        this.suggListView.addHeaderView(listHeader);
        this.suggestList = new SearchSuggestList(getContext(), this.searchEdit, this.suggListView, fromPage, "");
        this.editText = this.searchEdit.getEditText();
        this.historyListView.setOnTouchListener(this.touchHideListener);
        this.suggListView.setOnTouchListener(this.touchHideListener);
        // Without arguments the mode fields keep their constructor defaults and history is not
        // loaded here.
        if (bundle != null) {
            if (bundle.containsKey("route_type")) {
                Object object = bundle.getObject("route_type");
                if (object != null && object instanceof RouteType) {
                    this.routeTypeName = ((RouteType) object).getName();
                }
            }
            // Defaults to 1. Any value other than 1, 2 or 3 leaves searchFor at DEFAULT_POI from
            // the constructor.
            int intO = bundle.getInt("search_for", 1);
            if (intO == 1) {
                this.searchFor = SearchFor.DEFAULT_POI;
            } else if (intO == 2) {
                this.searchFor = SearchFor.CUSTOM_ADDRESS;
            } else if (intO == 3) {
                this.searchFor = SearchFor.QUICK_NAVI;
            }
            this.selectFor = (Constant.SelectPoiFromMapFragment.SelectFor) bundle.getObject("selectedfor");
            // 8 and 0 are View.GONE and View.VISIBLE, so "isHideMyPosition" removes the
            // my-location entry from the header.
            if (bundle.getBoolean("isHideMyPosition", false)) {
                listHeader.findViewById(R.id.mylocation).setVisibility(8);
            } else {
                listHeader.findViewById(R.id.mylocation).setVisibility(0);
            }
            this.hintText = bundle.getString("hint");
            String enter = getString(R.string.enter_text);
            // If the hint contains the enter_text string, the dialog title is the hint with that
            // string replaced by the confirm string. For example, "<enter> destination" becomes
            // "<confirm> destination". Otherwise the title is the hint unchanged, which may be
            // null.
            if (this.hintText == null || !this.hintText.contains(enter)) {
                this.dialogTitle = this.hintText;
            } else {
                this.dialogTitle = this.hintText.replace(enter, getString(R.string.confirm));
            }
            if (bundle.containsKey("SelectPoiFromMapBean")) {
                this.selectPoiBean = (SelectPoiFromMapBean) bundle.getSerializable("SelectPoiFromMapBean");
            }
            this.keyword = bundle.getString("keyword");
            this.offlineSearch = bundle.getBoolean("isOffline", false);
            this.historyAdapter.loadHistory();
        }
        // The map centre and its adcode set the location for suggestion requests, of types
        // "poi|bus".
        GeoPoint loc = getMapView().getMapCenter();
        this.suggestList.setSearchParams(loc, loc.getAdCode(), 0, "poi|bus", fromPage);
        // History rows and suggestion rows both report clicks through the SearchEdit, which then
        // calls the listener registered below.
        this.historyAdapter.setItemEventListener(this.searchEdit.onItemEventListener);
        this.suggestList.setItemEventListener(this.searchEdit.onItemEventListener);
        this.searchEdit.setSearchEditEventListener(new SearchEdit.ISearchEditEventListener() {
            String text;

            @Override
            public void onItemClicked(TipItem item) {
                if (item != null) {
                    SearchCallbackFragment.this.selectedTip = item;
                    // A tip that is a complete POI, while no offline navigation search is active,
                    // is turned into a SearchPOI and returned at once, with no search. Any other
                    // tip starts a keyword search with tipSearchPending set.
                    if (SearchHistoryHelper.isUserfulPoi(item) && !OfflineSearchUtil.isNaviOfflineSearch()) {
                        SearchPOI poi = POIFactory.createPOI(item.getName(), new GeoPoint(item.getX(), item.getY())).as(SearchPOI.class);
                        poi.setId(item.getPoiid());
                        poi.setAdCode(item.getAdcode());
                        // District and address are joined and trimmed. For example, district "X"
                        // with an empty address gives "X".
                        poi.setAddr((item.getDistrict() + item.getAddr()).trim());
                        poi.setType(item.getNewType());
                        poi.getPoiExtra().put("icon_info", item.getIconinfo());
                        // The floor is copied only when the tip has one. It is stored both as the
                        // POI's fnona and as the "floor_id" extra.
                        if (!TextUtils.isEmpty(item.getstrf_nona())) {
                            poi.setFnona(item.getstrf_nona());
                            poi.getPoiExtra().put("floor_id", item.getstrf_nona());
                        }
                        SearchCallbackFragment.this.returnPoi(poi);
                        SearchCallbackFragment.logSuggestClick();
                        return;
                    }
                    // Recomputed on each tip search, so it can override the "isOffline" argument.
                    SearchCallbackFragment.this.offlineSearch = OfflineSearchUtil.isNaviOfflineSearch();
                    SearchCallbackFragment.this.tipSearchPending = true;
                    SearchCallbackFragment.this.tipType = item.getType();
                    SearchCallbackFragment.this.doSearch();
                }
            }

            @Override
            public boolean afterTextChanged(Editable s) {
                this.text = s.toString();
                // The search button and the voice button swap only on transitions. Typing the
                // first character shows search and hides voice; clearing the text reverses this
                // and resets the suggestion views. Other edits change nothing here.
                if (this.text.length() > 0 && SearchCallbackFragment.this.voiceSearchButton.getVisibility() == 0) {
                    SearchCallbackFragment.this.searchButton.setVisibility(0);
                    SearchCallbackFragment.this.searchButton.setEnabled(true);
                    SearchCallbackFragment.this.voiceSearchButton.setVisibility(8);
                } else if (this.text.length() == 0 && SearchCallbackFragment.this.searchButton.getVisibility() == 0) {
                    SearchCallbackFragment.this.searchButton.setVisibility(8);
                    SearchCallbackFragment.this.searchButton.setEnabled(false);
                    SearchCallbackFragment.this.voiceSearchButton.setVisibility(0);
                    SearchCallbackFragment.this.suggestList.resetViews();
                }
                // Returns false on every text change.
                return false;
            }

            @Override
            public void onItemLongClicked(TipItem item) {
            }

            @Override
            public void onRoute(TipItem item) {
            }

            @Override
            public void onClearEdit() {
                onHideSugg();
                SearchCallbackFragment.this.historyListView.setVisibility(0);
            }

            @Override
            public void onShowHistory(int length) {
                // History is reloaded only when the list goes from hidden to shown, not on every
                // call.
                if (SearchCallbackFragment.this.historyListView.getVisibility() != 0) {
                    SearchCallbackFragment.this.historyListView.setVisibility(0);
                    SearchCallbackFragment.this.historyAdapter.loadHistory();
                    SearchCallbackFragment.this.suggestList.resetViews();
                }
            }

            @Override
            public void onHideHistory() {
                if (SearchCallbackFragment.this.historyListView.getVisibility() != 8) {
                    SearchCallbackFragment.this.historyListView.setVisibility(8);
                }
            }

            @Override
            public void onShowSugg(int length) {
                // text is the last value seen by afterTextChanged. It is null before the first
                // change, so no suggestions are requested until the user has typed.
                if (!TextUtils.isEmpty(this.text)) {
                    SearchCallbackFragment.this.suggestList.clearItems();
                    SearchCallbackFragment.this.suggListView.setVisibility(0);
                    SearchCallbackFragment.this.suggestList.updateKeyword(this.text);
                }
            }

            @Override
            public void onHideSugg() {
                SearchCallbackFragment.this.suggListView.setVisibility(8);
                SearchCallbackFragment.this.suggestList.clearItems();
                SearchCallbackFragment.this.suggestList.resetViews();
            }
        });
        // The field is cleared before the hint and any preset keyword are applied.
        this.editText.setText("");
        this.editText.setHint(this.hintText);
        if (!TextUtils.isEmpty(this.keyword)) {
            if (this.searchEdit != null) {
                this.searchEdit.setSelfCall(true);
            }
            this.editText.setText(this.keyword);
            // For the my-location and map-place keywords the whole text is selected so that typing
            // replaces it. Any other preset keyword keeps its text, with the cursor placed at the
            // end.
            if (this.keyword.equals(SearchConst.MY_LOCATION_DES) || this.keyword.equals(SearchConst.MAP_PLACE_DES)) {
                this.editText.selectAll();
            } else {
                Editable ea = this.editText.getText();
                Selection.setSelection(ea, ea.length());
            }
        }
        if (this.searchEdit != null) {
            this.searchEdit.requestEditFocus();
        }
        this.searchEdit.showInputMethod();
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null if the configuration changes before onCreateView has run.
        if (this.historyAdapter != null) {
            this.historyAdapter.updateLayout();
        }
    }

    @Override
    public void onDetach() {
        if (this.searchEdit != null) {
            this.searchEdit.clearFocus();
        }
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the fragment pauses, including when another fragment is
        // pushed on top.
        this.searchEdit.hideInputMethod();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending history and suggestion loads are cancelled on stop, and the fields are nulled so
        // the next check skips them.
        if (this.historyAdapter.task != null && !this.historyAdapter.task.isStopped()) {
            this.historyAdapter.task.cancel();
            this.historyAdapter.task = null;
        }
        if (this.suggestList.task != null && !this.suggestList.task.isStopped()) {
            this.suggestList.task.cancel();
            this.suggestList.task = null;
        }
    }

    /**
     * Shows a toast when no latest position is available. Otherwise it builds a POI named
     * MY_LOCATION_DES at the latest position and either returns it directly or, in CUSTOM_ADDRESS
     * mode, resolves a name first. The action log runs on every branch.
     */
    private void searchMyLocation() {
        if (CC.getLatestPosition(5) != null) {
            GeoPoint point = CC.getLatestPosition();
            POI poi = POIFactory.createPOI(SearchConst.MY_LOCATION_DES, point);
            if (this.searchFor == SearchFor.CUSTOM_ADDRESS) {
                // Resolve the current position to an address name before returning it
                GeoReverseCallback callback = new GeoReverseCallback(poi);
                // The returned Cancelable is what the dialog's cancel listener cancels. The result
                // reaches GeoReverseCallback, which renames the POI before returning it.
                Callback.Cancelable cancel = CC.get(callback, poi.getPoint());
                String str = getString(R.string.please_wait2);
                // One dialog is reused across calls. Its message and cancel listener are reset
                // each time, so cancelling always targets the latest request.
                if (this.progressDlg == null) {
                    this.progressDlg = new ProgressDlg(getActivity(), str, "");
                }
                this.progressDlg.setMessage(str);
                this.progressDlg.setCancelable(true);
                final Callback.Cancelable cancelable = cancel;
                this.progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelable.cancel();
                    }
                });
                this.progressDlg.show();
            } else {
                returnPoi(poi);
            }
        } else {
            ToastHelper.showLongToast(getString(R.string.location_failed));
        }
        LogManager.actionLog(12404, 2);
    }

    /**
     * Shared end point for tips, favorites, my location, the controller's selection and request
     * code 2. It hides the keyboard, records history, sets an OK result with "result_poi" and
     * finishes.
     */
    final void returnPoi(POI poi) {
        this.searchEdit.hideInputMethod();
        saveToHistory(poi);
        NodeFragmentBundle resultBundle = new NodeFragmentBundle();
        resultBundle.putObject("result_poi", poi);
        setResult(ResultType.OK, resultBundle);
        finishFragment();
    }

    /**
     * Skips null POIs and POIs named with the act_fromto_frommap string. The entry is also not
     * saved when the context is gone or the name equals MY_LOCATION_DES, ignoring case.
     */
    private void saveToHistory(POI poi) {
        if (poi != null && !getResources().getString(R.string.act_fromto_frommap).equals(poi.getName())) {
            TipItem tip = new TipItem();
            tip.setPoiid(poi.getId());
            tip.setName(poi.getName());
            tip.setAddr(poi.getAddr());
            tip.setX(poi.getPoint().getLongitude());
            tip.setY(poi.getPoint().getLatitude());
            tip.setTime(new Date());
            if (!(poi.getEntranceList() == null || poi.getEntranceList().isEmpty())) {
                // Each entrance is converted from level-20 pixel coordinates to longitude and
                // latitude. Only positive values are kept, so the last entrance with a positive
                // coordinate wins.
                for (GeoPoint ptEntrance : poi.getEntranceList()) {
                    DPoint ptEntr = VirtualEarthProjection.PixelsToLatLong(ptEntrance.x, ptEntrance.y, 20);
                    if (ptEntr.x > 0.0d) {
                        tip.setX_entr(ptEntr.x);
                    }
                    if (ptEntr.y > 0.0d) {
                        tip.setY_entr(ptEntr.y);
                    }
                }
            }
            // The clicked tip's entrance, when positive, overrides any entrance taken from the POI
            // itself.
            if (this.selectedTip != null) {
                tip.setIconinfo(this.selectedTip.getIconinfo());
                if (this.selectedTip.getX_entr() > 0.0d) {
                    tip.setX_entr(this.selectedTip.getX_entr());
                }
                if (this.selectedTip.getY_entr() > 0.0d) {
                    tip.setY_entr(this.selectedTip.getY_entr());
                }
                // Cleared so a later save, for example from the map picker, does not reuse this
                // tip's data.
                this.selectedTip = null;
            }
            tip.setNewType(poi.getType());
            if (getContext() != null && !tip.getName().equalsIgnoreCase(SearchConst.MY_LOCATION_DES)) {
                SearchHistoryHelper.getInstance(getContext()).saveTipItem(tip);
            }
        }
    }

    /**
     * Runs a keyword search on the edit text. keyword is cleared first and set again only once the
     * text passes the checks, so onFragmentResult's "search_net" branch sees the last searched
     * text.
     */
    public final void doSearch() {
        this.keyword = null;
        String strKey = this.editText.getText().toString();
        String strHint = this.editText.getHint() == null ? "" : this.editText.getHint().toString();
        boolean isSearch = true;
        // Both empty and whitespace-only input show the same toast and start no search.
        if (TextUtils.isEmpty(strKey)) {
            ToastHelper.showLongToast(getString(R.string.act_search_error_empty));
            isSearch = false;
        } else if (TextUtils.isEmpty(strKey.trim())) {
            ToastHelper.showLongToast(getString(R.string.act_search_error_empty));
            isSearch = false;
        }
        if (isSearch) {
            // Text equal to this fixed literal is handled as the my-location action instead of a
            // keyword search.
            if ("\u6211\u7684\u4f4d\u7f6e".equals(strKey)) {
                searchMyLocation();
                return;
            }
            this.searchEdit.setVoiceSearch(false);
            this.keyword = strKey;
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("Keyword", strKey.length() > 0 ? strKey : strHint + getString(R.string.hot_keyword));
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            this.suggestList.resetViews();
            this.searchEdit.setVoiceSearch(false);
            // The visible map bound, in level-20 pixels, becomes "left|top|right|bottom" in
            // longitude and latitude, for example "116.3|39.9|116.5|39.8". It stays empty if the
            // bound or either conversion is null.
            Rect rect = getMapView().getPixel20Bound();
            StringBuilder location = new StringBuilder();
            if (rect != null) {
                DPoint leftTop = VirtualEarthProjection.PixelsToLatLong(rect.left, rect.top, 20);
                DPoint rightBottom = VirtualEarthProjection.PixelsToLatLong(rect.right, rect.bottom, 20);
                if (!(leftTop == null || rightBottom == null)) {
                    location.append(leftTop.x).append("|").append(leftTop.y).append("|").append(rightBottom.x).append("|").append(rightBottom.y);
                }
            }
            SearchCallbackUrlWrapper urlWrapper = new SearchCallbackUrlWrapper(location.toString(), CC.getLatestPosition(), strKey, 0);
            // Scene ids depend on the route type and on whether the search was started from a tip item
            if (this.routeTypeName != null && this.tipSearchPending) {
                // Tip searches pick an id by tipType (0 or 1); other types leave the id unset but
                // still set query_scene. For example, CAR with tipType 1 gives "531000" and "car".
                // Route types other than BUS, CAR and ONFOOT set neither field.
                if (this.routeTypeName.equals(RouteType.BUS.getName())) {
                    if (this.tipType == 0) {
                        urlWrapper.search_sceneid = "512000";
                    } else if (this.tipType == 1) {
                        urlWrapper.search_sceneid = "511000";
                    }
                    urlWrapper.query_scene = "bus";
                } else if (this.routeTypeName.equals(RouteType.CAR.getName())) {
                    if (this.tipType == 0) {
                        urlWrapper.search_sceneid = "532000";
                    } else if (this.tipType == 1) {
                        urlWrapper.search_sceneid = "531000";
                    }
                    urlWrapper.query_scene = "car";
                } else if (this.routeTypeName.equals(RouteType.ONFOOT.getName())) {
                    if (this.tipType == 0) {
                        urlWrapper.search_sceneid = "522000";
                    } else if (this.tipType == 1) {
                        urlWrapper.search_sceneid = "521000";
                    }
                    urlWrapper.query_scene = "foot";
                }
            } else if (this.routeTypeName != null && !this.tipSearchPending) {
                if (this.routeTypeName.equals(RouteType.BUS.getName())) {
                    urlWrapper.search_sceneid = "513000";
                    urlWrapper.query_scene = "bus";
                } else if (this.routeTypeName.equals(RouteType.CAR.getName())) {
                    urlWrapper.search_sceneid = "533000";
                    urlWrapper.query_scene = "car";
                } else if (this.routeTypeName.equals(RouteType.ONFOOT.getName())) {
                    urlWrapper.search_sceneid = "523000";
                    urlWrapper.query_scene = "foot";
                }
            }
            // Reset here so that the next search counts as typed unless a new tip click sets the
            // flag again.
            this.tipSearchPending = false;
            // Reads the SuperId built up by the click listener, onResume or a re-search path
            // before this call.
            urlWrapper.superid = SuperId.getInstance().getScenceId();
            // A corrected keyword from the controller is put into the edit text and searched again
            // with bit 3 "08". A selected POI ends the fragment through returnPoi.
            SearchCallbackUIController uiController = new SearchCallbackUIController(this, urlWrapper, new ISearchCompleteListener() {
                @Override
                public void onSearchKeyword(String origKeyWord) {
                    SearchCallbackFragment.this.editText.setText(origKeyWord);
                    SearchCallbackFragment.this.tipSearchPending = false;
                    SuperId.getInstance().setBit3("08");
                    SearchCallbackFragment.this.doSearch();
                }

                @Override
                public void onPoiSelected(POI poi) {
                    SearchCallbackFragment.this.returnPoi(poi);
                }
            });
            uiController.setKeyword(this.keyword);
            uiController.setDialogTitle(this.dialogTitle);
            uiController.setUrlWrapper(urlWrapper);
            // The offline branch gets a null Cancelable for its dialog and does not update
            // searchTask.
            if (this.offlineSearch) {
                uiController.showProgressDialog(null, strKey);
                uiController.dealOfflineSearchPoi(strKey, this.offlineSearch);
            } else {
                // The network request's Cancelable is kept for onDestroy and also given to the
                // progress dialog.
                this.searchTask = CC.get(uiController, urlWrapper);
                uiController.showProgressDialog(this.searchTask, strKey);
            }
        }
    }

    /**
     * Accepts only OK results with data. "searchResult" is handled for any request code. Request
     * code 1 is the map picker, and its POI is returned under both "result_poi" and the map-click
     * key. Request code 2 can return a POI, a new keyword, or a "search_net" flag that repeats the
     * last keyword. super is called in every case.
     */
    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragment, int requestCode, ResultType resultType, NodeFragmentBundle resultData) {
        if (ResultType.OK.equals(resultType) && resultData != null) {
            if (resultData.containsKey("searchResult")) {
                POI poi = (POI) resultData.getObject("searchResult");
                saveToHistory(poi);
                NodeFragmentBundle resultBundle = new NodeFragmentBundle();
                resultBundle.putObject("result_poi", poi);
                setResult(ResultType.OK, resultBundle);
                finishFragment();
            } else if (requestCode == 1 && resultData.containsKey("SelectPoiFromMapFragment.MapClickResult")) {
                POI mapPoi = (POI) resultData.getObject("SelectPoiFromMapFragment.MapClickResult");
                saveToHistory(mapPoi);
                NodeFragmentBundle result = new NodeFragmentBundle();
                result.putObject("result_poi", mapPoi);
                result.putObject("SelectPoiFromMapFragment.MapClickResult", mapPoi);
                setResult(ResultType.OK, result);
                finishFragment();
            } else if (requestCode == 2) {
                if (resultData.containsKey("result_poi")) {
                    returnPoi((POI) resultData.getObject("result_poi"));
                } else if (resultData.containsKey("keyword")) {
                    this.editText.setText(resultData.getString("keyword"));
                    this.tipSearchPending = false;
                    // A keyword returned by request code 2 is searched as typed input, with bit 3
                    // "09".
                    SuperId.getInstance().setBit3("09");
                    doSearch();
                } else if (resultData.containsKey("search_net") && resultData.getBoolean("search_net") && !TextUtils.isEmpty(this.keyword)) {
                    this.editText.setText(this.keyword);
                    this.tipSearchPending = false;
                    doSearch();
                }
            }
        }
        super.onFragmentResult(targetFragment, requestCode, resultType, resultData);
    }

    /**
     * SuperId is reset on each resume. Bit 1 is set only when the arguments carry "SUPER_ID";
     * otherwise superIdValue keeps its current value, "" by default.
     */
    @Override
    public void onResume() {
        super.onResume();
        SuperId.getInstance().reset();
        if (getNodeFragmentArguments() != null && getNodeFragmentArguments().containsKey("SUPER_ID")) {
            this.superIdValue = (String) getNodeFragmentArguments().get("SUPER_ID");
            // A route search id is narrowed down to the current route type
            if ("r".equals(this.superIdValue) && this.routeTypeName != null) {
                if (this.routeTypeName.equals(RouteType.BUS.getName())) {
                    this.superIdValue = "d";
                } else if (this.routeTypeName.equals(RouteType.CAR.getName())) {
                    this.superIdValue = "f";
                } else if (this.routeTypeName.equals(RouteType.ONFOOT.getName())) {
                    this.superIdValue = "e";
                }
            }
            // The same value is also given to the SearchEdit, and the field is refocused with the
            // keyboard shown each time the fragment resumes.
            if (this.searchEdit != null) {
                this.searchEdit.requestEditFocus();
                this.searchEdit.setSuperIdBit1(this.superIdValue);
                this.searchEdit.showInputMethod();
            }
            SuperId.getInstance().setBit1(this.superIdValue);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.searchEdit != null) {
            this.searchEdit.onDestory();
        }
        // Only the network task is tracked here. The history and suggestion tasks are cancelled in
        // onStop.
        if (this.searchTask != null && !this.searchTask.isCancelled()) {
            this.searchTask.cancel();
            this.searchTask = null;
        }
        if (this.suggestList != null) {
            this.suggestList.release();
        }
    }

    /**
     * Static logger used by the tip listener after a tip is returned directly without a search.
     */
    static void logSuggestClick() {
        LogManager.actionLog(12404, 6);
    }
}
