/*
 * Shows the extended bus route plans of one result on the map, with a swipeable card per plan and
 * a matching row of radio buttons. onViewCreated reads the result from the fragment arguments,
 * builds the overlay controllers and then fills the pager and the button row. Choosing a plan, by
 * swiping or by tapping a button, updates the focused plan on the shared result object and redraws
 * the overlays after a short delay. The two selection paths detach each other's listener while
 * they sync, so neither one calls back into the other. Zoom changes that cross level 14 redraw the
 * overlays, and a weakly held handler later focuses the first station and refreshes the path tips.
 */
package com.autonavi.minimap.route.bus.extbus.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.core.GpsController;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.route.bus.extbus.FromtoResultMapController;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultController;
import com.autonavi.minimap.route.bus.model.ExtBusPath;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.common.adapter.ViewPagerAdapter;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;
import com.autonavi.minimap.route.model.RouteType;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.BusRouteUtil;
import unnamed.ScreenSizeHelper;

/**
 * 描述：公交结果地图页面<br>
 */
@SuppressLint("InflateParams")
public class ExtBusResultToMapFragment extends MapInteractiveFragment implements View.OnClickListener {

    /**
     * Created once in onViewCreated and cleared and nulled in onDestroy, so every later use checks
     * it for null first.
     */
    private FromtoResultMapController mapController;
    // 引导面板相关
    private ArrayList<View> footerViews = null;
    private TextView fromNameText, toNameText;
    private HorizontalScrollView footerScrollView;
    RadioGroup footerRadioGroup;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    // 地图放大缩小上一次的等级
    private float lastMapLevel = 0f;
    /**
     * Set by the first delayed refresh, which then draws nothing; once it is set, later delayed
     * refreshes go on to draw.
     */
    private boolean isPendingRefresh = false;
    /**
     * Holds the mode that was active before this page changed it, so onPause can put it back.
     */
    private GLMapView.MapViewMode originalMapViewMode = GLMapView.MapViewMode.NORAML;
    private RouteBusResultController resultController;
    private RouteOperateLineStation lineStationOperator;
    /**
     * Filled only when the result is an extended bus result; while it is null, no footer cards or
     * buttons are built.
     */
    List<ExtBusPath> extBusPaths;
    IBusRouteResult routeResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onResume switches the map to bus mode, so it records the mode of the
        // previous page.
        originalMapViewMode = getMapContainer().getMapViewMode();
        requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ext_bus_result_map_fragment, null);
    }

    @Override
    protected void doFastReportError(String errorMessage) {
        final IErrorReportStarter starter = CC.getService(IErrorReportStarter.class);
        if(null != starter) {
            // Sends the current route result along with the message; nothing is sent when the
            // service lookup returns null.
            starter.startFastReportErrorBus(this, errorMessage, routeResult);
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapCustomizeManager().disableView(128);
        getMapCustomizeManager().disableView(64);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);

        fromNameText = (TextView) view.findViewById(R.id.title_text_name_from);
        toNameText = (TextView) view.findViewById(R.id.title_text_name_to);

        footerRadioGroup = (RadioGroup) view.findViewById(R.id.ex_fromto_bus_footer_layout);
        footerScrollView = (HorizontalScrollView) view.findViewById(R.id.ex_fromto_bus_footer_scrollview);

        viewPager = (ViewPager) view.findViewById(R.id.footer_viewpager);
        // This listener is swapped for the pager adapter once the pages are built, so it only
        // handles selections made before that swap, such as the initial setCurrentItem call.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                if (index < 0 || index > extBusPaths.size() - 1) {
                    // boundary check
                    return;
                }
               
               // 首先去掉OnCheckedChangeListener监听，因为footerCheckListener
               // 监听了所有RadioButton的选择，而我们不希望在setCurrentItem的时候触发OnCheckedChangedListener监听；
               footerRadioGroup.setOnCheckedChangeListener(null);
               // Child views are the radio buttons added by setupFooterRadioButtons in plan order,
               // so page index N maps to child N.
               footerRadioGroup.check(footerRadioGroup.getChildAt(index).getId());
               // 重新设置OnCheckedChangedListener监听,以便响应用户的点击问题；
               footerRadioGroup.setOnCheckedChangeListener(footerCheckListener);
                // The focused plan changes at once, but the redraw below waits 200 ms and also
                // clears any focused station.
                routeResult.setFocusBusPathIndex(index);
                footerRadioGroup.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        routeResult.setFocusStationIndex(-1);
                        refreshMapOverlays(true, false);
                    }
                }, 200);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 初始化fragment参数
        NodeFragmentBundle arguments = getNodeFragmentArguments();
        if (arguments != null) {
            // When opened from favorites, the title shows the saved-route label and the
            // destination name is hidden.
            if (arguments.getBoolean("is_from_favorites")
                    && arguments.getBoolean("is_from_favorites", false)) {
                fromNameText.setText(getString(R.string.route_save_route));
                toNameText.setVisibility(View.GONE);
            }
            this.routeResult = (IBusRouteResult) arguments.get("bundle_key_result");

        }
        // 初始化数据
        Context context = getContext();
        IBusRouteResult result = this.routeResult;
        StationOverlay stationOverlay = getOverlayHolder().getPointTool().create(StationOverlay.class);
        LinerOverlay lineOveray = getOverlayHolder().getLineTool().create();
        // Both overlays created here are shared with lineStationOperator below, so the two objects
        // draw on the same layers.
        this.resultController = new RouteBusResultController(context, result, stationOverlay, lineOveray);
        // 初始化线路站点操作
        if (lineStationOperator == null) {
            GLMapView mapView = getMapContainer().getMapView();
            StationOverlay myStationOverlay = this.resultController.getStationOverlay();
            LinerOverlay myLineOverlay = this.resultController.getLineOveray();
            ArcOverlay myArcOverlay = getOverlayHolder().getArcTool().create();
            GpsController myGpsController = getMapContainer().getGpsController();
            getMapManager().getGpsOverlay();
            this.lineStationOperator = new RouteOperateLineStation(mapView, myStationOverlay, myLineOverlay, myArcOverlay,
                    myGpsController);
            
            // Portrait gets larger second and fourth margins than landscape (180 and 180 against
            // 110 and 120); refreshMapOverlays applies the same values again on each redraw, since
            // the orientation may have changed.
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                lineStationOperator.setScreenDisplayMargin(100, 180, 100,
                        180);
            } else {
                lineStationOperator.setScreenDisplayMargin(100, 110, 100,
                        120);
            }
        }
        // 初始化地图相关的显示内容;
        IBusRouteResult tempResult = this.routeResult;
        // On a first build the controller is created and shown; on a rebuild it is only cleared,
        // so its old overlays go away.
        if (this.mapController == null) {
            GLMapView mapView = getMapView();
            RouteType routeType = RouteType.BUS;
            this.mapController = new FromtoResultMapController(mapView, routeType);
            this.mapController.show();
        } else {
            this.mapController.clear();
        }
        // The result saved before controller setup is assigned again, so the rest of the method
        // works on the value read from the arguments.
        this.routeResult = tempResult;
        if (this.routeResult != null) {
            this.resultController.updateResult(tempResult);
            // The names are read from the result's start and end points, so a result with a null
            // start or end point would fail here.
            fromNameText.setText(BusRouteUtil.formatName(
                            getString(R.string.route_from) + " ",
                            this.routeResult.getFromPOI().getName()));
            toNameText.setText(BusRouteUtil.formatName(
                    getString(R.string.route_to) + " ",
                    this.routeResult.getToPOI().getName()));
            
            NodeFragmentBundle bundle = getNodeFragmentArguments();
            // The favorites check runs again after the names are set, because the lines above
            // overwrite the title it chose earlier.
            if (bundle != null && bundle.getBoolean("is_from_favorites", false)) {
                fromNameText.setText(getString(R.string.route_save_route));
                toNameText.setVisibility(View.GONE);
            }
            
            if (this.routeResult.isExtBusResult()) {
                this.extBusPaths = this.routeResult.getExtBusPathList();
            }
            if (extBusPaths != null) {
                // A negative focus index, for example -1 when no plan is focused yet, becomes 0,
                // so the first plan is shown.
                int activeIndex = Math.max(0, this.routeResult.getFocusExBusPathIndex());
                this.footerViews = new ArrayList<View>();
                for (int index = 0; index < extBusPaths.size(); index++) {
                    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                    final View view1 = layoutInflater.inflate(R.layout.v4_fromto_exbus_footer_content_title, null);
                    // Each card's click handlers capture their own index, so tapping card 2
                    // focuses plan 2 and then closes the page.
                    final int finalIndex = index;
                    view1.findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if (routeResult != null) {
                                routeResult.setFocusExtBusPath(finalIndex);
                                finishFragment();
                            }
                        }
                    });
                    
                    view1.findViewById(R.id.bus_footer_title).setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if (routeResult != null) {
                                routeResult.setFocusExtBusPath(finalIndex);
                                finishFragment();
                            }
                        }
                    });
                    TextView mainDesTextView = (TextView) view1.findViewById(R.id.main_des);
                    TextView toTextView = (TextView) view1.findViewById(R.id.txtTLC);
                    ExtBusPath pathResult = this.extBusPaths.get(index);
                    mainDesTextView.setText(pathResult.getTitleDes());
                    toTextView.setText(BusRouteUtil.toSpannable(pathResult.getSubTitleDes()), TextView.BufferType.SPANNABLE);
                    footerViews.add(view1);
                }
                // A page picked through the adapter goes through selectFooterPage, which keeps the
                // radio row and the map in step with the pager.
                pagerAdapter = new ViewPagerAdapter(footerViews, new ViewPagerAdapter.PageSelectListener() {
                    @Override
                    public void onPageSelect(int index) {
                        selectFooterPage(index);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("index", index);
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                    }
                });
                 viewPager.setAdapter(pagerAdapter);
                // The radio buttons must exist before setCurrentItem, because the selection
                // handlers look up the child at the page index.
                this.setupFooterRadioButtons(activeIndex);
                // 设置选中项;
                viewPager.setCurrentItem(activeIndex, false);
                //viewPager监听;
                viewPager.setOnPageChangeListener(pagerAdapter);
            }
        }
    }

    // 选中指定方案并同步footer按钮和地图覆盖物
    private void selectFooterPage(int index) {
        // Indexes outside 0 to size minus 1 are ignored, so the getChildAt call below never gets
        // an index out of range.
        if (index >= 0 && index <= extBusPaths.size() - 1) {
            // The radio listener is removed while the button is checked, otherwise it would call
            // setCurrentItem on the pager again and start a loop.
            footerRadioGroup.setOnCheckedChangeListener(null);
            footerRadioGroup.check(footerRadioGroup.getChildAt(index).getId());
            footerRadioGroup.setOnCheckedChangeListener(footerCheckListener);
            routeResult.setFocusBusPathIndex(index);
            // The 200 ms delay lets the page change settle before the focused station is cleared
            // and the lines are redrawn.
            footerRadioGroup.postDelayed(new Runnable() {

                @Override
                public void run() {
                    routeResult.setFocusStationIndex(-1);
                    refreshMapOverlays(true, false);
                }
            }, 200);
        }
    }

    /**
     * Rebuilds the radio row from scratch, sizes each button by the number of plans, checks the
     * first one and scrolls the row based on activeIndex.
     */
    private void setupFooterRadioButtons(int activeIndex) {
        try {
            this.footerRadioGroup.removeAllViews();
            this.footerRadioGroup.clearCheck();
            // Button width comes from the screen width: one plan takes the full width, two take
            // half each, three take a third each.
            int width = ScreenSizeHelper.getInstance(this.getActivity()).getScreenWidth();
            if (this.extBusPaths.size() == 1) {
                // do nothing
            } else if (this.extBusPaths.size() == 2) {
                // 两个方案的大小是屏幕宽度一半；
                width = width/2;;
            } else if (this.extBusPaths.size() == 3) {
                // 三个方案的大小是屏幕宽度的1/3
                width = width/3;
            } else {
                // 超过三个方案时固定宽度105dp
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Above three plans each button is a fixed 105 dp; at a density of 3.0 that is 315
                // pixels, so a row of four is 1260 pixels wide and can scroll.
                int iDensity = (int) (metrics.density * 105);
                width = iDensity;
            }
            for (int index = 0; index < extBusPaths.size(); index++) {
                LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.v4_fromto_bus_result_footer_title_list_item, null);
                RadioButton radioButton = (RadioButton) view.findViewById(R.id.fromto_bus_result_footer_title_radiobutton);
                radioButton.setText(getString(R.string.route_bus_plan) + (index + 1));
                //tag;
                radioButton.setTag(index);
                //id;
                radioButton.setId(R.id.fromto_bus_result_footer_title_radiobutton + 2000*index);
                this.footerRadioGroup.addView(radioButton, width, ViewGroup.LayoutParams.MATCH_PARENT);
                if (index == 0) {
                    // The first button is checked while no listener is attached yet, so the pager
                    // does not move; the pager sets its own page afterwards.
                    this.footerRadioGroup.check(radioButton.getId());
                }
            }
            // An active index of 0 or 1 scrolls one way, and 3 or more the other way. For 2 the
            // scroll position is left as is.
            if (activeIndex >= 0 && activeIndex < 2) {
                this.scrollFooterToRight(footerRadioGroup);
            } else if (activeIndex >= 3) {
                this.scrollFooterToLeft(footerRadioGroup);
            }
            // The listener is attached only after the buttons are built, so building the row never
            // moves the pager.
            this.footerRadioGroup.setOnCheckedChangeListener(footerCheckListener);
        } catch (Exception e) {
            // Any failure while building the row is logged and swallowed, which can leave the row
            // partly filled.
            CatchExceptionUtil.normalPrintStackTrace(e);
        }

    }

    /**
     * Posts to the handler of the calling thread, so the widths are read after the current message
     * finishes; the target is the scroll view width minus the row width.
     */
    private void scrollFooterToRight(final View footerView) {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(10L);
                    // When the row is wider than the view the target is negative, for example 1080
                    // - 1260 = -180.
                    int width = ExtBusResultToMapFragment.this.footerScrollView.getWidth() - footerView.getMeasuredWidth();
                    ExtBusResultToMapFragment.this.footerScrollView.smoothScrollTo(width, 0);
                    return;
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }

    /**
     * Posts like scrollFooterToRight, but targets the row width minus the scroll view width, which
     * is the far end of the row.
     */
    private void scrollFooterToLeft(final View footerView) {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(10L);
                    // For a 1260-pixel row in a 1080-pixel view this gives 180; a row narrower
                    // than the view gives a negative value, which is replaced by 0 below.
                    int width = footerView.getMeasuredWidth() - ExtBusResultToMapFragment.this.footerScrollView.getWidth();
                    if (width >= 0) {
                    } else {
                        width = 0;
                    }
                    ExtBusResultToMapFragment.this.footerScrollView.smoothScrollTo(width, 0);
                    return;
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }
    
    
    
    /**
     * footer选中的按钮切换时，会切换到指定的view;
     */
    final RadioGroup.OnCheckedChangeListener footerCheckListener = new RadioGroup.OnCheckedChangeListener() {

        
        // Fired when the user taps a button; the pager and selectFooterPage detach this listener
        // while they check buttons themselves, so only user taps reach it.
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            RadioButton checkedButton = (RadioButton) radioGroup.findViewById(checkedId);
            if (checkedButton != null) {
                // The tag holds the plan index as an Integer, set in setupFooterRadioButtons.
                int index = (Integer) checkedButton.getTag();
                viewPager.setCurrentItem(index, true);
                // Only indexes 3 and 1 scroll the row; tapping any other button leaves the scroll
                // position unchanged.
                if (index == 3) {
                    // 设置居右;
                    scrollFooterToLeft(radioGroup);
                } else if (index == 1) {
                    scrollFooterToRight(radioGroup);
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("index", index);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The margins depend on orientation, so a configuration change redraws the overlays to
        // apply the new ones.
        if (routeResult != null) {
            routeResult.setFocusStationIndex(-1);
            refreshMapOverlays(true, false);
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // Each of the handled ids closes the page; the footer cards also set their own click
        // handlers, which focus a plan before closing.
        if (clickId == R.id.title_btn_left) {
            this.finishFragment();
        } else if (clickId == R.id.btn_detail) {
            this.finishFragment();
        } else if (clickId == R.id.bus_footer_title) {
            this.finishFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus mode applies only while this page is visible; onPause puts back the mode saved in
        // onCreate.
        getMapContainer().setMapViewMode(GLMapView.MapViewMode.BUS);
        if (this.mapController != null) {
            this.mapController.show();
            this.mapController.refresh();
        }
        if (this.routeResult != null) {
            this.routeResult.setFocusStationIndex(-1);
            // Uses refresh without delay, so about 300 ms later message 0 focuses the first
            // station and redraws the tips.
            refreshMapOverlays(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getMapContainer().setMapViewMode(this.originalMapViewMode);
        if (this.mapController != null) {
            this.mapController.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清空handler消息队列
        if (messageHandler != null) {
            // Removes pending focus and tip messages, so they do not act on overlays that are
            // being cleared below.
            messageHandler.removeMessages(0);
            messageHandler.removeMessages(1);
        }
        if (this.routeResult != null) {
            NodeFragmentBundle resultBundle = new NodeFragmentBundle();
            // Returns the focused plan index to the calling page under "bundle_key_index", but
            // only when a result exists.
            resultBundle.putInt("bundle_key_index", this.routeResult.getFocusBusPathIndex());
            setResult(NodeFragment.ResultType.OK, resultBundle);
        }
        // 重置地图覆盖物等;
        if (this.mapController != null) {
            this.mapController.clear();
            this.mapController.hide();
            this.mapController = null;
        }
        if (this.resultController != null) {
            this.resultController.clearOverlay();
        }
    }

    @Override
    public boolean onMapLevelChange(boolean fromUser) {
        if (this.mapController != null) {
            // Removing message 1000 before sending it again means a burst of zoom events sends the
            // controller a single message, 50 ms after the last one.
            this.mapController.handler.removeMessages(1000);
            this.mapController.handler.sendEmptyMessageDelayed(1000, 50L);
         }
        if (this.routeResult != null) {
            // A hidden page skips the redraw but still reports the event as handled.
            if (!this.isVisible()) {
                return true;
            }
            float level = getMapView().getPreciseLevel();
            // The first zoom event only records the level and makes a delayed refresh request,
            // which the pending flag may absorb.
            if(lastMapLevel == 0f) {
                lastMapLevel = level;
                refreshMapOverlays(false, true);
                return true;
            } else {
                //当地图级别在14级的边缘来回切换时只处理一次change事件;
                if (lastMapLevel < 14 && level < 14 || lastMapLevel >= 14 && level >= 14) {
                    return false;
                } else {
                    lastMapLevel = level;
                    refreshMapOverlays(false, true);
                    return true;
                }
            }
        }
        return true;
    }


    /**
     * refresh true with delay false sends message 0 after 300 ms; refresh false sends message 1 at
     * once; refresh true with delay true sends nothing.
     */
    final void refreshMapOverlays(boolean refresh, boolean delay) {
        // The first delayed request only sets the pending flag and returns without drawing.
        if (delay && !isPendingRefresh) {
            this.isPendingRefresh = true;
            return;
        }
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            lineStationOperator.setScreenDisplayMargin(100, 180, 100,
                    180);
        } else {
            lineStationOperator.setScreenDisplayMargin(100, 110, 100,
                    120);
        }
        // The lines are redrawn before any message is sent, so the handler's focus and tip updates
        // apply to the new overlays.
        this.resultController.addExtBusLineToMap(true, true);
        if(refresh) {
            if (!delay && messageHandler != null) {
                messageHandler.sendEmptyMessageDelayed(0, 300);
            }
        }  else {
            if (messageHandler != null) {
                // 仅仅刷新地图的tip信息;
                messageHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Messages 0 and 1 are sent by refreshMapOverlays and removed in onDestroy.
     */
    public Handler messageHandler = new ExtBusResultHandler(this);

    /**
     * Holds the fragment weakly, so messages still waiting in the queue do not keep a closed
     * fragment in memory; once it has been collected, the messages are ignored.
     */
    static final class ExtBusResultHandler extends Handler {

        private WeakReference<ExtBusResultToMapFragment> fragmentRef;

        public ExtBusResultHandler(ExtBusResultToMapFragment fragment) {
            fragmentRef = new WeakReference<ExtBusResultToMapFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            ExtBusResultToMapFragment fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);
                boolean needUpDate = true;
                int what = msg.what;
                switch (what) {
                case 0:
                    // Message 0 sets the station focus to index 0 before showing it, then falls
                    // through to the tip update below.
                    fragment.lineStationOperator.focusIndex = 0;
                    fragment.lineStationOperator.showFocusStation();
                    break;
                case 1:
                    break;
                default:
                    // Any message other than 0 or 1 does nothing, not even the tip refresh.
                    needUpDate = false;
                    break;
                }
                if (needUpDate) {
                    int curZomLevel = fragment.getMapContainer().getMapView().getZoomLevel();
                    // The tips are rebuilt for the current whole-number zoom level, which can
                    // differ from the precise level that onMapLevelChange checks.
                    fragment.resultController.addExtBusPathTips(curZomLevel);
                }
            }
        }
    }
}
