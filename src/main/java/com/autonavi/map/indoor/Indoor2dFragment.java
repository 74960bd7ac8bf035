/*
 * Shows an indoor map of one building and runs three flows on it: a detail panel for the picked
 * POI, indoor location, and two-point route planning shown one step per pager page. The map view
 * reports back through onMapLoading, onMapLoaded, onFloorChanged, onObjectSelected and
 * onRouteResult. Location results arrive as messages on locationHandler. Both paths update shared
 * fields such as locating, currentFloor, startNaviId and endNaviId. Route mode is marked by
 * mapView.selectionLocked, which also changes what the back key does. onViewCreated has to run
 * first, because it binds every view and starts the building load.
 */
package com.autonavi.map.indoor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.util.FontSizeUtils;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Constant;
import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorObject;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.indoor2d.sdk.model.RoutePathData;
import com.autonavi.indoor2d.sdk.model.TIndoorObject;
import com.autonavi.indoor2d.sdk.view.IndoorCompassWidget;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;
import com.autonavi.indoor2d.sdk.view.IndoorScaleWidget;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.indoor.widget.IndoorSwitchFloorView;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.log.LogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CacheCleaner;
import unnamed.DeviceInfoUtil;
import unnamed.DeviceUtils;
import unnamed.IndoorDataCenter;
import unnamed.IndoorEventListener;
import unnamed.IndoorFloorListener;
import unnamed.IndoorFloorOverlay;
import unnamed.KeyboardUtil;
import unnamed.LocationOverlay;
import unnamed.PathPoint;
import unnamed.PathStep;
import unnamed.RenderMode;
import unnamed.RouteEndpointOverlay;
import unnamed.RoutePlanRequest;
import unnamed.SelectionOverlay;

/**
 * Registered as the map view's listener in onViewCreated, so the IndoorEventListener and
 * IndoorFloorListener callbacks below are what refresh the panel, the floor labels and the route
 * pager.
 */
public class Indoor2dFragment extends NodeFragment implements IndoorEventListener, IndoorFloorListener {
    private View rootView;
    private ImageButton backButton;
    private TextView titleView;
    private TextView floorNameView;
    private Button searchButton;
    private IndoorMapView mapView;
    private IndoorCompassWidget compassWidget;
    private IndoorScaleWidget scaleWidget;
    private LinearLayout switchFloorLayout;
    private IndoorSwitchFloorView switchFloorView;
    private Button switchLeftButton;
    private Button switchRightButton;
    private Button floorNumberButton;
    private LinearLayout tipsLayout;
    private Button modelOneButton;
    private Button modelTwoButton;
    private Button modelThreeButton;
    private Button modelFourButton;
    private TextView modelColorView;
    private TextView modelTipsView;
    private LinearLayout coverLayout;
    private ImageButton locateButton;
    private LinearLayout wifiSettingLayout;
    private Button wifiSettingButton;
    private Button wifiCancelButton;
    private ImageView logoView;
    private LinearLayout zoomLayout;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private RelativeLayout detailLayout;
    private TextView detailNameView;
    private TextView detailAddressView;
    private TextView detailButton;
    private LinearLayout detailFunctionLayout;
    private LinearLayout startLayout;
    private LinearLayout endLayout;
    private RelativeLayout routeSwitchLayout;
    private ImageView routeLeftButton;
    private ImageView routeRightButton;
    private String buildingId;
    private String funcPoiId;
    private String buildingName;
    private String clientSource;
    /**
     * Floor asked for when the building loads; it stays 1 unless the FLOORID argument holds a
     * number.
     */
    private int initialFloor = 1;

    /**
     * Set when the building load starts and compared with the exit time in onDestroyView to log
     * the stay in seconds; it stays empty when the fragment gets no arguments.
     */
    private String enterTime = "";
    private ProgressDialog loadingDialog;
    /**
     * Set in onMapLoaded when the building has at least one mode name; it decides whether
     * onRouteResult hides the mode buttons and exitRouteMode shows them again.
     */
    private boolean hasModels = false;

    /**
     * True only while the fourth mode button is selected; showPoiDetail then adds the shop's price
     * tag to the shown name.
     */
    private boolean priceMode = false;
    private RouteEndpointOverlay startOverlay;
    private RouteEndpointOverlay endOverlay;
    private SelectionOverlay selectionOverlay;
    /**
     * When true, the route starts at the located position held in fromLongitude and fromLatitude
     * instead of at a picked POI; clearRoute resets all three.
     */
    private boolean fromMyPosition = false;
    private String fromLongitude = null;
    private String fromLatitude = null;
    /**
     * Floor from the last location message with a nonzero "z"; it is sent with the route request
     * when the route starts at the user's position.
     */
    private int currentFloor = 0;
    /**
     * Navigation ids of the two route ends; planning runs only when both are non-empty, and
     * startNaviId holds the marker "fromMyPosition" when the start is the located position.
     */
    private String startNaviId = null;
    private String endNaviId = null;
    private LocationOverlay locationOverlay = null;
    /**
     * canLocate copies the building's isCanLocation flag; locationAllowed lets each kind of
     * location failure toast appear once, until toggleLocation starts locating again.
     */
    private boolean canLocate = false;
    private boolean locationAllowed = true;
    /**
     * These three flags are volatile and are read by the location handler, onFloorChanged and the
     * click handlers; stopLocation puts all three back to their idle values.
     */
    private volatile boolean locating = false;
    private volatile boolean floorSwitching = false;
    /**
     * While autoFollowFloor is true, the location handler switches floors to follow the user.
     * onFloorChanged clears it, so a floor picked by hand is not overridden until the user is
     * reported on the shown floor again.
     */
    private volatile boolean autoFollowFloor = true;
    /**
     * Set when the user picks a start POI, so that picking an end afterwards does not replace the
     * start with the located position.
     */
    private boolean startPicked = false;

