/*
 * Lets the user choose a hotel-search keyword, either by typing it or by picking a point on the
 * map, and returns the choice to the caller as a fragment result. onViewCreated wires the search
 * widgets and seeds them from the arguments. The search button, the title bar's keyboard search
 * and a map pick all end in finishWithResult, which sets an OK result and closes the fragment. A
 * map pick goes through startFragmentForResult with request code 256 to onFragmentResult, which
 * stores the POI in selectedPoi so that submitKeyword returns it instead of the typed text. Typed
 * keywords are saved to search history before the result is set.
 */
package com.autonavi.map.life.hotel.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.autonavi.adcode.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.SelectPoiFromMapFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.history.HistoryCookie;
import com.autonavi.minimap.widget.AutoCompleteEdit;
import com.autonavi.minimap.widget.PosSearchView;
import com.autonavi.minimap.widget.SearchTitleManager;
import com.autonavi.sdk.log.LogManager;

import java.util.Date;

import unnamed.CityLookup;
import unnamed.SearchPoi;

public class OrderHotelSearchKeywordFragment extends NodeFragment implements View.OnClickListener, SearchTitleManager.OnKeyDownSearchButtonListener {
    private View titleView;//标题栏
    private ImageButton backButton;//返回按钮
    private PosSearchView searchView;
    private Button searchButton;//搜索按钮
    private Button mapChoiceButton;//地图选择点按钮
    private LinearLayout historyContainer;//搜索历史
    private RelativeLayout mapPointContainer;//地图选点Button
    private AutoCompleteEdit searchEdit;//搜索

    private HistoryCookie historyCookie;
    /**
     * Read from the arguments and passed to initPosSearch; also used to recenter the map before a
     * map pick. It stays null when the arguments hold none.
     */
    private GeoPoint centerPoint = null;//搜索周边的中心点
    /**
     * Set only by a successful map pick in onFragmentResult. While it is non-null, submitKeyword
     * returns this POI rather than the edit text, and then clears it.
     */
    private POI selectedPoi=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_hotel_search_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView=view.findViewById(R.id.order_hotel_search_title);
        backButton=(ImageButton)view.findViewById(R.id.btn_search_back);
        searchView=(PosSearchView)view.findViewById(R.id.search_search_layout);
        searchView.setFragment(this);
        searchButton=(Button)view.findViewById(R.id.btn_search);
        mapChoiceButton=(Button)view.findViewById(R.id.mapview_choice_point);
        historyContainer=(LinearLayout)view.findViewById(R.id.search_his_container);
        searchEdit=(AutoCompleteEdit)searchView.findViewById(R.id.search_text);
        mapPointContainer=(RelativeLayout)view.findViewById(R.id.mapview_point_container);

