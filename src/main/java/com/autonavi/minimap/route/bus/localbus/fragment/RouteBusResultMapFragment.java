/*
 * Shows a set of public-transit route plans on the map, with a swipeable footer that has one
 * ViewPager page per plan and, when not opened from favorites and more than one plan exists, one
 * radio tab per plan. initData builds the plan summaries, tab labels and pages from the
 * IBusRouteResult and starts a repeating real-time bus request for the focused plan. Selecting a
 * page or tab moves the focus, redraws the route through RouteBusResultController and restarts
 * that request; drawing steps that must wait are queued as messages on FragmentHandler. A long
 * press on the map can pick a new destination, which sends a new bus request and, for some error
 * codes, a walking request, each opening a route result page. On destroy the selected index is
 * returned to the caller and the map style and traffic state are restored.
 */
package com.autonavi.minimap.route.bus.localbus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.DateTimeUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapContainer;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.BusStationNameOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.route.bus.inter.impl.BusRouteRequestImpl;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultController;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.bus.model.Trip;
import com.autonavi.minimap.route.common.adapter.ViewPagerAdapter;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;
import com.autonavi.minimap.route.foot.inter.impl.FootRouteRequestImpl;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.minimap.route.tools.RouteResultMapGeoTools;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.log.LogManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.BusRouteSegment;
import unnamed.BusRouteResponse;
import unnamed.BusRouteUtil;
import unnamed.BusRealTimeParser;
import unnamed.PeriodicRequest;
import unnamed.RealTimeBusController;
import unnamed.TrafficConditionController;
import unnamed.TrafficConditionManager;
import unnamed.RouteResultListener;
import unnamed.ScreenSizeHelper;

/**
 *公交结果地图页
 */
