/*
 * Shows one bus line on the map, with a swipeable strip of pages under it: page 0 sums up the
 * line, and each later page belongs to one station, so a page index is always the station index
 * plus one. The Bus, any cached real-time data, the nearest station name and the focus index come
 * in through the node bundle. onResume draws the route, station and vehicle overlays, and page
 * swipes and station taps keep the map focus and focusStationIndex in step. For real-time lines, a
 * first request starts when the view is created, and every response or error queues the next
 * request 30 seconds later through the weak-referenced handler. A background thread looks up the
 * user's position every 5 seconds to name the nearest station, which drives the "close to me"
 * bubble.
 */
package com.autonavi.minimap.route.bus.busline.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback.Cancelable;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.MapInteractiveFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.BaseMapContainer;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.RealTimeBusOverlay;
import com.autonavi.minimap.map.RealTimeBusOverlayItem;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.StationOverlayItem;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusline;
import com.autonavi.minimap.route.bus.realtimebus.model.TripInfo;
import com.autonavi.minimap.route.bus.realtimebus.model.stTrip;
import com.autonavi.minimap.route.bus.realtimebus.net.param.RealTimeBusLinesExUrlWrapper;
import com.autonavi.map.route.RouteFragment;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.widget.AmapTextView;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RealTimeBusResult;
import unnamed.RouteResultListener;

/**
 * 公交线路到地图的Fragment
 *
 */
public class BusLineToMapFragment extends MapInteractiveFragment implements RouteResultListener {
	//存放公交线路的数据对象,String
	public static final String KEY_BUS_LINE_RESULT = BusLineToMapFragment.class.getName() + ".IBusLineResult";

	// 存放实时公交的数据对象，String
	public static final String KEY_REAL_TIME_BUSLINES = BusLineToMapFragment.class.getName() + ".RealTimeBuslines";

	// 存放1公里内的站点的数据名称，String
	public static final String KEY_NEAR_1KM_STATION_NAME = BusLineToMapFragment.class.getName() + ".NEAR1KMSTATIONNAME";

	// 是否来自于换乘搜索跳转的公交详情,boolean
	public static final String KEY_IS_EXCHANGE = BusLineToMapFragment.class.getName() + ".ISEXCHANGE";
	
	/**
	 * Bundle key for the Bus to display. Without it onViewCreated returns right after wiring the
	 * overlays and buttons, so no pages are built, and drawBusLine later returns at once on the
	 * null line.
	 */
	public static final String KEY_CUR_BUS = BusLineToMapFragment.class.getName() + ".CURBUS";
	
	/**
	 * The title bar and the bottom pager container, looked up in onViewCreated; the pager is found
	 * inside the bottom view.
	 */
	protected View topInteractiveView;
	protected View bottomInteractiveView;

	ViewPager viewPager; // 左右滚动的View

	private ImageButton titleLeftButton;
	private Button titleRightButton;

	/**
	 * Holds a station index, not a page index: page p maps to p - 1, so -1 means the line info
	 * page or no focus. The click handlers on station pages, routeToStation and the delayed focus
	 * in drawBusLine all read it.
	 */
	int focusStationIndex = -1; // 能传递过来的站点序号
	/**
	 * Set to true once the arguments are read, and cleared on any page selection. The
	 * nearest-station bubble is only built while it is still true.
	 */
	boolean autoFocusEnabled = false; // 是否自动聚焦的标志
	/**
	 * Index 0 is the line info view and index i is the view for station i - 1, so the size is the
	 * station count plus one. The focus listener therefore treats size - 2 as the last station
	 * index.
	 */
	List<View> pageViews = new ArrayList<View>(); // 站点视图集合

	/**
	 * Written by the NearestStationFinder thread and read by the station bubble listener; it is
	 * empty while no station lies within the distance threshold.
	 */
	String nearStationName = ""; // 离用户最近的站点名称

	Bus busLine = null; // 当前公交线路

	/**
	 * Handle of the latest real-time request, replaced on each poll and cancelled in onDestroy.
	 */
	private Cancelable busLineRequest = null;

	/**
	 * Keyed by bus line id. It may be replaced by the map passed in the bundle, and each response
	 * is merged in with putAll, so entries for other ids stay in the cache.
	 */
	HashMap<String, RealTimeBusline> realTimeBuslines = new HashMap<String, RealTimeBusline>(); // 所有实时公交列表

	/**
	 * Created only on the first view creation; it supplies the line, station and arc overlays and
	 * the focus helpers used by the page listener and drawBusLine.
	 */
	private RouteOperateLineStation routeOperateLineStation = null;

	private LinerOverlay lineOverlay = null; // 当前公交线路的Overlay

	StationOverlay stationOverlay = null; // 当前公交线路站点Overlay

	private RealTimeBusOverlay realTimeBusOverlay = null; // 公交线路的实时车辆Overlay

	private ArcOverlay arcOverlay = null; // 实时的车辆运行情况

	private View searchAroundLayout;
	private View searchRouteLayout;

