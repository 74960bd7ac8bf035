/*
 * Shows one bus line on the map: its route polyline, its stations, live vehicle positions and
 * arrival text, plus a bottom pager where page 0 sums up the line and page i shows station i-1.
 * onViewCreated reads the arguments and picks currentBus, swapping it with a same-named reverse
 * line when the exchange flag is set. onResume then rebuilds the overlays, pages and adapter,
 * sends the first real-time request and starts a thread that records the nearest station every 5
 * seconds. Each real-time result is merged into realTimeBuslines and triggers refreshView, and
 * refreshHandler re-requests 30 seconds later. refreshView recomputes the visibility flags through
 * updateTripVisibility, which showRealTimeBuses and the pager adapter then read.
 */
package com.autonavi.map.busline;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.route.bus.realtimebus.net.param.RealTimeBusLinesExUrlWrapper;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteFragment;
import com.autonavi.map.route.RouteType;
import com.autonavi.map.search.fragment.SearchCategoryFromTipFragment;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.datacenter.IPoiSearchResult;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.BaseMapContainer;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.RealTimeBusOverlay;
import com.autonavi.minimap.map.RealTimeBusOverlayItem;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.StationOverlayItem;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusline;
import com.autonavi.minimap.route.bus.realtimebus.model.TripInfo;
import com.autonavi.minimap.route.bus.realtimebus.model.stTrip;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BusLineOverlayManager;
import unnamed.DistanceFormatter;
import unnamed.RealTimeBusLineResult;

public class BusLineToMapFragment extends MapInteractiveFragment {
    /**
     * Argument keys read in onViewCreated; each is the class name plus a suffix, so they cannot
     * clash with keys of other fragments in the same bundle.
     */
    public static final String BUSLINE_RESULT_KEY = (BusLineToMapFragment.class.getName() + ".IBusLineResult");
    public static final String REALTIME_BUSLINES_KEY = (BusLineToMapFragment.class.getName() + ".RealTimeBuslines");
    public static final String NEAR_STATION_NAME_KEY = (BusLineToMapFragment.class.getName() + ".NEAR1KMSTATIONNAME");
    public static final String IS_EXCHANGE_KEY = (BusLineToMapFragment.class.getName() + ".ISEXCHANGE");
    protected View topInteractiveView;
    protected View bottomInteractiveView;
    ViewPager viewPager;
    private ImageButton leftTitleButton;
    private Button rightTitleButton;
    private View searchAroundButton;
    private View searchRouteButton;
    /**
     * Selected pager page, or -1 for none. Page 0 is the line summary and page i stands for
     * station i-1, so station lookups use currentPage - 1.
     */
    int currentPage = -1;
    /**
     * Status copied from the latest real-time result; updateTripVisibility changes flags only when
     * it is 1.
     */
    private int realTimeMode = 0;
    /**
     * Set true at the end of onViewCreated and false on every page selection; the "nearest to me"
     * bubble is built only while it is true.
     */
    boolean dataReady = false;
    List<View> pageViews = new ArrayList<>();
    /**
     * Written by the background scan thread and read on the UI thread; while it is empty, no
     * real-time arrival text or vehicle bubble is produced.
     */
    String nearestStationName = "";
    Bus currentBus = null;
    /**
     * Another line from the same result whose key_name equals that of currentBus; it swaps with
     * currentBus when the exchange argument is true.
     */
    private Bus reverseBus = null;
    /**
     * Station index (page - 1) that onResume refocuses when it rebuilds the station overlay; -1
     * means none.
     */
    private int focusIndex = -1;
    /**
     * Volatile because the scan thread reads it; onPause and onResume both bump it, so a running
     * scan loop sees a mismatch and ends.
     */
    private volatile int scanGeneration = 0;
    private Boolean exchanged = false;
    /**
     * The latest real-time request, kept so onDestroy can cancel it.
     */
    private com.autonavi.common.Callback.Cancelable refreshTask = null;
    /**
     * Real-time data keyed by bus id; filled from the arguments and extended by putAll on each
     * result, so older entries for other ids stay.
     */
    HashMap<String, RealTimeBusline> realTimeBuslines = new HashMap<>();
    private BusLineOverlayManager overlayManager = null;
    private LinerOverlay lineOverlay = null;
    StationOverlay stationOverlay = null;
    private RealTimeBusOverlay realTimeBusOverlay = null;
    private ArcOverlay arcOverlay = null;
    /**
     * On success it merges the data and redraws, then always schedules one more poll. When
     * busLines is null, realTimeMode keeps its old value but the poll is still rescheduled.
     */
    private BaseCallback<RealTimeBusLineResult> realTimeCallback = new BaseCallback<RealTimeBusLineResult>() {
        public void callback(RealTimeBusLineResult realTimeBusLineResult) {
            HashMap<String, RealTimeBusline> realTimeBuslines = realTimeBusLineResult.busLines;
            if (realTimeBuslines != null) {
                BusLineToMapFragment.this.realTimeMode = realTimeBusLineResult.status;
                BusLineToMapFragment.this.realTimeBuslines.putAll(realTimeBuslines);
                BusLineToMapFragment.this.refreshView();
            }
            // Dropping any pending message 0 first means at most one delayed poll is queued, even
            // when several responses arrive close together.
            if (BusLineToMapFragment.this.refreshHandler != null) {
                BusLineToMapFragment.this.refreshHandler.removeMessages(0);
            }
            // Poll the real-time bus data again in 30 seconds.
            Message message = new Message();
            message.what = 0;
            message.obj = realTimeBusLineResult;
            BusLineToMapFragment.this.refreshHandler.sendMessageDelayed(message, 30000);
        }

        // Nothing is scheduled on failure, so polling stops after a failed request and starts
        // again only on the next onResume.
        public void error(ServerException serverException) {
        }
    };
    /**
     * Message 0 resends the real-time request for currentBus, but only while the fragment is
     * visible; when it is hidden, no request is sent and the 30-second chain ends. Any exception
     * here, such as from a null currentBus, is printed and swallowed.
     */
    private Handler refreshHandler = new Handler() {
        public final void handleMessage(Message message) {
            try {
                switch (message.what) {
                    case 0:
                        if (BusLineToMapFragment.this.isVisible()) {
                            RealTimeBusLinesExUrlWrapper realTimeBusLinesExUrlWrapper = new RealTimeBusLinesExUrlWrapper(BusLineToMapFragment.this.currentBus.areacode, "", BusLineToMapFragment.this.currentBus.id);
                            BusLineToMapFragment.this.refreshTask = CC.get(BusLineToMapFragment.this.realTimeCallback, realTimeBusLinesExUrlWrapper);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    };

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.busline_searchtomap_fragment, viewGroup, false);
    }

    /**
     * Order matters: the overlays and listeners must exist before the arguments are read, because
     * onResume later draws into these overlays using the bus chosen here.
     */
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.topInteractiveView = view.findViewById(R.id.mapTopInteractiveView);
        this.bottomInteractiveView = view.findViewById(R.id.mapBottomInteractiveView);
        this.viewPager = (ViewPager) this.bottomInteractiveView.findViewById(R.id.horizontal_pager);
        this.overlayManager = new BusLineOverlayManager(getOverlayHolder(), getMapContainer());
        this.lineOverlay = this.overlayManager.lineOverlay;
        this.stationOverlay = this.overlayManager.stationOverlay;
        // Tapping the station item at overlay index k selects page k + 1 and focus index k. The
        // focus and the zoom to 15 happen even when k is outside the page range.
        this.stationOverlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
            public final void onTipItem(GLMapView gLMapView, BaseMapOverlay<?, ?> baseMapOverlay, BasePointOverlayItem basePointOverlayItem) {
                int indexOf = BusLineToMapFragment.this.stationOverlay.getItems().indexOf(basePointOverlayItem);
                // Example: 10 stations give 11 pages, so only k from 0 to 9 moves the pager; -1
                // (item not found) or larger values leave the page unchanged.
                if (indexOf >= 0 && indexOf < BusLineToMapFragment.this.pageViews.size() - 1) {
                    BusLineToMapFragment.this.viewPager.setCurrentItem(indexOf + 1, true);
                    BusLineToMapFragment.this.currentPage = indexOf + 1;
                    BusLineToMapFragment.this.focusIndex = indexOf;
                }
                BusLineToMapFragment.this.stationOverlay.setFocusPOI(indexOf);
                BusLineToMapFragment.this.getMapView().animateZoomTo(15.0f);
            }
        });
        // The real-time vehicle overlay is created here from the overlay holder, separately from
        // the line, station and arc overlays that the manager owns.
        this.realTimeBusOverlay = getOverlayHolder().getPointTool().create(RealTimeBusOverlay.class);
        this.arcOverlay = this.overlayManager.arcOverlay;
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Page 0 clears the station focus and fits the whole line. Any other page switches the
            // GPS controller to state 1 and show mode 0, focuses station i-1 and zooms to 15.
            public final void onPageSelected(int i) {
                BusLineToMapFragment.this.currentPage = i;
                BusLineToMapFragment.this.focusIndex = i - 1;
                BusLineToMapFragment.this.realTimeBusOverlay.clearFocus();
                if (i == 0) {
                    BusLineToMapFragment.this.overlayManager.lastLabelTextMode = 0;
                    BusLineToMapFragment.this.stationOverlay.clearFocus();
                    BusLineToMapFragment.this.overlayManager.showBusLine();
                } else {
                    BusLineToMapFragment fragment = BusLineToMapFragment.this;
                    fragment.getMapContainer().getGpsController().setGpsState(1);
                    fragment.getMapContainer().getGpsController().getGpsOverlay().setShowMode(0);
                    fragment.stationOverlay.setFocusPOI(i - 1);
                    BusLineToMapFragment.this.getMapView().animateZoomTo(15.0f);
                }
                // Reset on every selection, so once the user changes page the focused-station
                // bubble falls back to the plain icon marker, even on the nearest station.
                BusLineToMapFragment.this.dataReady = false;
            }

