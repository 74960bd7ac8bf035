/*
 * Runs a search screen for real-time bus lines: the user types or speaks a keyword, sees history
 * or suggestion lists, and a keyword search is sent with the current city code. loadArguments
 * works out the keyword and city from the launch bundle, or else from the latest position and the
 * map centre. It then either searches at once or prepares the history and suggestion lists. The
 * fields keyword, cityCode, cityName and selectedTip are shared between the listeners, searchBus
 * and searchCallback. The response opens either a station map or a line result list and saves the
 * searched tip to history.
 */
package com.autonavi.minimap.route.bus.realtimebus.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineResultFragment;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineStationMapFragment;
import com.autonavi.minimap.route.bus.busline.model.BusLineSearchException;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.route.bus.realtimebus.callback.RealTimeBusLineSearchCallback;
import com.autonavi.minimap.route.bus.realtimebus.net.param.RealTimeBusSearchKeywordsUrlWrapper;
import com.autonavi.minimap.search.view.SearchSuggestList;
import com.autonavi.minimap.widget.SearchEdit;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.sdk.task.Priority;

import java.util.Date;

import unnamed.BaseBusDialog;
import unnamed.BusLineSearchResponser;
import unnamed.BusSearchResultListener;
import unnamed.HistoryListController;
import unnamed.VoiceOverlayView;

/**
 * The type Real time bus search fragment.
 */
