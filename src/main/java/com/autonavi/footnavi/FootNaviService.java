/*
 * Hosts a native navigation engine (WTBT) inside a bound Service and relays between it, the app
 * and the device. onCreate builds the engine; startWEngine starts real or simulated guidance and
 * begins feeding location fixes; stopWEngine cancels the pending HTTP request and destroys the
 * engine. The engine calls back through IFrameForWTBT: most events go to the one registered
 * FootNaviFrameListener, and requestHttp runs the engine's HTTP requests, returning results via
 * receiveNetData. GPS fixes flow from FootNaviLocation through onLocationChange into setGPSInfo.
 * Public methods return defaults (null, 0, -1 or false) once the engine is null.
 */
package com.autonavi.footnavi;

import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.text.format.Time;

import com.autonavi.busnavi.BusTestUtil;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.wtbt.CarLocation;
import com.autonavi.wtbt.DGNaviInfo;
import com.autonavi.wtbt.IFrameForWTBT;
import com.autonavi.wtbt.NaviGuideItem;
import com.autonavi.wtbt.NaviStaticInfo;
import com.autonavi.wtbt.WTBT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.NaviRouteSegment;
import unnamed.FootNaviFrameListener;
import unnamed.DeviceInfoUtil;

public class FootNaviService extends Service implements FootNaviLocation.LocationChangeListener,
		IFrameForWTBT {

	private WTBT mWTbt = null;

	private IBinder mBinder = new LocalBinder();
	
	//wtbt引擎回调监听
	private FootNaviFrameListener mFrameForFootNaviListener = null;
	
	//定位信息监听
	private FootNaviLocation mFootNaviLocationListener = null;
	
	private Callback.Cancelable mNetCancel = null;


	static {
		// A failed native library load is only logged, so the class still loads.
		try {
			System.loadLibrary("wtbt-1.0.7");
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		} catch (UnsatisfiedLinkError e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// The engine is created here, once per service instance; stopWEngine sets it to null and
		// nothing in this class creates it again.
		initEngine();
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public final class LocalBinder extends Binder {

	}

	public FootNaviService() {
		super();		
	}
	
	private void initEngine() {
		BusTestUtil.getInstance().writeLog("initEngine");
		// Makes repeated initialisation a no-op while an engine exists.
		if (mWTbt != null)
			return;
		mWTbt = new WTBT();
		String basePath = FileUtil.getMapBaseStorage(this) + "/autonavi/";
		mWTbt.init(this, basePath + "/wtbt", "AN_Amap_ADR_FC", "0", DeviceInfoUtil.getInitParam());		
	}
	
	/**
	 * Needs a live engine and, unlike the other public methods, does not check for null. Set
	 * isSimlaterNavi before calling, because it chooses between emulator and GPS guidance.
	 */
	public void startWEngine() {
		BusTestUtil.getInstance().writeLog("startWEngine");
		if (isSimlaterNavi) {
			mWTbt.setEmulatorSpeed(20);
			mWTbt.startEmulatorNavi();
		} else {
			mWTbt.startGPSNavi();
		}
		
		if(mFootNaviLocationListener == null){
			mFootNaviLocationListener = new FootNaviLocation();
		}
		// Registers with the locator again on every start, with this service as the listener.
		mFootNaviLocationListener.startLocation(this);
		
		if (bt != null)
			bt.setLocationData();
		
	}
	
	public void stopWEngine() {
		BusTestUtil.getInstance().writeLog("stopWEngine");
		BusTestUtil.getInstance().cancelTest();
		
		// Only the most recent HTTP request is held, so at most one pending request is cancelled
		// here.
		if(mNetCancel != null && !mNetCancel.isCancelled()){
			mNetCancel.cancel();
			mNetCancel = null;
		}
		
		// Stops emulation and navigation before destroy. Clearing the field afterwards makes the
		// other public methods and pending HTTP callbacks skip the engine.
		if (mWTbt != null) {
			mWTbt.stopEmulatorNavi();
			mWTbt.stopNavi();
			mWTbt.destroy();
			mWTbt = null;
		}
		
		if(mFootNaviLocationListener != null){
			mFootNaviLocationListener.stopLocation();
		}
		
		AutoNaviEngine.getInstance().stopPlaySound();
	}
	
	public void pauseFootNavi() {
		if (mWTbt != null)
			mWTbt.pauseNavi();
	}

	public void resumeFootNavi() {		
		if (mWTbt != null)
			mWTbt.resumeNavi();
	}

	public void reRoute() {		
		if (mWTbt != null)
			mWTbt.reroute(0, 0);
	}
	
	public void requestRoute(GeoPoint startPoi, double[] endPos) {
		BusTestUtil.getInstance().writeLog("requestRoute startPoi.x = " + startPoi.x);
		BusTestUtil.getInstance().writeLog("requestRoute startPoi.y = " + startPoi.y);
		
		BusTestUtil.getInstance().writeLog("requestRoute endPos[0] = " + endPos[0]);
		BusTestUtil.getInstance().writeLog("requestRoute endPos[1] = " + endPos[1]);
		
		if (mWTbt != null) {
			// The start is pushed as the car location before the route request, with the same
			// coordinate-type argument that setStartInfo uses.
			mWTbt.setCarLocation(2, startPoi.getLongitude(), startPoi.getLatitude());
			mWTbt.requestRoute(5, 0, 1, endPos, 0, null);
		}
	}

	public void setStartInfo(GeoPoint startPoi) {
		BusTestUtil.getInstance().writeLog("setStartInfo startPoi.x = " + startPoi.x);
		BusTestUtil.getInstance().writeLog("setStartInfo startPoi.y = " + startPoi.y);
		
		if (mWTbt != null) {
			mWTbt.setCarLocation(2, startPoi.getLongitude(), startPoi.getLatitude());
		}
			
	}

	public void setEndInfo(GeoPoint endPoi) {
		BusTestUtil.getInstance().writeLog("setEndInfo endPoi.x = " + endPoi.x);
		BusTestUtil.getInstance().writeLog("setEndInfo endPoi.y = " + endPoi.y);
		if (mWTbt != null) {
			mWTbt.setNaviEnd(2, endPoi.getLongitude(), endPoi.getLatitude());
		}
	}
	
	
	public boolean pushRouteData(byte[] data) {
		if (mWTbt == null || data == null)
			return false;
		int err = mWTbt.pushRouteData(0, 0, data, data.length);
		// The engine reports success only with 1; any other return value gives false.
		if (err != 1)
			return false;
		return true;
	}
	
	public int haveTrafficLights(int segmentIndex) {
		if (mWTbt == null)
			return -1;
		int totalLink = mWTbt.getSegLinkNum(segmentIndex);
		// Asks about the segment's last link only (index totalLink - 1). Returns -1 when there is
		// no engine.
		int haveLights = mWTbt.haveTrafficLights(segmentIndex, totalLink - 1);
		return haveLights;
	}

	public boolean GetLinkIOFlag(int segmentIndex) {
		if (mWTbt == null)
			return false;
		boolean res = false;
		int totalLink = mWTbt.getSegLinkNum(segmentIndex);
		int haveFlag = mWTbt.getLinkIOFlag(segmentIndex, totalLink - 1);
		// Maps the engine flag 1 to true; 0 or any other value stays false.
		if (haveFlag == 0) {
			res = false;
		} else if (haveFlag == 1) {
			res = true;
		}
		return res;
	}
	
	/**
	 * Builds one NaviRouteSegment per engine segment, holding projected pixel coordinates of all
	 * its links in order. Returns null when there is no engine or no segment.
	 */
	public ArrayList<NaviRouteSegment> getWtbtRouteData() {
		if (mWTbt == null)
			return null;
		int segNum = mWTbt.getSegNum();
		if (segNum <= 0)
			return null;
		ArrayList<NaviRouteSegment> segments = new ArrayList<NaviRouteSegment>();
		for (int i = 0; i < segNum; i++) {
			NaviRouteSegment segment = new NaviRouteSegment();

			int totalLink = mWTbt.getSegLinkNum(i);
			segment.linkStartIndices = new int[totalLink];
			ArrayList<Integer> xs = new ArrayList<Integer>();
			ArrayList<Integer> ys = new ArrayList<Integer>();
			for (int j = 0; j < totalLink; j++) {

				// Records where link j's points begin in the pixel arrays. Example: link 0 gives
				// coords (a, b) and link 1 gives (b, c). Then linkStartIndices is {0, 2} and the
				// arrays hold three points. A link with no coordinates gets the same start as the
				// next link.
				segment.linkStartIndices[j] = xs.size();

				// link 轮廓线坐标: 经度, 纬度 交替
				double[] linkPos = mWTbt.getLinkCoor(i, j);
				if (linkPos == null || linkPos.length == 0)
					continue;

				// 跳过与上一条 link 末点重合的首点
				int start = 0;
				int size = linkPos.length;
				// Because xs is reset for each segment, only links after the first one with points
				// drop their leading pair.
				if (xs.size() > 0) {
					start += 2;
				}

				for (int idx = start; idx < size; idx += 2) {
					// Coordinates alternate longitude, latitude, so the latitude comes from the
					// odd index and is passed first. Pixels are computed at zoom level 20.
					Point pixels = VirtualEarthProjection
							.LatLongToPixels(linkPos[idx + 1], linkPos[idx], 20);
					xs.add(pixels.x);
					ys.add(pixels.y);
				}
			}

			int cnt = 0;
			segment.pixelXs = new int[xs.size()];
			for (int it = 0; it < xs.size(); it++) {
				segment.pixelXs[cnt++] = xs.get(it);
			}
			
			cnt = 0;
			segment.pixelYs = new int[ys.size()];
			for (int it = 0; it < ys.size(); it++) {
				segment.pixelYs[cnt++] =  ys.get(it);
			}
			segment.endPoint = new GeoPoint();
			// A segment with no points keeps a freshly constructed GeoPoint as its end point.
			if (segment.pixelXs.length > 0) {
				segment.endPoint.x = segment.pixelXs[segment.pixelXs.length - 1];
				segment.endPoint.y = segment.pixelYs[segment.pixelXs.length - 1];
			}
			segments.add(segment);
		}
		return segments;
	}

	public List<NaviGuideItem> getNaviGuideList() {
		if (mWTbt == null)
			return null;
		NaviGuideItem[] guides = mWTbt.getNaviGuideList();
		List<NaviGuideItem> items = new ArrayList<NaviGuideItem>();
		// A null guide array from the engine gives an empty list; only a missing engine gives
		// null.
		if (guides != null) {
			for (NaviGuideItem item : guides) {
				items.add(item);
			}
		}
		return items;
	}

	public int isIndoorSegment(int segId) {
		if (mWTbt == null)
			return 0;
		return mWTbt.getSegIndoor(segId);
	}

	public NaviStaticInfo getNaviStaticInfo() {
		if (mWTbt == null)
			return null;
		return mWTbt.getNaviStaticInfo();
	}

	public void registerFootNaviListener(FootNaviFrameListener listener) {
		mFrameForFootNaviListener = listener;
		
	}
	public void unregisterFootNaviListener() {
		mFrameForFootNaviListener = null;
	}
	
	
	@Override
	public void setRouteRequestState(int state) {
		// Engine callbacks below forward to the registered listener and are dropped when none is
		// registered.
		if(mFrameForFootNaviListener!=null) {
			mFrameForFootNaviListener.onRouteRequestState(state);
		}
	}

	@Override
	public void carLocationChange(CarLocation arg0) {
		if(mFrameForFootNaviListener!=null) {
			mFrameForFootNaviListener.onCarLocationChange(arg0);
		}
	}

	@Override
	public void carProjectionChange(CarLocation arg0) {
		if(mFrameForFootNaviListener!=null) {
			mFrameForFootNaviListener.onCarProjectionChange(arg0);
		}
	}

	@Override
	public int getPlayState() {
		return 0;
	}

	@Override
	public void routeDestroy() {

	}

	@Override
	public void lockScreenNaviTips(String arg0, int arg1, int arg2) {
	}

	@Override
	public void offRoute() {
		if(mFrameForFootNaviListener!=null) {
			mFrameForFootNaviListener.onOffRoute();
		}
	}

	@Override
	public void arriveWay(int arg0) {
		if(mFrameForFootNaviListener!=null) {
			// The arrival index from the engine is not passed on.
			mFrameForFootNaviListener.onArriveWay();
		}
	}

	//导航结束
	@Override
	public void endEmulatorNavi() {
		if(mFrameForFootNaviListener!=null) {
			mFrameForFootNaviListener.onEndEmulatorNavi();
		}
	}

	@Override
	public void playNaviSound(int arg0, String arg1) {
		if(mFrameForFootNaviListener!=null) {
			// Only the text is forwarded; the integer argument is dropped.
			mFrameForFootNaviListener.onNaviSound(arg1);
		}
	}

	@Override
	public void updateNaviInfo(DGNaviInfo arg0) {
		if(mFrameForFootNaviListener!=null) {
			mFrameForFootNaviListener.onNaviInfo(arg0);
		}
	}
	
	//震动方法回调
	@Override
	public void vibratePhoneTips(int arg0, int arg1) {
		if(mFrameForFootNaviListener!=null) {
			mFrameForFootNaviListener.onVibratePhone();
		}
	}
	
	
	// wtbt引擎网络请求;
	@Override
	public void requestHttp(final int moduleId, final int requestId,
			int finger, String param, String url, byte[] data, int type) {
		// The engine's payload is decoded with the platform default charset. It is posted under a
		// null key together with the common parameters, to the base URL followed by param.
		String posotion = new String(data);
		final String actionUrl = DeviceInfoUtil.getBaseUrl() + param;
		Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put(null, posotion);
        requestMap.putAll(DeviceInfoUtil.getCommonParams());
        Callback<byte[]> requestCallback = new Callback<byte[]>() {
            @Override
            public void callback(byte[] data) {
                // On success the data goes back to the engine and the request state becomes 1; on
                // error the state becomes 2. Both are skipped once the engine has been destroyed.
                if (mWTbt != null) {
                    mWTbt.receiveNetData(moduleId, requestId, data, data.length);
                    mWTbt.setNetRequestState(moduleId, requestId, 1);
                }
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
                if (mWTbt != null) {
                    mWTbt.setNetRequestState(moduleId, requestId, 2);
                }
            }
        };
        // Overwrites any earlier handle, so stopWEngine can only cancel this latest request.
        mNetCancel = CC.post(requestCallback, actionUrl, requestMap);
	}
	
	
	
	// 位置变化
	@Override
	public void onLocationChange(int type, Location location) {
		// Accuracy is truncated to whole metres and reported for every provider type, before the
		// GPS-only filter below.
		int accuracy = (int) location.getAccuracy();
		if(mFrameForFootNaviListener!=null) {
			mFrameForFootNaviListener.onLocationChange(type, accuracy);	
		}
		if (type != FootNaviLocation.LOCATION_STATE_GPS) {
			return;
		}
		double speed = location.getSpeed();
		// Location speed is in metres per second; multiplying by 3.6 gives km/h, e.g. 1.5 m/s
		// becomes 5.4.
		speed *= 3.6;
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();

		int coord = 1;
		// Coordinate type is 1 when the app's latest position is in the mainland, otherwise 2.
		if (!CC.getLatestPosition().inMainland())
			coord = 2;
		double bearing = 0;
		// A fix without bearing reuses the last known bearing, which is 0 before any fix has one.
		if (location.hasBearing()) {
			bearing = location.getBearing();
			lastFixDirection = location.getBearing();
		} else {
			bearing = lastFixDirection;
		}
		Time time = new Time();
		time.set(location.getTime());
		int year = time.year;
		// Time.month counts from 0, so 1 is added to get the calendar month.
		int month = time.month+1;
		int day = time.monthDay;
		int hour = time.hour;
		int minute = time.minute;
		int second = time.second;
		
		// In simulation mode the engine drives position itself, so real fixes are not fed in.
		if (!isSimlaterNavi) {
			setGPSInfo(coord, longitude, latitude, speed, bearing, year, month, day, 
					hour, minute,second);
		}
	}

	private void setGPSInfo(int coord, double longitude, double latitude, double speed, double bearing, int year, int month, int day, 
			int hour, int minute,int second) {
		mWTbt.setGPSInfo(coord, longitude, latitude, speed, bearing, year, month, day, hour, minute,
				second);
		// Each fed fix also moves the engine's car location to the same point.
		mWTbt.setCarLocation(coord, longitude, latitude);	
	}

	
	public int getRouteLength() {
		if (mWTbt != null)
			return mWTbt.getRouteLength();
		return 0;
	}
	public int getRouteTime() {
		if (mWTbt != null)
			return mWTbt.getRouteTime();
		return 0;
	}
	
	private double lastFixDirection = 0;

	BusTestUtil bt = null;
	/**
	 * Read by startWEngine and onLocationChange; must be set before startWEngine to take effect
	 * for that run.
	 */
	public boolean isSimlaterNavi = false;
}
