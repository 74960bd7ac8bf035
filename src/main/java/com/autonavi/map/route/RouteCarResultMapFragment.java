/*
 * Shows a car-route result on the map and keeps the focused path, the footer pages and the tip
 * banners in step. setupResult reads the result from the fragment arguments, builds one ViewPager
 * page per path, links the pager to the tab layout and creates the overlay managers. Page changes,
 * tab taps and line taps all end by setting the result's focus route index, after which
 * drawFocusPath is posted to a HandlerThread that lives from onCreate to onDestroy. Re-planning
 * from the preference button, the reset dialog or a long-pressed point goes through
 * BusRouteRequester. Its callback stores the new result as arguments and rebuilds through
 * setupResult; a car request with no network falls back to an offline query that feeds the same
 * callback.
 */
package com.autonavi.map.route;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.util.DeviceInfo;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.offline.engine.OfflineNaviQueryMgr;
import com.autonavi.map.route.view.RouteCarResultTabLayout;
import com.autonavi.map.route.view.RouteFragmentTitleView;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.JamInfo;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationResult;
import com.autonavi.minimap.drive.model.NavigationSection;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.widget.ViewPagerAdapter;
import com.autonavi.sdk.log.LogManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ActionIconMapper;
import unnamed.BusRouteRequester;
import unnamed.DistanceFormatter;
import unnamed.ExtBusPathUtil;
import unnamed.FootRouteOverlayManager;
import unnamed.Logger;
import unnamed.RouteCacheKeys;
import unnamed.RouteCarOverlayManager;
import unnamed.RouteFragmentHost;

/**
 * Implements the route-search callback, so callback, errorCallback and error receive the answers
 * to every request this fragment starts.
 */
public class RouteCarResultMapFragment extends MapInteractiveFragment implements BusRouteRequester.RouteSearchCallback {
    /**
     * Current result, replaced each time setupResult runs; its focus route index and focus station
     * index decide what drawFocusPath draws.
     */
    ICarRouteResult routeResult;
    /**
     * One popup is shared by the on-foot hint and the preference hint; whichever is shown first
     * dismisses any popup still held here.
     */
    PopupWindow popupWindow;
    private TextView preferTip;
    private TextView incidentTip;
    private TextView avoidJamTip;
    ViewPagerAdapter pagerAdapter;
    ViewPager footerViewPager;
    RouteCarResultTabLayout tabLayout;
    /**
     * Last page taken in onPageSelected; setupResult reads the stored index into a local of the
     * same name instead.
     */
    int focusIndex = 0;
    private RouteFragmentTitleView titleView;

