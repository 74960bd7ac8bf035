/*
 * Route-planning home screen: it collects start, via and end POIs and a route type (bus, car or on
 * foot), and sends route requests through BusRouteRequester. Results come back through callback,
 * error and errorCallback. onViewCreated finds the child views and fills them from the arguments
 * bundle and the current position. onResume registers this fragment as listener on each child view
 * and replays the current route type. POI pickers, the preference page and the result page are
 * started for result with request codes 1000 to 1006, and onFragmentResult handles each code.
 * Successful results are saved to history before the result page opens, and a car request failing
 * with UnknownHostException falls back to offline planning.
 */
package com.autonavi.map.route;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.busline.BusLineSearchFragment;
import com.autonavi.map.db.helper.RouteHistoryDBHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.offline.engine.OfflineNaviQueryMgr;
import com.autonavi.map.route.view.RouteFragmentContentView;
import com.autonavi.map.route.view.RouteFragmentHistoryView;
import com.autonavi.map.route.view.RouteFragmentHomeAddressView;
import com.autonavi.map.route.view.RouteFragmentTitleView;
import com.autonavi.map.search.SelectPoiFromMapBean;
import com.autonavi.map.search.fragment.SearchCallbackFragment;
import com.autonavi.common.utils.Constant.SelectPoiFromMapFragment;
import com.autonavi.map.subway.SubwayController;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.datacenter.IFootRouteResult;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.history.RouteHistoryCookie;
import com.autonavi.minimap.myProfile.MyUsefulAddressFragment;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.sdk.log.LogManager;

import java.net.UnknownHostException;

import org.json.JSONObject;

import unnamed.BusRouteRequester;
import unnamed.DeviceUtils;
import unnamed.DistanceFormatter;
import unnamed.ExtBusPathUtil;
import unnamed.RouteCacheKeys;
import unnamed.RouteHistoryItem;

/**
 * 路线规划首页.
 * 
 */