    /**
     * Receives indoor location results, because onViewCreated passes it to initIndoorLocation. It
     * uses the no-argument constructor, so it runs on the looper of the thread that builds the
     * fragment. Each message carries a JSONObject, and a missing key or bad cast makes the case
     * return without changing anything.
     */
    private Handler locationHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Position update. x and y place the marker, r sets its accuracy, and a is added
                // to the map rotation to give the marker heading. z is the floor the user is on
                // and is ignored when it is zero.
                case 3:
                    if (locating && locationOverlay != null) {
                        double mapX;
                        double mapY;
                        int focusFloorId;
                        float repeat;
                        float angle;
                        try {
                            JSONObject response = (JSONObject) msg.obj;
                            mapX = response.getDouble("x");
                            mapY = response.getDouble("y");
                            focusFloorId = response.getInt("z");
                            repeat = (float) response.getDouble("r");
                            angle = (float) response.getDouble("a");
                            // the method is read, its value is not used
                            "offline".equals(response.getString("method"));
                        } catch (Exception e) {
                            return;
                        }
                        // The local variable shadows the field but refers to the same overlay
                        // object, so the assignments below change the marker the map draws.
                        LocationOverlay locationOverlay = Indoor2dFragment.this.locationOverlay;
                        locationOverlay.position = new double[]{mapX, mapY};
                        locationOverlay.accuracy = repeat;
                        // The heading is set only when the overlay has a map view; adding the map
                        // rotation keeps the arrow turned with the map.
                        if (locationOverlay.mapView != null) {
                            locationOverlay.angle = locationOverlay.mapView.getMapRotation() + angle;
                            locationOverlay.mapView.requestRedraw();
                        }
                        // Three floor cases. A different floor while following switches the map to
                        // it and marks the switch as automatic. The shown floor re-adds the marker
                        // and turns following back on. A different floor after a manual change
                        // leaves the map alone. For example, with floor 2 shown and z = 3 while
                        // following, selectFloor(3) runs, and onFloorChanged later clears
                        // floorSwitching.
                        if (focusFloorId != 0) {
                            currentFloor = focusFloorId;
                            if (autoFollowFloor && focusFloorId != IndoorDataCenter.getInstance().getCurrentFloorNo()) {
                                // Set before selectFloor so that onFloorChanged sees an automatic
                                // switch and keeps the marker on the map.
                                floorSwitching = true;
                                switchFloorView.selectFloor(focusFloorId, true);
                                return;
                            } else if (focusFloorId == IndoorDataCenter.getInstance().getCurrentFloorNo()) {
                                floorSwitching = false;
                                autoFollowFloor = true;
                                mapView.addOverlay(Indoor2dFragment.this.locationOverlay, false);
                                return;
                            } else {
                                return;
                            }
                        }
                        return;
                    }
                    return;
                // Building check. An empty building id means the user is outside any known
                // building, and a different id means outside this one; both stop an active
                // location. The exception is an empty id from the online method with no network,
                // which only shows the network toast once.
                case 4: {
                    String bld;
                    boolean online;
                    try {
                        JSONObject result = (JSONObject) msg.obj;
                        bld = result.getString("building");
                        online = "online".equals(result.getString("method"));
                    } catch (Exception e) {
                        return;
                    }

                    if (TextUtils.isEmpty(bld)) {
                        // Without a network the online method cannot name a building, so this case
                        // is reported as a network failure instead of stopping location.
                        if (online && !KeyboardUtil.isNetworkAvailable(context)) {
                            if (locationAllowed) {
                                showToast("网络连接不畅，定位失败");
                                locationAllowed = false;
                                return;
                            }
                            return;
                        } else if (locating) {
                            showToast("不在当前建筑物内,定位停止");
                            setLocating(false);
                            stopLocation();
                            return;
                        } else {
                            return;
                        }
                    } else if (!bld.equals(buildingId) && locating) {
                        showToast("不在当前建筑物内,定位停止");
                        setLocating(false);
                        stopLocation();
                        return;
                    } else {
                        return;
                    }
                }
                // A count of zero or less is reported as a failed download of offline location
                // data; a positive count shows nothing.
                case 7: {
                    int count;
                    try {
                        JSONObject jsonobj = (JSONObject) msg.obj;
                        count = jsonobj.getInt("count");
                    } catch (Exception e) {
                        return;
                    }
                    if (count <= 0) {
                        showToast("下载离线定位数据失败");
                        return;
                    }
                    return;
                }
                // Location failure. The toast names the network when the online method ran without
                // a connection, and locationAllowed then silences further failure toasts until
                // location starts again.
                case 8:
                    if (locationAllowed) {
                        boolean online;
                        try {
                            online = "online".equals(((JSONObject) msg.obj).getString("method"));
                        } catch (Exception e) {
                            return;
                        }
                        if (online && !KeyboardUtil.isNetworkAvailable(context)) {
                            showToast("网络连接不畅，定位失败");
                        } else {
                            showToast("定位失败");
                        }
                        locationAllowed = false;
                        return;
                    }
                    return;
                // Code 20 only shows the getting-position toast. Code 21 stops an active location,
                // like the building mismatch in case 4. Code 22 warns once that the user is not in
                // the building and keeps locating.
                case 20:
                    showToast("正在获取位置...");
                    return;
                case 21:
                    if (locating) {
                        showToast("不在当前建筑物内,定位停止");
                        setLocating(false);
                        stopLocation();
                        return;
                    }
                    return;
                case 22:
                    if (locating && locationAllowed) {
                        showToast("不在当前建筑物内");
                        locationAllowed = false;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Pages shown by routePager: page 0 is the overview and the remaining pages are the planned
     * steps in order; onRouteResult fills the list.
     */
    List<PathStep> routePaths;
    ProgressDialog routeDialog;
    /**
     * Index of the page last selected; the left and right arrows move the pager one page away from
     * it.
     */
    int routeStep = 0;
    /**
     * Holds the line of the current route step; it is replaced on every step selection and removed
     * by clearRoute.
     */
    private IndoorFloorOverlay routeOverlay;
    ViewPager routePager;
    LayoutInflater inflater;
    Context context;

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; onViewCreated then binds every view from the returned root.
        return lf.inflate(R.layout.indoor_view_main, null);
    }

    @Override
    public void onDestroyView() {
        // Stops location updates and shuts down indoor location before releasing the map, then
        // logs the enter time, exit time and stay length.
        super.onDestroyView();
        stopLocation();
        LocationManagerProxy.getInstance(context, null).destroyIndoorLocation();
        mapView.release();
        JSONObject temp = new JSONObject();
        // Uses the same format as enterTime, so secondsBetween compares two strings of one
        // pattern; for example, 10:00:00 to 10:02:30 logs "150s".
        String exitTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString();
        long duration = KeyboardUtil.secondsBetween(enterTime, exitTime);
        try {
            temp.put("indoor_enter_time", enterTime);
            temp.put("indoor_exit_time", exitTime);
            temp.put("indoor_interval_time", duration + "s");
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        LogManager.actionLog(10101, 9, temp);
    }

    @Override
    public void onViewCreated(View parent, Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);
        // context and inflater are set first because the font scaling, the location setup and the
        // route pages below all use them.
        inflater = LayoutInflater.from(getActivity());
        context = getActivity();
        rootView = parent;

        backButton = (ImageButton) rootView.findViewById(R.id.indoor_btn_back);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) rootView.findViewById(R.id.indoor_txt_title);
        titleView.setText(buildingName);
        floorNameView = (TextView) rootView.findViewById(R.id.indoor_txt_floorname);
        FontSizeUtils.scaleFontSize(context, titleView);
        FontSizeUtils.scaleFontSize(context, floorNameView);
        searchButton = (Button) rootView.findViewById(R.id.indoor_btn_search);
        searchButton.setEnabled(false);
        searchButton.setOnClickListener(clickListener);
        mapView = (IndoorMapView) rootView.findViewById(R.id.indoor_mapview);
        mapView.setListener(this);
        compassWidget = (IndoorCompassWidget) rootView.findViewById(R.id.indoor_compass_widget);
        compassWidget.setMapView(mapView);
        compassWidget.setOnClickListener(clickListener);
        mapView.setCompassWidget(compassWidget);
        scaleWidget = (IndoorScaleWidget) rootView.findViewById(R.id.indoor_scale_widget);
        scaleWidget.setMapView(mapView);
        mapView.setScaleWidget(scaleWidget);
        switchFloorLayout = (LinearLayout) rootView.findViewById(R.id.indoor_switchfloor_layout);
        switchFloorView = (IndoorSwitchFloorView) rootView.findViewById(R.id.indoor_switchfloor_view);
        // Gives the floor selector the map view, so selectFloor can change the floor the map
        // shows.
        switchFloorView.mapView = mapView;
        switchLeftButton = (Button) rootView.findViewById(R.id.indoor_btn_switchfloor_left);
        switchLeftButton.setOnClickListener(clickListener);
        switchRightButton = (Button) rootView.findViewById(R.id.indoor_btn_switchfloor_right);
        switchRightButton.setOnClickListener(clickListener);
        floorNumberButton = (Button) rootView.findViewById(R.id.indoor_btn_floornumber);

