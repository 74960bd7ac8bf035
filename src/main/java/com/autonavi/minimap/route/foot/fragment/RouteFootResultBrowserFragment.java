/*
 * Walking-route browser screen that pages through the steps of the first walking path in the
 * result data, one ViewPager page per step, and keeps the map in step with the selected page.
 * onViewCreated reads the RouteFootResultData argument, builds a RouteFootResultController with
 * station and line overlays and fills the pager. onResume draws the route and creates or clears a
 * RouteOperateLineStation, which selectSegment later uses to frame the step's points. Page swipes
 * and the left and right buttons both end in selectSegment, which stores currentIndex and toggles
 * the arrow buttons. The navigation button opens OnFootNaviMap, asking first when the route does
 * not start at the user's position, and traffic-condition calls are forwarded to a controller from
 * TrafficConditionManager.
 */
package com.autonavi.minimap.route.foot.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.IntervalOnclickListener;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.core.GpsController;
import com.autonavi.map.core.MapContainer;
import com.autonavi.map.core.MapManager;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.overlayholder.GeoArcTool;
import com.autonavi.minimap.map.overlayholder.OverlayHolder;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;
import com.autonavi.minimap.route.foot.RouteFootResultController;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviResult;
import com.autonavi.minimap.route.foot.model.RouteFootListItemData;
import com.autonavi.sdk.log.LogManager;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.glanimation.ADGLMapAnimGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteFootDescUtil;
import unnamed.TrafficConditionController;
import unnamed.TrafficConditionManager;

