/*
 * Lets the user step through a walking route one segment at a time. A ViewPager shows one card per
 * segment. Selecting a page focuses that station on the map, and for indoor segments it swaps in
 * an indoor building view that carries a floor path overlay. onViewCreated wires the views, reads
 * the route result from the fragment arguments, builds the controller and overlay manager, and
 * installs the pager adapter. onResume rebuilds the overlay manager and restores the page held in
 * currentIndex, which the arrow buttons also read. The indoor map reports back through the
 * IndoorFloorListener callbacks, which update the floor label and hide the indoor logo.
 */
package com.autonavi.map.route;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.IntervalOnclickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.indoor2d.sdk.view.IndoorCompassWidget;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.route.foot.fragment.OnFootNaviMap;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.data.IndoorInfo;
import com.autonavi.minimap.data.OnFootNaviPath;
import com.autonavi.minimap.data.OnFootNaviResult;
import com.autonavi.minimap.datacenter.IFootRouteResult;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.route.foot.model.RouteFootListItemData;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.sdk.http.app.ConfigerHelper;

import java.util.List;

import unnamed.DeviceUtils;
import unnamed.ExtBusPathUtil;
import unnamed.FootRouteOverlayManager;
import unnamed.IndoorFloorListener;
import unnamed.IndoorFloorOverlay;

/**
 * Registers itself with the indoor map view through setListener in onViewCreated, so the indoor
 * view's load and floor callbacks land here.
 */