	/**
	 * 获得实时公交数据的回调函数
	 */
	private BaseCallback<RealTimeBusResult> realTimeBusCallback = new BaseCallback<RealTimeBusResult>() {
		// A response may carry no buslines. The existing cache is then kept, and the vehicle
		// markers and page texts are still rebuilt from it.
		@Override
		public void callback(RealTimeBusResult realTimeBuses) {
			HashMap<String, RealTimeBusline> buslines = realTimeBuses.buslines;

			if (buslines != null) {
				// 缓存新得到的RealTimeBusline
				realTimeBuslines.putAll(buslines);
			}
			
			// Rebuilds the vehicle markers only for the line on screen, using the merged cache.
			updateRealTimeBuses(busLine.id);

			// 刷新站点页面的实时信息
			if (viewPager != null) {
				// The adapter's own notifyDataSetChanged rewrites the real-time text of the pages
				// near the current page before it calls the base class.
				viewPager.getAdapter().notifyDataSetChanged();
			}

			if (handler != null) {
				// Drops any pending poll so that only one delayed message 0 is queued. Message 0
				// makes BusLineHandler send the next request, which keeps the 30-second cycle
				// going.
				handler.removeMessages(0);
			}
			handler.sendEmptyMessageDelayed(0, 30 * 1000); // 30秒更新一次实时车辆信息
		}

		// A failed request is rescheduled the same way, so polling is retried after 30 seconds
		// instead of stopping.
		@Override
		public void error(ServerException e) {
			if(handler != null) {
				handler.removeMessages(0);
			}
			handler.sendEmptyMessageDelayed(0, 30 * 1000);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this screen in portrait.
		requestScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
	}

	/**
	 * 创建公交线路详情Fragment的View对象
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.busline_searchtomap_fragment, container, false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		// 初始化界面
		topInteractiveView = v.findViewById(R.id.mapTopInteractiveView);
		bottomInteractiveView = v.findViewById(R.id.mapBottomInteractiveView);
		viewPager = (ViewPager) bottomInteractiveView.findViewById(R.id.horizontal_pager);

		// Runs only on the first view creation; a recreated view reuses the helper and the margins
		// it was given. Portrait uses 100 on all four sides, and other orientations use a
		// different set.
		if (null == routeOperateLineStation){
			routeOperateLineStation = new RouteOperateLineStation(getOverlayHolder(), getMapContainer());
			if(Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
				routeOperateLineStation.setScreenDisplayMargin(100,100,100,100);
			}else{
				routeOperateLineStation.setScreenDisplayMargin(100,90,100,120);
			}
		}
		lineOverlay = routeOperateLineStation.lineOverlay;
		stationOverlay = routeOperateLineStation.getStationOverlay();
		stationOverlay.setOnTabItemListener(new BasePointOverlay.OnTabItemListener() {
			
			@Override
			public void onTipItem(GLMapView mapView, BaseMapOverlay<?, ?> mapItemizedOverlay, BasePointOverlayItem item) {
				// Maps the tapped marker back to a station index. The pager only moves when page
				// pos + 1 exists: with 10 stations there are 11 pages, so pos 0 to 9 qualify.
				int pos = stationOverlay.getItems().indexOf(item);
				if(pos >= 0 && pos < pageViews.size() - 1){
					viewPager.setCurrentItem(pos + 1, true);
					focusStationIndex = pos;
				}
				
				// The marker focus and the zoom to level 15 happen whether or not the pager moved.
				stationOverlay.setFocusPOI(pos);
				getMapView().animateZoomTo(15); // 设置默认缩放等级
			}
		});
		// The vehicle overlay is made through the overlay holder's point tool, while the line,
		// station and arc overlays come from the helper.
		realTimeBusOverlay = getOverlayHolder().getPointTool().create(RealTimeBusOverlay.class);
		arcOverlay = routeOperateLineStation.arcOverlay;
		
		// 线路站点切换监听
		viewPager.setOnPageChangeListener(new PageChangeEvent());
		// Both title buttons close the fragment.
		titleLeftButton = (ImageButton) topInteractiveView.findViewById(R.id.title_btn_left);
		titleLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishFragment();
			}
		});
		titleRightButton = (Button) topInteractiveView.findViewById(R.id.title_btn_right);
		titleRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishFragment();
			}
		});
		titleRightButton.setVisibility(View.VISIBLE);

		// 读取传入参数
		NodeFragmentBundle bundle = getNodeFragmentArguments();
		if (bundle != null) {
			if (bundle.containsKey(KEY_BUS_LINE_RESULT)) {
				// Only the focus station index is taken from this result object, and both type
				// branches read it the same way.
				IBusLineResult iLineResult = (IBusLineResult) bundle
						.getObject(KEY_BUS_LINE_RESULT);
				if (iLineResult instanceof IPoiSearchResultData) {
					this.focusStationIndex = iLineResult.getFocusStationIndex();
				} else if (iLineResult instanceof IBusLineResult) {
					this.focusStationIndex = iLineResult.getFocusStationIndex();
				}
			}
			if(bundle.containsKey(KEY_CUR_BUS)){
				busLine = (Bus) bundle.getObject(KEY_CUR_BUS);
			}
			if (bundle.containsKey(KEY_REAL_TIME_BUSLINES)){
				// Replaces the field with the map from the bundle, so cached real-time data can be
				// shown before the first response arrives.
				realTimeBuslines = (HashMap) bundle.getObject(KEY_REAL_TIME_BUSLINES);
			}
			if (bundle.containsKey(KEY_NEAR_1KM_STATION_NAME)){
				nearStationName = bundle.getString(KEY_NEAR_1KM_STATION_NAME);
			}
		}
		// Enables auto focus before drawing, so the first bubble for the nearest station can
		// appear until the first page change.
		this.autoFocusEnabled = true;

		if (busLine == null) {
			return;
		}

		// Only real-time lines send this first request; later requests come from handler message
		// 0.
		if (busLine.isRealTime) {
			// 是实时公交
			final RealTimeBusLinesExUrlWrapper wrapper = new RealTimeBusLinesExUrlWrapper(
					busLine.areacode, "", busLine.id);
			busLineRequest = CC.get(realTimeBusCallback, wrapper);
		}

		// 设置公交车名称
		TextView textView = (TextView) topInteractiveView
				.findViewById(R.id.txtTitle);
		textView.setText(busLine.key_name + getString(R.string.route_detail));

		// 添加标记
		stationOverlay.setOnShowFocusItemListener(new StationFocusListener());
		realTimeBusOverlay.setOnShowFocusItemListener(new RealTimeBusFocusListener());

		// 根据站点数添加页面
		pageViews.clear();
		// One page for the line summary plus one per station: 12 stations give 13 pages.
		if (busLine != null) {
			if (busLine.stations != null) {
				// 线路信息页加上每个站点一页
				addStationViews(busLine.stations.length + 1);
			}
		}
		// The adapter is set after the pages exist. A focus index of 3 selects page 4, and that
		// page change goes through PageChangeEvent.
		viewPager.setAdapter(new StationPagerAdapter());
		if (focusStationIndex != -1) {
			viewPager.setCurrentItem(focusStationIndex + 1, true);
		}
		// 更新最近站点
		new Thread(new NearestStationFinder()).start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Undoes the map settings that onResume turns on, so other screens get the default focus
		// clearing and traffic light style.
		getMapView().enableFocusClear(true);
		getMapView().setTrafficLightStyle(false);
	}

	@Override
	public void onResume() {
		super.onResume();

		getMapView().enableFocusClear(false);
		getMapView().setTrafficLightStyle(true);

		// Redraws on every resume. drawBusLine clears all overlays first, so resuming again does
		// not stack duplicate markers.
		drawBusLine(busLine);
	}

	@Override
	public void onDestroy() {
		// Removes both message kinds, so no poll or redraw runs on a destroyed fragment, then
		// cancels the pending request and clears the overlays.
		if (handler != null) {
			handler.removeMessages(0);
			handler.removeMessages(1);
		}
		if (busLineRequest != null) {
			busLineRequest.cancel();
			busLineRequest = null;
		}

		focusStationIndex = -1;

		clearOverlays();
		
		super.onDestroy();
	}

	/**
	 * 前后滚动监听事件
	 */
	private class PageChangeEvent implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Page 0 gives -1 and page 5 gives station 4. The click handlers on station pages rely
			// on this to pick the station.
			focusStationIndex = position - 1;
			realTimeBusOverlay.clearFocus();
			// The line summary page resets the helper's focus and shows the whole line. A station
			// page first sets the GPS controller's state and the overlay's show mode, then focuses
			// that station at zoom level 15.
			if (position == 0) {
				// 线路信息页
				routeOperateLineStation.focusIndex = 0;
				stationOverlay.clearFocus();
				routeOperateLineStation.showFocusStation(); // 显示聚焦的虚拟点
			} else {
				// 站点
				getMapContainer().getGpsController().setGpsState(1);
				getMapContainer().getGpsController().getGpsOverlay().setShowMode(0);
				stationOverlay.setFocusPOI(position - 1);
				getMapView().animateZoomTo(15); // 设置默认缩放等级
			}
			// Any page selection, including the one made in onViewCreated, ends auto focus for the
			// nearest-station bubble.
			autoFocusEnabled = false;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Serves the prebuilt pageViews. Pages are never inflated here; they are only attached to and
	 * detached from the pager.
	 */
	private class StationPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key object, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pageViews.get(position);
			container.addView(page);

			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Only removes views that still have an index in pageViews.
			if (position <= pageViews.size() - 1) {
				container.removeView(pageViews.get(position));
			}
		}