public class RouteFragment extends NodeFragment implements
		RouteFragmentContentView.ContentActionListener,
		RouteFragmentHistoryView.HistoryBusSubwayListener,
		RouteFragmentHistoryView.HistoryItemListener,
		RouteFragmentHomeAddressView.HomeAddressListener,
		RouteFragmentTitleView.RouteTitleListener,
		BusRouteRequester.RouteSearchCallback {
	private RouteFragmentTitleView titleView;
	private RouteFragmentContentView contentView;
	private RouteFragmentHistoryView historyView;
	private RouteFragmentHomeAddressView homeAddressView;
	/**
	 * The bus/subway layout owned by historyView; onRouteTypeChanged shows it only in bus mode.
	 */
	private View divider;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 处理旧版历史记录
		Thread thread=new Thread() {
			@Override
			public final void run() {
				super.run();
				RouteHistoryCookie historyCookie = new RouteHistoryCookie(getContext());
				historyCookie.handleOldHistory();
			}
		};
		thread.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root layout parameters are not resolved
		// against container.
		return inflater.inflate(R.layout.route_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleView = (RouteFragmentTitleView) view
				.findViewById(R.id.route_fragment_title);
		titleView.setRightButtonStyle(RouteFragmentTitleView.RightButtonStyle.BLUE, "搜索");
		contentView = (RouteFragmentContentView) view
				.findViewById(R.id.route_fragment_content);
		contentView.setRouteType(titleView.routeType);
		historyView = (RouteFragmentHistoryView) view
				.findViewById(R.id.route_fragment_history);
		// Both come from fields of historyView rather than separate findViewById lookups.
		homeAddressView = historyView.homeAddressView;
		divider = historyView.busSubwayLayout;

		// The last used route type is the default, and a route type in the arguments bundle
		// overrides it.
		RouteType type = RouteCacheKeys.getLastRouteType();
		NodeFragmentBundle bundle = getNodeFragmentArguments();
		if (bundle != null) {
			// Each POI is applied only when its key is present and its value is non-null, in the
			// order end, via, start.
			if (bundle.containsKey("bundle_key_poi_end")) {
				POI poi = (POI) bundle
						.get("bundle_key_poi_end");
				if (poi != null) {
					contentView.setToPoi(poi);
				}
			}
			if (bundle.containsKey("bundle_key_poi_mid")) {
				POI poi = (POI) bundle
						.get("bundle_key_poi_mid");
				if (poi != null) {
					contentView.setMidPoi(poi);
				}
			}
			if (bundle
					.containsKey("bundle_key_poi_start")) {
				POI poi = (POI) bundle
						.get("bundle_key_poi_start");
				if (poi != null) {
					contentView.setFromPoi(poi);
				}
			}
			if (bundle
					.containsKey("bundle_key_route_type")) {
				Object routeType = bundle.getObject("bundle_key_route_type");
				// The newer pages pass the route model's RouteType; both enums share the values.
				type = routeType instanceof com.autonavi.minimap.route.model.RouteType ? RouteType.getType(
						((com.autonavi.minimap.route.model.RouteType) routeType).getValue()) : (RouteType) routeType;
			}
		}
		// The 1006 result path calls this with true instead of false.
		titleView.applyRouteType(type, false);

		// 默认填入当前位置
		if (null == contentView.startPoi) {
			// This runs only when the bundle gave no start; without a position fix the start stays
			// null and requestRoute returns early.
			GeoPoint geoPoint = CC
					.getLatestPosition(5);
			if (null != geoPoint) {
				POI poi = POIFactory.createPOI();
				poi.setName("我的位置");
				poi.setPoint(geoPoint);
				contentView.setFromPoi(poi);
			}
		}
		
		// 寻路
		if (bundle != null) {
			bundle.containsKey("bundle_key_method");
			// The automatic request runs only after the POIs and route type above are applied, so
			// it uses them.
			if(bundle.containsKey("bundle_key_auto_route") 
					&& bundle.getBoolean("bundle_key_auto_route", false)){
				 onRightButtonClick();
			}
		}
	}

	@Override
	public final void onRouteTypeChanged(RouteType type) {
		contentView.setRouteType(type);
		titleView.selectRouteType(type);
		historyView.loadHistory(type);
		switch (type) {
		case BUS:
			homeAddressView.showNormalMode();
			divider.setVisibility(View.VISIBLE);
			logRouteAction(9, null); // 公交
			break;
		case CAR:
			contentView.updatePreferText();
			homeAddressView.showCarMode();
			divider.setVisibility(View.GONE);
			logRouteAction(8, null); // 驾车
			break;
		case ONFOOT:
			homeAddressView.showNormalMode();
			divider.setVisibility(View.GONE);
			logRouteAction(10, null); // 步行
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listeners are attached in onResume, so child-view callbacks reach this fragment only
		// after it has resumed; onPause only sets the paused flag.
		titleView.titleListener = this;
		contentView.listener = this;
		historyView.busSubwayListener = this;
		historyView.itemListener = this;
		homeAddressView.listener = this;
		homeAddressView.paused = false;
		RouteFragmentTitleView title = titleView;
		// The listener is this fragment, so every resume reruns onRouteTypeChanged and reloads
		// history for the current type.
		if (title.titleListener != null) {
			title.titleListener.onRouteTypeChanged(title.routeType);
		}
		contentView.updateSubmitState();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		homeAddressView.paused = true;
	}

	@Override
	public final void onInputStateChanged(boolean isComplete) {
		// The search button stays enabled only while the content view reports complete input.
		titleView.rightButton.setEnabled(isComplete);
	}

	@Override
	public final void onPreferClick() {
		// Request code 1000; onFragmentResult refreshes the preference text only on an OK result.
		startFragmentForResult(RouteTaskSelectedFragment.class,
				1000);
	}

	@Override
	public final void onLeftButtonClick() {
		logRouteAction(1, null);
		finishFragment();
	}

	@Override
	public final void onStartPoiChosen(POI poi) {
		// A saved home POI becomes the destination and is routed from the current start with no
		// via point; this calls BusRouteRequester directly, so requestRoute's same-point and
		// walking-distance checks are skipped.
		if (null != poi) {
			contentView.setToPoi(poi);
			POI startPOI = contentView.startPoi;
			if (null != startPOI) {
				BusRouteRequester.requestRoute(titleView.routeType, startPOI,
						poi, null, this);
			}
		} else {
			// With no saved POI the picker opens with code 1004, and its result is stored as the
			// home POI.
			startPoiSelection(2, null,
					1004,
					getString(R.string.act_fromto_home_input_hint),
					SelectPoiFromMapFragment.SelectFor.DEFAULT_POI);
		}
		logRouteAction(15);
	}

	@Override
	public final void onEndPoiChosen(POI poi) {
		// Same flow as onStartPoiChosen, but a missing POI opens the picker with code 1005, and
		// its result is stored as the company POI.
		if (null != poi) {
			contentView.setToPoi(poi);
			POI startPOI = contentView.startPoi;
			if (null != startPOI) {
				BusRouteRequester.requestRoute(titleView.routeType, startPOI,
						poi, null, this);
			}
		} else {
			startPoiSelection(2, null,
					1005,
					getString(R.string.act_fromto_company_input_hint),
					SelectPoiFromMapFragment.SelectFor.DEFAULT_POI);
		}
		logRouteAction(16);
	}


	@Override
	public final void onRightButtonClick() {
		// Shared by the search button, the automatic request, the picker results and history
		// clicks, all using the title's current type.
		requestRoute(titleView.routeType);
		logRouteAction(13);
	}

	/**
	 * 请求路线.
	 */
	private void requestRoute(RouteType type) {
		POI startPOI = contentView.startPoi;
		POI endPOI = contentView.endPoi;
		POI midPOI = contentView.midPoi;

		if (startPOI == null || endPOI == null) {
			return;
		}

		// 起点和终点坐标、名称都相同
		if (startPOI.getPoint().getLongitude() == endPOI.getPoint()
				.getLongitude()
				&& startPOI.getPoint().getLatitude() == endPOI.getPoint()
						.getLatitude()
				&& startPOI.getName().equals(endPOI.getName())) {
			CC.showLongTips("起点和终点相同，请检查后重试");
			return;
		}

		// 若中间点坐标和起点或终点坐标相同，则不走路线
		if (midPOI != null) {
			// The via checks run only when a via point is set.
			if (startPOI.getPoint().getLongitude() == midPOI.getPoint()
					.getLongitude()
					&& startPOI.getPoint().getLatitude() == midPOI.getPoint()
							.getLatitude()
					&& startPOI.getName().equals(midPOI.getName())) {
				CC.showLongTips("起终和途经点相同，请检查后重试");
				return;
			}
			if (midPOI.getPoint().getLongitude() == endPOI.getPoint()
					.getLongitude()
					&& midPOI.getPoint().getLatitude() == endPOI.getPoint()
							.getLatitude()
					&& midPOI.getName().equals(endPOI.getName())) {
				CC.showLongTips("途经点和终点相同，请检查后重试");
				return;
			}
		}
		// 步行距离限制
		if (type == RouteType.ONFOOT
				&& DistanceFormatter.calculateDistance(startPOI.getPoint(),
						endPOI.getPoint()) > 1E6) {
			CC.showLongTips("暂不支持长距离步行规划");
			return;
		}

		if (type == RouteType.BUS) {
			// Only bus requests carry a method, read from ExtBusPathUtil with "0" as the default;
			// car and on-foot use requestRoute without one.
			String method = ExtBusPathUtil.getBusMethod(getActivity(), "0");
			BusRouteRequester.requestRouteWithMethod(type, startPOI, endPOI,
					midPOI,method,this);
		} else {
			BusRouteRequester.requestRoute(type, startPOI, endPOI,
					midPOI,this);
		}
	}

	@Override
	public void error(RouteType type, Throwable e, boolean callbackError) {
		// callbackError wins over the exception type; an UnknownHostException gets the offline
		// fallback for car and a network-error tip otherwise; anything else gets the no-result
		// tip.
		if (callbackError) {
			CC.showLongTips(getString(R.string.tip_no_route_result));
		} else if (e instanceof UnknownHostException) {
			if (RouteType.CAR == type) {
				// 驾车请求失败，尝试走离线规划，离线规划中失败还有提示
				
				// 获取离线规划的起终点
				if(null == contentView){
					return;
				}
				POI startPoint = contentView.startPoi;
				POI endPoint = contentView.endPoi;
				POI midPoint = contentView.midPoi;
				
				if( null == startPoint || null == endPoint){
					return;
				}
				// Offline planning reuses the on-screen start, via and end plus the car method
				// read with "0" as the default.
				final RouteCarResultData carResultData = new RouteCarResultData();
				// 将点赋值到算路结果中并算路
				final OfflineNaviQueryMgr offlineNaviQueryMgr = new OfflineNaviQueryMgr(
						getContext());
				carResultData.setFromPOI(startPoint);
				carResultData.setToPOI(endPoint);
				carResultData.setMidPOI(midPoint);
				String method = ExtBusPathUtil.getCarMethod(getContext(), "0");
				carResultData.setMethod(method);
				offlineNaviQueryMgr.query(carResultData,
						new OfflineNaviQueryMgr.OnNaviQueryListener() {
							@Override
							public final void onNaviResult(
									OfflineNaviQueryMgr.EnumNaviResponseType enumNaviResponseType,
									ICarRouteResult iRouteCarResultData) {
								// Every response type except SUCCESS only shows a tip.
								switch (enumNaviResponseType) {
								case SUCCESS:
									// A SUCCESS with a null result shows nothing.
									if (iRouteCarResultData != null) {
										CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_SUCCESS
												.getStrCodeMsg());
										// 进入路线结果页
										callback(iRouteCarResultData,
												RouteType.CAR);
									}
									break;
								case FAIL:
									CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_NORESULT
											.getStrCodeMsg());
									break;
								case NEEDREBOOT:
									CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_NEEDREBOOT
											.getStrCodeMsg());
									break;
								case NOENGINE:
									CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_NODATA
											.getStrCodeMsg());
									break;
								case NODATA:
									CC.showTips(OfflineMsgCode.CODE_NATIVE_POI_NORESULT
											.getStrCodeMsg());
									break;
			
								default:
									break;
								}
							}
			
						});
			} else {
				CC.showLongTips(getString(R.string.network_error_message));
			}
		} else {
			CC.showLongTips(getString(R.string.tip_no_route_result));
		}
	}

	@Override
	public void callback(IRouteResultData data, RouteType type) {
		// 保存历史记录
		RouteFragmentHistoryView history = historyView;
		// History is saved before hasData is checked, and data must implement the result interface
		// matching type or the cast fails.
		switch (type) {
		case BUS:
			history.historyCookie.saveBusRouteHistory((IBusRouteResult) data);
			break;
		case CAR:
			history.historyCookie.saveCarRouteHistory((ICarRouteResult) data);
			break;
		case ONFOOT:
			history.historyCookie.saveOnFootHistory((IFootRouteResult) data);
			break;
		default:
			break;
		}

		// 跳转结果页
		if (null != data && data.hasData()) {
			NodeFragmentBundle bundle = new NodeFragmentBundle();
			bundle.putInt("key_type", type.getValue());
			bundle.putObject("key_result", data);
			startFragmentForResult(RouteResultFragment.class, bundle,
					1006);
		} else {
			CC.showLongTips("请求路线失败，请稍后重试!");
		}
	}

	@Override
	public final void onFromClick() {
		// The field's current keyword is prefilled, and the result arrives with code 1001.
		startPoiSelection(1,
				RouteFragmentContentView.getKeyword(contentView.fromKeywordView),
				1001,
				getString(R.string.act_fromto_from_input_hint),
				SelectPoiFromMapFragment.SelectFor.FROM_POI);
	}

	@Override
	public final void onToClick() {
		startPoiSelection(1,
				RouteFragmentContentView.getKeyword(contentView.toKeywordView),
				1002,
				getString(R.string.act_fromto_to_input_hint), SelectPoiFromMapFragment.SelectFor.TO_POI);
	}

	@Override
	public final void onMidClick() {
		startPoiSelection(1,
				RouteFragmentContentView.getKeyword(contentView.midKeywordView),
				1003,
				getString(R.string.act_fromto_mid_input_hint), SelectPoiFromMapFragment.SelectFor.MID_POI);
	}

	/**
	 * All three current POIs go to the picker in SelectPoiFromMapBean, whichever field is being
	 * edited.
	 */
	private void startPoiSelection(int searchFor, String keyword,
			int requestCode, String hint, SelectPoiFromMapFragment.SelectFor selectedfor) {
		RouteFragmentContentView content = contentView;
		SelectPoiFromMapBean selectPoiFromMapBean = new SelectPoiFromMapBean();
		selectPoiFromMapBean.setFromPOI(content.startPoi);
		selectPoiFromMapBean.setMidPOI(content.midPoi);
		selectPoiFromMapBean.setToPOI(content.endPoi);
		NodeFragmentBundle bundle = new NodeFragmentBundle();
		bundle.putInt("search_for", searchFor);
		bundle.putObject("route_type", titleView.routeType);
		bundle.putString("hint", hint);
		bundle.putString("keyword", keyword);
		bundle.putBoolean("isHideMyPosition", false);
		bundle.putObject("SelectPoiFromMapBean",
				selectPoiFromMapBean);
		bundle.putObject("selectedfor", selectedfor);
		// SUPER_ID is "r" for codes 1001 to 1003 and "j" for 1004 and 1005; the shown callers use
		// only these codes, so "0" is never sent.
		String superId = "0";
		if (requestCode == 1001
				|| requestCode == 1003
				|| requestCode == 1002) {
			superId = "r";
		} else if (requestCode == 1004
				|| requestCode == 1005) {
			superId = "j";
		}
		bundle.putString("SUPER_ID", superId);

		startFragmentForResult(SearchCallbackFragment.class, bundle,
				requestCode);
	}

	@Override
	public void onFragmentResult(Class<? extends NodeFragment> fragmentClass,
			int requestCode, ResultType resultType, NodeFragmentBundle data) {
		super.onFragmentResult(fragmentClass, requestCode, resultType, data);
		// For 1001 to 1003 a new route request follows even when the picker was cancelled, so it
		// either reruns with the old POIs or stops in requestRoute if start or end is missing.
		if (requestCode == 1000
				&& ResultType.OK == resultType) {
			// 偏好选择回调
			contentView.updatePreferText();
		} else if (requestCode == 1001) {
			// 起点
			POI poi = extractResultPoi(resultType, data);
			if (null != poi) {
				contentView.setFromPoi(poi);
			}
			onRightButtonClick();
		} else if (requestCode == 1003) {
			// 经过点
			POI poi = extractResultPoi(resultType, data);
			if (null != poi) {
				contentView.setMidPoi(poi);
			}
			onRightButtonClick();
		} else if (requestCode == 1002) {
			// 终点
			POI poi = extractResultPoi(resultType, data);
			if (null != poi) {
				contentView.setToPoi(poi);
			}
			onRightButtonClick();
		} else if (requestCode == 1004) {
			// 家的地址
			POI poi = extractResultPoi(resultType, data);
			if (null != poi) {
				// Home and company picks are persisted through DeviceUtils and shown at once, with
				// no route request.
				DeviceUtils.saveHomePoi(poi);
				homeAddressView.setHomePoi(poi);
			}
		} else if (requestCode == 1005) {
			// 公司地址
			POI poi = extractResultPoi(resultType, data);
			if (null != poi) {
				DeviceUtils.saveCompanyPoi(poi);
				homeAddressView.setCompanyPoi(poi);
			}
		} else if (requestCode == 1006) {
			// 从路线结果页返回进行的刷新
			RouteType defaultType = RouteFragmentTitleView.getDefaultRouteType();
			RouteType type = defaultType;
			if (data != null && data.containsKey("bundle_key_route_type")) {
				type = (RouteType) data.getObject("bundle_key_route_type");
			}
			// 需要刷新，可能修改了偏好或者其他
			titleView.applyRouteType(type, true);
		}
	}

	/**
	 * Returns null unless the result is OK, data is non-null and it holds "result_poi", so a
	 * cancel yields null.
	 */
	private static POI extractResultPoi(ResultType resultType,
			NodeFragmentBundle data) {
		POI retValue = null;
		if (ResultType.OK == resultType && data != null
				&& data.containsKey("result_poi")) {
			retValue = (POI) data
					.getObject("result_poi");
		}
		return retValue;
	}

	@Override
	public void errorCallback(RouteType type, int error, String errorMsg) {
		int appErrorA = 2; // 建议改用步行规划的错误码
		if (error == appErrorA) {
			// The retry passes through requestRoute's checks, so a walk with a distance over 1E6
			// gives the long-distance tip, and the title keeps the original type.
			requestRoute(RouteType.ONFOOT);
			CC.showTips(getString(R.string.act_fromto_onfoot_suggest));
		} else {
			CC.showLongTips(errorMsg);
		}
	}

	@Override
	public final void openMyAddress() {
		startFragment(MyUsefulAddressFragment.class);
	}

	@Override
	public final void onHistoryItemClick(RouteHistoryItem item) {
		// If any stored point is "我的位置" and there is no current fix, the whole item is abandoned.
		// Each stored "我的位置" point takes the current fix before the fields are set.
		if (item != null) {
			// The item's POIs are changed in place by setPoint, and each name must be non-null for
			// equals.
			POI startPoi = item.getStartPoi();
			POI endPoi = item.getEndPoi();
			POI midPoi = item.getMidPoi();
			if (startPoi != null) {
				String name = startPoi.getName();
				if (name.equals("我的位置")) {
					GeoPoint current = CC.getLatestPosition(5);
					if (current == null) {
						CC.showLongTips("暂未定位成功，请稍候重试");
						return;
					}
					startPoi.setPoint(current);
				}
			}
			if (endPoi != null) {
				String name = endPoi.getName();
				if (name.equals("我的位置")) {
					GeoPoint current = CC.getLatestPosition(5);
					if (current == null) {
						CC.showLongTips("暂未定位成功，请稍候重试");
						return;
					}
					endPoi.setPoint(current);
				}
			}
			if (midPoi != null) {
				String name = midPoi.getName();
				if (name.equals("我的位置")) {
					GeoPoint current = CC.getLatestPosition(5);
					if (current == null) {
						CC.showLongTips("暂未定位成功，请稍候重试");
						return;
					}
					midPoi.setPoint(current);
				}
			}
			// The via point is set first (even when null), then the start and end, and the submit
			// state is refreshed before the request.
			contentView.setMidPoi(midPoi);
			contentView.setFromPoi(startPoi);
			contentView.setToPoi(endPoi);
			contentView.updateSubmitState();
			logRouteAction(11); // 历史记录
			onRightButtonClick();
		}
	}

	@Override
	public final void onClearHistory() {
		RouteFragmentHistoryView historyView2 = historyView;
		RouteType type = titleView.routeType;
		RouteHistoryDBHelper routeHistoryDBHelper = RouteHistoryDBHelper
				.getInstance(MapApplication.getContext());
		// Only rows for the current route type's value are cleared, then the list is reloaded for
		// that type.
		routeHistoryDBHelper.clearRouteHistory(type.getValue());
		historyView2.loadHistory(type);
	}

	@Override
	public final void onBusLineClick() {
		// 公交线路查询
		NodeFragmentBundle bundle = new NodeFragmentBundle();
		startFragment(BusLineSearchFragment.class, bundle);
		// Logged under the same 12400 code that logRouteAction uses.
		LogManager.actionLog(12400, 17); // 公交线路
	}

	@Override
	public final void onSubwayClick() {
		// Opens the subway screen with an empty string argument.
		SubwayController.getInstance().openSubway(getActivity(), "");
		LogManager.actionLog(12400, 18); // 地铁
	}

	/**
	 * Adds the current route type under "type"; if put throws, the trace is printed and the log
	 * still goes out with the JSON object as built.
	 */
	private void logRouteAction(int action) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", titleView.routeType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logRouteAction(action, jsonObject);
	}

	private static void logRouteAction(int action, JSONObject jsonObject) {
		// A null JSON object selects the two-argument actionLog call.
		if (null == jsonObject) {
			LogManager.actionLog(12400, action);
		} else {
			LogManager.actionLog(12400, action, jsonObject);
		}
	}
}
