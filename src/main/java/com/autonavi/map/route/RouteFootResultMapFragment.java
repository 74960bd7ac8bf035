/*
 * Shows a walking route result on the map with a one-page footer that summarizes the first path,
 * and lets the user start navigation, open the route details, or long-press the map to plan a new
 * walk to the pressed point. The result comes from the node arguments under "key_result" and goes
 * to showRouteResult, which builds or reuses the controller that owns the station and line
 * overlays and creates the overlay manager once. onResume draws the line through
 * refreshRouteOverlay and posts a delayed focus refresh on a shared static handler, which onPause
 * and onDestroy cancel. A long-press planning request reports back through callback or the error
 * methods, and a good result is saved to history and drawn again through the same show and refresh
 * pair.
 */
package com.autonavi.map.route;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.route.foot.fragment.OnFootNaviMap;
import com.autonavi.map.route.view.RouteFragmentTitleView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.data.OnFootNaviPath;
import com.autonavi.minimap.data.OnFootNaviResult;
import com.autonavi.minimap.datacenter.IFootRouteResult;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.history.RouteHistoryCookie;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.widget.ViewPagerAdapter;
import com.autonavi.sdk.log.LogManager;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.net.UnknownHostException;
import java.util.ArrayList;

import unnamed.BusRouteRequester;
import unnamed.DeviceUtils;
import unnamed.DistanceFormatter;
import unnamed.ExtBusPathUtil;
import unnamed.FootRouteOverlayManager;
import unnamed.RouteFragmentHost;