public class RouteBusResultMapFragment extends MapInteractiveFragment implements TrafficConditionController, RouteResultListener, Callback<BusRouteResponse> {
    /**
     * Bundle keys: RESULT carries the IBusRouteResult in, FAVORITES marks an entry from favorites,
     * which hides the tabs and disables long-press selection, and INDEX with CHANGE_TYPE are
     * written to the result bundle in onDestroy.
     */
    public static final String BUNDLE_KEY_BOOL_FAVORITES = "key_favorite";
    public static final String BUNDLE_KEY_CHANGE_TYPE = "bundle_key_change_type";
    public static final String BUNDLE_KEY_INDEX = "bundle_key_index";
    public static final String BUNDLE_KEY_RESULT = "bundle_key_result";
    public static final int CHANGE_TYPE_ENDPOI = 1;
    /**
     * CHANGE_TYPE_INDEX is the value onDestroy sends back under BUNDLE_KEY_CHANGE_TYPE when a plan
     * was selected.
     */
    public static final int CHANGE_TYPE_INDEX = 2;
    /**
     * Message codes dispatched by FragmentHandler.handleMessage: path tips, real-time bus tip, and
     * focus on the first station plus tips.
     */
    private static final int MSG_ADD_PATH_TIPS = 1;
    private static final int MSG_DRAW_REAL_BUS_TIPS = 2;
    private static final int MSG_SHOW_PATH_FOCUS = 0;
    /**
     * Request code passed to startFragmentForResult when the detail page is opened from a footer
     * page.
     */
    private static final int REQUET_CODE_ROUTE_BUS_DETAIL = 1009;
    private IBusRouteResult mBusRouteResult;
    private RadioGroup mFooterTitleRadioGroup;
    private TrafficConditionController mIProcessingTraffic;
    private LayoutInflater mLayoutInflater;
    /**
     * One summary per BusPath, at the same index; a slot stays null when its BusPath is null, and
     * that page is then left without text.
     */
    private BusRouteSegment[] mListData;
    private RouteResultMapGeoTools mMapGeoTools;
    private RealTimeBusController mRTBMController;
    /**
     * The running repeated real-time request. It is cancelled before a new one starts, and in
     * onPause and onDestroy; onResume restarts it if it was cancelled.
     */
    private PeriodicRequest mRealTimeBusCancelable;
    private RouteBusResultController mRouteBusResultController;
    /**
     * Draws and focuses the route stations; FragmentHandler reads it directly, and it is created
     * only once, in initData.
     */
    public RouteOperateLineStation mRouteOperateLineStation;
    private HorizontalScrollView mScrollView;
    /**
     * mTipOverlay and mMapGeoTools are created together on the first long press and reused
     * afterwards.
     */
    private BasePointOverlay mTipOverlay;
    private TextView mTitleTextFromView;
    private TextView mTitleTextToView;
    private ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Pages in plan order: page i matches mListData[i] and the tab whose tag is i.
     */
    private ArrayList<View> mListviews = null;
    private List<String> mFooterTitleNameList = new ArrayList<>();
    /**
     * Last index accepted by setcurrentPoint; -1 until a page is selected, and onDestroy reports
     * back only when it is no longer -1.
     */
    private int mCurrentSelected = -1;
    private boolean mIsFavorite = false;
    /**
     * Precise map level at the last level-triggered redraw; 0 means none has been recorded yet, so
     * the next level change always redraws.
     */
    private float preMapLevel = 0.0f;
    /**
     * Section of the focused path whose start station was nearest the user; set by
     * startRealTiemTask, reset by changeMapRouteView and read by dealRealTimeBus.
     */
    private int mNearSectionIndex = 0;
    /**
     * Passed to addBusPathTips. A single map tap clears it; a page selection or a line click sets
     * it again.
     */
    private boolean isShowBusLineTip = true;
    /**
     * Keeps the first page selection out of the change log. When the initial focus is 0, initData
     * sets it directly, so the next selection made by the user is logged.
     */
    private boolean isFirstIn = false;
    /**
     * True only until the first onPause, so only the first onResume focuses the first station;
     * later resumes redraw the route without moving the view.
     */
    private boolean isNeedFocusPathLine = true;
    /**
     * Holds this fragment only weakly; see FragmentHandler.
     */
    private Handler mHandler = new FragmentHandler(this);
    /**
     * Keeps the pager in step with the tabs. Choosing tab 3 scrolls the tab strip to its end and
     * tab 1 scrolls it to its start; other tabs leave the scroll position alone.
     */
    private final RadioGroup.OnCheckedChangeListener mTagChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(RadioGroup radioGroup, int i) {
            // clearCheck in initFooterTitleNameLayout reports an id of -1, which finds no button,
            // so the null check skips that event.
            RadioButton radioButton = (RadioButton) radioGroup.findViewById(i);
            if (radioButton != null && radioButton.isChecked()) {
                // The tag holds the plan index set in initFooterTitleNameLayout; the view id
                // cannot be used because it is offset by the index times 1000.
                int intValue = ((Integer) radioButton.getTag()).intValue();
                mViewPager.setCurrentItem(intValue, true);
                if (intValue == 3) {
                    scrollToEnd(radioGroup);
                } else if (intValue == 1) {
                    scrollToStart(radioGroup);
                }
            }
        }
    };
    /**
     * One listener serves the title back button and the navi button on every footer page;
     * AvoidDoubleClickListener routes clicks to onViewClick.
     */
    View.OnClickListener mTopBarClickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.bus_tomap_btn_navi) {
                if (mBusRouteResult != null) {
                    // The ride-remind page opens only when NormalUtil.isOpenGpsProviderDialog
                    // returns true; the B010 log entry is written either way.
                    if (NormalUtil.isOpenGpsProviderDialog(getActivity())) {
                        NodeFragmentBundle makeBundle = new NodeFragmentBundle();
                        makeBundle.putObject(BUNDLE_KEY_RESULT, mBusRouteResult);
                        // isShowNaviBtn is true only when the start POI name equals a fixed
                        // string, and that result decides whether the next page opens with
                        // navigation on.
                        if (isShowNaviBtn(mBusRouteResult.getFocusBusPathIndex())) {
                            makeBundle.putBoolean("bundle_key_default_open_navi", true);
                        } else {
                            makeBundle.putBoolean("bundle_key_default_open_navi", false);
                        }
                        startFragment(BusRideRemindMap.class, makeBundle);
                    }
                    LogManager.actionLogV2("P00020", "B010");
                }
            } else if (id == R.id.title_btn_left) {
                LogManager.actionLogV2("P00020", "B001");
                finishFragment();
            }
        }
    };
    /**
     * Receives each periodic real-time reply; failures are ignored and polling continues.
     */
    private Callback<BusRealTimeParser> mRealTimeBusCallback = new Callback<BusRealTimeParser>() {
        @Override
        public void error(Throwable ex, boolean isCallbackError) {
        }

        @Override
        public void callback(BusRealTimeParser busRealTimeParser) {
            // Once the fragment is no longer active, the reply stops the repeat instead of drawing
            // anything.
            if (!isActive()) {
                if (mRealTimeBusCancelable != null) {
                    mRealTimeBusCancelable.cancel();
                    mRealTimeBusCancelable = null;
                }
            } else if (busRealTimeParser.errorCode == 1 && isActive() && busRealTimeParser.routeResult != null) {
                drawRealBusTips();
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestScreenOrientation(1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for initData and initFooterTitleNameLayout, which inflate pages and tab buttons
        // later in the lifecycle.
        mLayoutInflater = activity.getLayoutInflater();
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.route_bus_result_map_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // setTraffic and setDefaultTrafficConditionState on this fragment delegate to this manager
        // instance, which is given the fragment itself.
        mIProcessingTraffic = TrafficConditionManager.getInstance(this);
        mIProcessingTraffic.setDefaultTrafficConditionState(false);
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        IBusRouteResult iBusRouteResult = (IBusRouteResult) arguments.get(BUNDLE_KEY_RESULT);
        mIsFavorite = arguments.getBoolean(BUNDLE_KEY_BOOL_FAVORITES, false);
        getMapCustomizeManager().enableView(-33511202);
        getMapCustomizeManager().disableView(64);
        // Traffic is turned off on the map container for this page; onDestroy restores the saved
        // preference if it differs.
        getMapContainer().manualSetTrafficState(false);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this.mTopBarClickListener);
        mTitleTextFromView = (TextView) view.findViewById(R.id.title_text_name_from);
        mTitleTextToView = (TextView) view.findViewById(R.id.title_text_name_to);
        this.mFooterTitleRadioGroup = (RadioGroup) view.findViewById(R.id.fromto_bus_footer_layout);
        mScrollView = (HorizontalScrollView) view.findViewById(R.id.fromto_bus_footer_scrollview);
        mViewPager = (ViewPager) view.findViewById(R.id.footer_viewpager);
        // Must run after the views above are bound, because initData writes the titles, the tab
        // group and the pager.
        initData(iBusRouteResult);
    }

    /**
     * Builds everything for a route result and can run more than once: controllers are created on
     * the first call and reused later with their overlays cleared. A null result leaves the page
     * unchanged.
     */
    private void initData(final IBusRouteResult iBusRouteResult) {
        if (iBusRouteResult != null) {
            mBusRouteResult = iBusRouteResult;
            if (mRouteBusResultController == null) {
                // The controller owns the station-name, station and line overlays that every later
                // route drawing uses.
                mRouteBusResultController = new RouteBusResultController(getContext(), iBusRouteResult, getOverlayHolder().getPointTool().create(BusStationNameOverlay.class), getOverlayHolder().getPointTool().create(StationOverlay.class), getOverlayHolder().getLineTool().create());
            } else {
                mRouteBusResultController.clearOverlay();
                mRouteBusResultController.setBusRouteResult(iBusRouteResult);
            }
            if (mRouteOperateLineStation == null) {
                getMapManager().getGpsOverlay();
                // Shares the controller's station and line overlays, so it has to be created after
                // the controller.
                this.mRouteOperateLineStation = new RouteOperateLineStation(getMapContainer().getMapView(), this.mRouteBusResultController.getStationOverlay(), this.mRouteBusResultController.getLineOveray(), getOverlayHolder().getArcTool().create(), getMapContainer().getGpsController());
                // The margins here match those in addBusRouteToMap.
                if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                    this.mRouteOperateLineStation.setScreenDisplayMargin(100, 140, 100, 200);
                } else {
                    this.mRouteOperateLineStation.setScreenDisplayMargin(100, 110, 100, 130);
                }
            }
            if (mMapGeoTools != null) {
                mMapGeoTools.dismiss();
            }
            // The real-time controller gets its own point and line overlays, so clearing it never
            // removes the route itself.
            if (this.mRTBMController == null) {
                this.mRTBMController = new RealTimeBusController();
                RealTimeBusController realTimeBusController = this.mRTBMController;
                Context context = getContext();
                BasePointOverlay pointOverlay = getOverlayHolder().getPointTool().create();
                LinerOverlay lineOverlay = getOverlayHolder().getLineTool().create();
                GLMapView mapView = getMapContainer().getMapView();
                realTimeBusController.pointOverlay = pointOverlay;
                realTimeBusController.lineOverlay = lineOverlay;
                realTimeBusController.context = context;
                realTimeBusController.mapView = mapView;
            } else {
                this.mRTBMController.clearOverlays();
            }
            BusPaths busPathsResult = iBusRouteResult.getBusPathsResult();
            // Without a path array nothing below runs: no titles, no pages and no real-time
            // request.
            if (busPathsResult != null && busPathsResult.mBusPaths != null) {
                mTitleTextFromView.setText(BusRouteUtil.buildTitle(getResources().getString(R.string.route_from) + " ", iBusRouteResult.getFromPOI().getName()));
                mTitleTextToView.setText(BusRouteUtil.buildTitle(getResources().getString(R.string.route_to) + " ", iBusRouteResult.getToPOI().getName()));
                BusPath[] busPathArr = busPathsResult.mBusPaths;
                int length = busPathArr.length;
                // Sized for all paths. A null BusPath leaves a null slot and adds no title, so
                // mFooterTitleNameList can be shorter than mListviews.
                this.mListData = new BusRouteSegment[length];
                mFooterTitleNameList.clear();
                // mTicketShow 1 or 2 sets showTicket on each summary, while 1 or 3 appends
                // subDescSecond to the sub line below; for example 2 sets the flag without the
                // extra text, and 3 shows the text without the flag.
                boolean showTicket = busPathsResult.mTicketShow == 1 || busPathsResult.mTicketShow == 2;
                for (int i = 0; i < length; i++) {
                    if (busPathArr[i] != null) {
                        busPathArr[i].mNearTrip = null;
                        BusRouteSegment busRouteSegment = new BusRouteSegment();
                        busRouteSegment.showTicket = showTicket;
                        this.mListData[i] = BusRouteUtil.fillSegment(busPathArr[i], busRouteSegment);
                        this.mListData[i].pathStatus = BusRouteUtil.getPathStatus(busPathArr[i], true);
                        BusRouteSegment busRouteSegment2 = this.mListData[i];
                        String str = "";
                        Resources resources = PluginManager.getApplication().getResources();
                        // Maps tagType to a label: 2 and 6 share one label, 3 and 7 share another,
                        // and any value not listed leaves str empty.
                        switch (busRouteSegment2.tagType) {
                            case 1:
                                str = resources.getString(R.string.bus_route_fastest);
                                break;
                            case 2:
                                str = resources.getString(R.string.bus_route_less_walking);
                                break;
                            case 3:
                                str = resources.getString(R.string.bus_route_best);
                                break;
                            case 4:
                                str = resources.getString(R.string.bus_route_least_changes);
                                break;
                            case 6:
                                str = resources.getString(R.string.bus_route_less_walking);
                                break;
                            case 7:
                                str = resources.getString(R.string.bus_route_best);
                                break;
                            case 8:
                                str = resources.getString(R.string.bus_route_nonstop);
                                break;
                        }
                        // Fallback label numbered from 1: the plan at index 2 gets the plan string
                        // followed by 3.
                        if (str.equals("")) {
                            mFooterTitleNameList.add(getString(R.string.route_bus_plan) + (i + 1));
                        } else {
                            mFooterTitleNameList.add(str);
                        }
                    }
                }
                this.mListviews = new ArrayList<>();
                for (int pathIndex = 0; pathIndex < length; pathIndex++) {
                    final int index = pathIndex;
                    // A page is inflated for every path, including a null one, so page indexes
                    // always match path indexes.
                    View pageView = mLayoutInflater.inflate(R.layout.route_fragment_bus_result_map_footer, null);
                    // Tapping a page makes its plan the focus of the shared result before opening
                    // the detail page, then logs B003 with that index.
                    pageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            if (iBusRouteResult != null) {
                                iBusRouteResult.setFocusBusPathIndex(index);
                                openRouteBusDetailFragment(iBusRouteResult);
                                JSONObject jSONObject = new JSONObject();
                                try {
                                    jSONObject.put("index", index);
                                } catch (Exception e) {
                                    CatchExceptionUtil.normalPrintStackTrace(e);
                                }
                                actionLog("B003", jSONObject);
                            }
                        }
                    });
                    View lineView = pageView.findViewById(R.id.bus_footer_lineview);
                    // The separator line shows only when there is a single plan.
                    if (length > 1) {
                        lineView.setVisibility(View.GONE);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    ((Button) pageView.findViewById(R.id.bus_tomap_btn_navi)).setOnClickListener(this.mTopBarClickListener);
                    TextView mainDesView = (TextView) pageView.findViewById(R.id.main_des);
                    TextView subDesView = (TextView) pageView.findViewById(R.id.sub_des);
                    TextView detailView = (TextView) pageView.findViewById(R.id.bus_tomap_detail);
                    if (this.mListData[pathIndex] == null) {
                        this.mListviews.add(pageView);
                        continue;
                    }
                    // pathStatus 1 or a nonzero temporaryChange marks the plan: its detail text
                    // gets a fixed colour and a tip icon on each side.
                    if (this.mListData[pathIndex].pathStatus == 1 || this.mListData[pathIndex].temporaryChange != 0) {
                        detailView.setTextColor(-496858);
                        // A padding of 3 dp converted to pixels: at density 2.0 it becomes 6 px.
                        detailView.setCompoundDrawablePadding((int) (3.0f * getResources().getDisplayMetrics().density));
                        Drawable tipIcon = getResources().getDrawable(R.drawable.bus_temporary_change_tip);
                        // setCompoundDrawables draws only drawables with bounds, so each icon is
                        // given its minimum size first.
                        tipIcon.setBounds(0, 0, tipIcon.getMinimumWidth(), tipIcon.getMinimumHeight());
                        Drawable detailIcon = getResources().getDrawable(R.drawable.bus_temporary_change_detail);
                        detailIcon.setBounds(0, 0, detailIcon.getMinimumWidth(), detailIcon.getMinimumHeight());
                        detailView.setCompoundDrawables(tipIcon, null, detailIcon, null);
                    }
                    mainDesView.setText(this.mListData[pathIndex].routeDesc);
                    StringBuilder sb = new StringBuilder();
                    // The sub line reads "first | third", with " | second" appended when the
                    // ticket rule and a non-empty value allow it.
                    sb.append(this.mListData[pathIndex].subDescFirst).append(" | ").append(this.mListData[pathIndex].subDescThird);
                    if ((busPathsResult.mTicketShow == 1 || busPathsResult.mTicketShow == 3) && !TextUtils.isEmpty(this.mListData[pathIndex].subDescSecond)) {
                        sb.append(" | ").append(this.mListData[pathIndex].subDescSecond);
                    }
                    subDesView.setText(sb.toString());
                    this.mListviews.add(pageView);
                }
                // On selection, setcurrentPoint moves the focus and redraws; the first selection
                // is not logged and later ones log B005 with the index.
                this.mViewPagerAdapter = new ViewPagerAdapter(this.mListviews, new ViewPagerAdapter.PageSelectListener() {
                    @Override
                    public final void onPageSelect(int i) {
                        setcurrentPoint(i);
                        if (!isFirstIn) {
                            isFirstIn = true;
                        } else {
                            logBusProgramChange(i);
                        }
                        isShowBusLineTip = true;
                    }
                });
                this.mViewPager.setAdapter(this.mViewPagerAdapter);
                this.mViewPager.setOnPageChangeListener(this.mViewPagerAdapter);
                this.mViewPager.setVisibility(View.VISIBLE);
                int focusBusPathIndex = iBusRouteResult.getFocusBusPathIndex();
                // Tabs are built only outside favorites and when there are at least two plans;
                // otherwise the tab group keeps whatever it held.
                if (!mIsFavorite && length > 1) {
                    initFooterTitleNameLayout(focusBusPathIndex);
                }
                // Focus 0 or 1 scrolls the strip to its start and 3 or more to its end; focus 2
                // leaves it unchanged.
                if (focusBusPathIndex >= 0 && focusBusPathIndex < 2) {
                    scrollToStart(mFooterTitleRadioGroup);
                } else if (focusBusPathIndex >= 3) {
                    scrollToEnd(mFooterTitleRadioGroup);
                }
                // Attached after initFooterTitleNameLayout has checked the focused tab, so that
                // first check does not pass through this listener.
                mFooterTitleRadioGroup.setOnCheckedChangeListener(this.mTagChangeListener);
                // Jumps without animation; the adapter's selection callback then applies the
                // focus.
                mViewPager.setCurrentItem(focusBusPathIndex, false);
                if (focusBusPathIndex == 0) {
                    this.isFirstIn = true;
                }
                // Replaces any running real-time request with one for the new result.
                startRealTimeBusRequest(iBusRouteResult);
            }
        }
    }

    /**
     * Queued 100 ms ahead; the handler draws the tip for the result's focused path.
     */
    private void drawRealBusTips() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_DRAW_REAL_BUS_TIPS, 100);
        }
    }

    /**
     * Draws the nearest real-time bus of section mNearSectionIndex as a marker, plus a line from
     * the bus to the section's first point. It does nothing when the index is beyond the sections,
     * the controller is gone or the section has no nearby bus.
     */
    private void dealRealTimeBus(BusPath busPath) {
        if (busPath != null && busPath.mPathSections != null && busPath.mPathSections.length > this.mNearSectionIndex && this.mRTBMController != null) {
            BusPathSection busPathSection = busPath.mPathSections[this.mNearSectionIndex];
            Trip nearRealTimeBus = busPathSection.getNearRealTimeBus();
            if (nearRealTimeBus != null) {
                this.mRTBMController.clearOverlays();
                RealTimeBusController realTimeBusController = this.mRTBMController;
                if (!(nearRealTimeBus == null || realTimeBusController.pointOverlay == null)) {
                    realTimeBusController.pointOverlay.clear();
                    GeoPoint geoPoint = new GeoPoint(nearRealTimeBus.x, nearRealTimeBus.y);
                    // Wrap-content size, anchored at the bus position.
                    BaseMapContainer.LayoutParams layoutParams = new BaseMapContainer.LayoutParams(-2, -2, geoPoint, 81);
                    View inflate = ((LayoutInflater) realTimeBusController.context.getSystemService("layout_inflater")).inflate(R.layout.tip_realtime_bus_map, null);
                    ((TextView) inflate.findViewById(R.id.bus_name)).setText(BusRouteUtil.formatLineName(nearRealTimeBus.lindName));
                    TextView textView = (TextView) inflate.findViewById(R.id.bus_info);
                    StringBuilder sb = new StringBuilder();
                    Resources resources = PluginManager.getApplication().getResources();
                    // At least 3 for arrival and more than 1 stop left gives a "stops / approx
                    // time" text; for example 4 stops left gives 4, the stop word, a slash, the
                    // approx word and DateTimeUtil.getTimeStr(arrival). Any other case shows the
                    // arriving-soon text.
                    if (nearRealTimeBus.arrival >= 3) {
                        if (nearRealTimeBus.station_left > 1) {
                            sb.append(nearRealTimeBus.station_left).append(resources.getString(R.string.bus_stop) + "/").append(resources.getString(R.string.approx)).append(DateTimeUtil.getTimeStr(nearRealTimeBus.arrival));
                        } else {
                            sb.append(resources.getString(R.string.about_to_arriving_in_station));
                        }
                    } else {
                        sb.append(resources.getString(R.string.about_to_arriving_in_station));
                    }
                    textView.setText(sb.toString());
                    // The tip view is attached to the map view only while OverlayMarker turns it
                    // into a bitmap, and it is then removed, so the overlay item holds just the
                    // bitmap marker.
                    realTimeBusController.mapView.addView(inflate, layoutParams);
                    Bitmap convertViewToBitmap = OverlayMarker.convertViewToBitmap(inflate);
                    AMarker marker = OverlayMarker.createViewMarker(realTimeBusController.mapView, 20002, 5, 2, convertViewToBitmap);
                    realTimeBusController.mapView.removeView(inflate);
                    realTimeBusController.pointOverlay.addItem(new BasePointOverlayItem(geoPoint, marker));
                }
                // Two-point line with x and y values in separate arrays: index 0 is the bus and
                // index 1 the first point of the section.
                int[] iArr = new int[2];
                int[] iArr2 = new int[2];
                iArr[0] = nearRealTimeBus.x;
                iArr2[0] = nearRealTimeBus.y;
                iArr[1] = busPathSection.mXs[0];
                iArr2[1] = busPathSection.mYs[0];
                RealTimeBusController realTimeBusController2 = this.mRTBMController;
                if (realTimeBusController2.lineOverlay != null) {
                    int parseColor = 0;
                    try {
                        // If the colour string fails to parse, the line is drawn with colour value
                        // 0.
                        parseColor = Color.parseColor("#fdb659");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    realTimeBusController2.lineOverlay.addLine(iArr, iArr2, 3, parseColor, 0, 3000);
                }
            }
        }
    }

    /**
     * Location.distanceBetween writes the distance in metres into results[0]; it is truncated to
     * an int and floored at 0.
     */
    private int calcDistance(GeoPoint from, GeoPoint to) {
        float[] results = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
        return Math.max((int) results[0], 0);
    }

    /**
     * One point per section, taken from the first coordinate of that section; indexes match
     * mPathSections. A null path gives null.
     */
    private GeoPoint[] getStationOnGeoPoints(BusPath busPath) {
        if (busPath == null) {
            return null;
        }
        // Expects mPathSections to hold at least mSectionNum sections, each with at least one
        // coordinate.
        GeoPoint[] geoPointArr = new GeoPoint[busPath.mSectionNum];
        for (int i = 0; i < busPath.mSectionNum; i++) {
            BusPathSection busPathSection = busPath.mPathSections[i];
            geoPointArr[i] = new GeoPoint(busPathSection.mXs[0], busPathSection.mYs[0]);
        }
        return geoPointArr;
    }

    private void clearLineOverlays() {
        if (mRouteBusResultController != null) {
            mRouteBusResultController.clearOverlay();
        }
    }

    /**
     * Clears and redraws the focused route. With focusFirstStation the view moves to the first
     * station after 300 ms; otherwise only the tips are queued. Both mRouteOperateLineStation and
     * the controller must already exist, so initData has to run first.
     */
    private void addBusRouteToMap(boolean focusFirstStation) {
        clearLineOverlays();
        // Margins are set again here because the orientation may have changed since initData.
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            this.mRouteOperateLineStation.setScreenDisplayMargin(100, 140, 100, 200);
        } else {
            this.mRouteOperateLineStation.setScreenDisplayMargin(100, 110, 100, 130);
        }
        mRouteBusResultController.addBusLineToMap(false);
        if (focusFirstStation) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_PATH_FOCUS, 300);
            }
        } else if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_ADD_PATH_TIPS);
        }
    }

    /**
     * Delegates to the manager created in onViewCreated; before that call it does nothing.
     */
    @Override
    public void setTraffic(NodeFragment nodeFragment) {
        if (mIProcessingTraffic != null) {
            mIProcessingTraffic.setTraffic(nodeFragment);
        }
    }

    @Override
    public void setDefaultTrafficConditionState(boolean state) {
        if (mIProcessingTraffic != null) {
            mIProcessingTraffic.setDefaultTrafficConditionState(state);
        }
    }

    /**
     * Pending focus and tip messages are dropped so they do not draw after the page is left, and
     * the pager is hidden before the base class handles the back press.
     */
    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SHOW_PATH_FOCUS);
            mHandler.removeMessages(MSG_ADD_PATH_TIPS);
        }
        this.mViewPager.setVisibility(View.GONE);
        return super.onBackPressed();
    }

    /**
     * Rebuilds the tabs. For 1 tab the width is the full screen width, for 2 half and for 3 a
     * third; for 4 or more it is fixed at 155 dp in landscape or 105 dp in portrait, so the strip
     * scrolls. For example, in portrait at density 3.0 each of 5 tabs is 315 px. Any exception is
     * logged and leaves the tabs as they are.
     */
    private void initFooterTitleNameLayout(int focusIndex) {
        try {
            if (mViewPagerAdapter != null) {
                this.mFooterTitleRadioGroup.removeAllViews();
                this.mFooterTitleRadioGroup.clearCheck();
                int orientation = getResources().getConfiguration().orientation;
                int buttonWidth;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    buttonWidth = ScreenSizeHelper.getInstance(getContext()).getLandscapeWidth();
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    buttonWidth = ScreenSizeHelper.getInstance(getContext()).getPortraitWidth();
                } else {
                    // An undefined orientation gives width 0 here, and the 4-or-more branch keeps
                    // that 0.
                    buttonWidth = 0;
                }
                if (this.mFooterTitleNameList.size() != 1) {
                    if (this.mFooterTitleNameList.size() == 2) {
                        buttonWidth /= 2;
                    } else if (this.mFooterTitleNameList.size() == 3) {
                        buttonWidth /= 3;
                    } else {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        float density = displayMetrics.density;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            buttonWidth = (int) (155.0f * density);
                        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            buttonWidth = (int) (105.0f * density);
                        }
                    }
                }
                for (int titleIndex = 0; titleIndex < this.mFooterTitleNameList.size(); titleIndex++) {
                    RadioButton radioButton = (RadioButton) mLayoutInflater.inflate(R.layout.v4_fromto_bus_result_footer_title_list_item, null).findViewById(R.id.fromto_bus_result_footer_title_radiobutton);
                    radioButton.setText(this.mFooterTitleNameList.get(titleIndex));
                    radioButton.setTag(Integer.valueOf(titleIndex));
                    // Each button gets a distinct id from the index times 1000, while the tag
                    // carries the plain index back to mTagChangeListener.
                    radioButton.setId(R.id.fromto_bus_result_footer_title_radiobutton + (titleIndex * 1000));
                    this.mFooterTitleRadioGroup.addView(radioButton, buttonWidth, -1);
                }
                // A focusIndex outside the tabs finds no child, so no tab is checked.
                View childAt = this.mFooterTitleRadioGroup.getChildAt(focusIndex);
                if (childAt != null) {
                    this.mFooterTitleRadioGroup.check(childAt.getId());
                }
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Logs a plan change as B005 with the new index.
     */
    private void logBusProgramChange(int i) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("index", i);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        LogManager.actionLogV2("P00020", "B005", jSONObject);
    }

    /**
     * Runs on a new Handler for the current thread after a 10 ms sleep, once measurement has a
     * chance to finish. The target, scroll view width minus content width, is zero or negative
     * when the content is wider, and HorizontalScrollView.smoothScrollBy clamps it to 0, the
     * start.
     */
    private void scrollToStart(final View view) {
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                try {
                    Thread.sleep(10);
                    int measuredWidth = mScrollView.getWidth() - view.getMeasuredWidth();
                    mScrollView.smoothScrollTo(measuredWidth, 0);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }

    private void scrollToEnd(final View view) {
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                try {
                    Thread.sleep(10);
                    // Content width minus visible width is the largest scroll offset; for example
                    // 900 minus 600 gives 300. Negative values become 0.
                    int measuredWidth = view.getMeasuredWidth() - mScrollView.getWidth();
                    mScrollView.smoothScrollTo(measuredWidth >= 0 ? measuredWidth : 0, 0);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }

    /**
     * Ignores indexes outside the tab-title count and repeats of the current index; otherwise
     * checks the matching tab and redraws the map.
     */
    private void setcurrentPoint(int i) {
        try {
            if (i < 0 || i > this.mFooterTitleNameList.size() - 1 || this.mCurrentSelected == i) {
                return;
            }
            this.mCurrentSelected = i;
            View child = this.mFooterTitleRadioGroup.getChildAt(i);
            if (child != null) {
                this.mFooterTitleRadioGroup.check(child.getId());
            }
            changeMapRouteView(i);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * The focus must be set before the redraw, because the controller draws the result's focused
     * path. The old bus tip is cleared before a new request starts from the first section.
     */
    private void changeMapRouteView(int i) {
        this.mBusRouteResult.setFocusBusPathIndex(i);
        addBusRouteToMap(true);
        this.mNearSectionIndex = 0;
        if (mRTBMController != null) {
            mRTBMController.clearOverlays();
        }
        startRealTimeBusRequest(mBusRouteResult);
    }

    /**
     * Compares the start POI name with a fixed string; a null result gives false.
     */
    public boolean isShowNaviBtn(int i) {
        if (mBusRouteResult == null || !TextUtils.equals(mBusRouteResult.getFromPOI().getName(), "\u6211\u7684\u4f4d\u7f6e")) {
            return false;
        }
        return true;
    }

    /**
     * Restarts polling if onPause cancelled it, switches the map to bus preview style, redraws the
     * route (with focus only on the first resume) and queues the real-time tip.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTraffic(this);
        if (mRealTimeBusCancelable != null && mRealTimeBusCancelable.isCancelled()) {
            mRealTimeBusCancelable.restart();
        }
        getMapView().setMapModeAndStyle(getMapView().getMapMode(), getMapView().getMapInTime(), GLMapView.MapViewModeState.PREVIEW_BUS);
        getMapContainer().getGpsController().unLockGpsButton();
        getMapView().setTrafficLightStyle(true);
        addBusRouteToMap(this.isNeedFocusPathLine);
        drawRealBusTips();
    }

    /**
     * Polling is cancelled but the handle is kept, so onResume can restart the same request.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.isNeedFocusPathLine = false;
        if (mRealTimeBusCancelable != null) {
            mRealTimeBusCancelable.cancel();
        }
        getMapView().setTrafficLightStyle(false);
    }

    /**
     * The result goes under key_result, and REQUET_CODE_ROUTE_BUS_DETAIL marks the reply.
     */
    private void openRouteBusDetailFragment(IBusRouteResult iBusRouteResult) {
        NodeFragmentBundle makeBundle = new NodeFragmentBundle();
        makeBundle.putObject("key_result", iBusRouteResult);
        startFragmentForResult(RouteBusResultDetailFragment.class, makeBundle, REQUET_CODE_ROUTE_BUS_DETAIL);
    }

    /**
     * Restores day style and the saved traffic state, reports the selected plan index when one was
     * chosen, removes real-time overlays, stops polling and clears the route lines before the base
     * class is destroyed.
     */
    @Override
    public void onDestroy() {
        if (getMapView() != null) {
            getMapView().setMapModeAndStyle(getMapView().getMapMode(), GLMapView.MapViewTime.DAY);
            if (getMapContainer() != null && getMapContainer().getTrafficStateFromSp() != getMapView().getTrafficState()) {
                getMapContainer().setTrafficConditionState(getMapContainer().getTrafficStateFromSp(), false);
            }
        }
        if (this.mCurrentSelected != -1) {
            NodeFragmentBundle makeBundle = new NodeFragmentBundle();
            makeBundle.putInt(BUNDLE_KEY_INDEX, this.mCurrentSelected);
            makeBundle.putInt(BUNDLE_KEY_CHANGE_TYPE, CHANGE_TYPE_INDEX);
            setResult(NodeFragment.ResultType.OK, makeBundle);
        }
        if (mRTBMController != null) {
            mRTBMController.clearOverlays();
        }
        if (mRealTimeBusCancelable != null) {
            mRealTimeBusCancelable.cancel();
            mRealTimeBusCancelable = null;
        }
        mRTBMController = null;
        clearLineOverlays();
        super.onDestroy();
    }

    /**
     * A single tap removes the long-press tip and the line tip, and turns line tips off until the
     * next page change or line click.
     */
    @Override
    public boolean onMapSingleClick(MotionEvent motionEvent, GeoPoint geoPoint) {
        if (mTipOverlay != null) {
            mTipOverlay.clear();
        }
        if (mMapGeoTools != null) {
            mMapGeoTools.dismiss();
        }
        if (mRouteBusResultController != null) {
            mRouteBusResultController.getLineOveray().clearLineTip();
            this.isShowBusLineTip = false;
        }
        return super.onMapSingleClick(motionEvent, geoPoint);
    }

    /**
     * Outside favorites, shows a point tool at the pressed location; choosing it as the end sends
     * a bus request from the current start to that point, with this fragment as callback. The
     * press is always reported as handled, and choosing a start does nothing.
     */
    @Override
    public boolean onMapLongPress(MotionEvent motionEvent, GeoPoint geoPoint) {
        if (!mIsFavorite) {
            if (mTipOverlay != null) {
                mTipOverlay.clear();
            }
            if (mMapGeoTools == null || mTipOverlay == null) {
                this.mTipOverlay = getOverlayHolder().getPointTool().create(BasePointOverlay.class);
                this.mMapGeoTools = new RouteResultMapGeoTools(getContext(), this.mTipOverlay, getMapView(), RouteType.BUS, new RouteResultMapGeoTools.OnPoiActionListener() {
                    @Override
                    public final void onStartSelected(POI poi) {
                    }

                    @Override
                    public final void onEndSelected(POI poi) {
                        BusRouteRequestImpl.buildAndSendRequest((POI) mBusRouteResult.getFromPOI(), poi, BusRouteUtil.getRequestOption(getActivity(), "0"), BusRouteUtil.getRequestSetting(getActivity()), RouteBusResultMapFragment.this);
                        actionLog("B005", null);
                    }
                });
            }
            this.mMapGeoTools.showPoint(POIFactory.createPOI(getString(R.string.route_appoint_position), geoPoint));
        }
        return true;
    }

    /**
     * Redraws only on the first level change and when the level crosses 13 in either direction;
     * for example 12.5 to 13.2 redraws, while 14 to 15 does not and returns false. With no result,
     * or when not visible, it returns true without drawing.
     */
    @Override
    public boolean onMapLevelChange(boolean zoom) {
        boolean handled;
        if (mBusRouteResult == null || !isVisible()) {
            handled = true;
        } else {
            float preciseLevel = getMapView().getPreciseLevel();
            if (this.preMapLevel == 0.0f) {
                this.preMapLevel = preciseLevel;
                addBusRouteToMap(false);
                handled = true;
            } else if ((this.preMapLevel < 13.0f && preciseLevel < 13.0f) || (this.preMapLevel >= 13.0f && preciseLevel >= 13.0f)) {
                handled = false;
            } else {
                this.preMapLevel = preciseLevel;
                addBusRouteToMap(false);
                handled = true;
            }
        }
        return handled;
    }

    @Override
    protected void doFastReportError(String errorInfo) {
        IErrorReportStarter iErrorReportStarter = CC.getService(IErrorReportStarter.class);
        if (iErrorReportStarter != null) {
            iErrorReportStarter.startFastReportErrorBus(this, errorInfo, this.mBusRouteResult);
        }
    }

    /**
     * Reply to the long-press bus request. When it carries a result, fragments are finished
     * through finishFragmentByStep(2), and then code 0 opens the bus result page, while codes 2
     * and 201 show a toast and fall back to a walking request; other codes open nothing.
     */
    @Override
    public void callback(BusRouteResponse busRouteResponse) {
        if (busRouteResponse != null) {
            IBusRouteResult iBusRouteResult = busRouteResponse.result;
            if (iBusRouteResult != null) {
                finishFragmentByStep(2);
                if (busRouteResponse.errorCode == 0) {
                    NodeFragmentBundle makeBundle = new NodeFragmentBundle();
                    makeBundle.putObject("key_result", iBusRouteResult);
                    makeBundle.putInt("key_type", RouteType.BUS.getValue());
                    startFragment(RouteResultFragment.class, makeBundle);
                } else if (busRouteResponse.errorCode == 2) {
                    ToastHelper.showLongToast(getString(R.string.route_bus_request_distance_near_promptinfo));
                    requestFootRoute(iBusRouteResult);
                } else if (busRouteResponse.errorCode == 201) {
                    ToastHelper.showLongToast(getString(R.string.route_not_query_suitable_bus_try_recommend_foot));
                    requestFootRoute(iBusRouteResult);
                }
            }
        }
    }

    /**
     * Failures of the long-press bus request are ignored here.
     */
    @Override
    public void error(Throwable ex, boolean isCallbackError) {
    }

    /**
     * The walking reply comes back through callback(IRouteResultData, RouteType) or the error
     * methods below.
     */
    private void requestFootRoute(IBusRouteResult iBusRouteResult) {
        FootRouteRequestImpl.sendRequest(iBusRouteResult.getFromPOI(), iBusRouteResult.getToPOI(), (RouteResultListener) this);
    }

    /**
     * A missing or empty walking result shows an error toast; otherwise the result page opens as
     * an on-foot route.
     */
    @Override
    public void callback(IRouteResultData iRouteResultData, RouteType routeType) {
        if (iRouteResultData == null || !iRouteResultData.hasData()) {
            ToastHelper.showLongToast(getString(R.string.route_request_error));
            return;
        }
        NodeFragmentBundle makeBundle = new NodeFragmentBundle();
        makeBundle.putInt("key_type", RouteType.ONFOOT.getValue());
        makeBundle.putObject("key_result", iRouteResultData);
        startFragment(RouteResultFragment.class, makeBundle);
    }

    /**
     * Clicking a line turns line tips back on and redraws them at the current zoom level.
     */
    @Override
    public boolean onLineOverlayClick(int i) {
        if (this.mRouteBusResultController != null) {
            this.isShowBusLineTip = true;
            this.mRouteBusResultController.addBusPathTips(getMapView().getZoomLevel(), this.isShowBusLineTip);
        }
        return super.onLineOverlayClick(i);
    }

    /**
     * Codes 2 and 201 give no toast here; callback(BusRouteResponse) shows its own messages for
     * those codes.
     */
    @Override
    public void errorCallback(RouteType routeType, int errorCode, String description) {
        if (errorCode == 2 || errorCode == 201) {
            return;
        }
        ToastHelper.showLongToast(description);
    }

    /**
     * The network message appears only for a non-UI error caused by UnknownHostException; every
     * other case shows the generic request error.
     */
    @Override
    public void error(RouteType routeType, ArrayList<POI> arrayList, POI poi, Throwable exception, boolean isuiError) {
        if (!isuiError) {
            if (exception instanceof UnknownHostException) {
                ToastHelper.showLongToast(getString(R.string.network_error_message));
            } else {
                ToastHelper.showLongToast(getString(R.string.route_request_error));
            }
        } else {
            ToastHelper.showLongToast(getString(R.string.route_request_error));
        }
    }

    /**
     * Any running request is cancelled first, so at most one poll runs; a new one starts only when
     * the result reports real-time lines.
     */
    private void startRealTimeBusRequest(IBusRouteResult iBusRouteResult) {
        if (this.mRealTimeBusCancelable != null) {
            this.mRealTimeBusCancelable.cancel();
            this.mRealTimeBusCancelable = null;
        }
        if (iBusRouteResult != null && iBusRouteResult.hasRealTimeBusLine()) {
            startRealTiemTask(iBusRouteResult);
        }
    }

    /**
     * Picks the section nearest the last known position, stores its index for dealRealTimeBus and,
     * only while the fragment is active, starts a repeating request for that section. When a
     * position is known, the focused path needs at least one section.
     */
    private void startRealTiemTask(IBusRouteResult iBusRouteResult) {
        if (iBusRouteResult != null) {
            BusPath focusBusPath = iBusRouteResult.getFocusBusPath();
            if (focusBusPath != null) {
                GeoPoint[] stationOnGeoPoints = getStationOnGeoPoints(focusBusPath);
                int nearestIndex = 0;
                int nearestDistance;
                GeoPoint latestPosition = CC.getLatestPosition();
                if (latestPosition != null) {
                    // pick the section whose start station is nearest to the current position
                    nearestDistance = calcDistance(latestPosition, stationOnGeoPoints[0]);
                    // Keeps the smallest distance seen so far in nearestDistance and the matching section index
                    // in nearestIndex. For distances of 500, 200 and 300 metres it ends with nearestIndex = 1. With no
                    // known position, nearestIndex stays 0 and the first section is used.
                    for (int sectionIndex = 1; sectionIndex < stationOnGeoPoints.length; sectionIndex++) {
                        int calcDistance = calcDistance(latestPosition, stationOnGeoPoints[sectionIndex]);
                        if (calcDistance < nearestDistance) {
                            nearestIndex = sectionIndex;
                        } else {
                            calcDistance = nearestDistance;
                        }
                        nearestDistance = calcDistance;
                    }
                }
                this.mNearSectionIndex = nearestIndex;
                // Section indexes match those from getStationOnGeoPoints, so the nearest station's
                // section is used.
                BusPathSection busPathSection = focusBusPath.mPathSections[nearestIndex];
                if (isActive()) {
                    // The Handler is created on the calling thread, and replies arrive in
                    // mRealTimeBusCallback.
                    PeriodicRequest<BusRealTimeParser> sectionRealTimeRequest = new PeriodicRequest.SectionRealTimeRequest(new Handler(), this.mRealTimeBusCallback, iBusRouteResult, busPathSection, "1");
                    sectionRealTimeRequest.enableRepeat();
                    sectionRealTimeRequest.restart();
                    this.mRealTimeBusCancelable = sectionRealTimeRequest;
                }
            }
        }
    }

    /**
     * Every action is logged under page P00020, with parameters only when a JSON object is given.
     */
    private void actionLog(String actionId, JSONObject jSONObject) {
        if (jSONObject == null) {
            LogManager.actionLogV2("P00020", actionId);
        } else {
            LogManager.actionLogV2("P00020", actionId, jSONObject);
        }
    }

    @Override
    protected void onReportErrorClick() {
        // Logs the report-error action for the bus type before the base class opens the report.
        actionLogReportError(ResUtil.getString(this, R.string.action_log_type_bus));
        super.onReportErrorClick();
    }

    /**
     * Holds the fragment through a WeakReference, so delayed messages do not keep it alive; once
     * it has been collected, messages are ignored.
     */
    static final class FragmentHandler extends Handler {
        private WeakReference<RouteBusResultMapFragment> fragmentRef;

        public FragmentHandler(RouteBusResultMapFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message message) {
            RouteBusResultMapFragment fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(message);
                switch (message.what) {
                    case MSG_SHOW_PATH_FOCUS: {
                        // Resetting focusIndex to 0 makes showFocusStation move to the first
                        // station before the tips are drawn at the current zoom.
                        fragment.mRouteOperateLineStation.focusIndex = 0;
                        fragment.mRouteOperateLineStation.showFocusStation();
                        int zoomLevel = fragment.getMapContainer().getMapView().getZoomLevel();
                        fragment.mRouteBusResultController.addStationNameTips(zoomLevel);
                        fragment.mRouteBusResultController.addBusPathTips(zoomLevel, fragment.isShowBusLineTip);
                        break;
                    }
                    case MSG_ADD_PATH_TIPS: {
                        // Same tips as the focus case, without moving the view.
                        int zoomLevel = fragment.getMapContainer().getMapView().getZoomLevel();
                        fragment.mRouteBusResultController.addStationNameTips(zoomLevel);
                        fragment.mRouteBusResultController.addBusPathTips(zoomLevel, fragment.isShowBusLineTip);
                        break;
                    }
                    case MSG_DRAW_REAL_BUS_TIPS:
                        // Expects mBusRouteResult to be set, since it reads that result's focused
                        // path.
                        fragment.dealRealTimeBus(fragment.mBusRouteResult.getFocusBusPath());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
