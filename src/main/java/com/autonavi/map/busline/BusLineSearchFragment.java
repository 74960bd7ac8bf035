/*
 * Runs a bus line and station keyword search screen. onViewCreated wires the views and creates the
 * controller, then initSearchState picks the keyword and city, either from incoming arguments
 * through handleArguments or from the latest position and the map center. Searches go through
 * doSearch or the search view's submit handler to BusLineSearchController.searchByKeywords, always
 * with page 1 and the current cityCode. searchCallback then opens a station map or a line result
 * list and saves the keyword to history. The keyword, cityCode and cityName fields are shared by
 * every path, so they must hold the query's values before a search starts, and a city chosen in
 * the switch-city dialog replaces them through onFragmentResult.
 */
package com.autonavi.map.busline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.adcode.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.route.bus.busline.model.BusLineSearchException;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.switchcity.SwitchCityDialogNodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.history.HistoryCookie;
import com.autonavi.minimap.widget.AutoCompleteEdit;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineResultFragment;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineStationMapFragment;
import com.autonavi.minimap.widget.PosSearchView;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;

import java.util.Date;

import unnamed.AlertDialogBuilder;
import unnamed.BusLineSearchResult;
import unnamed.CinemaListHost;
import unnamed.NaviSoundManager;
import unnamed.SearchPoi;
import unnamed.StationSearchListener;
import unnamed.StationSearchPanel;
import unnamed.StationSearchPanelImpl;

/**
 * 公交查询
 */
public class BusLineSearchFragment extends NodeFragment implements CinemaListHost.NaviEventListener, StationSearchListener {
    private final int searchType = 0;
    /**
     * Text of the latest search; searchCallback reads it to tag the result and to write history,
     * so it must still match the query that was sent.
     */
    private String keyword;
    /**
     * Code sent with every search and stored in history; set from arguments, the latest position,
     * the map center or the city picker.
     */
    private String cityCode;
    private BusLineSearchController controller;
    private Button titleRightButton = null;
    private TextView switchCityView = null;
    private String cityName;
    private PosSearchView searchView;
    private LinearLayout historyContainer;
    private AutoCompleteEdit searchEdit = null;
    private View voiceSearchButton = null;
    /**
     * Panel opened when an empty box is submitted; with this fragment as listener it hands its
     * choice back through onResults.
     */
    private StationSearchPanel cityDialog;
    private Button searchButton = null;
    private ImageButton backButton;

