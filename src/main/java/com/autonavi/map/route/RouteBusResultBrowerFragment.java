/*
 * Steps through one bus route page by page: a ViewPager holds one page per BusBrowserWrapperItem,
 * and each page change moves the focused station on the outdoor map or, for indoor steps, loads a
 * building floor and draws the indoor path on an IndoorMapView. onViewCreated finds the views,
 * reads the IBusRouteResult from the fragment arguments and builds the overlay manager and
 * RouteBusResultController over the same station and line overlays. onResume, 100 ms later, builds
 * the page list, installs the pager adapter and posts the line drawing and camera reset.
 * focusIndex ties pager page, arrow buttons and station focus together, and the indoor view
 * reports loading and floor changes back through the IndoorFloorListener callbacks.
 */
package com.autonavi.map.route;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.IntervalOnclickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.indoor2d.sdk.view.IndoorCompassWidget;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.data.IndoorInfo;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.fromtodialog.BusBrowserWrapperItem;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.sdk.http.app.ConfigerHelper;

import java.util.List;

import unnamed.FootRouteOverlayManager;
import unnamed.IndoorDataCenter;
import unnamed.IndoorFloorListener;
import unnamed.IndoorFloorOverlay;
import unnamed.Logger;

public class RouteBusResultBrowerFragment extends MapInteractiveFragment implements IndoorFloorListener {
    /**
     * Holds the station, line and arc overlays used on the outdoor map; drawBusLines resets its
     * displayMode and margins after drawing.
     */
    FootRouteOverlayManager busOverlayManager;
    IBusRouteResult busRouteResult;
    List<BusBrowserWrapperItem> browserItems;
    View bottomInteractiveView;
    /**
     * Created in a field initializer, so it posts to the Looper of the thread that constructs the
     * fragment; onResume and drawBusLines schedule their delayed work on it.
     */
    Handler handler = new Handler();
    View indoorLogo;
    View indoorLogoLayout;
    FrameLayout indoorFrame;
    /**
     * Replaced with a new overlay on every indoor page; showIndoorView relies on it having been
     * set before the building finishes loading.
     */
    IndoorFloorOverlay indoorPathOverlay;
    IndoorMapView indoorMapView;
    View rightButton;
    private Button zoomInButton;
    private Button zoomOutButton;
    ViewPager pager;
    private RouteBusResultController resultController;
    private Button switchFloorButton;
    LinearLayout switchFloorView;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private TextView titleView;
    View leftButton;
    IndoorCompassWidget compassWidget;
    /**
     * Index of the page currently shown; the arrow buttons step from it and onResume restores it
     * from the route result.
     */
    int focusIndex = 0;
    View titleLayout;
    LinearLayout zoomView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.alpha_in);
        this.fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.alpha_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view is attached by the fragment framework.
        return inflater.inflate(R.layout.route_bus_result_browser_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.titleLayout = view.findViewById(R.id.title_layout);
        this.bottomInteractiveView = view.findViewById(R.id.mapBottomInteractiveView);
        this.leftButton = view.findViewById(R.id.bus_browser_left_btn);
        this.rightButton = view.findViewById(R.id.bus_browser_right_btn);
        // The arrows move the pager one page back or forward with animation; the resulting page
        // change is handled by onPageSelected below, which updates focusIndex.
        this.leftButton.setOnClickListener(new IntervalOnclickListener(new Runnable() {
            @Override
            public final void run() {
                RouteBusResultBrowerFragment.this.pager.setCurrentItem(RouteBusResultBrowerFragment.this.focusIndex - 1, true);
            }
        }, 350));
        this.rightButton.setOnClickListener(new IntervalOnclickListener(new Runnable() {
            @Override
            public final void run() {
                RouteBusResultBrowerFragment.this.pager.setCurrentItem(RouteBusResultBrowerFragment.this.focusIndex + 1, true);
            }
        }, 350));
        this.pager = (ViewPager) view.findViewById(R.id.bus_browser_horizontal_pager);
        // Every page change updates the indoor or outdoor map, the arrows and the focused station;
        // browserItems is filled in onResume, before any adapter is set.
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                Logger.e("RouteBusResultBrowerFragment", "caoyp-- changeFocusContent focusIndex = " + index);
                // Indices outside the list are ignored completely, including the focus and arrow
                // updates.
                if (index >= 0 && index <= RouteBusResultBrowerFragment.this.browserItems.size() - 1) {
                    if (index < RouteBusResultBrowerFragment.this.browserItems.size()) {
                        try {
                            BusBrowserWrapperItem item = RouteBusResultBrowerFragment.this.browserItems.get(index);
                            if (item != null) {
                                IndoorInfo indoorInfo = item.indoorInfo;
                                // A page counts as outdoor when it is not indoor, has no indoor
                                // info, has an empty building id or has floor 0; for example an
                                // indoor item with floor 0 still takes this branch.
                                if (!item.isIndoor || indoorInfo == null || TextUtils.isEmpty(indoorInfo.buildingId) || indoorInfo.floor == 0) {
                                    // Visibility 0 is View.VISIBLE and 8 is View.GONE; the indoor
                                    // cache is cleared only if the indoor view was showing.
                                    if (RouteBusResultBrowerFragment.this.indoorMapView.getVisibility() == 0) {
                                        RouteBusResultBrowerFragment.this.indoorMapView.clearCache();
                                        RouteBusResultBrowerFragment.this.indoorMapView.setVisibility(8);
                                    }
                                    // The outdoor branch calls enableView on the map customize
                                    // manager, and the indoor branch calls disableView instead.
                                    RouteBusResultBrowerFragment.this.getMapCustomizeManager().enableView(-5922);
                                    RouteBusResultBrowerFragment.this.compassWidget.setVisibility(8);
                                    RouteBusResultBrowerFragment.this.zoomView.setVisibility(8);
                                    RouteBusResultBrowerFragment.this.switchFloorView.setVisibility(8);
                                    RouteBusResultBrowerFragment.this.indoorLogoLayout.setVisibility(8);
                                    RouteBusResultBrowerFragment.this.indoorFrame.setVisibility(8);
                                    RouteBusResultBrowerFragment.this.titleLayout.setBackgroundResource(R.drawable.common_title_map);
                                    RouteBusResultBrowerFragment.this.bottomInteractiveView.setBackgroundResource(R.drawable.direction_bottom_tab_bg);
                                } else {
                                    // The previous path overlay is removed first so the indoor map
                                    // carries only the current step's path.
                                    if (RouteBusResultBrowerFragment.this.indoorPathOverlay != null) {
                                        RouteBusResultBrowerFragment.this.indoorMapView.removeOverlay(RouteBusResultBrowerFragment.this.indoorPathOverlay, false);
                                    }
                                    RouteBusResultBrowerFragment.this.indoorPathOverlay = new IndoorFloorOverlay(RouteBusResultBrowerFragment.this.indoorMapView);
                                    // A nextFloor of 0 sets no next floor; otherwise the floor
                                    // name is preferred and the number is used only when the name
                                    // is empty.
                                    if (item.nextFloor != 0) {
                                        if (!TextUtils.isEmpty(item.nextFloorName)) {
                                            RouteBusResultBrowerFragment.this.indoorPathOverlay.setNextFloor(item.nextFloorName);
                                        } else {
                                            RouteBusResultBrowerFragment.this.indoorPathOverlay.setNextFloor(Integer.valueOf(item.nextFloor));
                                        }
                                    }
                                    RouteBusResultBrowerFragment.this.indoorPathOverlay.setPathPoints(indoorInfo.mLons, indoorInfo.mLats);
                                    RouteBusResultBrowerFragment.this.indoorPathOverlay.setPathActions(item.indoorPathStartAction, item.indoorPathEndAction);
                                    RouteBusResultBrowerFragment.this.indoorMapView.addOverlay(RouteBusResultBrowerFragment.this.indoorPathOverlay, false);
                                    // A null result here means no building is loaded yet, so the
                                    // building is loaded and the logo shown; the same building id
                                    // only switches floor; a different id clears the cache and
                                    // loads the new building.
                                    String buildingID = RouteBusResultBrowerFragment.this.indoorMapView.getCityName();
                                    if (buildingID == null) {
                                        RouteBusResultBrowerFragment.this.indoorMapView.loadBuilding(RouteBusResultBrowerFragment.this.indoorMapView.getContext(), indoorInfo.buildingId, indoorInfo.floor);
                                        // When either path action equals 66 the indoor_out
                                        // drawable is used, otherwise indoor_in.
                                        if (item.indoorPathStartAction == 66 || item.indoorPathEndAction == 66) {
                                            RouteBusResultBrowerFragment.this.indoorLogo.setBackgroundResource(R.drawable.indoor_out);
                                        } else {
                                            RouteBusResultBrowerFragment.this.indoorLogo.setBackgroundResource(R.drawable.indoor_in);
                                        }
                                        RouteBusResultBrowerFragment.this.indoorLogo.setVisibility(0);
                                        RouteBusResultBrowerFragment.this.indoorLogoLayout.setVisibility(0);
                                    } else if (buildingID.equals(indoorInfo.buildingId)) {
                                        RouteBusResultBrowerFragment.this.indoorMapView.switchFloor(indoorInfo.floor);
                                    } else {
                                        RouteBusResultBrowerFragment.this.indoorMapView.clearCache();
                                        RouteBusResultBrowerFragment.this.indoorMapView.loadBuilding(RouteBusResultBrowerFragment.this.indoorMapView.getContext(), indoorInfo.buildingId, indoorInfo.floor);
                                    }
                                    // Indoor frame and map view are shown after loading is
                                    // started, and both bars get the indoor background.
                                    RouteBusResultBrowerFragment.this.indoorFrame.setVisibility(0);
                                    RouteBusResultBrowerFragment.this.indoorMapView.setVisibility(0);
                                    RouteBusResultBrowerFragment.this.titleLayout.setBackgroundResource(R.drawable.fromto_title_bar_bg);
                                    RouteBusResultBrowerFragment.this.bottomInteractiveView.setBackgroundResource(R.drawable.fromto_title_bar_bg);
                                    RouteBusResultBrowerFragment.this.getMapCustomizeManager().disableView(-1);
                                }
                            }
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                    }
                    // The arrows are first made visible, then one is hidden with 4
                    // (View.INVISIBLE); with 5 items, index 0 hides the left arrow and index 4
                    // hides the right one.
                    RouteBusResultBrowerFragment.this.focusIndex = index;
                    RouteBusResultBrowerFragment.this.leftButton.setVisibility(0);
                    RouteBusResultBrowerFragment.this.rightButton.setVisibility(0);
                    if (RouteBusResultBrowerFragment.this.focusIndex == 0) {
                        RouteBusResultBrowerFragment.this.leftButton.setVisibility(4);
                    } else if (RouteBusResultBrowerFragment.this.focusIndex == RouteBusResultBrowerFragment.this.browserItems.size() - 1) {
                        RouteBusResultBrowerFragment.this.rightButton.setVisibility(4);
                    }
                    // The route result and the station overlay both take the new index, and
                    // refreshMap then redraws the outdoor map with that station focused.
                    RouteBusResultBrowerFragment.this.busRouteResult.setFocusStationIndex(index);
                    StationOverlay stationOverlay = RouteBusResultBrowerFragment.this.busOverlayManager.stationOverlay;
                    stationOverlay.setFocus(index, true, false);
                    RouteBusResultBrowerFragment.this.busOverlayManager.refreshMap();
                }
            }
            @Override
            public void onPageScrolled(int i, float v, int i2) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                RouteBusResultBrowerFragment.this.finishFragment();
            }
        });
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.titleView.setText("公交路线预览");
        // Swallow touches on the title bar so they do not reach the map below
        ((View) this.titleView.getParent()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.indoorFrame = (FrameLayout) view.findViewById(R.id.indoorview_frameLayout);
        this.indoorMapView = (IndoorMapView) view.findViewById(R.id.indoor2dView);
        // The indoor view is given the indoor server URL and the "IndoorBus" dataset before any
        // building is loaded from a page change.
        this.indoorMapView.selectionLocked = true;
        String url = ConfigerHelper.getInstance().getIndoorUrl();
        this.indoorMapView.setServerUrl(url);
        this.indoorMapView.setDataset("IndoorBus");
        this.compassWidget = (IndoorCompassWidget) view.findViewById(R.id.indoor_compass_widget);
        this.compassWidget.setMapView(this.indoorMapView);
        // Compass and zoom buttons share one listener, which tells them apart by the clicked view.
        this.compassWidget.setOnClickListener(this.zoomClickListener);
        this.indoorMapView.setCompassWidget(this.compassWidget);
        this.indoorLogo = view.findViewById(R.id.indoor_logo);
        this.indoorLogoLayout = view.findViewById(R.id.indoor_logo_layout);
        // Registers this fragment for the indoor callbacks: showIndoorView, onFloorSwitched,
        // onIndoorLoadFailed and the others below.
        this.indoorMapView.setListener(this);
        this.switchFloorView = (LinearLayout) view.findViewById(R.id.linear_switchFloor);
        this.switchFloorButton = (Button) view.findViewById(R.id.btn_switchFloor);
        this.zoomView = (LinearLayout) view.findViewById(R.id.autonavi_zoom_view);
        this.zoomInButton = (Button) view.findViewById(R.id.autonavi_zoom_in);
        this.zoomOutButton = (Button) view.findViewById(R.id.autonavi_zoom_out);
        this.zoomInButton.setOnClickListener(this.zoomClickListener);
        this.zoomOutButton.setOnClickListener(this.zoomClickListener);
        // Hidden until a page with usable indoor info is selected.
        this.indoorMapView.setVisibility(View.GONE);
        // The route comes from the node arguments under "bundle_key_result"; if it is null,
        // onResume schedules nothing.
        this.busRouteResult = (IBusRouteResult) getNodeFragmentArguments().get("bundle_key_result");
        // The overlay manager gets a new station overlay, line overlay and arc overlay from the
        // overlay holder, plus the map view, GPS controller and GPS overlay.
        this.busOverlayManager = new FootRouteOverlayManager(getMapContainer().getMapView(), getOverlayHolder().getPointTool().create(StationOverlay.class), (LinerOverlay) getOverlayHolder().getLineTool().create(), (ArcOverlay) getOverlayHolder().getArcTool().create(), getMapContainer().getGpsController(), getMapManager().getGpsOverlay());
        this.busOverlayManager.setMapMargins(100, 180, 100, 180);
        // The controller is given the same station and line overlays, so lines it adds and station
        // focus set through the manager act on the same overlays.
        this.resultController = new RouteBusResultController(this.busRouteResult, this.busOverlayManager.stationOverlay, this.busOverlayManager.lineOverlay);
        // Called once per view creation with the value 1793; onPageSelected later calls enableView
        // or disableView again per page.
        getMapCustomizeManager().disableView(1793);
    }

    /**
     * Assigned by a field initializer, so it exists before onViewCreated attaches it; a click is
     * matched against the zoom-in button, the zoom-out button and then the compass widget.
     */
    private View.OnClickListener zoomClickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View v) {
            if (v.equals(RouteBusResultBrowerFragment.this.zoomInButton)) {
                RouteBusResultBrowerFragment.this.indoorMapView.zoomIn();
            } else if (v.equals(RouteBusResultBrowerFragment.this.zoomOutButton)) {
                RouteBusResultBrowerFragment.this.indoorMapView.zoomOut();
            } else if (v.equals(RouteBusResultBrowerFragment.this.compassWidget)) {
                RouteBusResultBrowerFragment.this.indoorMapView.refreshView();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // With no route result nothing is scheduled and the pager stays empty.
        if (this.busRouteResult != null) {
            // The setup runs 100 ms after resume on the fragment's handler.
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    int exbusPathIndex = 0;
                    // Extended results need a focused ext bus path and plain results a focused bus
                    // path; if it is null, nothing is built or drawn.
                    if (RouteBusResultBrowerFragment.this.busRouteResult.isExtBusResult()) {
                        if (RouteBusResultBrowerFragment.this.busRouteResult.getFocusExtBusPath() != null) {
                            // focusIndex and the path index are read back from the route result,
                            // so the pager reopens on the station that was focused before.
                            RouteBusResultBrowerFragment.this.focusIndex = RouteBusResultBrowerFragment.this.busRouteResult.getFocusStationIndex();
                            exbusPathIndex = RouteBusResultBrowerFragment.this.busRouteResult.getFocusExBusPathIndex();
                            if (RouteBusResultBrowerFragment.this.busRouteResult.isExtBusResult()) {
                                RouteBusResultBrowerFragment.this.browserItems = RouteBusResultBrowerFragment.this.resultController.getExtBusBrowserWapperItemList(exbusPathIndex);
                            } else {
                                RouteBusResultBrowerFragment.this.browserItems = RouteBusResultBrowerFragment.this.resultController.getBusBrowserWapperItemList(exbusPathIndex);
                            }
                            // The adapter is set only for a non-null, non-empty list; the map
                            // drawing below is posted either way.
                            if (RouteBusResultBrowerFragment.this.browserItems != null && RouteBusResultBrowerFragment.this.browserItems.size() > 0) {
                                RouteBusResultBrowerFragment.this.pager.setAdapter(new PagerAdapter() {
                                    // Identity comparison works because instantiateItem returns
                                    // the page view itself as the key.
                                    @Override
                                    public final boolean isViewFromObject(View arg0, Object arg1) {
                                        return arg0 == arg1;
                                    }
                                    @Override
                                    public final int getCount() {
                                        return RouteBusResultBrowerFragment.this.browserItems.size();
                                    }
                                    @Override
                                    public final Object instantiateItem(ViewGroup container, int position) {
                                        // Each page is inflated on demand and shows the item's
                                        // main and sub descriptions.
                                        BusBrowserWrapperItem wrapperItem = RouteBusResultBrowerFragment.this.browserItems.get(position);
                                        View content = View.inflate(container.getContext(), R.layout.v4_fromto_bus_browser_header_content, null);
                                        TextView mainDes = (TextView) content.findViewById(R.id.bus_browser_main_des);
                                        TextView subDes = (TextView) content.findViewById(R.id.bus_browser_sub_des);
                                        mainDes.setText(wrapperItem.mainDes);
                                        subDes.setText(wrapperItem.subDes);
                                        try {
                                            // A failure to attach the page is printed and the view
                                            // is still returned as the page key.
                                            container.addView(content);
                                        } catch (Exception e) {
                                            CatchExceptionUtil.normalPrintStackTrace(e);
                                        }
                                        return content;
                                    }
                                    @Override
                                    public final void destroyItem(ViewGroup container, int position, Object object) {
                                        container.removeView((View) object);
                                    }
                                });
                                // One page hides both arrows; otherwise only the left arrow is
                                // hidden and the right one shown.
                                if (RouteBusResultBrowerFragment.this.browserItems.size() == 1) {
                                    RouteBusResultBrowerFragment.this.leftButton.setVisibility(View.GONE);
                                    RouteBusResultBrowerFragment.this.rightButton.setVisibility(View.GONE);
                                } else {
                                    RouteBusResultBrowerFragment.this.leftButton.setVisibility(View.GONE);
                                    RouteBusResultBrowerFragment.this.rightButton.setVisibility(View.VISIBLE);
                                }
                            }
                            // The GPS marker is made non-clickable while the route is being shown.
                            RouteBusResultBrowerFragment.this.getMapManager().getGpsOverlay().setClickable(false);
                            RouteBusResultBrowerFragment.this.handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (RouteBusResultBrowerFragment.this.handler != null) {
                                        // Posting again puts drawBusLines after this runnable, so
                                        // it runs after the pager jump and the camera reset below.
                                        RouteBusResultBrowerFragment.this.handler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                RouteBusResultBrowerFragment.this.drawBusLines(true, false);
                                            }
                                        });
                                    } else {
                                        RouteBusResultBrowerFragment.this.drawBusLines(true, false);
                                    }
                                    // Jumps to the restored page without animation.
                                    RouteBusResultBrowerFragment.this.pager.setCurrentItem(RouteBusResultBrowerFragment.this.focusIndex, false);
                                    // One begin/commit pair animates the map's flyover angle and
                                    // rotation angle to 0.
                                    RouteBusResultBrowerFragment.this.getMapContainer().getMapView().beginMapAnimation();
                                    RouteBusResultBrowerFragment.this.getMapContainer().getMapView().addMapDstFlyoverAngle(0);
                                    RouteBusResultBrowerFragment.this.getMapContainer().getMapView().addMapDstAngle(0);
                                    RouteBusResultBrowerFragment.this.getMapContainer().getMapView().commitMapAnimation();
                                }
                            });
                        }
                    } else if (RouteBusResultBrowerFragment.this.busRouteResult.getFocusBusPath() != null) {
                        // Same steps as the extended branch above: restore focus, build items, set
                        // the adapter and arrows, then post drawing and the camera reset.
                        RouteBusResultBrowerFragment.this.focusIndex = RouteBusResultBrowerFragment.this.busRouteResult.getFocusStationIndex();
                        exbusPathIndex = RouteBusResultBrowerFragment.this.busRouteResult.getFocusExBusPathIndex();
                        if (RouteBusResultBrowerFragment.this.busRouteResult.isExtBusResult()) {
                            RouteBusResultBrowerFragment.this.browserItems = RouteBusResultBrowerFragment.this.resultController.getExtBusBrowserWapperItemList(exbusPathIndex);
                        } else {
                            RouteBusResultBrowerFragment.this.browserItems = RouteBusResultBrowerFragment.this.resultController.getBusBrowserWapperItemList(exbusPathIndex);
                        }
                        if (RouteBusResultBrowerFragment.this.browserItems != null && RouteBusResultBrowerFragment.this.browserItems.size() > 0) {
                            RouteBusResultBrowerFragment.this.pager.setAdapter(new PagerAdapter() {
                                @Override
                                public final boolean isViewFromObject(View arg0, Object arg1) {
                                    return arg0 == arg1;
                                }
                                @Override
                                public final int getCount() {
                                    return RouteBusResultBrowerFragment.this.browserItems.size();
                                }
                                @Override
                                public final Object instantiateItem(ViewGroup container, int position) {
                                    BusBrowserWrapperItem wrapperItem = RouteBusResultBrowerFragment.this.browserItems.get(position);
                                    View content = View.inflate(container.getContext(), R.layout.v4_fromto_bus_browser_header_content, null);
                                    TextView mainDes = (TextView) content.findViewById(R.id.bus_browser_main_des);
                                    TextView subDes = (TextView) content.findViewById(R.id.bus_browser_sub_des);
                                    mainDes.setText(wrapperItem.mainDes);
                                    subDes.setText(wrapperItem.subDes);
                                    try {
                                        container.addView(content);
                                    } catch (Exception e) {
                                        CatchExceptionUtil.normalPrintStackTrace(e);
                                    }
                                    return content;
                                }
                                @Override
                                public final void destroyItem(ViewGroup container, int position, Object object) {
                                    container.removeView((View) object);
                                }
                            });
                            if (RouteBusResultBrowerFragment.this.browserItems.size() == 1) {
                                RouteBusResultBrowerFragment.this.leftButton.setVisibility(View.GONE);
                                RouteBusResultBrowerFragment.this.rightButton.setVisibility(View.GONE);
                            } else {
                                RouteBusResultBrowerFragment.this.leftButton.setVisibility(View.GONE);
                                RouteBusResultBrowerFragment.this.rightButton.setVisibility(View.VISIBLE);
                            }
                        }
                        RouteBusResultBrowerFragment.this.getMapManager().getGpsOverlay().setClickable(false);
                        RouteBusResultBrowerFragment.this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (RouteBusResultBrowerFragment.this.handler != null) {
                                    RouteBusResultBrowerFragment.this.handler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            RouteBusResultBrowerFragment.this.drawBusLines(true, false);
                                        }
                                    });
                                } else {
                                    RouteBusResultBrowerFragment.this.drawBusLines(true, false);
                                }
                                RouteBusResultBrowerFragment.this.pager.setCurrentItem(RouteBusResultBrowerFragment.this.focusIndex, false);
                                RouteBusResultBrowerFragment.this.getMapContainer().getMapView().beginMapAnimation();
                                RouteBusResultBrowerFragment.this.getMapContainer().getMapView().addMapDstFlyoverAngle(0);
                                RouteBusResultBrowerFragment.this.getMapContainer().getMapView().addMapDstAngle(0);
                                RouteBusResultBrowerFragment.this.getMapContainer().getMapView().commitMapAnimation();
                            }
                        });
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off the traffic light style that drawBusLines turns on.
        getMapView().setTrafficLightStyle(false);
    }

    /**
     * Adds the route lines through the controller and, when moveCenter is true, refits the map
     * after a delay; keepCurrentCenter is passed straight to the controller.
     */
    final void drawBusLines(boolean moveCenter, boolean keepCurrentCenter) {
        // The zoom level is read before the lines are added and passed to the controller together
        // with the current display mode.
        int sourceLevel = getMapView().getZoomLevel();
        getMapView().setTrafficLightStyle(true);
        this.resultController.addBusLineToMap(keepCurrentCenter, sourceLevel, this.busOverlayManager.displayMode, true);
        if (moveCenter) {
            // 300 ms later the display mode is set to 0, the same margins as in onViewCreated are
            // applied and the map is refreshed.
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    FootRouteOverlayManager footRouteOverlayManager = RouteBusResultBrowerFragment.this.busOverlayManager;
                    footRouteOverlayManager.displayMode = 0;
                    footRouteOverlayManager.setMapMargins(100, 180, 100, 180);
                    RouteBusResultBrowerFragment.this.busOverlayManager.refreshMap();
                }
            }, 300);
        }
    }

    @Override
    public final void showIndoorView() {
        this.compassWidget.setVisibility(View.VISIBLE);
        this.zoomView.setVisibility(View.VISIBLE);
        this.switchFloorView.setVisibility(View.VISIBLE);
        try {
            // The floor label is updated only when the indoor data center has current data; any
            // exception is silently ignored.
            if (IndoorDataCenter.getInstance().getCurrentData() != null) {
                updateFloorLabel(this.indoorMapView.getCurrentFloorNo());
            }
        } catch (Exception e) {
        }
        // Needs indoorPathOverlay set, which onPageSelected does before loading a building.
        this.indoorPathOverlay.updateOverlay();
        this.indoorMapView.requestRedraw();
        // If the indoor frame was hidden in the meantime, the floor switch control is hidden
        // again.
        if (this.indoorFrame.getVisibility() == View.GONE) {
            this.switchFloorView.setVisibility(View.GONE);
        }
        this.indoorLogoLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onIndoorDisabled() {
    }

    @Override
    public final void onFloorSwitched(int newFloor) {
        // Relabels the floor button and hides the in/out logo after a floor change.
        updateFloorLabel(newFloor);
        this.indoorLogoLayout.setVisibility(View.GONE);
    }

    private void updateFloorLabel(int currentFloor) {
        String floorText;
        // Positive floors get "F", all others "B" with the sign dropped: 3 gives "F3", -1 gives
        // "B1".
        if (currentFloor > 0) {
            floorText = "F" + currentFloor;
        } else {
            floorText = "B" + (-currentFloor);
        }
        this.switchFloorButton.setText(floorText);
    }

    @Override
    public final void onIndoorFloorsLoaded() {
    }

    @Override
    public final void onIndoorLoadFailed(int errortype) {
        // A load failure only shows a short toast; the error type is not used.
        Toast.makeText(this.indoorMapView.getContext(), "访问室内数据失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onRouteStateChanged(boolean indoorOrOutdoor, boolean searchFailed) {
    }

    @Override
    protected void doFastReportError(String str) {
        // The error report is sent together with the current route result.
        ErrorReportStarter.showFastReportBus(this, str, this.busRouteResult);
    }
}
