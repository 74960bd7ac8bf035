/*
 * Shows the full detail page of one bus line: header fields, an optional temporary-change notice,
 * an irregular-timetable or spacer header, and one row per station built by StationAdapter.
 * onViewCreated binds the views, calls loadArguments to pick bus (and possibly reverseBus), then
 * updateViews to fill everything and selectNearestStation to choose the highlighted station, which
 * is held in concernStationName. For real-time lines, updateViews sends a request,
 * realTimeCallback merges the result into realTimeBuslines, and FragmentHandler message 1
 * re-requests 30 seconds later. The return button swaps bus and reverseBus through
 * switchDirection, searching the reverse line by id first when it is not known. Footer callbacks
 * share, save or unsave the line as a favorite, and open feedback.
 */
package com.autonavi.minimap.route.bus.busline.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.refactshare.CommonShareUtil;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.common.utils.ViewHelper;
import com.autonavi.map.core.LocationMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.widget.FlowLayout;
import com.autonavi.minimap.basemap.errorback.inter.IBusErrorReportRemind;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchImpl;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusSubwayStation;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.route.bus.realtimebus.callback.RealTimeBusSearchCallback;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusline;
import com.autonavi.minimap.route.bus.realtimebus.model.TripInfo;
import com.autonavi.minimap.route.bus.realtimebus.model.stTrip;
import com.autonavi.minimap.route.bus.realtimebus.net.param.RealTimeBusLinesExUrlWrapper;
import com.autonavi.minimap.route.common.view.ListViewOnScrollListener;
import com.autonavi.minimap.route.common.view.RouteResultDetailFooterView;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.FunctionSupportConfiger;
import com.autonavi.sdk.http.app.ServerException;
import com.autonavi.sdk.log.LogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.FavoriteStore2;
import unnamed.RealTimeBusResult;
import unnamed.RouteFavoriteHelper;
import unnamed.RouteRecord;

/**
 * Implements FooterListener so the footer's share, save and feedback buttons reach onShare, onSave
 * and onFeedback; updateViews registers this fragment as the footer's listener each time it runs.
 */
public class BusLineDetailFragment extends NodeFragment implements LocationMode.LocationNetworkOnly, RouteResultDetailFooterView.FooterListener {
    /**
     * Its value 2000 is at least 1000, so messageHandler treats it as the "show the footer again"
     * case rather than as a list position to select.
     */
    private static final int REFRESH_LIST_SELECT = 2000;
    /**
     * Holds the "have_shown_bus_line_double" flag; while it is false and bus collection is active,
     * the footer shows its feedback dot, and onFeedback sets it to true.
     */
    private SharedPreferences sharedPreferences;
    private ListView listView;
    private StationAdapter adapter;
    private TextView titleView;
    private TextView startEndStationNameView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView intervalView;
    private TextView distanceView;
    private TextView priceView;
    private View irregularTimeView;
    private TextView returnButton;
    private TextView statusDescView;
    private RouteResultDetailFooterView footerView;
    private LinearLayout startEndTimeLayout;
    private LinearLayout distancePriceLayout;
    private ViewStub temporaryChangeStub;
    /**
     * Read from the "viewmode" argument, default 0. Value 1 makes selectNearestStation jump once
     * to concernStationName and labels that row with busline_site_concern; any other value starts
     * location polling and uses busline_close_to_me.
     */
    private int viewMode = 0;
    /**
     * Handle of the most recent real-time request; each new request overwrites it, and onDestroy
     * cancels whichever one is stored.
     */
    private com.autonavi.common.Callback.Cancelable realTimeRequest = null;
    /**
     * Real-time data keyed by line id; the adapter looks up the current bus.id. putAll merges, so
     * after a direction switch entries for both lines are kept side by side. The same map is
     * handed to the map page.
     */
    private HashMap<String, RealTimeBusline> realTimeBuslines = new HashMap<>();
    /**
     * Name of the highlighted station; empty means none. Starts from the "concern" argument and,
     * outside view mode 1, is overwritten by the polling thread whenever a station within range is
     * found.
     */
    private String concernStationName = "";
    private int nearestStationIndex = 0;
    /**
     * Non-empty while the current bus is stored as a favorite; recomputed in updateViews and again
     * at the start of onSave, which uses it to decide between saving and removing.
     */
    protected String favoriteId = null;
    /**
     * Set only on the page-array path of loadArguments; a non-empty value makes the return button
     * visible, and returnListener searches the reverse line with it and returnAreaCode.
     */
    private String returnId = null;
    private String returnAreaCode = null;
    /**
     * bus is the direction on screen and reverseBus the other one; switchDirection exchanges them.
     * Both are taken with copyObject, and updateViews may fill bus.key_name on the shown object.
     */
    private Bus bus = null;
    private Bus reverseBus = null;
    private IBusLineResult busLineResult = null;
    /**
     * Flipped on every successful swap and passed to the map page as KEY_IS_EXCHANGE, so that page
     * knows which direction is shown.
     */
    private boolean reversed = false;
    /**
     * Each polling start increments this, and a polling thread keeps looping only while its
     * captured value still matches, so starting a new poll ends the older thread at its next
     * check. It is volatile so the background thread sees the increment.
     */
    private volatile int trackingGeneration = 0;
    /**
     * Carries the periodic real-time refresh as message what 1; it holds the fragment only weakly.
     */
    private FragmentHandler fragmentHandler = new FragmentHandler(this);