    //ui handler
    private Handler uiHandler = new Handler();
    //work thread
    private HandlerThread workThread;
    /**
     * Created together with pointOverlay on the first long press; both are cleared on a single
     * tap.
     */
    private RouteResultMapGeoTools geoTools;
    private BasePointOverlay pointOverlay = null;
    /**
     * Posts onto workThread; it stays null until onCreate has run.
     */
    public Handler threadHandler = null;
    /**
     * Rebuilt on every setupResult; holds the line overlays, the station overlay and lineIndexMap,
     * which maps a line code to a path index.
     */
    private RouteCarOverlayManager routeOverlays;
    /**
     * Read from the "key_favorites" argument; when true the preference button is hidden, all tips
     * stay off and long presses place nothing.
     */
    private boolean isFavorites = false;
    private POI midPoi;
    /**
     * Handles zoom-to-fit and the final redraw; drawFocusPath gives it the current route overlay
     * before each redraw.
     */
    private FootRouteOverlayManager mapOverlayController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread runs for the whole life of the fragment and is quit in onDestroy; runnables
        // posted to threadHandler run on it one at a time, in the order they were posted.
        workThread = new HandlerThread("CommonThread");
        workThread.start();
        //一定要在线程start之后调用,否则会挂
        threadHandler = new Handler(workThread.getLooper());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view gets no layout params from the container.
        return inflater.inflate(R.layout.route_car_result_map_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views are looked up before setupResult runs, because setupResult and
        // updateTipsForPath write to the tab layout, the tip views and the title view.
        super.onViewCreated(view, savedInstanceState);
        footerViewPager = (ViewPager) view.findViewById(R.id.footer_viewpager);
        // The pager takes focus for itself instead of passing it to the inflated footer pages.
        footerViewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabLayout = (RouteCarResultTabLayout) view.findViewById(R.id.car_tab_layout);
        // A tab tap only moves the pager without animation; when the page changes, onPageSelected
        // does the refocus and redraw. Action 6 is logged with the tab index.
        tabLayout.tabListener = new RouteCarResultTabLayout.TabSelectListener() {

            @Override
            public void onTabSelected(int index) {
                footerViewPager.setCurrentItem(index, false);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("itemid", index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logAction(6, jsonObject);
            }

        };
        //优选
        preferTip = (TextView) view.findViewById(R.id.car_prefer);
        preferTip.setOnClickListener(preferClickListener);

        //为您避开事故
        incidentTip = (TextView) view.findViewById(R.id.car_incident_tip);
        incidentTip.setOnClickListener(incidentClickListener);
        //避拥堵提示
        avoidJamTip = (TextView) view.findViewById(R.id.car_avoidjam_tip);
        avoidJamTip.setOnClickListener(avoidJamClickListener);
        // The parent fragment must implement RouteFragmentHost; the title bar and its right button
        // belong to that parent.
        titleView = ((RouteFragmentHost) getParentFragment()).getTitleView();
        setupResult();
        getMapCustomizeManager().disableView(1793);
    }

    /**
     * Runs from onViewCreated and again from callback each time a new result arrives. It reads the
     * arguments, configures the title, builds the overlay managers and footer pages, then moves
     * the pager to the stored focus index.
     */
    private void setupResult() {
        NodeFragmentBundle arguments = this.getNodeFragmentArguments();
        // The favourites flag changes only when the key is present. The arguments that callback
        // builds hold only "key_result", so the earlier value stays in force after re-planning.
        if (arguments.containsKey("key_favorites")) {
            isFavorites = arguments.getBoolean("key_favorites");
        }
        routeResult = (ICarRouteResult) arguments.get("key_result");
        // With no result nothing is built, so routeOverlays and the pager adapter stay as they
        // were (null on the first call).
        if (routeResult == null) {
            return;
        }
        tabLayout.setRouteResult(routeResult);
        // In favourites mode the right button is hidden. Otherwise it becomes the reset button: a
        // tap opens RouteTaskSelectedFragment with request code 100, which onFragmentResult
        // answers with a new request.
        if (isFavorites) {
            titleView.setRightButtonStyle(RouteFragmentTitleView.RightButtonStyle.HIDDEN, this.getString(R.string.prefer));
        } else {
            titleView.rightButton.setText(R.string.pian_hao);
            titleView.rightButton.setVisibility(View.VISIBLE);
            ((RouteFragmentHost) this.getParentFragment()).setListener(new RouteResultFragment.ResetListener() {
                @Override
                public void onReset() {
                    RouteCarResultMapFragment.this.startFragmentForResult(RouteTaskSelectedFragment.class, 100);
                    logAction(8, null);
                }
            });
        }
        //start overlays
        routeOverlays = new RouteCarOverlayManager(getContext(), routeResult, getOverlayHolder());
        // The controller shares the station overlay and route overlay of routeOverlays, and also
        // gets a freshly created arc overlay and the GPS controller and overlay.
        mapOverlayController = new FootRouteOverlayManager(getMapContainer().getMapView(),
                routeOverlays.stationOverlay, routeOverlays.getRouteOverlay(),
                (ArcOverlay) getOverlayHolder().getArcTool().create(), getMapContainer().getGpsController(), getMapManager().getGpsOverlay());


        NavigationResult result = routeResult.getNaviResultData();
        // Tips are set from the path that is focused before the pager is touched; onPageSelected
        // refreshes them on each change.
        this.updateTipsForPath(routeResult.getFocusNavigationPath());
        final int pathCount = result.mPathNum;
        NavigationPath[] paths = result.mPaths;

        ArrayList<View> tabContentViews = new ArrayList<>();


        // The tab layout decides between the two page layouts: tab pages show no main description,
        // single-list pages do. Both tag the navigate button with the path index i, which
        // footerClickListener reads back.
        if (tabLayout.hasMultiplePaths) {
            for (int i = 0; i < pathCount; i++) {
                // The loop reads paths[i] for i below mPathNum, so mPaths must hold at least that
                // many entries.
                View view = getLayoutInflater(null).inflate(R.layout.route_car_result_tab_content, null);
                view.findViewById(R.id.car_footer_title).setOnClickListener(footerClickListener);
                view.findViewById(R.id.car_footer_navi).setOnClickListener(footerClickListener);
                view.findViewById(R.id.car_footer_navi).setTag(i);
                TextView groupDesView = (TextView) view.findViewById(R.id.group_des);
                ((TextView) view.findViewById(R.id.car_footer_sub_des)).setText(paths[i].getSubDesSP(), TextView.BufferType.SPANNABLE);

                // The group description row is hidden when the path has none, so an empty string
                // and null both collapse it.
                if (TextUtils.isEmpty(paths[i].getGroupDes())) {
                    groupDesView.setVisibility(View.GONE);
                } else {
                    groupDesView.setVisibility(View.VISIBLE);
                    groupDesView.setText(paths[i].getGroupDes());
                }

                tabContentViews.add(view);
            }
        } else {
            for (int i = 0; i < pathCount; i++) {
                View view = getLayoutInflater(null).inflate(R.layout.v4_fromto_car_footer_content_title, null);
                view.findViewById(R.id.car_footer_title).setOnClickListener(footerClickListener);
                view.findViewById(R.id.car_footer_navi).setOnClickListener(footerClickListener);
                view.findViewById(R.id.car_footer_navi).setTag(i);
                TextView tripDes = (TextView) view.findViewById(R.id.car_footer_main_des);
                TextView groupDesView = (TextView) view.findViewById(R.id.group_des);
                TextView detailsDesView = (TextView) view.findViewById(R.id.car_footer_sub_des);
                tripDes.setText(paths[i].getMainDesStr());
                detailsDesView.setText(paths[i].getSubDesSP(), TextView.BufferType.SPANNABLE);
                if (TextUtils.isEmpty(paths[i].getGroupDes())) {
                    groupDesView.setVisibility(View.GONE);
                } else {
                    groupDesView.setVisibility(View.VISIBLE);
                    groupDesView.setText(paths[i].getGroupDes());
                }

                tabContentViews.add(view);
            }
        }

        // With one path the default fit is used. With more paths the overload that takes the
        // values 40, 100, 40 and 160 is used.
        if (pathCount == 1) {
            mapOverlayController.zoomToFit();
        } else {
            mapOverlayController.zoomToFit(40, 100, 40, 160);
        }

        pagerAdapter = new ViewPagerAdapter(tabContentViews);
        footerViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // The listener is attached after the adapter is set, so the setCurrentItem at the end of
        // this method can already trigger it.
        footerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                try {
                    tabLayout.selectTab(position);
                    // The index is checked against the adapter count before it is used as the
                    // focus route index, so the redraw only runs for a real page.
                    if (position >= 0 && position <= pagerAdapter.getCount() - 1) {
                        focusIndex = position;
                        routeResult.setFocusRouteIndex(focusIndex);
                        updateTipsForPath(routeResult.getFocusNavigationPath());

                        // A new focus route drops any station focus; drawFocusPath restores
                        // station focus only when the index is not -1.
                        routeResult.setFocusStationIndex(-1);

                        // Drawing goes to the work thread and runs after any draws already queued
                        // there.
                        threadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                drawFocusPath();
                            }

                        });

                    }
                } catch (Exception e) {
                    // Any exception thrown while switching focus is only printed, and the page
                    // change itself still stands.
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Restores the pager to the index stored on the result. On re-planning, that is the index
        // the new result arrived with.
        int focusIndex = routeResult.getFocusRouteIndex();
        footerViewPager.setCurrentItem(focusIndex, false);
        this.routeResult.setFocusStationIndex(-1);
    }

    /**
     * Clears the contents of every overlay this fragment fills but keeps the overlay objects. Each
     * one is null-checked because this can run before setupResult has created them, from onDestroy
     * or callback.
     */
    private void clearOverlays() {
        if (geoTools != null) {
            geoTools.clear();
        }
        if (routeOverlays != null) {
            if (routeOverlays.lineOverlays != null) {
                for (LinerOverlay overlay : routeOverlays.lineOverlays) {
                    overlay.clear();
                }
            }
            if (routeOverlays.stationOverlay != null) {
                routeOverlays.stationOverlay.clear();
            }
            if (routeOverlays.extraOverlay != null) {
                routeOverlays.extraOverlay.clear();
            }
        }
    }

    /**
     * Stores car method "2" and then asks for the same from, to and middle points again.
     * updateTipsForPath checks getMethod() for that same "2" before it shows the one-time
     * preference popup.
     */
    private View.OnClickListener preferClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RouteCacheKeys.putCarMethod("2");
            requestRoute();
            logAction(5, null);
        }
    };

    /**
     * The flag is set on the focused path, so updateTipsForPath does not show this banner again
     * for that path. The same flag also blocks the incident banner.
     */
    private View.OnClickListener avoidJamClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                routeResult.getFocusNavigationPath().mHasShowAvoidJamArea = true;
                avoidJamTip.setVisibility(View.GONE);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    };

    /**
     * Marks the incident as seen on the focused path only, so other paths can still show their own
     * incident banner.
     */
    private View.OnClickListener incidentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                routeResult.getFocusNavigationPath().mHasShowIncident = true;
                incidentTip.setVisibility(View.GONE);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    };

    /**
     * Subclass of AvoidDoubleClickListener, so clicks arrive in onViewClick. Title taps open the
     * detail page and log action 9 with the focus index; navigate taps log action 4.
     */
    private View.OnClickListener footerClickListener = new AvoidDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.car_footer_title) {
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("bundle_key_result", routeResult);
                RouteCarResultMapFragment.this.startFragment(RouteCarResultDetailFragment.class, bundle);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("itemid", routeResult.getFocusRouteIndex());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logAction(9, jsonObject);
            } else if (id == R.id.car_footer_navi) {
                // Stores the destination, then focuses the path from the button's tag before the
                // result is saved, so the saved result points at the tapped path.
                ExtBusPathUtil.setToPoi(RouteCarResultMapFragment.this.getActivity(), routeResult.getToPOI());
                // The tag was set as an int in setupResult and comes back boxed; unboxing it needs
                // the tag to be set.
                int tag = (Integer) v.getTag();
                ICarRouteResult carRouteResult = routeResult;
                carRouteResult.setFocusRouteIndex(tag);
                ExtBusPathUtil.saveRouteResult(RouteCarResultMapFragment.this.getActivity(), routeResult);
                logAction(4, null);
            }
        }
    };

    private View.OnLongClickListener footerLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    };

    /**
     * Reacts only when more than one line overlay exists. The page picked is the path index that
     * lineIndexMap holds for the overlay, and the animated page change then runs onPageSelected. Unmatched
     * codes go to the base class.
     */
    @Override
    public boolean onLineOverlayClick(int glLineCode) {
        int index = -1;
        LinerOverlay[] lineOverlays = this.routeOverlays.lineOverlays;
        if (lineOverlays != null && lineOverlays.length > 1) {
            for (int i = 0; i < lineOverlays.length; i++) {
                if (lineOverlays[i].getGlLineCode() == glLineCode) {
                    Integer mapped = this.routeOverlays.lineIndexMap.get(lineOverlays[i].getGlLineCode());
                    // lineIndexMap holds the path each overlay shows after the swap in
                    // drawFocusPath. With three paths and focus 0, overlay 0's code maps to 2 and
                    // overlay 2's code maps to 0, so a tap on overlay 0 selects page 2. The loop
                    // index is used only when the map has no entry.
                    index = mapped != null ? mapped : i;
                    break;
                }
            }
        }
        if (index >= 0) {
            footerViewPager.setCurrentItem(index, true);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("itemid", index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Action 7 is logged only when a path was matched; calls that are passed to the base
            // class log nothing.
            logAction(7, jsonObject);
            return true;
        }
        return super.onLineOverlayClick(glLineCode);
    }

    /**
     * Redraws the focused route: the other lines, the focused path with its stations, speed tips
     * and guide line, then the map. onPageSelected and callback post it to the work thread, while
     * onResume calls it on its own thread. It returns at once when the fragment is not active.
     */
    final void drawFocusPath() {
        // Deactivation can happen between the post and the run, so the check is done here, on the
        // thread that draws.
        if (!isActive()) {
            return;
        }
        this.clearOverlays();

        try {
            RouteCarOverlayManager overlays = this.routeOverlays;
            // All drawing needs data on the manager's result and at least one path. lineOverlays
            // must have at least as many entries as there are paths, because the loop below
            // indexes them by path number.
            if (overlays.routeResult != null && overlays.routeResult.hasData()) {
                NavigationPath[] paths = overlays.routeResult.getNaviResultData().mPaths;
                int pathCount = paths.length;
                if (pathCount > 0) {
                    int focusRouteIndex = overlays.routeResult.getFocusRouteIndex();
                    // Colour 0 and a 4 dp width are used for unfocused paths and for the
                    // far-section line; the focused path's sections get their style from
                    // addSectionLine.
                    int lineColor = ActionIconMapper.getColor(0);
                    int lineWidth = ResUtil.dipToPixel(overlays.context, 4);
                    for (int i = 0; i < overlays.lineOverlays.length; i++) {
                        LinerOverlay overlay = overlays.lineOverlays[i];
                        if (overlay != null) {
                            overlay.clear();
                        }
                    }
                    // A focus index larger than the last path is reduced to the last path.
                    if (focusRouteIndex > paths.length - 1) {
                        focusRouteIndex = paths.length - 1;
                    }
                    // Each overlay first maps to its own path. Each unfocused path is drawn on its
                    // own overlay with its tag; the focused overlay is left empty here.
                    for (int i = 0; i < pathCount; i++) {
                        LinerOverlay overlay = overlays.lineOverlays[i];
                        overlays.lineIndexMap.put(overlay.getGlLineCode(), i);
                        if (focusRouteIndex != i) {
                            RouteCarOverlayManager.addPathLine(overlay, paths[i], lineColor, lineWidth);
                            overlay.setPathIndex(i, overlays.getPathTag(i));
                        }
                    }
                    // After this block the focused path is always drawn on the last overlay.
                    // Example with three paths and focus 0: overlay 0 is cleared and given path 2,
                    // the map becomes overlay 0 to 2, overlay 1 to 1, overlay 2 to 0, and overlay
                    // 2 becomes the focus overlay.
                    overlays.focusLineOverlay = overlays.lineOverlays[focusRouteIndex];
                    overlays.lineIndexMap.put(overlays.focusLineOverlay.getGlLineCode(), focusRouteIndex);
                    if (focusRouteIndex != paths.length - 1) {
                        // the last path moves to the focus overlay, the focused path is drawn on the last overlay
                        overlays.lineIndexMap.put(overlays.focusLineOverlay.getGlLineCode(), paths.length - 1);
                        overlays.focusLineOverlay.clear();
                        RouteCarOverlayManager.addPathLine(overlays.focusLineOverlay, paths[paths.length - 1], lineColor, lineWidth);
                        overlays.focusLineOverlay.setPathIndex(paths.length - 1, overlays.getPathTag(paths.length - 1));
                        overlays.focusLineOverlay = overlays.lineOverlays[paths.length - 1];
                        overlays.lineIndexMap.put(overlays.focusLineOverlay.getGlLineCode(), focusRouteIndex);
                    }
                    NavigationPath path = paths[focusRouteIndex];
                    LinerOverlay focusOverlay = overlays.focusLineOverlay;
                    overlays.focusLineOverlay = focusOverlay;
                    focusOverlay.setDrawBackground(true, 2328028);
                    if (path != null) {
                        int pathLength = path.mPathlength;
                        int startLineIndex = 0;
                        int sectionNum = path.mSectionNum;
                        // The start station sits on the from POI. When that POI is not exactly on
                        // the first point of section 0, a link line joins them, and the index
                        // returned for that line is stored with the start station.
                        int firstX = path.mSections[0].mXs[0];
                        int firstY = path.mSections[0].mYs[0];
                        int fromX = overlays.routeResult.getFromPOI().getPoint().x;
                        int fromY = overlays.routeResult.getFromPOI().getPoint().y;
                        if (fromX != firstX || fromY != firstY) {
                            startLineIndex = RouteCarOverlayManager.addLinkLine(focusOverlay, fromX, fromY, firstX, firstY, lineWidth);
                        }
                        StationOverlay stationOverlay = overlays.stationOverlay;
                        // Counts the start station plus any mid station; the end station is added
                        // by the +1 passed to setStationCount. With a mid station the result
                        // records 3.
                        int stationCount = 1;
                        // Station code 12 is used for the start and 13 for the end; both get a
                        // line index, either from a link line or 0.
                        RouteCarOverlayManager.addStation(stationOverlay, fromX, fromY, 12, startLineIndex);
                        int guideLineWidth = ResUtil.dipToPixel(CC.getApplication(), 4);
                        long startTime = System.currentTimeMillis();
                        boolean nearStart = true;
                        ArrayList<GeoPoint> farPoints = new ArrayList<>();
                        boolean midStationAdded = false;
                        for (int s = 0; s < sectionNum; s++) {
                            NavigationSection section = path.mSections[s];
                            int[] xs = section.mXs;
                            int[] ys = section.mYs;
                            // Sections with fewer than two points draw nothing and are not checked
                            // for the mid station.
                            if (xs.length >= 2) {
                                // on long paths, sections far from the reference point are merged into one line
                                if (pathLength >= 500000) {
                                    if (overlays.referencePoi != null && nearStart) {
                                        GeoPoint point = new GeoPoint(xs[0], ys[0]);
                                        if (DistanceFormatter.getDistance(overlays.referencePoi.getPoint(), point) >= 100000.0F) {
                                            nearStart = false;
                                        }
                                    }
                                    if (!nearStart) {
                                        int count = xs.length;
                                        int k;
                                        // Every point except the last is taken. The last one is
                                        // added only for the final section, or when the next
                                        // section starts 50 or more away in x or y. A last point
                                        // of (1000, 2000) followed by a start of (1010, 2000) is
                                        // skipped, because the next section supplies that point.
                                        for (k = 0; k < count - 1; k++) {
                                            farPoints.add(new GeoPoint(xs[k], ys[k]));
                                        }
                                        if (s + 1 >= sectionNum
                                                || Math.abs(xs[k] - path.mSections[s + 1].mXs[0]) >= 50
                                                || Math.abs(ys[k] - path.mSections[s + 1].mYs[0]) >= 50) {
                                            farPoints.add(new GeoPoint(xs[k], ys[k]));
                                        }
                                        // The mid station is also placed for merged sections, with
                                        // the same rule as below, so merging does not drop it.
                                        if (s > 0 && !midStationAdded && overlays.routeResult.hasMidPos()
                                                && path.mSections[s - 1].mNaviAssiAction == 35) {
                                            midStationAdded = true;
                                            overlays.addMidStation(overlays.stationOverlay, startLineIndex);
                                            stationCount++;
                                        }
                                        continue;
                                    }
                                }
                                GeoPoint[] linkPoints = null;
                                int count = xs.length;
                                // The gap to the next section decides how they join. With dx 10
                                // and dy -5, both are under 25 and nothing is added. With dx 30
                                // and dy 10, the next section's first point is moved onto this
                                // section's end. With a gap of 60, that point is passed as a link
                                // point. The last section has no link.
                                if (s < sectionNum - 1) {
                                    int lastX = xs[count - 1];
                                    int lastY = ys[count - 1];
                                    int[] nextXs = path.mSections[s + 1].mXs;
                                    int[] nextYs = path.mSections[s + 1].mYs;
                                    if (nextXs != null && nextYs != null && nextXs.length > 0 && nextYs.length > 0) {
                                        int dx = lastX - nextXs[0];
                                        int dy = lastY - nextYs[0];
                                        if (Math.abs(dx) < 25 && Math.abs(dy) < 25) {
                                            linkPoints = null;
                                        } else if (Math.abs(dx) < 50 && Math.abs(dy) < 50) {
                                            // The arrays belong to the path, so the moved point
                                            // stays in the result and the guide line below and
                                            // later redraws use it.
                                            nextXs[0] = lastX;
                                            nextYs[0] = lastY;
                                            linkPoints = null;
                                        } else {
                                            linkPoints = new GeoPoint[]{new GeoPoint(nextXs[0], nextYs[0])};
                                        }
                                    } else {
                                        linkPoints = null;
                                    }
                                }
                                overlays.addSectionLine(focusOverlay, path.location_code_result, s, xs, ys, linkPoints);
                                // At most one mid station per draw: it is placed at the first
                                // drawn section whose previous section has assist action 35, and
                                // only when the result has a middle position.
                                if (s > 0 && !midStationAdded && overlays.routeResult.hasMidPos()
                                        && path.mSections[s - 1].mNaviAssiAction == 35) {
                                    overlays.addMidStation(overlays.stationOverlay, startLineIndex);
                                    midStationAdded = true;
                                    stationCount++;
                                }
                            }
                        }
                        int farCount = farPoints.size();
                        // All far points become one line with colour 1 and texture 2005. The list
                        // is cleared once it has been copied.
                        if (farCount > 0) {
                            LineItem item = new LineItem();
                            item.points = new GeoPoint[farCount];
                            for (int k = 0; k < farCount; k++) {
                                item.points[k] = farPoints.get(k);
                            }
                            farPoints.clear();
                            item.width = lineWidth;
                            item.color = ActionIconMapper.getColor(1);
                            item.styleId = 0;
                            item.texturedid = 2005;
                            focusOverlay.addLineItem(item);
                        }
                        Logger.e("routetrace",
                                "addFocusPathToOverlayEx cost time:"
                                + (System.currentTimeMillis() - startTime));
                        // Speed tips are drawn only for paths shorter than 100000 that are not
                        // native results and that have at least one jam entry.
                        if (pathLength < 100000 && !overlays.routeResult.isM_bNative() && path.mJamInfo != null
                                && path.mJamInfo.size() > 0) {
                            int jamCount = path.mJamInfo.size();
                            int[] tipDirections = new int[jamCount];
                            JamInfo jamInfo = path.mJamInfo.get(0);
                            // bounding rect of all jam points
                            Rect bounds = new Rect();
                            bounds.left = jamInfo.gPoint.x;
                            bounds.right = jamInfo.gPoint.x;
                            bounds.top = jamInfo.gPoint.y;
                            bounds.bottom = jamInfo.gPoint.y;
                            for (int j = 1; j < jamCount; j++) {
                                GeoPoint jamPoint = path.mJamInfo.get(j).gPoint;
                                if (bounds.left > jamPoint.x) {
                                    bounds.left = jamPoint.x;
                                }
                                if (bounds.right < jamPoint.x) {
                                    bounds.right = jamPoint.x;
                                }
                                if (bounds.top > jamPoint.y) {
                                    bounds.top = jamPoint.y;
                                }
                                if (bounds.bottom < jamPoint.y) {
                                    bounds.bottom = jamPoint.y;
                                }
                            }
                            // choose a tip direction for each jam point, changing it when two neighbours share one
                            int direction = RouteCarOverlayManager.getTipDirection(bounds, jamInfo.gPoint);
                            tipDirections[0] = direction;
                            if (jamCount == 2) {
                                if (direction == 0) {
                                    direction = 2;
                                } else if (direction == 1) {
                                    direction = 3;
                                } else if (direction == 2) {
                                    direction = 0;
                                } else if (direction == 3) {
                                    direction = 1;
                                }
                                tipDirections[1] = direction;
                            } else if (jamCount > 2) {
                                // Each later jam keeps its own direction unless it matches the
                                // direction given to the jam before it. In that case the step
                                // between the two points decides. A mostly vertical step swaps 0
                                // and 1 and swaps 2 and 3; a horizontal one maps 0 to 3, 1 to 2, 2
                                // to 1 and 3 to 0. Example: previous 0, own 0, dx 20, dy 5 gives
                                // 3.
                                int j = 1;
                                while (j < jamCount) {
                                    JamInfo nextJam = path.mJamInfo.get(j);
                                    int nextDirection = RouteCarOverlayManager.getTipDirection(bounds, nextJam.gPoint);
                                    if (nextDirection == direction) {
                                        GeoPoint prevPoint = jamInfo.gPoint;
                                        GeoPoint point = nextJam.gPoint;
                                        int dx = point.x - prevPoint.x;
                                        if (Math.abs(point.y - prevPoint.y) > Math.abs(dx)) {
                                            switch (direction) {
                                                case 0:
                                                    direction = 1;
                                                    break;
                                                case 1:
                                                    direction = 0;
                                                    break;
                                                case 2:
                                                    direction = 3;
                                                    break;
                                                case 3:
                                                    direction = 2;
                                                    break;
                                                default:
                                                    direction = 0;
                                                    break;
                                            }
                                        } else {
                                            switch (direction) {
                                                case 0:
                                                    direction = 3;
                                                    break;
                                                case 1:
                                                    direction = 2;
                                                    break;
                                                case 2:
                                                    direction = 1;
                                                    break;
                                                case 3:
                                                    direction = 0;
                                                    break;
                                                default:
                                                    direction = 0;
                                                    break;
                                            }
                                        }
                                    } else {
                                        direction = nextDirection;
                                    }
                                    tipDirections[j] = direction;
                                    j++;
                                    jamInfo = nextJam;
                                }
                            }
                            for (int j = 0; j < jamCount; j++) {
                                JamInfo tipJam = path.mJamInfo.get(j);
                                GeoPoint jamPoint = tipJam.gPoint;
                                SpannableString speedText = RouteCarOverlayManager.getSpeedTip(tipJam.speed);
                                int tipStyle;
                                // Directions 2 and 3 map to styles 3 and 2; 0 and 1 keep their
                                // number, and any other value uses style 0.
                                switch (tipDirections[j]) {
                                    case 0:
                                        tipStyle = 0;
                                        break;
                                    case 1:
                                        tipStyle = 1;
                                        break;
                                    case 2:
                                        tipStyle = 3;
                                        break;
                                    case 3:
                                        tipStyle = 2;
                                        break;
                                    default:
                                        tipStyle = 0;
                                        break;
                                }
                                focusOverlay.addCarRoutePathSpeedTip(jamPoint, j, speedText, tipStyle);
                            }
                        }
                        // The guide line joins every point of every section with at least two
                        // points, in path order, including the moved start points, using colour
                        // -15168769, texture 3003 and the 4 dp guide width.
                        LineItem guideItem = new LineItem();
                        ArrayList<GeoPoint> guidePoints = new ArrayList<>();
                        for (int s = 0; s < sectionNum; s++) {
                            int[] xs = path.mSections[s].mXs;
                            int[] ys = path.mSections[s].mYs;
                            if (xs.length >= 2) {
                                for (int k = 0; k < xs.length; k++) {
                                    GeoPoint point = new GeoPoint();
                                    point.x = xs[k];
                                    point.y = ys[k];
                                    guidePoints.add(point);
                                }
                            }
                        }
                        guideItem.color = -15168769;
                        guideItem.width = guideLineWidth;
                        guideItem.points = guidePoints.toArray(new GeoPoint[guidePoints.size()]);
                        guideItem.texturedid = 3003;
                        focusOverlay.addLineItem(guideItem);
                        overlays.pathDecorator.decorate(focusOverlay);
                        int[] lastXs = path.mSections[path.mSections.length - 1].mXs;
                        int[] lastYs = path.mSections[path.mSections.length - 1].mYs;
                        int toX = overlays.routeResult.getToPOI().getPoint().x;
                        int toY = overlays.routeResult.getToPOI().getPoint().y;
                        // When the last point is exactly on the to POI there is no end link, and
                        // the end station reuses the start station's line index. Otherwise a link
                        // line is drawn to the POI and its index is used.
                        int endLineIndex = toX == lastXs[lastXs.length - 1] && lastYs[lastYs.length - 1] == toY ? startLineIndex
                                : RouteCarOverlayManager.addLinkLine(focusOverlay, lastXs[lastXs.length - 1], lastYs[lastYs.length - 1], toX, toY, guideLineWidth);
                        RouteCarOverlayManager.addStation(overlays.stationOverlay, toX, toY, 13, endLineIndex);
                        overlays.routeResult.setStationCount(stationCount + 1);
                        if (overlays.stationOverlay != null) {
                            // The cached stations are committed before focus is restored; a stored
                            // focus station index of -1 means no station is focused.
                            overlays.stationOverlay.commitCache();
                            int focusStationIndex = overlays.routeResult.getFocusStationIndex();
                            if (focusStationIndex != -1) {
                                overlays.stationOverlay.setFocus(focusStationIndex, false, false);
                            }
                        }
                    }
                    // Native results lose all line tips on the focus overlay, which matches
                    // skipping their speed tips above.
                    if (overlays.routeResult.isM_bNative()) {
                        overlays.focusLineOverlay.clearLineTip();
                    }
                }
            }
        } catch (Exception e) {

        }


        // These steps run even when drawing above threw or drew nothing: the controller gets the
        // current route overlay, station focus is reset to -1 and the map is redrawn in mode 0.
        mapOverlayController.routeOverlay = routeOverlays.getRouteOverlay();

        // Traffic light style is turned on for every draw and turned off again in onPause.
        getMapView().setTrafficLightStyle(true);
        routeOverlays.stationOverlay.setFocus(-1);
        mapOverlayController.mode = 0;

        mapOverlayController.redraw();
    }


    /**
     * Hides all three banners, then shows at most one by priority: the avoid-jam text if not
     * dismissed, then the incident text if neither flag is set, otherwise the travel-time tip and
     * the hints. In favourites mode every banner stays hidden.
     */
    final void updateTipsForPath(NavigationPath path) {
        if (path == null) {
            return;
        }
        preferTip.setVisibility(View.GONE);
        incidentTip.setVisibility(View.GONE);
        avoidJamTip.setVisibility(View.GONE);
        if (!isFavorites) {
            if (!TextUtils.isEmpty(path.mAvoidJamAreaStr) && !path.mHasShowAvoidJamArea) {
                avoidJamTip.setVisibility(View.VISIBLE);
                avoidJamTip.setText(path.mAvoidJamAreaStr);
                // The title bar switches to the fromto background whenever a banner is shown and
                // back to the common background when none is.
                titleView.setTitleBackground(R.drawable.fromto_title_bar_bg);
            } else if (!TextUtils.isEmpty(path.mIncidentStr) && !path.mHasShowIncident && !path.mHasShowAvoidJamArea) {
                incidentTip.setVisibility(View.VISIBLE);
                incidentTip.setText(path.mIncidentStr);
                titleView.setTitleBackground(R.drawable.fromto_title_bar_bg);

            } else {
                // The flag is cleared before showing, so the on-foot popup appears once per
                // result. It is placed relative to the on-foot button, offset by 75 and -25 scaled
                // by screen density, and closed after 5000 ms if still open.
                if (routeResult.isSuggestOnfoot()) {
                    routeResult.setSuggestOnfoot(false);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_fromto_onfoottips, null);
                    int offset_y = (int) (75 * DeviceInfo.getInstance(getActivity()).getScreenDensity());
                    int offset_x = (int) (-25 * DeviceInfo.getInstance(getActivity()).getScreenDensity());
                    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    popupWindow.update();
                    popupWindow.showAtLocation(titleView.onfootButton, Gravity.TOP | Gravity.CENTER_HORIZONTAL, offset_x,
                            offset_y);
                    titleView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }, 5000);
                }
                // A positive travel-time saving shows the preference banner with the formatted
                // text. A value of 0 or less leaves all banners hidden.
                if (path.mTmcTime > 0) {
                    preferTip.setVisibility(View.VISIBLE);
                    preferTip.setText(path.getTmcTimeDescSP(), TextView.BufferType.SPANNABLE);
                    avoidJamTip.setVisibility(View.GONE);
                    titleView.setTitleBackground(R.drawable.fromto_title_bar_bg);
                } else {
                    avoidJamTip.setVisibility(View.GONE);
                    preferTip.setVisibility(View.GONE);
                    titleView.setTitleBackground(R.drawable.common_bar_bg);
                    MapSharePreference sharedPreferences = new MapSharePreference(MapSharePreference.SharePreferenceName.user_route_method_info);
                    boolean showCarResultTips = sharedPreferences.getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.show_car_result_tips, false);
                    // The preference popup is shown once for each install and user preference: the
                    // stored flag is set after it first appears. It also needs a zero travel-time
                    // saving, a not-dismissed avoid-jam banner and a method containing "2".
                    // Example: mTmcTime -1 fails the == 0 test, so no popup.
                    if (!showCarResultTips && path.mTmcTime == 0 && !path.mHasShowAvoidJamArea) {
                        if (routeResult != null && routeResult.getMethod().contains("2")) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_fromto_points, null);
                            int offset_y = (int) (75 * DeviceInfo.getInstance(getActivity()).getScreenDensity());
                            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                            popupWindow.update();
                            // Anchored at the top right of the title's right button and closed
                            // after 3000 ms through uiHandler.
                            popupWindow.showAtLocation(titleView.rightButton, Gravity.TOP | Gravity.RIGHT, 0, offset_y);
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                }
                            }, 3000);
                            sharedPreferences.putBooleanValue(MapSharePreference.SharePreferenceKeyEnum.show_car_result_tips, true);
                        } else {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                }

                // A flag value of 1 shows a fixed long tip; this check is reached only when
                // neither banner above was chosen.
                if (path.mLimitRoadFlag == 1) {
                    CC.showLongTips("已为您规避限行路段");
                }
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Redraws on the calling thread rather than through threadHandler, so returning to this
        // page redraws at once.
        getMapContainer().getGpsController().unLockGpsButton();
        if (routeResult != null) {
            this.drawFocusPath();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.clearOverlays();
        // Quitting the looper drops any draws still queued on threadHandler; overlays are cleared
        // first.
        workThread.quit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the map container and undoes the traffic light style that drawFocusPath turns on.
        getMapContainer().resetViewState();
        getMapView().setTrafficLightStyle(false);
    }

    @Override
    protected void doFastReportError(String errorMsg) {
        // The error report gets the whole current result along with the message.
        ErrorReportStarter.showFastReportCar(this, routeResult, errorMsg);
    }

    @Override
    public void onFragmentResult(Class<? extends NodeFragment> startClass, int requestCode, NodeFragment.ResultType resultType, NodeFragmentBundle args) {
        // Only code 100, from the reset listener, with an OK result starts a new request; the base
        // class sees every result.
        if (requestCode == 100
                && NodeFragment.ResultType.OK == resultType) {
            requestRoute();
        }
        super.onFragmentResult(startClass, requestCode, resultType, args);
    }

    /**
     * Re-plans a car route between the current result's from, to and middle points. routeResult
     * must be set, and the answer comes back in callback or one of the error methods.
     */
    private void requestRoute() {
        POI formPoi = routeResult.getFromPOI();
        POI toPoi = routeResult.getToPOI();
        POI midPOI = routeResult.getMidPOI();
        BusRouteRequester.request(RouteType.CAR, formPoi, toPoi, midPOI, RouteCarResultMapFragment.this);
    }

    @Override
    public void callback(IRouteResultData result, RouteType routeType) {
        // Results are dropped when null or when the fragment is not visible, so a late answer does
        // not rebuild a hidden page.
        if (result != null && isVisible()) {
            RouteFragmentHost routeHost = (RouteFragmentHost) getParentFragment();
            // The parent host gets the result's endpoints, which may differ from the old ones
            // after a long-press request.
            routeHost.setFromPOI(result.getFromPOI());
            routeHost.setToPOI(result.getToPOI());

            // The arguments are replaced, not merged, so setupResult reads the new result and
            // finds no favourites key.
            NodeFragmentBundle arguments = new NodeFragmentBundle();
            arguments.putObject("key_result", result);
            this.setNodeFragmentBundleArguments(arguments);

            // Old overlays are cleared before setupResult replaces the overlay managers. The
            // focused path is then drawn on the work thread.
            this.clearOverlays();
            this.setupResult();
            threadHandler.post(new Runnable() {
                @Override
                public void run() {
                    drawFocusPath();
                }
            });
        }
    }

    @Override
    public void errorCallback(RouteType routeType, int errorCode, String errorMsg) {
        // Only shows the message; the current result and overlays stay as they were.
        CC.showLongTips(errorMsg);
    }

    @Override
    public void error(RouteType routeType, Throwable throwable, boolean isAuto) {
        // Automatic failures and failures other than UnknownHostException both show the same fixed
        // failure message. An unknown host on a non-car request shows the network error string.
        if (!isAuto) {
            if (throwable instanceof UnknownHostException) {
                if (RouteType.CAR == routeType) {//　如果没网，则使用离线数据
                    if (routeResult != null) {
                        POI fromPOI = routeResult.getFromPOI();
                        POI toPOI = routeResult.getToPOI();
                        POI middlePOI = routeResult.getMidPOI();
                        // The offline query runs only when both endpoints exist. It uses a fresh
                        // result holding the same three points and a method built from "0".
                        if (fromPOI != null && toPOI != null) {
                            OfflineNaviQueryMgr mOfflineNaviQueryMgr = new OfflineNaviQueryMgr(getContext()); // 离线引擎调用
                            ICarRouteResult result = new RouteCarResultData();
                            result.setFromPOI(fromPOI);
                            result.setToPOI(toPOI);
                            result.setMidPOI(middlePOI);
                            result.setMethod(ExtBusPathUtil.buildMethod(getContext(), "0"));
                            mOfflineNaviQueryMgr.query(result, new OfflineNaviQueryMgr.NaviQueryCallback() {

                                @Override
                                public void onResult(OfflineNaviQueryMgr.EnumNaviResponseType resultType, ICarRouteResult mfcRouteResult) {
                                    String errCode = "0";
                                    // NOENGINE and NODATA both show the no-data message. SUCCESS
                                    // with a result shows the success message and goes through
                                    // callback, exactly like an online answer. Other outcomes show
                                    // nothing.
                                    switch (resultType) {
                                        case NOENGINE:
                                            errCode = OfflineMsgCode.CODE_NATIVE_TBT_NODATA.getStrCodeMsg();
                                            CC.showTips(errCode);
                                            break;
                                        case NEEDREBOOT:// 请重启引导
                                            errCode = OfflineMsgCode.CODE_NATIVE_TBT_NEEDREBOOT.getStrCodeMsg();
                                            CC.showTips(errCode);
                                            break;
                                        case NODATA:// 无地图数据
                                            errCode = OfflineMsgCode.CODE_NATIVE_TBT_NODATA.getStrCodeMsg();
                                            CC.showTips(errCode);
                                            break;
                                        case SUCCESS:// 本地算路成功
                                            if (mfcRouteResult != null) {
                                                CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_SUCCESS.getStrCodeMsg());
                                                callback(mfcRouteResult, RouteType.CAR);
                                            }
                                            break;
                                        case FAIL:// 本地算路失败
                                            errCode = OfflineMsgCode.CODE_NATIVE_TBT_NORESULT.getStrCodeMsg();
                                            CC.showTips(errCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                        }
                    }
                } else {
                    CC.showLongTips(getString(R.string.network_error_message));
                }
            } else {
                CC.showLongTips("请求路线失败，请稍后重试!");
            }
        } else {
            CC.showLongTips("请求路线失败，请稍后重试!");
        }
    }

    @Override
    public boolean onMapSingleClick(MotionEvent motionEvent, GeoPoint point) {
        // A tap on the map removes the long-press point and its tip before the base class handles
        // the tap.
        if (pointOverlay != null) {
            pointOverlay.clear();
        }
        if (geoTools != null) {
            geoTools.clear();
        }
        return super.onMapSingleClick(motionEvent, point);
    }

    @Override
    public boolean onMapLongPress(MotionEvent motionEvent, GeoPoint point) {
        //未收藏状态才响应地图长按
        if (!isFavorites) {
            if (pointOverlay != null) {
                pointOverlay.clear();
            }
            // The point overlay and geoTools are created together the first time, or again if
            // either one is missing.
            if (geoTools == null || pointOverlay == null) {
                pointOverlay = getOverlayHolder().getPointTool().create(BasePointOverlay.class);
                // Tapping the point's tip plans a car route from the current start through the
                // current middle point to the pressed point; the answer arrives in callback.
                pointOverlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {

                    @Override
                    public void onTipItem(GLMapView mapview, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
                        POI poi = geoTools.poi;
                        POI formPoi = routeResult.getFromPOI();
                        POI midPOI = routeResult.getMidPOI();
                        BusRouteRequester.request(RouteType.CAR, formPoi, poi, midPOI, RouteCarResultMapFragment.this);
                    }

                });
                // Built with RouteType.BUS, passed as written.
                geoTools = new RouteResultMapGeoTools(getContext(), pointOverlay, getMapView(), RouteType.BUS);
            }
            // Each press wraps the pressed point in a new POI with a fixed name, and geoTools
            // shows it on the point overlay.
            POI gPoi = POIFactory.createPOI("地图指定位置", point);
            geoTools.showPOI(gPoi);
        }
        return true;
    }

    /**
     * All actions are logged under page 12402, and the call without parameters is used when params
     * is null. The action ids used in this class are 4 (navigate), 5 (preference), 6 (tab), 7
     * (line tap), 8 (reset) and 9 (details).
     */
    static void logAction(int actionID, JSONObject params) {
        if (params == null) {
            LogManager.actionLog(12402, actionID);
        } else {
            LogManager.actionLog(12402, actionID, params);
        }
    }
}
