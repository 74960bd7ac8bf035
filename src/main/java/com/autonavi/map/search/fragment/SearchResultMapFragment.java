/*
 * Shows POI search results on the map and keeps a horizontal pager of tip cards in step with the
 * focused marker. The fragment takes a result set and POI list from its arguments and draws them
 * onto several point, line and polygon overlays. Focus moves through map taps (the overlay tab
 * listeners), pager swipes (myPageSelectedListener) and lifecycle restores (onResume to
 * resumeData, which calls initData and then loadMapData), and each of these reads or writes the
 * POI, child and atlas focus indexes held in mSearchResultData. A weakly referenced Handler runs
 * deferred work: the marker overlap check, a pager refresh after a travel-time reply, the
 * ten-second tip expiry and opening web pages. Static CategoryConstants fields hold
 * indoor-building state beyond this instance and are rewritten on floor changes and for "rqbxy"
 * results. Follow-up searches (around search, offline fallback, single-POI detail) come back
 * through callback or error, which replace the result data and run resumeData again.
 */
package com.autonavi.map.search.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.KeyValueStorage;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.common.utils.ScreenHelper;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragment.NormalWebFragment;
import com.autonavi.map.fragmentcontainer.LaunchMode;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.manger.MapInterfaceFactory;
import com.autonavi.map.search.callback.SearchTargetCostTimeCallback;
import com.autonavi.map.search.net.wrapper.SearchTargetCostTimeWrapper;
import com.autonavi.map.search.view.SearchKeywordResultTitleView;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.voice.fragment.VoiceSearchResultMapFragment;
import com.autonavi.map.widget.RecyclablePagerAdapter;
import com.autonavi.map.widget.RecyclableViewPager;
import com.autonavi.minimap.basemap.indoor.widget.FloorWidgetView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BaseMapContainer;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.ChildPoiOverlay;
import com.autonavi.minimap.map.ChildStationOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.MapLabelItem;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.map.POIOverlayItem;
import com.autonavi.minimap.map.PoiAtlasOverlay;
import com.autonavi.minimap.map.SearchPoiOverlay;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.mapinterface.AbstractPoiDetailView;
import com.autonavi.minimap.map.mapinterface.AbstractPoiTipView;
import com.autonavi.minimap.map.overlayholder.OverlayPage;
import com.autonavi.minimap.offline.inter.inner.IOfflinePoiEngine;
import com.autonavi.minimap.offline.model.OfflineSearchUtil;
import com.autonavi.minimap.route.inter.IRouteUtil;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.minimap.search.inter.impl.PoiSearchUrlFactoryImpl;
import com.autonavi.minimap.search.inter.impl.SearchOverlayBinderImpl;
import com.autonavi.minimap.search.inter.impl.SearchRequestManagerImpl;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.util.MD5Util;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.http.cache.HttpCacheEntry;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.AosPoiSearchParser;
import com.autonavi.server.data.ChildStationPOI;
import com.autonavi.server.data.SearchAtlasPoi;
import com.autonavi.server.data.SearchPOI;
import com.autonavi.server.data.template.PoiButtonTemplate;
import com.autonavi.server.data.template.PoiLayoutTemplate;
import com.autonavi.server.data.template.PoiLinkTemplate;
import com.autonavi.server.data.template.PoiTextTemplate;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.gloverlay.GLClickObj;
import com.sydedex.minimap.map.gmap.gloverlay.GLPointOverlay;
import com.sydedex.minimap.map.gmap.gloverlay.GLPointOverlayItem;
import com.sydedex.minimap.map.gmap.indoor.IndoorBuilding;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CategoryConstants;
import unnamed.BoundaryOverlayController;
import unnamed.IndoorBuildingListener;
import unnamed.LabelRenderer;
import unnamed.MapOverlayManager;
import unnamed.MapPointVisibilityChecker;
import unnamed.MarkerItem;
import unnamed.PoiDetailPanel;
import unnamed.PoiItemEventHandler;
import unnamed.PoiMarkLayer;
import unnamed.PoiMarkerOverlayManager;
import unnamed.PoiOverlayRenderer;
import unnamed.PoiTipClickListener;
import unnamed.PoiTipTabListener;
import unnamed.PoiTipView;
import unnamed.PoiTipViewCreator;
import unnamed.SearchBarListener;
import unnamed.SearchBarListenerAdapter;
import unnamed.SearchRedPackageView;

/**
 * The annotation registers the map point, traffic and geocode overlays for this page as clickable
 * and visible; the first two also set moveToFocus, the geocode overlay does not.
 */