        modelOneButton = (Button) rootView.findViewById(R.id.indoor_btn_model_one);
        modelOneButton.setOnClickListener(clickListener);
        modelTwoButton = (Button) rootView.findViewById(R.id.indoor_btn_model_two);
        modelTwoButton.setOnClickListener(clickListener);
        modelThreeButton = (Button) rootView.findViewById(R.id.indoor_btn_model_three);
        modelThreeButton.setOnClickListener(clickListener);
        modelFourButton = (Button) rootView.findViewById(R.id.indoor_btn_model_four);
        modelFourButton.setOnClickListener(clickListener);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.indoor_tips_layout);
        modelColorView = (TextView) rootView.findViewById(R.id.indoor_model_color);
        modelTipsView = (TextView) rootView.findViewById(R.id.indoor_model_tips);
        coverLayout = (LinearLayout) rootView.findViewById(R.id.indoor_cover_layout);

        locateButton = (ImageButton) rootView.findViewById(R.id.indoor_btn_location);
        locateButton.setOnClickListener(clickListener);

        // Location is initialised before the arguments are read; results go to locationHandler,
        // but locating only starts in toggleLocation.
        String locationURl = ConfigerHelper.getInstance().getKeyValue("indoor_wifi_location_url");
        LocationManagerProxy.getInstance(context, null).initIndoorLocation(locationURl, locationHandler);

        // Wi-Fi prompt shown by toggleLocation when Wi-Fi is off. Button 1 opens the Wi-Fi
        // settings and button 2 only hides the prompt; both go through locationLayoutsHide.
        wifiSettingLayout = (LinearLayout) rootView.findViewById(R.id.indoor_wifisetting_layout);
        ((TextView) wifiSettingLayout.findViewById(R.id.indoor_mode_title)).setText("打开WLAN");
        ((TextView) wifiSettingLayout.findViewById(R.id.indoor_mode_message)).setText("为了获得您的位置，请打开WLAN");
        wifiSettingButton = (Button) wifiSettingLayout.findViewById(R.id.indoor_btn_1);
        wifiSettingButton.setText("设置");
        wifiSettingButton.setOnClickListener(clickListener);
        wifiCancelButton = (Button) wifiSettingLayout.findViewById(R.id.indoor_btn_2);
        wifiCancelButton.setText("取消");
        wifiCancelButton.setOnClickListener(clickListener);
        logoView = (ImageView) rootView.findViewById(R.id.indoor_logo);
        zoomLayout = (LinearLayout) rootView.findViewById(R.id.indoor_zoom_layout);
        zoomInButton = (ImageView) rootView.findViewById(R.id.indoor_btn_zoomin);
        zoomInButton.setOnClickListener(clickListener);
        zoomOutButton = (ImageView) rootView.findViewById(R.id.indoor_btn_zoomout);
        zoomOutButton.setOnClickListener(clickListener);

        detailLayout = (RelativeLayout) rootView.findViewById(R.id.indoor_detail_layout);
        detailNameView = (TextView) detailLayout.findViewById(R.id.indoor_detail_name);
        detailAddressView = (TextView) detailLayout.findViewById(R.id.indoor_detail_address);
        detailButton = (TextView) detailLayout.findViewById(R.id.indoor_btn_detail);
        detailButton.setOnClickListener(clickListener);
        detailFunctionLayout = (LinearLayout) rootView.findViewById(R.id.indoor_detail_function_layout);
        startLayout = (LinearLayout) detailLayout.findViewById(R.id.indoor_detail_start_layout);
        startLayout.setOnClickListener(clickListener);
        endLayout = (LinearLayout) detailLayout.findViewById(R.id.indoor_detail_end_layout);
        endLayout.setOnClickListener(clickListener);
        routeSwitchLayout = (RelativeLayout) rootView.findViewById(R.id.indoor_route_switch_layout);
        routeLeftButton = (ImageView) rootView.findViewById(R.id.indoor_routeplan_browser_left_btn);
        // The arrows move the pager one page; onPageSelected then calls selectRouteStep, so arrows
        // and swipes redraw the route the same way.
        routeLeftButton.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public final void onViewClick(View v) {
                routePager.setCurrentItem(routeStep - 1, true);
            }
        });
        routeRightButton = (ImageView) rootView.findViewById(R.id.indoor_routeplan_browser_right_btn);
        routeRightButton.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public final void onViewClick(View v) {
                routePager.setCurrentItem(routeStep + 1, true);
            }
        });
        routePager = (ViewPager) rootView.findViewById(R.id.indoor_routeplan_horizontal_pager);
        routePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                selectRouteStep(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Without arguments nothing is loaded and enterTime stays empty.
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (bundle != null) {
            buildingId = bundle.getString("BUILDINGPOIID");
            funcPoiId = bundle.getString("FUNCPOIID");
            String floorId = bundle.getString("FLOORID");
            clientSource = bundle.getString("CLIENTSOURCE");
            if (!TextUtils.isEmpty(floorId)) {
                // Integer.parseInt throws NumberFormatException on a non-numeric FLOORID; an empty
                // or missing value keeps floor 1.
                initialFloor = Integer.parseInt(floorId);
            }
            // Each parameter starts with "&", so the key string begins with "&network=" followed
            // by the device values.
            StringBuffer appkey = new StringBuffer();
            appkey.append("&network=" + KeyboardUtil.getNetworkType(context))
                    .append("&div=" + DeviceInfoUtil.getDiv()).append("&dip=" + DeviceInfoUtil.getDip())
                    .append("&dic=" + DeviceInfoUtil.getDic())
                    .append("&diu=" + DeviceInfoUtil.getDiu());

            mapView.setAppKey(appkey.toString());
            String serverUrl = ConfigerHelper.getInstance().getIndoorUrl();
            mapView.setServerUrl(serverUrl);
            mapView.setDataset(clientSource);
            mapView.setPoiId(funcPoiId);
            // Server, dataset and POI id are set before loadBuilding so the load uses them; a
            // non-empty POI id also makes onMapLoaded follow the current floor instead of the
            // default floor index.
            mapView.loadBuilding(context, buildingId, initialFloor);
            enterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString();
        }
    }

    private void showFloorName(int floor) {
        // Hides the label when the data center has no name for the floor, so an empty view takes
        // no space.
        String name = IndoorDataCenter.getInstance().getFloorName(floor);
        if (TextUtils.isEmpty(name)) {
            floorNameView.setVisibility(View.GONE);
        } else {
            floorNameView.setText(name);
            floorNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the panel for the given object and highlights it, or hides the panel when it is null.
     * Callers pass the map's selected or focus object after loading, floor changes and taps.
     */
    private void showPoiDetail(TIndoorObject indoorObject) {
        if (indoorObject != null) {
            // A model point linked to another floor acts as a passage: tapping it switches to that
            // floor and shows no panel.
            if (indoorObject.isModelPoint && indoorObject.mToFloorId != 0) {
                switchFloorView.selectFloor(indoorObject.mToFloorId, true);
                return;
            }
            if (selectionOverlay == null) {
                selectionOverlay = new SelectionOverlay(mapView);
            }
            selectionOverlay.selectedObject = indoorObject;
            mapView.addOverlay(selectionOverlay, false);
            mapView.setCenter(indoorObject.mIndoorCenter, true);
            String name = indoorObject.mName;
            String address = "暂无详细地址";
            // Type 400 is shown as a vacant shop whatever its name; other objects without a name
            // show a no-details text.
            String displayName = indoorObject.mType == 400 ? "空铺" : TextUtils.isEmpty(indoorObject.mName) ? "暂无详细信息" : indoorObject.mName;

            // Only type 400 keeps the no-address text and gets a report button. A functional
            // object with a cid gets a details button, and the rest show their address with no
            // button.
            if (indoorObject.mType == 400) {
                detailButton.setText("报告新增");
                detailButton.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(indoorObject.mCid) && indoorObject.isFunc) {
                address = indoorObject.mAddress;
                detailButton.setText("详情");
                detailButton.setVisibility(View.VISIBLE);
            } else {
                address = indoorObject.mAddress;
                detailButton.setVisibility(View.GONE);
            }
            // In price mode the sign of the price picks the wording. For example, "-5" adds a
            // discount of 5, "+5" a premium of 5, and "0" a fair-price tag; any other value leaves
            // the name as it is.
            if (priceMode && indoorObject.isFunc) {
                RenderMode mode = indoorObject.mRenderMode;
                if (mode != null && !TextUtils.isEmpty(mode.price)) {
                    String price = mode.price;
                    if (price.startsWith("-")) {
                        displayName = displayName + " (折价" + price.substring(1, price.length()) + ")";
                    } else if (price.startsWith("+")) {
                        displayName = displayName + " (溢价" + price.substring(1, price.length()) + ")";
                    } else if (price.equals("0")) {
                        displayName = displayName + " (平价)";
                    }
                }
            }
            detailNameView.setText(displayName);
            detailAddressView.setText(address);
            if (detailLayout.getVisibility() != View.VISIBLE) {
                detailLayout.setVisibility(View.VISIBLE);
            }
            // Logs the source id of each object shown in the panel.
            JSONObject temp = new JSONObject();
            try {
                temp.put("indoor_poi_sourceid", indoorObject.mStrID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogManager.actionLog(10101, 2, temp);
        } else {
            clearDetail();
        }
    }

    /**
     * Removes the highlight and hides the panel; it can be called when nothing is selected,
     * because both steps check their state first.
     */
    final void clearDetail() {
        if (selectionOverlay != null) {
            selectionOverlay.selectedObject = null;
            mapView.removeOverlay(selectionOverlay, true);
        }
        if (detailLayout.getVisibility() == View.VISIBLE) {
            detailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When stopped, either shows the Wi-Fi prompt or starts locating in this building and logs the
     * open. When running, stops location and logs the close.
     */
    private void toggleLocation() {
        if (!locating) {
            if (!KeyboardUtil.isWifiEnabled(context)) {
                coverLayout.setVisibility(View.VISIBLE);
                wifiSettingLayout.setVisibility(View.VISIBLE);
            } else {
                showToast("正在获取位置...");
                setLocating(true);
                if (locationOverlay == null) {
                    locationOverlay = new LocationOverlay(mapView);
                }
                // Resetting these flags lets a new session report its first failure again and
                // follow the user's floor from the start.
                locationAllowed = true;
                floorSwitching = false;
                autoFollowFloor = true;
                mapView.addOverlay(locationOverlay, false);
                LocationManagerProxy.getInstance(context, null).startIndoorLocation(buildingId);
                JSONObject temp = new JSONObject();
                try {
                    temp.put("indoor_location_open", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogManager.actionLog(10101, 10, temp);
            }
        } else {
            showToast("定位停止");
            setLocating(false);
            stopLocation();
            JSONObject temp = new JSONObject();
            try {
                temp.put("indoor_location_close", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogManager.actionLog(10101, 10, temp);
        }
    }

    /**
     * Resets every location flag, including startPicked, stops the location service and drops the
     * marker; the next start creates a new marker.
     */
    private void stopLocation() {
        locating = false;
        floorSwitching = false;
        autoFollowFloor = true;
        startPicked = false;
        LocationManagerProxy.getInstance(context, null).stopIndoorLocation();
        if (this.locationOverlay != null) {
            LocationOverlay locationOverlay = this.locationOverlay;
            locationOverlay.position = null;
            IndoorMapView indoorMapView = locationOverlay.mapView;
            mapView.removeOverlay(this.locationOverlay, true);
            this.locationOverlay = null;
        }
    }

    /**
     * Only updates the flag and the button image; stopping the service is left to stopLocation, so
     * callers call both.
     */
    private void setLocating(boolean l) {
        locating = l;
        // drawables for the running and the stopped location button
        if (locating) {
            locateButton.setImageResource(R.drawable.indoor_locate_normal);
        } else {
            locateButton.setImageResource(R.drawable.indoor_locate_follow);
        }
    }

    /**
     * Clears both route ends, the located-start data and the three route overlays, and blanks the
     * marker position; the marker overlay itself is not removed here.
     */
    final void clearRoute() {
        mapView.setFocusObject((TIndoorObject) null);
        mapView.setSelectedObject((TIndoorObject) null);
        mapView.getRenderer().clearSelection();
        startNaviId = null;
        endNaviId = null;
        fromLongitude = null;
        fromLatitude = null;
        fromMyPosition = false;
        if (startOverlay != null) {
            mapView.removeOverlay(startOverlay, true);
            startOverlay = null;
        }
        if (endOverlay != null) {
            mapView.removeOverlay(endOverlay, true);
            endOverlay = null;
        }
        if (routeOverlay != null) {
            mapView.removeOverlay(routeOverlay, true);
            routeOverlay = null;
        }
        if (locationOverlay != null) {
            locationOverlay.position = null;
        }
    }

    /**
     * Draws page step of routePaths. It removes the old line, builds a new overlay from the step's
     * points, and sets the modes and next-floor label used for drawing. It then switches to the
     * step's floor or zooms to the line.
     */
    final void selectRouteStep(int step) {
        routeStep = step;
        Integer toFloor = null;
        // Throws when step is outside routePaths; callers pass pager positions, and the pager
        // count equals the list size.
        PathStep path = routePaths.get(step);
        if (routeOverlay != null) {
            IndoorFloorOverlay oldOverlay = routeOverlay;
            if (oldOverlay.pointsX != null) {
                oldOverlay.pointsX.clear();
            }
            if (oldOverlay.pointsY != null) {
                oldOverlay.pointsY.clear();
            }
            mapView.removeOverlay(routeOverlay, false);
        }
        routeOverlay = new IndoorFloorOverlay(mapView);
        // The step mode is a string parsed with Byte.decode, which also accepts hex and octal
        // forms; a non-numeric mode throws NumberFormatException.
        byte currentType = Byte.decode(path.mode);
        List<PathPoint> points = path.points;
        int pointNum = points.size();
        double[] xs = new double[pointNum];
        double[] ys = new double[pointNum];
        for (int i = 0; i < pointNum; i++) {
            PathPoint point = points.get(i);
            // Coordinates are multiplied by one million before drawing, so a point x of 1.5
            // becomes 1500000.0.
            xs[i] = point.x * 1000000.0d;
            ys[i] = point.y * 1000000.0d;
        }
        byte toVerMode;
        // Page 0 is the overview, so neither arrow shows there. Page 1 hides the left arrow,
        // keeping the arrows among the step pages, and the last page hides the right arrow.
        if (step == 0) {
            routeLeftButton.setVisibility(View.GONE);
            routeRightButton.setVisibility(View.GONE);
            int nextstep = routePaths.size() - 1;
            if (nextstep > 0) {
                PathStep nextPath = routePaths.get(nextstep - 1);
                toVerMode = Byte.decode(nextPath.mode);
            } else {
                toVerMode = 57;
            }
        } else {
            if (step == 1) {
                routeLeftButton.setVisibility(View.GONE);
            } else {
                routeLeftButton.setVisibility(View.VISIBLE);
            }
            if (step == routePaths.size() - 1) {
                routeRightButton.setVisibility(View.GONE);
            } else {
                routeRightButton.setVisibility(View.VISIBLE);
            }
            // The next-floor label comes from the following step's floor. For example, with steps
            // on floors 1 and 2, page 1 shows floor 2's label; the last page has none.
            if (step + 1 < routePaths.size()) {
                PathStep nextPath = routePaths.get(step + 1);
                if (nextPath != null && !TextUtils.isEmpty(nextPath.floorNo)) {
                    toFloor = Integer.parseInt(nextPath.floorNo);
                }
            }
            if (step == 1) {
                toVerMode = 57;
            } else if (step <= routePaths.size() - 1) {
                PathStep previousPath = routePaths.get(step - 1);
                toVerMode = Byte.decode(previousPath.mode);
            } else {
                toVerMode = -1;
            }
        }
        if (toFloor != null) {
            routeOverlay.setNextFloorName(IndoorDataCenter.getInstance().getFloorLabel(toFloor.intValue()));
        }
        IndoorFloorOverlay indoorFloorOverlay = routeOverlay;
        indoorFloorOverlay.prevMode = toVerMode;
        indoorFloorOverlay.currentMode = currentType;
        routeOverlay.setPoints(xs, ys);
        mapView.addOverlay(routeOverlay, false);
        int currentFloorNo = IndoorDataCenter.getInstance().getCurrentFloorNo();
        // When the step lies on another floor, the floor switch runs instead of the zoom;
        // otherwise the view zooms to fit the line.
        if (!TextUtils.isEmpty(path.floorNo) && Integer.parseInt(path.floorNo) != currentFloorNo) {
            switchFloorView.selectFloor(Integer.parseInt(path.floorNo), true);
        } else {
            routeOverlay.zoomToRoute();
        }
    }

    /**
     * In route mode, back first returns to the overview page; only a back press on page 0 leaves
     * route mode.
     */
    private void backFromRoutePager() {
        if (routePager.getCurrentItem() != 0) {
            routePager.setCurrentItem(0);
        } else {
            exitRouteMode();
        }
    }

    /**
     * Undoes what onRouteResult changed for route mode. It unlocks selection, restores the hidden
     * controls, shows the locate button only when the building allows location, and clears the
     * route and the panel.
     */
    final void exitRouteMode() {
        mapView.selectionLocked = false;
        scaleWidget.setVisibility(View.VISIBLE);
        routeSwitchLayout.setVisibility(View.GONE);
        floorNumberButton.setVisibility(View.GONE);
        switchFloorLayout.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.VISIBLE);
        zoomLayout.setVisibility(View.VISIBLE);
        if (canLocate) {
            locateButton.setVisibility(View.VISIBLE);
        } else {
            locateButton.setVisibility(View.INVISIBLE);
        }
        // Only mode buttons that got a name in onMapLoaded come back, all unselected; the render
        // mode was already reset when the route was shown.
        if (hasModels) {
            if (!TextUtils.isEmpty(modelOneButton.getText())) {
                modelOneButton.setSelected(false);
                modelOneButton.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(modelTwoButton.getText())) {
                modelTwoButton.setSelected(false);
                modelTwoButton.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(modelThreeButton.getText())) {
                modelThreeButton.setSelected(false);
                modelThreeButton.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(modelFourButton.getText())) {
                modelFourButton.setSelected(false);
                modelFourButton.setVisibility(View.VISIBLE);
            }
        }
        clearRoute();
        clearDetail();
    }

    @Override
    public final void onMapLoading() {
        // Touch cannot cancel this dialog; loadingKeyListener lets the back key cancel the load
        // and close the fragment.
        loadingDialog = ProgressDialog.show(context, null, "正在加载室内地图...");
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener(loadingKeyListener);
    }

    @Override
    public final void onMapLoaded() {
        searchButton.setEnabled(true);
        IndoorBuilding building = IndoorDataCenter.getInstance().getBuilding();
        // Up to four mode names fill the mode buttons by index; names after the fourth get no
        // button.
        if (!(building == null || building.mModeNameList == null || building.mModeNameList.size() <= 0)) {
            List<String> nameList = building.mModeNameList;
            if (nameList != null && nameList.size() > 0) {
                hasModels = true;
                for (int i = 0; i < nameList.size(); i++) {
                    String name = nameList.get(i);
                    switch (i) {
                        case 0:
                            modelOneButton.setText(name);
                            modelOneButton.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            modelTwoButton.setText(name);
                            modelTwoButton.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            modelThreeButton.setText(name);
                            modelThreeButton.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            modelFourButton.setText(name);
                            modelFourButton.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }
        dismissDialogs();
        // The panel, title and floor labels are refreshed once the dialogs close, using the loaded
        // building's Chinese name.
        showPoiDetail(mapView.getSelectedObject());
        IndoorBuilding building2 = IndoorDataCenter.getInstance().getBuilding();
        if (building2 != null) {
            buildingName = building2.mStrNameZn;
            titleView.setText(buildingName);
        }
        int currentFloorNo = IndoorDataCenter.getInstance().getCurrentFloorNo();
        showFloorName(currentFloorNo);
        String currentFloorName = IndoorDataCenter.getInstance().getFloorLabel(currentFloorNo);
        if (!TextUtils.isEmpty(currentFloorName)) {
            floorNumberButton.setText(currentFloorName);
        }
        IndoorSwitchFloorView indoorSwitchFloorView = switchFloorView;
        // dipToPx converts the 3 dp gap to pixels, for example 9 px at density 3. Each of the
        // seven items then gets (width - 6 gaps) / 7, so a 700 px gallery gives (700 - 54) / 7 =
        // 92 px.
        int spacingPixel = KeyboardUtil.dipToPx(indoorSwitchFloorView.context, 3.0f);
        indoorSwitchFloorView.setSpacing(spacingPixel);
        // seven floor items share the width of the gallery
        indoorSwitchFloorView.itemLayoutParams = new Gallery.LayoutParams((indoorSwitchFloorView.getWidth() - spacingPixel * 6) / 7, Gallery.LayoutParams.MATCH_PARENT);
        List<Integer> numberList = IndoorDataCenter.getInstance().getFloorNumbers();
        List<String> floorNames = IndoorDataCenter.getInstance().getFloorNames();
        if (!(numberList == null || floorNames == null)) {
            indoorSwitchFloorView.adapter = indoorSwitchFloorView.new FloorAdapter(indoorSwitchFloorView.context, numberList, floorNames);
            indoorSwitchFloorView.setAdapter(indoorSwitchFloorView.adapter);
            // Without a POI id the building's default floor index is selected; with one, the
            // selector follows the floor the data center currently holds.
            if (TextUtils.isEmpty(indoorSwitchFloorView.mapView.getPoiId())) {
                indoorSwitchFloorView.selectedIndex = IndoorDataCenter.getInstance().getBuilding().mDefaultFloorIndex;
                indoorSwitchFloorView.setSelection(indoorSwitchFloorView.selectedIndex);
            } else {
                indoorSwitchFloorView.selectFloor(IndoorDataCenter.getInstance().getCurrentFloorNo(), false);
            }
        }
        IndoorBuilding building3 = IndoorDataCenter.getInstance().getBuilding();
        if (building3 != null) {
            // Location starts on its own once the map loads in a building that supports it, which
            // can bring up the Wi-Fi prompt. Routing support shows the start and end buttons in
            // the panel.
            if (building3.isCanLocation) {
                canLocate = true;
                locateButton.setVisibility(View.VISIBLE);
                toggleLocation();
            } else {
                canLocate = false;
                locateButton.setVisibility(View.INVISIBLE);
            }
            if (building3.isCanRouting) {
                detailFunctionLayout.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.VISIBLE);
                endLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onFloorChanged(int newFloorNo) {
        // Same refresh as after loading, applied to the new floor.
        dismissDialogs();
        showPoiDetail(mapView.getSelectedObject());
        showFloorName(newFloorNo);
        String newFloorName = IndoorDataCenter.getInstance().getFloorLabel(newFloorNo);
        if (!TextUtils.isEmpty(newFloorName)) {
            floorNumberButton.setText(newFloorName);
        }
        // A floor chosen by hand (floorSwitching false) hides the marker, because the user is on
        // another floor; after an automatic switch the marker stays. Both flags are then cleared,
        // so the handler re-adds the marker only when the user is reported on the shown floor.
        if (locating && !floorSwitching && locationOverlay != null) {
            mapView.removeOverlay(locationOverlay, true);
        }
        autoFollowFloor = false;
        floorSwitching = false;
        LogManager.actionLog(10101, 5);
    }

    @Override
    public final void onMapError(int errorCode) {
        // Every map error ends the fragment through onLoadError.
        onLoadError(errorCode);
    }

    @Override
    public final void onObjectSelected() {
        showPoiDetail(mapView.getFocusObject());
    }

    @Override
    public final void onZoomLimit(boolean plus, boolean minus) {
        // A true value means that zoom limit is reached, so its button is disabled;
        // onFragmentResult passes false twice to enable both buttons again.
        if (plus) {
            zoomInButton.setEnabled(false);
        } else {
            zoomInButton.setEnabled(true);
        }
        if (minus) {
            zoomOutButton.setEnabled(false);
        } else {
            zoomOutButton.setEnabled(true);
        }
    }

    @Override
    public final void onRouteResult(final RoutePathData mapRoute) {
        boolean success;
        String msg;
        // A null result or an empty status counts as no route; status 0 is the only success, and
        // codes without a case get the no-route text.
        if (mapRoute == null || mapRoute.mResponseStatus.equals("")) {
            msg = "暂无此路线规划";
            success = false;
        } else {
            switch (Integer.parseInt(mapRoute.mResponseStatus)) {
                case -1:
                    success = false;
                    msg = "暂无此路线规划";
                    break;
                case 0:
                    success = true;
                    msg = "";
                    break;
                case 3:
                    success = false;
                    msg = "请求起点不合法";
                    break;
                case 4:
                    success = false;
                    msg = "请求终点不合法";
                    break;
                case 6:
                    success = false;
                    msg = "请求起终点不在同一建筑物";
                    break;
                case 7:
                    success = false;
                    msg = "抱歉，暂不支持规划";
                    break;
                default:
                    success = false;
                    msg = "暂无此路线规划";
                    break;
            }
        }
        if (routeDialog != null && routeDialog.isShowing()) {
            routeDialog.dismiss();
        }
        if (success) {
            mapView.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        final int mDistance = mapRoute.mDistance;
                        List<PathStep> fullPath = mapRoute.mFullPath;
                        if (fullPath != null && fullPath.size() > 0) {
                            int stepNum = fullPath.size();
                            // The list is reused, and the pager adapter reads routePaths. For
                            // three steps it becomes [step 3, step 1, step 2, step 3], which is
                            // four pages.
                            if (routePaths == null) {
                                routePaths = new ArrayList<PathStep>();
                            } else {
                                routePaths.clear();
                            }
                            if (stepNum == 1) {
                                routePaths.add(fullPath.get(0));
                            } else if (stepNum > 1) {
                                // the first page shows the overview, built from the last step
                                routePaths.add(fullPath.get(stepNum - 1));
                                for (int i = 0; i < stepNum; i++) {
                                    routePaths.add(fullPath.get(i));
                                }
                            }
                            // Old overlays and the panel are cleared before route mode starts.
                            // Hiding the mode buttons and calling selectModelButton(-1) resets the
                            // render mode.
                            clearRoute();
                            clearDetail();
                            if (hasModels) {
                                tipsLayout.setVisibility(View.GONE);
                                modelOneButton.setVisibility(View.GONE);
                                modelTwoButton.setVisibility(View.GONE);
                                modelThreeButton.setVisibility(View.GONE);
                                modelFourButton.setVisibility(View.GONE);
                                selectModelButton(-1);
                            }
                            scaleWidget.setVisibility(View.INVISIBLE);
                            locateButton.setVisibility(View.INVISIBLE);
                            switchFloorLayout.setVisibility(View.GONE);
                            searchButton.setVisibility(View.INVISIBLE);
                            floorNumberButton.setVisibility(View.VISIBLE);
                            logoView.setVisibility(View.INVISIBLE);
                            zoomLayout.setVisibility(View.INVISIBLE);
                            // selectionLocked marks route mode: it locks selection on the map and
                            // sends both the back key and the back button through
                            // backFromRoutePager.
                            mapView.selectionLocked = true;
                            routeSwitchLayout.setVisibility(View.VISIBLE);
                            routePager.setAdapter(new PagerAdapter() {
                                @Override
                                public final boolean isViewFromObject(View view, Object object) {
                                    // instantiateItem returns the page view itself as the key, so
                                    // an identity check is enough.
                                    return view == object;
                                }

                                @Override
                                public final int getCount() {
                                    return routePaths.size();
                                }

                                @Override
                                public final Object instantiateItem(ViewGroup container, int position) {
                                    View view;
                                    PathStep temp = routePaths.get(position);
                                    if (position == 0) {
                                        view = inflater.inflate(R.layout.indoor_viewpager_first_item, null);
                                        TextView duration = (TextView) view.findViewById(R.id.indoor_route_time);
                                        TextView distance = (TextView) view.findViewById(R.id.indoor_route_distance);
                                        Button routeButton = (Button) view.findViewById(R.id.indoor_btn_route_way);
                                        routeButton.setOnClickListener(clickListener);
                                        // Minutes are distance times 1.2 over 60, truncated, with
                                        // a minimum of 1. For example, 250 m gives 5 minutes, and
                                        // 30 m gives 0.6, which is shown as 1 minute.
                                        int routeTime = (int) ((((double) mDistance) * 1.2d) / 60.0d);
                                        if (routeTime == 0) {
                                            routeTime = 1;
                                        }
                                        duration.setText("大约" + routeTime + "分钟");
                                        distance.setText(mDistance + "米");
                                        // With a single page there are no step pages, so the
                                        // button that opens page 1 is hidden.
                                        if (getCount() == 1) {
                                            routeButton.setVisibility(View.GONE);
                                        }
                                    } else {
                                        view = inflater.inflate(R.layout.indoor_viewpager_item, null);
                                        ((TextView) view.findViewById(R.id.indoor_foot_browser_main_des)).setText("步行" + temp.distance + "米");
                                    }
                                    // A failing addView is logged, and the view is still returned
                                    // as the page key.
                                    try {
                                        container.addView(view);
                                    } catch (Exception e) {
                                        CatchExceptionUtil.normalPrintStackTrace(e);
                                    }
                                    return view;
                                }

                                @Override
                                public final void destroyItem(ViewGroup container, int position, Object object) {
                                    container.removeView((View) object);
                                }
                            });
                            // Step 0 is drawn by calling selectRouteStep directly instead of
                            // waiting for the page listener.
                            routePager.setCurrentItem(0);
                            selectRouteStep(0);
                        }
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }
            });
            return;
        }
        // Failures also clear the route ends and the panel, so the user picks both ends again.
        final String fMsg = msg;
        mapView.post(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(context, fMsg, Toast.LENGTH_SHORT).show();
                clearRoute();
                clearDetail();
            }
        });
    }

    @Override
    public final void onParseError() {
        // Parse errors reuse code 10011, which shows the data-parsing toast and closes the
        // fragment.
        onLoadError(10011);
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> clz, int requestCode, NodeFragment.ResultType resultType, NodeFragmentBundle resultData) {
        super.onFragmentResult(clz, requestCode, resultType, resultData);
        // Only an OK result with data from the search request is handled; the label, selection and
        // panel are cleared before the new result is applied.
        if (requestCode == Constant.Indoor2dFragment.INDOORMAP_TO_INDOORSEARCH && resultType == NodeFragment.ResultType.OK && resultData != null) {
            IndoorSearchResult res = (IndoorSearchResult) resultData.getObject("SEARCH_OBJ");
            if (res != null) {
                if (mapView.getRenderer() != null) {
                    mapView.getRenderer().setLabel((String) null);
                    mapView.getRenderer().clearSelection();
                }
                clearDetail();
                mapView.setFocusObject((TIndoorObject) null);
                mapView.setSelectedObject((TIndoorObject) null);
                // Facility search: finds a floor with a result, sets the facility label, switches
                // floor if needed, then moves to one of the matches on the shown floor. A floor of
                // zero means the building has none. The two flags are reset afterwards, so the
                // result object is not treated as a facility search again.
                if (res.isFromSearchPubBack) {
                    ArrayList<IndoorSearchResult> pubBackList = (ArrayList<IndoorSearchResult>) resultData.getObject("SELECT_LIST");
                    if (res.mSndtType != null) {
                        int targetFloor2 = mapView.findFloorNoInResults(pubBackList);
                        if (targetFloor2 != 0) {
                            onZoomLimit(false, false);
                            if (targetFloor2 != mapView.getCurrentFloorNo()) {
                                mapView.getRenderer().setLabel(res.mSndtType);
                                switchFloorView.selectFloor(targetFloor2, true);
                                showToast("当前楼层没有该设施，已为您切换到最近楼层!");
                            } else {
                                mapView.getRenderer().setLabel(res.mSndtType);
                                mapView.requestRedraw();
                            }
                            // Matches are turned into map objects using the currently shown floor;
                            // results whose id is not a public facility on that floor are skipped.
                            List<TIndoorObject> tList = new ArrayList<TIndoorObject>();
                            IndoorFloor indoorFloor = mapView.getCurrentFloor();
                            if (pubBackList != null && pubBackList.size() > 0) {
                                for (int i = 0; i < pubBackList.size(); i++) {
                                    IndoorSearchResult temp = pubBackList.get(i);
                                    // The part before the first "_" is the facility id; for
                                    // example, "p12_3" gives "p12".
                                    String id = temp.mFindId.split("_")[0];
                                    IndoorPub pub = indoorFloor.getPubById(id);
                                    if (pub != null) {
                                        tList.add(mapView.toTIndoorObject(pub));
                                    }
                                }
                            }
                            if (tList.size() > 0) {
                                // move to the facility closest to the current center
                                PointF center = mapView.getRenderer().mapCenter;
                                float min = 0.0f;
                                PointF closestPoint = null;
                                int index = 0;
                                for (TIndoorObject tempObj : tList) {
                                    PointF currentCenter = tempObj.mIndoorCenter;
                                    float distance = ((center.x - currentCenter.x) * (center.x - currentCenter.x)) + ((center.y - currentCenter.y) * (center.y - currentCenter.y));
                                    if (index == 0 || distance < min) {
                                        closestPoint = currentCenter;
                                    } else {
                                        distance = min;
                                    }
                                    index++;
                                    min = distance;
                                }
                                mapView.setZoom(0.05f);
                                mapView.getRenderer().startMoving(closestPoint);
                            }
                        } else {
                            mapView.requestRedraw();
                            showToast("当前建筑物无此服务设施!");
                        }
                    }
                    res.isFromSearchPubBack = false;
                    res.mSndtType = null;
                    return;
                }
                // For a single result the id has three parts: object id, floor and type. For
                // example, "f7_2_1" is object f7 on floor 2, looked up with getFuncById. Type 2
                // uses getPubById, and any other type leaves found null.
                TIndoorObject target = null;
                String[] ss = res.mFindId.split("_");
                int floor = Integer.parseInt(ss[1]);
                if (floor == IndoorDataCenter.getInstance().getCurrentFloorNo()) {
                    String findId = ss[0];
                    int type = Integer.parseInt(ss[2]);
                    IndoorObject found = null;
                    IndoorFloor indoorFloor = IndoorDataCenter.getInstance().getCurrentFloor();
                    if (type == 1) {
                        found = indoorFloor.getFuncById(findId);
                    } else if (type == 2) {
                        found = indoorFloor.getPubById(findId);
                    }
                    target = mapView.toTIndoorObject(found);
                    if (target != null) {
                        mapView.setSelectedObject(target);
                        mapView.setFocusObject(target);
                        showPoiDetail(target);
                    }
                } else {
                    // On another floor the switch starts and the object is looked up by its full
                    // key; the panel is not shown here, but onFloorChanged shows the selected
                    // object's panel.
                    switchFloorView.selectFloor(floor, true);
                    target = mapView.findObjectByKey(res.mFindId);
                    if (target != null) {
                        mapView.setSelectedObject(target);
                        mapView.setFocusObject(target);
                    }
                }
                // Enables both zoom buttons again after the result is applied.
                onZoomLimit(false, false);
            }
        }
    }

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        // In route mode the back key stays in this screen and is handled like the back button.
        if (mapView.selectionLocked) {
            backFromRoutePager();
            return NodeFragment.ON_BACK_TYPE.TYPE_IGNORE;
        }
        return super.onBackPressed();
    }

    /**
     * One listener serves all buttons, keyed by view id; the order of the cases does not matter
     * because every case returns.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.indoor_btn_location:
                    toggleLocation();
                    return;
                default:
                    return;
                case R.id.indoor_btn_2:
                    locationLayoutsHide();
                    return;
                case R.id.indoor_btn_1:
                    locationLayoutsHide();
                    KeyboardUtil.openWifiSettings(context);
                    return;
                case R.id.indoor_btn_zoomin:
                    mapView.zoomIn();
                    return;
                case R.id.indoor_btn_zoomout:
                    mapView.zoomOut();
                    return;
                // Same route-mode check as onBackPressed; outside route mode the fragment closes.
                case R.id.indoor_btn_back:
                    if (mapView.selectionLocked) {
                        backFromRoutePager();
                        return;
                    } else {
                        finishFragment();
                        return;
                    }
                // Opens the search screen with a delay_time of 500; its result comes back to
                // onFragmentResult under the same request code.
                case R.id.indoor_btn_search:
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putInt("delay_time", 500);
                    startFragmentForResult(IndoorSearchFragment.class, bundle, Constant.Indoor2dFragment.INDOORMAP_TO_INDOORSEARCH);
                    LogManager.actionLog(10101, 4);
                    return;
                case R.id.indoor_compass_widget:
                    mapView.resetRotation();
                    return;
                // The floor arrows mark the move as coming from a button, then send a d-pad key to
                // the floor gallery, which steps one floor.
                case R.id.indoor_btn_switchfloor_left:
                    switchFloorView.fromTouch = false;
                    switchFloorView.fromButton = true;
                    switchFloorView.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                    return;
                case R.id.indoor_btn_switchfloor_right:
                    switchFloorView.fromTouch = false;
                    switchFloorView.fromButton = true;
                    switchFloorView.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                    return;
                // Each mode button toggles its render mode and logs the building id under its own
                // action.
                case R.id.indoor_btn_model_one:
                    selectModelButton(0);
                    JSONObject temp = new JSONObject();
                    try {
                        temp.put("indoor_model_in", buildingId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogManager.actionLog(10101, 11, temp);
                    return;
                case R.id.indoor_btn_model_two:
                    selectModelButton(1);
                    JSONObject temp2 = new JSONObject();
                    try {
                        temp2.put("indoor_model_out", buildingId);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    LogManager.actionLog(10101, 12, temp2);
                    return;
                case R.id.indoor_btn_model_three:
                    selectModelButton(2);
                    JSONObject temp3 = new JSONObject();
                    try {
                        temp3.put("indoor_model_ticket", buildingId);
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    LogManager.actionLog(10101, 13, temp3);
                    return;
                case R.id.indoor_btn_model_four:
                    selectModelButton(3);
                    JSONObject temp4 = new JSONObject();
                    try {
                        temp4.put("indoor_model_price", buildingId);
                    } catch (JSONException e4) {
                        e4.printStackTrace();
                    }
                    LogManager.actionLog(10101, 14, temp4);
                    return;
                // For the focused object, either opens the POI detail screen or, for type 400,
                // starts the new-shop report with the object's coordinates. The POI gets the id,
                // name, location and phone, plus the address for functional and type 400 objects.
                case R.id.indoor_btn_detail:
                    TIndoorObject detail = mapView.getFocusObject();
                    if (detail != null) {
                        NodeFragmentBundle detailBundle = new NodeFragmentBundle();
                        POI poi = POIFactory.createPOI();
                        poi.getPoint().setLonLat(detail.mLongitude, detail.mLatitude);
                        poi.setId(detail.mCid);
                        poi.setName(detail.mName);
                        if (detail.isFunc || detail.mType == 400) {
                            poi.setAddr(detail.mAddress);
                            poi.setPhone(detail.mTel);
                        } else {
                            poi.setPhone(detail.mTel);
                        }
                        detailBundle.putObject("POI", poi);
                        detailBundle.putInt("indoor", 1);
                        if (detail.mType != 400) {
                            startFragment(PoiDetailFragment.class, detailBundle);
                            JSONObject temp5 = new JSONObject();
                            try {
                                temp5.put("indoor_poi_detail_click", detail.mCid);
                            } catch (JSONException e5) {
                                CatchExceptionUtil.normalPrintStackTrace(e5);
                            }
                            LogManager.actionLog(10101, 6, temp5);
                            return;
                        } else if (detail.mType == 400) {
                            ErrorReportStarter.showIndoorAdd(Indoor2dFragment.this, poi);
                            LogManager.actionLog(10101, 7, poi.getPoint().x, poi.getPoint().y);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                // Picking a start overrides a located start and hides the selection highlight;
                // planning starts as soon as an end is also set, so the two ends can be picked in
                // either order.
                case R.id.indoor_detail_start_layout:
                    TIndoorObject startObj = mapView.getFocusObject();
                    if (startObj != null) {
                        startNaviId = startObj.mNaviID;
                        fromMyPosition = false;
                        startPicked = true;
                        if (selectionOverlay != null) {
                            mapView.removeOverlay(selectionOverlay, false);
                        }
                        if (startOverlay == null) {
                            startOverlay = new RouteEndpointOverlay(mapView);
                        }
                        startOverlay.setObject(startObj, true);
                        mapView.addOverlay(startOverlay, true);
                        if (!TextUtils.isEmpty(startNaviId) && !TextUtils.isEmpty(endNaviId)) {
                            startRoutePlan();
                            return;
                        }
                        return;
                    }
                    return;
                case R.id.indoor_detail_end_layout:
                    TIndoorObject endObj = mapView.getFocusObject();
                    if (endObj != null) {
                        endNaviId = endObj.mNaviID;
                        // without a picked start point the route starts at the located position
                        if (!startPicked && !fromMyPosition && locationOverlay != null && locationOverlay.position != null) {
                            // The located start is taken once per route, because fromMyPosition
                            // stays true until clearRoute; it needs a marker that has a position.
                            fromMyPosition = true;
                            startNaviId = "fromMyPosition";
                            fromLongitude = String.valueOf(locationOverlay.position[0]);
                            fromLatitude = String.valueOf(locationOverlay.position[1]);
                        }
                        if (selectionOverlay != null) {
                            mapView.removeOverlay(selectionOverlay, false);
                        }
                        if (endOverlay == null) {
                            endOverlay = new RouteEndpointOverlay(mapView);
                        }
                        endOverlay.setObject(endObj, false);
                        mapView.addOverlay(endOverlay, true);
                        if (!TextUtils.isEmpty(startNaviId) && !TextUtils.isEmpty(endNaviId)) {
                            startRoutePlan();
                            return;
                        }
                        return;
                    }
                    return;
                // Opens the first step page from the overview.
                case R.id.indoor_btn_route_way:
                    routePager.setCurrentItem(1);
                    LogManager.actionLog(10101, 8);
                    return;
            }
        }
    };
    /**
     * Back on the loading dialog cancels the building load and closes the fragment; other keys and
     * key-up events are left to the dialog.
     */
    private DialogInterface.OnKeyListener loadingKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            dismissDialogs();
            try {
                IndoorDataCenter.getInstance().cancelLoad();
                finishFragment();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    };

    /**
     * Toggles one of the four mode buttons and applies it. Pressing the selected button again
     * clears it and sends -1; otherwise that index is sent and the other buttons are unselected.
     * An id outside 0 to 3, such as -1 from onRouteResult, changes no button and is passed on as
     * it is.
     */
    private void selectModelButton(int id) {
        priceMode = false;
        switch (id) {
            case 0:
                if (modelOneButton.isSelected()) {
                    modelOneButton.setSelected(false);
                    tipsLayout.setVisibility(View.GONE);
                    id = -1;
                } else {
                    modelOneButton.setSelected(true);
                    modelTipsView.setText("进站相关");
                    tipsLayout.setVisibility(View.VISIBLE);
                }
                modelTwoButton.setSelected(false);
                modelThreeButton.setSelected(false);
                modelFourButton.setSelected(false);
                break;
            case 1:
                if (modelTwoButton.isSelected()) {
                    modelTwoButton.setSelected(false);
                    tipsLayout.setVisibility(View.GONE);
                    id = -1;
                } else {
                    modelTwoButton.setSelected(true);
                    modelTipsView.setText("出站相关");
                    tipsLayout.setVisibility(View.VISIBLE);
                }
                modelOneButton.setSelected(false);
                modelThreeButton.setSelected(false);
                modelFourButton.setSelected(false);
                break;
            case 2:
                if (modelThreeButton.isSelected()) {
                    modelThreeButton.setSelected(false);
                    tipsLayout.setVisibility(View.GONE);
                    id = -1;
                } else {
                    modelThreeButton.setSelected(true);
                    modelTipsView.setText("票务相关");
                    tipsLayout.setVisibility(View.VISIBLE);
                }
                modelOneButton.setSelected(false);
                modelTwoButton.setSelected(false);
                modelFourButton.setSelected(false);
                break;
            case 3:
                if (modelFourButton.isSelected()) {
                    modelFourButton.setSelected(false);
                    tipsLayout.setVisibility(View.GONE);
                    id = -1;
                } else {
                    modelFourButton.setSelected(true);
                    modelTipsView.setText("平价店铺");
                    tipsLayout.setVisibility(View.VISIBLE);
                    priceMode = true;
                }
                modelOneButton.setSelected(false);
                modelTwoButton.setSelected(false);
                modelThreeButton.setSelected(false);
                break;
        }
        // The tips colour is set only when a mode is active: index 3 has its own colour, and the
        // other indexes share one.
        if (id != -1) {
            if (id == 3) {
                modelColorView.setBackgroundColor(Color.parseColor("#c4ffa4"));
            } else {
                modelColorView.setBackgroundColor(Color.parseColor("#c7e5ff"));
            }
        }
        mapView.setRenderMode(id);
        mapView.requestRedraw();
    }

    /**
     * Shows a toast for known error codes and nothing for others, and always closes the fragment.
     */
    private void onLoadError(int error) {
        dismissDialogs();
        switch (error) {
            case 600:
                showToast("无效的室内缓存数据");
                break;
            case 10011:
                showToast("数据解析失败");
                break;
            case 10012:
                showToast("http返回码错误");
                break;
            case 10016:
                showToast("网络访问失败");
                break;
            case 10018:
                showToast("室内数据解析失败");
                break;
        }
        finishFragment();
    }

    /**
     * Posted through the map view so the toast is made on the UI thread, whichever thread calls
     * this method.
     */
    private void showToast(final String msg) {
        mapView.post(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes whichever progress dialogs are showing; the route dialog object is kept so
     * startRoutePlan can show it again.
     */
    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (routeDialog != null && routeDialog.isShowing()) {
            routeDialog.dismiss();
        }
    }

    private void locationLayoutsHide() {
        coverLayout.setVisibility(View.GONE);
        wifiSettingLayout.setVisibility(View.GONE);
    }

    /**
     * Checks, in order, the start, the end, whether they are the same id, and the network,
     * stopping at the first failure with a toast. Otherwise it stops location, shows the progress
     * dialog and sends the request with this fragment as the callback.
     */
    private void startRoutePlan() {
        if (TextUtils.isEmpty(startNaviId)) {
            showToast("您输入的起点不合法");
        } else if (TextUtils.isEmpty(endNaviId)) {
            showToast("您输入的终点不合法");
        } else if (startNaviId.equals(endNaviId)) {
            showToast("您输入的起点和终点相同");
        } else if (!KeyboardUtil.isNetworkConnected(context)) {
            showToast("网络未连接");
        } else {
            // Planning stops any running location, which also removes the marker and resets
            // startPicked.
            if (locating) {
                setLocating(false);
                stopLocation();
            }
            // The dialog is built once and shown again for later plans. Back while it shows leaves
            // route mode and calls CacheCleaner.cancel; returning false lets the dialog handle the
            // key as well.
            if (routeDialog == null) {
                routeDialog = ProgressDialog.show(context, null, "正在路线规划...");
                routeDialog.setCancelable(false);
                routeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (routeDialog != null && routeDialog.isShowing()) {
                                routeDialog.dismiss();
                            }
                            exitRouteMode();
                            CacheCleaner.cancel();
                        }
                        return false;
                    }
                });
            } else if (!routeDialog.isShowing()) {
                routeDialog.show();
            }
            RoutePlanRequest request = new RoutePlanRequest(ConfigerHelper.getInstance().getKeyValue("aos_url"));
            request.setCallback(this);
            request.addCommonParams();
            request.setChannel("indoor");
            // A located start sends the building, the last located floor and the coordinates;
            // otherwise both ends are sent by navigation id.
            if (fromMyPosition) {
                request.setRouteFromLocation(buildingId, currentFloor, fromLongitude, fromLatitude, "3", endNaviId, "1");
            } else {
                request.setRouteByIds(buildingId, startNaviId, "1", endNaviId, "1");
            }
            request.send();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Portrait orientation is forced while this screen is in front.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!DeviceUtils.isOrientationLocked()) {
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which hands orientation back to the system
            // unless DeviceUtils reports it locked.
            getActivity().setRequestedOrientation(-1);
        }
    }
}
