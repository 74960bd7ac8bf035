/*
 * Runs the quick car-navigation screen: a search box with voice input, home and company shortcuts,
 * a history list, a weather and plate-restriction strip, and a grid of trip entries. onCreateView
 * wires the views and requests weather for the current city. onViewCreated starts a background
 * thread that shows cached trip entries from the "Trip_Config" preferences and refetches them when
 * stale, and it checks the offline preference. Every chosen destination ends in navigateToPoi,
 * which starts a car route from the current or default position. The isOffline field follows the
 * negated "navi_config_online" preference and is handed to search, routing and child screens;
 * isViewDestroyed stops late callbacks from touching a destroyed view.
 */
package com.autonavi.map.quicknavi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.autonavi.adcode.AdCity;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.AvoidDoubleItemClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteType;
import com.autonavi.map.route.view.RouteFragmentHomeAddressView;
import com.autonavi.map.search.SelectPoiFromMapBean;
import com.autonavi.map.search.controller.SearchCallbackUIController;
import com.autonavi.map.search.fragment.SearchCallbackFragment;
import com.autonavi.common.utils.Constant.SelectPoiFromMapFragment;
import com.autonavi.minimap.search.inner.ISearchCompleteListener;
import com.autonavi.minimap.search.model.SearchCallbackUrlWrapper;
import com.autonavi.map.travel.controller.TravelTripNearbyController;
import com.autonavi.map.travel.controller.WeatherController;
import com.autonavi.map.travel.net.QuickNaviConfigUrlWrapper;
import com.autonavi.map.travel.view.widget.ExGridView;
import com.autonavi.map.travel.view.widget.TravelTripNearbyAdapter;
import com.autonavi.map.weather.WeatherUrlWrapper;
import com.autonavi.map.weather.model.WeatherException;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.myProfile.MyUsefulAddressFragment;
import com.autonavi.minimap.offline.Offline.util.OfflineUtil;
import com.autonavi.minimap.widget.PosSearchView;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AlertDialogBuilder;
import unnamed.ActionIconMapper;
import unnamed.DeviceUtils;
import unnamed.ExtBusPathUtil;
import unnamed.Logger;
import unnamed.PoiCacheKey;
import unnamed.SearchPoi;
import unnamed.StationSearchListener;
import unnamed.TravelTripItem;
import unnamed.TripListResult;
import unnamed.WeatherItem;
import unnamed.WeatherResult;

public class QuickAutoNaviFragment extends NodeFragment implements StationSearchListener {

    /**
     * Weather strip views, filled or hidden by the weather callback set up in onCreateView.
     */
    TextView cityNameView;
    TextView temperatureView;
    TextView fitWorkView;
    TextView plateNoView;
    ImageView weatherImageView;
    LinearLayout weatherLayout;
    /**
     * Bottom layout holding the trip grid; it stays hidden until trip entries arrive from the
     * cache or the network.
     */
    View contentView;
    ExGridView gridView;

    /**
     * Created once, from the cache or from the first network result, whichever comes first; later
     * network results replace its items in place.
     */
    TravelTripNearbyAdapter adapter;

    private PosSearchView posSearchView;

    private QuickNaviFragmentHistoryView historyView;

    /**
     * Taken from the history view's header, so home and company shortcuts scroll with the history
     * list.
     */
    private RouteFragmentHomeAddressView homeAddressView;

    /**
     * True when offline-first navigation is in effect; it is the negation of the
     * "navi_config_online" preference, and it is passed to keyword search, the search and address
     * screens, and ExtBusPathUtil.
     */
    boolean isOffline = false;

    /**
     * Holds the most recently created progress dialog, which is what dismissProgress closes.
     */
    private ProgressDlg progressDlg;
    /**
     * Set in onDestroyView and cleared in onCreateView; every UI update posted from the background
     * thread or a network callback checks it first.
     */
    boolean isViewDestroyed = false;