            public final void onPageScrollStateChanged(int i) {
            }
        });
        this.leftTitleButton = (ImageButton) this.topInteractiveView.findViewById(R.id.title_btn_left);
        this.leftTitleButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BusLineToMapFragment.this.finishFragment();
            }
        });
        this.rightTitleButton = (Button) this.topInteractiveView.findViewById(R.id.title_btn_right);
        this.rightTitleButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                BusLineToMapFragment.this.finishFragment();
            }
        });
        this.rightTitleButton.setVisibility(View.VISIBLE);
        // Without arguments, currentBus stays null, and onResume then draws nothing and builds no
        // pages.
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if (arguments != null) {
            if (arguments.containsKey(BUSLINE_RESULT_KEY)) {
                IBusLineResult busLineResult = (IBusLineResult) arguments.getObject(BUSLINE_RESULT_KEY);
                // A result that is an IPoiSearchResult supplies a list of lines; any other
                // non-null result uses the array for its current POI page. In both cases the
                // focused station index plus one becomes the start page, because page 0 is the
                // summary.
                if (busLineResult instanceof IPoiSearchResult) {
                    ArrayList<Bus> buslines = busLineResult.getBuslines();
                    int focusBusLineIndex = busLineResult.getFocusBusLineIndex();
                    this.currentPage = busLineResult.getFocusStationIndex() + 1;
                    this.currentBus = buslines.get(focusBusLineIndex).copyObject();
                    // The first other line with the same key_name becomes reverseBus, and the
                    // break keeps later matches from replacing it.
                    for (int i = 0; i < buslines.size(); i++) {
                        if (i != focusBusLineIndex) {
                            Bus bus = buslines.get(i);
                            if (bus.key_name.equals(this.currentBus.key_name)) {
                                this.reverseBus = bus.copyObject();
                                break;
                            }
                        }
                    }
                } else if (busLineResult instanceof IBusLineResult) {
                    // The array comes from the current POI page only; focusBusLineIndex must be a
                    // valid index into it.
                    Bus[] busLineArray = busLineResult.getBusLineArray(busLineResult.getCurPoiPage());
                    int focusBusLineIndex = busLineResult.getFocusBusLineIndex();
                    // With no usable line the method returns early: it marks the data ready and
                    // hides the same views as the normal path, but skips the real-time,
                    // nearest-station and exchange arguments, so currentBus stays null.
                    if (busLineArray == null || busLineArray[focusBusLineIndex] == null) {
                        this.dataReady = true;
                        getMapContainer().getTrafficHelpView().setVisibility(View.GONE);
                        getMapCustomizeManager().disableView(1793);
                        return;
                    }
                    this.currentPage = busLineResult.getFocusStationIndex() + 1;
                    this.currentBus = busLineArray[focusBusLineIndex].copyObject();
                    for (int i = 0; i < busLineArray.length; i++) {
                        if (i != focusBusLineIndex) {
                            Bus bus = busLineArray[i];
                            if (bus.key_name.equals(this.currentBus.key_name)) {
                                this.reverseBus = bus.copyObject();
                                break;
                            }
                        }
                    }
                }
            }
            // The passed map replaces the empty default instead of merging with it; every later
            // read first checks for null.
            if (arguments.containsKey(REALTIME_BUSLINES_KEY)) {
                this.realTimeBuslines = (HashMap) arguments.getObject(REALTIME_BUSLINES_KEY);
            }
            if (arguments.containsKey(NEAR_STATION_NAME_KEY)) {
                this.nearestStationName = arguments.getString(NEAR_STATION_NAME_KEY);
            }
            if (arguments.containsKey(IS_EXCHANGE_KEY)) {
                this.exchanged = Boolean.valueOf(arguments.getBoolean(IS_EXCHANGE_KEY));
            }
            // Exchanging needs a reverse line. Without one the flag is ignored and the focused
            // line is shown.
            if (this.exchanged.booleanValue() && this.reverseBus != null) {
                Bus previousBus = this.currentBus;
                this.currentBus = this.reverseBus;
                this.reverseBus = previousBus;
            }
        }
        this.dataReady = true;
        getMapContainer().getTrafficHelpView().setVisibility(View.GONE);
        getMapCustomizeManager().disableView(1793);
    }

    /**
     * Bumping the generation stops the nearest-station thread that the last onResume started.
     */
    public void onPause() {
        super.onPause();
        getMapView().setTrafficLightStyle(false);
        this.scanGeneration++;
    }

    /**
     * Rebuilds everything for currentBus on each resume: the overlays, real-time request, title,
     * marker listeners, pages and adapter, and the start page, and then starts a new scan thread.
     * Nothing is built when currentBus is null, but the scan thread and refreshView still run.
     */
    public void onResume() {
        super.onResume();
        if (this.currentBus != null) {
            String busId = this.currentBus.id;
            if (this.currentBus != null) {
                if (this.stationOverlay != null) {
                    this.stationOverlay.clear();
                }
                if (this.realTimeBusOverlay != null) {
                    this.realTimeBusOverlay.clear();
                }
                if (this.arcOverlay != null) {
                    this.arcOverlay.clear();
                }
                // Old station, vehicle and arc items are cleared first, so repeated resumes do not
                // stack duplicate markers.
                getMapView().setTrafficLightStyle(true);
                Context context = MapApplication.getContext();
                StationOverlay stationLayer = this.stationOverlay;
                LinerOverlay linerOverlay = this.lineOverlay;
                Bus bus = this.currentBus;
                if (linerOverlay != null) {
                    linerOverlay.clear();
                    if (bus != null) {
                        int[] coordX = bus.coordX;
                        int[] coordY = bus.coordY;
                        // The polyline pairs coordX[i] with coordY[i], so coordY must be at least
                        // as long as coordX. A null or empty coordX skips both the line and the
                        // stations.
                        if (coordX != null && coordX.length != 0) {
                            LineItem lineItem = new LineItem();
                            lineItem.points = new GeoPoint[coordX.length];
                            for (int i = 0; i < coordX.length; i++) {
                                lineItem.points[i] = new GeoPoint(coordX[i], coordY[i]);
                            }
                            // Line width is 4 dp, converted to pixels for the current display.
                            lineItem.width = ResUtil.dipToPixel(context, 4);
                            lineItem.color = -585594113;
                            lineItem.styleId = 0;
                            lineItem.texturedid = 3001;
                            lineItem.night_texure_id = 3002;
                            linerOverlay.addLineItem(lineItem);
                            if (stationLayer != null) {
                                String[] stationNames = bus.stations;
                                // The first station gets icon 50, the last gets 51 and the ones
                                // between get 1004, the same ids the focus marker listener
                                // returns. With a single station, only the i == 0 branch runs.
                                if (stationNames != null && stationNames.length > 0) {
                                    int length = stationNames.length;
                                    for (int i = 0; i < length; i++) {
                                        GeoPoint geoPoint = new GeoPoint(bus.stationX[i], bus.stationY[i]);
                                        POI poi = POIFactory.createPOI(stationNames[i], geoPoint);
                                        if (i == 0) {
                                            poi.setIconId(50);
                                        } else if (i == length - 1) {
                                            poi.setIconId(51);
                                        } else {
                                            poi.setIconId(1004);
                                        }
                                        StationOverlayItem stationItem = stationLayer.addStation(poi);
                                        // Restores the focus the user had before the fragment was
                                        // paused.
                                        if (i == this.focusIndex) {
                                            stationLayer.setFocus(stationItem);
                                        }
                                    }
                                    // After the loop, an extra unnamed item with icon 50 is added
                                    // at the first station's coordinates, with a second argument
                                    // of 0.
                                    POI startPoi = POIFactory.createPOI("", new GeoPoint(bus.stationX[0], bus.stationY[0]));
                                    startPoi.setIconId(50);
                                    stationLayer.addStation(startPoi, 0);
                                }
                            }
                        }
                    }
                }
                // Resetting the label mode before showBusLine matches what page 0 does when it is
                // selected.
                this.overlayManager.lastLabelTextMode = 0;
                this.overlayManager.showBusLine();
            }
            // Draws any real-time positions already cached (for example, those passed in the
            // arguments) before the new request returns.
            showRealTimeBuses(busId);
            // Only real-time lines send the request, and only their callback starts the 30-second
            // polling; other lines never poll.
            if (this.currentBus.isRealTime) {
                this.refreshTask = CC.get(this.realTimeCallback, new RealTimeBusLinesExUrlWrapper(this.currentBus.areacode, "", this.currentBus.id));
            }
            ((TextView) this.topInteractiveView.findViewById(R.id.txtTitle)).setText(new StringBuilder().append(this.currentBus.key_name).append("详情").toString());
            // The bubble for a focused station: first and last stations get icon -999, the nearest
            // station gets a "nearest to me" view bubble, and any other station gets animated icon
            // 400. Each call also runs refreshView, so focusing a station recomputes the real-time
            // data.
            this.stationOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {
                public final AMarker onGetBubbleMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                    String stationName = null;
                    if (BusLineToMapFragment.this.currentBus != null) {
                        BusLineToMapFragment.this.refreshView();
                    }
                    int lastFocusedIndex = BusLineToMapFragment.this.stationOverlay.getLastFocusedIndex();
                    // Example: 10 stations give 11 pages and pageViews.size() - 2 = 9, so only
                    // indexes 1 to 8 can get the special bubble.
                    if (!(lastFocusedIndex == 0 || lastFocusedIndex >= BusLineToMapFragment.this.pageViews.size() - 2)) {
                        if (BusLineToMapFragment.this.currentBus != null) {
                            String[] stations = BusLineToMapFragment.this.currentBus.stations;
                            if (lastFocusedIndex >= 0 && lastFocusedIndex < stations.length) {
                                stationName = stations[lastFocusedIndex];
                            }
                        }
                        // The special bubble needs a known nearest station whose name matches the
                        // focused station (case-insensitive), and dataReady must still be true;
                        // otherwise the animated icon 400 is returned.
                        if (TextUtils.isEmpty(BusLineToMapFragment.this.nearestStationName) || TextUtils.isEmpty(stationName) || !BusLineToMapFragment.this.nearestStationName.equalsIgnoreCase(stationName) || !BusLineToMapFragment.this.dataReady) {
                            AMarker createIconMarker = OverlayMarker.createIconMarker(BusLineToMapFragment.this.getMapView(), 400);
                            createIconMarker.setAnimationType(2);
                            return createIconMarker;
                        } else if (BusLineToMapFragment.this.currentBus == null) {
                            return OverlayMarker.createIconMarker(BusLineToMapFragment.this.getMapView(), -999);
                        } else {
                            // Returns null when the nearest station's name is not found among the
                            // stations.
                            int indexByName = BusLineToMapFragment.this.currentBus.getIndexByName(BusLineToMapFragment.this.nearestStationName);
                            if (indexByName < 0 || indexByName >= BusLineToMapFragment.this.currentBus.stations.length) {
                                return null;
                            }
                            // Bubble that marks the station nearest to the user.
                            View inflate = LayoutInflater.from(BusLineToMapFragment.this.getActivity()).inflate(R.layout.bus_tip_right_bottom_layout, null);
                            ((TextView) inflate.findViewById(R.id.title_name)).setText("离我最近");
                            // The view is added to the map only so that it is laid out and can be
                            // drawn into a bitmap. It is removed straight after the marker is
                            // made.
                            BaseMapContainer.LayoutParams layoutParams = new BaseMapContainer.LayoutParams(-2, -2, new GeoPoint(BusLineToMapFragment.this.currentBus.stationX[indexByName], BusLineToMapFragment.this.currentBus.stationY[indexByName]), 81);
                            layoutParams.mode = 0;
                            BusLineToMapFragment.this.getMapView().addView(inflate, layoutParams);
                            Bitmap convertViewToBitmap = OverlayMarker.convertViewToBitmap(inflate);
                            AMarker createViewMarker = OverlayMarker.createViewMarker(BusLineToMapFragment.this.getMapView(), 5020, 3, convertViewToBitmap);
                            BusLineToMapFragment.this.getMapView().removeView(inflate);
                            // The bitmap is recycled once createViewMarker returns, so the marker
                            // must not rely on this bitmap later.
                            if (convertViewToBitmap != null && !convertViewToBitmap.isRecycled()) {
                                convertViewToBitmap.recycle();
                            }
                            return createViewMarker;
                        }
                    } else {
                        return OverlayMarker.createIconMarker(BusLineToMapFragment.this.getMapView(), -999);
                    }
                }

                // Focus icon by station index: the last station (index size - 2) gets 51, index 0
                // or below gets -999, and the rest get 1004. Example: with 11 pages, index 9 gives
                // 51, index 0 gives -999 and index 4 gives 1004.
                public final AMarker onGetFocusMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                    int lastFocusedIndex = BusLineToMapFragment.this.stationOverlay.getLastFocusedIndex();
                    if (lastFocusedIndex == BusLineToMapFragment.this.pageViews.size() - 2) {
                        return OverlayMarker.createIconMarker(BusLineToMapFragment.this.getMapView(), 51);
                    }
                    if (lastFocusedIndex <= 0 || lastFocusedIndex >= BusLineToMapFragment.this.pageViews.size() - 2) {
                        return OverlayMarker.createIconMarker(BusLineToMapFragment.this.getMapView(), -999);
                    }
                    return OverlayMarker.createIconMarker(BusLineToMapFragment.this.getMapView(), 1004);
                }
            });
            // Bubble for a tapped vehicle. It describes the vehicle's arrival at the station of
            // the current page, using that station's trip entry whose key is the vehicle's index.
            this.realTimeBusOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {
                public final AMarker onGetBubbleMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                    AMarker aMarker = null;
                    int realTimeBusIndex;
                    if (basePointOverlayItem != null && basePointOverlayItem instanceof RealTimeBusOverlayItem
                            && (realTimeBusIndex = ((RealTimeBusOverlayItem) basePointOverlayItem).getRealTimeBusIndex()) >= 0) {
                        BusLineToMapFragment busLineToMapFragment = BusLineToMapFragment.this;
                        // The station comes from the selected page, not from where the vehicle is;
                        // on page 0 the index is -1, so no station id or text is found.
                        int i = busLineToMapFragment.currentPage - 1;
                        // Like the pager text, this needs the line in realTimeBuslines, station
                        // ids and a known nearest station name; if any is missing, the fallback
                        // icon is used.
                        if (busLineToMapFragment.realTimeBuslines != null && busLineToMapFragment.currentBus != null && busLineToMapFragment.currentBus.stationIds != null && !TextUtils.isEmpty(busLineToMapFragment.nearestStationName)) {
                            if (busLineToMapFragment.realTimeBuslines.containsKey(busLineToMapFragment.currentBus.id)) {
                                RealTimeBusline realTimeBusline = busLineToMapFragment.realTimeBuslines.get(busLineToMapFragment.currentBus.id);
                                String stationId;
                                String stationText;
                                if (i >= 0 && i < busLineToMapFragment.currentBus.stationIds.length) {
                                    stationId = busLineToMapFragment.currentBus.stationIds[i];
                                    stationText = "到达 " + busLineToMapFragment.currentBus.stations[i];
                                } else {
                                    stationId = null;
                                    stationText = null;
                                }
                                TripInfo tripInfo = null;
                                String description = null;
                                if (realTimeBusline.stationMap != null && !TextUtils.isEmpty(stationId)) {
                                    stTrip trip = realTimeBusline.stationMap.get(stationId);
                                    // The vehicle index from the overlay item is used as a key
                                    // into that station's trip map; the description is set only
                                    // when that trip is flagged visible (1).
                                    if (trip != null && trip.tripinfomap != null && trip.tripinfomap.size() - realTimeBusIndex >= 0) {
                                        tripInfo = trip.tripinfomap.get(realTimeBusIndex);
                                        if (tripInfo != null && tripInfo.visible == 1) {
                                            description = tripInfo.getRealBusStationMapDes();
                                        }
                                    }
                                }
                                // A bubble is built whenever a trip was found, even without a
                                // description; the text views stay hidden unless they have
                                // non-blank text.
                                if (tripInfo != null) {
                                    GeoPoint geoPoint = tripInfo.gpoi;
                                    BaseMapContainer.LayoutParams layoutParams = new BaseMapContainer.LayoutParams(-2, -2, geoPoint, 81);
                                    layoutParams.mode = 0;
                                    View inflate = ((LayoutInflater) busLineToMapFragment.getActivity().getSystemService("layout_inflater")).inflate(R.layout.tip_realtimebus, null);
                                    if (!(description == null || description.trim().equals(""))) {
                                        TextView timeView = (TextView) inflate.findViewById(R.id.staion_time_textview);
                                        timeView.setVisibility(View.VISIBLE);
                                        timeView.setText(description);
                                    }
                                    if (!(stationText == null || stationText.trim().equals(""))) {
                                        TextView stationNameView = (TextView) inflate.findViewById(R.id.stationname_textview);
                                        stationNameView.setVisibility(View.VISIBLE);
                                        stationNameView.setText(stationText);
                                    }
                                    busLineToMapFragment.getMapView().addView(inflate, layoutParams);
                                    Bitmap bitmap = OverlayMarker.convertViewToBitmap(inflate);
                                    aMarker = OverlayMarker.createViewMarker(busLineToMapFragment.getMapView(), 10001, 5, 2, bitmap);
                                    busLineToMapFragment.getMapView().removeView(inflate);
                                }
                            }
                        }
                    }
                    // When no bubble could be built, icon -999 is returned, so the listener never
                    // returns null.
                    return aMarker == null ? OverlayMarker.createIconMarker(BusLineToMapFragment.this.getMapView(), -999) : aMarker;
                }

                // A focused vehicle keeps the marker it already has.
                public final AMarker onGetFocusMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                    return basePointOverlayItem.getMarker();
                }
            });
            // Pages are rebuilt on every resume, one summary page plus one page per station.
            this.pageViews.clear();
            if (!(this.currentBus == null || this.currentBus.stations == null)) {
                addStationPages(this.currentBus.stations.length + 1);
            }
            // The adapter serves the prebuilt pageViews, so each page view is its own key object
            // and getCount follows the list size.
            this.viewPager.setAdapter(new PagerAdapter() {
                public final int getCount() {
                    return BusLineToMapFragment.this.pageViews.size();
                }

                public final boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                // Updates the arrival text only on pages within the offscreen limit of the current
                // page, the ones the pager keeps attached; page 0 is always skipped. Example:
                // current page 4 with limit 1 updates pages 3, 4 and 5.
                public final void notifyDataSetChanged() {
                    int count = getCount();
                    int currentItem = BusLineToMapFragment.this.viewPager.getCurrentItem();
                    int offscreenPageLimit = BusLineToMapFragment.this.viewPager.getOffscreenPageLimit();
                    for (int i = 1; i < count; i++) {
                        if (i >= currentItem - offscreenPageLimit && i <= currentItem + offscreenPageLimit) {
                            TextView textView = (TextView) BusLineToMapFragment.this.pageViews.get(i).findViewById(R.id.busline_station_time_textview);
                            String description = "";
                            if (BusLineToMapFragment.this.realTimeBuslines != null && BusLineToMapFragment.this.currentBus != null && BusLineToMapFragment.this.currentBus.stationIds != null && !TextUtils.isEmpty(BusLineToMapFragment.this.nearestStationName)) {
                                if (BusLineToMapFragment.this.realTimeBuslines.containsKey(BusLineToMapFragment.this.currentBus.id)) {
                                    RealTimeBusline realTimeBusline = BusLineToMapFragment.this.realTimeBuslines.get(BusLineToMapFragment.this.currentBus.id);
                                    int stationIndex = i - 1;
                                    String stationId = (stationIndex < 0 || stationIndex >= BusLineToMapFragment.this.currentBus.stationIds.length) ? null : BusLineToMapFragment.this.currentBus.stationIds[i - 1];
                                    if (!(realTimeBusline.stationMap == null || TextUtils.isEmpty(stationId))) {
                                        stTrip trip = realTimeBusline.stationMap.get(stationId);
                                        if (!(trip == null || trip.tripinfomap == null)) {
                                            // Reads the station trip entry under key size() - 1,
                                            // which is the last one when the keys run from 0 to
                                            // size - 1; the text is shown only if that entry is
                                            // flagged visible (1).
                                            TripInfo tripInfo = trip.tripinfomap.get(trip.tripinfomap.size() - 1);
                                            if (tripInfo != null && tripInfo.visible == 1) {
                                                description = tripInfo.getRealBusStationListDes().toString();
                                            }
                                        }
                                    }
                                }
                            }
                            if (TextUtils.isEmpty(description)) {
                                textView.setVisibility(View.INVISIBLE);
                            } else {
                                textView.setVisibility(View.VISIBLE);
                                textView.setText(description);
                            }
                        }
                    }
                    super.notifyDataSetChanged();
                }

                // Fills the arrival text with the same lookup as notifyDataSetChanged before
                // attaching the page. Page 0 hides the text with GONE, while station pages with no
                // text use INVISIBLE, which keeps the layout height.
                public final Object instantiateItem(ViewGroup viewGroup, int i) {
                    String description = "";
                    View view = BusLineToMapFragment.this.pageViews.get(i);
                    TextView textView = (TextView) view.findViewById(R.id.busline_station_time_textview);
                    if (BusLineToMapFragment.this.realTimeBuslines != null && BusLineToMapFragment.this.currentBus != null && BusLineToMapFragment.this.currentBus.stationIds != null && !TextUtils.isEmpty(BusLineToMapFragment.this.nearestStationName)) {
                        if (BusLineToMapFragment.this.realTimeBuslines.containsKey(BusLineToMapFragment.this.currentBus.id)) {
                            RealTimeBusline realTimeBusline = BusLineToMapFragment.this.realTimeBuslines.get(BusLineToMapFragment.this.currentBus.id);
                            int stationIndex = i - 1;
                            String stationId = (stationIndex < 0 || stationIndex >= BusLineToMapFragment.this.currentBus.stationIds.length) ? null : BusLineToMapFragment.this.currentBus.stationIds[i - 1];
                            if (!(realTimeBusline.stationMap == null || TextUtils.isEmpty(stationId))) {
                                stTrip trip = realTimeBusline.stationMap.get(stationId);
                                if (!(trip == null || trip.tripinfomap == null)) {
                                    TripInfo tripInfo = trip.tripinfomap.get(trip.tripinfomap.size() - 1);
                                    if (tripInfo != null && tripInfo.visible == 1) {
                                        description = tripInfo.getRealBusStationListDes().toString();
                                    }
                                }
                            }
                        }
                    }
                    if (i == 0) {
                        textView.setVisibility(View.GONE);
                    } else if (TextUtils.isEmpty(description)) {
                        textView.setVisibility(View.INVISIBLE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(description);
                    }
                    viewGroup.addView(view);
                    return view;
                }

                // Pages are removed only while the position is still inside pageViews, which
                // matters when the list has been rebuilt since the page was created.
                public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
                    if (position <= BusLineToMapFragment.this.pageViews.size() - 1) {
                        viewGroup.removeView(BusLineToMapFragment.this.pageViews.get(position));
                    }
                }
            });
            // With no page chosen (-1), the summary page is shown.
            this.viewPager.setCurrentItem(this.currentPage == -1 ? 0 : this.currentPage, true);
            // A station page centers the map on that station and zooms to 15; otherwise the whole
            // line is fitted with no focus.
            if (this.currentPage > 0) {
                int i = this.currentPage - 1;
                if (this.currentBus != null) {
                    getMapView().setMapCenter(this.currentBus.stationX[i], this.currentBus.stationY[i]);
                }
                getMapView().animateZoomTo(15.0f);
            } else {
                this.overlayManager.lastLabelTextMode = 0;
                this.stationOverlay.clearFocus();
                this.overlayManager.showBusLine();
            }
        }
        // Every 5 seconds, picks the station nearest to the current position.
        final int generation = ++this.scanGeneration;
        // Taking a new generation here makes any scan thread from an earlier resume see a mismatch
        // and stop; only the newest thread keeps running.
        new Thread(new Runnable() {
            public final void run() {
                boolean longDistanceLine;
                // The search radius is 1000 m, or 20000 m for line types 2, 3 and 10. The starting
                // minimum is one metre above the radius, so any station inside the radius can win.
                float minDistance = 1001.0f;
                if (BusLineToMapFragment.this.currentBus == null || !(BusLineToMapFragment.this.currentBus.type == 2 || BusLineToMapFragment.this.currentBus.type == 3 || BusLineToMapFragment.this.currentBus.type == 10)) {
                    longDistanceLine = false;
                } else {
                    minDistance = 20001.0f;
                    longDistanceLine = true;
                }
                // The loop ends as soon as the fragment is no longer visible or is paused, and a
                // scan in progress ends as soon as the fragment is no longer visible.
                while (BusLineToMapFragment.this.isVisible() && generation == BusLineToMapFragment.this.scanGeneration) {
                    try {
                        // Uses a position only when getLatestPosition(5) returns one; otherwise
                        // this round is skipped and the thread just sleeps.
                        if (CC.getLatestPosition(5) != null) {
                            GeoPoint latestPosition = CC.getLatestPosition();
                            // The user and each station are converted from map pixel coordinates
                            // at level 20 with the same projection before their distance is
                            // measured.
                            DPoint position = VirtualEarthProjection.PixelsToLatLong(latestPosition.x, latestPosition.y, 20);
                            if (!(BusLineToMapFragment.this.currentBus == null || BusLineToMapFragment.this.currentBus.stationX == null)) {
                                String nearestName = "";
                                float nearest = minDistance;
                                // Stops at once if the fragment becomes hidden in the middle of a
                                // scan.
                                for (int i = 0; i < BusLineToMapFragment.this.currentBus.stationX.length; i++) {
                                    if (!BusLineToMapFragment.this.isVisible()) {
                                        return;
                                    }
                                    DPoint stationPosition = VirtualEarthProjection.PixelsToLatLong(BusLineToMapFragment.this.currentBus.stationX[i], BusLineToMapFragment.this.currentBus.stationY[i], 20);
                                    float distance = DistanceFormatter.getDistance(position.y, position.x, stationPosition.y, stationPosition.x);
                                    // nearest carries the smallest accepted distance: a station
                                    // within the radius and closer than nearest wins, otherwise
                                    // distance is reset so nearest stays. Example, with radius
                                    // 1000: 1500 m, 800 m and 900 m leave the second station as
                                    // the nearest.
                                    if (distance < ((float) (longDistanceLine ? 20000 : 1000)) && distance < nearest) {
                                        nearestName = BusLineToMapFragment.this.currentBus.stations[i];
                                    } else {
                                        distance = nearest;
                                    }
                                    nearest = distance;
                                }
                                // Written even when no station is within the radius, so walking
                                // away clears the name and turns off the nearest-station bubble
                                // and the real-time text.
                                BusLineToMapFragment.this.nearestStationName = nearestName;
                            }
                        }
                        // Waits 5 seconds between scans; an interrupt is printed and the loop goes
                        // on.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        refreshView();
    }

    /**
     * Recomputes the trip visibility flags for the selected station, redraws the vehicles from
     * those flags, and refreshes the pager text. The callback, the bubble listener and onResume
     * all call it on the UI thread.
     */
    final void refreshView() {
        String stationId = null;
        if (this.currentBus != null) {
            // Needs stationIds to be non-null; on page 0 or an out-of-range page no station id is
            // chosen.
            if (this.currentPage - 1 >= 0 && this.currentPage - 1 < this.currentBus.stationIds.length) {
                String selectedStationId = this.currentBus.stationIds[this.currentPage - 1];
                String[] stations = this.currentBus.stations;
                int page = this.currentPage;
                stationId = selectedStationId;
            }
            // A null station id tells updateTripVisibility to use the nearest station instead.
            if (TextUtils.isEmpty(stationId)) {
                updateTripVisibility(null);
            } else {
                updateTripVisibility(stationId);
            }
        }
        if (this.currentBus != null) {
            showRealTimeBuses(this.currentBus.id);
        }
        // The adapter is null until onResume sets it, so a result that arrives earlier only
        // updates flags and vehicles.
        PagerAdapter adapter = this.viewPager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onDestroy() {
        // Cancelling the pending request stops its callback from redrawing or scheduling another
        // poll after the fragment is destroyed.
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }
        this.focusIndex = -1;
        if (this.stationOverlay != null) {
            this.stationOverlay.clearFocus();
        }
        super.onDestroy();
    }

    /**
     * Builds count page views, where count is the number of stations plus one: index 0 is the
     * summary with the line ends, service hours and fare, and index i is station i-1 with its
     * search buttons.
     */
    private void addStationPages(int count) {
        if (this.currentBus != null) {
            for (int i = 0; i < count; i++) {
                View pageView = getActivity().getLayoutInflater().inflate(R.layout.v4_busline_flipper, null);
                TextView titleView = (TextView) pageView.findViewById(R.id.busline_staticon_info_textview);
                TextView stationTimeView = (TextView) pageView.findViewById(R.id.busline_station_time_textview);
                LinearLayout infoLayout = (LinearLayout) pageView.findViewById(R.id.busline_station_info_layout);
                LinearLayout searchLayout = (LinearLayout) pageView.findViewById(R.id.busline_station_search_layout);
                View dividerView = pageView.findViewById(R.id.busline_station_viewdivline);
                // The summary page hides the search row, the divider and the arrival text; its
                // info row is made visible only if some hour or fare is shown.
                if (i == 0) {
                    searchLayout.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    stationTimeView.setVisibility(View.GONE);
                    titleView.setText(this.currentBus.startName + "->" + this.currentBus.endName);
                    TextView startTimeView = (TextView) pageView.findViewById(R.id.busline_station_timestart_textview);
                    TextView endTimeView = (TextView) pageView.findViewById(R.id.busline_station_timeend_textview);
                    int startTime = this.currentBus.startTime;
                    int endTime = this.currentBus.endTime;
                    // Times are whole numbers in hhmm form, and zero or below hides the field.
                    if (startTime <= 0) {
                        startTimeView.setVisibility(View.GONE);
                    } else {
                        // Example: 530 gives "5:30" and 1805 gives 18 and 5, shown as "18:05".
                        startTimeView.setText(new StringBuilder().append(startTime / 100).append(":").append(formatTwoDigits(startTime % 100)).toString());
                        startTimeView.setVisibility(View.VISIBLE);
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                    if (endTime <= 0) {
                        endTimeView.setVisibility(View.GONE);
                    } else {
                        endTimeView.setText(new StringBuilder().append(endTime / 100).append(":").append(formatTwoDigits(endTime % 100)).toString());
                        endTimeView.setVisibility(View.VISIBLE);
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                    TextView priceView = (TextView) pageView.findViewById(R.id.busline_station_price_textview);
                    String ticketDesc = this.currentBus.getTicketDesc();
                    if (TextUtils.isEmpty(ticketDesc)) {
                        priceView.setVisibility(View.GONE);
                    } else {
                        priceView.setText(ticketDesc);
                        priceView.setVisibility(View.VISIBLE);
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A station page hides the summary info and shows the divider, the arrival
                    // text, the station name and the search row.
                    infoLayout.setVisibility(View.GONE);
                    dividerView.setVisibility(View.VISIBLE);
                    stationTimeView.setVisibility(View.VISIBLE);
                    titleView.setText(this.currentBus.stations[i - 1]);
                    searchLayout.setVisibility(View.VISIBLE);
                    // Both buttons read currentPage when clicked, not the index of the page they
                    // belong to, so they act on the station of the selected page.
                    this.searchAroundButton = (RelativeLayout) pageView.findViewById(R.id.busline_search_around);
                    this.searchAroundButton.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View view) {
                            if (BusLineToMapFragment.this.currentBus != null && BusLineToMapFragment.this.currentBus.stationX != null && BusLineToMapFragment.this.currentBus.stationY != null && BusLineToMapFragment.this.currentBus.stations != null) {
                                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                                POI createPOI = POIFactory.createPOI("", new GeoPoint());
                                createPOI.setAdCode(BusLineToMapFragment.this.currentBus.areacode);
                                // The station POI carries the line's area code and the station's
                                // coordinates and name, and opens a category search around it.
                                createPOI.setPoint(new GeoPoint(BusLineToMapFragment.this.currentBus.stationX[BusLineToMapFragment.this.currentPage - 1], BusLineToMapFragment.this.currentBus.stationY[BusLineToMapFragment.this.currentPage - 1]));
                                createPOI.setName(BusLineToMapFragment.this.currentBus.stations[BusLineToMapFragment.this.currentPage - 1]);
                                nodeFragmentBundle.putObject("poi", createPOI);
                                BusLineToMapFragment.this.startFragment(SearchCategoryFromTipFragment.class, nodeFragmentBundle);
                            }
                        }
                    });
                    this.searchRouteButton = (RelativeLayout) pageView.findViewById(R.id.busline_search_route);
                    this.searchRouteButton.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View view) {
                            if (BusLineToMapFragment.this.currentBus != null && BusLineToMapFragment.this.currentBus.stationX != null && BusLineToMapFragment.this.currentBus.stationY != null && BusLineToMapFragment.this.currentBus.stations != null) {
                                POI createPOI = POIFactory.createPOI("", new GeoPoint());
                                createPOI.setAdCode(BusLineToMapFragment.this.currentBus.areacode);
                                createPOI.setPoint(new GeoPoint(BusLineToMapFragment.this.currentBus.stationX[BusLineToMapFragment.this.currentPage - 1], BusLineToMapFragment.this.currentBus.stationY[BusLineToMapFragment.this.currentPage - 1]));
                                createPOI.setName(BusLineToMapFragment.this.currentBus.stations[BusLineToMapFragment.this.currentPage - 1]);
                                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                                // Opens bus route planning with this station as the end point and
                                // routing started automatically.
                                nodeFragmentBundle.putObject("bundle_key_route_type", RouteType.BUS);
                                nodeFragmentBundle.putObject("bundle_key_poi_end", createPOI);
                                nodeFragmentBundle.putBoolean("bundle_key_auto_route", true);
                                BusLineToMapFragment.this.startFragment(RouteFragment.class, nodeFragmentBundle);
                            }
                        }
                    });
                }
                this.pageViews.add(pageView);
            }
        }
    }

    /**
     * Pads values below 10 with a leading zero, for example 5 becomes "05". The minute values
     * passed in are 0 to 99.
     */
    private static String formatTwoDigits(int i) {
        String valueOf = String.valueOf(i);
        return i < 10 ? "0" + valueOf : valueOf;
    }

    /**
     * Redraws vehicles only when data for this bus id exists; otherwise the vehicles already drawn
     * stay.
     */
    private void showRealTimeBuses(String busId) {
        if (this.realTimeBuslines != null && this.realTimeBuslines.get(busId) != null) {
            RealTimeBusline realTimeBusline = this.realTimeBuslines.get(busId);
            HashMap<Integer, GeoPoint> hashMap = new HashMap<>();
            // Only trips flagged visible (1) are drawn, keyed by their trip index, so the flags
            // from updateTripVisibility decide which vehicles appear.
            for (Map.Entry<Integer, TripInfo> entry : realTimeBusline.tripInfoMap.entrySet()) {
                TripInfo tripInfo = entry.getValue();
                Integer num = entry.getKey();
                if (tripInfo != null && tripInfo.visible == 1) {
                    hashMap.put(num, tripInfo.gpoi);
                }
            }
            // The overlay is cleared before adding, so vehicles that are no longer flagged
            // disappear.
            this.realTimeBusOverlay.clear();
            this.realTimeBusOverlay.clear();
            this.realTimeBusOverlay.addRealTimeBuses(hashMap);
        }
    }

    // Hides all trips, then walks the stations backwards from the selected one and marks which trips to show.
    private void updateTripVisibility(String stationId) {
        // Runs only in real-time mode 1 with station ids present; in any other mode, the flags
        // from the server are left as they are.
        if (this.realTimeMode == 1 && this.realTimeBuslines != null && this.currentBus != null && this.currentBus.stationIds != null) {
            if (!(this.realTimeBuslines == null || this.currentBus == null)) {
                RealTimeBusline realTimeBusline = this.realTimeBuslines.get(this.currentBus.id);
                if (realTimeBusline != null) {
                    if (realTimeBusline.stationMap != null) {
                        for (Map.Entry<String, stTrip> entry : realTimeBusline.stationMap.entrySet()) {
                            stTrip trip = entry.getValue();
                            if (trip != null) {
                                trip.visible = 0;
                                Map<Integer, TripInfo> tripInfos = trip.tripinfomap;
                                if (tripInfos != null) {
                                    for (Map.Entry<Integer, TripInfo> tripEntry : tripInfos.entrySet()) {
                                        TripInfo tripInfo = tripEntry.getValue();
                                        if (tripInfo != null) {
                                            tripInfo.visible = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (realTimeBusline.tripInfoMap != null) {
                        for (Map.Entry<Integer, TripInfo> entry : realTimeBusline.tripInfoMap.entrySet()) {
                            TripInfo tripInfo = entry.getValue();
                            if (tripInfo != null) {
                                tripInfo.visible = 0;
                            }
                        }
                    }
                }
            }
            // Everything stays hidden when no nearest station is known. Without a selected
            // station, the nearest station's id is used, and if that name has no id the flags stay
            // cleared.
            if (!TextUtils.isEmpty(this.nearestStationName)) {
                if (TextUtils.isEmpty(stationId)) {
                    if (!TextUtils.isEmpty(this.nearestStationName)) {
                        String idByName = this.currentBus.getIdByName(this.nearestStationName);
                        stationId = TextUtils.isEmpty(idByName) ? null : idByName;
                    } else {
                        stationId = null;
                    }
                }
                // Pass one works on per-station trips (stationMap); pass two works on single
                // vehicles (tripInfoMap). Both walk the stations from last to first.
                if (!TextUtils.isEmpty(stationId) && this.realTimeBuslines.containsKey(this.currentBus.id)) {
                    RealTimeBusline busline = this.realTimeBuslines.get(this.currentBus.id);
                    if (busline.stationMap != null) {
                        String[] stationIds = this.currentBus.stationIds;
                        int tripCount = 0;
                        boolean limitReached = false;
                        boolean selectedFound = false;
                        // Stations after the selected one get 0. From the selected station
                        // backwards, docked and then on-way counts are added up; stations are
                        // flagged 2 until the total first reaches 3, and the ones behind that get
                        // 0.
                        for (int index = stationIds.length - 1; index >= 0; index--) {
                            stTrip trip = busline.stationMap.get(stationIds[index]);
                            if (stationId.equalsIgnoreCase(stationIds[index])) {
                                selectedFound = true;
                            }
                            if (selectedFound) {
                                // The counts are numeric strings; text that is not a number makes
                                // Integer.parseInt throw NumberFormatException out of this method.
                                if (trip != null && !TextUtils.isEmpty(trip.docktripnum)) {
                                    tripCount += Integer.parseInt(trip.docktripnum);
                                }
                                // Example: the selected station has 0 docked and 2 on the way
                                // (total 2, flag 2); the one before has 0 and 1 (total 3, first
                                // time over the limit, flag 2); the stations before that get 0.
                                if (tripCount >= 3) {
                                    if (limitReached) {
                                        if (trip != null) {
                                            trip.visible = 0;
                                        }
                                    } else {
                                        if (trip != null) {
                                            trip.visible = 1;
                                        }
                                        limitReached = true;
                                    }
                                } else {
                                    if (trip != null) {
                                        trip.visible = 2;
                                    }
                                    limitReached = false;
                                }
                                // The on-way count is added after the docked check and tested
                                // again, so one station can cross the limit in either step.
                                if (trip != null && !TextUtils.isEmpty(trip.onwaytripnum)) {
                                    tripCount += Integer.parseInt(trip.onwaytripnum);
                                }
                                if (tripCount >= 3) {
                                    if (limitReached) {
                                        if (trip != null) {
                                            trip.visible = 0;
                                        }
                                    } else {
                                        if (trip != null) {
                                            trip.visible = 2;
                                        }
                                        limitReached = true;
                                    }
                                } else {
                                    if (trip != null) {
                                        trip.visible = 2;
                                    }
                                    limitReached = false;
                                }
                            } else if (trip != null) {
                                trip.visible = 0;
                            }
                            // For every station, including hidden ones, keys are walked from size
                            // - 1 down to 0: the first three keys get 1 and the rest 0. Missing
                            // keys still use up one of the three.
                            if (trip != null) {
                                Map<Integer, TripInfo> tripInfos = trip.tripinfomap;
                                if (tripInfos != null) {
                                    int shown = 0;
                                    // Keys are assumed to run from 0 to size - 1; any key outside
                                    // that range is never visited.
                                    for (int k = tripInfos.size() - 1; k >= 0; k--) {
                                        TripInfo tripInfo = tripInfos.get(k);
                                        if (tripInfo != null) {
                                            if (shown < 3) {
                                                tripInfo.visible = 1;
                                            } else {
                                                tripInfo.visible = 0;
                                            }
                                        }
                                        shown++;
                                    }
                                }
                            }
                        }
                    }
                    // The same backward walk for single vehicles. A vehicle counts for a station
                    // when its arrstid equals that station's id, ignoring case.
                    if (busline.tripInfoMap != null) {
                        String[] stationIds = this.currentBus.stationIds;
                        int tripCount = 0;
                        boolean limitReached = false;
                        boolean selectedFound = false;
                        // Every vehicle is scanned once per station, so the cost is the number of
                        // stations times the number of vehicles.
                        for (int index = stationIds.length - 1; index >= 0; index--) {
                            int size = busline.tripInfoMap.size();
                            if (stationId.equalsIgnoreCase(stationIds[index])) {
                                selectedFound = true;
                            }
                            // From the selected station backwards, arriving vehicles are flagged 1
                            // until three have been counted, including the third one, and later
                            // ones get 0. Example: vehicles arriving at S, S-1, S-1 and S-2 show
                            // the first three and hide the one at S-2.
                            if (selectedFound) {
                                for (int k = size - 1; k >= 0; k--) {
                                    TripInfo tripInfo = busline.tripInfoMap.get(k);
                                    if (tripInfo != null) {
                                        // Only vehicles whose arrstid matches the station change
                                        // count or flag. Non-matching vehicles still pass the
                                        // limit check, so they can set limitReached once the total
                                        // is 3.
                                        if (!TextUtils.isEmpty(stationIds[index]) && !TextUtils.isEmpty(tripInfo.arrstid) && stationIds[index].equalsIgnoreCase(tripInfo.arrstid)) {
                                            tripCount++;
                                        }
                                        if (tripCount >= 3) {
                                            if (limitReached) {
                                                if (!TextUtils.isEmpty(stationIds[index]) && !TextUtils.isEmpty(tripInfo.arrstid) && stationIds[index].equalsIgnoreCase(tripInfo.arrstid)) {
                                                    tripInfo.visible = 0;
                                                }
                                            } else {
                                                if (!TextUtils.isEmpty(stationIds[index]) && !TextUtils.isEmpty(tripInfo.arrstid) && stationIds[index].equalsIgnoreCase(tripInfo.arrstid)) {
                                                    tripInfo.visible = 1;
                                                }
                                                limitReached = true;
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(stationIds[index]) && !TextUtils.isEmpty(tripInfo.arrstid) && stationIds[index].equalsIgnoreCase(tripInfo.arrstid)) {
                                                tripInfo.visible = 1;
                                            }
                                            limitReached = false;
                                        }
                                    }
                                }
                            } else {
                                // Vehicles arriving at stations after the selected one are hidden.
                                for (int k = size - 1; k >= 0; k--) {
                                    TripInfo tripInfo = busline.tripInfoMap.get(k);
                                    if (!(tripInfo == null || TextUtils.isEmpty(stationIds[index]) || TextUtils.isEmpty(tripInfo.arrstid) || !stationIds[index].equalsIgnoreCase(tripInfo.arrstid))) {
                                        tripInfo.visible = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