        backButton.setOnClickListener(this);
        mapPointContainer.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new KeywordTextWatcher());

        // Registers this fragment as the title bar's keyboard-search listener, which is how
        // onKeyDownSearchButton gets called.
        SearchTitleManager manager = new SearchTitleManager();
        manager.setSearchFromLayout(titleView, this);

        searchEdit.setHint(R.string.order_hotel_keyword_hint);
        searchEdit.setHorizontalSupplement(ResUtil.dipToPixel(getActivity(), 30));
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        searchView.setSuggestionEnable(true);
        searchView.setTogleView(null, historyContainer, null);
        searchView.setSearchButton(searchButton);
        searchView.setVoiceSearch(true);

        NodeFragmentBundle bundle = getNodeFragmentArguments();
        // All argument handling sits in this try. If the bundle is null, historyCookie stays null
        // and initPosSearch is never called. Any exception is only printed, so the view can be
        // left partly set up.
        try {
            if (bundle != null) {
                String keyword = bundle.getString("keyword");
                String cityCode = bundle.getString("cityCode");
                centerPoint = (GeoPoint) bundle.getObject("centerPoint");
                historyCookie = new HistoryCookie(getActivity());
                searchView.initPosSearch(this, centerPoint, cityCode, 3, "poi", 13016);
                // Setting the text, even to empty, fires KeywordTextWatcher. The map-point entry
                // is therefore shown for an empty keyword and hidden for a preset one.
                if (TextUtils.isEmpty(keyword)) {
                    searchEdit.setText("");
                } else {
                    searchEdit.setText(keyword);
                }
                searchEdit.requestFocus();
                searchEdit.showInputMethod();
                searchView.showHistory();
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetFragmentClass,int requestCode, ResultType resultType, NodeFragmentBundle resultBundle) {
        super.onFragmentResult(targetFragmentClass, requestCode, resultType, resultBundle);
        // 256 matches the request code used when the map picker is started in onClick.
        if (resultType == ResultType.OK && requestCode == 256) {
            POI poi = (POI) resultBundle.getObject(SelectPoiFromMapFragment.MAP_CLICK_RESULT);
            if (poi != null) {
                selectedPoi = poi;
                String name = poi.getName();
                // A null city is treated as a failed pick, the same as a POI named with the
                // generic selected-location string; both reset the edit and show the failure tip.
                AdCity city=CityLookup.lookupCity(this, poi.getPoint());
                // A POI with an empty name stays in selectedPoi without touching the edit text, so
                // the next submit still returns it.
                if (!TextUtils.isEmpty(name)) {
                    if (name.equals(getString(R.string.life_hotel_selected_location))||city==null) {
                        selectedPoi=null;
                        searchEdit.setText("");
                        CC.showLongTips(getResources().getString(R.string.map_chooce_point_fail));
                    } else {
                        // setText fires the watcher, which hides the map entry, before
                        // submitKeyword runs. Because selectedPoi is already set, submitKeyword
                        // returns the POI and closes the fragment.
                        searchEdit.setText(name);
                        submitKeyword();
                    }
                }
            }
        }
    }

    /**
     * Only one payload is sent: a keyword with coordinates when searchPoi is given, otherwise the
     * POI under "poi", otherwise a null bundle. The result type is OK in all three cases, and the
     * fragment finishes in each.
     */
    private void finishWithResult(SearchPoi searchPoi,POI poi){
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        if (searchPoi!=null) {
            // A 0,0 position is rewritten to -1000,-1000, the same value submitKeyword uses for
            // typed keywords, so callers see one value for both. This changes the caller's
            // SearchPoi object in place.
            if (searchPoi.x == 0 && searchPoi.y == 0) {
                searchPoi.x = -1000;
                searchPoi.y =-1000;
            }
            bundle.putString("keyword", searchPoi.keyword);
            bundle.putDouble("x", searchPoi.x);
            bundle.putDouble("y", searchPoi.y);
            setResult(ResultType.OK, bundle);
        }else if (poi!=null) {
            bundle.putObject("poi", poi);
            setResult(ResultType.OK, bundle);
        }else{
            setResult(ResultType.OK,null);
        }
        finishFragment();
    }

    /**
     * Chooses between the map-picked POI and the typed text. Whitespace-only text is rejected with
     * a tip and nothing else happens. Otherwise a SearchPoi with type 3 and coordinates
     * -1000,-1000 is saved to history and returned.
     */
    private void submitKeyword(){
        if (selectedPoi==null) {
            SearchPoi searchPoi = new SearchPoi();
            String text = searchEdit.getText().toString();
            if (isKeywordValid(text)) {
                if (!TextUtils.isEmpty(text)) {
                    searchPoi.keyword = text;
                    searchPoi.x = -1000;
                    searchPoi.y = -1000;
                    searchPoi.type = 3;
                    searchPoi.time = new Date();
                    SearchHistoryHelper.getInstance(CC.getApplication()).saveTipItem(searchPoi);
                    finishWithResult(searchPoi, null);
                } else {
                    setResult(ResultType.CANCEL, null);
                    finishFragment();
                }
            }
        }else{
            finishWithResult(null, selectedPoi);
            // Cleared after finishing so that a later submit does not return the same POI again.
            selectedPoi=null;
        }

    }

    @Override
    public void onClick(View view) {
        int nId = view.getId();

        if(nId==R.id.btn_search_back){
            LogManager.actionLog(13016, 1);
            finishFragment();
        }else if (nId == R.id.mapview_point_container) {
            getMapContainer().getGpsController().unLockGpsButton();
            // The map is recentred on centerPoint, when one was given, before the picker is
            // opened.
            if (centerPoint != null && mapPointContainer != null) {
                getMapView().setMapCenter(centerPoint.x, centerPoint.y);
            }
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("FetchFor", SelectPoiFromMapFragment.SelectFor.DEFAULT_POI);
            // onFragmentResult checks for request code 256. The 13016 action log entries here use
            // 1 for back, 2 for map pick and 3 for search.
            startFragmentForResult(SelectPoiFromMapFragment.class, bundle, 256);
            LogManager.actionLog(13016, 2);
        }else if (nId == R.id.btn_search) {
            LogManager.actionLog(13016, 3);
            submitKeyword();
        }
    }

    @Override
    public void onKeyDownSearchButton(SearchPoi searchPoi) {
        String text=searchEdit.getText().toString();
        if (isKeywordValid(text)) {
            searchPoi.type = 3;
            searchPoi.time = new Date();
            SearchHistoryHelper.getInstance(CC.getApplication()).saveTipItem(searchPoi);
            finishWithResult(searchPoi, null);
        }
    }

    /**
     * Returns false and shows a tip only for non-null text that is empty or all whitespace, such
     * as "  ". Null counts as valid.
     */
    private boolean isKeywordValid(String text){
        boolean isValid=true;
        if (text != null && text.trim().length() == 0) {
            CC.showLongTips(getResources().getString(R.string.act_search_error_empty));
            isValid=false;
        }
        return isValid;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the same action as the back button, then passes the key to the base class, so this
        // method does not consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogManager.actionLog(13016, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    final class KeywordTextWatcher implements TextWatcher {
        KeywordTextWatcher() {

        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count,
                                            int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before,
                                        int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // The map-point entry is offered only while the edit is empty; any typed character
            // hides it.
            if (TextUtils.isEmpty(s.toString())) {
                mapPointContainer.setVisibility(View.VISIBLE);
            } else {
                mapPointContainer.setVisibility(View.GONE);
            }
        }
    }
}
