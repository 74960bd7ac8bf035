/*
 * Shows the bus transfer results for one search on the map: a swipeable footer with one card per
 * plan, and above it a strip of radio-button tabs. onViewCreated reads the result from the
 * fragment arguments, and initData then builds the overlay controllers, the per-plan summaries,
 * the tab names and the pager pages, and starts real-time bus polling. The pager and the tabs keep
 * each other in step. Selecting a page checks its tab and redraws the route after a delay, and
 * checking a tab moves the pager. A long press on the map offers a new destination and starts a
 * fresh bus search, which falls back to a walking search when the server reports the points are
 * too close. onResume redraws the lines; onDestroy reports the chosen plan, clears the overlays
 * and cancels pending handler work and the in-flight real-time request.
 */
package com.autonavi.map.route;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.navi.BusRideRemindMap;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.widget.ViewPagerAdapter;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.Logger;
import unnamed.ScreenSizeHelper;
import unnamed.BusRouteResponse;
import unnamed.RealTimeBusResponse;
import unnamed.BusPathItem;
import unnamed.RealTimeBusController;
import unnamed.FootRouteOverlayManager;
import unnamed.BusRouteRequester;
import unnamed.RouteCacheKeys;
import unnamed.DeviceUtils;
import unnamed.ExtBusPathUtil;
import unnamed.RealTimeBusRequester;

/**
 * 公交换乘结果页
 */
public class RouteBusResultMapFragment extends MapInteractiveFragment implements Callback<BusRouteResponse>, BusRouteRequester.RouteSearchCallback {
    private static final String TAG = "RouteBusResultMapFragment";

    /**
     * 起终点变化
     */
    public static final int CHANGE_TYPE_ENDPOI = 1;

    /**
     * 方案切换
     */
    public static final int CHANGE_TYPE_INDEX = 2;

    /**
     * 进入方式
     */
    public static final String BUNDLE_KEY_CHANGE_TYPE = "bundle_key_change_type";
    /**
     * 路线结果
     */
    public static final String BUNDLE_KEY_RESULT = "bundle_key_result";
    /**
     * 方案索引
     */
    public static final String BUNDLE_KEY_INDEX = "bundle_key_index";
    /**
     * 标识路线结果页是否是收藏夹跳转过去的
     */
    public static final String BUNDLE_KEY_BOOL_FAVORITES = "key_favorite";

    /**
     * Created once in initData from the controller's station and line overlays. addBusRouteToMap
     * sets its padding and lineMode and calls its autoZoom.
     */
    public FootRouteOverlayManager mRouteOperateLineStation;

    private View footerView;

    /**
     * Starts one full view height below and slides up to its resting place in 200 ms. It is built
     * in onCreate and played on the bottom panel at the end of initData.
     */
    private TranslateAnimation mBottomInAnimation;
    private ViewPagerAdapter mViewPagerAdapter;
    private ViewPager mViewPager;
    /** 存放viewpager item的集合 */
    private ArrayList<View> mListviews = null;
    private BasePointOverlay mTipOverlay;
    /**
     * One summary per entry of the result's path array, at the same index. A slot stays null where
     * the path is null, and such slots get no page and no tab name.
     */
    private BusPathItem mListData[];
    private HorizontalScrollView mScrollView;
    private LayoutInflater mLayoutInflater;
    private TextView mTitleTextFromView;
    private TextView mTitleTextToView;
    private RadioGroup mFooterTitleRadioGroup;

    /** 显示在下方的tab名字的list */
    private List<String> mFooterTitleNameList = new java.util.ArrayList<String>();
    /**
     * Created on the first initData; later initData calls reuse it after clearing its overlays.
     * Its station and line overlays are shared with mRouteOperateLineStation.
     */
    private RouteBusResultController mRouteBusResultController;
    private IBusRouteResult mBusRouteResult;
    private RouteResultMapGeoTools mMapGeoTools;

    /**
     * Main-thread handler for the delayed redraw and auto-zoom tasks. onDestroy removes all of its
     * callbacks so none run after teardown.
     */
    private Handler mHandler = new Handler();
    /**
     * Reused across initData calls and set to null in onDestroy, which is why the delayed tasks
     * check it for null before use.
     */
    private RealTimeBusController mRTBMController;

    /** 当前选中的tab的index */
    private int mCurrentSelected = 0;

    /**
     * When true the footer tabs are never built, either in initData or on a configuration change.
     */
    private boolean mIsFavorite = false;