@OverlayPage.OverlayPageProperty(overlays = {
        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.MapPointOverlay, moveToFocus = true, clickable = true, visible = true),

        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.TrafficOverlay, moveToFocus = true, clickable = true, visible = true),

        @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.GeoCodeOverlay, clickable = true, visible = true)
})
public class SearchResultMapFragment extends VoiceSearchResultMapFragment
        implements Callback<IPoiSearchResultData>, LaunchMode.launchModeSingleInstance {

    // Read from the "from_page" argument; initPOIOverlay compares it with 1110101 to turn off the
    // UGC tip on the result overlay, and addPoiSearchToMap animates to the focused marker when it
    // equals 11100.
    private int mFromPage = 0;
    // Banner view added on top of mRootView in initView; onResume sets its visibility and
    // onConfigurationChanged swaps in a fresh instance while it is visible.
    private SearchRedPackageView mRedPacketsLayout;
    private FrameLayout mRootView;
    // Preferences file "newyear_hongbao_search", opened in onResume; its
    // "have_show_hongbao_for_search" flag, together with the spring-activity dialog flag, keeps
    // the banner hidden once either is set.
    private SharedPreferences mRedPacketsPreferences;

    // Page bounds for the swipe-direction logging in the pager listener: a jump from page 9 to
    // page 0 is logged like a forward move, and a jump from page 0 to page 9 like a backward move.
    private static final int MIN_TIP_PAGE_COUNT = 0;
    private static final int MAX_TIP_PAGE_COUNT = 9;
    // Results per page. Page counts are rounded up with it, e.g. 23 offline results give (23 + 9)
    // / 10 = 3 pages; it also caps how many leading entries resetShowPoiList rewrites and is the
    // page-index limit in doPoiOverLayListener.
    private static final int MAX_POI_COUNT = 10;
    // Message codes handled by FragmentHandler. Each sender of CHECK_OVER_OVERLAY_ITEM removes
    // pending ones first, so at most one overlap check waits in the queue.
    private static final int REFRESH_VIEW_PAGER = 1;
    private static final int CHECK_OVER_OVERLAY_ITEM = 2;

    // initTipOverlay posts SHOW_TIP_TIME_PASSED with the SHOW_TIP_TIME delay, and the handler then
    // calls clearPoiTipState.
    private static final int SHOW_TIP_TIME_PASSED = 3;
    public static final long SHOW_TIP_TIME = 10 * 1000;
    // GOTO_H5_PAGE carries the page URL in msg.obj; the handler opens it in NormalWebFragment.
    private static final int GOTO_H5_PAGE = 4;
    // Packed colour int handed to LinerOverlay.addLine for the road-outline lines drawn by
    // showRoadOverlay.
    private static final int LINE_COLOR = -872377857;
    // poiTip
    private RecyclableViewPager mHorizontalPager;
    // Overlay for the child POIs of a focused result whose child type is 2; refreshChildOverLay
    // refills it, and its mFocusedPoiIndex records which parent result they belong to.
    private ChildPoiOverlay mChildPoiOverlay;
    private PoiAtlasOverlay mPoiAtlasOverlay;
    // Overlay for the child stations of a focused result whose child type is 1; StationTabListener
    // reads its mFocusedPoiIndex to refocus the parent result.
    private ChildStationOverlay mStationOverlay;
    // mPoiOverlay holds the result markers drawn by mSearchPoiResultController; mGeoOverlay holds
    // the single cloned geo child placed by addGeoChildPoiToMap.
    private SearchPoiOverlay mPoiOverlay, mGeoOverlay;
    // Markers fed by mPoiMarkManager from map-motion searches; tapping one replaces the pager with
    // the single-POI tip card (see initPOIMarkOverlay).
    private SearchPoiOverlay mPoiMarkOverlay;
    // Holds the bubble copy of a focused mark POI; onPause saves its focus into mFocusPoiMarker
    // and resumePoiMarkers puts it back.
    private POIOverlay mFocusOverlay;
    // Line overlay for the road outlines of the focused POI, cleared together with the child
    // overlays whenever focus moves or is dropped.
    private LinerOverlay mRoadlineOverlay;
    // Created lazily by fetchPOIResult; its static shouldClearOverlay flag decides whether
    // onMapMotionStop fetches new mark results.
    private PoiMarkLayer mPoiMarkManager;
    // Carries one marker at the centre of mMapCenter, added by addMapCenterMarker and cleared at
    // the start of each addDataToMap; its clicks are disabled.
    private BasePointOverlay mSearchCenterOverlay;
    // mClickOverlay and mTipOverlay are created on first use by initTipOverlay and handed to
    // mSearchPoiTipTools, one for the animated tip marker and one for the click marker.
    private BasePointOverlay mClickOverlay;
    private BasePointOverlay mTipOverlay;
    // Single-POI tip card created on first use by showSinglePoiFooter and reused afterwards;
    // poiSingleDetailCallback refills it with the detail reply.
    private AbstractPoiTipView mPoiSingleTipView;

    // POIs shown in the pager; the focused POI index in mSearchResultData is an index into this
    // list. It can hold null entries after resetShowPoiList until clearNullPoi compacts it.
    private List<POI> mPoiListData = new ArrayList<POI>();
    // Children (stations or child POIs) of the focused result, filled by addChildData. While it is
    // non-empty and the pager tag is "CHILD", a page swipe moves the child focus instead of the
    // POI focus.
    private ArrayList<POI> mChilds = new ArrayList<POI>();
    // Copy of the full result list taken before resetShowPoiList nulls entries, forwarded to the
    // list fragment as "res_poi_list".
    private ArrayList<POI> rePoiList = new ArrayList<POI>();
    // Parent view for the single-POI tip card.
    private View mFooterContainer;
    // Either a PoiPageAdapter or a ChildStationAdapter; callers reuse it when it already has the
    // needed type and otherwise create and bind a new one.
    private RecyclablePagerAdapter<POI> mFooterAdapter;

    // 对展示的数据进行包装
    private SearchOverlayBinderImpl mSearchOverlayBinderImpl = new SearchOverlayBinderImpl();
    // Holds the result and the shared focus state (POI, child and atlas indexes, show type, reset
    // flag) that the overlay listeners, the pager and the lifecycle code read and write.
    private IPoiSearchResultData mSearchResultData = null;
    // Draws the boundary lines and polygon of a POI; setPoi is posted through TaskManager and
    // clearFocus clears it.
    private BoundaryOverlayController mPoiPolygonManager = null;
    // Draws park geometry for qualifying POIs (showParkGeometry) and refreshes its visibility on
    // zoom changes.
    private MapOverlayManager mParkInfoManager = null;
    // True when a fresh result is expected (set in onCreate and startRQBXYSearch); initData then
    // classifies the show type and rewrites the list once and resets the flag.
    private boolean mFirstShowMap = false;
    // Bounds whose centre gets the search-centre marker; also forwarded to the list fragment and
    // the around-search screen.
    private Rect mMapCenter = null;
    // Read from the "SUPER_ID" argument in onResume; startRQBXYSearch stamps bit 4 with "03" and
    // sends its scene id with the request.
    private SuperId superId;

    // Title
    private SearchKeywordResultTitleView mSearchKeywordResultTitleView = null;

    // Focused mark-overlay item saved in onPause and restored by resumePoiMarkers when no result
    // POI is focused.
    private BasePointOverlayItem mFocusPoiMarker = null;

    // Search type kept across pages: callback takes the new type only for page 1 while this is
    // still 0, and otherwise writes the stored value onto the new result.
    private int mSearchType = 0;
    /**
     * 楼层
     */
    private int mCurrentFloorNo = 1;

    // Renders result POIs into mPoiOverlay by indoor mode and floor; it is created in initData, so
    // initData has to run before loadMapData.
    private PoiOverlayRenderer mSearchPoiResultController;
    // Draws the ranked bubble tip for the focused POI; created on first use in initTipOverlay.
    private PoiMarkerOverlayManager mSearchPoiTipTools;

    // Pushes label sets into the map view; created in initData, cleared in onPause and re-added in
    // onMapSurfaceCreated.
    private LabelRenderer mSearchResultBKController;
    // Scratch list reused by checkOverOverlayItems and cleared at the start of each check.
    private List<MarkerItem> mOverlayItems = new ArrayList<MarkerItem>();

    // While false, the next overlap check only hides secondary markers and retries after 100 ms;
    // setOverlayVisiblity(false) resets it so the markers are laid out again before being
    // de-cluttered.
    private boolean mCheckOvered = false;
    // Set to false by PoiMarkTabListener when the already focused POI is tapped, so the following
    // page selection skips reloading atlas, child, polygon and park overlays; set back to true at
    // the end of myPageSelectedListener.
    private boolean mNeedReloadOverlayItem = true;
    // Whether the heat-map switch should be shown; set from the result's or the focused POI's heat
    // flag and cleared by goneHeatMapOnOff.
    private boolean mHeatMapVisible = false;
    // From "switch_online"; when true, onResume switches offline search back to online.
    private boolean isSwitchOnline = false;
    // Created on the first error() with the failed request's city and coordinates, then reused.
    private OfflineSearchUtil mOfflineSearchUtil;
    // RQBXY search button owned by the map container; its click handler is removed in onDestroy.
    private ImageView mMapRqbyxy;
    // Heat-map switch owned by the map container; its tag is a Boolean holding the on/off state
    // that the click handler, onResume and onMapSurfaceCreated read.
    private ImageView mHeatMapOnOff;
    // Keyword builder passed in under SearchErrorFragment.KEY_KEYWORD_BUILDER and forwarded to the
    // list fragment.
    private StringBuilder mKeywordBuilder;


    // 是否需要改变POI或者station的当前焦点
    private boolean mNeedChangeChildPoiFocus = false;
    // Whether the current pager adapter was built for offline results; initFootTips drops the
    // adapter when this no longer matches.
    private boolean misOfflineTips = false;

    // Handler bound to the looper of the thread that creates the fragment; it queues the deferred
    // work described by the message codes.
    public FragmentHandler handler = new FragmentHandler(this);
    // Heat-map state shared with the list fragment: starts from "heat_map_onoff", set by
    // turnOnHeatMap, cleared by turnOffHeatMap and forwarded in goToResultListFragment.
    private boolean mSyncHeatMapOnOff = false;
    // From "search_page_type"; selects where the title bar's search click navigates.
    private int mSearchPageType = 0;
    // Set to true in onCreate when the result's suggestion view value is 1.
    private boolean mBShowUGC = false;
    
    // Holds the fragment through a WeakReference so queued messages do not keep it reachable, and
    // dispatches the four message codes to fragment methods.
    static final class FragmentHandler extends Handler {
        WeakReference<SearchResultMapFragment> mFragmentRef;

        FragmentHandler(SearchResultMapFragment fragment) {
            mFragmentRef = new WeakReference<SearchResultMapFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            // A null referent means the fragment has been collected, so the message has no effect.
            SearchResultMapFragment fragment = mFragmentRef.get();
            if (fragment != null) {
                if (msg.what == REFRESH_VIEW_PAGER) {
                    // Sent 500 ms after a travel-time reply, so the pager redraws the card that
                    // now carries a cost time.
                    fragment.mFooterAdapter.notifyDataSetChanged();
                    fragment.mHorizontalPager.requestLayout();
                } else if (msg.what == CHECK_OVER_OVERLAY_ITEM) {
                    fragment.checkOverOverlayItems();
                } else if(msg.what == SHOW_TIP_TIME_PASSED){
                    fragment.clearPoiTipState(fragment);
                } else if (msg.what == GOTO_H5_PAGE) {
                    // Web page options: no loading animation, no right button, no bottom bar, with
                    // a close button; the URL is the string in msg.obj.
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putString("url", (String) msg.obj);
                    bundle.putBoolean("show_loading_anim", false);
                    bundle.putBoolean("show_right_btn_for_other", false);
                    bundle.putBoolean("show_shutdown", true);
                    bundle.putBoolean("show_bottom_bar", false);
                    CC.startFragment(NormalWebFragment.class, bundle);
                }
            }
        }
    }

    // Camera state saved in onPause; -1 marks "not saved", and onResume restores the camera only
    // when these three and mCurMapCenter are all set.
    private float mCurMapLevel = -1.0F;
    private float mCurAngle = -1.0F;
    private float mCurCameraAngle = -1.0F;

    // Level-20 pixel bounds of the map at pause; its centre becomes the restored map centre.
    private Rect mCurMapCenter = null;

    // Cleared when a tip expires or focus is cleared, so initTipOverlay stops showing the tip
    // again for the same POI; set again when the focused index changes.
    private boolean mShowSameTip = true;

    // Focused POI index the tip was last shown for; initTipOverlay compares it to detect a focus
    // change.
    private int mFocusedTipPoiIndex = -1;

    // True when the 10 s tip timer should be (re)started; set on a focus change and cleared once
    // the expiry message is posted.
    private boolean mRestartCountTime = true;


    // Reads the launch arguments. Without a "poi_list" argument the list comes from page 1 of the
    // result (with geo entries) and mFirstShowMap is set so initData classifies it; a "rqbxy"
    // result type resets the static indoor state so the results are not drawn as indoor.
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mFromPage = getNodeFragmentArguments().getInt("from_page", 0);
        mMapCenter = (Rect) getNodeFragmentArguments().getObject("map_center_rect");
        mSearchResultData = (IPoiSearchResultData) getNodeFragmentArguments().getObject(
                "poi_search_result");
        mPoiListData = (List<POI>) getNodeFragmentArguments().getObject("poi_list");
        rePoiList = (ArrayList<POI>) getNodeFragmentArguments().getObject("res_poi_list");
        mSyncHeatMapOnOff = getNodeFragmentArguments().getBoolean("heat_map_onoff", false);
        isSwitchOnline = getNodeFragmentArguments().getBoolean("switch_online", false);
        mSearchPageType = getNodeFragmentArguments().getInt("search_page_type", 0);
        if (mPoiListData == null && mSearchResultData != null) {
            mPoiListData = mSearchResultData.getPoiResultWithGeo(1);
            mFirstShowMap = true;
        } else {
            mFirstShowMap = false;
        }
        if (mSearchResultData != null && mSearchResultData.getSuggestionView() == 1) {
            mBShowUGC = true;
        }
        // The boundary controller gets a fresh line overlay and a fresh polygon overlay from the
        // overlay holder.
        mPoiPolygonManager = new BoundaryOverlayController(
                getOverlayHolder().getLineTool().create(), getOverlayHolder().getPolygonTool().create());
        mParkInfoManager = new MapOverlayManager(this);
        if (null != mSearchResultData && mSearchResultData.getIndoorResultType() != null && mSearchResultData.getIndoorResultType().equals("rqbxy")) {
            CategoryConstants.indoorMode = false;
            CategoryConstants.indoorBuildingName = null;
            CategoryConstants.indoorBuildingType = null;
            CategoryConstants.indoorBuildingPoiId = null;
            CategoryConstants.indoorFloorIndex = null;
        }
    }

    // Inflated without a parent; onViewCreated then builds the overlays and widgets through
    // initView.
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.search_result_map_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    // Restores the camera and data first, then the heat-map switch, indoor centring and the
    // new-year banner. resumeData runs only when a POI list exists and relies on the overlays
    // built in initView.
    @Override
    public void onResume() {
        super.onResume();
        if (isSwitchOnline) {
            OfflineSearchUtil.switchOnline(true);
        }
        // In indoor mode the child overlay stays hidden unless a child is focused.
        if (CategoryConstants.indoorMode) {
            mChildPoiOverlay.setVisible(mSearchResultData.getFocusChildIndex() != -1);
        }

        if (mCurMapCenter != null && mCurMapLevel != -1 && mCurAngle != -1
                && mCurCameraAngle != -1) {
            getMapView().setMapStatus(mCurMapCenter.centerX(), mCurMapCenter.centerY(),
                    mCurMapLevel, mCurAngle, mCurCameraAngle);
        }

        if (getNodeFragmentArguments().containsKey(
                "SUPER_ID")) {
            superId = (SuperId) getNodeFragmentArguments().get(
                    "SUPER_ID"); // 获取superId
        }
        if (mPoiListData != null) {
            resumeData();
        }
        // The switch shows only when the result or focused POI has heat data; the heat map is
        // turned on again if the switch tag or the shared flag says so, e.g. after returning from
        // the list fragment with "heat_map_onoff" true.
        if (mHeatMapVisible) {
            showHeatMapOnOff();

            boolean on = false;
            if (null != mHeatMapOnOff && mHeatMapOnOff.getTag() != null) {
                on = (Boolean) mHeatMapOnOff.getTag();
            }
            if (mSyncHeatMapOnOff || on) {
                turnOnHeatMap(getFocusPoi());
            }
        } else {
            goneHeatMapOnOff();
        }
        // Forced offline search hides the RQBXY button.
        if(OfflineSearchUtil.isForceOfflineSearch()){
            mMapRqbyxy.setVisibility(View.GONE);
        }
        // An "interior" result turns indoor mode on and centres the map on the focused POI, unless
        // the list starts with an id-less geo entry (isGeoData).
        if (null != mSearchResultData.getIndoorResultType() && mSearchResultData.getIndoorResultType().equals("interior")) {

            CategoryConstants.indoorMode = true;

            if (null != mSearchResultData.getFocusedPoi() && null != mSearchResultData.getFocusedPoi().getPoint() && !isGeoData()) {
                getMapView().setMapCenter(mSearchResultData.getFocusedPoi().getPoint().x, mSearchResultData.getFocusedPoi().getPoint().y);
            }

        }

        /* 春节活动-开始 */
        mRedPacketsPreferences = getContext().getSharedPreferences(
                "newyear_hongbao_search", Context.MODE_PRIVATE);
        // The banner shows when the result's packets flag is 1 and neither the banner nor the
        // spring-activity dialog has been shown; otherwise, with flag 1, the map container's entry
        // view is enabled and its tag receives the activity URL.
        boolean openState = mRedPacketsPreferences.getBoolean(
                "have_show_hongbao_for_search", false);

        MapSharePreference sp = new MapSharePreference(
                MapSharePreference.SharePreferenceName.spring_activities);
        boolean spring_dialog_has_shown = sp.getBooleanValue(
                MapSharePreference.SharePreferenceKeyEnum.spring_dialog_has_shown, false);

        if (mSearchResultData.getNewYearPacketsFlag() == 1) {
            mRedPacketsLayout.setTitleText(mSearchResultData.getNewYearPacketsTips());
        }

        if (mSearchResultData.getNewYearPacketsFlag() == 1 && !openState && !spring_dialog_has_shown) {
            LogManager.actionLogV2("P00007", "B043");//通过搜索返回
            mRedPacketsLayout.setVisibility(View.VISIBLE);
        } else {
            if (mSearchResultData.getNewYearPacketsFlag() == 1) {
                LogManager.actionLogV2("P00007", "B040");
                getMapCustomizeManager().enableView(16777216);

                /* 春节活动-红包入口设置*/
                ImageView mRedPacketImageView = getMapContainer().getHongbaoView();
                mRedPacketImageView.setTag(ConfigerHelper.getInstance().getSpringActivityUrl());
            }
            mRedPacketsLayout.setVisibility(View.GONE);
        }
        /* 春节活动-结束 */
    }

    // After the map surface is created, the stored label sets are pushed back after 100 ms on the
    // main looper, plain labels into layer 3 and selected labels into layer 5. The heat map is
    // then switched on or off from the switch tag and the shared flag.
    @Override
    public void onMapSurfaceCreated() {
        super.onMapSurfaceCreated();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mSearchResultBKController != null) {
                    LabelRenderer labelRenderer = mSearchResultBKController;
                    if (labelRenderer.labels != null) {
                        labelRenderer.mapView.addLabels3rd(3, labelRenderer.labels);
                    }
                    if (labelRenderer.selectedLabels != null) {
                        labelRenderer.mapView.addLabels3rd(5, labelRenderer.selectedLabels);
                    }
                }

            }
        }, 100);

        if (mHeatMapVisible) {
            boolean on = false;
            if (null != mHeatMapOnOff && mHeatMapOnOff.getTag() != null) {
                on = (Boolean) mHeatMapOnOff.getTag();
            }
            if (on || mSyncHeatMapOnOff) {
                turnOnHeatMap(getFocusPoi());
            } else {
                turnOffHeatMap();
            }
        }
    }

    // Rebuilds the display from mSearchResultData: initData creates the renderers that loadMapData
    // draws with, mark markers are restored when codePoint() is 1, and one overlap check is queued
    // last. Called from onResume and from callback with a new result.
    public void resumeData() {
        if (mSearchKeywordResultTitleView != null) {
            mSearchKeywordResultTitleView.setProgressVisible(false);
        }
        getMapContainer().getGpsController().unLockGpsButton();

        initData();
        loadMapData();
        if (mSearchResultData.codePoint() == 1) {
            resumePoiMarkers();
        }
        // Paired with enableFocusClear(true) in onPause.
        getMapView().enableFocusClear(false);

        handler.removeMessages(CHECK_OVER_OVERLAY_ITEM);
        Message msg = handler.obtainMessage();
        msg.what = CHECK_OVER_OVERLAY_ITEM;
        handler.sendMessage(msg);
    }

    // On rotation the layer hint is shown again, the pager height is set for the new orientation
    // and, when something is focused, the pager is rebound and returned to its page; the single
    // tip card and a visible banner are refreshed too.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 横竖屏切换时重新显示提示框
        if (getMapContainer().isLayerTipVisible()) {
            getMapContainer().showLayerTip(2, getString(R.string.heat_map_onoff), 0);
        }

        /*
         * 更新切换后的横竖屏状态
         */
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mHorizontalPager.getLayoutParams().height = AbstractPoiDetailView.TIPSHEIGHTINLAND;
        } else {
            mHorizontalPager.getLayoutParams().height = AbstractPoiDetailView.TIPSHEIGHTINPORT;
        }

        if (mFooterAdapter != null && (mSearchResultData.getFocusedPoiIndex() != -1
                || mSearchResultData.getFocusChildIndex() != -1)) {
            // The page is read before removeAllViews so showPage can return to it after rebinding.
            int curPageIndex = mHorizontalPager.currentPage;
            mHorizontalPager.removeAllViews();

            if (mFooterAdapter.getItems()!=null && mFooterAdapter.getItems().size() > 0) {
                mHorizontalPager.bindAdapter(mFooterAdapter);
                mHorizontalPager.showPage(curPageIndex);
            }

        }

        if (null != mPoiSingleTipView) {
            mPoiSingleTipView.refreshByScreenState(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }

        if (mSearchResultData.getNewYearPacketsFlag() == 1) {// 春节活动 横屏时更新位置
            if (mRedPacketsLayout.getVisibility() == View.VISIBLE) {
                // A visible banner is replaced by a new instance so it is laid out again for the
                // new orientation.
                mRootView.removeView(mRedPacketsLayout);

                mRedPacketsLayout = new SearchRedPackageView(this, getContext());
                mRedPacketsLayout.setTitleText(mSearchResultData.getNewYearPacketsTips());
                mRootView.addView(mRedPacketsLayout);
            }
        }
    }

    /* 春节活动-开始 */
    public void showRedPackageForDefaultMap() {
        // Logs the action and enables the same map-container entry view that onResume enables for
        // results with a packets flag of 1.
        LogManager.actionLogV2("P00007", "B040");

        getMapCustomizeManager().enableView(16777216);
    }

    /* 春节活动-结束 */
    @Override
    public void onPause() {
        // Set so the first child-page selection after returning does not move the child overlay's
        // focus; onNewNodeFragmentBundle clears it when new arguments arrive.
        mNeedChangeChildPoiFocus = true;
        // 先保存地图状态，便于恢复
        mCurMapLevel = getMapView().getPreciseLevel();
        mCurAngle = getMapView().getMapAngle();
        mCurCameraAngle = getMapView().getCameraDegree();
        mCurMapCenter = getMapView().getPixel20Bound();

        getMapManager().getOverlayManager().setIMapPointRequestingCallBack(null);
        // Keeps the mark overlay's focused bubble for resumePoiMarkers.
        mFocusPoiMarker = mFocusOverlay.getFocus();
        getMapView().clearPoiFilter();
        getMapView().enableFocusClear(true);

        // With no focused result marker the stored index becomes -1, which onStop then turns into
        // 0.
        if (mSearchResultData != null && mPoiOverlay.getFocus() == null) {
            mSearchResultData.setFocusedPoiIndex(-1);
        }
        // Disables the view that initData enables outside voice mode, then turns off heat map,
        // layer hint and labels before the next page takes the map.
        getMapCustomizeManager().disableView(65536);

        GLMapView mapView = this.getMapView();
        if (mapView != null) {
            mapView.clearHightSubway();
        }

        // 关闭热力图
        goneHeatMapOnOff();
        getMapView().setMapHeatEnable(false);
        getMapContainer().dismissLayerTip();
        mSearchResultBKController.clearAllLabels();

        super.onPause();
    }

    /**
     * 跟踪点击返回按钮的事件
     */
    @Override
    public NodeFragment.ON_BACK_TYPE onBackPressed() {
        // Logs the back action before the default back handling.
        LogManager.actionLogV2("P00007", "B001");
        return super.onBackPressed();
    }

    // Removes click, floor, atlas-tab and title listeners and every pending handler message, so
    // these views and the handler stop calling into the fragment; the banner entry is disabled
    // when this result enabled it.
    @Override
    public void onDestroy() {
        if (mMapRqbyxy != null) {
            mMapRqbyxy.setOnClickListener(null);
        }
        if (mHeatMapOnOff != null) {
            mHeatMapOnOff.setOnClickListener(null);
        }
        getMapContainer().setFloorWidgetChangedListener(null);
        SearchOverlayBinderImpl.clearTabItemListener(mPoiAtlasOverlay);
        if (mSearchKeywordResultTitleView != null) {
            mSearchKeywordResultTitleView.listener = null;
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        /* 春节活动-开始 */
        // 返回时隐藏红包。
        if (mSearchResultData.getNewYearPacketsFlag() == 1) {
            getMapCustomizeManager().disableView(16777216);
        }
        /* 春节活动-结束 */
        super.onDestroy();
    }

    /**
     * 地图单击无锚点时，清除各个overlay
     */
    @Override
    public boolean onNonFeatureClick() {
        // A tap on empty map clears child, road, station and geo overlays and the selected label
        // and hides the footer; the stored focus indexes are left unchanged.
        mChildPoiOverlay.clear();
        mRoadlineOverlay.clear();
        mStationOverlay.clear();
        mGeoOverlay.clear();
        mSearchResultBKController.clearSelectedLabel();
        dimissViewFooter();
        return super.onNonFeatureClick();
    }

    // Re-reads the arguments when the fragment is reused. Result data and lists are replaced when
    // "need_refresh" is true (the default) or nothing is stored yet; the child-focus guard is
    // cleared, and views are rebuilt when the inherited mBInitView flag is set.
    @Override
    public void onNewNodeFragmentBundle(NodeFragmentBundle args) {
        super.onNewNodeFragmentBundle(args);
        mNeedChangeChildPoiFocus = false;
        mFromPage = getNodeFragmentArguments().getInt("from_page", 0);
        mSearchPageType = getNodeFragmentArguments().getInt("search_page_type", 0);
        // 刷新mSearchResultData
        if (getNodeFragmentArguments().getBoolean("need_refresh", true) || this.mSearchResultData == null) {
            mMapCenter = (Rect) getNodeFragmentArguments().getObject("map_center_rect");
            mSearchResultData = (IPoiSearchResultData) args.getObject("poi_search_result");
            mPoiListData = (List<POI>) getNodeFragmentArguments().getObject("poi_list");
            rePoiList = (ArrayList<POI>) getNodeFragmentArguments().getObject("res_poi_list");
            isSwitchOnline = getNodeFragmentArguments()
                    .getBoolean("switch_online", false);
        }
        // As in onCreate, a missing list falls back to page 1 of the result with geo entries.
        if (mPoiListData == null && mSearchResultData != null) {
            mPoiListData = mSearchResultData.getPoiResultWithGeo(1);
        }

        if (null != mSearchResultData && null != mSearchResultData.getIndoorResultType() && mSearchResultData.getIndoorResultType().equals("rqbxy")) {
            CategoryConstants.indoorMode = false;
            CategoryConstants.indoorBuildingName = null;
            CategoryConstants.indoorBuildingType = null;
            CategoryConstants.indoorBuildingPoiId = null;

            CategoryConstants.indoorFloorIndex = null;
        }
        if (mBInitView) {

            initView(getView());
            mBInitView = false;
        }
    }

    /**
     * 跟踪地图级别
     */
    @Override
    public boolean onMapLevelChange(boolean scaleFromGesture) {
        // Each zoom change queues one overlap check, refreshes park visibility and, for results
        // with codePoint() 1, makes the mark layer redraw. Outside indoor mode it then applies
        // zoom thresholds: below level 15 atlas markers hide and below level 12 child POIs and
        // stations hide, unless one of them holds the focus; e.g. at level 13 with no atlas focus
        // the atlas hides while children stay visible.
        handler.removeMessages(CHECK_OVER_OVERLAY_ITEM);
        Message msg = handler.obtainMessage();
        msg.what = CHECK_OVER_OVERLAY_ITEM;
        handler.sendMessage(msg);

        if (mParkInfoManager != null) {
            mParkInfoManager.refreshVisibilityByZoom();
        }

        if (mPoiMarkManager != null && mSearchResultData != null
                && mSearchResultData.codePoint() == 1) {
            // While this static flag is true, onMapMotionStop does not call fetchPOIResult.
            PoiMarkLayer.shouldClearOverlay = true;
            mPoiMarkManager.refresh();
        }

        // Without result data the focus-dependent thresholds below cannot be checked.
        if (mSearchResultData == null) {
            return super.onMapLevelChange(scaleFromGesture);
        }

        int mapLevel = getMapView().getZoomLevel();
        if (!CategoryConstants.indoorMode) {
            if (mapLevel < 15 && mSearchResultData.getFocusPoiAtlasIndex() == -1) {
                mPoiAtlasOverlay.setVisible(false);
            } else {
                mPoiAtlasOverlay.setVisible(true);
            }

            if (mapLevel < 12 && mSearchResultData.getFocusChildIndex() == -1) {
                mChildPoiOverlay.setVisible(false);
                mStationOverlay.setVisible(false);
            } else {
                mChildPoiOverlay.setVisible(true);
                mStationOverlay.setVisible(true);
            }
        }
        return super.onMapLevelChange(scaleFromGesture);
    }

    // Gathers every marker of the result, atlas, child and station overlays into mOverlayItems,
    // tagged 1, 4, 2 and 3, and runs the overlap check. The focus passed on is the focused marker
    // of the last overlay in that order that has one, so a focused station outranks a focused
    // child, atlas item or result.
    private void checkOverOverlayItems() {

        mOverlayItems.clear();

        GLPointOverlayItem focusItem = null;
        GLPointOverlayItem item = addGLPointOverlayItem(mPoiOverlay, mOverlayItems, 1);
        if (item != null) {
            focusItem = item;
        }
        item = addGLPointOverlayItem(mPoiAtlasOverlay, mOverlayItems, 4);
        if (item != null) {
            focusItem = item;
        }
        item = addGLPointOverlayItem(mChildPoiOverlay, mOverlayItems, 2);
        if (item != null) {
            focusItem = item;
        }
        item = addGLPointOverlayItem(mStationOverlay, mOverlayItems, 3);
        if (item != null) {
            focusItem = item;
        }

        if (mOverlayItems.size() > 0) {
            checkCovered(mOverlayItems, focusItem);
        }
    }

    // Hides icons and backgrounds of markers that overlap others; markers tagged 1 (results) lose
    // only their background, the rest lose icon and background. The first run, or a run where a
    // focus exists but the last marker's bounds are still empty, hides the secondary markers,
    // shows the overlays and tries again after 100 ms.
    private void checkCovered(List<MarkerItem> items, GLPointOverlayItem focusItem) {
        GLPointOverlayItem lastItem = items.get(items.size() - 1).overlayItem;
        if (lastItem == null) {
            return;
        }
        // 尚未完成绘制时先隐藏，稍后再检查覆盖情况
        if (!mCheckOvered || (focusItem != null && lastItem.getBoundRect().isEmpty())) {
            for (MarkerItem item : items) {
                GLPointOverlayItem overlayItem = item.overlayItem;
                if (item.index != 1) {
                    overlayItem.setHideIcon(true);
                    overlayItem.setHideBG(true);
                }
            }
            mCheckOvered = true;
            setOverlayVisiblity(true);
            handler.removeMessages(CHECK_OVER_OVERLAY_ITEM);
            Message msg = handler.obtainMessage();
            msg.what = CHECK_OVER_OVERLAY_ITEM;
            handler.sendMessageDelayed(msg, 100);
            return;
        }

        // The focused marker is shown in full; every other marker is made visible again and then
        // loses its background (and its icon unless tagged 1) when it intersects the focus bounds
        // shrunk by 8 px on each side.
        if (focusItem != null) {
            focusItem.setHideBG(false);
            focusItem.setHideIcon(false);

            for (int i = 0; i < items.size(); i++) {
                GLPointOverlayItem item = items.get(i).overlayItem;

                if (item.equals(focusItem)) {
                    continue;
                }
                item.setHideIcon(false);
                item.setHideBG(false);
                if (Rect.intersects(shrinkRect(focusItem.getBoundRect(), 8), item.getBoundRect())) {
                    if (items.get(i).index != 1) {
                        item.setHideIcon(true);
                    }
                    item.setHideBG(true);
                }
            }
        }

        // Pairwise pass in list order: a visible, unfocused marker hides later markers that
        // intersect its shrunk bounds, so earlier overlays win. Example: A at (0,0,40,40) shrinks
        // to (8,8,32,32); B at (30,30,60,60) intersects it, so B loses its background and, unless
        // tagged 1, its icon.
        for (int i = 0; i < items.size(); i++) {
            GLPointOverlayItem item = items.get(i).overlayItem;
            if (item.isHideIcon() || item.equals(focusItem)) {
                continue;
            }

            int j = i + 1;
            for (; j < items.size(); j++) {
                GLPointOverlayItem item2 = items.get(j).overlayItem;
                if (item2.isHideIcon() || item2.equals(focusItem)) {
                    continue;
                }
                if (Rect.intersects(shrinkRect(item.getBoundRect(), 8), item2.getBoundRect())) {
                    if (items.get(j).index != 1) {
                        item2.setHideIcon(true);
                    }
                    item2.setHideBG(true);
                }
            }
        }
    }

    // Returns a copy inset by width on all four sides and leaves source unchanged; e.g.
    // (0,0,40,40) with 8 gives (8,8,32,32).
    private Rect shrinkRect(Rect source, int width) {
        Rect rect = new Rect(source);

        rect.top = rect.top + width;
        rect.bottom = rect.bottom - width;

        rect.left = rect.left + width;
        rect.right = rect.right - width;

        return rect;
    }

    // Adds each GL item of the overlay to items with the given tag and returns the GL item at the
    // overlay's focus index, or null when the overlay is empty or unfocused. The overlay's focus
    // index is used directly as the GL item index.
    private GLPointOverlayItem addGLPointOverlayItem(BasePointOverlay overlay,
            List<MarkerItem> items, int index) {
        GLPointOverlayItem focus = null;
        GLPointOverlay pointOverlay = (GLPointOverlay) overlay.getGLOverlay();
        int size = pointOverlay.getSize();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                items.add(new MarkerItem(pointOverlay.getItem(i), index));
            }
            if (overlay.getFocus() != null) {
                focus = (GLPointOverlayItem) pointOverlay.getItem(overlay.getFocus().getIndex());
            }
        }

        return focus;
    }

    // Builds the widgets once the view exists: banner, title bar (skipped in voice mode), pager
    // and its selection listener, RQBXY and heat-map buttons, and the point and line overlays.
    // Runs from onViewCreated and again from onNewNodeFragmentBundle, before resumeData draws into
    // the overlays.
    private void initView(View view) {
        mRootView = (FrameLayout) view.findViewById(R.id.root_layout);
        mRedPacketsLayout = new SearchRedPackageView(this, getContext());
        mRootView.addView(mRedPacketsLayout);

        mFooterContainer = view.findViewById(R.id.mapBottomInteractiveView);

        // 显示keyword和部分其他基础控件
        if (!mBInVoiceProcess) {
            mSearchKeywordResultTitleView = (SearchKeywordResultTitleView) view.findViewById(R.id.view_normal_title);
            if (mSearchKeywordResultTitleView != null) {
                mSearchKeywordResultTitleView.listener = this.mTitleViewListener;
            }
        }
        mHorizontalPager = (RecyclableViewPager) view.findViewById(R.id.search_result_map_pager);
        showViewFooter(mHorizontalPager);
        mHorizontalPager.recycleEnabled = true;
        mMapRqbyxy = getMapContainer().getMapRqbxySearchView();
        if (mMapRqbyxy != null) {
            mMapRqbyxy.setOnClickListener(new View.OnClickListener() {
                // Clicks within 1000 ms of the previous click are ignored, and every click moves
                // lastClickTime, ignored or not; taps 800 ms and then 900 ms apart after a first
                // tap start only the first search.
                private long lastClickTime = 0;

                @Override
                public void onClick(View v) {
                    LogManager.actionLogV2("P00001", "B044");
                    long intervalTime;
                    long currentTime = System.currentTimeMillis();
                    intervalTime = currentTime - lastClickTime;
                    if (intervalTime > 1000) {
                        startRQBXYSearch();
                    }
                    lastClickTime = currentTime;
                }
            });
        }
        mHeatMapOnOff = getMapContainer().getHotImageOnOffView();
        if (mHeatMapOnOff != null) {
            // A result flagged with heat data starts with the switch on and shown; any other
            // result starts with it off.
            if (mSearchResultData.getPdheatmap() == 1) {
                mHeatMapVisible = true;
                mHeatMapOnOff.setTag(Boolean.valueOf(true));
                mHeatMapOnOff.setImageDrawable(getContext().getResources().getDrawable(R.drawable.hot_image_on));

            } else {
                mHeatMapOnOff.setTag(Boolean.valueOf(false));
                mHeatMapOnOff.setImageDrawable(getContext().getResources().getDrawable(R.drawable.hot_image_off));
            }
            mHeatMapOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMapContainer().dismissLayerTip();
                    // The tag holds the current state, so a click flips it and logs type 2 for off
                    // or 1 for on.
                    if ((Boolean) mHeatMapOnOff.getTag()) {
                        turnOffHeatMap();

                        try {
                            // 开关操作
                            JSONObject json = new JSONObject();
                            json.put("type", 2);
                            LogManager.actionLogV2("P00007", "B036", json);
                        } catch (Exception e) {

                        }
                    } else {
                        turnOnHeatMap(getFocusPoi());

                        try {
                            // 开关操作
                            JSONObject json = new JSONObject();
                            json.put("type", 1);
                            LogManager.actionLogV2("P00007", "B036", json);
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
        mHorizontalPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mHorizontalPager.setPageSpacing(getResources().getDimensionPixelSize(R.dimen.tip_view_pager_margin));
        mHorizontalPager.pageSelectListener = new RecyclableViewPager.OnPageSelectListener() {

            // Last selected page, used to tell swipe direction; starts at 0.
            private int lastPosition = 0;
            private boolean scrollingForward = false;

            @Override
            public void onPageSelected(int position) {
                if (position >= lastPosition) {
                    scrollingForward = true;
                    // Forward moves log B002 except a jump from page 0 to page 9, which logs B003;
                    // backward moves log B003 except a jump from page 9 to page 0, which logs
                    // B002.
                    if (position != MAX_TIP_PAGE_COUNT || lastPosition != MIN_TIP_PAGE_COUNT) {
                        LogManager.actionLogV2("P00007", "B002");
                    } else {
                        LogManager.actionLogV2("P00007", "B003");
                    }
                } else {
                    scrollingForward = false;
                    if (position == MIN_TIP_PAGE_COUNT && lastPosition == MAX_TIP_PAGE_COUNT) {
                        LogManager.actionLogV2("P00007", "B002");
                    } else {
                        LogManager.actionLogV2("P00007", "B003");
                    }
                }
                // Focus work runs before lastPosition is updated; the logging below reads the
                // focused POI's child type while the station adapter is bound, and any exception
                // there is swallowed.
                myPageSelectedListener(position, scrollingForward);
                lastPosition = position;

                /**
                 * 滑动的是站点切换footView
                 */
                try{

                    if(mFooterAdapter instanceof ChildStationAdapter){
                        POI currentPoi = mPoiListData.get(mSearchResultData.getFocusedPoiIndex());
                        if(currentPoi != null){
                            SearchPOI currentSearchPoi = currentPoi.as(SearchPOI.class);
                            if(currentSearchPoi.getChildType() == 2){
                                LogManager.actionLogV2("P00007", "B031");
                            }else{
                                LogManager.actionLogV2("P00007", "B032");
                            }
                        }
                    }

                }catch (Exception e){

                }

            }

            @Override
            public void onPageScrollEnd(int currentPage) {

            }
        };

        // All overlays are created here, before any data load; the mark overlay comes first
        // because fetchPOIResult and resumePoiMarkers use it.
        initPOIMarkOverlay();
        initSearchCenterOverlay();
        initPoiAtlasOverlay();
        initChildOverlay();
        initStationOverlay();
        initPOIOverlay();
        initGeoOverlay();
        initFocusOverlay();
        initRoadlineOverlay();

        NodeFragmentBundle bundle = this.getNodeFragmentArguments();
        // In a voice flow the voice title shows its switch button, which opens the result list.
        if (null != bundle && bundle.getBoolean("voice_process", false)) {
            /**
             * voice_process=true， 对应语音提示标题
             */
            mVoiceTitle.setSwitchButtonVisible(true);
            mVoiceTitle.setMode(2);
            mVoiceTitle.setOnSwitchClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goToResultListFragment();
                }
            });
        }
        // Floor and building changes from the map container re-render results by floor; the
        // listener is removed in onDestroy.
        getMapContainer().setFloorWidgetChangedListener(mFloorWidgetChangedListener);
    }

    // Prepares views and renderers from mSearchResultData: toggles map-container views by search
    // type and voice mode, sets the keyword title, creates the label and POI renderers and, on a
    // fresh result, classifies the show type and rewrites the list. For "IDQ" queries the title
    // then shows only when the first POI is not native and the result has no heat data; other
    // queries reset the title.
    private void initData() {
        if (mSearchResultData != null) {
            mSearchType = mSearchResultData.getSearchType();
            if (mSearchType == 0) {
                getMapCustomizeManager().disableView(4096);
            } else {
                getMapCustomizeManager().enableView(4096);
            }
            if (!this.mBInVoiceProcess) {
                getMapCustomizeManager().enableView(65536);
            }
            getMapCustomizeManager().enableView(1572864);

            getMapCustomizeManager().enableView(256);

            if (mSearchKeywordResultTitleView != null) {
                mSearchKeywordResultTitleView.setText(mSearchResultData.getSearchKeyword());
            } // ::设置要显示的Text
            mKeywordBuilder = (StringBuilder) getNodeFragmentArguments().getObject(
                    SearchErrorFragment.KEY_KEYWORD_BUILDER);
            mSearchResultBKController = new LabelRenderer(getMapView());
            mSearchPoiResultController = new PoiOverlayRenderer(mSearchResultData,
                    mSearchResultBKController);
            // Runs once per fresh result: checkShowPoiType returns 0, 1 or 2 and resetShowPoiList
            // rebuilds mPoiListData for that type.
            if (mFirstShowMap) {
                mSearchResultData.setPoiShowType(checkShowPoiType(mSearchResultData.getRequest().pagenum, mSearchResultData.getTotalPoiSize()));
                resetShowPoiList();
                mFirstShowMap = false;
            }
            // flag becomes true when the first POI's "SrcType" extra is "nativepoi"; without
            // extras or without the key it stays false.
            boolean flag = false;
            if (mPoiListData != null && mPoiListData.get(0) != null) {
                POI poi = mPoiListData.get(0);
                HashMap<String, Serializable> hs;
                Serializable srcTypes;
                String srcType = "";
                if (poi != null && (hs = poi.getPoiExtra()) != null
                        && (srcTypes = hs.get("SrcType")) != null) {
                    srcType = srcTypes.toString();
                }
                flag = srcType.equals("nativepoi");
            }

            if (mSearchResultData.getRequest().query_type.equals("IDQ")) {
                if (!flag) {
                    if (0 == mSearchResultData.getPdheatmap()) {
                        if (mSearchKeywordResultTitleView != null) {
                            mSearchKeywordResultTitleView.show();
                        }
                    }
                }

                // In voice mode an ID query hides the switch button; other queries show it unless
                // the feedback view is visible.
                if (mBInVoiceProcess) {
                    mVoiceTitle.setSwitchButtonVisible(false);
                    mVoiceTitle.isIdQuery = true;
                }

            } else {
                // 显示keyword UI区域
                if (mSearchKeywordResultTitleView != null) {
                    mSearchKeywordResultTitleView.reset();
                }
                if (mBInVoiceProcess) {
                    mVoiceTitle.isIdQuery = false;

                    if (this.getFeedBackVisibility() != View.VISIBLE) {
                        mVoiceTitle.setSwitchButtonVisible(true);
                    }
                }
            }
        }
    }

    /**
     * 是否是离线结果
     *
     * @return
     */
    private boolean isOfflineResult() {
        // Offline means the first POI's "SrcType" extra equals "nativepoi"; an empty list, a null
        // first entry, a missing key or an empty value give false.
        boolean flag = false;
        if (mPoiListData != null && mPoiListData.size() > 0) {
            POI poi = mPoiListData.get(0);
            if (poi != null && poi.getPoiExtra().containsKey("SrcType")) {
                String srcType = (String) poi.getPoiExtra().get("SrcType");
                if (!TextUtils.isEmpty(srcType)) {
                    if ("nativepoi".equals(srcType)) {
                        flag = true;
                    }

                }
            }
        }
        return flag;
    }

    // A long press drops the focus state before the default handling.
    @Override
    public boolean onMapLongPress(MotionEvent motionEvent, GeoPoint geoPoint) {
        clearFocus();
        return super.onMapLongPress(motionEvent, geoPoint);
    }

    /**
     * 地图页做状态恢复时，恢复poi选点
     */
    private void resumePoiMarkers() {
        // Restores mark markers after a return. Existing items are reused only when the mark
        // layer's keyword equals the current search keyword; their icon markers are created again
        // on the map view and the items re-added. Otherwise markers are fetched again for the
        // current result. A saved bubble is put back when no result POI is focused.
        List<BasePointOverlayItem> list = new ArrayList<BasePointOverlayItem>();
        boolean needView = true;
        if (this.mPoiMarkManager != null) {
            String s = mSearchResultData.getSearchKeyword();
            PoiMarkLayer poiRenderer = this.mPoiMarkManager;
            if (TextUtils.isEmpty(poiRenderer.keyword) || !poiRenderer.keyword.equals(s)) {
                needView = false;
            }
        }
        if (mPoiMarkOverlay.getItems() != null && mPoiMarkOverlay.getItems().size() > 0
                && needView) {
            list.addAll(mPoiMarkOverlay.getItems());

            mPoiMarkOverlay.clear();
            mFocusOverlay.clear();
            for (BasePointOverlayItem item : list) {
                OverlayMarker.createIconMarker(getMapView(), item.getMarker().getMarkerID(), 5);
                mPoiMarkOverlay.addItem(item);
            }
        } else {
            fetchPOIResult(mSearchResultData);
        }
        if (mFocusPoiMarker != null && mSearchResultData.getFocusedPoiIndex() == -1) {
            mFocusOverlay.clear();
            OverlayMarker.createIconMarker(getMapView(),
                    mFocusPoiMarker.getMarker().getMarkerID(), 5);
            mFocusOverlay.addItem(mFocusPoiMarker);
            mFocusOverlay.setFocus(mFocusPoiMarker);
        }

    }

    // Shows the focused result's children in the pager under tag "CHILD", reusing a bound
    // ChildStationAdapter. After showPage moves to the focused child, the selection handler is
    // called directly when the target is page 0 or the pager was already on that page, so the
    // focus work also runs in those cases. With no children the bound adapter is only told to
    // refresh.
    public void initChildFootTips() {
        if (this.mChilds.size() > 0) {
            mHorizontalPager.setTag("CHILD");

            if (mFooterAdapter != null && mFooterAdapter instanceof ChildStationAdapter) {
                final ChildStationAdapter adapter = (ChildStationAdapter) mFooterAdapter;
                // Both the adapter's items and its mChildList point at mChilds, which obtainView
                // and updateView read by position.
                final ArrayList<POI> pois = mChilds;
                adapter.setItems(pois);
                adapter.mChildList = pois;
                mFooterAdapter.notifyDataSetChanged();
            } else {
                mFooterAdapter = new ChildStationAdapter(mChilds);
                mHorizontalPager.bindAdapter(mFooterAdapter);
            }

            int pageNum = mHorizontalPager.currentPage;
            mHorizontalPager.showPage(mSearchResultData.getFocusChildIndex());
            if (mSearchResultData.getFocusChildIndex() == 0 || pageNum == mSearchResultData.getFocusChildIndex()) {
                myPageSelectedListener(mSearchResultData.getFocusChildIndex(), false);
            }
            showViewFooter(mHorizontalPager);

        } else {
            if (mHorizontalPager != null) {
                if (mHorizontalPager.pagerAdapter != null) {
                    mHorizontalPager.pagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    // Line overlay for road outlines.
    private void initRoadlineOverlay() {
        mRoadlineOverlay = getOverlayHolder().getLineTool().create();
    }

    // Overlay for bubble copies of focused mark POIs.
    private void initFocusOverlay() {
        mFocusOverlay = getOverlayHolder().getPointTool().create(POIOverlay.class);
        SearchOverlayBinderImpl.bindPoiOverlay(mFocusOverlay);
    }

    // Result overlay whose taps go to PoiMarkTabListener; from page 1110101 its UGC tip is turned
    // off.
    private void initPOIOverlay() {
        mPoiOverlay = getOverlayHolder().getPointTool().create(SearchPoiOverlay.class);
        if (mFromPage == 1110101) {
            mPoiOverlay.mShowUGCTip = false;
        }
        getContext();
        SearchOverlayBinderImpl.bindDefaultPointOverlay(mPoiOverlay, getMapView(), new PoiMarkTabListener());
    }

    // Child-POI overlay with animated markers; taps go to ChildTabListener.
    private void initChildOverlay() {
        mChildPoiOverlay = getOverlayHolder().getPointTool().create(ChildPoiOverlay.class);
        mSearchOverlayBinderImpl.bindAnimatedOverlay(this.getMapView(), this.mChildPoiOverlay, new ChildTabListener());
    }

    // Station overlay with animated markers; taps go to StationTabListener.
    private void initStationOverlay() {
        mStationOverlay = getOverlayHolder().getPointTool().create(ChildStationOverlay.class);
        mSearchOverlayBinderImpl.bindAnimatedOverlay(this.getMapView(), mStationOverlay, new StationTabListener());
    }

    // Overlay for the single geo child; taps rebuild the pager with that POI through
    // GeoChildTabListener.
    private void initGeoOverlay() {
        mGeoOverlay = getOverlayHolder().getPointTool().create(SearchPoiOverlay.class);
        SearchOverlayBinderImpl.bindAnimatedOverlay(getMapView(), mGeoOverlay, new GeoChildTabListener());
    }

    // Overlay for the search-centre marker, with clicks disabled.
    private void initSearchCenterOverlay() {
        mSearchCenterOverlay = getOverlayHolder().getPointTool().create(POIOverlay.class);
        getMapView();
        SearchOverlayBinderImpl.disableClick(mSearchCenterOverlay);
    }

    // Draws park geometry for POIs whose type starts with "15090", using their "parkinfo_*"
    // extras; any other POI clears it. Geometry "5" draws a polygon from "parkinfo_points" plus
    // entrance routes, "3" a polyline and "1" only the routes. With any non-null geometry the map
    // then zooms to at least level 18 and animates to the POI.
    private void showParkGeometry(POI poi) {
        if (poi != null && poi.getType() != null && poi.getType().startsWith("15090")) {
            MapOverlayManager parkInfoManager = this.mParkInfoManager;
            HashMap<String, Serializable> poiExtra = poi.getPoiExtra();
            if (poiExtra != null) {
                String geometry = (String) poiExtra.get("parkinfo_geometry");
                if (geometry == null) {
                    parkInfoManager.clearOverlays();
                } else {
                    parkInfoManager.destinationPoi = poi;
                    parkInfoManager.clearOverlays();
                    if ("5".equals(geometry)) {
                        String points = (String) poiExtra.get("parkinfo_points");
                        if (points != null) {
                            parkInfoManager.polygonOverlay.clear();
                            try {
                                // Points are a JSON array of objects with "x" as longitude and "y"
                                // as latitude, each projected to level-20 pixels; e.g. three
                                // points give three-vertex arrays. A malformed array is logged and
                                // leaves the polygon empty.
                                JSONArray array = new JSONArray(points);
                                int length = array.length();
                                if (length > 0) {
                                    int[] xs = new int[length];
                                    int[] ys = new int[length];
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        double lon = jsonObject.getDouble("x");
                                        Point point = VirtualEarthProjection.LatLongToPixels(jsonObject.getDouble("y"),
                                                lon, 20);
                                        xs[i] = point.x;
                                        ys[i] = point.y;
                                    }
                                    parkInfoManager.polygonOverlay.addPolygon(xs, ys, 872024576);
                                }
                            } catch (Exception e) {
                                CatchExceptionUtil.normalPrintStackTrace(e);
                            }
                        }
                        parkInfoManager.drawRouteWithPois((String) poiExtra.get("parkinfo_inout_info"));
                    } else if ("3".equals(geometry)) {
                        parkInfoManager.drawPolyline((String) poiExtra.get("parkinfo_points"));
                    } else if ("1".equals(geometry)) {
                        parkInfoManager.drawRouteWithPois((String) poiExtra.get("parkinfo_inout_info"));
                    }
                    if (parkInfoManager.mapFragment.getMapView().getZoomLevel() < 18) {
                        parkInfoManager.mapFragment.getMapView().animateZoomTo(18.0F);
                    }
                    parkInfoManager.mapFragment.getMapView().animateTo(poi.getPoint());
                    parkInfoManager.refreshVisibilityByZoom();
                }
            }
        } else {
            mParkInfoManager.clearOverlays();
        }
    }

    // Adds one line to mRoadlineOverlay for each point list in the POI's "poi_roadaoi_bounds"
    // extra; without that extra nothing is drawn.
    private void showRoadOverlay(POI poi) {
        if (poi != null && poi.getPoiExtra() != null) {
            if (poi.getPoiExtra().get("poi_roadaoi_bounds") != null) {
                ArrayList<ArrayList<GeoPoint>> arrayOfPoints = (ArrayList<ArrayList<GeoPoint>>) poi.getPoiExtra().get("poi_roadaoi_bounds");
                for (int i = 0; i < arrayOfPoints.size(); i++) {
                    mRoadlineOverlay.addLine(arrayOfPoints.get(i), 5, LINE_COLOR, 0, 3000);
                }
            }
        }
    }

    /*
     * 获取点击焦点相关数据
     */
    private void addChildData() {
        // Fills mChilds from the focused result: child POIs when its child type is 2, child
        // stations otherwise. An invalid focus index leaves mChilds empty. A POI without children
        // resets the child focus to -1 unless the show type is 1, where the child index picks a
        // geo child instead.
        if (null != mPoiListData) {
            mChilds.clear();
            SearchPOI poi = null;
            if (mSearchResultData.getFocusedPoiIndex() != -1 && mSearchResultData.getFocusedPoiIndex() < mPoiListData.size()) {
                if (mPoiListData.get(mSearchResultData.getFocusedPoiIndex()) != null) {
                    poi = mPoiListData.get(mSearchResultData.getFocusedPoiIndex()).as(SearchPOI.class);
                }
            }
            // 公交基站和沿途车次
            if (poi != null) {
                int type = poi.getChildType();
                Collection<? extends POI> poiList;
                if (type == 2) {
                    poiList = poi.getChildPois();
                } else {
                    poiList = poi.getChildStations();
                }
                if (poiList != null && poiList.size() > 0) {
                    mChilds.addAll(poiList);
                } else {
                    if(mSearchResultData.getPoiShowType() != 1){
                        mSearchResultData.setFocusChildIndex(-1);
                    }
                }
            }

        }
    }

    // Redraws the atlas overlay for the focused result with its atlas entries and the stored atlas
    // focus; when an atlas item is focused, the result's boundary is set through TaskManager.
    private void addPoiAtlas() {
        if (null != mPoiListData) {
            mPoiAtlasOverlay.clear();
            int poiIndex = mSearchResultData.getFocusedPoiIndex();
            if (poiIndex != -1 && poiIndex < mPoiListData.size() && mPoiListData.get(poiIndex) != null) {
                final SearchPOI poi = mPoiListData.get(poiIndex).as(SearchPOI.class);
                final List<SearchAtlasPoi> aTLASPois = poi.getPoiAtlas();

                if (aTLASPois != null && aTLASPois.size() != 0) {
                    int poiAtlasIndex = mSearchResultData.getFocusPoiAtlasIndex();
                    mPoiAtlasOverlay.addPoiAtlas(aTLASPois, poiAtlasIndex);

                    if (poiAtlasIndex != -1) {
                        TaskManager.post(new Runnable() {
                            @Override
                            public void run() {
                                mPoiPolygonManager.setPoi(poi);
                            }
                        });
                    }
                }
            }
        }
    }

    // 加载数据
    private void loadMapData() {
        // Draws the stored result: result markers and focus, then the geo child (which can replace
        // the result markers), the centre marker and child overlays. When the overlay's marker
        // count differs from mPoiListData, the list is reloaded from page 1 so pager pages line up
        // with markers; the pager is rebuilt last.
        addDataToMap();
        addGeoToMap();
        addMapCenterMarker();
        refreshChildOverLay(mSearchResultData.getFocusedPoiIndex(), mSearchResultData.getFocusChildIndex());

        if (null != mPoiListData && null != mPoiOverlay.getItems() && mPoiListData.size() != mPoiOverlay.getItems().size()) {
            mPoiListData = mSearchResultData.getPoiResultWithGeo(1);
        }

        initFootTips();
    }

    private void addMapCenterMarker() {
        if (mMapCenter != null) {

            // The marker sits at the rectangle's midpoint, e.g. left 100 and right 300 give x =
            // 100 + 200 / 2 = 200.
            GeoPoint point = new GeoPoint();
            point.x = mMapCenter.left
                    + (mMapCenter.right - mMapCenter.left) / 2;
            point.y = mMapCenter.top
                    + (mMapCenter.bottom - mMapCenter.top) / 2;
            BasePointOverlayItem item = new BasePointOverlayItem(point,
                    OverlayMarker.createIconMarker(getMapView(), 10100, 5));
            mSearchCenterOverlay.addItem(item);
        }
    }

    // With a focused result every overlay focus and all labels are dropped first; then the centre
    // marker is cleared and results, children and atlas entries are redrawn in that order.
    public void addDataToMap() {

        if (mSearchResultData.getFocusedPoiIndex() != -1) {
            getMapContainer().getMapManager().getOverlayManager().clearAllFocus();
            mSearchResultBKController.clearAllLabels();
        }

        mSearchCenterOverlay.clear();

        // 添加POI到overlay，并标识为当前焦点，用于显示在弹出框中
        addPoiSearchToMap();
        addChildData();
        addPoiAtlas();
    }

    // Renders result markers for the current indoor mode and floor, shows the tip for the focused
    // POI, selects its floor when indoor is active and, when the result's reset flag is set, fits
    // the camera once.
    private void addPoiSearchToMap() {
        FloorWidgetView fwv = getMapContainer().getFloorWidgetView();
        String floorId = "";
        if (fwv != null) {
            floorId = fwv.poiId;
        }

        if (null != mSearchResultData.getIndoorResultType() && mSearchResultData.getIndoorResultType().equals("interior")) {

            // Interior results take the floor number from the focused POI.
            if (null != mSearchResultData.getFocusedPoi())
                mCurrentFloorNo = mSearchResultData.getFocusedPoi().as(SearchPOI.class).getFloorNo();
        }
        mSearchPoiResultController.renderPois(mPoiOverlay, CategoryConstants.indoorMode, mCurrentFloorNo, floorId);

        POIOverlayItem item = (POIOverlayItem) mPoiOverlay.getFocus();

        initTipOverlay(mSearchResultData.getFocusedPoi());

        if (fwv != null && CategoryConstants.indoorMode && CategoryConstants.indoorActive) {
            fwv.selectFloor(mCurrentFloorNo, true);
        }

        // 根据结果调整地图中心点和级别
        if (null != mSearchResultData && null != mSearchPoiResultController.resultData) {
            GeoPoint p1 = null;
            if (null != item) {
                p1 = item.getPoint();
            }
            int mapCenterX = getMapView().getCenterX();
            int mapCenterY = getMapView().getCenterY();
            float currentLevel = getMapView().getZoomLevel();
            int angle = getMapView().getMapAngle();
            int degree = getMapView().getCameraDegree();

            // The focused marker's point replaces the current centre as the starting camera
            // centre.
            if (p1 != null) {
                mapCenterX = p1.x;
                mapCenterY = p1.y;
            }
            // Camera fit, done only while isReset() is true and cleared after. A server view
            // region gives the zoom for its two corners minus 0.5, and a lone id-less entry
            // centres on that entry. Without a region the box spans the overlay POIs and the
            // starting centre with its zoom minus 1, and a single POI uses level 17. A level of 0
            // or less keeps the current one; interior results use 18.
            if (mSearchResultData.isReset()) {
                float level;
                Rect r;

                if (mSearchResultData.getViewRegion() != null) {
                    Double[] points = mSearchResultData.getViewRegion();
                    GeoPoint p = new GeoPoint(points[0].doubleValue(), points[1].doubleValue());
                    GeoPoint p2 = new GeoPoint(points[2].doubleValue(), points[3].doubleValue());

                    level = getMapView().getMapZoom(p.x,
                            p.y, p2.x, p2.y) - 0.5f;
                    if (mPoiOverlay.getOverlayPois().size() == 1
                            && TextUtils.isEmpty(((POI) mPoiOverlay.getOverlayPois().get(0)).getId())) {
                        GeoPoint centerPoi = ((POI) mPoiOverlay.getOverlayPois().get(0)).getPoint();
                        mapCenterX = centerPoi.x;
                        mapCenterY = centerPoi.y;
                        r = null;
                    } else {
                        r = new Rect(p.x, p.y, p2.x, p2.y);
                    }

                } else {
                    List<POI> pois = mPoiOverlay.getOverlayPois();
                    if (pois != null && pois.size() > 1) {
                        // The box starts at the starting centre and so contains it; e.g. centre x
                        // 500 with POIs at x 100 and 300 gives left 100, right 500 and a new
                        // centre x of 300.
                        int left = mapCenterX;
                        int top = mapCenterY;
                        int right = mapCenterX;
                        int bottom = mapCenterY;
                        for (POI poi : pois) {
                            left = Math.min(left, poi.getPoint().x);
                            top = Math.min(top, poi.getPoint().y);
                            right = Math.max(right, poi.getPoint().x);
                            bottom = Math.max(bottom, poi.getPoint().y);
                        }
                        r = new Rect(left, top, right, bottom);
                        level = getMapView().getMapZoom(left,
                                top, right, bottom) - 1.0f;
                    } else {
                        r = null;
                        level = -1.0f;
                    }
                    if (pois != null && pois.size() == 1) {
                        level = 17;
                    }
                }

                mSearchResultData.setReset(false);
                if (!(level > 0)) {
                    level = currentLevel;
                }
                if (r != null) {
                    mapCenterX = r.centerX();
                    mapCenterY = r.centerY();
                }
                if (null != mSearchResultData && null != mSearchResultData.getIndoorResultType() && mSearchResultData.getIndoorResultType().equals("interior") && !isGeoData()) {
                    CategoryConstants.indoorMode = true;
                    level = 18;
                }
                getMapView().setMapStatus(mapCenterX, mapCenterY, level, angle, degree);
            }
            // From page 11100 the map also animates to the focused marker.
            if (mFromPage == 11100 && item != null) {
                getMapView().animateTo(item.getPoint());
            }
        }
    }

    // True when the shown list is longer than the raw result list and its first entry has a null
    // or empty id, that is, an extra id-less entry heads the list.
    private boolean isGeoData() {
        boolean res;
        res = mPoiListData != null && this.mSearchResultData != null &&
                this.mSearchResultData.getPoiResults() != null &&
                mPoiListData.size() > this.mSearchResultData.getPoiResults().size() &&
                (mPoiListData.get(0).getId() == null || mPoiListData.get(0).getId().equals(""));

        return res;
    }

    // Clears child, road and station overlays, then draws the children of the result at poiIndex
    // with stationIndex focused: stations for child type 1, child POIs for type 2. An index of -1
    // or past the list leaves them empty.
    protected void refreshChildOverLay(int poiIndex, int stationIndex) {
        mChildPoiOverlay.clear();
        mRoadlineOverlay.clear();
        mStationOverlay.clear();
        SearchPOI poi = null;
        if (poiIndex != -1 && mPoiListData.size() > poiIndex) {
            poi = mPoiListData.get(poiIndex).as(SearchPOI.class);

            if (poi.getChildType() == 1) {
                mStationOverlay.addStation(poi, poiIndex, stationIndex);
            } else if (poi.getChildType() == 2) {
                mChildPoiOverlay.addChildPoi(poi, poiIndex, stationIndex);
            }
        }
    }

    // Clears the stored alias on the calling thread, so that a later set is never overwritten.
    public void clearChildStationsForHtml() {

        // Writes an empty "CURRENT_BUS_ALIAS" into the "poi_info" web storage inside its own
        // transaction.
        KeyValueStorage.WebStorage webStorage = CC
                .getWebStorage("poi_info");
        webStorage.beginTransaction();
        webStorage.set("CURRENT_BUS_ALIAS", "");
        webStorage.commit();
    }

    // Empties the alias, then, for a child index within the station collection, stores that
    // station's bus alias; the collection is copied to an array to reach it by position. An index
    // of -1 or out of range leaves the alias empty.
    public void setChildStationsForHtml(SearchPOI parentPoi, int childFocusIndex) {

        KeyValueStorage.WebStorage webStorage = CC
                .getWebStorage("poi_info");
        webStorage.beginTransaction();
        webStorage.set("CURRENT_BUS_ALIAS", "");
        webStorage.commit();
        if (childFocusIndex != -1) {// 点击的是站点icon item
            Collection<ChildStationPOI> stationList;
            stationList = parentPoi.as(SearchPOI.class).getChildStations();

            if (stationList != null && stationList.size() > 0) {
                if (childFocusIndex >= 0 && childFocusIndex < stationList.size()) {
                    ChildStationPOI s = null;
                    Object[] stations = stationList.toArray(new ChildStationPOI[stationList.size()]);
                    s = (ChildStationPOI) stations[childFocusIndex];
                    webStorage.beginTransaction();
                    webStorage.set("CURRENT_BUS_ALIAS", s.getBusinfoAlias());
                    webStorage.commit();
                }

            }
        }
    }

    // Applies only when a child index is set and the show type is 1: the geo child at that index,
    // taken from the first entry of page 1, is cloned and shown as the only marker and only pager
    // page under tag "GEOCHILD". mChilds is emptied so swipes address POIs, and the footer opens
    // only while the map point overlay is empty.
    private void addGeoToMap() {
        boolean isShowGeo;
        if (mSearchResultData.getFocusChildIndex() >= 0 && mSearchResultData.getPoiShowType() == 1) {
            isShowGeo = true;
        } else {
            isShowGeo = false;
        }

        if (isShowGeo) {
            // Geo children sit on the first entry of page 1, put there by checkShowPoiType.
            POI marker = (POI) mSearchResultData.getPoiResultWithGeo(1).get(0);
            if (marker != null) {
                POI pois;
                Collection<SearchPOI> poiList = marker.as(SearchPOI.class).getGeoChildPois();
                Object[] points = poiList.toArray(new SearchPOI[poiList.size()]);
                pois = (POI) points[mSearchResultData.getFocusChildIndex()];
                if (pois != null) {
                    POI p = pois.clone();
                    addGeoChildPoiToMap(p);
                    mHorizontalPager.setTag("GEOCHILD");
                    List<POI> plist = new ArrayList<POI>();
                    plist.add(p);
                    if (mFooterAdapter != null && mFooterAdapter instanceof PoiPageAdapter) {
                        ((PoiPageAdapter) mFooterAdapter).setPoiList(plist);
                        mFooterAdapter.notifyDataSetChanged();

                    } else {
                        mFooterAdapter = new PoiPageAdapter(plist);
                        mHorizontalPager.bindAdapter(mFooterAdapter);
                    }
                    mHorizontalPager.showPage(0);
                    if (getMapContainer().getMapManager().getMapPointOverlay().getSize() == 0) {
                        showViewFooter(mHorizontalPager);
                    }

                    mChilds.clear();
                }
            }
        }
    }

    // Replaces result and geo markers with this POI drawn with icon 10140; it is focused only
    // while the map point overlay is empty.
    private void addGeoChildPoiToMap(POI poi) {
        mPoiOverlay.clear();

        mGeoOverlay.clear();
        poi.setIconId(10140);
        mGeoOverlay.addPoi(poi, 0);
        if (getMapContainer().getMapManager().getMapPointOverlay().getSize() == 0) {
            mGeoOverlay.setFocus(0);
        }
    }

    // Overlay 聚焦时间监听器
    private void doPoiOverLayListener(BasePointOverlayItem item) {
        // Turns a tapped result marker into the focused POI index and runs onPoiTapChange; nothing
        // happens while the current result page is empty. A marker index at or past the size of
        // mPoiListData falls back to 0.
        if (mSearchPoiResultController != null) {
            if (mSearchPoiResultController.resultData.getPoiList(mSearchPoiResultController.resultData.getCurPoiPage()) != null &&
                    mSearchPoiResultController.resultData.getPoiList(mSearchPoiResultController.resultData.getCurPoiPage()).size() > 0) {

                if (item.getPageIndex() >= MAX_POI_COUNT) {
                    mSearchPoiResultController.resultData.setFocusedPoiIndex(0);
                }

                if (item.getIndex() >= mPoiListData.size()) {
                    mSearchPoiResultController.resultData.setFocusedPoiIndex(0);
                } else {
                    mSearchPoiResultController.resultData.setFocusedPoiIndex(item.getIndex());
                }
                onPoiTapChange();
            }
        }
    }

    // Refreshes views after the POI focus changes: clears the bus alias, shows the focused label,
    // and clears station and child overlays when focus is gone or they belong to another result.
    // When the pager shows results it scrolls to the focused page; indoors it refocuses a POI from
    // another building or selects its floor. Exceptions are logged instead of thrown.
    public void onFocusIndexChanged() {
        clearChildStationsForHtml();
        if (mPoiListData != null && mPoiListData.size() > 0) {
            try {
                int focusedPoiIndex = mSearchResultData.getFocusedPoiIndex();
                SearchPOI poi = null;
                if (mSearchResultData.getFocusedPoi() != null) {
                    poi = mSearchResultData.getFocusedPoi().as(SearchPOI.class);
                }
                mSearchResultBKController.showLabel(poi, mSearchResultData.getRenderNameFlag());
                final boolean focusCleared = focusedPoiIndex == -1 || poi == null;
                if ((focusCleared || mStationOverlay.mFocusedPoiIndex != -1 && mStationOverlay.mFocusedPoiIndex != focusedPoiIndex) && mStationOverlay != null) {
                    mStationOverlay.clear();
                    mStationOverlay.mFocusedPoiIndex = -1;
                }
                if ((focusCleared || mChildPoiOverlay.mFocusedPoiIndex != -1 && mChildPoiOverlay.mFocusedPoiIndex != focusedPoiIndex) && mChildPoiOverlay != null) {
                    mChildPoiOverlay.clear();
                    mChildPoiOverlay.mFocusedPoiIndex = -1;
                }
                if (mHorizontalPager.getTag().toString().equals("POI")) {
                    if (focusedPoiIndex != -1) {
                        showViewFooter(mHorizontalPager);
                        mHorizontalPager.showPage(focusedPoiIndex, true);
                        if (CategoryConstants.indoorMode) {
                            FloorWidgetView fwv = getMapContainer().getFloorWidgetView();
                            if (poi != null && fwv != null
                                    && !fwv.poiId.equals(poi.as(SearchPOI.class).getParentId())
                                    && poi.as(SearchPOI.class).getFloorNo() != 0) {
                                mPoiOverlay.setFocus(focusedPoiIndex, true, true);
                            } else if (poi != null && fwv != null
                                    && poi.as(SearchPOI.class).getFloorNo() != 0) {
                                fwv.selectFloor(poi.as(SearchPOI.class).getFloorNo(), true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * 添加 page 到 Poi Tip 视图
     */
    public void initFootTips() {
        // Rebuilds the pager for the focused result; it runs only with a non-empty list, a focused
        // POI and no atlas focus. Null entries are removed first. With a child focus the child
        // pages are shown; otherwise result pages under tag "POI" at the height for the
        // orientation. The adapter is rebuilt when offline-ness changes or the list holds exactly
        // 5 entries.
        if (mPoiListData != null && mPoiListData.size() > 0 && mSearchResultData.getFocusedPoiIndex() != -1 && mSearchResultData.getFocusPoiAtlasIndex() < 0) {
            clearNullPoi(mPoiListData);
            if (mSearchResultData.getFocusChildIndex() != -1) {
                initChildFootTips();
            } else {
                boolean offlineResult = isOfflineResult();
                if (offlineResult != misOfflineTips || mPoiListData.size() == 5) {
                    mFooterAdapter = null;
                }
                misOfflineTips = offlineResult;
                if (mSearchResultData.getFocusChildIndex() == -1) {
                    mHorizontalPager.setTag("POI");
                    if (mHorizontalPager.getLayoutParams() != null) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            mHorizontalPager.getLayoutParams().height = AbstractPoiDetailView.TIPSHEIGHTINLAND;
                        } else {
                            mHorizontalPager.getLayoutParams().height = AbstractPoiDetailView.TIPSHEIGHTINPORT;
                        }
                    }
                    if (mFooterAdapter != null && mFooterAdapter instanceof PoiPageAdapter) {
                        ((PoiPageAdapter) mFooterAdapter).setPoiList(mPoiListData);
                        mFooterAdapter.notifyDataSetChanged();
                    } else {
                        mFooterAdapter = new PoiPageAdapter(mPoiListData);
                        mHorizontalPager.bindAdapter(mFooterAdapter);
                    }
                    if (mSearchResultData.getFocusedPoiIndex() != -1) {
                        int pageNum = mHorizontalPager.currentPage;
                        mHorizontalPager.showPage(mSearchResultData.getFocusedPoiIndex());
                        // As in initChildFootTips, the selection handler is called directly when
                        // the pager was already on the target page.
                        if (pageNum == mSearchResultData.getFocusedPoiIndex()) {
                            myPageSelectedListener(mSearchResultData.getFocusedPoiIndex(), false);
                        }
                        showViewFooter(mHorizontalPager);
                    }
                }
            }
        }
    }

    // A new POI focus drops child and atlas focus, then rebuilds the pager and refreshes overlays
    // and labels.
    public void onPoiTapChange() {
        if (mPoiListData != null && mPoiListData.size() > 0) {
            mChilds.clear();
            mSearchResultData.setFocusChildIndex(-1);
            mSearchResultData.setFocusPoiAtlasIndex(-1);
            initFootTips();
            onFocusIndexChanged();
        }
    }

    /**
     * POI锚点选中的时候，需要先清除所有子item的焦点显示，然后显示选中的焦点
     */
    private void onPOIFocusIndexChanged() {
        // Moves the result-marker focus to the stored index. The focused POI is checked against
        // the area between top bar and bottom panel unless it has park geometry. The rest runs
        // only when the index changed: focus, label, indoor floor, and a pan when no child is
        // focused and the POI is off screen or in another building.
        if (mPoiOverlay != null) {
            int poiFocusedIndex = -1;

            if (null != this.mSearchPoiResultController.resultData) {
                poiFocusedIndex = this.mSearchPoiResultController.resultData.getFocusedPoiIndex();
            }

            final PoiOverlayRenderer pr = mSearchPoiResultController;
            int childFocusedIndex = pr.resultData == null ? -1 : pr.resultData.getFocusChildIndex();
            POI focusedPoi = null;
            if (mPoiListData != null && poiFocusedIndex < mPoiListData.size()) {
                focusedPoi = mPoiListData.get(poiFocusedIndex);
            }

            boolean POIOutScreen = false;
            if (null != focusedPoi) {
                boolean isHavePolygonBounds = false;
                HashMap<String, Serializable> poiExtra = null;
                if (null == focusedPoi) {
                    isHavePolygonBounds = false;
                } else {
                    poiExtra = focusedPoi.getPoiExtra();
                    if (null == poiExtra) {
                        isHavePolygonBounds = false;
                    } else {
                        String geometry = (String) poiExtra.get("parkinfo_geometry");
                        if (null == geometry) {
                            isHavePolygonBounds = false;
                        } else {
                            isHavePolygonBounds = true;
                        }
                    }
                }
                if (!isHavePolygonBounds) {
                    MapPointVisibilityChecker mapPointVisibilityChecker = new MapPointVisibilityChecker(getMapView(), getContext());
                    POIOutScreen = !mapPointVisibilityChecker.isPointVisible(focusedPoi.getPoint(), getResources().getDimensionPixelOffset(R.dimen.v3_bottom_bar_height)
                            , getResources().getDimensionPixelOffset(R.dimen.search_result_map_bottom), this);
                }
            }
            if (mPoiOverlay.getLastFocusedIndex() != poiFocusedIndex) {
                getMapView().clearAllAnimation();
                mPoiOverlay.setFocus(poiFocusedIndex, false, true);
                mSearchResultBKController.showLabel(focusedPoi, mSearchResultData.getRenderNameFlag());
                if (CategoryConstants.indoorMode) {
                    FloorWidgetView fwv = getMapContainer().getFloorWidgetView();
                    if (focusedPoi != null && fwv != null && fwv.poiId != null
                            && !fwv.poiId.equals(focusedPoi.as(SearchPOI.class).getParentId())
                            && focusedPoi.as(SearchPOI.class).getFloorNo() != 0) {
                        POIOutScreen = true;
                    } else if (focusedPoi != null && focusedPoi.as(SearchPOI.class).getFloorNo() != 0 && fwv != null) {
                        fwv.selectFloor(focusedPoi.as(SearchPOI.class).getFloorNo(), true);
                    }
                }
                if(-1 == childFocusedIndex){
                    if (POIOutScreen) {
                        SearchPOI searchPoI = focusedPoi.as(SearchPOI.class);
                        // 优先使用显示点，没有有效显示点时使用POI坐标
                        GeoPoint geoPoint = searchPoI.getDisplayPoint();
                        // The display point is used only when both coordinates are positive, e.g.
                        // a display point of (0, 4000) falls back to the POI point.
                        if(null != geoPoint && geoPoint.x > 0 && geoPoint.y > 0){
                        }else{
                            geoPoint = searchPoI.getPoint();
                        }
                        getMapView().animateTo(geoPoint);
                    }
                }
            }
            getMapView().resetRenderTime();
        }
    }

    /**
     * Child发生选中的时候，需要重新显示子Poi
     */
    private void onChildPoiFocusChanged() {
        // Shows the child pages when a result is focused and a child index is set; otherwise
        // nothing changes.
        SearchPOI poi = null;
        if (mSearchResultData.getFocusedPoi() != null) {
            poi = mSearchResultData.getFocusedPoi().as(SearchPOI.class);
        }
        if (poi == null) {
            return;
        }
        if (mSearchResultData.getFocusChildIndex() != -1) {
            initChildFootTips();
        }

    }

    /**
     * 底图label点击回调
     * <p>
     * 如果点击到没有名称的企业icon，则直接处理该点击事件，不交给下面图层处理。
     */
    @Override
    public boolean onLabelClick(List<MapLabelItem> list) {

        // A click that includes a label with an empty name and type 3 or 5 is consumed without
        // further handling; other label clicks drop the focus before the default handling.
        if (list != null && list.size() > 0) {
            boolean isCanceled = false;

            for (MapLabelItem item : list) {
                if (item != null && TextUtils.isEmpty(item.name) && (item.type == 3 || item.type == 5)) {
                    isCanceled = true;
                    break;
                }
            }
            if (isCanceled) {
                return true;
            }

            clearFocus();
        }

        return super.onLabelClick(list);
    }

    // Drops the focus state: POI index to -1 (child and atlas indexes too, unless the show type is
    // 1), child, road, station, mark, focus and result overlays, the selected label, boundary and
    // park drawings, the tip timer and tip, and the heat map.
    private void clearFocus() {
        mSearchResultData.setFocusedPoiIndex(-1);
        if(mSearchResultData.getPoiShowType() != 1){
            mSearchResultData.setFocusChildIndex(-1);
            mSearchResultData.setFocusPoiAtlasIndex(-1);
        }
        mChildPoiOverlay.clear();
        mRoadlineOverlay.clear();
        mStationOverlay.clear();
        mPoiMarkOverlay.clearFocus();
        mFocusOverlay.clear();
        mPoiOverlay.clearFocus();
        mSearchResultBKController.clearSelectedLabel();
        mPoiPolygonManager.clear();
        mParkInfoManager.clearOverlays();

        // 3 is SHOW_TIP_TIME_PASSED, so a pending tip expiry is cancelled before the tip is
        // cleared.
        handler.removeMessages(3);

        clearPoiTipState(this);

        goneHeatMapOnOff();
        getMapView().setMapHeatEnable(false);
    }

    // A cleared focus becomes 0, so the result comes back with its first POI focused.
    @Override
    public void onStop() {
        super.onStop();
        if (mSearchResultData.getFocusedPoiIndex() == -1) {
            mSearchResultData.setFocusedPoiIndex(0);
        }

    }

    // Fetches mark results after the map stops moving unless the mark layer's static clear flag is
    // set.
    @Override
    public boolean onMapMotionStop() {
        if (!PoiMarkLayer.shouldClearOverlay) {
            fetchPOIResult(mSearchResultData);
        }
        return super.onMapMotionStop();
    }

    // Returns false without passing the event to the superclass.
    @Override
    public boolean onMapTouchEvent(MotionEvent event) {
        return false;

    }

    // Handles a pager page change. On "CHILD" pages with children it moves the child focus,
    // otherwise the POI focus; nothing further runs when the focused POI index is invalid. It then
    // updates the heat map, may request a driving time, and refocuses the child or result
    // overlays. Unless reloading is switched off it redraws boundary, park, road and subway
    // highlights, and it ends by queuing an overlap check 100 ms later.
    private void myPageSelectedListener(int position, boolean scrollingForward) {
        getMapContainer().getGpsController().unLockGpsButton();
        boolean isCrite;
        if (mChilds.size() > 0 && mHorizontalPager.getTag().toString().equals("CHILD")) {
            isCrite = true;
        } else {
            isCrite = false;
        }
        if (mSearchResultData != null) {
            if (isCrite) {
                mSearchResultData.setFocusChildIndex(position);
            } else {
                mSearchResultData.setFocusedPoiIndex(position);
            }
            if (mPoiListData == null || mSearchResultData.getFocusedPoiIndex() == -1 ||
                    mSearchResultData.getFocusedPoiIndex() >= mPoiListData.size() ||
                    mPoiListData.get(mSearchResultData.getFocusedPoiIndex()) == null)
                return;
            final SearchPOI searchPoi = mPoiListData.get(mSearchResultData.getFocusedPoiIndex()).as(SearchPOI.class);

            if (searchPoi != null) {
                // Heat data on the POI shows the switch and turns the heat map on when the switch,
                // the result flag or the shared flag says so, otherwise disables it; POIs without
                // heat data hide the switch.
                if (searchPoi.getHeatMapFlag() == 1) {
                    mHeatMapVisible = true;
                    showHeatMapOnOff();

                    if (null != mHeatMapOnOff && mHeatMapOnOff.getTag() != null) {
                        if ((Boolean) mHeatMapOnOff.getTag() || mSearchResultData.getPdheatmap() == 1 || mSyncHeatMapOnOff) {
                            turnOnHeatMap(searchPoi);
                        } else {
                            getMapView().setMapHeatEnable(false);
                        }
                    }
                } else {
                    mHeatMapVisible = false;
                    getMapView().setMapHeatEnable(false);
                    goneHeatMapOnOff();
                }

                // A driving time is requested only when the POI asks for it, the last route type
                // was car and no cost time is stored yet; it runs from the latest position to the
                // POI, and the reply redraws the pager after 500 ms.
                IRouteUtil manager = CC.getService(IRouteUtil.class);
                boolean isLastRouteType = (manager == null) ? false : manager.getLastRouteType() == RouteType.CAR;
                if(searchPoi.getNeedArriveTimeCost() == 1 && isLastRouteType&& searchPoi.getCostTime() == null){
                    SearchTargetCostTimeWrapper wrapper = new SearchTargetCostTimeWrapper();
                    wrapper.start_y = ""+CC.getLatestPosition().getLatitude();
                    wrapper.start_x = ""+CC.getLatestPosition().getLongitude();
                    wrapper.end_y = ""+searchPoi.getPoint().getLatitude();
                    wrapper.end_x = ""+searchPoi.getPoint().getLongitude();
                    wrapper.end_poi = searchPoi.getId();
                    wrapper.start_poi = "";
                    CC.get(new SearchTargetCostTimeCallback(new SearchTargetCostTimeCallback.CostTimeListener() {
                        @Override
                        public void onCostTimeReady() {
                            handler.sendEmptyMessageDelayed(REFRESH_VIEW_PAGER, 500);
                        }
                    },searchPoi),wrapper);
                }
                clearChildStationsForHtml();
                final boolean outOfScreen;
                // Child path: stations store their bus alias, the position is reset to 0 when it
                // is past mChilds, and visibility is checked between the top and bottom
                // interactive views.
                if (isCrite) {// 沿途车次和基站

                    // 目标子点不在当前视图范围时，进行动画滑动

                    if (searchPoi.getChildType() == 1) {
                        setChildStationsForHtml(searchPoi, position);
                    }
                    // E.g. position 4 with three children becomes 0.
                    position = position < mChilds.size() ? position : 0;
                    POI child = mChilds.get(position);
                    outOfScreen = null !=child && !new MapPointVisibilityChecker(getMapView(), getContext()).
                            isPointVisible(child.getPoint(), this.getTopMapInteractiveView().getHeight(),
                                    this.getBottomMapInteractiveView().getHeight(), this);

                    int points = searchPoi.getChildType();
                    if (points == 2) { // 沿途车次

                        // Child POIs: refocus and, if off screen, pan to the focus, unless the
                        // guard set in onPause is on; the guard is then cleared so only the first
                        // selection is skipped.
                        if (position < this.mChildPoiOverlay.getItems().size() && !mNeedChangeChildPoiFocus) {
                            getMapView().clearAllAnimation();
                            if (this.mChildPoiOverlay.getFocus() != null) {
                                if (this.mChildPoiOverlay.getFocus().getIndex() != position) {
                                    this.mChildPoiOverlay.setFocus(position, false, true);
                                }
                                if (outOfScreen) {
                                    getMapView().animateTo(this.mChildPoiOverlay.getFocus().getPoint());
                                }
                            }
                        }
                        if (mNeedChangeChildPoiFocus) {
                            mNeedChangeChildPoiFocus = false;
                        }

                    } else { // 基站 ，直接获取StationOverlay 的焦点
                        // Stations: a new index is focused, moving the map when off screen; a
                        // repeated index only pans when off screen.
                        if (mStationOverlay.getLastFocusedIndex() != position) {
                            if (position < mStationOverlay.getItems().size()) {
                                getMapView().clearAllAnimation();
                                mStationOverlay.setFocus(position, outOfScreen, true);
                            }
                        } else {
                            if (outOfScreen) {
                                getMapView().animateTo(mStationOverlay.getFocus().getPoint());
                            }
                        }
                    }
                    getMapView().resetRenderTime();

                    JSONObject json = new JSONObject();
                    try {
                        json.put("index", String.valueOf(position));
                        if (mPoiListData != null) {
                            json.put("poiid", "" + mChilds.get(position).getId());
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // Result path: focus marker, child list and tip; then, unless a tap on the
                    // focused result switched reloading off, overlays are hidden for the overlap
                    // check and atlas and children are redrawn for the new position.
                    onPOIFocusIndexChanged();
                    addChildData();

                    initTipOverlay(searchPoi);
                    if (mNeedReloadOverlayItem) {
                        setOverlayVisiblity(false);
                        addPoiAtlas();
                        if (mPoiListData != null) {
                            refreshChildOverLay(position, -1);
                        }

                        JSONObject json = new JSONObject();
                        try {
                            json.put("index", String.valueOf(position));
                            if (mPoiListData != null) {
                                json.put("poiid", "" + mPoiListData.get(position).getId());
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                if (mNeedReloadOverlayItem) {
                    TaskManager.post(new Runnable() {
                        @Override
                        public void run() {
                            mPoiPolygonManager.setPoi(searchPoi);
                        }
                    });
                    showParkGeometry(searchPoi);
                    showRoadOverlay(searchPoi);
                    // For online results, a focused POI of type "150500" highlights the subway
                    // lines listed in its "businfo_lineids" extra split on '|', e.g. "a|b" gives
                    // two ids; other types clear the highlight.
                    if (mPoiListData != null && !mSearchResultData.isM_bOfflineNavi()) {
                        SearchPOI focusedSearchPoi = mPoiListData.get(mSearchResultData.getFocusedPoiIndex()).as(SearchPOI.class);
                        if (focusedSearchPoi != null && focusedSearchPoi.getType().equals("150500")) {
                            String lineIds = (String) focusedSearchPoi.getPoiExtra().get("businfo_lineids");
                            if (lineIds != null) {
                                String[] lineids = lineIds.split("\\|");
                                if (lineids != null && lineids.length > 0) {
                                    getMapView().setSearchedSubwayIds(lineids);
                                }
                            }
                        } else {
                            getMapView().clearHightSubway();
                        }

                    }
                }
                // Switching reloading off lasts for one selection only.
                mNeedReloadOverlayItem = true;
                handler.removeMessages(CHECK_OVER_OVERLAY_ITEM);

                Message msg = handler.obtainMessage();
                msg.what = CHECK_OVER_OVERLAY_ITEM;
                handler.sendMessageDelayed(msg, 100);
            }
        }
    }

    // Hides the heat-map switch views and layer hint and marks the switch as not shown; the heat
    // layer itself is not touched here.
    private void goneHeatMapOnOff() {
        getMapCustomizeManager().disableView(6291456);

        getMapContainer().dismissLayerTip();
        mHeatMapVisible = false;
    }

    // Focused result POI as a SearchPOI, or null with no list, no focus or a null entry.
    private SearchPOI getFocusPoi() {
        SearchPOI currentFocusPoi = null;
        if (null != mPoiListData && mPoiListData.size() > 0 && mSearchResultData.getFocusedPoiIndex() != -1) {
            POI currentPoi = mPoiListData.get(mSearchResultData.getFocusedPoiIndex());
            if (null != currentPoi) {
                currentFocusPoi = currentPoi.as(SearchPOI.class);
            }
        }
        return currentFocusPoi;
    }

    /**
     * 显示热力图开关
     *
     */
    private void showHeatMapOnOff() {
        // Enables the switch view once and logs its exposure; on first use, tracked by
        // "first_show_heat_map" in preferences "heat_map_onoff", it also shows the layer hint.
        if (!getMapCustomizeManager().isViewEnable(2097152)) {
            getMapCustomizeManager().enableView(2097152);

            try {
                // 显示热力图入口
                JSONObject json = new JSONObject();
                json.put("type", 0);
                LogManager.actionLogV2("P00007", "B036", json);
            } catch (Exception e) {

            }
        }
        // 首次使用提示框
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("heat_map_onoff",
                Context.MODE_PRIVATE);
        boolean first = sharedPreferences.getBoolean("first_show_heat_map", true);


        if (first) {
            getMapContainer().showLayerTip(2, getString(R.string.heat_map_onoff), 0);
            sharedPreferences.edit().putBoolean("first_show_heat_map", false).apply();
        }
    }

    // Does nothing without a POI or a switch view. Marks the switch on, enables its view and shows
    // the heat map over the POI's "poi_polygon_bounds"; without bounds the heat region is cleared
    // and the layer is not enabled here.
    private void turnOnHeatMap(POI currentFocusPoi) {
        if (null != currentFocusPoi && null != mHeatMapOnOff) {
            mSyncHeatMapOnOff = true;
            mHeatMapOnOff.setTag(Boolean.valueOf(true));
            mHeatMapOnOff.setImageDrawable(getContext().getResources().getDrawable(R.drawable.hot_image_on));
            getMapCustomizeManager().enableView(4194304);

            ArrayList<ArrayList<GeoPoint>> arrayOfPoints = (ArrayList<ArrayList<GeoPoint>>) currentFocusPoi
                    .getPoiExtra().get("poi_polygon_bounds");
            if (null != arrayOfPoints && arrayOfPoints.size() > 0) {
                getMapView().setMapHeatEnable(true);
                getMapView().setMapHeatPoiRegion(currentFocusPoi.getId(), arrayOfPoints);
            } else {

                getMapView().setMapHeatPoiRegion(null, null);
            }
        }
    }

    // Marks the switch off and sets the result's heat flag to 0, so the next page selection does
    // not turn the heat map back on from that flag, then disables the layer.
    private void turnOffHeatMap() {
        if (null != mHeatMapOnOff) {
            mSyncHeatMapOnOff = false;
            mHeatMapOnOff.setTag(Boolean.valueOf(false));
            mSearchResultData.setPdheatmap(0);
            mHeatMapOnOff.setImageDrawable(getContext().getResources().getDrawable(R.drawable.hot_image_off));
            getMapCustomizeManager().disableView(4194304);
            getMapView().setMapHeatEnable(false);
        }
    }

    // Shows or hides child and atlas overlays (outdoors only) and the station overlay. Hiding also
    // resets mCheckOvered, so the next overlap check first hides secondary markers and retries.
    private void setOverlayVisiblity(boolean isVisible) {
        if (!isVisible) {
            mCheckOvered = false;
        }
        if (!CategoryConstants.indoorMode) {
            mChildPoiOverlay.setVisible(isVisible);
            mPoiAtlasOverlay.setVisible(isVisible);
        }
        mStationOverlay.setVisible(isVisible);
    }

    // Creates the mark layer with the mark overlay on first use, then hands it the result.
    private void fetchPOIResult(IPoiSearchResultData result) {
        if (mPoiMarkManager == null) {
            if (mPoiMarkOverlay == null) {
                initPOIMarkOverlay();
            }
            mPoiMarkManager = PoiMarkLayer.create(getMapView(), mPoiMarkOverlay, mSearchResultData);
        }
        mPoiMarkManager.updateSearchResult(result);
    }

    // Creates the mark overlay. A focused mark is drawn with marker id -999 while the visible
    // bubble, with the POI's background marker when it has one, lives in mFocusOverlay. Tapping a
    // mark drops the other focus, including the stored POI index, and opens the single-POI tip
    // card.
    private SearchPoiOverlay initPOIMarkOverlay() {
        mPoiMarkOverlay = getOverlayHolder().getPointTool().create(SearchPoiOverlay.class);
        mPoiMarkOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {
            @Override
            public AMarker onGetFocusMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
                return OverlayMarker.createIconMarker(getMapView(), -999, 4);
            }

            @Override
            public AMarker onGetBubbleMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
                AMarker marker = OverlayMarker.createIconMarker(getMapView(), 10521, 5);
                BasePointOverlayItem focusBubbleItem = new BasePointOverlayItem(item.getPoint(), marker);
                if (item.getPOI().as(SearchPOI.class).getMarkerBGRes() != -1) {
                    AMarker bgAMarker = OverlayMarker.createIconMarker(getMapView(), item.getPOI().as(SearchPOI.class).getMarkerBGRes(), 4);
                    focusBubbleItem.setBgMarker(bgAMarker);
                }
                mFocusOverlay.clear();
                mFocusOverlay.addItem(focusBubbleItem);
                mFocusOverlay.setFocus(focusBubbleItem, false, true);
                return OverlayMarker.createIconMarker(getMapView(), -999, 4);
            }

            @Override
            public AMarker onGetFocusBgMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
                return OverlayMarker.createIconMarker(getMapView(), item.getPOI().as(SearchPOI.class).getMarkerBGRes(), 4);
            }
        });
        mPoiMarkOverlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
            @Override
            public void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?> baseMapOverlay, BasePointOverlayItem item) {
                getMapContainer().getMapManager().getOverlayManager().clearAllFocus();
                mSearchResultData.setFocusedPoiIndex(-1);
                if (item == null) {
                    return;
                }

                if (item.getPOI() != null) {
                    goneHeatMapOnOff();
                    getMapView().setMapHeatEnable(false);
                    mPoiOverlay.clearFocus();
                    mChildPoiOverlay.clear();
                    mStationOverlay.clear();
                    mRoadlineOverlay.clear();
                    mPoiPolygonManager.clear();
                    mParkInfoManager.clearOverlays();
                    mPoiMarkOverlay.setFocus(item);
                    clearChildStationsForHtml();
                    SuperId.getInstance().setBit4("05");
                    showSinglePoiFooter(item.getPOI());

                }
            }
        });
        return mPoiMarkOverlay;
    }

    // Shows one POI in the reusable tip card using the minimal template from fakeTemplatePoiData,
    // then requests its detail by id. The city code comes from the POI's point or, without one,
    // the map centre. Atlas taps (isSwitchPoi) search with the parent id; others search within the
    // current bounds. poiSingleDetailCallback applies the reply.
    private void showSinglePoiFooter(POI poi, String id, boolean isSwitchPoi) {
        if (null == mPoiSingleTipView) {
            mPoiSingleTipView = MapInterfaceFactory.getInstance().createPoiTipView((ViewGroup) mFooterContainer, this);
            mPoiSingleTipView.setFromSource("poitip");
            mPoiSingleTipView.initView(null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(getResources().getDimensionPixelSize(R.dimen.tip_view_pager_margin), 0
                    , getResources().getDimensionPixelSize(R.dimen.tip_view_pager_margin), 0);
            mPoiSingleTipView.setLayoutParams(lp);
        }

        POI fakeTemplatePoiData = fakeTemplatePoiData(poi);
        mPoiSingleTipView.initData(null, fakeTemplatePoiData, 0, "", 0);
        mPoiSingleTipView.refreshByScreenState(ScreenHelper.isLand(this.getActivity()));
        showViewFooter(mPoiSingleTipView);

        AdCity adCity = null;
        if (poi.getPoint() == null) {
            Rect pixel20Bound = getMapView().getPixel20Bound();
            adCity = AdCodeMonitor.getAdCodeInst().getAdCity(pixel20Bound.centerX(),
                            pixel20Bound.centerY());
        } else {
            adCity = AdCodeMonitor.getAdCodeInst().getAdCity(poi.getPoint().x,
                    poi.getPoint().y);
        }

        String cityCode = "";

        if (adCity != null) {
            cityCode = String.valueOf(adCity.getCityAdcode());
        }

        new SearchRequestManagerImpl();
        if (isSwitchPoi) {
            SearchRequestManagerImpl.idSearchWithTupu(poi.getId(), id, poi.getName(), cityCode,
                    getMapView().getPixel20Bound(), poiSingleDetailCallback);
        } else {
            SearchRequestManagerImpl.idSearchWithRect(poi.getId(), poi.getName(), cityCode,
                    getMapView().getPixel20Bound(), poiSingleDetailCallback);
        }
    }

    // Plain single-POI tip that searches within the current map bounds.
    private void showSinglePoiFooter(POI poi) {
        showSinglePoiFooter(poi, "", false);
    }

    // Atlas overlay whose taps go to AtlasTabListener.
    private void initPoiAtlasOverlay() {
        mPoiAtlasOverlay = getOverlayHolder().getPointTool().create(PoiAtlasOverlay.class);
        SearchOverlayBinderImpl.bindPoiAtlasOverlay(getMapView(), mPoiAtlasOverlay, new AtlasTabListener());
    }

    // Gives the POI a minimal template map: name text (2001), padding text (2009, blank when
    // online, empty offline), detail link (1002) and "sebxy", route and nav buttons (1003, 2003,
    // 1005). The passed POI is changed and returned.
    private POI fakeTemplatePoiData(POI poi) {
        Map<Integer, PoiLayoutTemplate> templateDataMap = new HashMap<Integer, PoiLayoutTemplate>();
        PoiLayoutTemplate layoutTemplate = new PoiTextTemplate();
        ((PoiTextTemplate) layoutTemplate).setValue(poi.getName());
        layoutTemplate.setId(2001); // pos
        layoutTemplate.setType("text");
        templateDataMap.put(layoutTemplate.getId(), layoutTemplate);

        layoutTemplate = new PoiTextTemplate();
        if (NetworkUtil.isNetworkConnected(CC.getApplication())) {
            ((PoiTextTemplate) layoutTemplate).setValue("                      ");
        } else {
            ((PoiTextTemplate) layoutTemplate).setValue("");
        }
        layoutTemplate.setId(2009); // pos
        layoutTemplate.setType("text");
        templateDataMap.put(layoutTemplate.getId(), layoutTemplate);

        layoutTemplate = new PoiLinkTemplate();
        ((PoiLinkTemplate) layoutTemplate).setAction("detail");
        layoutTemplate.setId(1002); // pos
        layoutTemplate.setType("link");
        templateDataMap.put(layoutTemplate.getId(), layoutTemplate);

        layoutTemplate = new PoiButtonTemplate();
        ((PoiButtonTemplate) layoutTemplate).setValue("");
        ((PoiButtonTemplate) layoutTemplate).setAction("sebxy");
        layoutTemplate.setId(1003); // pos
        layoutTemplate.setType("button");
        templateDataMap.put(1003, layoutTemplate);

        layoutTemplate = new PoiButtonTemplate();
        ((PoiButtonTemplate) layoutTemplate).setValue("");
        ((PoiButtonTemplate) layoutTemplate).setAction("route");
        layoutTemplate.setId(2003); // pos
        layoutTemplate.setType("button");
        templateDataMap.put(2003, layoutTemplate);

        layoutTemplate = new PoiButtonTemplate();
        ((PoiButtonTemplate) layoutTemplate).setValue("");
        ((PoiButtonTemplate) layoutTemplate).setAction("nav");
        layoutTemplate.setId(1005); // pos
        layoutTemplate.setType("button");
        templateDataMap.put(1005, layoutTemplate);

        poi.as(SearchPOI.class).setTemplateDataMap(templateDataMap);

        return poi;
    }

    // Builds a child page with PoiTipViewCreator and falls back to addChildView; an out-of-range
    // index or a null entry gives null.
    private View createPoiChildView(ViewGroup parent, int poiIndex,
            List<POI> poiList) {

        View poiView = null;
        if (poiIndex >= 0 && poiIndex <= poiList.size() - 1) {
            POI poi = poiList.get(poiIndex);
            if (poi == null) {
                return poiView;
            }
            String indexText = "";
            poiView = new PoiTipViewCreator(this, mSearchResultData, parent)
            .createView(poi.as(SearchPOI.class), indexText, poiIndex,
                    this.mPoiItemEventHandler);
            if (poiView == null) {
                poiView = addChildView(poiIndex);
            }
        }

        return poiView;
    }

    private View addChildView(int index) {
        return index >= 0 && index <= mChilds.size() - 1
                ? refreshChildView(MapInterfaceFactory.getInstance().createPoiDetailView(this), mSearchResultData,
                mChilds, index) : null;
    }

    // Fills a detail panel with the child's name, distance, address, deep info (portrait only) and
    // bus alias; the divider shows only when both address and distance are present, and the alias
    // row hides when the alias is null or empty.
    private View refreshChildView(PoiDetailPanel panel, IPoiSearchResultData resultData, ArrayList<POI> childList,
            int index) {
        PoiDetailLauncher launcher = new PoiDetailLauncher();
        launcher.mSearchData = resultData;
        panel.setDetailClickListener(0, launcher);
        POI poi = childList.get(index);
        panel.setMainTitle(poi.getName());
        String distence = poi.as(SearchPOI.class).getDistence();
        if (panel.distanceText != null && !TextUtils.isEmpty(distence)) {
            panel.distanceText.setVisibility(View.VISIBLE);
            panel.distanceText.setText(distence);
        } else if (panel.distanceText != null) {
            panel.distanceText.setVisibility(View.GONE);
        }
        panel.setViceTitle(poi.getAddr());
        boolean showDivider = !TextUtils.isEmpty(poi.getAddr())
                && !TextUtils.isEmpty(poi.as(SearchPOI.class).getDistence());
        if (panel.divider != null) {
            panel.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
        panel.setPoi(poi);
        if (ScreenHelper.isLand(getActivity())) {
            panel.setDeepinfo(null);
        } else {
            panel.setDeepinfo(poi.as(SearchPOI.class).getDeepinfo());
        }
        View stationLayout = panel.findViewById(R.id.child_station_ll);
        TextView stationNum = (TextView) panel.findViewById(R.id.station_num);
        String businfoAlias = childList.get(index).as(ChildStationPOI.class).getBusinfoAlias();
        if (businfoAlias != null && !businfoAlias.toString().equals("")) {
            stationLayout.setVisibility(View.VISIBLE);
            stationNum.setText(businfoAlias.toString());
        } else {
            stationLayout.setVisibility(View.GONE);
        }
        panel.refreshByScreenState(ScreenHelper.isLand(getActivity()));
        return panel;
    }

    // Each callback logs an action code and returns false.
    PoiItemEventHandler mPoiItemEventHandler = new PoiItemEventHandler() {
        @Override
        public boolean onItemClick(View view, POI poi) {
            LogManager.actionLogV2("P00007", "B006");
            return false;
        }

        @Override
        public boolean onViewClick(View view) {

            if (view != null && view.getTag() != null) {
                String tag = view.getTag().toString();

                if ("indoor_flag".equals(tag)) { // 室内图按钮
                    LogManager.actionLogV2("P00007", "B011");
                } else if ("takeout_flag".equals(tag)) { // 外卖icon
                    LogManager.actionLogV2("P00007", "B012");
                } else if ("sc_book_flag".equals(tag)) { // 景点门票预订按钮
                    LogManager.actionLogV2("P00007", "B013");
                } else if ("scenic_route".equals(tag)) { // 游览线路显示按钮
                    LogManager.actionLogV2("P00007", "B014");
                } else if ("hotel_flag".equals(tag)) { // 预定按钮
                    LogManager.actionLogV2("P00007", "B016");
                }
            }
            return false;
        }

        @Override
        public boolean onBtn1Click(View view, POI poi) {

            LogManager.actionLogV2("P00007", "B007");
            return false;
        }

        @Override
        public boolean onBtn2Click(View view, POI poi) {
            LogManager.actionLogV2("P00007", "B008");
            return false;
        }

        @Override
        public boolean onBtn3Click(View view, POI poi) {

            LogManager.actionLogV2("P00007", "B009");
            return false;
        }

        @Override
        public boolean isClickable() {
            LogManager.actionLogV2("P00007", "B017");
            return false;
        }
    };

    // Keeps the static indoor state in step with the map. For interior results indoor mode stays
    // on and building fields change only when one is stored and differs; otherwise they copy the
    // building or are cleared, and indoor mode follows isIndoor. The boundary hides indoors, as do
    // atlas and child overlays unless one of their items is focused; markers are re-rendered for
    // the floor and the focused POI's floor is selected when it belongs to this building.
    private IndoorBuildingListener mFloorWidgetChangedListener = new IndoorBuildingListener() {
        @Override
        public final void onIndoorBuildingStateChanged(IndoorBuilding building, boolean isIndoor, int floorNo) {
            FloorWidgetView floorWidgetView = getMapContainer().getFloorWidgetView();
            if (floorWidgetView != null && mSearchResultData != null) {
                if (mSearchResultData.getIndoorResultType() != null
                        && mSearchResultData.getIndoorResultType().equals("interior")) {
                    CategoryConstants.indoorMode = true;
                    if (CategoryConstants.indoorBuildingPoiId != null && building != null
                            && !CategoryConstants.indoorBuildingPoiId.equals(building.poiid)) {
                        CategoryConstants.indoorBuildingName = building.name_cn;
                        CategoryConstants.indoorBuildingType = building.mIndoorBuildType;
                        CategoryConstants.indoorBuildingPoiId = building.poiid;
                        CategoryConstants.indoorFloorIndex = "" + building.activeFloorIndex;
                    }
                    CategoryConstants.indoorActive = isIndoor;
                } else {
                    if (building != null) {
                        CategoryConstants.indoorBuildingName = building.name_cn;
                        CategoryConstants.indoorBuildingType = building.mIndoorBuildType;
                        CategoryConstants.indoorBuildingPoiId = building.poiid;
                        CategoryConstants.indoorFloorIndex = "" + building.activeFloorIndex;
                    } else {
                        CategoryConstants.indoorBuildingName = null;
                        CategoryConstants.indoorBuildingType = null;
                        CategoryConstants.indoorBuildingPoiId = null;
                        CategoryConstants.indoorFloorIndex = null;
                    }
                    CategoryConstants.indoorMode = isIndoor;
                    CategoryConstants.indoorActive = isIndoor;
                }
                mCurrentFloorNo = floorNo;
                int focusedPoiIndex = mSearchResultData.getFocusedPoiIndex();
                mPoiPolygonManager.setVisible(!isIndoor);
                if (mSearchResultData.getFocusPoiAtlasIndex() == -1) {
                    mPoiAtlasOverlay.setVisible(!isIndoor);
                }
                if (mSearchResultData.getFocusChildIndex() == -1) {
                    mChildPoiOverlay.setVisible(!isIndoor);
                }
                if (mSearchPoiResultController != null) {
                    mSearchPoiResultController.renderPois(mPoiOverlay, isIndoor, floorNo,
                            floorWidgetView.poiId);
                    if (focusedPoiIndex != -1 && mPoiListData != null
                            && focusedPoiIndex < mPoiListData.size()
                            && mPoiListData.get(focusedPoiIndex) != null) {
                        SearchPOI poi = mPoiListData.get(focusedPoiIndex).as(SearchPOI.class);
                        if (isIndoor && floorWidgetView.poiId.equals(poi.getParentId()) && poi.getFloorNo() != 0) {
                            floorWidgetView.selectFloor(poi.getFloorNo(), true);
                        }
                    }
                }
            }
        }

        @Override
        public final void onFloorChanged(FloorWidgetView view, int oldFloorNo, int newFloorNo) {
            // Stores the floor even when unchanged; a real change re-renders with indoor mode on
            // for the new floor and queues an overlap check with no delay.
            mCurrentFloorNo = newFloorNo;
            CategoryConstants.indoorFloorIndex = String.valueOf(newFloorNo);
            if (oldFloorNo != newFloorNo) {
                mSearchPoiResultController.renderPois(mPoiOverlay, true, newFloorNo,
                        getMapContainer().getFloorWidgetView().poiId);
                if (handler != null) {
                    handler.removeMessages(CHECK_OVER_OVERLAY_ITEM);
                    Message msg = handler.obtainMessage();
                    msg.what = CHECK_OVER_OVERLAY_ITEM;
                    handler.sendMessageDelayed(msg, 0);
                }
            }
        }
    };

    // Returns the show type. 1 when the list starts with an id-less entry and some POIs have
    // recommendFlag & 100 equal to 4; those become the entry's geo children, e.g. flag 4 gives 4
    // and counts, flag 36 gives 36 and does not. 2 otherwise when the list is no longer than
    // totalNum and a POI has bit 0 set. 0 in other cases.
    private int checkShowPoiType(int curPage, int totalNum) {
        int result = 0;
        if(mPoiListData.size() > 0 && TextUtils.isEmpty(mPoiListData.get(0).getId())){
            List<SearchPOI> geoChildList = new ArrayList<SearchPOI>();
            SearchPOI tempPOI = null;
            for (POI poi : mPoiListData) {
                tempPOI = poi.as(SearchPOI.class);
                int resommendFlag = tempPOI.getRecommendFlag() & 100;
                if(resommendFlag == 4){
                    geoChildList.add(tempPOI);
                }
            }
            if(geoChildList.size() > 0){
                result = 1;
                mPoiListData.get(0).as(SearchPOI.class).setGeoChildPois(geoChildList);
            }
        } else if(mPoiListData.size() <=  totalNum){
            int resommendFlag = 0;
            for (POI poi : mPoiListData) {
                resommendFlag = poi.as(SearchPOI.class).getRecommendFlag() & 1;
                if(resommendFlag == 1){
                    result = 2;
                    break;
                }
            }
        }
        return result;
    }

    // Rewrites the current page for the show type. Both non-zero types copy getPoiResults() into
    // rePoiList first. Type 2 nulls, among the first min(size, 10) entries, those without bit 0,
    // e.g. flags 1, 0, 1 keep entries 0 and 2; type 1 nulls the first min(size, 10) entries.
    // mPoiListData is then reloaded for the current page.
    private void resetShowPoiList(){
        List<POI> allpoiList = null;
        int needShowNum = MAX_POI_COUNT;
        if(mSearchResultData.getPoiShowType() == 2){//置顶展示
            if (rePoiList == null) {
                rePoiList = new ArrayList<POI>();
            }
            rePoiList.clear();
            rePoiList.addAll(mSearchResultData.getPoiResults());

            allpoiList = mSearchResultData.getPoiResults();
            int tempNeedShowNum = allpoiList.size() < needShowNum ? allpoiList.size() : needShowNum;

            for (int i = 0; i < tempNeedShowNum; i++) {
                int resommendFlag = allpoiList.get(i).as(SearchPOI.class).getRecommendFlag() & 1;
                if(resommendFlag != 1){
                    allpoiList.set(i, null);
                }
            }

        }else if(mSearchResultData.getPoiShowType() == 1){//地理编码展示
            if (rePoiList == null) {
                rePoiList = new ArrayList<POI>();
            }
            rePoiList.clear();
            rePoiList.addAll(mSearchResultData.getPoiResults());

            allpoiList = mSearchResultData.getPoiResults();
            int allpoiListSize = allpoiList.size();
            int tempNeedShowNum = allpoiListSize < needShowNum ? allpoiListSize : needShowNum;

            for (int i = 0; i < tempNeedShowNum; i++) {
                allpoiList.set(i, null);
            }
        }
        mPoiListData = mSearchResultData.getPoiResultWithGeo(mSearchResultData.getCurPoiPage());
    }

    // Removes nulls in place and keeps order, e.g. [a, null, b] becomes [a, b]; the local
    // rePoiList shadows the field.
    private void clearNullPoi(List<POI> poiList) {

        if (null != poiList) {
            List<POI> rePoiList = new ArrayList<POI>();

            for (POI tempPoi : poiList) {
                if (null != tempPoi) {
                    rePoiList.add(tempPoi);
                }
            }

            poiList.clear();
            poiList.addAll(rePoiList);
        }
    }

    // Takes a new result from the around-search or offline paths. A non-empty result replaces the
    // stored one, keeps the search type across pages, reloads page 1 and redraws through
    // resumeData; an empty one shows a toast chosen by whether both search types are 0.
    @Override
    public void callback(IPoiSearchResultData isrd) {
        exitFullScreen();
        if (mOfflineSearchUtil != null) {
            mOfflineSearchUtil.dismissProgressDlg();
        }
        if (null != isrd) {
            if (null != isrd.getPoiResults()
                    && isrd.getPoiResults().size() != 0) {
                mSearchResultData = isrd;

                // 设置圈搜状态
                {
                    if (mSearchResultData.getRequest().pagenum == 1
                            && this.mSearchType == 0) {
                        mSearchType = mSearchResultData.getSearchType();
                    } else {
                        mSearchResultData.setSearchType(mSearchType);
                    }
                }

                mPoiListData = mSearchResultData.getPoiResultWithGeo(1);

                resumeData();
            } else {
                String text = isrd.getSearchType() == 0
                        && mSearchType == 0 ? getString(R.string.ic_net_error_noresult)
                        : getString(R.string.ic_no_rect_search_result);
                ToastHelper.showLongToast(text);
            }
        }
    }

    // Falls back to offline search when a request fails. It works on a copy of the request; an
    // offline list cached under the MD5 of keyword, city, longitude and latitude is served
    // directly, otherwise a keyword that offline search accepts starts an offline query with a
    // progress dialog. In the remaining cases a no-result toast is shown.
    @Override
    public void error(Throwable ex, boolean isFromRemote) {

        mSearchCenterOverlay.clear();
        PoiSearchUrlWrapper tempWrapper = mSearchResultData.getRequest().clone();
        if (mOfflineSearchUtil == null) {
            mOfflineSearchUtil = new OfflineSearchUtil(this, tempWrapper.city, tempWrapper.longitude,
                    tempWrapper.latitude);
        }
        if (mOfflineSearchUtil.isCanUse()) {
            mSearchResultData.setRequest(tempWrapper);
            final String cacheKey = MD5Util.getStringMD5(mSearchResultData.getSearchKeyword()
                    +tempWrapper.city + tempWrapper.longitude+tempWrapper.latitude);
            if(getOfflineResult(cacheKey, 1)){
                return;
            }

            if (mOfflineSearchUtil.checkOfflineSearchPoi(mSearchResultData.getSearchKeyword())) {
                mOfflineSearchUtil.showOfflineSearchProgressDlg(mSearchResultData.getSearchKeyword());
                mOfflineSearchUtil.offlineSearch(new IOfflinePoiEngine.OfflinePoiQueryResponse() {
                    @Override
                    public void onPoiQuery(IOfflinePoiEngine.EnumPoiResponseType enumResponseType, List<POI> poiList) {
                        switch (enumResponseType) {
                            case SUCCESS:
                                mSearchResultData.resetAll();
                                CC.Ext.putMemCache(cacheKey, poiList);
                                mSearchResultData.getRequest().pagenum = 1;
                                mSearchResultData.addPoiResult(OfflineSearchUtil.getPoiResults(poiList, 1));
                                mSearchResultData.setTotalPoiSize(poiList.size());
                                // The page count is rounded up: 23 POIs give (23 + 9) / 10 = 3.
                                mSearchResultData.setTotalPoiPage((poiList.size() + MAX_POI_COUNT - 1) / MAX_POI_COUNT);

                                // The result reaches callback on the UI thread, and only while the
                                // fragment still has an activity.
                                if (SearchResultMapFragment.this.getActivity() != null) {
                                    SearchResultMapFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback(mSearchResultData);
                                        }
                                    });
                                }
                                break;
                            case FAIL:
                                if (SearchResultMapFragment.this.getActivity() != null) {
                                    SearchResultMapFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mOfflineSearchUtil != null) {
                                                mOfflineSearchUtil.dismissProgressDlg();
                                            }
                                            // 为了和在线搜索错误对齐
                                            Toast toast = Toast.makeText(getContext(),
                                                    OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getStrCodeMsg(), Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                return;
            }
        }
        // 没有更多引导结果
        ToastHelper.showLongToast(OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getStrCodeMsg());
    }

    // Starts an around search at the map centre for the current keyword after checking the
    // network, with range "5000" and scene id "103500". mFirstShowMap makes the reply reclassify
    // the list, and mMapCenter becomes the current bounds for the centre marker; the reply goes
    // through TurnPageCallback to callback.
    private void startRQBXYSearch() {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            String errorString = getContext().getResources().getString(R.string.net_error_message);
            ToastHelper.showToast(errorString);
        } else {
            // 语音进程中，退出语音进程
            if (mBInVoiceProcess) {
                cancelVoiceAllAction();
            }
            LogManager.actionLog(11101, 17);
            mFirstShowMap = true;
            mMapCenter = getMapView().getPixel20Bound();
            PoiSearchUrlFactoryImpl factory = new PoiSearchUrlFactoryImpl();
            PoiSearchUrlWrapper wrapper = factory.arroundSearch(mSearchResultData.getSearchKeyword(), null,
                    getMapView().getMapCenter(), 0);
            if (wrapper != null) {
                wrapper.range = "5000";
                wrapper.search_sceneid = "103500";
                if(superId != null){
                    superId.setBit4("03");

                    wrapper.superid = superId.getScenceId();  //给服务端传递superId
                }
                TurnPageCallback callback = new TurnPageCallback(this, getContext().getResources()
                        .getString(R.string.searching), wrapper, false);
                CC.get(callback, wrapper);
            }
        }
    }

    // Serves a cached offline list: a non-empty list in the memory cache replaces the result's
    // POIs with the given page and page counts, and callback runs on the UI thread. Returns
    // whether a cached list was used.
    private boolean getOfflineResult(final String cacheKey, int currentPage){
        Object poiData = CC.Ext.getMemCache(cacheKey);
        boolean isFlag = false;
        if(poiData != null && poiData instanceof List){
            @SuppressWarnings("unchecked")
            List<POI> poiList = (List<POI>) poiData;
            if(poiList.size() > 0){
                isFlag = true;
                if(mSearchResultData.getPoiResults() != null){
                    mSearchResultData.getPoiResults().clear();
                }
                mSearchResultData.getRequest().pagenum = currentPage;
                mSearchResultData.addPoiResult(OfflineSearchUtil.getPoiResults(poiList, currentPage));
                mSearchResultData.setTotalPoiSize(poiList.size());
                mSearchResultData.setTotalPoiPage((poiList.size() + MAX_POI_COUNT - 1) / MAX_POI_COUNT);
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback(mSearchResultData);
                        }
                    });
                }

            }
        }
        return isFlag;
    }

    // Network callback that holds the fragment weakly. Responses and errors reach the fragment
    // only while it is active and the call is not a preload, and a preload shows no loading
    // message. The cache key is the MD5 of the request string, and the cache policy accepts any
    // entry.
    public static class TurnPageCallback implements Callback<IPoiSearchResultData>,
            Callback.CacheCallback<IPoiSearchResultData>, Callback.CachePolicyCallback,
            Callback.LoadingCallBack, Callback.PrepareCallback<byte[], IPoiSearchResultData> {

        private WeakReference<SearchResultMapFragment> mRef;
        private String mLoadingMessage = "";
        private PoiSearchUrlWrapper mWrapper;
        private boolean mIsPreload;
        private String mCacheKey;

        public TurnPageCallback(SearchResultMapFragment poiResultFragment, String loadingMessage,
                PoiSearchUrlWrapper wrapper, boolean isPreload) {
            mLoadingMessage = loadingMessage;
            mWrapper = wrapper;
            mCacheKey = MD5Util.getStringMD5(wrapper.toString());
            mIsPreload = isPreload;
            mRef = new WeakReference<SearchResultMapFragment>(poiResultFragment);
        }

        @Override
        public void callback(IPoiSearchResultData response) {
            if (!mIsPreload && mRef != null && null != mRef.get() && mRef.get().isActive()) {
                mRef.get().callback(response);
            }
        }

        @Override
        public boolean cache(IPoiSearchResultData response, HttpCacheEntry cacheItem) {
            // A cached response is delivered with focus on the first POI, no child or atlas focus
            // and the reset flag set, so addPoiSearchToMap refits the camera; every path returns
            // true.
            if (mIsPreload || response == null) {
                return true;
            }
            response.setRequest(mWrapper);
            if (mRef != null && null != mRef.get() && mRef.get().isActive()) {
                response.setFocusedPoiIndex(0);
                response.setFocusChildIndex(-1);
                response.setFocusPoiAtlasIndex(-1);
                response.setReset(true);
                mRef.get().callback(response);
                return true;
            }
            return true;
        }

        /**
         * Parses the raw bytes with AosPoiSearchParser and attaches the request and its keywords
         * to the result.
         */
        @Override
        public IPoiSearchResultData prepare(byte[] data) {
            AosPoiSearchParser poiSearchParser = new AosPoiSearchParser();
            poiSearchParser.parser(data);
            poiSearchParser.setRequest(mWrapper);
            poiSearchParser.getResult().setSearchKeyword(mWrapper.keywords);
            return poiSearchParser.getResult();
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            if (!mIsPreload && mRef != null && null != mRef.get() && mRef.get().isActive()) {
                mRef.get().error(ex, isOnCallback);
            }
        }

        @Override
        public String getLoadingMessage() {
            if (mIsPreload) {
                return null;
            }
            return mLoadingMessage;
        }

        @Override
        public String getCacheKey() {
            return mCacheKey;
        }

        @Override
        public CachePolicy getCachePolicy() {
            return CachePolicy.Any;
        }

    }


    /**
     * 初始化TIP
     *
     * @param currentPoi 当前焦点POI
     */
    private void initTipOverlay(POI currentPoi) {
        // Shows the ranked bubble tip above the focused POI; only rank 1 POIs get a tip, and other
        // POIs or no POI clear it. A focus change re-arms the tip and its 10 s expiry; after
        // expiry the same POI shows no tip again until focus moves. Tip and click overlays and the
        // tool are created on first use.
        if (mSearchResultData.getFocusedPoiIndex() != mFocusedTipPoiIndex) {
            mShowSameTip = true;
            // 焦点切换，重新计时
            mRestartCountTime = true;
        }
        if (null == currentPoi) {
            if (this.mSearchPoiTipTools != null && this.mSearchPoiTipTools.selectedPoi != null) {
                this.mSearchPoiTipTools.clearSelection();
            }
            return;
        }

        if (PoiMarkerOverlayManager.getTraTitleRank(currentPoi) != 1) {
            if (this.mSearchPoiTipTools != null && this.mSearchPoiTipTools.selectedPoi != null) {
                this.mSearchPoiTipTools.clearSelection();
            }
            return;
        }

        final int tipRank = PoiMarkerOverlayManager.getTraTitleRank(currentPoi);

        if (!mShowSameTip) {
            return;
        }

        // 重新启动10ｓ计时器
        if (mRestartCountTime) {
            // The expiry message is replaced rather than added, and posted once per focus change.
            handler.removeMessages(SHOW_TIP_TIME_PASSED);

            if (tipRank == 1) {
                Message msg = Message.obtain();
                msg.what = SHOW_TIP_TIME_PASSED;
                handler.sendMessageDelayed(msg, SHOW_TIP_TIME);
                mRestartCountTime = false;
                LogManager.actionLogV2("P00007", "B045");
            }
        }

        mFocusedTipPoiIndex = mSearchResultData.getFocusedPoiIndex();

        //气泡tip创建2个overlay区域：一个使用marker完成动画；另一个用于响应点击
        if (mTipOverlay == null) {
            mTipOverlay = getOverlayHolder().getPointTool().create(BasePointOverlay.class);
        }
        if (mClickOverlay == null) {
            mClickOverlay = getOverlayHolder().getPointTool().create(BasePointOverlay.class);
            mClickOverlay.setOnTabItemListener(new PoiMarkTabListener());
        }

        // The tool and its listener are created once, and the listener keeps the tipRank of that
        // call. Clicking the tip opens "tra_action_param" and the comment entry opens
        // "ugc_plot_url", both through GOTO_H5_PAGE.
        if (this.mSearchPoiTipTools == null) {
            this.mSearchPoiTipTools = new PoiMarkerOverlayManager(
                    getContext(),
                    mTipOverlay,
                    mClickOverlay,
                    this.getMapView(),
                    new PoiMarkerOverlayManager.OnPoiActionListener() {
                        @Override
                        public void onPoiClick(POI poi) {

                            if (tipRank == 1) {
                                String nurl = (String) poi.getPoiExtra().get(
                                        "tra_action_param");

                                Message msg = Message.obtain();
                                msg.what = GOTO_H5_PAGE;
                                msg.obj = nurl;
                                msg.arg1 = 1;
                                handler.sendMessage(msg);

                                LogManager.actionLogV2("P00007", "B044");

                            }
                        }

                        @Override
                        public void onPoiTip(POI poi) {
                            String url = (String) poi.getPoiExtra().get(
                                    "ugc_plot_url");

                            Message msg = Message.obtain();
                            msg.what = GOTO_H5_PAGE;
                            msg.obj = url;
                            handler.sendMessage(msg);

                            try {
                                // 评论入口
                                JSONObject json = new JSONObject();
                                json.put("poiName", poi.getName());
                                LogManager.actionLogV2("P00007", "B038", json);
                            } catch (Exception e) {

                            }
                        }
                    }
            );
        }

        PoiMarkerOverlayManager tipTools = this.mSearchPoiTipTools;
        tipTools.selectedPoi = currentPoi;
        tipTools.tipRank = tipRank;
        tipTools.tipOverlay.clear();
        tipTools.clickOverlay.clear();
        int rank = tipTools.tipRank;
        BaseMapContainer.LayoutParams params = new BaseMapContainer.LayoutParams(-2, -2, currentPoi.getPoint(), 81);
        if (tipTools.tipRank != -1) {
            params.mode = 0;
            View textContainer = null;
            switch (rank) {
                case 1: {
                    tipTools.tipView = tipTools.inflater.inflate(R.layout.poi_tip_layout, null);
                    textContainer = tipTools.tipView.findViewById(R.id.tip_text_container);
                    TextView hotText = (TextView) tipTools.tipView.findViewById(R.id.text_hot);
                    TextView popText = (TextView) tipTools.tipView.findViewById(R.id.tip_pop_txt);
                    String tag = (String) currentPoi.getPoiExtra().get("tra_tag");
                    String title = (String) currentPoi.getPoiExtra().get("tra_title");
                    hotText.setText(tag);
                    popText.setText(title);
                    break;
                }
                default:
                    break;
            }
            // measure(0, 0) measures without constraints; the click area is the tip's width by the
            // text container's height. The view is added to the map only long enough to draw it
            // into a bitmap for marker 20001.
            tipTools.tipView.measure(0, 0);
            textContainer.measure(0, 0);
            List<GLClickObj> clickList = new ArrayList<GLClickObj>();
            int measuredWidth = tipTools.tipView.getMeasuredWidth();
            int measuredHeight = textContainer.getMeasuredHeight();
            GLClickObj clickObj = new GLClickObj(measuredWidth, measuredHeight);
            clickList.add(clickObj);
            clickObj.setGLClickListener(new PoiTipClickListener(tipTools));
            ((GLPointOverlay) tipTools.tipOverlay.getGLOverlay()).setClickList(clickList);
            tipTools.mapView.addView(tipTools.tipView, params);
            Bitmap bitmap = OverlayMarker.convertViewToBitmap(tipTools.tipView);
            tipTools.tipMarker = OverlayMarker.createViewMarker(tipTools.mapView, 20001, 5, 2, bitmap);
            tipTools.mapView.removeView(tipTools.tipView);
            tipTools.tipMarker.setAnimationType(2);
        }
        int clickRank = tipTools.tipRank;
        if (clickRank != 1) {
            BaseMapContainer.LayoutParams clickParams = new BaseMapContainer.LayoutParams(-2, -2, currentPoi.getPoint(), 81);
            if (tipTools.tipRank != -1) {
                tipTools.clickOverlay.setOnTabItemListener(new PoiTipTabListener(tipTools));
                clickParams.mode = 0;
                ImageView clickView = new ImageView(tipTools.mapView.getContext());
                clickView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                switch (clickRank) {
                    case 1:
                        clickView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                tipTools.mapView.addView(clickView, clickParams);
                Bitmap bitmap = OverlayMarker.convertViewToBitmap(clickView);
                tipTools.clickMarker = OverlayMarker.createViewMarker(tipTools.mapView, 20002, 5, 2, bitmap);
                tipTools.mapView.removeView(clickView);
            }
        }
        tipTools.tipOverlay.addItem(new BasePointOverlayItem(currentPoi, tipTools.tipMarker));
        // When the tip's measured size at the POI does not fit in the area between the bars, the
        // map animates to the POI.
        tipTools.clickOverlay.addItem(new BasePointOverlayItem(currentPoi, tipTools.clickMarker));

        // 判断TIP是否在可见区域内，不在则移动地图
        if (this.mSearchPoiTipTools.tipView != null
                && !new MapPointVisibilityChecker(getMapView(), getContext())
                .isPointInVisibleArea(currentPoi.getPoint(), getResources()
                        .getDimensionPixelOffset(R.dimen.v3_bottom_bar_height), getResources()
                        .getDimensionPixelOffset(R.dimen.search_result_map_bottom),
                        this.mSearchPoiTipTools.tipView.getMeasuredWidth(),
                        this.mSearchPoiTipTools.tipView.getMeasuredHeight(), this)) {
            getMapView().animateTo(currentPoi.getPoint());
        }
    }

    /**
     * 清除TIP状态
     */
    private void clearPoiTipState(SearchResultMapFragment frg) {
        // Stops showing the tip again for the current POI and clears the tool's selection; it has
        // no effect before the tool exists.
        if (frg.mSearchPoiTipTools != null) {
            frg.mShowSameTip = false;
            frg.mSearchPoiTipTools.clearSelection();
        }
    }

    // Result-marker taps clear the mark focus and bubble, and indoors hide child and atlas
    // overlays. Tapping the focused result clears child-level focus and switches off reloading for
    // the next selection; another result hides overlays until the overlap check. Overlay focus is
    // then cleared and the tap becomes the focused index.
    final class PoiMarkTabListener implements BasePointOverlay.OnTabItemListener {
        @Override
        public void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?> overlay, final BasePointOverlayItem item) {
            SearchResultMapFragment.this.mPoiMarkOverlay.clearFocus();
            if (CategoryConstants.indoorMode) {
                SearchResultMapFragment.this.mChildPoiOverlay.setVisible(false);
                SearchResultMapFragment.this.mPoiAtlasOverlay.setVisible(false);
            }
            SearchResultMapFragment.this.mFocusOverlay.clear();

            if (item.getIndex() == SearchResultMapFragment.this.mSearchResultData
                    .getFocusedPoiIndex()) {
                SearchResultMapFragment.this.mChildPoiOverlay.clearFocus();
                SearchResultMapFragment.this.mPoiAtlasOverlay.clearFocus();
                SearchResultMapFragment.this.mStationOverlay.clearFocus();

                // 重新点击已经focus的Poi不需要重新绘制overlay
                SearchResultMapFragment.this.mNeedReloadOverlayItem = false;
            } else {
                SearchResultMapFragment.this.setOverlayVisiblity(false);
            }

            getMapContainer().getMapManager().getOverlayManager()
                    .clearAllFocus();

            doPoiOverLayListener(item);
        }
    }

    // Geo child taps show only that POI in the pager under tag "GEOCHILD".
    final class GeoChildTabListener implements BasePointOverlay.OnTabItemListener {
        @Override
        public void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
            getMapContainer().getMapManager().getOverlayManager().clearAllFocus();
            mHorizontalPager.setTag("GEOCHILD");
            ArrayList<POI> plist = new ArrayList<POI>();
            plist.add(item.getPOI());
            if (mFooterAdapter != null && mFooterAdapter instanceof PoiPageAdapter) {
                ((PoiPageAdapter) mFooterAdapter).setPoiList(plist);
                mFooterAdapter.notifyDataSetChanged();
            } else {
                mFooterAdapter = new PoiPageAdapter(plist);
                mHorizontalPager.bindAdapter(mFooterAdapter);
            }
            mHorizontalPager.showPage(0);
            showViewFooter(mHorizontalPager);
        }
    }

    // Child POI taps drop atlas focus, refocus the parent result when another one is focused
    // (hiding the child overlay), pass parent and child indexes to the renderer and show the child
    // pages.
    final class ChildTabListener implements BasePointOverlay.OnTabItemListener {
        @Override
        public void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
            mPoiAtlasOverlay.clearFocus();
            mSearchResultData.setFocusPoiAtlasIndex(-1);

            if (mPoiOverlay.getFocus() != null && mPoiOverlay.getFocus().getIndex() != mChildPoiOverlay.mFocusedPoiIndex) {
                mPoiOverlay.setFocus(mChildPoiOverlay.mFocusedPoiIndex, false, true);
                mChildPoiOverlay.setVisible(false);
            }
            int index = mChildPoiOverlay.mFocusedPoiIndex;
            mSearchPoiResultController.setFocusIndexes(index, mChildPoiOverlay.getLastFocusedIndex());
            onChildPoiFocusChanged();
            LogManager.actionLogV2("P00007", "B031");
        }
    }


    /** 基站 */
    final class StationTabListener implements BasePointOverlay.OnTabItemListener {

        /**
         * Station taps drop atlas focus, refocus the parent result when none or another one is
         * focused, pass parent and station indexes to the renderer and show the child pages.
         */
        @Override
        public void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {
            mPoiAtlasOverlay.clearFocus();
            mSearchResultData.setFocusPoiAtlasIndex(-1);
            int index;
            if ((mPoiOverlay != null && mPoiOverlay.getFocus() == null)
                    || (mPoiOverlay != null && mPoiOverlay.getFocus() != null && mPoiOverlay
                    .getFocus().getIndex() != mStationOverlay.mFocusedPoiIndex)) {
                mPoiOverlay.setFocus(
                        mStationOverlay.mFocusedPoiIndex, false, true);
            }

            index = mStationOverlay.mFocusedPoiIndex;

            mSearchPoiResultController.setFocusIndexes(
                    index, mStationOverlay.getLastFocusedIndex());

            onChildPoiFocusChanged();
        }
    }

    /**
     * shop
     *
     */
    final class AtlasTabListener implements BasePointOverlay.OnTabItemListener {
        /**
         * Atlas taps need a focused result; they store the atlas index, drop child focus, open the
         * single tip with the parent result's id as the atlas search id, and run the overlap check
         * at once.
         */
        @Override
        public void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?> overlay, BasePointOverlayItem item) {

            if (item == null || item.getPOI() == null) {
                return;
            }
            if (mSearchResultData.getFocusedPoiIndex() == -1) return;
            mSearchResultData.setFocusPoiAtlasIndex(item.getIndex());
            mSearchResultData.setFocusChildIndex(-1);
            mChildPoiOverlay.clearFocus();
            mStationOverlay.clearFocus();
            // 商铺查询的关键字
            String k = "";
            if (mPoiListData != null) {
                if (mPoiListData.size() > mSearchResultData.getFocusedPoiIndex()) { // 防止数组越界
                    k = mPoiListData.get(mSearchResultData.getFocusedPoiIndex()).getId();
                }
            }
            showSinglePoiFooter(item.getPOI(), k, true);
            checkOverOverlayItems();
            try {
                // 点击某个商铺
                JSONObject json = new JSONObject();
                json.put("id", item.getPOI().getId());
                json.put("poiname", item.getPOI().getName());
                json.put("typecodefortupu", item.getPOI().getType());
                LogManager.actionLogV2("P00007", "B030", json);
            } catch (Exception e) {

            }
        }
    }

    // 打开POI详情页
    private final class PoiDetailLauncher implements PoiDetailPanel.DetailClickListener {

        /**
         * Opens PoiDetailFragment for a POI, passing mSearchData when set.
         */
        IPoiSearchResultData mSearchData;
        boolean mIsMarkPoint = false;

        @Override
        public void onDetailClick(POI poi) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putSerializable("POI", poi);
            bundle.putBoolean("isGeoCode", false);

            bundle.putBoolean("isGPSPoint", false);
            bundle.putBoolean("isBack", true);
            bundle.putBoolean("isMarkPoint", mIsMarkPoint);
            bundle.putString("fromSource", "poitip");
            if (mSearchData != null) {
                bundle.putObject("poi_search_result", mSearchData);
            }

            startFragment(PoiDetailFragment.class, bundle);
        }
    }

    // Pager adapter over mChilds: one page is 0.982 wide, several are 0.9. New views get a
    // hardware layer when hardware-accelerated on API 11 and later, and data is bound by position.
    public class ChildStationAdapter extends RecyclablePagerAdapter<POI> {

        ArrayList<POI> mChildList;

        public ChildStationAdapter(ArrayList<POI> childList) {
            super(childList);
            mChildList = childList;
        }

        @Override
        public final List<POI> getItems() {
            return mChildList;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            return mChildList.size() == 1 ? 0.982f : 0.9f;

        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public final Object obtainView(ViewGroup parent, View view, int position) {
            if (mChildList != null && mChildList.size() != 0) {

                if (view == null) {
                    view = createPoiChildView(parent, position, mChildList);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        if (view != null && view.isHardwareAccelerated()) {
                            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }
                    }
                }

                // Recycled views are rebound, tip views through initData and detail panels through
                // refreshChildView; a view is added to parent only when it has none, and add
                // failures are swallowed.
                if (view instanceof PoiTipView) {
                    ((PoiTipView) view).initData(null, mChilds.get(position), position, "", 0);
                    ((PoiTipView) view).refreshByScreenState(ScreenHelper.isLand(getActivity()));
                } else {
                    refreshChildView(((PoiDetailPanel) view), mSearchResultData, mChilds, position);
                }
                try {
                    if (view != null && view.getParent() == null) {
                        parent.addView(view);
                    }
                } catch (Exception e) {
                }
            } else {
                view = null;
            }

            return view;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = createPoiChildView(container, position, mChildList);
            if (view != null) {
                try {
                    if (view.getParent() == null) {
                        container.addView(view);
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }

            }
            return view;
        }

        @Override
        public final void updateView(View view, int position) {
            if (view instanceof PoiTipView) {
                ((PoiTipView) view).initData(null, mChilds.get(position), position, "", 0);
            } else {
                refreshChildView(((PoiDetailPanel) view), mSearchResultData, mChilds, position);
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }
    }

    // Pager adapter for result POIs; pages come from PoiTipViewCreator or, failing that, a filled
    // detail panel, and titles are numbered by getPageIndexPrefix.
    public class PoiPageAdapter extends RecyclablePagerAdapter<POI> {
        private List<POI> mPoiList;

        public PoiPageAdapter(List<POI> poiList) {
            super(poiList);
            mPoiList = poiList;
        }

        public final void setPoiList(List<POI> poiList) {
            setItems(poiList);
            mPoiList = poiList;
        }

        @Override
        public final List<POI> getItems() {
            return mPoiList;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            return mPoiList.size() == 1 ? 0.982f : 0.9f;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public final Object obtainView(ViewGroup parent, View view, int position) {
            if (mPoiList != null && mPoiList.size() != 0) {
                // The prefix is computed from the first entry, so numbering depends on whether it
                // is an id-less lead entry.
                final String indexText = getPageIndexPrefix(mPoiList.get(0), position);
                if (view == null) {
                    view = createPageView(parent, position, mPoiList);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        if (view != null && view.isHardwareAccelerated()) {
                            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }
                    }
                }

                if (view instanceof PoiTipView) {
                    ((PoiTipView) view).initData(null, mPoiList.get(position), position, indexText, 0);
                    ((PoiTipView) view).refreshByScreenState(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                } else if (view != null) {
                    fillPageView((PoiDetailPanel) view, position, indexText);
                }
                try {
                    if (view != null && view.getParent() == null) {
                        parent.addView(view);
                    }
                } catch (Exception e) {
                }
            } else {
                view = null;
            }

            return view;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = createPageView(container, position, mPoiList);
            if (view != null) {
                try {
                    if (view.getParent() == null) {
                        container.addView(view);
                    }
                } catch (Exception e) {
                }

            }
            return view;
        }

        @Override
        public final void updateView(View view, int position) {
            final String indexText = getPageIndexPrefix(mPoiList.get(0), position);
            if (view instanceof PoiTipView) {
                ((PoiTipView) view).initData(null, mPoiList.get(position), position, indexText, 0);
            } else {
                fillPageView((PoiDetailPanel) view, position, indexText);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private View createPageView(ViewGroup parent, int poiIndex,
                List<POI> poiList) {
            View poiView = null;
            if (poiIndex >= 0 && poiIndex <= poiList.size() - 1) {
                POI poi = poiList.get(poiIndex);
                if (poi == null) {
                    return poiView;
                }
                String indexText = getPageIndexPrefix(poiList.get(0), poiIndex);
                PoiTipViewCreator tipCretor = new PoiTipViewCreator(SearchResultMapFragment.this, mSearchResultData, parent);
                poiView = tipCretor.createView(poi.as(SearchPOI.class), indexText, poiIndex, mPoiItemEventHandler);
                if (poiView == null) {
                    poiView = fillPageView(MapInterfaceFactory.getInstance().createPoiDetailView(SearchResultMapFragment.this), poiIndex, indexText);
                }
            }
            return poiView;
        }

        /**
         * Numbers pages as "n.". A first entry without id that is not native counts as a lead
         * entry and shifts numbering: index 0 gets "" and index 3 gets "3."; without it index 0
         * gets "1.". Show type 1 drops numbering.
         */
        private String getPageIndexPrefix(POI poi, int index) {
            boolean isIvQuery = false;
            if (null != poi) {
                if (poi.getPoiExtra().containsKey("SrcType")) {
                    String nativeType = (String) poi.getPoiExtra().get("SrcType");
                    isIvQuery = "nativepoi".equals(nativeType) ? false : TextUtils.isEmpty(poi
                            .getId()) ? true : false;
                } else {
                    isIvQuery = TextUtils.isEmpty(poi.getId()) ? true : false;
                }
            }
            int isIvQuery1 = isIvQuery ? 1 : 0;
            String indexText = ((index == 0) && (isIvQuery1 == 1)) ? "" : ((index
                    + 1 - isIvQuery1) + ".");

            if(mSearchResultData.getPoiShowType() == 1){
                indexText = "";
            }

            return indexText;
        }

        /**
         * Sets title, detail click and subtitle. The type prefix is its first four characters when
         * the type is longer than five: "1507" shows the first child station's bus-line key or
         * "station_lines", "1505" shows "station_lines", and other types the address. An
         * out-of-range index gives null.
         */
        private PoiDetailPanel fillPageView(PoiDetailPanel view, int poiIndex,
                String indexText) {
            PoiDetailLauncher launcher = new PoiDetailLauncher();
            launcher.mSearchData = mSearchResultData;
            view.setDetailClickListener(0, launcher);

            if (poiIndex >= 0 && poiIndex <= mPoiList.size() - 1) {
                POI poi = mPoiList.get(poiIndex);
                view.setPoi(poi);

                view.setMainTitle(indexText + poi.getName());

                String pre_type = "";
                if (!poi.getType().equals("") && poi.getType().length() > 5) {
                    pre_type = poi.getType().substring(0, 4);
                }
                if (pre_type.equals("1507")) {
                    if (poi.getPoiExtra().containsKey("ChildStations")
                            && poi.getPoiExtra().get("ChildStations") != null) {
                        ChildStationPOI s = (ChildStationPOI) poi.as(SearchPOI.class).getChildStations().toArray()[0];
                        String sText = s.getBuslineKey();
                        view.setViceTitle(sText); // 显示沿途车次
                    } else if (poi.getPoiExtra().get("station_lines") != null) {
                        view.setViceTitle(poi.getPoiExtra().get("station_lines").toString());
                    }
                } else if (pre_type.equals("1505")) {
                    if (poi.getPoiExtra().get("station_lines") != null) {
                        view.setViceTitle(poi.getPoiExtra().get("station_lines").toString());
                    }
                } else {
                    view.setViceTitle(poi.getAddr());
                }
            } else {
                return null;
            }

            return view;
        }
    }

    // Title bar actions: back finishes, the switch opens the result list, and search routes by
    // mSearchPageType: type 2 (unless the static skip flag is set) opens around search with the
    // map rect, type 1 opens around search, and other types clear the skip flag and open
    // SearchFragment.
    private SearchBarListener mTitleViewListener = new SearchBarListenerAdapter() {
        @Override
        public final void onLeftButtonClick() {
            LogManager.actionLogV2("P00007", "B001");
            finishFragment();
        }

        @Override
        public final void onSearchClick() {
            LogManager.actionLogV2("P00007", "B004");
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            if (mBInVoiceProcess) {
                bundle.putBoolean("voice_process", true);
                bundle.putString("voice_keyword", getmKeyword());
            }
            if (!CategoryConstants.skipAroundSearch && mSearchPageType == 2) {
                bundle.putString("keyword", mSearchResultData.getSearchKeyword());
                bundle.putString("from_page", "220000");
                bundle.putObject("map_rect", mMapCenter);
                bundle.putBoolean("draw_center", true);
                bundle.putInt("search_type", 1);
                startFragment(SearchFromArroundFragment.class, bundle);
            } else if (mSearchPageType == 1) {
                bundle.putString("keyword", mSearchResultData.getSearchKeyword());
                bundle.putString("from_page", "620000");
                startFragment(SearchFromArroundFragment.class, bundle);
            } else {
                CategoryConstants.skipAroundSearch = false;

                bundle.putString(
                        "keyWord",
                        mSearchResultData.getSearchKeyword());
                startFragment(SearchFragment.class, bundle);
            }
        }

        @Override
        public final void onSwitchClick(boolean is3D) {
            goToResultListFragment();
        }
    };

    // Opens the result list with the current list, result, full list copy, map rect, keyword
    // builder, heat-map state, superId and voice settings, so it can rebuild the same results.
    private void goToResultListFragment() {
        LogManager.actionLogV2("P00007", "B005");
        clearChildStationsForHtml();
        NodeFragmentBundle bundle = new NodeFragmentBundle();

        bundle.putInt("search_page_type", getNodeFragmentArguments().getInt("search_page_type", 0));
        bundle.putObject("poi_list", mPoiListData);
        bundle.putObject("poi_search_result", mSearchResultData);
        bundle.putObject("res_poi_list", rePoiList);
        bundle.putObject("map_center_rect", mMapCenter);
        bundle.putBoolean("refresh_filter", true);
        bundle.putObject(SearchErrorFragment.KEY_KEYWORD_BUILDER, mKeywordBuilder);
        bundle.putObject("heat_map_onoff", mSyncHeatMapOnOff);
        if (superId != null)
            bundle.putSerializable("SUPER_ID", superId);
        if (mBInVoiceProcess) {
            bundle.putBoolean("voice_process", true);
            bundle.putString("voice_keyword", getmKeyword());
            bundle.putBoolean("voice_speaking_always", false);
        }
        startFragment(SearchResultListFragment.class, bundle);
    }

    // Applies a single-POI detail reply only while the tip card is visible and the reply's first
    // POI has the card's id, or the card's POI has no id; replies for another POI leave the card
    // as it is.
    private Callback<IPoiSearchResultData> poiSingleDetailCallback =  new Callback<IPoiSearchResultData>() {
        @Override
        public void callback(IPoiSearchResultData response) {
            if(response!=null && response.getPoiResults()!=null && response.getPoiResults().size()>0 && mPoiSingleTipView.getVisibility()==View.VISIBLE){
                POI resultPoi = (POI) response.getPoiResults().get(0);
                POI originPoi = mPoiSingleTipView.getPoi();
                if(resultPoi!=null && originPoi!=null && (TextUtils.isEmpty(originPoi.getId()) || originPoi.getId().equals(resultPoi.getId()))){
                    mPoiSingleTipView.initData(null,resultPoi,0, "", 0);
                }
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
        }
    };

}