public class RealTimeBusSearchFragment extends NodeFragment implements
        LaunchMode.launchModeSingleTask, BusSearchResultListener {

    /**
     * Passed to both the history controller and the suggestion list; onFragmentResult switches on
     * its own requestCode parameter, not on this field.
     */
    private final int requestCode = 10077;
    private Button clearButton = null;
    private EditText editText = null;
    private Button searchButton = null;
    private View voiceSearchView = null;

    /**
     * 左上角返回按钮  按钮
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        // Closes this fragment.
        @Override
        public final void onClick(View v) {
            finishFragment();
        }
    };

    private LinearLayout header;
    /**
     * The Search edit.
     */
    private SearchEdit searchEdit;
    private BaseBusDialog busDialog;
    private ListView suggestListView;
    private ListView historyListView;
    private HistoryListController historyController;
    /**
     * The Suggest list.
     */
    private SearchSuggestList suggestList;
    private String keyword = "";
    private TipItem selectedTip;
    private String cityCode = "";
    private String cityName = "";
    /**
     * 点击语音搜索按钮
     */
    private final View.OnClickListener voiceClickListener = new AvoidDoubleClickListener() {

        // AvoidDoubleClickListener routes clicks here, so the speech input dialog is opened from
        // onViewClick rather than onClick.
        @Override
        public final void onViewClick(View v) {
            searchEdit.showIatDialog();
        }
    };
    /**
     * Search button handler: takes the edit text as the keyword and stamps the SuperId bits before
     * searching. The "k_03" bit matches the superid that searchBus sets on its request.
     */
    private final View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            keyword = editText.getText().toString();
            // The keyword is trimmed only when it is non-empty; a blank or empty keyword reaches
            // searchBus, which shows the empty-search toast.
            if (!TextUtils.isEmpty(keyword)) {
                keyword = keyword.trim();
            }
            SuperId.getInstance().reset();
            SuperId.getInstance().setBit1("i");
            SuperId.getInstance().setBit2("03");
            SuperId.getInstance().setBit7("k_03");
            searchBus();
            LogManager.actionLogV2("P00077", "B001");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // portrait
        requestScreenOrientation(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_realtime_real_time_bus_search,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_voicesearch).setOnClickListener(
                voiceClickListener);
        header = (LinearLayout) view.findViewById(R.id.busline_search_header);
        header.setBackgroundResource(R.color.realbus_search_header);

        searchButton = (Button)view.findViewById(R.id.btn_search);
        searchButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(searchClickListener);
        searchButton.setOnTouchListener(new View.OnTouchListener() {
            // Hides the soft keyboard on any touch of the search button; returning false leaves
            // the event unconsumed, so the click listener still runs.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editText != null) {
                    searchEdit.hideInputMethod();
                }
                return false;
            }
        });

        /** 设置返回按钮 */
        view.findViewById(R.id.btn_search_back).setOnClickListener(
                backClickListener);

        searchEdit = (SearchEdit) view.findViewById(R.id.search_search_layout);
        voiceSearchView =  view.findViewById(R.id.btn_voicesearch);
        historyListView=(ListView) view.findViewById(R.id.history_list_view);
        // Uses the same 7 that the suggestion list and saved history items use; 10 rows are loaded
        // per page.
        historyController = new HistoryListController(getContext(), historyListView, requestCode, 7);
        historyController.pageSize = 10;
        suggestListView = (ListView)view.findViewById(R.id.search_sug_container);
        suggestList = new SearchSuggestList(getContext(), searchEdit, suggestListView, requestCode, "");

        editText = searchEdit.getEditText();
        editText.setHint(getString(R.string.real_time_route_search_hint));
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        historyController.setItemEventListener(searchEdit.onItemEventListener);
        suggestList.setItemEventListener(searchEdit.onItemEventListener);
        // Connects the edit box to the history and suggestion lists. Which list is visible, and
        // which of the search and voice buttons shows, depends on the text and on these callbacks.
        searchEdit.setSearchEditEventListener(new SearchEdit.ISearchEditEventListener() {
            // Holds the latest text seen by afterTextChanged, and onShowSugg uses it as the
            // suggestion keyword.
            String text;
            @Override
            public final void onClearEdit() {
                // Clearing the text hides and empties suggestions, then shows history in their
                // place.
                onHideSugg();
                historyListView.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onItemClicked(TipItem item) {
                suggestList.resetViews();
                String editTextString = editText.getText().toString();
                if (!TextUtils.isEmpty(editTextString)) {
                    editTextString = editTextString.trim();
                }
                if(TextUtils.isEmpty(editTextString)){
                    busDialog.cityName = cityName;
                    busDialog.show();
                } else {
                    keyword = editTextString;
                        if (!TextUtils.isEmpty(keyword)) {
                        selectedTip = item;
                            String keywordValue = keyword;
                        String city = cityCode;
                        BaseCallback<BusLineSearchResponser> callback = searchCallback;
                        String scenceId = SuperId.getInstance().getScenceId();
                        RealTimeBusSearchKeywordsUrlWrapper wrapper = new RealTimeBusSearchKeywordsUrlWrapper(keywordValue, city, "", scenceId, 1, 10);
                        // Unlike searchBus, this request sets no superid on the wrapper.
                        CC.get(new RealTimeBusLineSearchCallback(callback, wrapper), wrapper, Priority.UI_TOP);

                    } else {
                        ToastHelper.showLongToast(CC.getApplication().getString(R.string.act_search_error_empty));
                    }
                }

            }

            @Override
            public final void onShowHistory(int count) {
                // History is refreshed only when it becomes visible, and any suggestion views are
                // reset at the same time.
                if(historyListView.getVisibility() != View.VISIBLE) {
                    historyListView.setVisibility(View.VISIBLE);
                    historyController.refresh();
                    suggestList.resetViews();
                }
            }

            @Override
            public final void onHideHistory() {
                if(historyListView.getVisibility() != View.GONE) {
                    historyListView.setVisibility(View.GONE);
                }
            }

            @Override
            public final void onHideSugg() {
                suggestListView.setVisibility(View.GONE);
                suggestList.clearItems();
                suggestList.resetViews();
            }

            @Override
            public final void onRoute(TipItem aitem) {
            }

            @Override
            public final boolean afterTextChanged(Editable s) {
                // Swaps the voice button for the search button when text first appears, and back
                // again when the text is emptied. The visibility checks make repeated keystrokes
                // do nothing after the first swap.
                text = s.toString();
                if(s.length() > 0&&voiceSearchView.getVisibility() == View.VISIBLE){
                    searchButton.setVisibility(View.VISIBLE);
                    searchButton.setEnabled(true);
                    voiceSearchView.setVisibility(View.GONE);
                }else if(s.length() == 0 && searchButton.getVisibility() == View.VISIBLE) {
                        searchButton.setVisibility(View.GONE);
                        searchButton.setEnabled(false);
                        voiceSearchView.setVisibility(View.VISIBLE);
                }
                return false;
            }

            @Override
            public final void onItemLongClicked(TipItem bitem) {
            }

            @Override
            public final void onShowSugg(int count) {
                // No suggestions are requested until afterTextChanged has recorded non-empty text.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                suggestList.clearItems();
                suggestListView.setVisibility(View.VISIBLE);
                suggestList.updateKeyword(text);
            }
        });
        // The dialog reports recognised speech back through onResults and onNoResult on this
        // fragment.
        busDialog = new VoiceOverlayView(getActivity());
        busDialog.resultListener = this;

        // Must run last, because it uses editText, searchEdit, historyController and suggestList,
        // which are set up above.
        loadArguments();

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.historyController != null) {
            // Lets the history list lay itself out again for the new configuration.
            historyController.updateLayout();
        }
    }

    @Override
    protected final void onNewNodeFragmentBundle(NodeFragmentBundle bundle) {
        super.onNewNodeFragmentBundle(bundle);
        loadArguments();
    }

    /**
     * Applies the launch arguments. A "city" plus "busname" pair searches immediately; otherwise
     * the city is resolved and the lists are prepared for typing. When both "keyword" and
     * "busname" are given, busname wins.
     */
    private void loadArguments() {
        boolean direct = false;
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if (arguments != null) {
            if (arguments.containsKey("keyword")) {
                keyword = arguments.getString("keyword");
                editText.setText(keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    editText.requestFocus();
                    editText.setSelection(keyword.length());
                }
            }

            if (arguments.containsKey("city")
                    && arguments.containsKey("busname")) {
                keyword = arguments.getString("busname");
                String cityarg = arguments.getString("city");
                // A city argument starting with a digit is used as the code directly; otherwise
                // the name is looked up and its postcode is used. If the lookup fails, the fixed
                // code "010" is used.
                if (Character.isDigit(cityarg.charAt(0))) {
                    cityCode = cityarg;
                } else {
                    AdCity city = AppManager.getInstance().getAdCodeInst().getAdCityName(cityarg);
                    if (city != null) {
                        cityCode = String.valueOf(city.getPostcode());
                    } else {
                        cityCode = "010";
                    }
                }
                searchEdit.setSelfCall(true);
                editText.setText(keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    editText.requestFocus();
                    editText.setSelection(keyword.length());
                }
                searchBus();
                direct = true;
            }

        }
        // Runs only when no direct search was started.
        if (direct != true) {
            NodeFragmentBundle bundle = getNodeFragmentArguments();
            GeoPoint location = CC.getLatestPosition();
            long cityId = 0;
            if (location != null) {
                cityId = location.getAdCode();
                // The location's city is taken only if no city has been set yet, for example by an
                // earlier call.
                if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode)) {
                    this.cityName = location.getCity();
                    this.cityCode = location.getAdCode() + "";
                }
            }
            int level = getMapContainer().getMapView().getZoomLevel();
            GeoPoint center = getMapContainer().getMapView().getMapCenter();

            historyController.center = center;
            // At zoom level 9 or more the map centre's city replaces any earlier choice. For
            // example, with a location in one city and the map zoomed to 12 over another, the
            // centre's city is used; at zoom 5 the location's city stays.
            if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode) || level >= 9) {
                this.cityName = center.getCity();
                this.cityCode = center.getAdCode() + "";
            }
            // An explicit "real_time_bus_adcode" argument overrides both position-based choices.
            if (bundle != null && bundle.containsKey("real_time_bus_adcode")) {
                cityCode = bundle.getString("real_time_bus_adcode");
            }
            if (cityCode != null) {
                // cityId becomes the numeric code, for example "110000" gives 110000. A
                // non-numeric code leaves it as the location's adcode, or 0 without a location.
                try {
                    cityId = Integer.parseInt(cityCode);
                } catch (Exception e) {
                }
            }

            historyController.cityCode = cityCode;
            historyController.cityId = cityId;
            // state constant of the search edit
            historyController.historyType = 1;
            suggestList.state = 1;
            // Suggestions are centred on the device position when known, else on the map centre.
            if (location != null) {
                suggestList.setSearchParams(location, cityId, 7, "busline", requestCode);
            } else {
                suggestList.setSearchParams(center, cityId,7,"busline", requestCode);
            }
            searchEdit.setSelfCall(true);
            editText.setText(keyword);
            if (!TextUtils.isEmpty(keyword)) {
                editText.requestFocus();
                editText.setSelection(keyword.length());
            }
            historyController.refresh();
            // Focuses the edit box and opens the keyboard so the user can type at once.
            editText.requestFocus();
            searchEdit.showInputMethod();
        }
    }

    @Override
    public final void onFragmentResult(Class<? extends NodeFragment> targetNode,
                                       int requestCode, ResultType resultType, NodeFragmentBundle data) {
        super.onFragmentResult(targetNode, requestCode, resultType, data);
        // Handles only an OK result with request code 1 whose action is "action_switch_city";
        // every other result is ignored.
        switch (resultType) {
            case OK:
                switch (requestCode) {
                    case 1:
                        String aciton = data.getString("key_action");
                        if ("action_switch_city".equals(aciton)) {
                            String adcode = "";
                            if(data.containsKey("key_city_adcode")) {
                                adcode = data.getString("key_city_adcode");
                                // The suggestion list and search edit switch to the new adcode
                                // immediately; Long.parseLong throws if it is not numeric.
                                this.suggestList.cityId = Long.parseLong(adcode);
                                this.searchEdit.setAdcode(Long.parseLong(adcode));
                            }
                            // Stale suggestions are dropped only when the city actually changed. A
                            // missing adcode counts as "", which also clears cityCode below.
                            if (!adcode.equals(this.cityCode)//比较新旧城市码
                                    ) {
                                suggestList.clearItems();//清除
                            }
                            cityCode = adcode;
                            if (data.containsKey("key_area_name")) {
                                this.cityName = data.getString("key_area_name");
                            }

                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Cancels any history or suggestion request still running when the screen stops, and drops
        // the reference so a later check finds no task.
        if (historyController.task != null
                && !historyController.task.isStopped()) {
            historyController.task.cancel();
            historyController.task = null;
        }
        if (suggestList.task != null
                && !suggestList.task.isStopped()) {
            suggestList.task.cancel();
            suggestList.task = null;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Resets the search identifiers on every return to this screen, keeping bit 1 as "i" in
        // both SuperId and the search edit.
        SuperId.getInstance().reset();
        SuperId.getInstance().setBit1("i");
        searchEdit.setSuperIdBit1("i");
    }


    @Override
    public void onNoResult() {
    }

    @Override
    public void onResults(String word) {
        // The recognised word is placed in the edit box between setSelfCall(true) and
        // setSelfCall(false), with the cursor moved to its end.
        searchEdit.setSelfCall(true);
        editText.setText(word);
        editText.setSelection(word.length());
        searchEdit.setSelfCall(false);
    }


    /**
     * Sends a keyword search for the current city. A keyword that is empty or only whitespace
     * shows a toast instead. selectedTip is rebuilt from the keyword and city code so the callback
     * can save it to history.
     */
    private void searchBus() {
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
            selectedTip = new TipItem();
            selectedTip.setName(keyword);
            selectedTip.setAdcode(cityCode);
            String keywordValue = keyword;
            String city = cityCode;
            BaseCallback<BusLineSearchResponser> callback = searchCallback;
            String scenceId = SuperId.getInstance().getScenceId();
            RealTimeBusSearchKeywordsUrlWrapper wrapper = new RealTimeBusSearchKeywordsUrlWrapper(keywordValue, city, "", scenceId, 1, 10);
            wrapper.superid = "k_03";
            CC.get(new RealTimeBusLineSearchCallback(callback, wrapper), wrapper, Priority.UI_TOP);
        }else{
            ToastHelper.showLongToast(CC.getApplication().getString(R.string.act_search_error_empty));
        }
    }

    /**
     * Handles the search response on behalf of searchBus and the item-click path. A
     * BusLineSearchException shows the no-result message and any other server error shows the
     * network message; a null error shows nothing.
     */
    private final BaseCallback<BusLineSearchResponser> searchCallback = new BaseCallback<BusLineSearchResponser>() {
        @Override
        public void error(ServerException e) {
            if (e != null) {
                if (e instanceof BusLineSearchException) {
                    ToastHelper.showToast(CC.getApplication().getString(R.string.ic_net_error_noresult_real_time_bus));
                } else {
                    ToastHelper.showToast(CC.getApplication().getString(R.string.network_error_message));
                }
            }

        }

        @Override
        public void callback(BusLineSearchResponser response) {

            IBusLineResult result = response.searchResult;

            // keyword and cityCode are read when the response arrives, so the result carries the
            // field values current at that moment.
            result.setSearchKeyword(keyword);
            result.setCityCode(cityCode);
            if (result.getTotalPoiSize() <= 0) {
                ToastHelper.showLongToast(CC.getApplication().getString(R.string.ic_net_error_noresult_real_time_bus));
            } else {
                NodeFragmentBundle bundle;
                // Result type 1 opens the station map focused on the first entry. Any other type
                // opens the line result list, tagged with its origin and city code.
                if (response.searchResult.getResultType() == 1) {
                    result.setFocusedPoiIndex(0);
                    bundle = new NodeFragmentBundle();
                    bundle.putObject(
                            "bundle_key_result_obj",
                            response.searchResult);
                    startFragment(BusLineStationMapFragment.class, bundle);
                } else {
                    bundle = new NodeFragmentBundle();
                    bundle.putObject("BusLineResultFragment.IBusLineResult", result);
                    bundle.putString("from", "RealTimeBusSearchFragment");
                    bundle.putString("real_time_bus_adcode", cityCode);
                    startFragment(BusLineResultFragment.class, bundle);
                }

                // History is saved only for a successful search with a non-empty result, stamped
                // with type 7 and the current time.
                if (!TextUtils.isEmpty(keyword) && selectedTip != null) {
                    selectedTip.setHistoryType(7);
                    selectedTip.setTime(new Date());
                    SearchHistoryHelper.getInstance(CC.getApplication()).saveTipItem(selectedTip);
                }
            }
        }
    };
}
