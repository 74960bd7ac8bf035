/*
 * Shows extended bus route plans on the map, with a swipeable footer of plan cards and a row of
 * numbered tabs kept in step with the pager. The route result arrives in the node arguments, and
 * onViewCreated builds the overlay controllers, one card per plan and, through setupFooterItems,
 * one tab per plan. Choosing a tab moves the pager. A page change checks the matching tab with the
 * tab listener detached, records the focused plan in the result and redraws after a short delay.
 * Drawing also happens on resume and when zoom crosses level 14, always through addBusRouteToMap,
 * and on destroy the focused plan index is returned as the fragment result.
 */
package com.autonavi.map.route.extbus;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ScreenHelper;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultController;
import com.autonavi.minimap.route.bus.model.ExtBusPath;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager;
import com.autonavi.minimap.widget.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.Logger;
import unnamed.FootRouteOverlayManager;
import unnamed.RouteCacheKeys;
import unnamed.ExtBusPathUtil;

/**
 * 扩展公交结果到地图界面
 */
@SuppressLint("InflateParams")
public class ExtBusResultToMap extends MapInteractiveFragment
        implements View.OnClickListener {
    /**
     * Route result read from the node arguments; its focus indices are the shared state that page
     * changes write and drawing and onDestroy read.
     */
    IBusRouteResult busRouteResult;
    RadioGroup footerRadioGroup;
    private HorizontalScrollView footerScrollView;
    private TextView titleFromText;
    private TextView titleToText;
    private ViewPager footerViewPager;

    /**
     * Queue for deferred route drawing and map adjustment; onDestroy empties it so no queued draw
     * runs after the fragment is gone.
     */
    private final Handler handler = new Handler();
    private FromtoResultMapController fromtoMapController;
    private RouteBusResultController routeBusController;
    private FootRouteOverlayManager routeOverlayManager;
    private ViewPagerAdapter footerAdapter;
    /**
     * One inflated card per plan, in plan order, so a pager position equals an index into
     * extBusPaths.
     */
    private ArrayList<View> footerViews = null;
    /**
     * Stays null unless the result reports itself as an extended bus result, in which case no
     * footer is built.
     */
    List<ExtBusPath> extBusPaths;
    /**
     * Zoom level at the last redraw; 0 means no zoom change has been seen yet.
     */
    private float lastPreciseLevel = 0F;
    /**
     * Set by the first zoom-triggered draw request, which it swallows; the shown code never clears
     * it, so later zoom draws all go ahead.
     */
    private boolean addPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        titleFromText = (TextView) view.findViewById(R.id.title_text_name_from);
        titleToText = (TextView) view.findViewById(R.id.title_text_name_to);
        footerRadioGroup = (RadioGroup) view.findViewById(R.id.ex_fromto_bus_footer_layout);
        footerScrollView = (HorizontalScrollView) view.findViewById(R.id.ex_fromto_bus_footer_scrollview);
        footerViewPager = (ViewPager) view.findViewById(R.id.footer_viewpager);
        // This listener is replaced when setupFooterItems installs its own page listener, because
        // ViewPager keeps only one listener set this way.
        footerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(position < 0 || position > extBusPaths.size() -1){
                    return;
                }
                // The tab listener is detached while checking so the check does not call
                // setCurrentItem back and loop between pager and tabs.
                footerRadioGroup.setOnCheckedChangeListener(null);
                footerRadioGroup.check(footerRadioGroup.getChildAt(position).getId());
                footerRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
                busRouteResult.setFocusBusPathIndex(position);
                // 延迟画路线
                footerRadioGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        busRouteResult.setFocusStationIndex(-1);
                        addBusRouteToMap(busRouteResult, true, false);
                    }
                }, 200L);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
         NodeFragmentBundle bundle = getNodeFragmentArguments();
        if (null != bundle) {
        	boolean isFromFavoritesPage = bundle.getBoolean("is_from_favorites");
            if (isFromFavoritesPage) {
    			boolean isFavoriteFlag = bundle.getBoolean("is_from_favorites", false);
    			if (isFavoriteFlag) {
    				titleFromText.setText("收藏的路线");
    				titleToText.setVisibility(View.GONE);
    			}
    		}
            busRouteResult = (IBusRouteResult) bundle
                    .get("bundle_key_result");
        }
        // The station and line overlays created here are shared with routeOverlayManager below, so
        // both work on the same drawn route.
        this.routeBusController = new RouteBusResultController(getContext(), busRouteResult,
                getOverlayHolder().getPointTool().create(
                        StationOverlay.class),
                (LinerOverlay) getOverlayHolder().getLineTool().create());
        this.routeOverlayManager = new FootRouteOverlayManager(getMapContainer()
                .getMapView(), routeBusController.getStationOverlay(),
                routeBusController.getLineOveray(),
                (ArcOverlay) getOverlayHolder().getArcTool().create(),
                getMapContainer().getGpsController(), getMapManager().getGpsOverlay());
        // page 显示地图的逻辑
        if (null == fromtoMapController) {
            fromtoMapController = new FromtoResultMapController(getMapView(),
                    RouteType.BUS);
            fromtoMapController.showOverlay();
        } else {
            fromtoMapController.clearSelection();
        }

        if (null != this.busRouteResult) {
            this.routeBusController.updateResult(busRouteResult);
            titleFromText.setText(RouteCacheKeys.formatTitle("从 ",
                    this.busRouteResult.getFromPOI().getName()));
            titleToText
                    .setText(RouteCacheKeys.formatTitle("到 ", this.busRouteResult
                            .getToPOI().getName()));
            NodeFragmentBundle arguments = getNodeFragmentArguments();
            if (null != arguments) {
                boolean isFavoriteFlag = arguments.getBoolean("is_from_favorites", false);
                if (isFavoriteFlag) {
                    titleFromText.setText("收藏的路线");
                    titleToText.setVisibility(View.GONE);
                }
            }

            if (this.busRouteResult.isExtBusResult()) {
                extBusPaths = this.busRouteResult.getExtBusPathList();
            }

            if (extBusPaths != null) {
                // A negative stored focus such as -1 becomes plan 0.
                int index = Math.max(0, this.busRouteResult.getFocusExBusPathIndex());
                footerViews = new ArrayList<View>();
                for (int i = 0; i < extBusPaths.size(); i++) {
                    View stationView = LayoutInflater
                            .from(getContext())
                            .inflate(
                                    R.layout.v4_fromto_exbus_footer_content_title,
                                    null);
                    // Copied into a final local so each card's listeners keep their own plan
                    // index.
                    final int pathIndex = i;
                    stationView.findViewById(R.id.btn_detail).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    if (null != busRouteResult) {
                                        // Marking this plan as focused before finishing lets the
                                        // page returning from here open that plan.
                                        busRouteResult.setFocusExtBusPath(pathIndex);
                                        finishFragment();
                                    }
                                }
                            });
                    stationView.findViewById(R.id.bus_footer_title)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (null != busRouteResult) {
                                        busRouteResult.setFocusExtBusPath(pathIndex);
                                        finishFragment();
                                    }
                                }
                            });
                    TextView mainDesText = (TextView) stationView
                            .findViewById(R.id.main_des);
                    TextView txtTLC = (TextView) stationView
                            .findViewById(R.id.txtTLC);
                    ExtBusPath bpath = extBusPaths.get(i);
                    mainDesText.setText(bpath.getTitleDes());
                    txtTLC.setText(
                            ExtBusPathUtil.formatSubTitle(bpath.getSubTitleDes()),
                            TextView.BufferType.SPANNABLE);
                    footerViews.add(stationView);
                }

                footerAdapter = new ViewPagerAdapter(footerViews);
                footerViewPager.setAdapter(footerAdapter);
                // Tabs are built before the current item is set. For an index such as 2,
                // setCurrentItem fires onPageSelected, which checks tab 2 and draws plan 2. For
                // index 0 no page change fires and tab 0 stays checked from setup.
                setupFooterItems(index);
                footerViewPager.setCurrentItem(index, false);
            }
        }
        // Disables a map view element chosen by this flag value while the page is shown.
        getMapCustomizeManager().disableView(256);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ext_bus_result_map_fragment, null);
    }

    /**
     * 设置详情标题导航
     */
    private void setupFooterItems(int index) {
        try {
            footerRadioGroup.removeAllViews();
            footerRadioGroup.clearCheck();
            int itemWidth = 0;
            int display_w = ScreenHelper.get(getActivity())
                    .getWidth();

            // With a screen width of 1080 px, one plan gets 1080, two get 540 each and three get
            // 360 each. Four or more get a fixed 105 dp each, e.g. 315 px at density 3, so five
            // tabs span 1575 px and need the scroll view.
            if (extBusPaths.size() == 1) {
                itemWidth = display_w;
            } else {
                if (extBusPaths.size() == 2) {
                    itemWidth = display_w / 2;
                } else if (extBusPaths.size() == 3) {
                    itemWidth = display_w / 3;
                } else {
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay()
                            .getMetrics(dm);
                    itemWidth =(int) (105* dm.density);
                }
            }
            for (int i = 0; i < extBusPaths.size(); i++) {
                View view = getActivity().getLayoutInflater().inflate(
                        R.layout.v4_fromto_bus_result_footer_title_list_item,
                        null);
                RadioButton radioButton = (RadioButton) view
                        .findViewById(R.id.fromto_bus_result_footer_title_radiobutton);
                // Tabs are labelled from 1, so tag 0 shows as plan 1.
                String radioTitle = "方案" + (i + 1);
                radioButton.setText(radioTitle);
                // The tag holds the plan index that checkedChangeListener reads back to move the
                // pager.
                radioButton.setTag(i);
                // Each tab gets a distinct id spaced 2000 apart, so group.findViewById(checkedId)
                // resolves to one button.
                radioButton.setId(2000 * i + 0x7f080a7b);
                footerRadioGroup.addView(radioButton, itemWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Tab 0 is checked before the tab listener is attached, so this initial check does
                // not move the pager.
                if (i == 0) {
                    footerRadioGroup.check(radioButton.getId());
                }
            }

            // 控制footerScrollView,预防选中未能显示的状况
            if (index >= 0 && index < 2) {
                scrollFooterToEnd(footerRadioGroup);
            }else if(index >= 3){
                scrollFooterToStart(footerRadioGroup);
            }

            footerRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
            footerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    if (position >= 0
                            && position <= extBusPaths.size() - 1) {
                        footerRadioGroup.setOnCheckedChangeListener(null);
                        footerRadioGroup.check(footerRadioGroup.getChildAt(position)
                                .getId());
                        footerRadioGroup
                                .setOnCheckedChangeListener(checkedChangeListener);
                        busRouteResult.setFocusBusPathIndex(position);
                        // 延迟画路线
                        footerRadioGroup.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                busRouteResult.setFocusStationIndex(-1);
                                addBusRouteToMap(busRouteResult, true, false);
                            }
                        }, 200L);
                    }
                    // The position is put into a JSON object that nothing in this method reads
                    // afterwards.
                    JSONObject logData = new JSONObject();
                    try {
                        logData.put("index", position);
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * 控制滑动位置
     */
    private void scrollFooterToEnd(final View view) {
        // Posting runs the scroll after the views just added have been laid out, so the measured
        // widths are current.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(10);
                    int max = footerScrollView.getWidth()
                            - view.getMeasuredWidth();
                    footerScrollView.smoothScrollTo(max, 0);
                } catch (Exception exception) {
                    CatchExceptionUtil.normalPrintStackTrace(exception);
                }

            }
        });
    }

    /**
     * Scrolls to row width minus view width, e.g. 1575 - 1080 = 495, the right edge; a row
     * narrower than the view gives a negative value, which is held at 0.
     */
    private void scrollFooterToStart(final View view) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                    int max = view.getMeasuredWidth()
                            - footerScrollView.getWidth();
                    if (max < 0) {
                        max = 0;
                    }
                    footerScrollView.smoothScrollTo(max, 0);
                } catch (Exception exception) {
                    CatchExceptionUtil.normalPrintStackTrace(exception);
                }
            }
        });
    }

    /**
     * Moves the pager to the checked tab's plan; the page listener then records the focus and
     * redraws. Tab 3 scrolls the row right and tab 1 scrolls it left so the neighbouring tabs stay
     * visible.
     */
    final RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton radioButton = (RadioButton) group
                    .findViewById(checkedId);
            // Checking by a cleared or unknown id yields no button, and the event is ignored.
            if (null == radioButton) {
                return;
            }
            int index = (Integer) radioButton.getTag();
            footerViewPager.setCurrentItem(index, true);
            if (index == 3) {
                scrollFooterToStart(group);
            } else if (index == 1) {
                scrollFooterToEnd(group);
            }
            JSONObject logData = new JSONObject();
            try {
                logData.put("index", index);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    };

    @Override
    public void onClick(View src) {
        int id = src.getId();
        if (id == R.id.title_btn_left) {
            finishFragment();
        } else if (id == R.id.btn_detail) {
            finishFragment();
        } else if (id == R.id.bus_footer_title) {
            finishFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.fromtoMapController != null) {
            this.fromtoMapController.showOverlay();
            FromtoResultMapController controller = this.fromtoMapController;
            // A POI selected before pausing is shown again with a loading tip while its address is
            // fetched anew.
            if (controller.selectedPoi != null) {
                POI poi = controller.selectedPoi;
                controller.overlay.clear();
                controller.createTipMarker(poi.getPoint(), "正在获取地址描述...");
                int x = poi.getPoint().x;
                int y = poi.getPoint().y;
                // Any earlier reverse geocode request is cancelled first so a stale reply cannot
                // overwrite the new one.
                if (controller.requestCallback != null) {
                    controller.requestCallback.cancel();
                    controller.requestCallback = null;
                }
                controller.requestCallback = ReverseGeocodeManager.getReverseGeocodeResult(new GeoPoint(x, y),
                        controller.new ReverseGeocodeListener(x, y));
                // Icon size is worked out once from the POI drawable and then cached. For a 50 x
                // 40 px drawable, height is 40*4/5 = 32 and width is 50/4 = 12 with integer
                // division.
                if (controller.iconHeight == 0 || controller.iconWidth == 0) {
                    Drawable drawable = controller.mapView.getContext().getResources().getDrawable(R.drawable.b_poi);
                    controller.iconHeight = drawable.getIntrinsicHeight() * 4 / 5;
                    controller.iconWidth = drawable.getIntrinsicWidth() / 4;
                }
                Point point = new Point();
                // The round trip through screen pixels places the marker at the geo point of the
                // pixel the POI falls on.
                controller.mapView.toPixels(poi.getPoint(), point);
                GeoPoint itemPoint = controller.mapView.fromPixels(point.x, point.y);
                controller.overlay.addItem(new BasePointOverlayItem(itemPoint, controller.marker));
            }
        }
        // Redraws the route on every resume, with labels and as a non-zoom draw, so the 300 ms map
        // adjustment refocuses on the first route item.
        if (null != busRouteResult) {
            busRouteResult.setFocusStationIndex(-1);
            addBusRouteToMap(busRouteResult, true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.fromtoMapController != null) {
            this.fromtoMapController.hideOverlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending draw and adjust runnables posted by addBusRouteToMap and drawBusRoute.
        handler.removeCallbacksAndMessages(null);
        // The focused plan index goes back to the calling page; with no result the bundle is
        // returned empty.
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        if (busRouteResult != null) {
            bundle.putInt("bundle_key_index",
                    busRouteResult.getFocusBusPathIndex());
        }
        setResult(NodeFragment.ResultType.OK, bundle);
        if (fromtoMapController != null) {
            fromtoMapController.clearSelection();
            fromtoMapController.hideOverlay();
            fromtoMapController = null;
        }
        if (routeBusController != null) {
            routeBusController.clearOverlay();
        }
    }

    @Override
    public boolean onMapLevelChange(boolean isSlope) {
        // Returns false only when the zoom stays on the same side of level 14 as the last redraw.
        boolean isHandled = true;
        if (this.fromtoMapController != null) {
            FromtoResultMapController controller = this.fromtoMapController;
            // Drops any queued message 1000 and queues a new one 50 ms later, so quick successive
            // zoom changes send it once.
            controller.handler.removeMessages(1000);
            controller.handler.sendEmptyMessageDelayed(1000, 50L);
        }
        if (null != this.busRouteResult && isVisible()) {
            float preciseLevel = this.getMapView().getPreciseLevel();
            // For the first zoom event the level is only recorded. The draw it requests is
            // swallowed by addBusRouteToMap because addPending is still false.
            if (lastPreciseLevel == 0F) {
                lastPreciseLevel = preciseLevel;
                addBusRouteToMap(busRouteResult, false, true);
            } else if ((lastPreciseLevel < 14F && preciseLevel < 14F)
                    || (lastPreciseLevel >= 14F && preciseLevel >= 14F)) {
                isHandled = false;
            } else {
                lastPreciseLevel = preciseLevel;
                addBusRouteToMap(busRouteResult, false, true);
            }
        }
        return isHandled;
    }

    /**
     * 将公交路线添加到地图
     */
    public final void addBusRouteToMap(final IBusRouteResult busResult,
            final boolean showLabel, final boolean later) {

        // 首次由缩放触发的绘制跳过
        if (later && !addPending) {
            addPending = true;
            return;
        }

        Logger.e("jdoe", "addBusRouteToMap");

        // Drawing is posted to the fragment handler rather than run inline, so it happens on the
        // next pass of the main loop, after the current view or map event.
        if (null != this.handler) {
            final Handler tmpHandler = this.handler;
            tmpHandler.post(new Runnable() {
                @Override
                public void run() {
                    drawBusRoute(showLabel, later);
                }
            });
        } else {
            drawBusRoute(showLabel, later);
        }
    }

    /**
     * Draws the plan lines and the tips for the current zoom level. With showLabel set, it fits
     * the map to the route after 300 ms. Only non-zoom draws reset focusIndex to 0, so a zoom
     * redraw keeps the current focus.
     */
    private void drawBusRoute(final boolean showLabel, final boolean later) {
        int zoomLevel = this.getMapView().getZoomLevel();
        this.routeBusController.addExtBusLineToMap(true, true);
        this.routeBusController.addExtBusPathTips(zoomLevel);
        if (showLabel) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!later) {
                        routeOverlayManager.focusIndex = 0;
                    }
                    routeOverlayManager.adjustMapView();
                }

            }, 300);
        }
    }

    @Override
    protected void doFastReportError(String content) {
        ErrorReportStarter.showFastReportBus(this, content, this.busRouteResult);
    }

}