public class RouteFootResultBrowserFragment extends MapInteractiveFragment implements TrafficConditionController {
    /**
     * First path of the plan result; itemList is built from it.
     */
    private OnFootNaviPath naviPath;
    private RouteFootResultController resultController;
    /**
     * Created in the first onResume that finds the map container, overlay holder, arc tool and map
     * manager; cleared in onPause and reused on later resumes.
     */
    private RouteOperateLineStation lineStation;
    /**
     * One entry per pager page, built by RouteFootDescUtil from naviPath; stays null when there is
     * no result or path, and then the pager gets no adapter.
     */
    List<RouteFootListItemData> itemList;
    ViewPager viewPager;
    /**
     * Selected page index; it starts from the result's focus station index and selectSegment
     * overwrites it on every page change.
     */
    int currentIndex = 0;
    private RouteFootResultData resultData;
    private View leftButton;
    private View rightButton;
    private ImageButton exitButton;
    private Button naviButton;
    /**
     * Shared by the exit and navigation buttons; onViewClick tells them apart by comparing the
     * clicked view with the stored button fields.
     */
    private View.OnClickListener clickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View view) {
            if (view.equals(RouteFootResultBrowserFragment.this.exitButton)) {
                RouteFootResultBrowserFragment.this.finishFragment();
            } else if (view.equals(RouteFootResultBrowserFragment.this.naviButton)) {
                LogManager.actionLogV2("P00129", "B001");
                // Continues only when NormalUtil.isOpenGpsProviderDialog returns true for the
                // activity; otherwise the click does nothing more.
                if (NormalUtil.isOpenGpsProviderDialog(RouteFootResultBrowserFragment.this.getActivity())) {
                    final NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject("bundle_key_result", RouteFootResultBrowserFragment.this.resultData);
                    bundle.putObject("startPoint", RouteFootResultBrowserFragment.this.resultData.getFromPOI().getPoint());
                    // End point comes from getShareToPOI, while the end name comes from getToPOI.
                    bundle.putObject("endPoint", RouteFootResultBrowserFragment.this.resultData.getShareToPOI().getPoint());
                    bundle.putString("endPointName", RouteFootResultBrowserFragment.this.resultData.getToPOI().getName());
                    // Start point is not the current location: ask before navigating from the current location
                    if (!"我的位置".equals(RouteFootResultBrowserFragment.this.resultData.getFromPOI().getName())) {
                        // Yes replaces this screen with OnFootNaviMap using the latest position as
                        // the start, and No only closes the dialog; this path puts no routeData in
                        // the bundle.
                        CC.startAlertDialogFragment(new NodeAlertDialogFragment.Builder(RouteFootResultBrowserFragment.this.getActivity()).setTitle(RouteFootResultBrowserFragment.this.getString(R.string.navi_tip)).setPositiveButton(RouteFootResultBrowserFragment.this.getString(R.string.yes), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                            @Override
                            public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
                                // A destination farther than 1000000 from the latest position, as
                                // measured by MapUtil.getDistance, is refused with a long toast
                                // and the dialog closes without navigating.
                                if (MapUtil.getDistance(CC.getLatestPosition(), (GeoPoint) bundle.getObject("endPoint")) > 1000000.0f) {
                                    ToastHelper.showLongToast("暂不支持长距离步行规划");
                                    nodeAlertDialogFragment.finishFragment();
                                    return;
                                }
                                // Overwrites the startPoint set earlier, so navigation begins at
                                // the latest position rather than at the planned origin.
                                bundle.putObject("startPoint", CC.getLatestPosition());
                                RouteFootResultBrowserFragment.this.replaceFragment(OnFootNaviMap.class, bundle);
                            }
                        }).setNegativeButton(RouteFootResultBrowserFragment.this.getString(R.string.no), new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                            @Override
                            public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
                                nodeAlertDialogFragment.finishFragment();
                            }
                        }));
                        return;
                    }
                    // Route already starts at the user's position, so the existing route data is
                    // passed and OnFootNaviMap is started on top of this screen instead of
                    // replacing it.
                    bundle.putObject("routeData", RouteFootResultBrowserFragment.this.resultData.getRouteData());
                    RouteFootResultBrowserFragment.this.startFragment(OnFootNaviMap.class, bundle);
                }
            }
        }
    };
    /**
     * Set in onViewCreated; both forwarding methods check it for null before use.
     */
    private TrafficConditionController trafficController;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestScreenOrientation(1);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against a
        // container.
        return layoutInflater.inflate(R.layout.route_foot_result_browser_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Passes this fragment to the manager; setTraffic and setDefaultTrafficConditionState
        // forward to the controller it returns.
        this.trafficController = TrafficConditionManager.getInstance(this);
        getMapCustomizeManager().enableView(-33511202);
        this.leftButton = view.findViewById(R.id.foot_browser_left_btn);
        this.rightButton = view.findViewById(R.id.foot_browser_right_btn);
        // Arrow buttons move the pager one page back or forward with smooth scrolling, through
        // IntervalOnclickListener with an interval of 350; the page change that follows runs
        // selectSegment.
        this.leftButton.setOnClickListener(new IntervalOnclickListener(new Runnable() {
            @Override
            public final void run() {
                RouteFootResultBrowserFragment.this.viewPager.setCurrentItem(RouteFootResultBrowserFragment.this.currentIndex - 1, true);
            }
        }, 350L));
        this.rightButton.setOnClickListener(new IntervalOnclickListener(new Runnable() {
            @Override
            public final void run() {
                RouteFootResultBrowserFragment.this.viewPager.setCurrentItem(RouteFootResultBrowserFragment.this.currentIndex + 1, true);
            }
        }, 350L));
        this.viewPager = (ViewPager) view.findViewById(R.id.foot_browser_horizontal_pager);
        // Every page selection, from a swipe or an arrow, goes through selectSegment, so map focus
        // and arrow visibility follow the pager.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int i) {
                RouteFootResultBrowserFragment.this.selectSegment(i);
            }

            @Override
            public final void onPageScrolled(int i, float f, int offsetPixels) {
            }

            @Override
            public final void onPageScrollStateChanged(int i) {
            }
        });
        this.exitButton = (ImageButton) view.findViewById(R.id.foot_browser_exit);
        this.exitButton.setOnClickListener(this.clickListener);
        this.naviButton = (Button) view.findViewById(R.id.foot_browser_to_navi);
        this.naviButton.setOnClickListener(this.clickListener);
        // Without the result argument, the controller, path, item list and adapter all stay unset.
        this.resultData = (RouteFootResultData) getNodeFragmentArguments().get("bundle_key_result");
        if (this.resultData != null) {
            this.resultController = new RouteFootResultController(this.resultData, getOverlayHolder().getPointTool().create(StationOverlay.class), getOverlayHolder().getLineTool().create());
            OnFootNaviResult onFootPlanResult = this.resultData.getOnFootPlanResult();
            // Initial page is the result's focus station index, taken before any adapter exists;
            // onResume applies it to the pager.
            this.currentIndex = this.resultData.getFocusStationIndex();
            if (onFootPlanResult != null && onFootPlanResult.mOnFootNaviPath != null) {
                this.naviPath = this.resultData.getOnFootPlanResult().mOnFootNaviPath[0];
                this.itemList = RouteFootDescUtil.buildItemList(this.naviPath);
                // A null or empty item list leaves the pager without an adapter.
                if (this.itemList != null && this.itemList.size() != 0) {
                    this.viewPager.setAdapter(new PagerAdapter() {
                        @Override
                        public final int getCount() {
                            return RouteFootResultBrowserFragment.this.itemList.size();
                        }

                        @Override
                        public final boolean isViewFromObject(View view, Object object) {
                            // Pages are the inflated views themselves, so instantiateItem returns
                            // the same view it adds.
                            return view == object;
                        }

                        @Override
                        public final Object instantiateItem(ViewGroup viewGroup, int position) {
                            View view;
                            int iconRes;
                            RouteFootListItemData item = RouteFootResultBrowserFragment.this.itemList.get(position);
                            View page = RouteFootResultBrowserFragment.this.getActivity().getLayoutInflater().inflate(R.layout.v7_foot_browser_segment_item, null);
                            TextView currentText = (TextView) page.findViewById(R.id.current);
                            TextView promptText = (TextView) page.findViewById(R.id.prompt);
                            ImageView imageView = (ImageView) page.findViewById(R.id.icon);
                            // Icon order: position 0 always gets the start icon, then any item
                            // with startDirection above 0 gets zou_first, then the last position
                            // gets zou_end, otherwise the action icon. For example, with five
                            // items page 0 shows start, page 4 shows end unless its startDirection
                            // is positive, and pages 1 to 3 show their action icons.
                            if (position == 0) {
                                imageView.setImageResource(R.drawable.zou_start);
                                view = page;
                            } else if (item.startDirection > 0) {
                                imageView.setImageResource(R.drawable.zou_first);
                                view = page;
                            } else if (position == RouteFootResultBrowserFragment.this.itemList.size() - 1) {
                                imageView.setImageResource(R.drawable.zou_end);
                                view = page;
                            } else {
                                iconRes = RouteFootDescUtil.getActionIcon(item.action);
                                // The end icon is reserved for the last segment
                                if (iconRes == R.drawable.zou_end) {
                                    iconRes = R.drawable.zou9;
                                }
                                imageView.setImageResource(iconRes);
                                view = page;
                            }
                            // First description fills the current line; a second one fills and
                            // shows the prompt line, otherwise the prompt is GONE. A null list
                            // leaves both texts as inflated.
                            ArrayList<CharSequence> descriptions = item.actionDes;
                            if (descriptions != null) {
                                if (descriptions.size() > 0) {
                                    currentText.setText(descriptions.get(0));
                                }
                                if (descriptions.size() > 1) {
                                    promptText.setText(descriptions.get(1));
                                    promptText.setVisibility(0);
                                } else {
                                    promptText.setVisibility(8);
                                }
                            }
                            // The page is added to the container here, and destroyItem removes the
                            // same view object.
                            viewGroup.addView(view);
                            return view;
                        }

                        @Override
                        public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
                            viewGroup.removeView((View) object);
                        }
                    });
                    // Pager opens on page 0, so the left arrow starts GONE; selectSegment later
                    // switches it to VISIBLE or INVISIBLE.
                    this.leftButton.setVisibility(8);
                }
            }
        }
    }

    @Override
    public void onResume() {
        int index;
        MapContainer mapContainer = null;
        super.onResume();
        // Traffic light style is on while this screen is resumed and is turned off again in
        // onPause.
        getMapView().setTrafficLightStyle(true);
        if (isActive()) {
            this.resultController.addLineToOverlay(true, true, 10012, 10013);
            mapContainer = getMapContainer();
            if (mapContainer != null) {
                OverlayHolder overlayHolder = getOverlayHolder();
                if (overlayHolder != null) {
                    GeoArcTool arcTool = overlayHolder.getArcTool();
                    if (arcTool != null) {
                        MapManager mapManager = mapContainer.getMapManager();
                        if (mapManager != null) {
                            // First resume builds the line station from the map view, the
                            // controller's station and line overlays, a new arc overlay and the
                            // GPS controller; later resumes clear it and reuse it. If the
                            // container, holder, arc tool or map manager is missing, lineStation
                            // keeps its previous value.
                            if (this.lineStation == null) {
                                GLMapView mapView = getMapView();
                                StationOverlay stationOverlay = this.resultController.getStationOverlay();
                                LinerOverlay lineOverLay = this.resultController.getLineOverLay();
                                ArcOverlay arcOverlay = arcTool.create();
                                GpsController gpsController = mapContainer.getGpsController();
                                mapManager.getGpsOverlay();
                                this.lineStation = new RouteOperateLineStation(mapView, stationOverlay, lineOverLay, arcOverlay, gpsController);
                            } else {
                                this.lineStation.clear();
                            }
                            // Display margins and focusState 0 are applied again on every resume.
                            this.lineStation.setScreenDisplayMargin(60, 160, 60, 80);
                            this.lineStation.focusState = 0;
                        }
                    }
                }
            }
            // Two camera modes: when the start is named by the route_my_position resource and page
            // 0 is selected, station 0 is focused and the camera flies to the GPS heading;
            // otherwise the pager moves to currentIndex and the camera is reset. This check uses
            // the string resource, while the navigation button compares against a literal.
            if (this.resultData.getFromPOI().getName().equals(getString(R.string.route_my_position)) && this.currentIndex == 0) {
                RouteOperateLineStation routeOperateLineStation = this.lineStation;
                index = this.currentIndex;
                // Focus is set only when the station overlay exists and the index is not negative.
                if (!(routeOperateLineStation.stationOverlay == null || index < 0)) {
                    routeOperateLineStation.stationOverlay.setFocusPOI(index);
                }
                mapContainer = getMapContainer();
                // One animation group collects the GPS overlay's heading as the angle, flyover 0
                // and zoom 18, and it is started after the camera degree and angle are unlocked.
                ADGLMapAnimGroup newMapAnimation = mapContainer.getMapView().newMapAnimation();
                getMapContainer().getMapView().unloclMapCameraDegree();
                getMapContainer().getMapView().unlockMapAngle();
                getMapContainer().getMapView().addMapDstAngle(newMapAnimation, mapContainer.getGpsController().getGpsOverlay().getGpsAngle());
                getMapContainer().getMapView().addMapDstFlyoverAngle(newMapAnimation, 0);
                getMapContainer().getMapView().addMapDstZoomer(newMapAnimation, 18.0f);
                getMapContainer().getMapView().addMapAnimation(newMapAnimation, true);
                // GPS overlay is switched to show mode 1 after the animation is queued.
                mapContainer.getGpsController().getGpsOverlay().setShowMode(1);
            } else {
                // selectSegment is also called directly, because setCurrentItem does not fire
                // onPageSelected when the page is already current, for example index 0 on a fresh
                // pager.
                this.viewPager.setCurrentItem(this.currentIndex, true);
                selectSegment(this.currentIndex);
                MapContainer container = getMapContainer();
                ADGLMapAnimGroup resetAnimation = container.getMapView().newMapAnimation();
                container.getMapView().addMapDstFlyoverAngle(resetAnimation, 0);
                container.getMapView().addMapDstAngle(resetAnimation, 0);
                // Camera reset targets flyover 0 and angle 0 in a single animation group.
                container.getMapView().addMapAnimation(resetAnimation);
            }
        }
        // Traffic state is applied whether or not the fragment is active.
        setTraffic(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getMapView().setTrafficLightStyle(false);
        if (this.lineStation != null) {
            // Clearing here pairs with the clear or rebuild in onResume, so overlays do not pile
            // up across resumes.
            this.lineStation.clear();
        }
    }

    /**
     * Maps a page index to map points and arrow visibility. currentIndex is stored before any
     * check, so an out-of-range index is kept as well. A valid page's viewIndex then picks the
     * item whose points are shown, and the last item shows only the share destination point. For
     * example, with four items, page 1 with viewIndex 3 frames the destination point, while page 1
     * with viewIndex 2 frames item 2's pointArray.
     */
    final void selectSegment(int index) {
        GeoPoint[] points = null;
        this.currentIndex = index;
        if (this.itemList != null) {
            // Out-of-range indexes return here, after currentIndex has changed but before the
            // arrows are touched.
            if (index < 0 || index > this.itemList.size() - 1) {
                return;
            }
            RouteFootListItemData pageItem = this.itemList.get(index);
            if (pageItem != null) {
                // A null page item keeps the page index itself.
                index = pageItem.viewIndex;
            }
        }
        // With a null itemList no points are chosen, and only the first-page arrow rule can apply.
        if (this.itemList != null && index < this.itemList.size()) {
            RouteFootListItemData item;
            // A negative viewIndex makes get throw; the exception is logged and item stays null,
            // so only the last-item case can still give points.
            try {
                item = this.itemList.get(index);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
                item = null;
            }
            if (index == this.itemList.size() - 1) {
                points = new GeoPoint[]{this.resultData.getShareToPOI().getPoint()};
            } else if (item != null) {
                points = item.pointArray;
            }
        }
        // Both arrows are reset to VISIBLE and then one is made INVISIBLE, which still takes
        // space: with five items, page 0 hides the left arrow and page 4 hides the right.
        this.leftButton.setVisibility(0);
        this.rightButton.setVisibility(0);
        if (this.currentIndex == 0) {
            this.leftButton.setVisibility(4);
        } else if (this.itemList != null && this.currentIndex == this.itemList.size() - 1) {
            this.rightButton.setVisibility(4);
        }
        // Map rotation is set to 0 before the line station frames the points; lineStation has to
        // exist by now, which onResume arranges.
        if (points != null) {
            getMapView().setMapAngle(0);
            this.lineStation.showPoints(points, false);
        }
    }

    @Override
    protected void doFastReportError(String message) {
        // Fast error reports go to the IErrorReportStarter service with this fragment and the
        // result data; when no service is returned, nothing is reported.
        IErrorReportStarter iErrorReportStarter = CC.getService(IErrorReportStarter.class);
        if (iErrorReportStarter != null) {
            iErrorReportStarter.startFastReportErrorFoot(this, this.resultData, message);
        }
    }

    @Override
    public void setTraffic(NodeFragment nodeFragment) {
        // Does nothing until onViewCreated has set trafficController;
        // setDefaultTrafficConditionState follows the same rule.
        if (this.trafficController != null) {
            this.trafficController.setTraffic(nodeFragment);
        }
    }

    @Override
    public void setDefaultTrafficConditionState(boolean state) {
        if (this.trafficController != null) {
            this.trafficController.setDefaultTrafficConditionState(state);
        }
    }
}