    /**
     * Closes this page and writes an action log entry.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            BusLineDetailFragment.this.finishFragment();
            LogManager.actionLogV2("P00116", "B008");
        }
    };

    /**
     * Opens the line on the map. Without a bus or a concern station the focus station index is -1;
     * otherwise it is the index of concernStationName in bus. Nothing opens while busLineResult is
     * null, but the log entry is still written.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (bus == null || TextUtils.isEmpty(concernStationName)) {
                if (busLineResult != null) {
                    busLineResult.setFocusStationIndex(-1);
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject(BusLineToMapFragment.KEY_BUS_LINE_RESULT, busLineResult);
                    bundle.putObject(BusLineToMapFragment.KEY_REAL_TIME_BUSLINES, realTimeBuslines);
                    bundle.putString(BusLineToMapFragment.KEY_NEAR_1KM_STATION_NAME, concernStationName);
                    bundle.putBoolean(BusLineToMapFragment.KEY_IS_EXCHANGE, reversed);
                    bundle.putObject(BusLineToMapFragment.KEY_CUR_BUS, bus);
                    startFragment(BusLineToMapFragment.class, bundle);
                }
            } else {
                // getIndexByName resolves the highlighted station by name, so the map page focuses
                // the same station that is highlighted in the list.
                int focusIndex = bus.getIndexByName(concernStationName);
                if (busLineResult != null) {
                    busLineResult.setFocusStationIndex(focusIndex);
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject(BusLineToMapFragment.KEY_BUS_LINE_RESULT, busLineResult);
                    bundle.putObject(BusLineToMapFragment.KEY_REAL_TIME_BUSLINES, realTimeBuslines);
                    bundle.putString(BusLineToMapFragment.KEY_NEAR_1KM_STATION_NAME, concernStationName);
                    bundle.putBoolean(BusLineToMapFragment.KEY_IS_EXCHANGE, reversed);
                    bundle.putObject(BusLineToMapFragment.KEY_CUR_BUS, bus);
                    startFragment(BusLineToMapFragment.class, bundle);
                }
            }
            LogManager.actionLogV2("P00116", "B004");
        }
    };

    /**
     * Switches to the opposite direction. When reverseBus is still null the line is searched by
     * returnId and returnAreaCode, and the swap runs only if the search returns a result. After
     * the first swap reverseBus holds the previously shown line, so later taps toggle without
     * searching.
     */
    private View.OnClickListener returnListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (BusLineDetailFragment.this.reverseBus == null) {
                // The reverse line is not known yet, search it by id first
                BusLineSearchImpl.startIdSearch(BusLineDetailFragment.this.returnId, BusLineDetailFragment.this.returnAreaCode,
                        new RealTimeBusSearchCallback() {
                    @Override
                    public void onResultParseDoneCallback(IBusLineSearchResult result) {
                        if (result != null) {
                            // The reverse line is taken from the search result at the current page
                            // and focus index of busLineResult, the same positions used for the
                            // original line.
                            BusLineDetailFragment.this.reverseBus = result.getBusLineArray(BusLineDetailFragment.this.busLineResult.getCurPoiPage())[BusLineDetailFragment.this.busLineResult.getFocusBusLineIndex()]
                                    .copyObject();
                            BusLineDetailFragment.this.switchDirection();
                        }
                    }
                });
            } else {
                BusLineDetailFragment.this.switchDirection();
            }
            LogManager.actionLogV2("P00116", "B006");
        }
    };

    // what < 1000 is a list position to select (-1 only refreshes); larger values show the footer again
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {
            // Values below 1000 come from the polling thread: -1 after the first poll only
            // refreshes rows, any other value is the station index found on the first poll. After
            // a selection, message 2000 is queued 400 ms later to make the footer visible again
            // and reset its translation.
            if (msg.what < 1000) {
                if (BusLineDetailFragment.this.adapter != null) {
                    BusLineDetailFragment.this.adapter.notifyDataSetChanged();
                    if (msg.what != -1) {
                        BusLineDetailFragment.this.listView.setSelection(msg.what);
                        BusLineDetailFragment.this.messageHandler.sendEmptyMessageDelayed(REFRESH_LIST_SELECT, 400);
                    }
                }
            } else if (BusLineDetailFragment.this.isVisible()) {
                BusLineDetailFragment.this.footerView.setVisibility(View.VISIBLE);
                ViewHelper.setTranslationY(BusLineDetailFragment.this.footerView, 0.0f);
            }
            return false;
        }
    });

    /**
     * Both outcomes remove any pending refresh message before queuing a new one for 30000 ms (30
     * s), so at most one refresh is waiting and polling continues even after a server error.
     */
    private BaseCallback<RealTimeBusResult> realTimeCallback = new BaseCallback<RealTimeBusResult>() {
        @Override
        public void callback(RealTimeBusResult realTimeBusResult) {
            HashMap<String, RealTimeBusline> buslines = realTimeBusResult.buslines;
            if (buslines != null) {
                // Merged rather than replaced, so station data received earlier stays until the
                // server sends a newer entry for the same line id.
                BusLineDetailFragment.this.realTimeBuslines.putAll(buslines);
                if (BusLineDetailFragment.this.adapter != null) {
                    BusLineDetailFragment.this.adapter.notifyDataSetChanged();
                }
            }
            // Removing first keeps a single message 1 in the queue even when several requests
            // complete around the same time.
            BusLineDetailFragment.this.cancelRealTimeRefresh();
            BusLineDetailFragment.this.fragmentHandler.sendEmptyMessageDelayed(1, 30000);
        }

        @Override
        public void error(ServerException e) {
            BusLineDetailFragment.this.cancelRealTimeRefresh();
            BusLineDetailFragment.this.fragmentHandler.sendEmptyMessageDelayed(1, 30000);
        }
    };

    /**
     * Swaps only when the reverse line is known; otherwise the same bus is redrawn. The pending
     * refresh is removed first because updateViews sends a fresh request for the new bus when it
     * is real-time; for a non-real-time line no further refresh is scheduled. selectNearestStation
     * then starts a new polling generation or jumps to the concern station.
     */
    private void switchDirection() {
        if (this.reverseBus != null) {
            Bus currentBus = this.bus;
            this.bus = this.reverseBus;
            this.reverseBus = currentBus;
            this.reversed = !this.reversed;
        }
        cancelRealTimeRefresh();
        updateViews();
        selectNearestStation();
        // this.adapter was replaced inside updateViews, so this notifies the new adapter.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestScreenOrientation(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v4_busline_detail_view, container, false);
    }

    /**
     * Order matters: views are bound first, loadArguments must run before the return-button check
     * and updateViews because both read returnId and bus, and selectNearestStation needs the list
     * and adapter that updateViews sets up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this.backListener);
        view.findViewById(R.id.title_btn_right).setOnClickListener(this.rightListener);
        view.findViewById(R.id.btn_busline_return).setOnClickListener(this.returnListener);
        this.temporaryChangeStub = (ViewStub) view.findViewById(R.id.bus_temporary_change_vs);
        this.listView = (ListView) view.findViewById(R.id.detail_list);
        this.footerView = (RouteResultDetailFooterView) view.findViewById(R.id.footer);
        this.titleView = (TextView) view.findViewById(R.id.txtTitle);
        this.startEndTimeLayout = (LinearLayout) view.findViewById(R.id.start_end_time_layout);
        this.distancePriceLayout = (LinearLayout) view.findViewById(R.id.layout_distance_price);
        this.startEndStationNameView = (TextView) view.findViewById(R.id.txtStartEndStationName);
        this.returnButton = (TextView) view.findViewById(R.id.btn_busline_return);
        this.statusDescView = (TextView) view.findViewById(R.id.busline_result_detial_status_desc);
        this.startTimeView = (TextView) view.findViewById(R.id.timeStart);
        this.endTimeView = (TextView) view.findViewById(R.id.timeEnd);
        this.intervalView = (TextView) view.findViewById(R.id.txtInterval);
        this.distanceView = (TextView) view.findViewById(R.id.distance);
        this.priceView = (TextView) view.findViewById(R.id.price);
        this.sharedPreferences = getContext().getSharedPreferences("SharedPreferences", 0);
        // The dot appears only when the flag was never stored and bus collection is active;
        // onFeedback hides it and stores the flag.
        if (!this.sharedPreferences.getBoolean("have_shown_bus_line_double", false) && FunctionSupportConfiger.getInst().isBusCollectActive()) {
            this.footerView.showFeedDot();
        }
        // Adds a transparent spacer with 15 dp top and bottom padding as a non-selectable footer;
        // the count check adds it only when the list has no footer yet.
        if (this.listView.getFooterViewsCount() == 0) {
            TextView spacerView = new TextView(getActivity());
            int fordpadding = ResUtil.dipToPixel(getActivity(), 15);
            spacerView.setPadding(0, fordpadding, 0, fordpadding);
            spacerView.setBackgroundColor(0);
            this.listView.addFooterView(spacerView, null, false);
        }
        this.listView.setOnScrollListener(new ListViewOnScrollListener(this.footerView, getResources().getDimensionPixelSize(R.dimen.detail_bar_height)));
        loadArguments();
        // The return button depends only on returnId, so on the search-data path, where returnId
        // stays null, it is hidden even when a reverse line was found by key_name.
        if (TextUtils.isEmpty(this.returnId)) {
            this.returnButton.setVisibility(View.GONE);
        } else {
            this.returnButton.setVisibility(View.VISIBLE);
        }
        updateViews();
        selectNearestStation();
        IBusErrorReportRemind remindService = CC.getService(IBusErrorReportRemind.class);
        if (remindService != null) {
            remindService.handlePageOnResume(getActivity(), 4);
        }
        // The notice is built only when the bus has a non-empty emergency description and the stub
        // is present; a ViewStub can be inflated once, after which it is replaced in the
        // hierarchy.
        if (!(this.bus == null || this.bus.emergency == null || this.bus.emergency.description == null || "".equals(this.bus.emergency.description) || this.temporaryChangeStub == null)) {
            View temporaryChangeView = this.temporaryChangeStub.inflate();
            View imageIcon = temporaryChangeView.findViewById(android.R.id.icon);
            ImageView imageLogo = (ImageView) temporaryChangeView.findViewById(R.id.bus_temporary_change_logo);
            ImageView imageSwitch = (ImageView) temporaryChangeView.findViewById(R.id.bus_temporary_change_more);
            TextView textDes = (TextView) temporaryChangeView.findViewById(R.id.bus_temporary_change_text);
            // Margins are dp values multiplied by density, for example 18 dp at density 2.0 gives
            // 36 px.
            imageIcon.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) imageLogo.getLayoutParams()).setMargins((int) (18.0f * getResources().getDisplayMetrics().density), (int) (10.0f * getResources().getDisplayMetrics().density), (int) (3.0f * getResources().getDisplayMetrics().density), 0);
            ((RelativeLayout.LayoutParams) imageSwitch.getLayoutParams()).setMargins(0, (int) (10.0f * getResources().getDisplayMetrics().density), (int) (18.0f * getResources().getDisplayMetrics().density), 0);
            ((RelativeLayout.LayoutParams) textDes.getLayoutParams()).setMargins(0, (int) (8.0f * getResources().getDisplayMetrics().density), 0, 0);
            ((LinearLayout) temporaryChangeView.getParent()).setPadding(0, 0, 0, (int) (8.0f * getResources().getDisplayMetrics().density));
            String strTip = this.bus.emergency.description;
            textDes.setText(strTip);
            temporaryChangeView.requestLayout();
            Paint textPaint = new Paint();
            // The text is measured at 13 dp and compared with the screen width minus 60 dp; at
            // 1080 px wide and density 3.0 the budget is 1080 - 180 = 900 px.
            textPaint.setTextSize(13.0f * getResources().getDisplayMetrics().density);
            // Long notices are collapsed to one line and can be expanded by a tap
            if (textPaint.measureText(strTip) > ((float) getResources().getDisplayMetrics().widthPixels) - (60.0f * getResources().getDisplayMetrics().density)) {
                // Only notices wider than the budget get the arrow and the tap handler; shorter
                // ones stay fully shown with no arrow.
                imageSwitch.setVisibility(View.VISIBLE);
                textDes.setSingleLine(true);
                textDes.setEllipsize(TextUtils.TruncateAt.END);
                imageSwitch.setImageResource(R.drawable.bus_temporary_change_down);
                temporaryChangeView.requestLayout();
                final TextView textView = textDes;
                final ImageView imageView = imageSwitch;
                final View layoutView = temporaryChangeView;
                temporaryChangeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        LogManager.actionLogV2("P00019", "B025");
                        // The current line count decides the toggle: a one-line text is expanded
                        // and shows the up arrow, anything longer is collapsed back to one
                        // ellipsized line with the down arrow.
                        if (textView.getLineCount() == 1) {
                            textView.setSingleLine(false);
                            imageView.setImageResource(R.drawable.bus_temporary_change_up);
                            layoutView.requestLayout();
                        } else {
                            textView.setSingleLine(true);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            imageView.setImageResource(R.drawable.bus_temporary_change_down);
                            layoutView.requestLayout();
                        }
                    }
                });
            }
        }
    }

    /**
     * Cancels the in-flight real-time request. A refresh message already queued is not removed
     * here; FragmentHandler checks its weak reference and isActive before sending another request.
     */
    @Override
    public void onDestroy() {
        if (this.realTimeRequest != null) {
            this.realTimeRequest.cancel();
            this.realTimeRequest = null;
        }
        super.onDestroy();
    }

    /**
     * Chooses the station to highlight. In view mode 1 it scrolls once to concernStationName;
     * otherwise it starts a background thread that polls the position every 5 seconds and updates
     * concernStationName with the closest station in range.
     */
    private void selectNearestStation() {
        int nearestIndex = 0;
        // Case-insensitive linear search; the header count is added because list positions include
        // headers, so station 3 with one header selects position 4. If the name is not found,
        // nothing is selected.
        if (this.viewMode == 1) {
            if (!(this.bus == null || TextUtils.isEmpty(this.concernStationName))) {
                String[] stations = this.bus.stations;
                if (stations != null && stations.length > 0) {
                    while (true) {
                        if (nearestIndex >= stations.length) {
                            break;
                        } else if (this.concernStationName.equalsIgnoreCase(stations[nearestIndex])) {
                            this.listView.setSelection(nearestIndex + this.listView.getHeaderViewsCount());
                            break;
                        } else {
                            nearestIndex++;
                        }
                    }
                }
            }
            return;
        }
        // Polls the location every 5 seconds and marks the closest station within range, until a
        // newer poll starts
        final int generation = ++this.trackingGeneration;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Lines of type 2, 3 or 10 use a search radius of 20000, all others 1000, in the
                // units MapUtil.getDistance returns.
                float nearestDistance = 1001.0f;
                float maxDistance;
                boolean isFirstEnter;
                if (BusLineDetailFragment.this.bus != null && (BusLineDetailFragment.this.bus.type == 2
                        || BusLineDetailFragment.this.bus.type == 3 || BusLineDetailFragment.this.bus.type == 10)) {
                    nearestDistance = 20001.0f;
                    maxDistance = 20000.0f;
                    isFirstEnter = true;
                } else {
                    maxDistance = 1000.0f;
                    isFirstEnter = true;
                }
                // Ends when the fragment stops being visible or a newer generation starts; the
                // inner loop also returns as soon as the fragment is hidden.
                while (BusLineDetailFragment.this.isVisible() && generation == BusLineDetailFragment.this.trackingGeneration) {
                    try {
                        // When CC.getLatestPosition(5) returns null this round is skipped, but the
                        // thread still sleeps 5 seconds before trying again.
                        if (CC.getLatestPosition(5) != null) {
                            GeoPoint location = CC.getLatestPosition();
                            // Both the position and each station are converted from pixel
                            // coordinates at level 20 to latitude and longitude; getDistance
                            // receives latitude (y) before longitude (x).
                            DPoint locationPoint = VirtualEarthProjection.PixelsToLatLong(location.x, location.y, 20);
                            int nearestIndex = 0;
                            // The best distance is reset every round to just above the radius, so
                            // each round starts a fresh search.
                            nearestDistance = maxDistance + 1.0f;
                            // A local reference keeps one scan on a single line even if a
                            // direction switch replaces bus during the loop.
                            Bus line = BusLineDetailFragment.this.bus;
                            if (line != null && line.stationX != null) {
                                for (int index = 0; index < line.stationX.length; index++) {
                                    if (!BusLineDetailFragment.this.isVisible()) {
                                        return;
                                    }
                                    DPoint stationPoint = VirtualEarthProjection.PixelsToLatLong(line.stationX[index], line.stationY[index], 20);
                                    float distanceValue = MapUtil.getDistance(locationPoint.y, locationPoint.x, stationPoint.y, stationPoint.x);
                                    // Strict comparisons keep the first of equally distant
                                    // stations. With a radius of 1000 and distances 1200, 800,
                                    // 300, index 2 wins. When no station is in range,
                                    // concernStationName keeps its old value and nearestIndex
                                    // stays 0.
                                    if (distanceValue < maxDistance && distanceValue < nearestDistance) {
                                        nearestDistance = distanceValue;
                                        BusLineDetailFragment.this.concernStationName = line.stations[index];
                                        nearestIndex = index;
                                    }
                                }
                            }
                            // Only the first round asks the list to scroll, to nearestIndex, which
                            // is 0 when nothing was in range; later rounds send -1 so rows are
                            // just redrawn with the possibly new concern station.
                            BusLineDetailFragment.this.messageHandler.sendEmptyMessage(isFirstEnter ? nearestIndex : -1);
                            isFirstEnter = false;
                        }
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // An interrupt is printed and the loop carries on with its usual checks.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the selected line from the "BusLineDetailFragment.IBusLineResult" argument. Without
     * that key nothing is loaded, bus stays null and updateViews draws nothing.
     */
    private void loadArguments() {
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if (arguments != null && arguments.containsKey("BusLineDetailFragment.IBusLineResult")) {
            this.busLineResult = (IBusLineResult) arguments.getObject("BusLineDetailFragment.IBusLineResult");
            // Search data path: the focused line from getBuslines is shown, and the first other
            // line whose key_name equals it becomes the reverse direction; if none matches,
            // reverseBus stays null.
            if (this.busLineResult instanceof IPoiSearchResultData) {
                ArrayList<Bus> list = this.busLineResult.getBuslines();
                int focusIndex = this.busLineResult.getFocusBusLineIndex();
                this.bus = list.get(focusIndex).copyObject();
                int i = 0;
                while (true) {
                    if (i < list.size()) {
                        if (i != focusIndex) {
                            Bus subBus = list.get(i);
                            if (subBus.key_name.equals(this.bus.key_name)) {
                                this.reverseBus = subBus.copyObject();
                                break;
                            }
                        }
                        i++;
                    } else {
                        break;
                    }
                }
            } else if (this.busLineResult instanceof IBusLineResult) {
                // Page-array path: takes the focused entry of the current page and the return id
                // and area code. If the array or entry is null the method returns at once, so
                // viewmode and concern are not read either.
                Bus[] array = this.busLineResult.getBusLineArray(this.busLineResult.getCurPoiPage());
                int index = this.busLineResult.getFocusBusLineIndex();
                if (array == null || array[index] == null) {
                    return;
                }
                this.bus = array[index].copyObject();
                this.returnId = arguments.getString("bus_return_id");
                this.returnAreaCode = arguments.getString("bus_return_areacode");
            }
            // Defaults: view mode 0 (location polling) and an empty concern name (no highlight).
            this.viewMode = arguments.getInt("viewmode", 0);
            this.concernStationName = arguments.getString("concern", "");
        }
    }

    /**
     * Rebuilds the header, list, adapter and real-time request from the current bus; called on
     * first display and after every direction switch. Does nothing when bus is null.
     */
    private void updateViews() {
        if (this.bus != null) {
            // Fills an empty key_name by stripping the start and end names, "--" and the
            // parentheses from the full name.
            if (this.bus.key_name == null || this.bus.key_name.length() == 0) {
                // For a name "K1(North--South)" with start "North" and end "South", the steps give
                // "K1(--South)", "K1(--)", "K1()" and finally "K1". Every occurrence of each part
                // is removed.
                this.bus.key_name = this.bus.name.replace(this.bus.startName, "").replace(this.bus.endName, "").replace("--", "").replace("(", "").replace(")", "");
            }
            this.titleView.setText(this.bus.key_name + getString(R.string.route_detail));
            this.startEndStationNameView.setText(this.bus.startName + "->" + this.bus.endName);
            if (this.bus.startTime < 0) {
                this.startTimeView.setVisibility(View.GONE);
            } else {
                // Times are stored as hours times 100 plus minutes: 530 shows "5:30" and 605 shows
                // "6:05" through formatTime. A negative time hides its view.
                String timeInfo = this.bus.startTime / 100 + ":" + formatTime(this.bus.startTime % 100);
                this.startTimeView.setText(timeInfo);
                this.startTimeView.setVisibility(View.VISIBLE);
            }
            if (this.bus.endTime < 0) {
                this.endTimeView.setVisibility(View.GONE);
            } else {
                String endTimeInfo = this.bus.endTime / 100 + ":" + formatTime(this.bus.endTime % 100);
                this.endTimeView.setText(endTimeInfo);
                this.endTimeView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(this.bus.interval)) {
                this.intervalView.setVisibility(View.GONE);
            } else {
                this.intervalView.setVisibility(View.VISIBLE);
                this.intervalView.setText(this.bus.interval);
            }
            // Only a positive length is shown, framed by the busline_whole_journey prefix and the
            // km suffix.
            if (this.bus.length > 0) {
                this.distanceView.setText(getString(R.string.busline_whole_journey) + this.bus.length + getString(R.string.km));
                this.distanceView.setVisibility(View.VISIBLE);
            } else {
                this.distanceView.setVisibility(View.GONE);
            }
            String price = this.bus.getTicketDesc();
            if (!TextUtils.isEmpty(price)) {
                this.priceView.setText(price);
                this.priceView.setVisibility(View.VISIBLE);
            } else {
                this.priceView.setVisibility(View.GONE);
            }
            if (this.bus.stations != null) {
                this.listView.setAdapter(new StationAdapter(getActivity(), this.bus));
            }
            this.footerView.setListener(this);
            this.favoriteId = RouteFavoriteHelper.getBusFavoriteId(this.bus);
            if (!TextUtils.isEmpty(this.favoriteId)) {
                this.footerView.setSaved(true);
            } else {
                this.footerView.setSaved(false);
            }
            // This adapter instance is the one the handlers and callbacks notify, and it is built
            // from the current bus.
            this.adapter = new StationAdapter(getActivity(), this.bus);
            this.listView.setAdapter(this.adapter);
            // When both times are missing the whole time row is hidden and the distance and price
            // row is left-aligned.
            if (this.bus.startTime < 0 && this.bus.endTime < 0) {
                this.startEndTimeLayout.setVisibility(View.GONE);
                this.distancePriceLayout.setGravity(Gravity.LEFT);
            }
            // Removes the header added by an earlier call, so after a direction switch the list
            // carries one header, not two.
            if (this.listView.getHeaderViewsCount() > 0) {
                this.listView.removeHeaderView(this.irregularTimeView);
            }
            // The timetable header is used when at least one of normalday, workday or holiday is
            // non-empty. Each value is split on commas, so "06:00,06:30" gives two labels.
            if (this.bus.irregulartime != null && (this.bus.irregulartime == null || !TextUtils.isEmpty(this.bus.irregulartime.normalday) || !TextUtils.isEmpty(this.bus.irregulartime.workday) || !TextUtils.isEmpty(this.bus.irregulartime.holiday))) {
                this.irregularTimeView = LayoutInflater.from(getContext()).inflate(R.layout.busline_detail_irregulartime, null);
                if (this.irregularTimeView != null) {
                    TextView title = (TextView) this.irregularTimeView.findViewById(R.id.busline_irregulartime_text);
                    FlowLayout defaultFlowLayout = (FlowLayout) this.irregularTimeView.findViewById(R.id.busline_irregulartime_flowlayout);
                    if (!TextUtils.isEmpty(this.bus.irregulartime.normalday)) {
                        title.setText(getString(R.string.normalday));
                        fillFlowLayout(defaultFlowLayout, this.bus.irregulartime.normalday.split(","));
                    }
                    // Because fillFlowLayout clears the layout, a workday-only or holiday-only
                    // value replaces any normalday labels; when both are present workday fills the
                    // main layout and holiday the expandable section.
                    if (!TextUtils.isEmpty(this.bus.irregulartime.workday) && TextUtils.isEmpty(this.bus.irregulartime.holiday)) {
                        title.setText(getString(R.string.workday));
                        fillFlowLayout(defaultFlowLayout, this.bus.irregulartime.workday.split(","));
                    } else if (TextUtils.isEmpty(this.bus.irregulartime.workday) && !TextUtils.isEmpty(this.bus.irregulartime.holiday)) {
                        title.setText(getString(R.string.holiday));
                        fillFlowLayout(defaultFlowLayout, this.bus.irregulartime.holiday.split(","));
                    } else if (!TextUtils.isEmpty(this.bus.irregulartime.workday) && !TextUtils.isEmpty(this.bus.irregulartime.holiday)) {
                        this.irregularTimeView.findViewById(R.id.busline_detail_layout_expandable).setVisibility(View.VISIBLE);
                        FlowLayout expandableFlowLayout = (FlowLayout) this.irregularTimeView.findViewById(R.id.busline_irregulartime_expandable_flowlayout);
                        TextView subTitle = (TextView) this.irregularTimeView.findViewById(R.id.busline_irregulartime_expandable_text);
                        title.setText(getString(R.string.workday));
                        subTitle.setText(getString(R.string.holiday));
                        fillFlowLayout(defaultFlowLayout, this.bus.irregulartime.workday.split(","));
                        fillFlowLayout(expandableFlowLayout, this.bus.irregulartime.holiday.split(","));
                    }
                    this.listView.addHeaderView(this.irregularTimeView);
                }
            } else {
                // Without timetable data a plain block is added instead, so the list gets one
                // header either way.
                this.irregularTimeView = LayoutInflater.from(getContext()).inflate(R.layout.busline_detail_list_block, null);
                if (this.irregularTimeView != null) {
                    this.listView.addHeaderView(this.irregularTimeView);
                }
            }
            // A request is sent on every call for a real-time line; its result arrives in
            // realTimeCallback, which starts the 30-second refresh cycle.
            if (this.bus.isRealTime) {
                RealTimeBusLinesExUrlWrapper realTimeUrlWrapper = new RealTimeBusLinesExUrlWrapper(this.bus.areacode, "", this.bus.id);
                this.realTimeRequest = CC.get(this.realTimeCallback, realTimeUrlWrapper);
            }
            // Status 1 hides the description; 0, 2 and 3 show the outage, planning and
            // under-construction texts. Any other value shows the view with whatever text it
            // already had.
            if (this.bus.status != 1) {
                this.statusDescView.setVisibility(View.VISIBLE);
                if (this.bus.status == 0) {
                    this.statusDescView.setText(getResources().getString(R.string.busline_result_status_outage));
                } else if (this.bus.status == 2) {
                    this.statusDescView.setText(getResources().getString(R.string.busline_result_status_planning));
                } else if (this.bus.status == 3) {
                    this.statusDescView.setText(getResources().getString(R.string.busline_result_status_under_construction));
                }
            } else {
                this.statusDescView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing for a null layout or a null or empty array, leaving earlier labels in place;
     * otherwise replaces all children with one 13-size black_3 label per entry.
     */
    private void fillFlowLayout(FlowLayout defaultFlowLayout, String[] strings) {
        if (defaultFlowLayout != null && strings != null && strings.length != 0) {
            defaultFlowLayout.removeAllViews();
            for (int i = 0; i < strings.length; i++) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(1, 13.0f);
                textView.setTextColor(getResources().getColor(R.color.black_3));
                textView.setText(strings[i]);
                defaultFlowLayout.addView(textView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IBusErrorReportRemind remindService = CC.getService(IBusErrorReportRemind.class);
        if (remindService != null) {
            remindService.handleResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IBusErrorReportRemind remindService = CC.getService(IBusErrorReportRemind.class);
        if (remindService != null) {
            remindService.dismissDialog();
        }
    }

    /**
     * Removes only a queued refresh message; a request already in flight still reaches
     * realTimeCallback, which queues the next refresh.
     */
    private void cancelRealTimeRefresh() {
        if (this.fragmentHandler != null) {
            this.fragmentHandler.removeMessages(1);
        }
    }

    /**
     * Builds the share text: line name, area, first and last times, length and the station list,
     * then passes it to shareBusLine with the line id as callback key. Does nothing without a bus.
     */
    @Override
    public final void onShare() {
        if (this.bus != null) {
            StringBuilder card = new StringBuilder();
            String timeInfo = "";
            String lengthString = getString(R.string.busline_total_length_about);
            // The text before the last "(" is the line name and the text between it and the final
            // character is the area, so "K1(Downtown)" gives "K1" and "Downtown".
            if (this.bus.name != null && this.bus.name.lastIndexOf("(") >= 0) {
                int indexEnd = this.bus.name.lastIndexOf("(");
                String lineName = this.bus.name.substring(0, indexEnd);
                card.append(lineName);
                card.append("\n");
                String areaName = this.bus.name.substring(indexEnd + 1, this.bus.name.length() - 1);
                card.append(areaName + "\n");
                String areaAndLineName = "(" + areaName + ")";
                SpannableString spannableString2 = new SpannableString(lineName + areaAndLineName);
                int dipToPixel = ResUtil.dipToPixel(getActivity(), 18);
                int dipToPixel2 = ResUtil.dipToPixel(getActivity(), 15);
                int indexEnd2 = lineName.length();
                spannableString2.setSpan(new AbsoluteSizeSpan(dipToPixel), 0, indexEnd2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int indexEnd3 = areaAndLineName.length() + indexEnd2;
                spannableString2.setSpan(new AbsoluteSizeSpan(dipToPixel2), indexEnd2, indexEnd3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (this.bus.name != null && this.bus.name.length() != 0) {
                // A name without "(" is used whole as the line name.
                card.append(this.bus.name + "\n");
            }
            // Times appear only when both are non-negative, for example label then "5:30 - 22:05";
            // otherwise timeInfo stays empty and the card line starts with the comma.
            if (this.bus.startTime >= 0 && this.bus.endTime >= 0) {
                timeInfo = getString(R.string.busline_first_last_car_time) + " " + this.bus.startTime / 100 + ":" + formatTime(this.bus.startTime % 100) + " - " + this.bus.endTime / 100 + ":" + formatTime(this.bus.endTime % 100);
            }
            // A positive length appends the length label, the number and km; otherwise the label
            // appears alone.
            card.append(timeInfo + "," + (this.bus.length > 0 ? lengthString + this.bus.length + getString(R.string.km) : lengthString));
            // Stations are joined with "、" and the last one is followed by "。", so A, B, C gives
            // "A、B、C。".
            if (this.bus.stations != null) {
                card.append(getString(R.string.busline_via_station));
                int stationLength = this.bus.stations.length;
                int loop = 0;
                while (loop < stationLength) {
                    card.append(this.bus.stations[loop]);
                    if (loop == stationLength - 1) {
                        card.append("。");
                    } else {
                        card.append("、");
                    }
                    loop++;
                }
            }
            String callbackkey = this.bus.id;
            String share_text = card.toString();
            // The title repeats the full name and the time text; timeInfo is empty when either
            // time is missing.
            String share_title = getString(R.string.busline_share_title) + this.bus.name + "," + timeInfo + "  ";
            ShareType shareType = new ShareType();
            shareType.setHideEntries(2);
            CommonShareUtil.shareBusLine(getContext(), callbackkey, this.bus.name, share_text, share_title, shareType);
            LogManager.actionLogV2("P00116", "B002");
        }
    }

    /**
     * Toggles the favorite. favoriteId is recomputed first so the choice reflects the store, not a
     * stale field. Saving writes a record to the current account's store; removing deletes by id.
     * Either way a toast shows, the footer state flips and a sync is requested, even when the
     * factory or store is unavailable.
     */
    @Override
    public final void onSave() {
        this.favoriteId = RouteFavoriteHelper.getBusFavoriteId(this.bus);
        if (TextUtils.isEmpty(this.favoriteId)) {
            Bus currentBus = this.bus;
            String accountId = RouteFavoriteHelper.getCurrentAccountId();
            RouteRecord record = RouteFavoriteHelper.busToFavorite(currentBus);
            IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
            if (favoriteFactory != null) {
                FavoriteStore2 favoriteStore = favoriteFactory.getFavoriteStore(accountId);
                if (favoriteStore != null) {
                    favoriteStore.saveRoute(record);
                }
            }
            ToastHelper.showToast(getString(R.string.route_save_success));
            this.footerView.setSaved(true);
            IFavoriteFactory favoriteFactory2 = CC.getService(IFavoriteFactory.class);
            if (favoriteFactory2 != null) {
                favoriteFactory2.getSyncManager(this).requestSync();
            }
        } else {
            RouteFavoriteHelper.removeFavoriteById(this.favoriteId);
            ToastHelper.showToast(getString(R.string.route_save_cancel));
            this.footerView.setSaved(false);
            IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
            if (favoriteFactory != null) {
                favoriteFactory.getSyncManager(this).requestSync();
            }
        }
        LogManager.actionLogV2("P00116", "B001");
    }

    /**
     * Hides the feedback dot and stores the flag with apply, so it is not shown again; then opens
     * the line error report for the current bus, if any, and logs the action.
     */
    @Override
    public final void onFeedback() {
        if (FunctionSupportConfiger.getInst().isBusCollectActive() && this.footerView != null) {
            this.footerView.hideFeedDot();
            this.sharedPreferences.edit().putBoolean("have_shown_bus_line_double", true).apply();
        }
        if (this.bus != null) {
            IErrorReportStarter errorReportStarter = CC.getService(IErrorReportStarter.class);
            if (errorReportStarter != null) {
                errorReportStarter.startBusLineError(this, this.bus);
            }
        }
        LogManager.actionLogV2("P00116", "B003");
    }

    /**
     * Pads one-digit values with a leading zero: 5 gives "05" and 45 gives "45". Callers pass
     * minutes from a non-negative time % 100, so the value is 0 to 99.
     */
    private static String formatTime(int time) {
        String dummy = String.valueOf(time);
        return time < 10 ? "0" + dummy : dummy;
    }

    /**
     * Cached on each row with setTag so recycled rows skip the findViewById calls.
     */
    static final class ViewHolder {
        public LinearLayout stationInfoLayout;
        public TextView stationNameView;
        public ImageView lineImageView;
        public FlowLayout collectLayout;
        public ImageView intripDownImageView;
        public ImageView stationIconImageView;
        public ImageView intripUpImageView;
        public TextView timeView;

        ViewHolder() {
        }
    }

    /**
     * One row per station of the bus passed in. Real-time data and the concern name are read from
     * the fragment at bind time, so notifyDataSetChanged is enough to reflect new values; a
     * different bus needs a new adapter, as updateViews creates.
     */
    final class StationAdapter extends BaseAdapter {
        private FragmentActivity activity = null;
        private int lineOffset = 0;
        private Bus bus;
        private String[] stations;
        private String[] stationIds;
        private int[] stationstatus;

        public StationAdapter(FragmentActivity activity, Bus bus) {
            this.activity = activity;
            this.bus = bus;
            this.stations = bus.stations;
            this.stationIds = bus.stationIds;
            this.stationstatus = bus.stationstatus;
            // The offset is 20 dp, for example 60 px at density
            // 3.0.
            this.lineOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, BusLineDetailFragment.this.getResources().getDisplayMetrics());
        }

        @Override
        public final int getCount() {
            // A line without stations gives an empty list.
            return this.stations == null ? 0 : this.stations.length;
        }

        @Override
        public final Object getItem(int position) {
            return this.stations[position];
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Binds one station row: row click, background, real-time arrows, highlight and status
         * suffix, subway labels and the connector line. Every visual state is set on each call
         * because rows are recycled.
         */
        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            String concernText;
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(R.layout.busline_detail_listview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.stationInfoLayout = (LinearLayout) convertView.findViewById(R.id.busline_station_stationinfo_layout);
                viewHolder.intripDownImageView = (ImageView) convertView.findViewById(R.id.realtimebus_intrip_down_imageview);
                viewHolder.stationIconImageView = (ImageView) convertView.findViewById(R.id.realtimebus_arriver_stationicon_imageview);
                viewHolder.intripUpImageView = (ImageView) convertView.findViewById(R.id.realtimebus_intrip_up_imageview);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.busline_station_time_textview);
                viewHolder.stationNameView = (TextView) convertView.findViewById(R.id.busline_station_stationname_textview);
                viewHolder.lineImageView = (ImageView) convertView.findViewById(R.id.imageviewLine);
                viewHolder.collectLayout = (FlowLayout) convertView.findViewById(R.id.bus_station_collect);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Set again on every bind so the captured position belongs to the row shown now. The
            // click focuses this station on the map page with the same bundle the title button
            // builds.
            convertView.findViewById(R.id.busline_station).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (BusLineDetailFragment.this.busLineResult != null) {
                        BusLineDetailFragment.this.busLineResult.setFocusStationIndex(position);
                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                        bundle.putObject(BusLineToMapFragment.KEY_BUS_LINE_RESULT, BusLineDetailFragment.this.busLineResult);
                        bundle.putObject(BusLineToMapFragment.KEY_REAL_TIME_BUSLINES, BusLineDetailFragment.this.realTimeBuslines);
                        bundle.putString(BusLineToMapFragment.KEY_NEAR_1KM_STATION_NAME, BusLineDetailFragment.this.concernStationName);
                        bundle.putBoolean(BusLineToMapFragment.KEY_IS_EXCHANGE, BusLineDetailFragment.this.reversed);
                        bundle.putObject(BusLineToMapFragment.KEY_CUR_BUS, BusLineDetailFragment.this.bus);
                        BusLineDetailFragment.this.startFragment(BusLineToMapFragment.class, bundle);
                    }
                    JSONObject clickInfo = new JSONObject();
                    try {
                        clickInfo.put("ItemId", position);
                        clickInfo.put("ItemName", (String) StationAdapter.this.getItem(position));
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    StationAdapter.this.getItem(position).equals(BusLineDetailFragment.this.concernStationName);
                    LogManager.actionLogV2("P00116", "B005");
                }
            });
            // Every touch on the row's root view returns true, marking the event as handled there.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            viewHolder.stationInfoLayout.setBackgroundResource(R.drawable.busline_detail_list_mid);
            // First row gets the top background, last the bottom one, others the middle one; a
            // single station counts as first.
            if (position == 0) {
                viewHolder.stationInfoLayout.setBackgroundResource(R.drawable.busline_detail_list_top);
            } else if (this.stations.length - 1 == position) {
                viewHolder.stationInfoLayout.setBackgroundResource(R.drawable.busline_detail_list_bottom);
            } else {
                viewHolder.stationInfoLayout.setBackgroundResource(R.drawable.busline_detail_list_mid);
            }
            stTrip this_intrip = null;
            stTrip next_intrip = null;
            // Real-time data exists only when the map holds the current line id. this_intrip
            // belongs to this station's id and next_intrip to the next station's id; both stay
            // null past the end of stationIds.
            if (BusLineDetailFragment.this.realTimeBuslines != null && BusLineDetailFragment.this.realTimeBuslines.containsKey(this.bus.id)) {
                RealTimeBusline realtimebus = BusLineDetailFragment.this.realTimeBuslines.get(this.bus.id);
                if (this.bus.stationIds != null && position <= this.bus.stationIds.length - 1) {
                    if (realtimebus.stationMap != null && position <= this.bus.stationIds.length - 1 && realtimebus.stationMap.containsKey(this.bus.stationIds[position])) {
                        this_intrip = realtimebus.stationMap.get(this.bus.stationIds[position]);
                    }
                    if (realtimebus.stationMap != null && position + 1 <= this.bus.stationIds.length - 1 && realtimebus.stationMap.containsKey(this.bus.stationIds[position + 1])) {
                        next_intrip = realtimebus.stationMap.get(this.bus.stationIds[position + 1]);
                    }
                }
            }
            // The up arrow shows when the next station's onwaytripnum is non-blank and the down
            // arrow when this station's is; null or whitespace-only counts as blank.
            if (next_intrip != null) {
                if (next_intrip.onwaytripnum != null && !next_intrip.onwaytripnum.trim().equals("")) {
                    viewHolder.intripUpImageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.intripUpImageView.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.intripUpImageView.setVisibility(View.INVISIBLE);
            }
            if (this_intrip != null) {
                if (this_intrip.onwaytripnum == null || this_intrip.onwaytripnum.trim().equals("")) {
                    viewHolder.intripDownImageView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.intripDownImageView.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.intripDownImageView.setVisibility(View.INVISIBLE);
            }
            String StationName = new StringBuilder().append(getItem(position)).toString();
            // Empty when there are no station ids or the position is outside them; it is then used
            // only for the subway lookup.
            String StationID = (this.stationIds == null || this.stationIds.length == 0) ? "" : (position < 0 || position >= this.stationIds.length) ? "" : this.stationIds[position];
            if (BusLineDetailFragment.this.viewMode == 1) {
                concernText = BusLineDetailFragment.this.getString(R.string.busline_site_concern);
            } else {
                concernText = BusLineDetailFragment.this.getString(R.string.busline_close_to_me);
            }
            SpannableString spannableItemName;
            String displayName;
            // The highlighted row appends the concern label, sizes 6 characters from the label's
            // start with font_24, recolors the name and switches the icon. Its time text comes
            // from the last entry of tripinfomap when real-time data is present.
            if (StationName.equals(BusLineDetailFragment.this.concernStationName)) {
                displayName = StationName + concernText;
                spannableItemName = new SpannableString(displayName);
                spannableItemName.setSpan(new AbsoluteSizeSpan((int) this.activity.getResources().getDimension(R.dimen.font_24)), displayName.indexOf(concernText), displayName.indexOf(concernText) + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.stationNameView.setTextColor(-16739841);
                viewHolder.stationIconImageView.setBackgroundResource(R.drawable.direction_bus_list_green);
                if (this_intrip != null && this_intrip.tripinfomap != null) {
                    TripInfo tripInfo = this_intrip.tripinfomap.get(this_intrip.tripinfomap.size() - 1);
                    if (tripInfo != null && viewHolder.timeView != null) {
                        viewHolder.timeView.setText(tripInfo.getRealBusStationListDes());
                        viewHolder.timeView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Other rows hide the time text and reset color and icon, undoing any highlight
                // left on a recycled row.
                viewHolder.timeView.setVisibility(View.GONE);
                spannableItemName = new SpannableString(StationName);
                viewHolder.stationNameView.setTextColor(viewHolder.stationNameView.getResources().getColor(R.color.black));
                viewHolder.stationIconImageView.setBackgroundResource(R.drawable.direction_bus_list_blue);
                displayName = StationName;
            }
            // Without a status entry for this position the state is 1. States 0 and 3 append the
            // outage or deferred-opening suffix and grey the name; these build a new
            // SpannableString, so a highlighted row loses its sized span.
            int state = 1;
            if (!(this.stationstatus == null || this.stationstatus.length <= 0 || position >= this.stationstatus.length)) {
                state = this.stationstatus[position];
            }
            if (state == 0) {
                spannableItemName = new SpannableString(displayName + BusLineDetailFragment.this.getString(R.string.busline_temp_outage));
                viewHolder.stationNameView.setTextColor(BusLineDetailFragment.this.getResources().getColorStateList(R.color.font_c99));
            } else if (state == 3) {
                spannableItemName = new SpannableString(displayName + BusLineDetailFragment.this.getString(R.string.busline_defer_open));
                viewHolder.stationNameView.setTextColor(BusLineDetailFragment.this.getResources().getColorStateList(R.color.font_c99));
            }
            // A non-blank docktripnum replaces the station icon, also on the highlighted row.
            if (!(this_intrip == null || this_intrip.docktripnum == null || this_intrip.docktripnum.trim().equals(""))) {
                viewHolder.stationIconImageView.setBackgroundResource(R.drawable.default_busline_map_icon_timebus_2_2x);
            }
            viewHolder.stationNameView.setText(spannableItemName);
            // Subway data is looked up by name and id. The layout is cleared and the name view put
            // back first, so labels from a recycled row do not pile up.
            ArrayList<BusSubwayStation> subwayArray = this.bus.subwayInfo.getSubwayInfoByName(StationName, StationID);
            viewHolder.collectLayout.removeAllViews();
            viewHolder.collectLayout.addView(viewHolder.stationNameView);
            if (subwayArray != null && subwayArray.size() > 0) {
                int arrayLength = subwayArray.size();
                for (int i = 0; i < arrayLength; i++) {
                    BusSubwayStation subwayInfo = subwayArray.get(i);
                    if (!TextUtils.isEmpty(subwayInfo.subwayName)) {
                        View subwayView = this.activity.getLayoutInflater().inflate(R.layout.busline_station_subwayinfo, null);
                        TextView subwayTextView = (TextView) subwayView.findViewById(R.id.subway_name_tv);
                        subwayTextView.setText(subwayInfo.subwayName);
                        int iColor;
                        // A null color or one that trims to "#" uses the fallback value, and a
                        // string Color.parseColor rejects falls back as well, for example
                        // "#FF0000" parses and "red-ish" does not.
                        if (subwayInfo.subwayColor != null && !subwayInfo.subwayColor.trim().equals("#")) {
                            try {
                                iColor = Color.parseColor(subwayInfo.subwayColor);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                iColor = -16777216;
                            }
                        } else {
                            iColor = -16777216;
                        }
                        // Before API 15 the label gets a plain background color; from 15 on it
                        // gets a rounded GradientDrawable with a 12 dp radius.
                        if (Build.VERSION.SDK_INT < 15) {
                            subwayTextView.setBackgroundColor(iColor);
                        } else {
                            GradientDrawable shape = new GradientDrawable();
                            shape.setShape(0);
                            shape.setCornerRadius((float) ResUtil.dipToPixel(this.activity, 12));
                            shape.setColor(iColor);
                            subwayTextView.setBackgroundDrawable(shape);
                        }
                        viewHolder.collectLayout.addView(subwayView);
                    }
                }
            }
            // The first row's line fills the height (-1, MATCH_PARENT) below a lineOffset top
            // margin; the last row's is lineOffset + 10 px tall; middle rows fill with no margin.
            // At density 3.0 that is a 60 px margin and a 70 px last segment.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.lineImageView.getLayoutParams();
            if (position == 0) {
                params.height = -1;
                params.setMargins(0, this.lineOffset, 0, 0);
            } else if (position == this.stations.length - 1) {
                params.height = this.lineOffset + 10;
                params.setMargins(0, 0, 0, 0);
            } else {
                params.height = -1;
                params.setMargins(0, 0, 0, 0);
            }
            viewHolder.lineImageView.setLayoutParams(params);
            return convertView;
        }
    }

    /**
     * Runs the 30-second real-time refresh. The weak reference lets a queued message outlive the
     * fragment without holding it; a collected fragment is ignored. Message 1 requests again only
     * while the fragment is active and redraws rows; the next message is queued by
     * realTimeCallback, not here.
     */
    static final class FragmentHandler extends Handler {
        private final WeakReference<BusLineDetailFragment> fragmentRef;

        public FragmentHandler(BusLineDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message message) {
            try {
                BusLineDetailFragment fragment = this.fragmentRef.get();
                if (fragment == null) {
                    return;
                }
                switch (message.what) {
                    case 1:
                        // Periodic refresh of the real-time bus positions
                        if (fragment.isActive()) {
                            RealTimeBusLinesExUrlWrapper realTimeBusLinesExUrlWrapper = new RealTimeBusLinesExUrlWrapper(fragment.bus.areacode, "", fragment.bus.id);
                            fragment.realTimeRequest = CC.get(fragment.realTimeCallback, realTimeBusLinesExUrlWrapper);
                            fragment.adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }
}