public class RouteFootResultMapFragment extends MapInteractiveFragment implements BusRouteRequester.RouteSearchCallback, RouteFragmentTitleView.RouteTitleListener{
    /**
     * Marker overlay for the long-pressed point, created on the first long press and cleared on
     * each single tap.
     */
    private BasePointOverlay pointOverlay;
    /**
     * Shows the long-pressed POI on pointOverlay and holds it as poi for the tap listener; null
     * until the first long press.
     */
    private RouteResultMapGeoTools geoTools;
    /**
     * Created once in showRouteResult and reused for later results after its old overlays are
     * cleared.
     */
    private RouteFootResultController controller;
    private ViewPager viewPager;
    private IFootRouteResult routeResult;
    private LayoutInflater inflater;
    /**
     * Built once, from the first non-null result, with the controller's overlays; focusRunnable
     * uses it, so it must exist before that runnable runs.
     */
    public FootRouteOverlayManager overlayManager;
    /**
     * Static, so every instance of this fragment shares one handler, and a pending focusRunnable
     * stays queued until onPause or onDestroy removes it.
     */
    private static Handler handler = new Handler();
    /**
     * Moves the overlay manager's focus to index 0 and redraws; refreshRouteOverlay posts it 200
     * ms after adding the line.
     */
    private final Runnable focusRunnable = new Runnable() {
        @Override
        public final void run() {
            overlayManager.focusIndex = 0;
            overlayManager.refresh();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflating the footer page in showRouteResult, which runs later from
        // onViewCreated.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        return inflater.inflate(R.layout.route_foot_result_map_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = (ViewPager) view.findViewById(R.id.footer_viewpager);
        viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        NodeFragmentBundle bundle = getNodeFragmentArguments();
        // The value may be null, in which case showRouteResult sets up no controller and builds no
        // footer page.
        IFootRouteResult ret = (IFootRouteResult) bundle.get("key_result");
        showRouteResult(ret);
        getMapCustomizeManager().disableView(1793);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMapContainer().getGpsController().unLockGpsButton();
        // Runs on every resume because onPause turns off the traffic-light style and drops any
        // pending focus refresh.
        refreshRouteOverlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(focusRunnable);
        GLMapView mapView = getMapView();
        // Undoes the setTrafficLightStyle(true) call made in refreshRouteOverlay.
        mapView.setTrafficLightStyle(false);
    }

    /**
     * A null result still replaces routeResult but leaves the controller, overlays and footer as
     * they were.
     */
    private void showRouteResult(IFootRouteResult ret) {
        this.routeResult = ret;
        if (this.routeResult != null) {
            if (controller == null) {
                controller = new RouteFootResultController(
                        routeResult,
                        getOverlayHolder().getPointTool().create(StationOverlay.class),
                        (LinerOverlay) getOverlayHolder().getLineTool().create()
                );
            } else {
                // The previous route's overlays are cleared before the new result is set, so its
                // lines are not left on the map.
                controller.clearOverlay();
                controller.setFootRouteResult(ret);
            }
            if (overlayManager == null) {
                overlayManager = new FootRouteOverlayManager(getMapContainer().getMapView(),
                        controller.getStationOverlay(), controller.getLineOverLay(),
                        (ArcOverlay) getOverlayHolder().getArcTool().create(),
                        getMapContainer().getGpsController(),
                        getMapManager().getGpsOverlay());
            }
            // Hides any long-pressed POI that belonged to the previous result.
            if(geoTools != null) {
                geoTools.clear();
            }
        }
        // Holds at most one page, the summary of the first path.
        ArrayList<View> views = new ArrayList<View>();
        if (routeResult != null) {
            final OnFootNaviResult result = routeResult.getOnFootPlanResult();
            if (result != null && result.mOnFootNaviPath != null) {
                // Index 0 is read without a length check, so the path array must hold at least one
                // path.
                OnFootNaviPath path = result.mOnFootNaviPath[0];
                View footerView = inflater.inflate(R.layout.v4_fromto_walk_footer_content_title, null);

                TextView mainTextView = (TextView) footerView.findViewById(R.id.walk_footer_main_des);
                TextView durationTextView = (TextView) footerView.findViewById(R.id.walk_footer_time_des);
                TextView taxiFeeTextView = (TextView) footerView.findViewById(R.id.walk_footer_taxi_des);
                footerView.findViewById(R.id.foot_footer_preview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Without a network the click does nothing, and the action is not logged.
                        if (!DeviceUtils.checkNetwork(RouteFootResultMapFragment.this.getActivity())) {
                            return;
                        }
                        final NodeFragmentBundle bundle = new NodeFragmentBundle();
                        bundle.putObject("startPoint", RouteFootResultMapFragment.this.routeResult.getFromPOI().getPoint());
                        bundle.putObject("endPoint", RouteFootResultMapFragment.this.routeResult.getToPOI().getPoint());
                        bundle.putString("endPointName", RouteFootResultMapFragment.this.routeResult.getToPOI().getName());
                        // When the start POI is not named "我的位置", a dialog asks whether to
                        // navigate from the current position instead; that button replaces
                        // startPoint with CC.getLatestPosition() and carries no routeData. The log
                        // call below runs as soon as the dialog is shown, before any answer.
                        if (!"我的位置".equals(RouteFootResultMapFragment.this.routeResult.getFromPOI().getName())) {
                            AlertDialog.Builder prompt = new AlertDialog.Builder(RouteFootResultMapFragment.this.getActivity());
                            prompt.setMessage("起点不是我的位置，要以我的位置作为起点发起导航吗？");
                            prompt.setTitle(R.string.sns_prompt_text);
                            prompt.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int whichButton) {
                                    bundle.putObject("startPoint", CC.getLatestPosition());
                                    RouteFootResultMapFragment.this.startFragment(OnFootNaviMap.class, bundle);
                                }
                            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                        } else {
                            bundle.putObject("routeData", RouteFootResultMapFragment.this.routeResult.getRouteData());
                            RouteFootResultMapFragment.this.startFragment(OnFootNaviMap.class, bundle);
                        }
                        LogManager.actionLog(12301, 4);
                    }
                });
                // A tap anywhere else on the footer opens the detail fragment with the whole
                // result.
                footerView.setOnClickListener(new View.OnClickListener()
                {
                    public final void onClick(View v)
                    {
                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                        bundle.putObject("bundle_result_key", RouteFootResultMapFragment.this.routeResult);
                        RouteFootResultMapFragment.this.startFragment(RouteFootResultDetailFragment.class, bundle);
                        LogManager.actionLog(12301, 5);
                    }
                });

                // Both footer texts are formatted from the path length. The taxi fee line shows
                // only when the fee is positive and the length exceeds 1000: length 1500 with fee
                // 12 shows it, length 800 hides it.
                int distance = path.mPathlength;
                mainTextView.setText(ExtBusPathUtil.formatDistance(distance));
                durationTextView.setText(ExtBusPathUtil.formatDuration(distance));
                if (path.mTaxiFee > 0 && path.mPathlength > 1000) {
                    taxiFeeTextView.setText(path.getTaxtFeeSP(), TextView.BufferType.SPANNABLE);
                    taxiFeeTextView.setVisibility(View.VISIBLE);
                } else {
                    taxiFeeTextView.setVisibility(View.GONE);
                }
                views.add(footerView);
                final ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views);
                viewPager.setAdapter(pagerAdapter);

                viewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing without a result. Otherwise it clears the station focus to -1, turns on the
     * traffic-light style, has the controller add the line at the current zoom, and queues
     * focusRunnable so focus lands on index 0 after 200 ms.
     */
    private void refreshRouteOverlay() {
        if (routeResult != null) {
            routeResult.setFocusStationIndex(-1);
            getMapView().setTrafficLightStyle(true);
            // The controller is sure to exist here, because showRouteResult creates it whenever it
            // receives a non-null result.
            controller.addLineToOverlay(false, super.getMapContainer().getMapView().getZoomLevel(), true, 12, 13);
            handler.postDelayed(focusRunnable, 200);
        }
    }