    /**
     * Starts all three strings empty, so the TextUtils.isEmpty checks in initSearchState treat the
     * city as unknown and let the position or map center fill it.
     */
    public BusLineSearchFragment() {
        keyword = "";
        cityCode = "";
        cityName = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.busline_search_layout, container, false);
    }

    /**
     * 音频搜索
     */
    private final View.OnClickListener voiceClickListener = new AvoidDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            searchView.showIatDialog();
        }
    };

    /**
     * 根据输入框搜索
     */
    private final View.OnClickListener searchClickListener = new AvoidDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            // Trimming turns a box of only spaces into an empty keyword, which doSearch answers
            // with the empty-input toast instead of a request.
            keyword = searchEdit.getText().toString().trim();
            // 根据输入框
            doSearch();
        }
    };

    /**
     * 切换城市
     */
    private final View.OnClickListener switchCityClickListener = new AvoidDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            searchEdit.clearFocus();
            // Request code 1 is the only code onFragmentResult acts on when it applies the chosen
            // city.
            SwitchCityDialogNodeFragment.startForResult(BusLineSearchFragment.this,
                    SwitchCityDialogNodeFragment.CityFromType.CITY_FROM_NORMAL, 1);
        }
    };

    /**
     * 清空历史
     */
    private final View.OnClickListener cleanHistoryClickListener = new AvoidDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
            builder.setTitle("提示");
            builder.setMessage(R.string.clean_history_);
            builder.setPositiveButton(R.string.del_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HistoryCookie hc = new HistoryCookie(getActivity());
                    // Deletes the stored list under "BuslineSearchHistory", then redraws the
                    // history so the cleared state shows at once.
                    hc.delHistoryCookie("BuslineSearchHistory");
                    searchView.showHistory();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    };

    /**
     * 点击搜索
     */
    private final View.OnClickListener searchButtonClickListener = new View.OnClickListener() {
        // Unlike the other listeners this is a plain OnClickListener, so quick repeated taps are
        // not filtered and each one starts a search.
        @Override
        public void onClick(View view) {
            keyword = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(keyword))
                keyword = keyword.trim();
            // Resets the shared SuperId and sets bit1 "i" and bit2 "03" before searching; onResume
            // sets only bit1.
            SuperId.getInstance().reset();
            SuperId.getInstance().setBit1("i");
            SuperId.getInstance().setBit2("03");
            doSearch();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 清空历史
        view.findViewById(R.id.clean_history).setOnClickListener(cleanHistoryClickListener);

        // title
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        View btn_voice = view.findViewById(R.id.btn_voicesearch);
        btn_voice.setOnClickListener(voiceClickListener);
        historyContainer = (LinearLayout) view.findViewById(R.id.search_his_container);

        // 搜索
        searchButton = (Button) view.findViewById(R.id.btn_search);
        // Starts hidden; the search view's onSearchButtonUsable and onSearchButtonDisable
        // callbacks later swap it with the voice button.
        searchButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(searchButtonClickListener);
        searchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (searchEdit != null) {
                    searchEdit.hideInputMethod();
                }
                // Returning false leaves the touch unconsumed, so after the keyboard is hidden the
                // click still reaches searchButtonClickListener.
                return false;
            }
        });

        // 隐藏搜索返回按钮
        view.findViewById(R.id.btn_search_back).setVisibility(View.GONE);

        // 切换城市
        switchCityView = (TextView) view.findViewById(R.id.switch_city);
        titleRightButton = (Button) view.findViewById(R.id.title_btn_right);
        titleRightButton.setOnClickListener(switchCityClickListener);
        searchView = (PosSearchView) view.findViewById(R.id.search_search_layout);
        searchView.setFragment(this);
        searchView.showVoiceBtn(false);
        searchView.showSearchClearBtn(true);
        voiceSearchButton = view.findViewById(R.id.btn_voicesearch);
        searchEdit = (AutoCompleteEdit) view.findViewById(R.id.search_text);
        searchEdit.setDropDownVerticalOffset(3);

        searchEdit.setHint("公交线路、站点");

        // 30 dp is turned into pixels for the current screen, for example 60 px at a density of 2,
        // and given to the edit box as its horizontal supplement.
        int values_deleteBtnSlipSupply = 30;
        searchEdit.setHorizontalSupplement(ResUtil.dipToPixel(getContext(), values_deleteBtnSlipSupply));
        // 3 is EditorInfo.IME_ACTION_SEARCH, so the keyboard shows a search action.
        searchEdit.setImeOptions(3);
        searchView.setPosSearchViewEventListener(new PosSearchView.PosSearchViewEventListener() {
            @Override
            public void onSubmitClicked(SearchPoi searchPoi) {
                // Stops any pending suggestion request before acting on the submitted text.
                searchView.cancelSuggestNetWork();
                String keywordKey = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keywordKey)) {
                    keywordKey = keywordKey.trim();
                }
                // An empty or blank box opens the station panel for the current city instead of
                // searching.
                if (TextUtils.isEmpty(keywordKey)) {
                    cityDialog.cityName = cityName;
                    cityDialog.show();
                } else {
                    keyword = keywordKey;
                    if (!TextUtils.isEmpty(keyword)) { // 根据输入框
                        // Calls the controller directly with the same arguments doSearch would
                        // use.
                        controller.searchByKeywords(keyword, 1, cityCode, searchCallback);
                    } else {
                        Toast.makeText(getActivity(), R.string.act_search_error_empty, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onSuggListShow() {

            }

            @Override
            public void onSuggListHidden() {
            }

            @Override
            public void onSearchButtonUsable() {
                searchButton.setVisibility(View.VISIBLE);
                searchButton.setEnabled(true);
                voiceSearchButton.setVisibility(View.GONE);
            }

            @Override
            public void onSearchButtonDisable() {
                searchButton.setVisibility(View.GONE);
                searchButton.setEnabled(false);
                voiceSearchButton.setVisibility(View.VISIBLE);
            }
        });
        searchView.setSearchButton(searchButton);
        // Created here, before any submit can reach onSubmitClicked, which reads cityDialog
        // without a null check.
        cityDialog = new StationSearchPanelImpl(getActivity());
        cityDialog.listener = this;
        searchView.setTogleView(null, historyContainer, null);
        backButton = (ImageButton) view.findViewById(R.id.title_btn_left);
        backButton.setBackgroundResource(R.drawable.title_bar_back);

        // Must exist before initSearchState, because handleArguments can call doSearch, which uses
        // the controller at once.
        controller = new BusLineSearchController();
        initSearchState();
    }

    @Override
    protected void onNewNodeFragmentBundle(NodeFragmentBundle arguments) {
        super.onNewNodeFragmentBundle(arguments);
        // Runs the whole setup again, so new arguments can set a new keyword or city and, with
        // city and busname, start a fresh search.
        initSearchState();
    }

    private void initSearchState() {
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        boolean isHandleArguments = handleArguments(arguments);
        // True only after arguments with both city and busname started a search; the
        // position-based setup below is then skipped.
        if (isHandleArguments) {
            return;
        }

        // Hard-coded pair kept only when neither the position nor the map center replaces it.
        String citycode = "010";
        String city = "北京市";

        GeoPoint geoPoint = CC.getLatestPosition();
        // The position fills the city only while cityName or cityCode is still empty; its int
        // adcode becomes a string by appending it to "".
        if (geoPoint != null && (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode))) {
            city = geoPoint.getCity();
            citycode = geoPoint.getAdCode() + "";
            cityName = city;
            cityCode = citycode;
        }

        // 地图放大到一定级别时使用地图中心所在城市
        int zoomLevel = getMapContainer().getMapView().getZoomLevel();
        GeoPoint center = getMapContainer().getMapView().getMapCenter();
        // The map center wins when the city is still unknown or the zoom level is at least 11; at
        // zoom 12 the center's city replaces one set from the position, at zoom 10 it does not.
        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode) || zoomLevel >= 11) {
            city = center.getCity();
            citycode = center.getAdCode() + "";
            cityName = city;
            cityCode = citycode;
        }

        // Suggestions are anchored on the latest position when there is one, otherwise on the map
        // center, and use the local citycode worked out above.
        if (geoPoint != null) {
            searchView.initPosSearch(this, geoPoint, citycode, 1, "bus|busline",
                    0);
        } else {
            searchView.initPosSearch(this, center, citycode, 1, "bus|busline", 0);
        }
        switchCityView.setText(city);
        // self_call is set before setText here; onResults sets it and resets it to false around
        // its own setText.
        searchView.self_call = true;
        searchEdit.setText(keyword);
        // A focused box shows the history at once; otherwise the box takes focus and opens the
        // keyboard.
        if (searchEdit.hasFocus()) {
            searchView.showHistory();
        } else {
            searchEdit.requestFocus();
            searchEdit.showInputMethod();
        }

        // Puts the cursor after any restored keyword, for example at index 3 for a 3-character
        // keyword.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.requestFocus();
            searchEdit.setSelection(keyword.length());
        }
        searchView.setFromPage(0);
        searchView.setHisType(1);
    }

    /**
     * 处理外界new传入的参数
     *
     * @param arguments
     */
    private boolean handleArguments(NodeFragmentBundle arguments) {
        // Returns true only when both city and busname are present; a keyword-only bundle fills
        // the box but returns false, so the position logic still runs.
        if (arguments != null) {
            boolean isThrough = false;
            if (arguments.containsKey("keyword")) {
                keyword = arguments.getString("keyword");
                searchEdit.setText(keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    searchEdit.requestFocus();
                    searchEdit.setSelection(keyword.length());
                }
            }
            if (arguments.containsKey("city") && arguments.containsKey("busname")) {
                keyword = arguments.getString("busname");
                String city_name_code = arguments.getString("city");

                // A city argument starting with a digit is taken as a code; otherwise it is looked
                // up as a name, and an unknown name falls back to "010".
                if (Character.isDigit(city_name_code.charAt(0))) {
                    cityCode = city_name_code;
                } else {
                    NaviSoundManager.initialize();
                    AdCity adCityName = (NaviSoundManager.getCityHelper()).getAdCityName(city_name_code);
                    if (adCityName != null) {
                        cityCode = adCityName.getCode();
                    } else {
                        cityCode = "010";
                    }
                }

                // Turns the code back into a display name; a non-numeric code or a lookup failure
                // is caught and logged, leaving cityName and the label unchanged.
                try {
                    NaviSoundManager.initialize();
                    cityName = (NaviSoundManager.getCityHelper()).getAdCity(Long.parseLong(cityCode)).getCity();
                    switchCityView.setText(cityName);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }


                searchView.self_call = true;
                searchEdit.setText(keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    searchEdit.requestFocus();
                    searchEdit.setSelection(keyword.length());
                }

                isThrough = true;
                // Searches at once with the busname and the resolved cityCode, without waiting for
                // user input.
                doSearch();
            }
            return isThrough;
        }
        return false;
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> fragmentClass, int requestCode, ResultType resultType,
                                 NodeFragmentBundle bundle) {
        super.onFragmentResult(fragmentClass, requestCode, resultType, bundle);
        switch (resultType) {
            case OK:
                if (requestCode == 1) {
                    // The selectcity array must hold at least 3 entries: index 1 is the city name
                    // and index 2 its code.
                    if (bundle.containsKey("selectcity")) {
                        String[] cityinfo = bundle.getStringArray("selectcity");
                        if (cityinfo != null && cityinfo.length > 2) {
                            cityName = cityinfo[1];
                            cityCode = cityinfo[2];
                            // Also pushes the code into the search view so later suggestions use
                            // the new city.
                            searchView.setCitycode(cityCode);
                            switchCityView.setText(cityName);

                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets SuperId and sets bit1 to "i", and gives the search view the same
        // bit1.
        SuperId.getInstance().reset();
        SuperId.getInstance().setBit1("i");
        searchView.setSuperIdBit1("i");
    }

    @Override
    public void onNoResult() {

    }

    /**
     * Fills the box with the panel's choice and moves the cursor to its end, but does not search.
     */
    @Override
    public void onResults(String results) {
        searchView.self_call = true;
        searchEdit.setText(results);
        searchEdit.setSelection(results.length());
        searchView.self_call = false;
    }

    /**
     * 搜索结果
     */
    private final BaseCallback<BusLineSearchResult> searchCallback = new BaseCallback<BusLineSearchResult>() {
        /**
         * 回调
         * @param busLineSearchResult
         */
        @Override
        public void callback(BusLineSearchResult busLineSearchResult) {
            // Stamps the result with the current keyword and cityCode before it is handed to
            // either result screen.
            IBusLineResult linesResult = busLineSearchResult.busLineResult;
            linesResult.setSearchKeyword(keyword);
            linesResult.setCityCode(cityCode);

            // A total of zero or less shows the no-result toast and saves nothing to history.
            if (linesResult.getTotalPoiSize() <= 0) {// 結果为空
                Toast.makeText(getActivity(), R.string.ic_net_error_noresult, Toast.LENGTH_LONG).show();
            } else {
                // Result type 1 opens the station map with the first POI focused; any other type
                // opens the line result list.
                if (busLineSearchResult.busLineResult.getResultType() == 1) {
                    linesResult.setFocusedPoiIndex(0);
                    NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                    nodeFragmentBundle.putObject("bundle_key_result_obj", busLineSearchResult.busLineResult);
                    startFragment(BusLineStationMapFragment.class, nodeFragmentBundle);
                } else {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject("BusLineResultFragment.IBusLineResult", linesResult);
                    startFragment(BusLineResultFragment.class, bundle);
                }

                // Saves the keyword as a type 1 entry with the city code and the current time.
                if (!TextUtils.isEmpty(keyword)) {
                    SearchPoi searchPoi = new SearchPoi();
                    searchPoi.keyword = keyword;
                    searchPoi.type = 1;
                    searchPoi.cityCode = cityCode;
                    searchPoi.date = new Date();
                    SearchHistoryHelper.getInstance(CC.getApplication()).saveTipItem(searchPoi);
                }
            }
        }

        /**
         * 异常
         * @param serverException
         */
        @Override
        public void error(ServerException serverException) {
            // A null exception does nothing; a BusLineSearchException shows the no-result toast,
            // any other error the network message, and the keyword is still saved.
            if (serverException != null) {
                if (serverException instanceof BusLineSearchException) {
                    Toast.makeText(getActivity(), R.string.ic_net_error_noresult, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.network_error_message, Toast.LENGTH_SHORT).show();
                }

                if (!TextUtils.isEmpty(keyword)) {
                    SearchPoi searchPoi = new SearchPoi();
                    searchPoi.keyword = keyword;
                    searchPoi.type = 1;
                    searchPoi.cityCode = cityCode;
                    searchPoi.date = new Date();
                    SearchHistoryHelper.getInstance(CC.getApplication()).saveTipItem(searchPoi);
                }
            }
        }
    };

    private void doSearch() {
        // Rejects both empty and all-whitespace keywords, so "  " shows the empty-input toast
        // instead of sending a request.
        if (!TextUtils.isEmpty(keyword)
                && !TextUtils.isEmpty(keyword.trim())) { // 根据输入框
            controller.searchByKeywords(keyword, 1, cityCode, searchCallback);
        } else {
            Toast.makeText(getActivity(), R.string.act_search_error_empty, Toast.LENGTH_LONG).show();
        }
    }
}