public class RouteFootResultBrowserFragment extends MapInteractiveFragment implements IndoorFloorListener {
    private Button switchFloorButton;
    protected IFootRouteResult routeResult;
    /**
     * Created only when the arguments carry a route result; it owns the station and line overlays
     * that the page selection and onResume use.
     */
    RouteFootResultController controller;
    FootRouteOverlayManager footRouteOverlay;
    /**
     * Segments of the first navigation path; pager positions index into this list, and a null or
     * empty list means no adapter is installed.
     */
    List<RouteFootListItemData> itemDataList;
    /**
     * Page currently shown, seeded from the route result's focus station index; the arrow buttons
     * step from it and onResume restores the pager to it.
     */
    int currentIndex = 0;
    ViewPager pager;
    View leftButton;
    View rightButton;
    ImageButton exitButton;
    Button toNaviButton;
    protected OnFootNaviPath naviPath;
    IndoorMapView indoorMapView;
    /**
     * Rebuilt on every indoor page selection; onMapLoaded calls update on it, so it relies on an
     * indoor page having been selected first.
     */
    IndoorFloorOverlay indoorFloorOverlay;
    View indoorLogo;
    View indoorLogoLayout;
    Button zoomInButton, zoomOutButton;
    Animation alphaInAnimation;
    private Animation alphaOutAnimation;
    LinearLayout switchFloorLayout;
    LinearLayout zoomLayout;
    IndoorCompassWidget compassWidget;
    View mapTopView;
    View mapBottomView;
    /**
     * One listener serves the zoom, compass, exit and navigate buttons and dispatches on which
     * view was clicked.
     */
    private View.OnClickListener clickListener = new AvoidDoubleClickListener() {
        @Override
        public final void onViewClick(View v) {
            if (v.equals(zoomInButton)) {
                indoorMapView.zoomIn();
            } else if (v.equals(zoomOutButton)) {
                indoorMapView.zoomOut();
            } else if (v.equals(compassWidget)) {
                indoorMapView.refreshView();
            } else if (v.equals(exitButton)) {
                RouteFootResultBrowserFragment.this.finishFragment();
            } else if (v.equals(toNaviButton)) {
                Activity activity = RouteFootResultBrowserFragment.this.getActivity();
                // If the GPS check returns false, the handler stops and no navigation fragment is
                // started.
                if (!NormalUtil.isOpenGpsProviderDialog(activity)) {
                    return;
                }

                // Final so the dialog callback below can reuse it and overwrite only the start
                // point.
                final NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("startPoint", RouteFootResultBrowserFragment.this.routeResult.getFromPOI().getPoint());
                bundle.putObject("endPoint", RouteFootResultBrowserFragment.this.routeResult.getToPOI().getPoint());
                bundle.putString("endPointName", RouteFootResultBrowserFragment.this.routeResult.getToPOI().getName());
                // When the route's start name differs from the fixed current-location label, a
                // dialog asks first. The button in the negative slot replaces startPoint with the
                // latest position and starts navigation; the other button only closes the dialog.
                // This branch returns before routeData is added to the bundle.
                if (!"我的位置".equals(
                        RouteFootResultBrowserFragment.this.routeResult.getFromPOI().getName())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("起点不是我的位置，要以我的位置作为起点发起导航吗？").setTitle(
                            R.string.sns_prompt_text).setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    bundle.putObject("startPoint", CC.getLatestPosition());
                                    RouteFootResultBrowserFragment.this.startFragment(OnFootNaviMap.class, bundle);
                                }
                            }).setPositiveButton("取消",
                            new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                    return;
                }
                // Reached only when the start is the current-location entry, so the planned route
                // data goes along with the bundle.
                bundle.putObject("routeData", RouteFootResultBrowserFragment.this.routeResult.getRouteData());
                RouteFootResultBrowserFragment.this.startFragment(OnFootNaviMap.class, bundle);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment container attaches the returned view.
        return inflater.inflate(R.layout.route_foot_result_browser_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mapTopView = view.findViewById(R.id.mapTopInteractiveView);
        this.mapBottomView = view.findViewById(R.id.mapBottomInteractiveView);
        this.indoorMapView = (IndoorMapView) view.findViewById(R.id.indoor2dView);
        this.indoorMapView.selectionLocked = true;
        // The indoor view takes its server address from the shared configuration and uses a fixed
        // dataset name for walking data.
        String serverUrl = ConfigerHelper.getInstance().getIndoorUrl();
        this.indoorMapView.setServerUrl(serverUrl);
        this.indoorMapView.setDataset("IndoorWalk");
        this.compassWidget = (IndoorCompassWidget) view.findViewById(R.id.indoor_compass_widget);
        this.compassWidget.setMapView(this.indoorMapView);
        this.compassWidget.setOnClickListener(this.clickListener);
        this.indoorMapView.setCompassWidget(this.compassWidget);
        this.indoorLogo = view.findViewById(R.id.indoor_logo);
        this.indoorLogoLayout = view.findViewById(R.id.indoor_logo_layout);
        this.indoorMapView.setListener(this);
        this.switchFloorLayout = (LinearLayout) view.findViewById(R.id.linear_switchFloor);
        this.switchFloorButton = (Button) view.findViewById(R.id.btn_switchFloor);
        this.zoomLayout = (LinearLayout) view.findViewById(R.id.autonavi_zoom_view);
        this.zoomInButton = (Button) view.findViewById(R.id.autonavi_zoom_in);
        this.zoomOutButton = (Button) view.findViewById(R.id.autonavi_zoom_out);
        this.zoomInButton.setOnClickListener(this.clickListener);
        this.zoomOutButton.setOnClickListener(this.clickListener);
        this.alphaInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        this.alphaOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        // Kept hidden until a page for an indoor segment is selected.
        this.indoorMapView.setVisibility(View.GONE);
        this.leftButton = view.findViewById(R.id.foot_browser_left_btn);
        this.rightButton = view.findViewById(R.id.foot_browser_right_btn);
        // Each arrow moves the pager one page from currentIndex with animation, with a 350 ms
        // interval passed to the listener. The pager field is assigned a few lines later, but the
        // runnable reads it only at click time.
        this.leftButton.setOnClickListener(new IntervalOnclickListener(new Runnable() {
            public final void run() {
                RouteFootResultBrowserFragment.this.pager.setCurrentItem(RouteFootResultBrowserFragment.this.currentIndex - 1, true);
            }
        }, 350L));
        this.rightButton.setOnClickListener(new IntervalOnclickListener(new Runnable() {
            public final void run() {
                RouteFootResultBrowserFragment.this.pager.setCurrentItem(RouteFootResultBrowserFragment.this.currentIndex + 1, true);
            }
        }, 350L));
        this.pager = (ViewPager) view.findViewById(R.id.foot_browser_horizontal_pager);
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageScrollStateChanged(int state) {
            }

            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Central reaction to a page change. It maps the page to a segment, switches between
            // indoor and outdoor display, updates the arrow visibility, pushes the focus to the
            // route result and station overlay, and refits the map.
            public final void onPageSelected(int browseIndex) {
                if (itemDataList != null) {
                    // When the list exists, out-of-range positions return before any state
                    // changes.
                    if (browseIndex < 0 || browseIndex > itemDataList.size() - 1) {
                        return;
                    }
                    RouteFootListItemData data = itemDataList.get(browseIndex);
                    if (data != null) {
                        // The page position is replaced by the item's viewIndex, and every later
                        // lookup and focus call uses that mapped index.
                        browseIndex = data.viewIndex;
                    }
                }
                currentIndex = browseIndex;
                // The segment is fetched again with the mapped index. Exceptions inside are only
                // logged, so the arrow and focus updates after the try block still run.
                if (browseIndex < itemDataList.size()) {
                    try {
                        RouteFootListItemData segment = itemDataList.get(browseIndex);
                        IndoorInfo indoorInfo = segment.mIndoorInfo;
                        // Indoor display needs all four conditions: the indoor flag, indoor info
                        // present, a non-empty building id and a nonzero floor. Anything else
                        // takes the outdoor branch.
                        if (segment.isIndoor && indoorInfo != null && !TextUtils.isEmpty(indoorInfo.buildingId) && indoorInfo.floor != 0) {
                            // The previous floor overlay is removed first, so at most one floor
                            // path is drawn.
                            if (indoorFloorOverlay != null) {
                                indoorMapView.removeOverlay(indoorFloorOverlay, false);
                            }
                            indoorFloorOverlay = new IndoorFloorOverlay(indoorMapView);
                            // A next floor of 0 adds no next-floor marker; otherwise the floor
                            // name is preferred and the number is used only when the name is
                            // empty.
                            if (segment.nextFloor != 0) {
                                if (TextUtils.isEmpty(segment.nextFloorName)) {
                                    indoorFloorOverlay.setNextFloor(Integer.valueOf(segment.nextFloor));
                                } else {
                                    indoorFloorOverlay.setNextFloor(segment.nextFloorName);
                                }
                            }
                            indoorFloorOverlay.setPathActions(segment.indoorPathStartAction, segment.indoorPathEndAction);
                            indoorFloorOverlay.setPath(indoorInfo.mLons, indoorInfo.mLats);
                            indoorMapView.addOverlay(indoorFloorOverlay, false);
                            // A null city name is taken as no building loaded yet. In that case
                            // the view fades in, loads, and shows the indoor logo until
                            // onMapLoaded or onFloorChanged hides it. Otherwise the cache is
                            // cleared before loading the new building and floor.
                            if (indoorMapView.getCityName() == null) {
                                indoorMapView.startAnimation(alphaInAnimation);
                                indoorMapView.loadBuilding(indoorMapView.getContext(), indoorInfo.buildingId, indoorInfo.floor);
                                // The out logo is used when either the start or the end action
                                // equals 66; all other values get the in logo.
                                if (segment.indoorPathStartAction == 66 || segment.indoorPathEndAction == 66) {
                                    indoorLogo.setBackgroundResource(R.drawable.indoor_out);
                                } else {
                                    indoorLogo.setBackgroundResource(R.drawable.indoor_in);
                                }
                                indoorLogo.setVisibility(View.VISIBLE);
                                indoorLogoLayout.setVisibility(View.VISIBLE);
                            } else {
                                indoorMapView.clearCache();
                                indoorMapView.loadBuilding(indoorMapView.getContext(), indoorInfo.buildingId, indoorInfo.floor);
                            }
                            zoomLayout.setVisibility(View.VISIBLE);
                            switchFloorLayout.setVisibility(View.VISIBLE);
                            indoorMapView.setVisibility(View.VISIBLE);
                            mapTopView.setBackgroundResource(R.drawable.fromto_title_bar_bg);
                            mapBottomView.setBackgroundResource(R.drawable.fromto_title_bar_bg);
                            // While indoors, the title bars take the from-to background and the
                            // map customize manager is called with -1.
                            RouteFootResultBrowserFragment.this.getMapCustomizeManager().disableView(-1);
                        } else {
                            // Outdoor branch: restores the map controls, clears and hides the
                            // indoor view only if it was visible, and hides every indoor widget.
                            RouteFootResultBrowserFragment.this.getMapCustomizeManager().enableView(-5922);
                            if (indoorMapView.getVisibility() == View.VISIBLE) {
                                indoorMapView.clearCache();
                                indoorMapView.setVisibility(View.GONE);
                            }
                            compassWidget.setVisibility(View.GONE);
                            zoomLayout.setVisibility(View.GONE);
                            switchFloorLayout.setVisibility(View.GONE);
                            indoorLogoLayout.setVisibility(View.GONE);
                            mapTopView.setBackgroundResource(R.drawable.common_title_map);
                            mapBottomView.setBackgroundResource(R.drawable.direction_bottom_tab_bg);
                        }
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }
                currentIndex = browseIndex;
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                // Both arrows are shown first and then one is hidden. The first page hides the
                // left arrow and the last hides the right; with a single page only the left is
                // hidden.
                if (currentIndex == 0) {
                    leftButton.setVisibility(View.INVISIBLE);
                } else if (currentIndex == itemDataList.size() - 1) {
                    rightButton.setVisibility(View.INVISIBLE);
                }
                // The focus index is written back to the route result and the station overlay
                // before the map bounds are refit around it.
                routeResult.setFocusStationIndex(browseIndex);
                controller.getStationOverlay().setFocus(browseIndex, false, false);
                footRouteOverlay.updateMapBound();
                // For every page after the first, the camera animates to a flat view facing north.
                if (browseIndex > 0) {
                    RouteFootResultBrowserFragment.this.getMapContainer().getMapView().beginMapAnimation();
                    RouteFootResultBrowserFragment.this.getMapContainer().getMapView().addMapDstFlyoverAngle(0);
                    RouteFootResultBrowserFragment.this.getMapContainer().getMapView().addMapDstAngle(0);
                    RouteFootResultBrowserFragment.this.getMapContainer().getMapView().commitMapAnimation();
                }
            }
        });
        this.exitButton = (ImageButton) view.findViewById(R.id.foot_browser_exit);
        this.exitButton.setOnClickListener(this.clickListener);
        this.toNaviButton = (Button) view.findViewById(R.id.foot_browser_to_navi);
        this.toNaviButton.setOnClickListener(this.clickListener);
        // Without a route result under this key, no controller, overlay manager or adapter is
        // created.
        this.routeResult = (IFootRouteResult) getNodeFragmentArguments().get("bundle_key_result");
        if (this.routeResult != null) {
            this.controller = new RouteFootResultController(this.routeResult, getOverlayHolder().getPointTool().create(StationOverlay.class), (LinerOverlay) getOverlayHolder().getLineTool().create());
            this.footRouteOverlay = new FootRouteOverlayManager(getMapContainer().getMapView(), this.controller.getStationOverlay(), this.controller.getLineOverLay(), (ArcOverlay) getOverlayHolder().getArcTool().create(), getMapContainer().getGpsController(), getMapManager().getGpsOverlay());
            OnFootNaviResult result = this.routeResult.getOnFootPlanResult();
            this.currentIndex = this.routeResult.getFocusStationIndex();
            if (!(result == null || result.mOnFootNaviPath == null)) {
                // Only the first path of the plan result is browsed.
                this.naviPath = this.routeResult.getOnFootPlanResult().mOnFootNaviPath[0];
                this.itemDataList = this.naviPath.getOnFootNaviDesList();
                if (!(this.itemDataList == null || this.itemDataList.size() == 0)) {
                    this.pager.setAdapter(new PagerAdapter() {
                        // The page count equals the segment count; the adapter has no other data
                        // source.
                        public final int getCount() {
                            return RouteFootResultBrowserFragment.this.itemDataList.size();
                        }

                        public final Object instantiateItem(ViewGroup container, int position) {
                            RouteFootListItemData dataItem = RouteFootResultBrowserFragment.this.itemDataList.get(position);
                            View view = RouteFootResultBrowserFragment.this.getActivity().getLayoutInflater().inflate(R.layout.v7_foot_browser_segment_item, null);
                            TextView distance = (TextView) view.findViewById(R.id.distance);
                            TextView current = (TextView) view.findViewById(R.id.current);
                            TextView prompt = (TextView) view.findViewById(R.id.prompt);
                            ImageView icon = (ImageView) view.findViewById(R.id.icon);
                            // The first page shows the start icon and the segment name, with no
                            // distance or from-line.
                            if (position == 0) {
                                distance.setVisibility(View.GONE);
                                icon.setImageResource(R.drawable.zou_start);
                                current.setVisibility(View.GONE);
                                prompt.setText(ExtBusPathUtil.getSegmentName(dataItem));
                            } else if (dataItem.startDirection > 0) {
                                Spanned router = Html.fromHtml(TextUtils.join("", dataItem.actionDes).replace("[color]", "#FFFFFF"));
                                distance.setVisibility(View.GONE);
                                icon.setImageResource(R.drawable.zou_first);
                                current.setVisibility(View.GONE);
                                prompt.setText(router);
                            } else if (position == RouteFootResultBrowserFragment.this.itemDataList.size() - 1) {
                                // Every occurrence of the suffix character is stripped; the
                                // distance field is hidden if nothing remains.
                                String distanceText = dataItem.distanceDes.replace("后", "");
                                if (TextUtils.isEmpty(distanceText)) {
                                    distance.setVisibility(View.GONE);
                                } else {
                                    distance.setText(distanceText);
                                }
                                // position - 1 is valid here because position 0 is handled by the
                                // first branch.
                                current.setText(String.format("从 %s 到达", new Object[]{ExtBusPathUtil.getSegmentName(RouteFootResultBrowserFragment.this.itemDataList.get(position - 1))}));
                                prompt.setText(RouteFootResultBrowserFragment.this.routeResult.getShareToPOI().getName());
                            } else {
                                String distanceText = dataItem.distanceDes.replace("后", "");
                                if (TextUtils.isEmpty(distanceText)) {
                                    distance.setVisibility(View.GONE);
                                } else {
                                    distance.setText(distanceText);
                                }
                                icon.setImageResource(ExtBusPathUtil.getActionIcon(dataItem.action, dataItem.walkType));
                                // For indoor middle segments, actions 65 and 66 take the dsp text
                                // and building name (when dsp is non-empty) with different verbs.
                                // Other actions use the floor name, falling back to the floor
                                // number with a floor suffix.
                                if (dataItem.isIndoor) {
                                    String actionText = "进入";
                                    String description = "";
                                    String start = "";
                                    if (dataItem.action == 65) {
                                        actionText = "进入";
                                        if (!TextUtils.isEmpty(dataItem.mIndoorInfo.dsp)) {
                                            start = dataItem.mIndoorInfo.dsp;
                                            description = dataItem.mIndoorInfo.building;
                                        }
                                    } else if (dataItem.action == 66) {
                                        actionText = "出";
                                        if (!TextUtils.isEmpty(dataItem.mIndoorInfo.dsp)) {
                                            start = dataItem.mIndoorInfo.dsp;
                                            description = dataItem.mIndoorInfo.building;
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(dataItem.mIndoorInfo.floorName)) {
                                            start = dataItem.mIndoorInfo.floorName;
                                        } else if (dataItem.mIndoorInfo.floor != 0) {
                                            // For example, floor 3 with an empty floor name gives
                                            // "3层".
                                            start = dataItem.mIndoorInfo.floor + "层";
                                        }
                                        if (!TextUtils.isEmpty(dataItem.nextFloorName)) {
                                            description = dataItem.nextFloorName;
                                        } else if (dataItem.nextFloor != 0) {
                                            description = dataItem.nextFloor + "层";
                                        }
                                    }
                                    if (TextUtils.isEmpty(start)) {
                                        current.setVisibility(View.GONE);
                                    } else {
                                        current.setText(String.format("从 %s %s", new Object[]{start, actionText}));
                                    }
                                    // The prompt falls back step by step: the indoor value, then
                                    // the street name, then a fixed unnamed-road text.
                                    if (TextUtils.isEmpty(description)) {
                                        description = dataItem.streetName;
                                    }
                                    if (TextUtils.isEmpty(description)) {
                                        description = "无名道路";
                                    }
                                    // When the from-line text equals the prompt, the from-line is
                                    // hidden so the same name isn't shown twice.
                                    if (start.equals(description)) {
                                        current.setVisibility(View.GONE);
                                    }
                                    prompt.setText(description);
                                } else {
                                    // Outdoor middle segments name the previous segment in the
                                    // from-line and their own segment in the prompt.
                                    current.setText(String.format("从 %s 进入", new Object[]{ExtBusPathUtil.getSegmentName(RouteFootResultBrowserFragment.this.itemDataList.get(position - 1))}));
                                    prompt.setText(ExtBusPathUtil.getSegmentName(dataItem));
                                }
                            }
                            // The inflated view is added to the container and returned as its own
                            // key; isViewFromObject matches by identity and destroyItem removes
                            // it.
                            container.addView(view);
                            return view;
                        }

                        public final void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView((View) object);
                        }

                        public final boolean isViewFromObject(View v, Object object) {
                            return v == object;
                        }
                    });
                    // Browsing starts on page 0 with the left arrow gone. onResume later moves the
                    // pager to currentIndex.
                    this.pager.setCurrentItem(0);
                    this.leftButton.setVisibility(View.GONE);
                }
            }
        }
        // Called after all setup, whether or not a route result was found.
        getMapCustomizeManager().disableView(1793);
    }

    @Override
    public void onResume() {
        super.onResume();
        IFootRouteResult result = this.routeResult;
        // The traffic light style is switched on for the overlay work and off again at the end of
        // the method.
        getMapView().setTrafficLightStyle(true);
        int level = getMapContainer().getMapView().getZoomLevel();
        // Assumes the controller exists, which holds only when onViewCreated found a route result;
        // lines are drawn for the current zoom level.
        this.controller.addLineToOverlay(true, level, true, 12, 13);
        if (this.footRouteOverlay != null) {
            // The old manager's items are cleared before a fresh manager replaces it over the same
            // overlays.
            FootRouteOverlayManager footRouteOverlayManager = this.footRouteOverlay;
            if (footRouteOverlayManager.overlayItems != null) {
                footRouteOverlayManager.overlayItems.clear();
            }
        }
        this.footRouteOverlay = new FootRouteOverlayManager(getMapContainer().getMapView(), this.controller.getStationOverlay(), this.controller.getLineOverLay(), (ArcOverlay) getOverlayHolder().getArcTool().create(), getMapContainer().getGpsController(), getMapManager().getGpsOverlay());
        // The new manager gets fixed padding and focus 0, then fits the map bounds.
        this.footRouteOverlay.setBoundPadding(60, 160, 60, 80);
        this.footRouteOverlay.focusIndex = 0;
        this.footRouteOverlay.updateMapBound();
        // Restores the saved page. ViewPager calls onPageSelected only when the item actually
        // changes.
        this.pager.setCurrentItem(this.currentIndex, true);
        // When the start is the current-location entry and the first page is shown, the camera
        // follows the GPS heading with a 45 degree tilt at zoom 18. Otherwise it animates flat,
        // facing north.
        if (this.routeResult.getFromPOI().getName().equals("我的位置") && this.currentIndex == 0) {
            getMapContainer().getMapView().beginMapAnimation();
            getMapContainer().getMapView().unloclMapCameraDegree();
            getMapContainer().getMapView().unlockMapAngle();
            getMapContainer().getMapView().addMapDstAngle(getMapContainer().getGpsController().getGpsOverlay().getGpsAngle());
            getMapContainer().getMapView().addMapDstFlyoverAngle(45);
            getMapContainer().getMapView().addMapDstZoomer(18.0f);
            getMapContainer().getMapView().commitMapAnimation(true);
            getMapContainer().getGpsController().getGpsOverlay().setShowMode(1);
        } else {
            getMapContainer().getMapView().beginMapAnimation();
            getMapContainer().getMapView().addMapDstFlyoverAngle(0);
            getMapContainer().getMapView().addMapDstAngle(0);
            getMapContainer().getMapView().commitMapAnimation();
        }
        getMapView().setTrafficLightStyle(false);
    }

    /**
     * Formats the floor number as a label: positive numbers get "F" (3 gives "F3") and the rest
     * get "B" with the sign dropped (-1 gives "B1").
     */
    private void showFloorText(int showFlag) {
        String text;
        if (showFlag > 0) {
            text = "F" + showFlag;
        } else {
            text = "B" + (-showFlag);
        }
        this.switchFloorButton.setText(text);
    }

    @Override
    public final void onMapLoaded() {
        this.compassWidget.setVisibility(View.VISIBLE);
        this.zoomLayout.setVisibility(View.VISIBLE);
        this.switchFloorLayout.setVisibility(View.VISIBLE);
        try {
            showFloorText(this.indoorMapView.getCurrentFloorNo());
        } catch (Exception e) {
        }
        this.indoorFloorOverlay.update();
        this.indoorMapView.requestRedraw();
        if (this.indoorMapView.getVisibility() == View.GONE) {
            this.switchFloorLayout.setVisibility(View.GONE);
        }
        this.indoorLogoLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onZoomLimit(boolean plus, boolean minus) {
    }

    @Override
    public final void onMapLoading() {
    }

    @Override
    public final void onObjectSelected() {
    }

    @Override
    public final void onMapError(int errorCode) {
    }

    @Override
    public final void onFloorChanged(final int nowFloor) {
        // post runs the label update and logo hiding on the UI thread through the view's message
        // queue.
        this.indoorMapView.post(new Runnable() {
            public final void run() {
                RouteFootResultBrowserFragment.this.showFloorText(nowFloor);
                RouteFootResultBrowserFragment.this.indoorLogoLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.indoorMapView != null) {
            // The indoor cache is cleared only when the view was created.
            this.indoorMapView.clearCache();
        }
    }

    @Override
    protected void doFastReportError(String msg) {
        // The route result travels with the report so the error refers to the route being browsed.
        ErrorReportStarter.showFastReportFoot(this, this.routeResult, msg);
    }
}