    /**
     * Logs a user action under page id 12408; a null payload uses the overload without JSON, so
     * callers pass null when there is nothing to attach.
     */
    static void logAction(int action, JSONObject log) {
        if (log == null) {
            LogManager.actionLog(12408, action);
        } else {
            LogManager.actionLog(12408, action, log);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local is the whole inflated view and is what gets returned; the field of the same
        // name gets only the bottom layout on the following lines.
        View contentView = inflater.inflate(R.layout.quickautonavi_fragment, container, false);

       // Reset here because the fragment's view can be recreated after onDestroyView, and the
       // async callbacks test this flag.
       isViewDestroyed = false;
        this.contentView = contentView.findViewById(R.id.bottom_layout);
        historyView = (QuickNaviFragmentHistoryView) contentView.findViewById(R.id.quicknavi_fragment_history);
        homeAddressView = historyView.headerView;
        gridView = (ExGridView) contentView.findViewById(R.id.girdview);
        weatherLayout = (LinearLayout) contentView.findViewById(R.id.linearLayoutWeather);
        cityNameView = (TextView) contentView.findViewById(R.id.txtCityName);
        temperatureView = (TextView) contentView.findViewById(R.id.txtTemperature);
        fitWorkView = (TextView) contentView.findViewById(R.id.txtFitWork);
        plateNoView = (TextView) contentView.findViewById(R.id.txtPlateNo);
        weatherImageView = (ImageView) contentView.findViewById(R.id.imgWeatherImg);
        posSearchView = (PosSearchView) contentView.findViewById(R.id.search_search_layout);

        posSearchView.setPosSearchViewEventListener(new PosSearchView.PosSearchViewEventListener() {
            @Override
            public void onSearchButtonUsable() {
            }

            @Override
            public void onSearchButtonDisable() {
            }

            @Override
            public void onSuggListShow() {
            }

            @Override
            public void onSuggListHidden() {
            }

            // Suggestions that SearchHistoryHelper does not treat as a usable POI fall back to a
            // keyword search; usable ones are turned straight into a destination POI.
            @Override
            public void onSubmitClicked(SearchPoi keywordPoi) {
                if (!SearchHistoryHelper.isUserfulPoi(keywordPoi)) {
                    String keyword = keywordPoi.name;
                    searchKeyword(isOffline, keyword);
                } else {
                    POI poi = POIFactory.createPOI(keywordPoi.name, new GeoPoint());
                    poi.setId(keywordPoi.poiId);
                    poi.setName(keywordPoi.name);
                    poi.setAdCode(keywordPoi.adCode);
                    // Address is prefix plus address, trimmed; for example prefix "" and address "
                    // X Road " give "X Road".
                    String addr = keywordPoi.addressPrefix;
                    addr = addr + keywordPoi.address;
                    addr = addr.trim();
                    poi.setAddr(addr);
                    poi.getPoint().setLonLat(keywordPoi.longitude, keywordPoi.latitude);
                    // Passes true so the chosen suggestion is also saved to the route history.
                    navigateToPoi(poi, true);
                }
            }
        });

        // Hidden until trip entries exist, so an empty grid is never shown.
        this.contentView.setVisibility(View.GONE);

        // 天气
        WeatherController controller = new WeatherController();
        // The map view is kept on the controller so the adcode lookup below can fall back to the
        // map center.
        controller.mapView = getMapContainer().getMapView();
        BaseCallback<WeatherResult> callback = new BaseCallback<WeatherResult>() {
            @Override
            public void callback(WeatherResult weather) {
                // An empty or missing forecast list hides the whole weather strip, as the error
                // path does.
                if (weather.weathers != null && weather.weathers.size() > 0) {
                    weatherLayout.setVisibility(View.VISIBLE);
                    cityNameView.setText(weather.cityName);

                    // A non-empty restriction text switches the strip to show only that text;
                    // otherwise the first day's forecast is shown.
                    String plateNo = weather.limitText;
                    if (TextUtils.isEmpty(plateNo)) {
                        WeatherItem weatherItem = weather.weathers.get(0);

                        // Temperature ranges come with a slash and are shown with a tilde, e.g.
                        // "20/28" becomes "20~28℃".
                        String temp = weatherItem.temperature.replace("/", "~");
                        temperatureView.setText(temp + "℃");

                        // Entry 5 of the index list is used for the car-wash text, so lists of
                        // five or fewer entries leave that view unchanged.
                        if (weatherItem.indices.size() > 5) {
                            String fitWork = weatherItem.indices.get(5).value;
                            if (!TextUtils.isEmpty(fitWork)) {
                                fitWorkView.setText(fitWork + "洗车");
                            }
                        }

                        plateNoView.setText(plateNo);

                        CC.bind(weatherImageView, weatherItem.iconUrl);
                    } else {
                        // The font tag is removed again by the regex below, so only the plain
                        // prefix and plate text reach the view.
                        String strPlateNo = "今日限行：<font color='#fff100'>" + plateNo + "</font>";
                        temperatureView.setVisibility(View.GONE);
                        fitWorkView.setVisibility(View.GONE);
                        weatherImageView.setVisibility(View.GONE);
                        strPlateNo = strPlateNo.replaceAll("<.*?>", "");
                        // Separators become the word "和": restriction "1,6" is shown as "今日限行：1 和
                        // 6".
                        strPlateNo = strPlateNo.replaceAll(",", " 和 ").replaceAll("/", " 和 ");
                        plateNoView.setText(strPlateNo);
                    }

                } else {
                    weatherLayout.setVisibility(View.GONE);
                }
            }

            @Override
            @ServerException.ExceptionType(WeatherException.class)
            public void error(ServerException e) {
                weatherLayout.setVisibility(View.GONE);
            }
        };
        // adCode: the located city first, else the city at the map center
        GeoPoint latestPosition = CC.getLatestPosition(5);
        AdCity adCity = null;
        if (latestPosition != null) {
            adCity = AdCodeMonitor.getAdCodeInst().getAdCity(latestPosition.x, latestPosition.y);
        }
        if (adCity == null && controller.mapView != null) {
            GeoPoint mapCenter = controller.mapView.getMapCenter();
            if (mapCenter != null) {
                adCity = AdCodeMonitor.getAdCodeInst().getAdCity(mapCenter.x, mapCenter.y);
            }
        }
        String adCode = adCity != null ? adCity.getAdCode() : "";
        WeatherUrlWrapper wrapper = new WeatherUrlWrapper(adCode, false);
        // The controller's listener wraps the callback above, so success and error handling both
        // land in it.
        CC.get(controller.new WeatherListener(callback), wrapper);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception thrown while starting the setup is printed and the remaining setup,
        // including the offline check, is skipped.
        try {
            Thread initThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread, so the preferences read and JSON parsing do not
                    // block the UI; view changes are posted back with runOnUiThread.
                    SharedPreferences prefs = getContext().getSharedPreferences("Trip_Config", Context.MODE_PRIVATE);
                    boolean isShowLocalConfig = false;
                    // "data" is the JSON array written by the network callback below and by the
                    // grid click handler; with no cache, the code goes straight to a network
                    // request.
                    String jsonString = prefs.getString("data", null);
                    if (!TextUtils.isEmpty(jsonString)) {
                        final List<TravelTripItem> tripItems = new ArrayList<TravelTripItem>();
                        // A parse failure stops the loop; entries already added are still shown.
                        try {
                            JSONArray jsonItems = new JSONArray(jsonString);
                            for (int i = 0; i < jsonItems.length(); i++) {
                                JSONObject json = jsonItems.optJSONObject(i);
                                if (json != null) {
                                    String mId = json.optString("id", "");
                                    String mName = json.optString("name", "");
                                    String mIcon = json.optString("icon", "");
                                    int mPosition = json.optInt("position", -1);
                                    int mType = json.optInt("type", -1);
                                    int mIsNew = json.optInt("is_new", 1);
                                    JSONObject actionObj = json.optJSONObject("action");
                                    int actionType = actionObj.optInt("type", -1);
                                    String actionUrl = actionObj.optString("url", "");
                                    TravelTripItem tripItem = new TravelTripItem();
                                    // An entry with this name is not copied into the item, so the
                                    // item keeps the defaults of a fresh TravelTripItem.
                                    if (!mName.equals("拥堵排行")) {
                                        tripItem.id = mId;
                                        tripItem.name = mName;
                                        tripItem.icon = mIcon;
                                        tripItem.position = mPosition;
                                        tripItem.type = mType;
                                        tripItem.isNew = mIsNew;

                                        TravelTripItem.TripAction action = new TravelTripItem.TripAction();
                                        action.type = actionType;
                                        action.url = actionUrl;
                                        tripItem.action = action;
                                    }
                                    // Only entries whose position is 2 belong in this grid; all
                                    // others are skipped.
                                    if (tripItem.position == 2) {
                                        tripItems.add(tripItem);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                        if (tripItems.size() > 0) {
                            // Posted to the UI thread, where isViewDestroyed is checked again
                            // because the view may have gone while parsing ran.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(!isViewDestroyed) {
                                        adapter = new TravelTripNearbyAdapter(getContext(), TravelTripNearbyAdapter.EnumAdapterType.TYPE_QUICKNAVI, tripItems);
                                        gridView.setAdapter(adapter);
                                        contentView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            // A missing timestamp reads as 0, which leaves the cache counted as
                            // stale so a request is made.
                            long updateTime = prefs.getLong("timestamp", 0);
                            if (updateTime > 0) {
                                boolean isSameDay = true;
                                Date nowDate = new Date();
                                Calendar calendar = Calendar.getInstance();
                                int todayDay = calendar.get(Calendar.DAY_OF_YEAR);
                                calendar.setTimeInMillis(updateTime);
                                int lastUpdateDay = calendar.get(Calendar.DAY_OF_YEAR);
                                // Stale when at least 12 hours old or on a different day of year:
                                // saved at 23:00 and read at 01:00 the next day is only 2 hours
                                // old, but the day changed, so it is refreshed.
                                if (nowDate.getTime() - updateTime >= 12 * 60 * 60 * 1000 || todayDay != lastUpdateDay) {
                                    isSameDay = false;
                                }

                                // the cached config is recent enough, no request needed
                                if (isSameDay) {
                                    isShowLocalConfig = true;
                                }
                            }
                        }
                    }
                    // The stored md5 goes with the request; with an empty cache it is null.
                    if (!isShowLocalConfig) {
                        final String md5 = prefs.getString("md5", null);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!isViewDestroyed) {

                                    POI center = POIFactory.createPOI();
                                    // With no recent fix, the stored default position from
                                    // getDefaultPosition is used for the request coordinates.
                                    GeoPoint position = CC.getLatestPosition(5);
                                    if (position != null) {
                                        center.setPoint(position);
                                    } else {
                                        position = getDefaultPosition();
                                    }

                                    TravelTripNearbyController controller = TravelTripNearbyController.getInstance();
                                    double x = position.getLongitude();
                                    double y = position.getLatitude();
                                    BaseCallback<TripListResult> callback = new BaseCallback<TripListResult>() {
                                        @Override
                                        public void callback(TripListResult responseObj) {
                                            // The response can arrive after the view is destroyed,
                                            // so it is dropped in that case.
                                            if (isViewDestroyed) {
                                                return;
                                            }

                                            // An empty result changes nothing, so the cached
                                            // entries stay on screen.
                                            if (responseObj.items.size() > 0) {
                                                if (adapter == null) {
                                                    adapter = new TravelTripNearbyAdapter(getContext(), TravelTripNearbyAdapter.EnumAdapterType.TYPE_QUICKNAVI, responseObj.items);
                                                    gridView.setAdapter(adapter);
                                                } else {
                                                    // The adapter may already exist from the cached
                                                    // list, so its items are swapped and the grid is
                                                    // refreshed instead of creating another adapter.
                                                    adapter.items = responseObj.items;
                                                    adapter.notifyDataSetChanged();
                                                }
                                                contentView.setVisibility(View.VISIBLE);

                                                // The response time, md5 and items are saved
                                                // together; they are what the freshness check and
                                                // the parser above read on the next start.
                                                long updatetime = Calendar.getInstance().getTimeInMillis();
                                                List<TravelTripItem> nearbyItems = responseObj.items;
                                                String serverMd5 = responseObj.md5;
                                                SharedPreferences prefs = getContext().getSharedPreferences("Trip_Config", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                if (updatetime > 0) {// 存储更新时间
                                                    editor.putLong("timestamp", updatetime);
                                                }
                                                if (!TextUtils.isEmpty(serverMd5)) {
                                                    editor.putString("md5", serverMd5);
                                                }
                                                JSONArray jsonArray = new JSONArray();
                                                for (TravelTripItem item : nearbyItems) {
                                                    jsonArray.put(item.toJson());
                                                }
                                                editor.putString("data", jsonArray.toString());
                                                // commit writes synchronously; it runs here on the
                                                // thread that delivered the callback.
                                                editor.commit();
                                            }
                                        }

                                        @Override
                                        public void error(ServerException e) {
                                        }
                                    };

                                    QuickNaviConfigUrlWrapper wrapper = new QuickNaviConfigUrlWrapper();
                                    wrapper.x = x;
                                    wrapper.y = y;
                                    wrapper.md5 = md5;
                                    CC.get(controller.new TravelTripNearbyListener(callback), wrapper);
                                }
                            }
                        });
                    }
                }

            });

            initThread.setPriority(Thread.NORM_PRIORITY);
            initThread.start();
            // The preference defaults to online, so isOffline starts false; only a stored offline
            // choice triggers the check below.
            isOffline = !isOfflinePreferred();
            if (isOffline) {
                showProgress(getActivity(), "您已选择离线优先，正在为您检查...");
                // The check decides whether offline navigation can be used: if it reports false,
                // the preference is switched back to online and isOffline cleared; otherwise
                // offline stays in force.
                OfflineUtil.checkOfflineNavi(this, new OfflineUtil.ICheckOfflineResponse() {
                    @Override
                    public void callback(boolean isAdCodeOffline) {
                        if (isAdCodeOffline) {
                            getContext().getSharedPreferences("Trip_Config", Context.MODE_PRIVATE).edit().putBoolean("navi_config_online", false).commit();
                            isOffline = true;
                        } else {
                            getContext().getSharedPreferences("Trip_Config", Context.MODE_PRIVATE).edit().putBoolean("navi_config_online", true).commit();
                            isOffline = false;
                        }
                        // Closes the non-cancelable dialog opened just before the check, in both
                        // outcomes.
                        dismissProgress();
                    }
                });
            }

        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached on every resume rather than once, replacing any set before.
        getView().findViewById(R.id.quick_autonavi).setOnClickListener(clickListener);
        getView().findViewById(R.id.title_btn_left).setOnClickListener(clickListener);
        getView().findViewById(R.id.btn_more).setOnClickListener(clickListener);
        getView().findViewById(R.id.btn_voice).setOnClickListener(clickListener);
        historyView.itemListener = new QuickNaviFragmentHistoryView.HistoryItemListener() {
            @Override
            public void onItemSelected(PoiCacheKey item) {
                if (item != null && item.poi != null) {
                    navigateToPoi(item.poi, false);
                }
            }
        };
        homeAddressView.addressListener = addressCallback;
        gridView.setOnItemClickListener(new AvoidDoubleItemClickListener() {
            @Override
            public void onViewItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping an entry with the new flag clears it and rewrites the whole cached list
                // from the adapter, so the flag stays cleared on the next start.
                final TravelTripItem item = (TravelTripItem) adapterView.getItemAtPosition(position);
                if (item.hasNewFlag()) {
                    item.isNew = 0;
                    List<TravelTripItem> nearbyItems = adapter.items;
                    SharedPreferences prefs = getContext().getSharedPreferences("Trip_Config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    JSONArray jsonArray = new JSONArray();
                    for (TravelTripItem tripItem : nearbyItems) {
                        jsonArray.put(tripItem.toJson());
                    }
                    editor.putString("data", jsonArray.toString());
                    editor.commit();
                }
                // The item is opened through the shared controller, then the tap is logged as
                // action 5 with the item name.
                TravelTripNearbyController.getInstance().openItem(QuickAutoNaviFragment.this,item);
                JSONObject json = new JSONObject();
                try {
                    json.put("itemname", item.name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logAction(5, json);
            }
        });
        // Reset on resume because leaving by the back key or the title button sets it to true.
        homeAddressView.isExiting = false;
        homeAddressView.refreshView();
        historyView.refreshHistory();
    }

    @Override
    public void onDestroyView() {
        isViewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            // Marks the address header as exiting before the base class handles back, the same as
            // the title back button does.
            homeAddressView.isExiting = true;
            break;
        }
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private final View.OnClickListener clickListener = new AvoidDoubleClickListener() {
        @Override
        public void onViewClick(View view) {
            int id = view.getId();
            // Destination search uses request code 3, whose result is handled in onFragmentResult
            // and saved to history.
            if (id == R.id.quick_autonavi) {
                logAction(1, null);
                startSearchFragment(3, 3, getString(R.string.act_fromto_dest_input_hint), true, SelectPoiFromMapFragment.SelectFor.TO_POI);
            } else if (id == R.id.btn_more) {
                // A new holder and dialog are built on each tap; the window is configured after
                // show so it appears full width at the bottom.
                moreDialog = new MoreDialogHolder(getActivity());
                final MoreDialogHolder dialogHolder = moreDialog;
                dialogHolder.dialog.show();
                Window window = dialogHolder.dialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(R.style.BottomInFullscreenDialogAnimation);
                window.setGravity(Gravity.BOTTOM);
                window.setContentView(R.layout.quicknavi_more_layout);
                View confirmView = window.findViewById(R.id.btn_confirm);
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm with offline chosen, the check runs again; if it fails, the
                        // online radio is checked, which goes through the group listener and
                        // stores the online preference.
                        if (isOffline) {
                            showProgress(getActivity(), "您已选择离线优先，正在为您检查...");
                            OfflineUtil.checkOfflineNavi(QuickAutoNaviFragment.this, new OfflineUtil.ICheckOfflineResponse() {
                                @Override
                                public void callback(boolean isAdCodeOffline) {
                                    if (!isAdCodeOffline) {
                                        dialogHolder.onlineRadio.setChecked(true);
                                    }
                                    dismissProgress();
                                }
                            });
                        }
                        dialogHolder.dialog.dismiss();
                    }
                });
                dialogHolder.onlineRadio = (RadioButton) window.findViewById(R.id.radio_online);
                dialogHolder.offlineRadio = (RadioButton) window.findViewById(R.id.radio_offline);
                RadioGroup radioGroup = (RadioGroup) window.findViewById(R.id.radioGroup);
                // The listener is removed while the radio matching the stored preference is
                // checked, so this initial selection does not run the handler.
                radioGroup.setOnCheckedChangeListener(null);
                boolean isOnline = isOfflinePreferred();
                // isOffline is re-read from the preference each time the dialog opens.
                isOffline = !isOnline;
                if (isOnline) {
                    dialogHolder.onlineRadio.setChecked(true);
                } else {
                    dialogHolder.offlineRadio.setChecked(true);
                }
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int radioGroupId = group.getCheckedRadioButtonId();

                        // Choosing online stores the preference at once; choosing offline stores
                        // it only after the check succeeds.
                        if (radioGroupId == R.id.radio_online) {
                            getContext().getSharedPreferences("Trip_Config", Context.MODE_PRIVATE).edit().putBoolean("navi_config_online", true).commit();
                            isOffline = false;
                        } else if (radioGroupId == R.id.radio_offline) {
                            showProgress(getActivity(), "您已选择离线优先，正在为您检查...");
                            OfflineUtil.checkOfflineNavi(QuickAutoNaviFragment.this, new OfflineUtil.ICheckOfflineResponse() {
                                @Override
                                public void callback(boolean isAdCodeOffline) {
                                    if (isAdCodeOffline) {
                                        getContext().getSharedPreferences("Trip_Config", Context.MODE_PRIVATE).edit().putBoolean("navi_config_online", false).commit();
                                        isOffline = true;
                                    } else {
                                        // A failed check reverts to online, which the group
                                        // listener stores, and closes the dialog.
                                        dialogHolder.onlineRadio.setChecked(true);
                                        dialogHolder.dialog.dismiss();
                                    }
                                    dismissProgress();
                                }
                            });
                        }
                    }
                });

            } else if (id == R.id.title_btn_left) {
                homeAddressView.isExiting = true;
                finishFragment();
            } else if (id == R.id.btn_voice) {
                posSearchView.showIatDialog();
            }
        }
    };

    /**
     * Keeps the dialog and its two radios together so the confirm button and the async check
     * callbacks can change the selection after the window content is set.
     */
    private static class MoreDialogHolder {
        final Context context;
        AlertDialog dialog;
        RadioButton onlineRadio;
        RadioButton offlineRadio;

        public MoreDialogHolder(Context context) {
            this.context = context;
            dialog = new AlertDialogBuilder(context).create();
        }
    }

    /**
     * Holder of the most recently opened options dialog.
     */
    private MoreDialogHolder moreDialog;

    private final RouteFragmentHomeAddressView.OnAddressClickListener addressCallback = new RouteFragmentHomeAddressView.OnAddressClickListener() {
        @Override
        public void onHomeClick(POI poi) {
            logAction(2, null);
            if (poi != null) {
                navigateToPoi(poi, false);
            } else {
                startSearchFragment(2, 1, getString(R.string.act_fromto_home_input_hint), false, SelectPoiFromMapFragment.SelectFor.DEFAULT_POI);
            }
        }

        @Override
        public void onCompanyClick(POI poi) {
            logAction(3, null);
            if (poi != null) {
                navigateToPoi(poi, false);
            } else {
                // Request code 2 stores the result as the company address in onFragmentResult.
                startSearchFragment(2, 2, getString(R.string.act_fromto_company_input_hint), false, SelectPoiFromMapFragment.SelectFor.DEFAULT_POI);
            }
        }

        @Override
        public void onManageClick() {
            logAction(4, null);
            // The address manager receives the current offline flag so it searches in the same
            // mode.
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putBoolean("isOffline", isOffline);
            startFragment(MyUsefulAddressFragment.class, bundle);
        }
    };

    /**
     * searchFor and requestCode are stored for the search screen; requestCode also picks the
     * origin and the SUPER_ID value, and it is how onFragmentResult tells the results apart.
     */
    private void startSearchFragment(int searchFor, int requestCode, String hint, boolean isHideMyPosition,
            SelectPoiFromMapFragment.SelectFor selectFor) {
        SelectPoiFromMapBean bean = new SelectPoiFromMapBean();
        // Only destination search (3) gets an origin: "我的位置" at the latest position, or the stored
        // default when there is no recent fix.
        if (requestCode == 3) {
            POI myPosition = POIFactory.createPOI("我的位置", new GeoPoint());
            myPosition.setPoint(CC.getLatestPosition(5) == null ? getDefaultPosition() : CC.getLatestPosition());
            bean.setFromPOI(myPosition);
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putInt("search_for", searchFor);
        bundle.putObject("route_type", RouteType.CAR);
        bundle.putString("hint", hint);
        bundle.putString("keyword", null);
        bundle.putBoolean("isHideMyPosition", isHideMyPosition);
        bundle.putObject("SelectPoiFromMapBean", bean);
        bundle.putObject("selectedfor", selectFor);
        bundle.putBoolean("isOffline", isOffline);
        String superId = "0";
        // Code 3 gives "g", codes 1 and 2 give "j", any other code keeps "0".
        if (requestCode == 3) {
            superId = "g";
        } else if (requestCode == 1 || requestCode == 2) {
            superId = "j";
        }
        bundle.putString("SUPER_ID", superId);
        startFragmentForResult(SearchCallbackFragment.class, bundle, requestCode);
    }

    /**
     * Builds the start POI from the latest fix, named "我的位置", or from the unnamed default
     * position, then starts a car route to endPOI; buildInHistory also saves the destination to
     * route history.
     */
    public final void navigateToPoi(POI endPOI, boolean buildInHistory) {
        String mSuperId = ExtBusPathUtil.getSuperId(CC.getApplication(), "0");
        final POI startPOI = POIFactory.createPOI();
        GeoPoint point ;
        if (CC.getLatestPosition(5) == null) {
            point = getDefaultPosition();
        } else {
            point = CC.getLatestPosition();
            startPOI.setName("我的位置");
        }

        // Icon id and colour are looked up from the super id that ExtBusPathUtil reports,
        // defaulting to "0".
        int routeNaviIconId = ActionIconMapper.getIconId(mSuperId);
        int routeNaviIconColor = ActionIconMapper.getIconColor(mSuperId);
        startPOI.setPoint(point);

        // The static flag is set before the delayed start so the route request uses this screen's
        // mode.
        ExtBusPathUtil.isOffline = isOffline;

        final POI _endPoi = endPOI;
        final int _routeNaviIconId = routeNaviIconId;
        final int _routeNaviIconColor = routeNaviIconColor;
        // The route starts 100 ms later through a Handler on the calling thread's looper, while
        // the history save below runs right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ExtBusPathUtil.startRoute(
                        getActivity(),
                        startPOI,
                        null, _endPoi, null, -1,
                        _routeNaviIconId,
                        _routeNaviIconColor
                );
            }
        }, 100);
        if (buildInHistory) {
            ExtBusPathUtil.saveHistoryPoi(getActivity(), endPOI);
        }
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> targetPage, int requestCode, ResultType resultType, NodeFragmentBundle resultData) {
        super.onFragmentResult(targetPage, requestCode, resultType, resultData);
        // Only OK results are handled: 1 saves home, 2 saves company, both refresh the header and
        // navigate; 3 navigates to a non-null result and records it in history.
        if (ResultType.OK == resultType) {
            switch (requestCode) {
                case 1:
                	POI resultPOI = getResultPoi(resultType, resultData);
                    DeviceUtils.saveHomePoi(resultPOI);
                    homeAddressView.updateAddresses();
                    navigateToPoi(resultPOI, false);
                    break;
                case 2:
                    resultPOI = getResultPoi(resultType, resultData);
                    DeviceUtils.saveCompanyPoi(resultPOI);
                    homeAddressView.updateAddresses();
                    navigateToPoi(resultPOI, false);
                    break;
                case 3:
                    resultPOI = getResultPoi(resultType, resultData);
                    if (resultPOI != null)
                        navigateToPoi(resultPOI, true);
                    break;
            }
        }
    }

    /**
     * Returns the "result_poi" object, or null when the result is not OK, the bundle is null or
     * the key is absent.
     */
    private static POI getResultPoi(ResultType resultType, NodeFragmentBundle resultData) {
        POI resultPOI = null;
        if (ResultType.OK == resultType) {
            if (resultData != null && resultData.containsKey("result_poi")) {
            	resultPOI = (POI)resultData.getObject("result_poi");
            }
        }
        return resultPOI;
    }

    /**
     * Station-search callbacks: no result does nothing and a result string is only logged.
     */
    @Override
    public void onNoResult() {
    }

    @Override
    public void onResults(String results) {
        Logger.e("QuickNavi", "result:" + results);
    }

    /**
     * Empty keywords are ignored and "我的位置" only shows a not-found tip; anything else opens a
     * search whose picked POI is navigated to and saved in history.
     */
    public final void searchKeyword(final boolean isOfflineNavi, String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            if (keyword.equals("我的位置")) {
                CC.showLongTips("未查找到结果");
                return;
            }
            SearchPoi sp = new SearchPoi();
            sp.name = keyword;
            posSearchView.setVoiceSearch(true);
            // The search bound is the visible map converted from level-20 pixels to coordinates,
            // written as "left|top|right|bottom"; if the rect or a corner is null, it is an empty
            // string.
            Rect pix20Rect = getMapView().getPixel20Bound();
            StringBuffer sb = new StringBuffer();

            if (pix20Rect != null) {
                DPoint topLeft = VirtualEarthProjection.PixelsToLatLong(pix20Rect.left, pix20Rect.top, 20);
                DPoint bottomRight = VirtualEarthProjection.PixelsToLatLong(pix20Rect.right, pix20Rect.bottom, 20);

                if (topLeft != null && bottomRight != null) {
                    sb.append(topLeft.x).append("|").append(topLeft.y).append("|").append(bottomRight.x).append("|").append(bottomRight.y);

                }
            }

            String bound = sb.toString();

            GeoPoint center = CC.getLatestPosition();
            SearchCallbackUrlWrapper wrapper = new SearchCallbackUrlWrapper(bound, center, keyword, 1);

            final String keyword1 = keyword;

            ISearchCompleteListener resultListener = new ISearchCompleteListener() {
                @Override
                public void onPoiSelected(POI poi) {
                    navigateToPoi(poi, true);
                }

                // A new keyword chosen in the result dialog searches again with the same offline
                // flag.
                @Override
                public void onSearchKeyword(String keyword) {
                    searchKeyword(isOfflineNavi, keyword);
                }
            };

            SearchCallbackUIController controller = new SearchCallbackUIController(this, wrapper, resultListener);
            controller.setKeyword(keyword1);// 设置控制器关键字
            controller.setUrlWrapper(wrapper);
    		controller.setDialogTitle("请确认目的地");
            // Offline search runs locally, so the progress dialog gets no request handle; online
            // search passes the request started by CC.get so the dialog is tied to it.
            if (isOfflineNavi) {
                controller.showProgressDialog(null, keyword);
                controller.dealOfflineSearchPoi(keyword, isOfflineNavi);
            } else {
                controller.showProgressDialog(CC.get(controller, wrapper), keyword);
            }
        }
    }

    /**
     * Reads the stored X and Y from the "SharedPreferences" file; a missing or zero value is
     * replaced by a fixed fallback, so the point is never zero.
     */
    final GeoPoint getDefaultPosition() {
        GeoPoint defaultPoint = new GeoPoint();
        SharedPreferences pref = getContext().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        defaultPoint.x = pref.getInt("X", 221010326);
        if (defaultPoint.x == 0) {
            defaultPoint.x = 221010326;
        }
        defaultPoint.y = pref.getInt("Y", 101713397);
        if (defaultPoint.y == 0) {
            defaultPoint.y = 101713397;
        }
        return defaultPoint;
    }

    /**
     * Skipped when the activity is null or finishing; otherwise a new non-cancelable dialog
     * replaces the stored reference, so the user waits until the check callback dismisses it.
     */
    public final void showProgress(Activity activity, String message) {
        if(activity == null || activity.isFinishing()) return;
        progressDlg = new ProgressDlg(activity, message);
        if(progressDlg.isShowing()) return;
        progressDlg.setCancelable(false);
        progressDlg.show();
    }

    /**
     * Dismisses only the latest dialog; earlier ones created by repeated calls are no longer
     * referenced here.
     */
    public final void dismissProgress() {
        if(progressDlg != null) {
            progressDlg.dismiss();
        }
    }

    /**
     * Returns the "navi_config_online" flag, true when it was never stored; callers negate it to
     * get isOffline.
     */
    private boolean isOfflinePreferred() {
        return getContext().getSharedPreferences("Trip_Config", Context.MODE_PRIVATE).getBoolean("navi_config_online", true);
    }
}