    /**
     * Zero means no level has been recorded yet. onMapLevelChange compares the stored level with
     * the new one against a threshold of 14.
     */
    private float preMapLevel = 0;// 上个地图级别

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Y offset goes from 1.0 to 0.0 of the view's own height, so the panel rises into
        // place from just below its final position.
        this.mBottomInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        this.mBottomInAnimation.setDuration(200);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflating pager pages and tab items. initData and initFooterTitleNameLayout
        // depend on it, so attach must happen before the view is created.
        mLayoutInflater = activity.getLayoutInflater();
    }

    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_bus_result_map_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The route result arrives as an object in the node arguments under BUNDLE_KEY_RESULT. The
        // favorites flag defaults to false when absent.
        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        this.mBusRouteResult = (IBusRouteResult) bundle.get(BUNDLE_KEY_RESULT);
        // 是不是收藏夹过来的
        mIsFavorite = bundle.getBoolean(BUNDLE_KEY_BOOL_FAVORITES, false);
        
        // initView has to run first because initData writes into the title views, the pager and
        // the tab group that it looks up.
        initView(view);
        initData(mBusRouteResult);
        
        showMapFooter();
        getMapCustomizeManager().disableView(1793);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Tab widths depend on orientation, so the tabs are rebuilt and the current plan's tab is
        // checked again.
        int focusIndex = mBusRouteResult.getFocusBusPathIndex();
        Logger.e("RouteBusResultMapFragment", "devuser --initFooterTitleNameLayout focusIndex = " + focusIndex);

        // 初始化导航tab的样式
        if (!mIsFavorite) {
            this.initFooterTitleNameLayout(focusIndex);
        }

        // 重绘公交路线
        if (this.mBusRouteResult != null) {
            // The station focus is reset to -1 before the redraw with auto-zoom, the same order
            // drawLines and changeMapRouteView use.
            this.mBusRouteResult.setFocusStationIndex(-1);
            this.addBusRouteToMap(this.mBusRouteResult, true);
        }
    }

    private void initView(View rootView) {
        // The bottom panel; the tab group, its scroll view and the pager are looked up inside it.
        // The same panel receives the slide-in animation.
        footerView = rootView.findViewById(R.id.mapBottomInteractiveView);

        View title = rootView.findViewById(R.id.title_btn_left);
        // The back button shares footerClickListener, which dispatches on view id and takes the
        // title_btn_left branch here.
        title.setOnClickListener(this.footerClickListener);

        mTitleTextFromView = (TextView) rootView.findViewById(R.id.title_text_name_from);
        mTitleTextToView = (TextView) rootView.findViewById(R.id.title_text_name_to);

        mFooterTitleRadioGroup = (RadioGroup) footerView.findViewById(R.id.fromto_bus_footer_layout);
        mScrollView = (HorizontalScrollView) footerView.findViewById(R.id.fromto_bus_footer_scrollview);
        mViewPager = (ViewPager) footerView.findViewById(R.id.footer_viewpager);
    }

    /**
     * Runs from onViewCreated and refreshData. On repeat calls it reuses the controllers after
     * clearing them, rather than creating new overlays.
     */
    private void initData(IBusRouteResult busRouteResult) {
        this.mBusRouteResult = busRouteResult;
        if (this.mRouteBusResultController == null) {
            // The first call takes a new station point overlay and a new line overlay from the
            // overlay holder.
            this.mRouteBusResultController = new RouteBusResultController(mBusRouteResult, this.getOverlayHolder().getPointTool().create(StationOverlay.class), (LinerOverlay) this.getOverlayHolder().getLineTool().create());
        } else {
            // Later calls wipe what was drawn and hand the controller the new result.
            this.mRouteBusResultController.clearOverlay();
            this.mRouteBusResultController.setBusRouteResult(busRouteResult);
        }

        if (mRouteOperateLineStation == null) {
            // Built only once. Besides the controller's overlays it receives a new arc overlay,
            // the GPS controller and the GPS overlay.
            this.mRouteOperateLineStation = new FootRouteOverlayManager(getMapContainer().getMapView(), this.mRouteBusResultController.getStationOverlay(),
                    this.mRouteBusResultController.getLineOveray(), (ArcOverlay) this.getOverlayHolder().getArcTool().create(), this.getMapContainer().getGpsController(),
                    this.getMapManager().getGpsOverlay());
            // Matches the portrait values; addBusRouteToMap resets the padding by orientation on
            // every draw anyway.
            mRouteOperateLineStation.setPadding(100, 180, 100, 180);
        }

        if (mMapGeoTools != null) {
            // Removes any tip POI left over from an earlier long press.
            mMapGeoTools.clear();
        }

        // 实时公交提醒
        if (this.mRTBMController == null) {
            // The controller's overlay, context and map view are assigned as fields straight after
            // construction, before anything else uses it.
            this.mRTBMController = new RealTimeBusController();
            Context mContext = MapApplication.getContext();
            BasePointOverlay tipOverlay = (BasePointOverlay) this.getOverlayHolder().getPointTool().create();
            GLMapView map = this.getMapContainer().getMapView();
            this.mRTBMController.overlay = tipOverlay;
            this.mRTBMController.context = mContext;
            this.mRTBMController.mapView = map;
        } else {
            // On reuse only the existing real-time markers are cleared.
            mRTBMController.clear();
        }

        if (null != this.mBusRouteResult) {
            BusPaths result = this.mBusRouteResult.getBusPathsResult();

            // With no paths the method stops here, so the titles, pages, tabs and real-time
            // polling are left as they were.
            if (null == result || result.mBusPaths == null) {
                return;
            }

            // The titles put fixed prefixes in front of the start and end POI names.
            this.mTitleTextFromView.setText(RouteCacheKeys.concat("从 ", this.mBusRouteResult.getFromPOI().getName()));
            this.mTitleTextToView.setText(RouteCacheKeys.concat("到 ", this.mBusRouteResult.getToPOI().getName()));

            BusPath[] busPaths = result.mBusPaths;

            int size = busPaths.length;
            // Sized to every path, null ones included, so mListData indices match path indices.
            mListData = new BusPathItem[size];
            // 显示在下方的tab名字的list
            mFooterTitleNameList.clear();
            // Only non-null paths get a summary and a tab name. The tab list therefore counts only
            // non-null paths, while pager pages below are also built only for them.
            for (int i = 0; i < size; i++) {
                if (busPaths[i] != null) {
                    mListData[i] = new BusPathItem();
                    mListData[i].expenseTime = busPaths[i].getExpenseTimeStr();
                    mListData[i].sectionsDesc = busPaths[i].getPathSectionsDesEx(true);
                    mListData[i].stationCount = busPaths[i].getBusTotalStationCount();
                    mListData[i].footDistance = busPaths[i].getBusFootTotalDistance();
                    mListData[i].tag = busPaths[i].min_tag;
                    mListData[i].etaStatus = busPaths[i].etastatus;
                    mListData[i].price = busPaths[i].getPrice();

                    // 设置footer的title
                    String footerTitle = "";
                    // Tag values pair up to labels: 1 and 5 give the fastest label, 3 and 7 the
                    // best, 2 and 6 the least walking, and 4 the fewest transfers. Any other tag
                    // leaves the title empty.
                    switch (mListData[i].tag) {
                    case (short) 1:
                        footerTitle = "最快";
                        break;
                    case (short) 3:
                        footerTitle = "最佳";
                        break;
                    case (short) 2:
                        footerTitle = "步行少";
                        break;
                    case (short) 4:
                        footerTitle = "换乘少";
                        break;
                    case (short) 5:
                        footerTitle = "最快";
                        break;
                    case (short) 6:
                        footerTitle = "步行少";
                        break;
                    case (short) 7:
                        footerTitle = "最佳";
                        break;
                    default:
                        footerTitle = "";
                        break;
                    }
                    // An untagged plan is named by its 1-based position; for example, an untagged
                    // path at i = 2 becomes "方案3".
                    if (footerTitle.equals("")) {
                        mFooterTitleNameList.add("方案" + (i + 1));
                    } else {
                        mFooterTitleNameList.add(footerTitle);
                    }
                }
            }

            // A fresh page list on every call. Slots whose summary is null are skipped, so each
            // page belongs to a non-null path.
            mListviews = new ArrayList<View>();
            for (int i = 0; i < size; i++) {
                if (mListData[i] == null) {
                    continue;
                }
                // This local footerView shadows the field holding the bottom panel. Each page is
                // inflated without a parent and later handed to the pager adapter.
                View footerView = mLayoutInflater.inflate(R.layout.route_fragment_bus_result_map_footer, null);

                // 设置动作监听器
                final int index = i;
                // Tapping a card makes its plan the focus, returns CHANGE_TYPE_INDEX with that
                // index as the fragment result, logs action 3 with the index and closes the page.
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBusRouteResult != null) {
                            mBusRouteResult.setFocusBusPathIndex(index);

                            NodeFragmentBundle bundle = new NodeFragmentBundle();
                            bundle.putInt(BUNDLE_KEY_CHANGE_TYPE, CHANGE_TYPE_INDEX);
                            bundle.putInt(BUNDLE_KEY_INDEX, index);
                            setResult(NodeFragment.ResultType.OK, bundle);

                            JSONObject busPara = new JSONObject();
                            try {
                                busPara.put("index", index);
                            } catch (Exception e) {
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }
                            actionLog(3, busPara);

                            finishFragment();
                        }
                    }
                });

                // The button label comes from isShowNaviBtn for this page's index. Its click goes
                // to footerClickListener, which checks the focused plan index instead.
                Button mToMapDetail = (Button) footerView.findViewById(R.id.bus_tomap_btn_detail);
                // 显示公交导航跳转
                if (isShowNaviBtn(i)) {
                    mToMapDetail.setText("公交导航");
                } else {
                    mToMapDetail.setText("详情");
                }
                mToMapDetail.setOnClickListener(this.footerClickListener);
                TextView mainDes = ((TextView) footerView.findViewById(R.id.main_des));
                TextView subDes = ((TextView) footerView.findViewById(R.id.sub_des));

                TextView realTimeBus = ((TextView) footerView.findViewById(R.id.real_time_des));
                realTimeBus.setText(mListData[i].realTimeDesc);

                mainDes.setText(mListData[i].getMainDesc(false));

                //路况
                String eta = "";
                // An etaStatus of 1 prepends a green span to the sub line; any other status adds
                // nothing.
                if (mListData[i].etaStatus == 1) {
                    eta = "<font color= '#31c464'>" + "畅通  " + "</font>";
                }

                // The sub line is "time | walking distance", with " | price" appended only when
                // the ticket-show flag is 1 or 3 and the price is non-empty. With all three parts
                // it reads "T | D | P".
                StringBuilder subInfo = new StringBuilder();
                subInfo.append(mListData[i].expenseTime);
                subInfo.append(" | ");
                subInfo.append(mListData[i].footDistance);
                //公交票价
                if ((result.mTicketShow == 1 || result.mTicketShow == 3) && !TextUtils.isEmpty(mListData[i].price)) {
                    subInfo.append(" | ");
                    subInfo.append(mListData[i].price);
                }
                // Html.fromHtml turns the font tags into styled text, so the optional green span
                // and the plain info share one TextView.
                subDes.setText(Html.fromHtml(eta + "<font>" + (subInfo.toString()) + "</font>"));

                mListviews.add(footerView);
            }

            // initFooterTitleNameLayout returns early while the adapter is null, so tabs can only
            // be built from this point on.
            mViewPagerAdapter = new ViewPagerAdapter(mListviews);
            mViewPager.setAdapter(this.mViewPagerAdapter);
            mViewPager.setVisibility(View.VISIBLE);

            // 初始化显示标题
            int focusIndex = this.mBusRouteResult.getFocusBusPathIndex();

            // For favorites the tab group is left empty, and later tab checks find no child.
            if (!mIsFavorite) {
                // 初始化底部标题
                this.initFooterTitleNameLayout(focusIndex);
            }

            // Focus 0 or 1 scrolls the tab strip to its start and focus 3 or more to its end; 2
            // leaves the scroll position alone.
            if (focusIndex >= 0 && focusIndex < 2) {
                scrollToStart(mFooterTitleRadioGroup);
            } else if (focusIndex >= 3) {
                // 如果超过3个
                scrollToEnd(mFooterTitleRadioGroup);
            }

            // 点击监听
            mFooterTitleRadioGroup.setOnCheckedChangeListener(mTagChangeListener);

            // Only page selection matters here. It checks the matching tab, redraws that plan and
            // logs the switch; the scroll callbacks do nothing.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(final int position) {
                    // setcurrentPoint ignores positions outside the tab list and the position
                    // already selected, so repeated selections do not redraw.
                    setcurrentPoint(position);
                    logBusProgramChange(position);
                }

                @Override
                public void onPageScrolled(final int arg0, final float arg1, final int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(final int i) {

                }
            });

            // The listener is attached before this jump. A nonzero focus index therefore fires
            // onPageSelected and draws that plan, while index 0 matches the initial page and fires
            // nothing.
            mViewPager.setCurrentItem(focusIndex, false);

            // Animates the field, meaning the whole bottom panel, not the individual page views.
            footerView.startAnimation(mBottomInAnimation);

            // 进入实时公交请求
            startRealTimeBusRequest(mBusRouteResult);
        }
    }

    /**
     * Runs from onResume and after each successful real-time update. It clears the controller
     * overlays, redraws with auto-zoom, and 100 ms later shows the focused plan's near-trip
     * markers.
     */
    private void drawLines() {
        clearLineOverlays();

        this.mBusRouteResult.setFocusStationIndex(-1);
        this.addBusRouteToMap(mBusRouteResult, true);

        // 延迟画实时公交
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BusPath currentPath = mBusRouteResult.getFocusBusPath();
                // A plan with no near trip, or a controller already torn down, simply gets no
                // real-time markers.
                if ((null != currentPath.mNearTrip) && (null != mRTBMController)) {
                    mRTBMController.showNearTrip(currentPath.mNearTrip);
                }

                showMapFooter();
            }
        }, 100);
    }

    private void clearLineOverlays() {
        if (this.mRouteBusResultController != null) {
            this.mRouteBusResultController.clearOverlay();
        }
    }

    /**
     * 路线结果添加到地图
     * @param busRouteResult 路线结果
     * @param isMoveCenterPoint 是否自动缩放
     */
    public void addBusRouteToMap(IBusRouteResult busRouteResult, boolean isMoveCenterPoint) {
        // 设置路线展示在地图上下左右的边界
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            //竖屏
            mRouteOperateLineStation.setPadding(
                                        100, // 地图居中点距离地图左边缘的距离  
                                        180, // 地图居中点距离地图上边缘的距离
                                        100, // 地图居中点距离地图右边缘的距离
                                        180); // 地图居中点距离地图下边缘的距离

        } else {
            //横屏
            mRouteOperateLineStation.setPadding(
                                        100, // 地图居中点距离地图左边缘的距离  
                                        130, // 地图居中点距离地图上边缘的距离
                                        100, // 地图居中点距离地图右边缘的距离
                                        180); // 地图居中点距离地图下边缘的距离
        }

        // 设置路况状态
        int currentVisibleLevel = getMapContainer().getMapView().getZoomLevel();
        // The traffic light style is switched on for every draw and switched off again in onPause.
        getMapView().setTrafficLightStyle(true);

        // Calls made on map level changes pass false and draw in lineMode 2. That mode stays until
        // the next auto-zoom resets it to 0.
        if (!isMoveCenterPoint) {
            mRouteOperateLineStation.lineMode = 2;
        }
        // The current integer zoom level and the line mode are passed along with the draw request.
        mRouteBusResultController.addBusLineToMap(true, currentVisibleLevel, mRouteOperateLineStation.lineMode, false);
        // 自动缩放
        if (isMoveCenterPoint) {
            // Auto-zoom runs 300 ms later on mHandler, so onDestroy's removeCallbacksAndMessages
            // cancels it if the fragment goes away first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRouteOperateLineStation.lineMode = 0;
                    mRouteOperateLineStation.autoZoom();
                }
            }, 300);
        }
    }

    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        // The pager is hidden before the default back handling runs.
        mViewPager.setVisibility(View.GONE);
        return super.onBackPressed();
    }

    public void refreshData() {
        // Rebuilds everything from the current result. initData clears the old overlays, pages and
        // tab names first.
        this.initData(this.mBusRouteResult);
    }

    /**
     * clearCheck reports id -1, which finds no button and is ignored; only a newly checked button
     * moves the pager.
     */
    private final RadioGroup.OnCheckedChangeListener mTagChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // 改变选中的tab
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            if (radioButton != null && radioButton.isChecked()) {
                // The tag holds the tab's position, set in initFooterTitleNameLayout, and is used
                // directly as the pager index.
                int index = (Integer) radioButton.getTag();
                // The resulting page change calls setcurrentPoint, which checks this same tab
                // again. The pager is then already on that index, so the round trip stops there.
                mViewPager.setCurrentItem(index, true);

                // 初始化改变时选择最右边的和最左边的tab
                if (index == 3) {
                    // Checking the fourth tab scrolls the strip to its end and checking the second
                    // scrolls it back to the start; other tabs leave the scroll position alone.
                    scrollToEnd(group);
                } else if (index == 1) {
                    scrollToStart(group);
                }
            }
        }
    };

    /**
     * @param focusIndex 选中的方案索引
     */
    private void initFooterTitleNameLayout(int focusIndex) {
        try {
            // Returns while the pager adapter does not exist yet, so a configuration change before
            // initData reaches the pager step builds no tabs.
            if (this.mViewPagerAdapter == null) {
                return;
            }

            //清空以前的tab
            mFooterTitleRadioGroup.removeAllViews();
            // The group is emptied first, so the tabs always match the current name list.
            mFooterTitleRadioGroup.clearCheck();
            int radioButtonWidth = 0;
            int orientation = getResources().getConfiguration().orientation;

            //先根据手机横竖屏来确定每个tab的适配宽度
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                radioButtonWidth = ScreenSizeHelper.getInstance(getContext()).getLandscapeWidth();
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The helper width is the starting tab width. With two or three plans it is split
                // evenly; a 1080 portrait width gives 540 per tab for two plans and 360 for three.
                radioButtonWidth = ScreenSizeHelper.getInstance(getContext()).getPortraitWidth();
            }

            Logger.e("RouteBusResultMapFragment", "devuser --initFooterTitleNameLayout screenwidth = " + radioButtonWidth);
            // Each tab's id is this base plus 1000 per position, so position 2 gets base + 2000.
            // The final check looks tabs up by these ids.
            int radioButtonId = 2131233403;
            //如果只有一种方案
            if (mFooterTitleNameList.size() == 1) {
                //适配宽度保持为屏幕宽度

            }
            // 如果有两种方案
            else if (mFooterTitleNameList.size() == 2) {
                //平分屏幕宽度
                radioButtonWidth /= 2;
            }
            else if (mFooterTitleNameList.size() == 3) {
                //平分屏幕宽度
                radioButtonWidth /= 3;
            } else {
                // More than three names, or none, falls here: fixed widths of 155 dp in landscape
                // and 105 dp in portrait are scaled by density. At density 3 this gives 465 px and
                // 315 px, and the strip scrolls horizontally.
                DisplayMetrics m = new DisplayMetrics();
                this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(m);
                final float density = m.density;
                //如果有三个方案以上
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    radioButtonWidth = (int) (155 * density);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    radioButtonWidth = (int) (105 * density);
                }

            }

            //加入TAB
            for (int i = 0; i < mFooterTitleNameList.size(); i++) {

                // Only the RadioButton found in the inflated item is added, at the computed width
                // and the parent's full height.
                View tabItemView = this.mLayoutInflater.inflate(R.layout.v4_fromto_bus_result_footer_title_list_item, null);
                RadioButton radioButton = (RadioButton) tabItemView.findViewById(R.id.fromto_bus_result_footer_title_radiobutton);

                radioButton.setText(mFooterTitleNameList.get(i));
                // 设置每个tab的index
                radioButton.setTag(Integer.valueOf(i));
                //设置id
                radioButton.setId(radioButtonId + i * 1000);
                //添加到TAB
                mFooterTitleRadioGroup.addView(radioButton, radioButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT);

            }
            // Checking the focused tab fires mTagChangeListener, which moves the pager to the same
            // index. A focus index with no tab yields a null child, and that exception is caught
            // and logged, leaving no tab checked.
            mFooterTitleRadioGroup.check(mFooterTitleRadioGroup.getChildAt(focusIndex).getId());
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    //切换某个方案策略后的日志
    private void logBusProgramChange(int index) {
        // Logs action 4 with the new page index through actionLog.
        JSONObject para = new JSONObject();
        try {
            para.put("index", index);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        actionLog(4, para);
    }

    /**
     * 滑动到最靠左边
     * @param footer tab
     */
    private void scrollToStart(final View footer) {
        // The new Handler posts to the calling thread's looper, so the sizes are read after the
        // pending layout. The 10 ms sleep also runs on that thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                    // smoothScrollTo clamps to the scrollable range. A strip wider than the view,
                    // such as 1260 against 1080, gives -180 and lands at 0, the left edge.
                    int firstPlanX = mScrollView.getWidth() - footer.getMeasuredWidth();
                    mScrollView.smoothScrollTo(firstPlanX, 0);

                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }

    private void scrollToEnd(final View footer) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                    // The scroll offset is the strip width minus the view width, floored at 0. For
                    // example, 1260 - 1080 = 180 reaches the far right, and a strip narrower than
                    // the view stays at 0.
                    int dis = footer.getMeasuredWidth() - mScrollView.getWidth();
                    if (dis < 0) {
                        dis = 0;
                    }
                    int firstPlanX = dis;

                    mScrollView.smoothScrollTo(firstPlanX, 0);

                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        });
    }

    /**
     *  设置当前点
     *   
     */
    private void setcurrentPoint(final int position) {
        try {
            // mCurrentSelected starts at 0, matching the pager's first page. Repeats and positions
            // outside the tab list do nothing.
            if (position < 0 || position > mFooterTitleNameList.size() - 1 || mCurrentSelected == position) {
                return;
            }

            mCurrentSelected = position;
            // 获取ID
            View child = this.mFooterTitleRadioGroup.getChildAt(position);
            // Checking the tab fires mTagChangeListener. Its setCurrentItem targets the page
            // already shown, so no second page event occurs.
            this.mFooterTitleRadioGroup.check(child.getId());

            this.changeMapRouteView(position);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    private void changeMapRouteView(int position) {
        // The focus changes at once, so footerClickListener and getFocusBusPath see the new plan
        // even before the 200 ms redraw runs.
        this.mBusRouteResult.setFocusBusPathIndex(position);

        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 重绘公交路线
                mBusRouteResult.setFocusStationIndex(-1);
                // 设置打开地图后缩放点
                addBusRouteToMap(mBusRouteResult, true);
                // 重画实时公交节点
                BusPath busPath = mBusRouteResult.getFocusBusPath();
                if (mRTBMController != null) {
                    // The previous plan's real-time markers are cleared before the new plan's near
                    // trip is shown.
                    mRTBMController.clear();
                    if (null != busPath.mNearTrip) {
                        mRTBMController.showNearTrip(busPath.mNearTrip);
                    }
                }
            }
        }, 200);
    }

    private void showMapFooter() {
    }

    View.OnClickListener footerClickListener = new AvoidDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            // Clicks are dispatched by view id: the title branch logs and closes, the card button
            // either opens ride reminders or closes, and the back button logs and closes.
            int vid = v.getId();

            if (vid == R.id.bus_footer_title) {
                if (null != mBusRouteResult) {
                    JSONObject busPara = new JSONObject();
                    try {
                        // The focused plan index is logged as "itemid" before the page closes.
                        busPara.put("itemid", mBusRouteResult.getFocusBusPathIndex());
                    } catch (Exception e) {
                        CatchExceptionUtil.normalPrintStackTrace(e);
                    }
                    LogManager.actionLog(12101, 3, busPara);

                    finishFragment();
                }
            } else if (vid == R.id.bus_tomap_btn_detail) {
                if (null != mBusRouteResult) {
                    // The navigation path opens BusRideRemindMap only when DeviceUtils.checkDevice
                    // passes, but logs action 2 either way. In detail mode the button just closes
                    // this page.
                    if (isShowNaviBtn(mBusRouteResult.getFocusBusPathIndex())) {
                        if (DeviceUtils.checkDevice(getActivity())) {
                            NodeFragmentBundle bundle = new NodeFragmentBundle();
                            bundle.putObject(BUNDLE_KEY_RESULT, mBusRouteResult);
                            startFragment(BusRideRemindMap.class, bundle);
                        }
                        LogManager.actionLog(12101, 2);
                    } else {
                        finishFragment();
                    }
                }
            } else if (vid == R.id.title_btn_left) {
                LogManager.actionLog(12101, 1);
                finishFragment();
            }
        }
    };

    /**
     * 是否显示公交导航按钮
     */
    public boolean isShowNaviBtn(int index) {
        // Returns true only when the plan exists, has no taxi part, its time_tag is not 2, and the
        // start POI's name equals the literal "我的位置". Every other case, including a null result,
        // returns false.
        if (mBusRouteResult != null) {
            BusPath busPath = mBusRouteResult.getBusPathWithIndex(index);
            if (busPath != null) {
                if (busPath.taxiBusPath == null && busPath.time_tag != 2) {
                    if (TextUtils.equals(mBusRouteResult.getFromPOI().getName(), "我的位置")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }

        return false;
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // The GPS button is unlocked and the real-time markers are refreshed before the lines are
        // redrawn, which also happens on the first show after initData.
        getMapContainer().getGpsController().unLockGpsButton();
        if (mRTBMController != null) {
            mRTBMController.refresh();
        }

        // 画线
        this.drawLines();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes the traffic light style that every addBusRouteToMap call switches on.
        getMapView().setTrafficLightStyle(false);
    }

    @Override
    public void onDestroy() {
        // The plan index is reported only when the last selected page is not 0. Leaving on plan 0
        // sets no result here.
        if (mCurrentSelected != 0) {
            NodeFragmentBundle para = new NodeFragmentBundle();
            para.putInt(BUNDLE_KEY_INDEX, mCurrentSelected);
            para.putInt(BUNDLE_KEY_CHANGE_TYPE, CHANGE_TYPE_INDEX);

            setResult(NodeFragment.ResultType.OK, para);
        }

        if (mRTBMController != null) {
            mRTBMController.clear();
        }
        this.mRTBMController = null;

        clearLineOverlays();

        // Pending redraws and the next real-time poll are removed, and any in-flight real-time
        // request is cancelled, before the base teardown runs.
        mHandler.removeCallbacksAndMessages(null);
        mRealTimeHandler.removeCallbacksAndMessages(null);
        if (mRealTimeBusCancelable != null) {
            mRealTimeBusCancelable.cancel();
            mRealTimeBusCancelable = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onMapSingleClick(MotionEvent motionEvent, GeoPoint geoPoint) {
        // 清除提示Overlay
        if (mTipOverlay != null) {
            // A single tap hides the long-press tip and its POI, then passes the tap on to the
            // base handling.
            mTipOverlay.clear();
        }
        if (mMapGeoTools != null) {
            mMapGeoTools.clear();
        }

        //继续其他点图操作
        return super.onMapSingleClick(motionEvent, geoPoint);
    }

    @Override
    public boolean onMapLongPress(MotionEvent motionEvent, GeoPoint geoPoint) {

        // For favorites the long press is ignored but still consumed, since the method returns
        // true in both cases.
        if (!mIsFavorite) {

            // 清除提示Overlay
            if (mTipOverlay != null) {
                mTipOverlay.clear();
            }

            //设置POI
            if (mMapGeoTools == null || mTipOverlay == null) {
                // 动态创建TipOverlay
                mTipOverlay = this.getOverlayHolder().getPointTool().create(BasePointOverlay.class);
                // The tip overlay, the geo tools and the tip listener are created lazily and only
                // once, then reused for every later long press.
                mMapGeoTools = new RouteResultMapGeoTools(getContext(), this.mTipOverlay, getMapView(), RouteType.BUS);
                mTipOverlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
                    @Override
                    public void onTipItem(GLMapView arg0, BaseMapOverlay<?, ?> baseMapOverlay, BasePointOverlayItem tabItem) {
                        // The POI is read when the tip is tapped, so the search always targets the
                        // most recently shown point.
                        POI poi = mMapGeoTools.poi;
                        // Searches from the current start to the pressed point, using the strategy
                        // ExtBusPathUtil returns for "0". The answer arrives in
                        // callback(BusRouteResponse) or error.
                        BusRouteRequester.requestBusRoute((POI) mBusRouteResult.getFromPOI(),
                                poi, // 终点
                                 ExtBusPathUtil.getStrategy(getActivity(), "0"), // 设置策略
                                RouteBusResultMapFragment.this);
                        actionLog(4, null);
                    }
                });
            }

            // The pressed point becomes a named POI, which the geo tools display as a tappable
            // tip.
            POI poi = POIFactory.createPOI("地图指定位置", geoPoint);

            mMapGeoTools.showPOI(poi);
        }
        return true;

    }

    @Deprecated
    public void onMapLevelChanged() {
        // Redraws without auto-zoom, so the current view is kept.
        if (mBusRouteResult != null && isVisible()) {
            this.addBusRouteToMap(mBusRouteResult, false);
        }
    }

    @Override
    public boolean onMapLevelChange(boolean refreshMapLevel) {
        // Redraws only when the level crosses 14. A move from 12 to 13 returns false with no
        // redraw, while 13.5 to 14.2 redraws and stores 14.2. The first call only records the
        // level and redraws. A null result or hidden fragment returns true.
        boolean isLevelBigEnough = true;
        if (mBusRouteResult != null && isVisible()) {
            final float level = getMapView().getPreciseLevel();

            if (preMapLevel == 0) {
                preMapLevel = level;
                this.addBusRouteToMap(mBusRouteResult, false);
            } else if ((preMapLevel < 14 && level < 14) || (preMapLevel >= 14 && level >= 14)) {
                isLevelBigEnough = false;
            } else {
                preMapLevel = level;
                this.addBusRouteToMap(mBusRouteResult, false);
            }
        }
        return isLevelBigEnough;
    }

    @Override
    protected void doFastReportError(String reportMessage) {
        ErrorReportStarter.showFastReportBus(this, reportMessage, this.mBusRouteResult);
    }

    @Override
    public void callback(BusRouteResponse response) {
        // Null responses and responses without a result are ignored; nothing is shown.
        if (response == null) {
            return;
        }

        IBusRouteResult busResult = response.result;
        if (busResult == null) {
            return;
        }

        finishFragmentByStep(3);

        // Code 0 opens RouteResultFragment with the new bus result. Code 2 shows a too-close tip
        // and retries on foot; any other code does nothing further.
        if (response.errorCode == 0) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("key_result", busResult);
            bundle.putInt("key_type", RouteType.BUS.getValue());

            startFragment(RouteResultFragment.class, bundle);
        } else if (response.errorCode == 2) {
            CC.showLongTips("起终点距离太近,请参考步行方案");
            requestFootRoute(busResult);
        }

    }

    @Override
    public void error(Throwable e, boolean isOnCallback) {
        CC.showLongTips("请求路线失败，请稍后重试!");
    }

    private void requestFootRoute(IBusRouteResult busResult) {
        // The walking search reuses the start and end of the bus result. Its outcome comes back
        // through callback(IRouteResultData, RouteType) or the error methods below.
        POI startPoint = busResult.getFromPOI();
        POI endPoint = busResult.getToPOI();

        BusRouteRequester.requestRoute(  
                              RouteType.ONFOOT, // 路线类型
                              startPoint, // 起点
                              endPoint, // 终点
                              null, // 步行策略无需策略，填null
                              RouteBusResultMapFragment.this);
    }

    @Override
    public void callback(IRouteResultData result, RouteType routeType) {
        // A null result or one without data shows the generic failure tip instead of opening a
        // page.
        if (result == null || !result.hasData()) {
            // 给出提示
            CC.showLongTips("请求路线失败，请稍后重试!");
            return;
        }

        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putInt("key_type", RouteType.ONFOOT.getValue());
        bundle.putObject("key_result", result);

        startFragment(RouteResultFragment.class, bundle);
    }

    @Override
    public void error(RouteType routeType, Throwable e, boolean isParseError) {
        // Only an UnknownHostException that is not a parse error gets the network message; every
        // other failure shows the generic tip.
        if (isParseError) {
            CC.showLongTips("请求路线失败，请稍后重试!");
        } else {
            if (e instanceof UnknownHostException) {
                CC.showLongTips(this.getString(R.string.network_error_message));
            } else {
                CC.showLongTips("请求路线失败，请稍后重试!");
            }

        }
    }

    @Override
    public void errorCallback(RouteType routeType, int error, String description) {
        // Every error code except 2 shows the server's description as a tip.
        if (error != 2) {
            CC.showLongTips(description);
        }
    }
    
    /**
     * A separate handler for real-time polling, so its tasks can be removed apart from the map
     * redraws; onDestroy clears both handlers.
     */
    private Handler mRealTimeHandler = new Handler();
    /**
     * Set when a poll starts and cleared only on a successful reply. While it is set,
     * startRealTimeBusRequest starts no new polling chain.
     */
    private Callback.Cancelable mRealTimeBusCancelable;// 实时公交取消控制
    // 获取实时公交数据回调
    private Callback<RealTimeBusResponse> mRealTimeBusCallback = new Callback<RealTimeBusResponse>() {

        @Override
        public void callback(RealTimeBusResponse response) {
            // Only code 1 while the fragment is active refreshes, redraws and schedules the next
            // poll 30 s later with the returned result. Any other code, or an error, ends the
            // polling chain.
            if (response.errorCode == 1 && isActive()) {
                IBusRouteResult busRouteData = response.result;

                if (mRTBMController != null) {
                    mRTBMController.refresh();
                }

                drawLines();

                mRealTimeBusCancelable = null;
                startRealTiemTask(30000, busRouteData);
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
        }
    };

    /**
     * The first poll runs 5 s after initData, and only when the result has real-time lines and no
     * request is outstanding.
     */
    private void startRealTimeBusRequest(IBusRouteResult busRouteResult) {
        if (busRouteResult != null && busRouteResult.hasRealTimeBusLine() && mRealTimeBusCancelable == null) {
            startRealTiemTask(5000, busRouteResult);
        }
    }

    /**
     * The fragment's active state is checked when the task runs, not when it is posted, so a
     * fragment that went inactive during the delay sends nothing.
     */
    private void startRealTiemTask(int delay, final IBusRouteResult result) {
        mRealTimeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isActive()) {
                    mRealTimeBusCancelable = RealTimeBusRequester.request(result, mRealTimeBusCallback);
                }

            }

        }, delay);
    }

    /**
     * A null para uses the overload without JSON. Both branches log under the same first argument,
     * 12101.
     */
    private void actionLog(int index, JSONObject para) {
        if (para == null) {
            LogManager.actionLog(12101, index);
        } else {
            LogManager.actionLog(12101, index, para);
        }
    }
}