		// 根据当前显示的Item更新可视Item的实时信息
		@Override
		public void notifyDataSetChanged() {
			// Updates only pages within the offscreen limit of the current page, and always skips
			// page 0, which has no real-time text. For example, with current page 5 and limit 1,
			// pages 4, 5 and 6 are updated. An empty text hides the view.
			int count = getCount();
			int currentItem = viewPager.getCurrentItem();
			int offscreenPageLimit = viewPager.getOffscreenPageLimit();
			for (int i = 1; i < count; i++) {
				if (i >= currentItem - offscreenPageLimit
						&& i <= currentItem + offscreenPageLimit) {
					View view = pageViews.get(i);
					AmapTextView realTimeTextView = (AmapTextView) view.findViewById(R.id.busline_station_realtime_textview);
					SpannableString realBusStationListDes = getStationRealtimeText(i);
					if (TextUtils.isEmpty(realBusStationListDes)) {
						realTimeTextView.setVisibility(View.GONE);
					} else {
						realTimeTextView.setVisibility(View.VISIBLE);
						realTimeTextView.setText(realBusStationListDes);
					}
				}
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Converts a page to station id stationIds[page - 1], finds that station's trip record in the
	 * line's stationMap, and takes the tripinfomap entry at size() - 1. Any missing step returns
	 * an empty string, which callers treat as "hide the real-time line".
	 */
	private SpannableString getStationRealtimeText(int page) {
		SpannableString spanable = new SpannableString("");
		if (realTimeBuslines == null || busLine == null || busLine.stationIds == null) {
			return spanable;
		}
		String curBuslineId = busLine.id;
		
		// 用于实时公交信息
		if (!realTimeBuslines.containsKey(curBuslineId)) {
			return new SpannableString("");
		}
		RealTimeBusline realTimeBusline = realTimeBuslines.get(curBuslineId);
		String stationId = null;
		// Page 0, or a page beyond the station ids, leaves stationId null, and an empty string is
		// returned below.
		if (page-1 >= 0 && page-1 < busLine.stationIds.length) {
			stationId = busLine.stationIds[page - 1];
		}
		if (realTimeBusline.stationMap == null || TextUtils.isEmpty(stationId)) {
			return spanable;
		}
		stTrip stTrip = realTimeBusline.stationMap.get(stationId);
		if (stTrip == null || stTrip.tripinfomap == null) {
			return spanable;
		}
		TripInfo tripInfo = stTrip.tripinfomap.get(stTrip.tripinfomap
				.size() - 1);
		if (tripInfo == null) {
			return spanable;
		}
		spanable = tripInfo.getRealBusStationListDes();
		return spanable;
	}
	
	/**
	 * Builds station_count pages: the line summary at index 0 and a station page for each later
	 * index. onViewCreated passes the station count plus one.
	 */
	private void addStationViews(int station_count) {
		if (busLine == null) {
			return;
		}
		View view = null;
		// 动态添加行View
		for (int index = 0; index < station_count; index++) {
			if (index == 0) {
				// 查看行
				view = getActivity()
						.getLayoutInflater()
						.inflate(R.layout.v4_busline_map_line_info, null);
			} else {
				// 多站点信息行
				view = getActivity().getLayoutInflater().inflate(
						R.layout.v4_busline_flipper, null);
			}

			if (index == 0) {
				AmapTextView lineNameTextView = (AmapTextView) view
						.findViewById(R.id.busline_staticon_info_textview);
				lineNameTextView.setText(busLine.startName + "->" + busLine.endName);

				AmapTextView lineTimeStartTextView = (AmapTextView) view
						.findViewById(R.id.busline_station_timestart_textview);
				AmapTextView lineTimeEndTextView = (AmapTextView) view
						.findViewById(R.id.busline_station_timeend_textview);
				// Times are stored as HHMM integers, and a negative value hides the field. For
				// example, 530 shows "5:30" and 2305 shows "23:05".
				int startTime = busLine.startTime;
				int endTime = busLine.endTime;
				if (startTime < 0) {
					lineTimeStartTextView.setVisibility(View.GONE);
				} else {
					lineTimeStartTextView.setText(startTime / 100 + ":"
							+ formatTwoDigits(startTime % 100));
					lineTimeStartTextView.setVisibility(View.VISIBLE);
				}
				if (endTime < 0) {
					lineTimeEndTextView.setVisibility(View.GONE);
				} else {
					lineTimeEndTextView.setText(endTime / 100 + ":"
							+ formatTwoDigits(endTime % 100));
					lineTimeEndTextView.setVisibility(View.VISIBLE);
				}
				// The fare row is shown only when the ticket description is non-empty.
				AmapTextView priceTextView = (AmapTextView) view.findViewById(R.id.busline_station_price_textview);
				String ticketDesc = busLine.getTicketDesc();
				if (!TextUtils.isEmpty(ticketDesc)) {
					priceTextView.setText(ticketDesc);
					priceTextView.setVisibility(View.VISIBLE);
				} else {
					priceTextView.setVisibility(View.GONE);
				}
				
			} else {
				AmapTextView textView = (AmapTextView) view
						.findViewById(R.id.busline_staticon_info_textview);
				AmapTextView detailTextView = (AmapTextView) view
						.findViewById(R.id.busline_staticon_detail_textview);
				LinearLayout searchLin = (LinearLayout) view
						.findViewById(R.id.busline_station_search_layout);
				RelativeLayout infoRel = (RelativeLayout) view
						.findViewById(R.id.busline_staticon_info_layout);

				// 站点
				textView.setText(busLine.stations[index - 1]);
				// Fills the station page's real-time text from the cache as it is when the pages
				// are built; the adapter refreshes it after later responses.
				AmapTextView realTimeTextView = (AmapTextView) view.findViewById(R.id.busline_station_realtime_textview);
				
				SpannableString realBusStationListDes = getStationRealtimeText(index);
				
				if (TextUtils.isEmpty(realBusStationListDes)) {
					realTimeTextView.setVisibility(View.GONE);
				} else {
					realTimeTextView.setVisibility(View.VISIBLE);
					realTimeTextView.setText(realBusStationListDes);
				}

				searchLin.setVisibility(View.VISIBLE);
				// The field is overwritten on every loop pass, so it ends up holding the last
				// station's view; each view keeps its own listener.
				searchAroundLayout = (RelativeLayout) view.findViewById(R.id.busline_search_around);
				searchAroundLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The handler uses focusStationIndex, which the page listener keeps equal
						// to the current page minus one, rather than the loop index.
						if (busLine == null || busLine.stationX == null || busLine.stationY == null || busLine.stations == null) {
							return;
						}
						// Opens category search around the focused station, passing a POI with the
						// station's name, coordinates and area code.
						NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.search.SearchCategoryFromTipFragment", "com.autonavi.minimap.custom");
						POI poi = POIFactory.createPOI("", new GeoPoint());
						poi.setAdCode(busLine.areacode);
						
						poi.setPoint(new GeoPoint(
								busLine.stationX[focusStationIndex],
								busLine.stationY[focusStationIndex]));

						poi.setName(busLine.stations[focusStationIndex]);
						bundle.putObject("POI", poi);
						startFragment(bundle);	
					}
				});
				searchRouteLayout = (RelativeLayout) view.findViewById(R.id.busline_search_route);
				searchRouteLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						routeToStation(RouteType.BUS);	
					}
				});
				

				// The detail marker is visible only when this station has a non-blank POI id in
				// stationpoiid2; the click handler below checks the same condition.
				if (busLine != null && busLine.stationpoiid2 != null
						&& busLine.stationpoiid2[index - 1] != null
						&& !busLine.stationpoiid2[index - 1].trim().equals("")) {
					detailTextView.setVisibility(View.VISIBLE);
				} else {
					detailTextView.setVisibility(View.GONE);
				}
				infoRel.setOnClickListener(new AvoidDoubleClickListener() {

					@Override
					public void onViewClick(View v) {
                        // Ignores clicks that arrive after the fragment stops being active.
                        if (!BusLineToMapFragment.this.isActive()) {
                            return;
                        }
                        // Opens POI detail for the focused station, with its name, point, POI id
                        // and city code taken from the same index in the parallel arrays.
                        if (busLine != null && busLine.stationpoiid2 != null
                                && busLine.stationpoiid2[focusStationIndex] != null
                                && !busLine.stationpoiid2[focusStationIndex].trim().equals("")
                                && busLine.stationX != null && busLine.stationY != null
                                && busLine.stations != null) {
                            NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.search.PoiDetailFragment", "com.autonavi.minimap.custom");
                            POI poi = POIFactory.createPOI();
                            poi.setName(busLine.stations[focusStationIndex]);
                            poi.setPoint(new GeoPoint(busLine.stationX[focusStationIndex], busLine.stationY[focusStationIndex]));
                            poi.setId(busLine.stationpoiid2[focusStationIndex]);
                            poi.setCityCode(busLine.areacode);
                            bundle.putObject("POI", poi);
                            startFragment(bundle);
                        }
					}
				});
			}
			pageViews.add(view);
		}
		
	}

	/**
	 * Pads single digits with a leading zero: 5 gives "05" and 30 stays "30".
	 */
	private static String formatTwoDigits(int value) {
		String result = String.valueOf(value);
		if (value < 10) {
			result = "0" + result;
		}
		return result;
	}

	/**
	 * 绘制公交线路
	 */
	private void drawBusLine(Bus to) {		
		// Needs both a line and the helper, which only exists after onViewCreated.
		if (to == null || null == routeOperateLineStation) {
			return;
		}
		
		// Clears the arc, vehicle, station and line overlays, so a redraw replaces everything
		// instead of adding to it.
		clearOverlays();
		
		Context context = getContext();
		StationOverlay stationOverlay = this.stationOverlay;
		LinerOverlay lineOverlay = this.lineOverlay;
		
		if (lineOverlay != null) {
			// 清除旧的公交线
			lineOverlay.clear();
			
			if (to != null) {
				int[] coordx = to.coordX;
				int[] coordy = to.coordY;
				// coordX and coordY are read as parallel arrays: point i becomes
				// GeoPoint(coordX[i], coordY[i]). Stations are only added when the route has
				// points.
				if (coordx != null && coordx.length != 0) {
					LineItem lineItem1 = new LineItem();
					lineItem1.points = new GeoPoint[coordx.length];
					for (int i = 0 ; i < coordx.length; i++) {
						GeoPoint geoPoint = new GeoPoint(coordx[i], coordy[i]);
						lineItem1.points[i] = geoPoint;
					}	
					// Line width is 4 dp converted to pixels. The colour is ARGB with alpha 0xDD.
					lineItem1.width = ResUtil.dipToPixel(context, 4);
					lineItem1.color = 0xDD188AFF;
					lineItem1.styleId = 0;
					lineItem1.texturedid = 3001;
					lineItem1.night_texure_id = 3002;
					lineOverlay.addLineItem(lineItem1);
					
					if (stationOverlay != null) {
						// 站点
						String[] busStationNames = to.stations;
						if (busStationNames != null && busStationNames.length > 0) {
							int size = busStationNames.length;
							POI poiBusStation = null;
							StationOverlayItem stationOverlayItem = null;
							for (int i = 0; i < size; i++) {
								GeoPoint point = new GeoPoint(to.stationX[i], to.stationY[i]);
								poiBusStation = POIFactory.createPOI(busStationNames[i], point);
								// The first station, the last station and all others get different
								// icon ids and anchor arguments. A line with a single station
								// takes only the first branch.
								if (i == 0) {
									// 起点
									poiBusStation.setIconId(10050);
									stationOverlayItem = stationOverlay.addStationWithAnchor(poiBusStation, 5);
								} else {
									if (i == size -1) {
										// 终点
										poiBusStation.setIconId(10051);
										stationOverlayItem = stationOverlay.addStationWithAnchor(poiBusStation, 5);	
									} else {
										//公交站点
										poiBusStation.setIconId(11004);
										stationOverlayItem = stationOverlay.addStationWithAnchor(poiBusStation, 4);	
									}
								}
								// Restores the focus from focusStationIndex while adding markers;
								// -1 matches no station.
								if (i == focusStationIndex) {
									stationOverlay.setFocus(stationOverlayItem);
								}
							}

							// 在公交第一个点上显示
							poiBusStation = POIFactory.createPOI("", new GeoPoint(to.stationX[0], to.stationY[0]));
							// Adds one more marker at the first station's coordinates through
							// addStation, separate from the per-station items added above.
							poiBusStation.setIconId(10050);
							stationOverlay.addStation(poiBusStation, 0, 5);
						}
					}
				} 
			}
		}
		
		// Rebuilds the vehicle markers from the cache, since clearOverlays removed them.
		updateRealTimeBuses(to.id);

		// 延时聚焦
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Runs 100 ms after drawing. It resets the helper's focus index, then either
				// focuses the chosen station at zoom 15 or clears station focus and shows the
				// whole line.
				routeOperateLineStation.focusIndex = 0;
				if (focusStationIndex >= 0) {
					routeOperateLineStation.focusStation(focusStationIndex);
					getMapView().animateZoomTo(15); // 设置默认缩放等级
				} else {
					BusLineToMapFragment.this.stationOverlay.clearFocus();
					routeOperateLineStation.showFocusStation();
				}
			}
		}, 100);

	}

	/**
	 * 更新实时公交车
	 * 
	 * @param lineId 公交ID
	 */
	public final void updateRealTimeBuses(final String lineId) {
		// 设置实时公交视图
		if (realTimeBuslines == null) {
			return;
		}
		// Only the line with this id is used. A line without cached real-time data keeps its old
		// vehicle markers, because the clear below is skipped.
		final RealTimeBusline updateLine = realTimeBuslines.get(lineId);

		if (updateLine == null) {
			return;
		}

		// Maps each trip index from tripInfoMap to that vehicle's position; null trips are
		// skipped.
		HashMap<Integer, GeoPoint> path = new HashMap<Integer, GeoPoint>();

		// 遍历实时公交点集合
		for (Map.Entry<Integer, TripInfo> info : updateLine.tripInfoMap.entrySet()) {
			TripInfo tripInfo = info.getValue(); // 每个点的信息
			Integer idx = info.getKey(); // 该实时公交的索引

			if (tripInfo != null) {
				path.put(idx, tripInfo.gpoi);
			}
		}

		// Clearing before adding makes each refresh replace the vehicles instead of piling them
		// up.
		realTimeBusOverlay.clear();
		realTimeBusOverlay.addRealTimeBuses(path);
	}
	
	/**
	 * 公交线路的站点聚焦改变监听器
	 */
	private class StationFocusListener implements BasePointOverlay.OnShowFocusedItemListener {

		@Override
		public AMarker onGetFocusMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
			// With N stations, pageViews has N + 1 entries, so size - 2 is the last station. For
			// example, with N = 10, index 9 gets the end icon, indexes 1 to 8 get the stop icon,
			// and 0 or -1 fall through to the default.
			int focusStation = stationOverlay.getLastFocusedIndex(); // 获得当前focus站点
			if(focusStation == pageViews.size() - 2) {
				// 终点
				return OverlayMarker.createIconMarker(getMapView(), 10051, 5);
			}else if(focusStation > 0 && focusStation < pageViews.size() - 2) {
				// 途经公交站点
				return OverlayMarker.createIconMarker(getMapView(), 11004, 4);
			}
			return OverlayMarker.createIconMarker(getMapView(), -999, 4);
		}

		@Override
		public AMarker onGetFocusBgMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
			// No background marker is drawn behind a focused station.
			return null;
		}

		@Override
		public AMarker onGetBubbleMarker(BasePointOverlay overlay, BasePointOverlayItem item) {
			AMarker marker = null;
			int focusStationIndex = stationOverlay.getLastFocusedIndex();
			// The first and last stations get the -999 marker. Middle stations get either the
			// nearest-station bubble or an animated generic marker.
			if(focusStationIndex == 0 || focusStationIndex >= pageViews.size() - 2) {
				// 首站或末站
				marker = OverlayMarker.createIconMarker(getMapView(), -999, 4);
			}else {
				String curStationName = null;
				if (busLine != null) {
					final String[] busStationNames = busLine.stations;
					if (focusStationIndex >= 0 && focusStationIndex < busStationNames.length) {
						curStationName = busStationNames[focusStationIndex];
					}
				}
				// The nearest bubble needs a non-empty nearest name that equals the focused
				// station's name, ignoring case, while auto focus is still on.
				if (!TextUtils.isEmpty(nearStationName) && !TextUtils.isEmpty(curStationName) && nearStationName.equalsIgnoreCase(curStationName) && autoFocusEnabled) {
					// 最近站点的气泡显示
					if(busLine != null){
						// Looks the station up by name and uses that index for the bubble's
						// coordinates.
						int storeIndex = busLine.getIndexByName(nearStationName);
						if(storeIndex >=0 && storeIndex < busLine.stations.length){
							// 站点存在，创建气泡
							String nameString = getString(R.string.busline_close_to_me_no_bracket);
							// The bubble view is inflated, attached to the map view at the station
							// point so it gets laid out, turned into a bitmap, and then removed.
							// The bitmap is recycled once the marker has been created from it.
							View bubble = LayoutInflater.from(getActivity()).inflate(R.layout.bus_tip_right_bottom_layout, null);
							final AmapTextView nameTextView = (AmapTextView) bubble.findViewById(R.id.title_name);
							nameTextView.setText(nameString);
							
							final int storeX = busLine.stationX[storeIndex];
							final int storeY = busLine.stationY[storeIndex]; 
							GeoPoint geoPoint = new GeoPoint(storeX, storeY);
							BaseMapContainer.LayoutParams layoutParams = new BaseMapContainer.LayoutParams(
									-2,
									-2, 
									geoPoint,
									81);
							layoutParams.mode = 0; // 设置模式
							
							getMapView().addView(bubble, layoutParams);
							//将view转换为bitmap
							Bitmap bubbleBitmap = OverlayMarker.convertViewToBitmap(bubble);
							marker = OverlayMarker.createViewMarker(getMapView(), 15020, 3, bubbleBitmap);
							
							getMapView().removeView(bubble);
							
							if(bubbleBitmap != null && !bubbleBitmap.isRecycled()){
								bubbleBitmap.recycle();
							}
						}
					}else{
						marker = OverlayMarker.createIconMarker(getMapView(), -999, 4);
					}
				} else {
					// 该站不是离用户最近的站时显示气泡
					marker = OverlayMarker.createIconMarker(getMapView(), 10400, 5);
					// Plays the marker's animation type 2 on this generic bubble.
					marker.setAnimationType(2);
				}
			}
			return marker;
		}
		
	}
	
	/**
	 * 实时公交聚焦监听器
	 */
	private class RealTimeBusFocusListener implements BasePointOverlay.OnShowFocusedItemListener {
		
		@Override
		public AMarker onGetFocusMarker(BasePointOverlay overlay, BasePointOverlayItem overlayItem) {
			// A focused vehicle keeps the marker it already has.
			return overlayItem.getMarker();
		}

		@Override
		public AMarker onGetFocusBgMarker(BasePointOverlay overlay, BasePointOverlayItem overlayItem) {
			return null;
		}

		@Override
		public AMarker onGetBubbleMarker(BasePointOverlay overlay, BasePointOverlayItem overlayItem) {
			AMarker marker = null;
			// Builds the bubble from the vehicle's trip index and the current focus station. When
			// no bubble can be built, the -999 icon marker is returned instead.
			if (overlayItem != null && overlayItem instanceof RealTimeBusOverlayItem) {
				int idx = ((RealTimeBusOverlayItem) overlayItem).getRealTimeBusIndex(); // 实时公交的索引
				if (idx >= 0) {
					marker = onRealTimeBusTipPop(idx, focusStationIndex);
				}
			}
			if(marker == null){
				marker = OverlayMarker.createIconMarker(getMapView(), -999, 4);
			}
			return marker;
		}
	}
	
	/**
	 * Static, and holds the fragment only weakly, so queued messages do not keep a finished
	 * fragment alive. Message 0 sends the next real-time request and message 1 redraws the line.
	 * Exceptions are caught and printed.
	 */
	static final class BusLineHandler extends Handler
    {

        @Override
        public void handleMessage(Message message)
        {
        	try{
	            BusLineToMapFragment fragment = (BusLineToMapFragment)fragmentRef.get();
	            if(fragment != null){
		            switch(message.what){
		            default:
		            	break;
		            case 0:
		            	// Requests are only sent while the fragment is active. If none is sent, no
		            	// callback runs, nothing reschedules, and polling stops.
		            	if(fragment.isActive()){
			            	RealTimeBusLinesExUrlWrapper wrapper = new RealTimeBusLinesExUrlWrapper(fragment.busLine.areacode, "", fragment.busLine.id);
			    			fragment.busLineRequest = CC.get(fragment.realTimeBusCallback, wrapper);
		            	}
		            	break;
		            case 1:
		            	fragment.drawBusLine(fragment.busLine);
		            	break;
		            }
	            }
            }catch(Exception e){
            	CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }

        public BusLineHandler(BusLineToMapFragment fragment)
        {
        	fragmentRef = new WeakReference<BusLineToMapFragment>(fragment);
        }

        private WeakReference<BusLineToMapFragment> fragmentRef;
    }
	
	/**
	 * One handler per fragment instance. It is used for polling, the delayed focus in drawBusLine
	 * and the cleanup in onDestroy.
	 */
	private Handler handler = new BusLineHandler(this);
	
	/**
	 * 最近站点寻找线程
	 */
	private class NearestStationFinder implements Runnable {
		
		@Override
		public void run() {
			// Distances are in metres. Lines of type 2, 3 or 10 widen the search radius from 1000
			// to 20000.
			float threshold = 1000;
			float nearestDistance = 1001;
			if(busLine != null){
				if(busLine.type == 2 || busLine.type == 3 || busLine.type == 10){
					//设置最大最近距离20000米
					threshold = 20000;
					nearestDistance = 20001;
				}
			}
			
			// nearestDistance is reset each round, so the name follows the closest station in range
			// and is cleared when none is.
			while (isActive()) {
				try {
					//判断是否有效定位点
					if(CC.getLatestPosition(5) != null){
						GeoPoint geopoint1 = CC.getLatestPosition();
						DPoint p1 = VirtualEarthProjection.PixelsToLatLong(geopoint1.x, geopoint1.y, 20);
						if(busLine != null){
							int[] x = busLine.stationX;
							if (x != null) {
								DPoint p2;
								String nearest = "";
								nearestDistance = threshold + 1;
								for (int i = 0; i < busLine.stationX.length; i++) {
									// Stops the thread as soon as the fragment is no longer
									// visible, even in the middle of a scan.
									if (!isVisible()) {
										return;
									}
									p2 = VirtualEarthProjection.PixelsToLatLong(busLine.stationX[i],busLine.stationY[i], 20);
									// Both points are passed with y before x. A station counts
									// only when it is strictly closer than the threshold, so one
									// at exactly 1000 m is ignored; between stations at 400 m and
									// 800 m, the one at 400 m wins.
									float distance = MapUtil.getDistance(p1.y, p1.x, p2.y, p2.x);
									
									if(distance < threshold){
										if(distance < nearestDistance){
											nearestDistance = distance;
											nearest = busLine.stations[i];
										}
									}
								}
								nearStationName = nearest;
							}
						}
					}
					// Waits 5 seconds between rounds. The loop ends once the fragment is inactive,
					// and an interrupt is only logged before the next round.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shared by drawBusLine and onDestroy. Each overlay is checked for null because onDestroy can
	 * run before onViewCreated has created them.
	 */
	private void clearOverlays() {
		if (arcOverlay != null) {
			arcOverlay.clear();
		}
		if (realTimeBusOverlay != null) {
			realTimeBusOverlay.clear();
		}
		if (stationOverlay != null) {
			stationOverlay.clear();
			stationOverlay.clearFocus();
		}
		if (lineOverlay != null) {
			lineOverlay.clear();
		}
	}

	// 实时公交点点击泡泡
	private AMarker onRealTimeBusTipPop(int realIndex, int stationIndex) {
		// Builds the vehicle bubble's bitmap for trip index realIndex. With no station focused it
		// describes the vehicle's own progress; with a station focused it describes the vehicle
		// relative to that station.
		final RealTimeBusline realBusLine;
		final TripInfo tripInfo;
		String time = null;
		String stationName = null;

		if (realTimeBuslines == null) {
			return null;
		}
		realBusLine = realTimeBuslines.get(busLine.id);
		if (realBusLine != null && realBusLine.tripInfoMap != null) {
			// 公交点的信息
			tripInfo = realBusLine.tripInfoMap.get(realIndex);

			if (tripInfo != null) {

				// sitetime is in seconds. For example, 125 s gives 2 minutes, 45 s rounds up to 1
				// minute, and 7500 s gives 125 minutes, shown as 2 hours and 5 minutes. A blank or
				// zero value leaves no time text.
				if (stationIndex < 0) {
					// 未选中站点时的公交点聚焦
					if (tripInfo.sitetime != null
							&& !tripInfo.sitetime.trim().equals("")) {
						int sitetime = Integer.parseInt(tripInfo.sitetime);
						if (sitetime != 0) {
							StringBuilder builder = new StringBuilder();

							// 例：.大约10分钟
							String text = builder
									.append(getString(R.string.route_about))
									.toString();

							// 大于60分钟,显示时分
							String timeDes = "";
							final int time0 = sitetime / 60;
							if (time0 < 60) {
								if (time0 == 0) {
									timeDes = 1
											+ getString(R.string.route_minutes);
								} else {
									timeDes = time0
											+ getString(R.string.route_minutes);
								}
							} else {
								timeDes = time0 / 60
										+ getString(R.string.busline_hour);
								int miniTime = time0 % 60;
								if (miniTime > 0) {
									timeDes += miniTime
											+ getString(R.string.busline_minute);
								}
							}

							time = text + timeDes;

						}
					}

					// Finds the station matching the trip's arrstid, defaulting to station 0 when
					// none matches. State 0 shows that station and drops the time; state 1 shows
					// the arrival label and keeps the time.
					int stationId0 = 0;

					for (int i = 0; i < busLine.stationIds.length; i++) {
						if (tripInfo.arrstid.equals(busLine.stationIds[i])) {
							stationId0 = i;
							break;
						}
					}

					// 显示当前公交点的信息
					if (tripInfo.state == 0) { 
						// 到站行驶中
						stationName = getString(R.string.busline_have_been_to)
								+ busLine.stations[stationId0];
						time = null;
					} else if (tripInfo.state == 1) { 
						// 到站
						stationName = getString(R.string.route_arrived) + "  "
								+ busLine.stations[stationId0];
					}
				} else if (stationIndex >= 0
						&& stationIndex <= busLine.stations.length) {
					// 已选中站点时的公交点聚焦
					String stationId = busLine.stationIds[stationIndex];
					// Looks up the focused station's trip record and reads the entry for the same
					// vehicle index. An empty record, or no entry for this vehicle, is labelled as
					// already passed, with no time.
					if (realBusLine.stationMap != null && stationId != null) {

						stTrip sttrip = realBusLine.stationMap.get(stationId);
						if (sttrip != null && sttrip.tripinfomap != null
								&& sttrip.tripinfomap.size() != 0) {

							TripInfo trip = sttrip.tripinfomap.get(realIndex);
							if (trip != null) {
								time = trip.getRealBusStationMapDes();
							}
							if (trip == null) {
								// 已经过站
								stationName = getString(R.string.busline_have_passed_by)
										+ busLine.stations[stationIndex];
								time = null;
							} else {
								// When both distance and time are present, the arrival label is
								// shown with the time. Otherwise the vehicle is labelled as at the
								// station and the time is dropped.
								if (trip.sitedistance != null
										&& !trip.sitedistance.trim().equals("")
										&& trip.sitetime != null
										&& !trip.sitetime.trim().equals("")) {
									// 到站行驶中
									stationName = getString(R.string.route_arrived)
											+ "  "
											+ busLine.stations[stationIndex];
								} else {
									// 已到站车辆
									stationName = getString(R.string.busline_have_been_to)
											+ busLine.stations[stationIndex];
									time = null;
								}
							}
						} else {
							// 已经过站
							stationName = getString(R.string.busline_have_passed_by)
									+ busLine.stations[stationIndex];
							time = null;
						}
					}
				}
				// The bubble is anchored at the vehicle's position and goes through the same
				// inflate, attach, convert to bitmap and remove sequence as the station bubble.
				GeoPoint geoPoint = tripInfo.gpoi;
				
				BaseMapContainer.LayoutParams layoutParams = new BaseMapContainer.LayoutParams(
						-2,
						-2,
						geoPoint,
						81);
				layoutParams.mode = 0; // 设置模式
				View inflate = ((LayoutInflater) getActivity()
						.getSystemService("layout_inflater")).inflate(
						R.layout.tip_realtimebus, null);
				
				//短时说明
				if (time != null && !time.trim().equals("")) {
					AmapTextView amapTextView = (AmapTextView) inflate
							.findViewById(R.id.staion_time_textview);
					amapTextView.setVisibility(View.VISIBLE);
					amapTextView.setText(time);
				}
				// 车辆驶向
				if (stationName != null && !stationName.trim().equals("")) {
					AmapTextView amapTextView = (AmapTextView) inflate
							.findViewById(R.id.stationname_textview);
					amapTextView.setVisibility(View.VISIBLE);
					amapTextView.setText(stationName);
				}
				getMapView().addView(inflate, layoutParams);
				Bitmap bitmap = OverlayMarker.convertViewToBitmap(inflate);
				AMarker marker = OverlayMarker.createViewMarker(getMapView(), 20001, 5, 2, bitmap);
				getMapView().removeView(inflate);
				return marker;
			}
		}
		
		return null;
	}
	
	/**
	 * 路线规划结果回调
	 */
	@Override
	public void callback(IRouteResultData resultData, final RouteType routeType) {
		// A null or empty plan only shows a toast. Otherwise the result and route type go to
		// RouteResultFragment.
		if (resultData == null || !resultData.hasData()) {
			ToastHelper.showToast(getResources().getString(R.string.route_request_error));
			return;
		}
		// 显示公交线路结果
		NodeFragmentBundle bundle = new NodeFragmentBundle();
		bundle.putInt("key_type", routeType.getValue());
		bundle.putObject("key_result", resultData);
		startFragment(RouteResultFragment.class, bundle);
	}

	@Override
	public void errorCallback(RouteType routeType, int errorCode, String errorMessage) {
		// Error codes 2 and 201 both retry the same station as a walking route and show a
		// suggestion toast. Any other code shows the server's message.
		if (errorCode == 2) {
			routeToStation(RouteType.ONFOOT);
			ToastHelper.showToast(getString(R.string.act_fromto_onfoot_suggest));
		} else if (errorCode == 201) {
			//查询无符合条件的公交方案，建议步行
			routeToStation(RouteType.ONFOOT);
			ToastHelper.showToast(getString(R.string.route_not_query_suitable_bus_try_recommend_foot));
		} else {
			ToastHelper.showToast(errorMessage);
		}
	}

	@Override
	public void error(RouteType routeType, ArrayList<POI> midList, POI endPOI, Throwable e, boolean isNetworkError) {
		// Only a non-network error caused by UnknownHostException gets the network message; every
		// other failure gets the generic route error as a long toast.
		if (!isNetworkError) {
			if(e instanceof UnknownHostException){
				ToastHelper.showToast(getString(R.string.network_error_message));
			}else{
				ToastHelper.showLongToast(getString(R.string.route_request_error));
			}
		} else {
			ToastHelper.showLongToast(getString(R.string.route_request_error));
		}
	}

	/**
	 * 以当前站点为终点打开路线规划
	 */
	private void routeToStation(final RouteType routeType) {
		// Uses the focused station as the route's end point, setting its POI id only when the
		// index is within stationpoiid2. Automatic routing is turned off, so the route screen
		// opens without starting a search.
		if(busLine != null && busLine.stationX != null && busLine.stationY != null && busLine.stations != null){
			POI poi = POIFactory.createPOI("", new GeoPoint());
			poi.setAdCode(busLine.areacode);
			poi.setPoint(new GeoPoint(busLine.stationX[focusStationIndex], busLine.stationY[focusStationIndex]));
			poi.setName(busLine.stations[focusStationIndex]);
			if (busLine.stationpoiid2 != null && busLine.stationpoiid2.length > 0 && focusStationIndex < busLine.stationpoiid2.length) {
				poi.setId(busLine.stationpoiid2[focusStationIndex]);
			}
			NodeFragmentBundle bundle = new NodeFragmentBundle();
			bundle.putObject("bundle_key_poi_end", poi);
			bundle.putBoolean("bundle_key_auto_route", false);
			startFragment(RouteFragment.class, bundle);
		}
	}
}