    @Override
    public void onDestroy() {
        // The shared static handler would otherwise still run the runnable after this fragment is
        // gone.
        handler.removeCallbacks(focusRunnable);
        super.onDestroy();
    }

    @Override
    public final void onRouteTypeChanged(RouteType routeType) {
    }

    @Override
    public final void onLeftButtonClick() {
        finishFragment();
    }

    @Override
    public final void onRightButtonClick() {
    }

    @Override
    protected void doFastReportError(String message) {
        ErrorReportStarter.showFastReportFoot(this, routeResult, message);
    }

    @Override
    public boolean onMapSingleClick(MotionEvent motionEvent, GeoPoint geoPoint) {
        // A single tap hides the long-press marker and its POI, then the base class handles the
        // tap.
        if (pointOverlay != null) {
            pointOverlay.clear();
        }
        if (geoTools != null) {
            geoTools.clear();
        }
        return super.onMapSingleClick(motionEvent, geoPoint);
    }

    @Override
    public boolean onMapLongPress(MotionEvent motionEvent, GeoPoint geoPoint) {
        // Builds the marker overlay, its tap listener and geoTools when either one is missing;
        // later presses reuse them and only show the new POI.
        if (geoTools == null || pointOverlay == null) {
            if (pointOverlay == null) {
                pointOverlay = getOverlayHolder().getPointTool().create(BasePointOverlay.class);
            } else {
                pointOverlay.clear();
            }
            pointOverlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
                @Override
                public final void onTipItem(GLMapView glMapView, BaseMapOverlay<?, ?> baseMapOverlay, BasePointOverlayItem basePointOverlayItem) {
                    // geoTools.poi is read when the marker is tapped, so the request goes to the
                    // most recently pressed point.
                    POI poiTo = RouteFootResultMapFragment.this.geoTools.poi;
                    POI poiFrom = RouteFootResultMapFragment.this.routeResult.getFromPOI();
                    // The request starts only when the straight distance from the route's start
                    // POI is below 1000000.0 as DistanceFormatter measures it; otherwise a tip
                    // says long walking plans are not supported. The result comes back to this
                    // fragment's callback or error methods.
                    if (DistanceFormatter.distance(poiFrom.getPoint(), poiTo.getPoint()) < 1000000.0f) {
                        BusRouteRequester.requestRoute(poiFrom, poiTo, RouteFootResultMapFragment.this);
                    } else {
                        CC.showLongTips("暂不支持长距离步行规划");
                    }
                }
            });
            geoTools = new RouteResultMapGeoTools(getContext(), pointOverlay, getMapView(), RouteType.ONFOOT);
        }
        POI poi1 = POIFactory.createPOI("地图指定位置", geoPoint);
        ((RouteResultMapGeoTools) geoTools).showPOI(poi1);
        // Returning true consumes the long press so it goes no further.
        return true;
    }

    @Override
    public void error(RouteType type, Throwable error, boolean isConvert) {
        // Only an unconverted UnknownHostException gets the network error message; every other
        // failure gets the generic retry tip.
        if (!isConvert) {
            if (error instanceof UnknownHostException) {
                CC.showLongTips(getString(R.string.network_error_message));
            } else {
                CC.showLongTips("请求路线失败，请稍后重试!");
            }
        } else {
            CC.showLongTips("请求路线失败，请稍后重试!");
        }
    }

    @Override
    public void errorCallback(RouteType type, int category, String path) {
        // The path argument is shown as the tip text.
        CC.showLongTips(path);
    }

    @Override
    public void callback(IRouteResultData resultData, RouteType type) {
        // A null result or one without data only shows a failure tip, and the current route stays
        // on the map.
        IFootRouteResult ret = (IFootRouteResult) resultData;
        if (ret != null && ret.hasData()) {
            // The parent fragment must be a RouteFragmentHost, or this cast throws.
            RouteFragmentHost host = (RouteFragmentHost) getParentFragment();
            host.setFromPOI(ret.getFromPOI());
            host.setToPOI(ret.getToPOI());
            RouteHistoryCookie cookie = new RouteHistoryCookie(getActivity());
            cookie.saveOnFootHistory(ret);
            // showRouteResult must run first, since refreshRouteOverlay draws whatever result the
            // controller holds.
            showRouteResult(ret);
            refreshRouteOverlay();
        } else {
            CC.showLongTips("请求路线失败，请稍后重试");
        }
    }
}
