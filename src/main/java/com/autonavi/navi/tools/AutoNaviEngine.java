/*
 * Wraps a single native TBT route-guidance engine for the app, loading its native libraries and
 * creating it once per process lifetime through getInstance. Route requests are built from POIs as
 * interleaved longitude/latitude arrays, and the engine's results are forwarded to a UI Handler as
 * Messages. After a route succeeds, its segment geometry is projected to level-20 pixel
 * coordinates and cached in pointListArray. The arrow-line, traffic-status and thinned-path
 * builders read that cache together with the current segment number in stDGNaviInfor.
 * initNaviEngine must run first: each engine-facing method checks isInitTbtEngineSuccess and
 * otherwise does nothing or returns null or 0. Spoken prompts go into the shared soundList queue,
 * which a background SoundPlaybackThread drains while holding audio focus.
 */
package com.autonavi.navi.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.util.Utils;
import com.autonavi.common.util.ZipUtils;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.offline.engine.IOfflineNaviEngine;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationSection;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.mapinterface.MapView;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.autonavi.minimap.offline.Offline.dexplugin.ToolsOfflinePlugin;
import com.autonavi.minimap.offline.Offline.util.OfflineUtil;
import com.autonavi.navi.AutoNaviFragment;
import com.autonavi.plugin.core.install.Installer;
import com.autonavi.tbt.AutoNaviHttpRequest;
import com.autonavi.tbt.Camera;
import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.GPSDataInfo;
import com.autonavi.tbt.LinkStatus;
import com.autonavi.tbt.LocationCodeStatus;
import com.autonavi.tbt.NaviGuideItem;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.NmeaData;
import com.autonavi.tbt.PointList;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.autonavi.tbt.TBT;
import com.autonavi.tbt.TmcBarItem;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.iflytek.tts.TtsService.AudioData;
import com.iflytek.tts.TtsService.Tts;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import unnamed.AudioFocusHelper;
import unnamed.AudioFocusListener;
import unnamed.AppVersionUtil;
import unnamed.DeviceInfoUtil;
import unnamed.DistanceFormatter;
import unnamed.NaviConfig;
import unnamed.PointRarefier;
import unnamed.TbtCallbackAdapter;

/**
 * Process-wide facade over the TBT engine; all navigation state lives in instance fields and is
 * cleared in stages by releaseResource, stopAutoNaviEngine and destroyAutoNaviEngine.
 */
public class AutoNaviEngine {
  /**
   * volatile so a reader sees the instance published inside getInstance; destroyAutoNaviEngine
   * sets it back to null so the next getInstance builds a fresh object.
   */
  private static volatile AutoNaviEngine instance = null;
  /**
   * Library name passed to Installer.findLibrary in the static block; when that plugin file exists
   * it is loaded instead of the bundled one.
   */
  public static final String SO_TBT_FUSION = "libtbt_fusion-3.3.1.1";
  /**
   * Flags value passed to tbt.reroute on the offline branch of reroute(int) instead of the stored
   * iFlags.
   */
  public static final int NATIVE_TBT_FLAG = 256;
  /**
   * Records whether the plugin library was loaded; reroute(int) only considers the offline branch
   * when this is true.
   */
  public static boolean m_bIsLoadPluginTbt = false;

  /**
   * Result of tbt.init; zero makes isInitTbtEngineSuccess report false, and destroyAutoNaviEngine
   * resets it to zero.
   */
  private int itbt;
  public TBT tbt;	
  public Context context;
  /**
   * Callback adapter built around this engine and the TBT instance in initNaviEngine; it is part
   * of the readiness check, so nulling it disables every engine call.
   */
  private TbtCallbackAdapter fromForTbt;
  /**
   * Selects emulator behaviour in many methods: which position source is trusted, whether a GPS
   * start trail is used, and how navigation is stopped.
   */
  private boolean IsSimNavi;
  /**
   * When set, isMatchRoute reports true even without a matched car location.
   */
  private boolean isPlayTrack;
  /**
   * Set once updateNaviInfor has copied emulator data, so buildCurPoint, getAutoNaviMapCenter and
   * getCarDir read stDGNaviInfor only after real data arrived.
   */
  private boolean isReceiveUpdate;
  /**
   * Only getInstance constructs this class; the final assignment replaces the null context set a
   * few lines earlier with the application context.
   */
  protected AutoNaviEngine() {
    autoNaviRequestArray = null;
    startPoint = null;
    lastGp = null;
    stackCameraGp = null;
    drivePath_v2 = new ArrayList<GeoPoint>();
    soundThread = null;
    mapMode = true;
    isEndNavi = false;
    isStartNavi = false;
    isNaviView = false;
    isPreview = false;
    IsSimNavi = false;
    isPlayTrack = false;
    itbt = 0;
    context = null;
    naviHandler = null;
    isCarLocationChanged = false;
    isReceiveUpdate = false;
    m_bIsOfflineNavi = false;
    m_isReroute = false;
    context = MapApplication.getContext();
  }

  static {
	// Loads the engine library from the offline plugin if it is installed, and otherwise the
	// bundled library, then Aisound. A link failure is only logged, like the other engines'
	// services do, so the class still loads without the libraries.
	String pathTbt = "";
    // The inner catch only receives Exceptions, such as one from the plugin lookup, and falls back
    // to the bundled library; an UnsatisfiedLinkError is an Error and reaches the outer catch,
    // skipping the remaining loads.
    try {
    try {
      File fileTbt = Installer.findLibrary("com.autonavi.offlineengine",
          SO_TBT_FUSION);
      if (null != fileTbt && fileTbt.exists()) {
    	  pathTbt = fileTbt.getAbsolutePath();
      }
 
      // An empty path means no existing plugin file was found, so the bundled library is loaded
      // and the flag stays false.
      if (!TextUtils.isEmpty(pathTbt)) {
    	System.load(pathTbt);
        m_bIsLoadPluginTbt = true;
      } else {				          
        System.loadLibrary("tbtv3312");
        m_bIsLoadPluginTbt = false;
      }
    } catch (Exception e) {
      CatchExceptionUtil.normalPrintStackTrace(e);
      System.loadLibrary("tbtv3312");
      m_bIsLoadPluginTbt = false;
    }
    // Loaded after the engine library, inside the same outer try, so it is not reached when an
    // engine library fails to link.
    System.loadLibrary("Aisound");
    } catch (UnsatisfiedLinkError e) {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }

  /**
   * The whole check-and-create runs under the class lock, so concurrent first calls get the same
   * object.
   */
  public static AutoNaviEngine getInstance() {
    synchronized (AutoNaviEngine.class) {
      if (instance == null) {
        instance = new AutoNaviEngine();
      }
      return instance;
    }
  }
	
	
  /**
   * Does nothing when the engine is already initialised, so repeated calls keep the existing TBT
   * instance and its state.
   */
  public void initNaviEngine(Context context)
  {
    if (!isInitTbtEngineSuccess()) {
      tbt = new TBT();
      fromForTbt = new TbtCallbackAdapter(this,tbt);
      String sFilePathName = OfflineUtil.getRouteDataPath(context);
      DeviceInfoUtil deviceUtil = new DeviceInfoUtil();
      // The returned code is kept in itbt; zero leaves the engine reported as not initialised, and
      // the later openTrafficeRadio call is then skipped by its own check.
      itbt = tbt.init(fromForTbt, sFilePathName, "AN_Amap_ADR_FC", "0",deviceUtil.getDeviceId());
      
      try{
        // The file name is appended directly to the route-data path string; cityinfo.zip is
        // unpacked from assets only when cityinfo.xml is missing, and any failure is logged
        // without stopping initialisation.
        File cityinfo = new File(sFilePathName + "cityinfo.xml");
        if (!cityinfo.exists()) {
          InputStream inputStream = context.getAssets().open("cityinfo.zip");
          ZipUtils.decompress(inputStream, sFilePathName);
        }
      }catch (Exception e) {
        CatchExceptionUtil.normalPrintStackTrace(e);
      }
      // Traffic radio starts closed; openTrafficDog or openTrafficeRadio(true) turn it on later.
      openTrafficeRadio(false);
      setNaviEngineContext(context);
      m_bIsOfflineNavi = false;
      m_isReroute = false;
    }
  }
	
  /**
   * 释放导航引擎资源
   */
	public void destroyAutoNaviEngine() {
		// Teardown order: audio, per-route state, pending HTTP requests, phone-state listener,
		// native engine (only if initialised); then the fields that isInitTbtEngineSuccess checks
		// are cleared and the singleton is dropped.
		m_bIsOfflineNavi = false;
		m_isReroute = false;
		AudioData.close();
		releaseResource();
        cancelNetWork();
		if (context != null) {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
		}
		if (isInitTbtEngineSuccess()) {
		    tbt.destroy();
		}
		isCarLocationChanged = false;
		itbt = 0;
		tbt = null;
		fromForTbt = null;
		instance = null;
		// Cleared last, after releaseResource has already called stDGNaviInfor.releaseResource;
		// getCurSegNum checks this field for null.
		stDGNaviInfor = null;
	}

  public void setNaviEngineContext(Context context) {
    this.context = context;
  }

  /**
   * Only buildCurSegPoint reads this; without it that method and buildRarefyPoint's
   * current-segment part return nothing.
   */
  private MapView mapView;

  public void setMapView(MapView mapView) {
    this.mapView = mapView;
  }

  /**
   * Receiver of every UI notification; each send is guarded by a null check, so events are dropped
   * while no handler is set.
   */
  private Handler naviHandler;

  public void setNaviHandler(Handler naviHandler) {
    this.naviHandler = naviHandler;
  }

  /**
   * All three parts must be present: the TBT object, a nonzero init code and the callback adapter.
   */
  public boolean isInitTbtEngineSuccess() {
    return (tbt == null || itbt == 0 || fromForTbt == null) ? false : true;
  }

  /**
   * Last route type and flags; reroute(int) passes iFlags back to the engine, the offline branch
   * inspects calcType, and inteligentPlanTrafficJam branches on calcType.
   */
  private int calcType = 0;
  private int iFlags = 0;
  /**
   * Start and end coordinates in degrees, set from level-20 pixel points by setStartGeoPoint and
   * setEndGeoPoint; several methods treat 0 as unset.
   */
  private double startLon, startLat, endLat, endLon;
  /**
   * Parallel longitude/latitude arrays for via points, filled by setMidPoint and read by
   * getThroughPosition.
   */
  private double[] throughLon, throughLat;
  /**
   * When true, reroute(int) skips the checks for the non-offline path and always takes the offline
   * branch.
   */
  public boolean m_bIsOfflineNavi = false;
  /**
   * True from a reroute until the next route request, initialisation or destroy.
   */
  public boolean m_isReroute = false;

  /**
   * Builds start, via and end arrays and asks the engine for a route; nothing is requested unless
   * both start and end are present, but calcType and iFlags are stored either way.
   */
  public void requestNaviLine(int routeType, int calcFlags, POI start,ArrayList<POI> pois, POI end,int locationCode) {
    if (!isInitTbtEngineSuccess()) {
    } else {
    	m_isReroute = false;
      double[] startLine = null;
      double[] midLine = null;
      double[] endLine = null;

      if (start != null) {
        GeoPoint startPoint = start.getPoint();
        // Start array is the start point followed by its exit points, e.g. one exit gives 4 values
        // and a point count of 2.
        startLine = convertCollectionToDoubleArray(startPoint,start.getExitList());
      }
      
      if (pois != null && pois.size() > 0) {
        // Each via POI contributes exactly one longitude/latitude pair, its own point; its
        // entrances are dropped because only the first two values are copied, and a null POI
        // leaves 0,0 in its slot.
        midLine = new double[2 * pois.size()];
        for (int i = 0; i < pois.size(); i++) {
          if (pois.get(i) != null && pois.get(i).getPoint() != null) {
        	double[] tmpMidLine = convertCollectionToDoubleArray(pois.get(i).getPoint(),pois.get(i).getEntranceList());
            midLine[2 * i] = tmpMidLine[0];
            midLine[2 * i + 1] = tmpMidLine[1];
          }
        }
      }
      
      if (end != null) {
        GeoPoint endPoint = end.getPoint();
        // Updates ePoiId before the request using the toggle rule in buildEndPOIId.
        buildEndPOIId(end.getId());
        endLine = convertCollectionToDoubleArray(endPoint,end.getEntranceList());
      }
      
      // Emulator mode sends the POI coordinates as given, with no car location and no GPS trail.
      if (IsSimNavi) {
        if (midLine != null && startLine != null && endLine != null) {
          tbt.requestRouteWithStart(routeType, calcFlags, startLine.length / 2, startLine, endLine.length / 2,
              endLine, midLine.length / 2, midLine);
        } else if (startLine != null && endLine != null) {
          tbt.requestRouteWithStart(routeType, calcFlags, startLine.length / 2, startLine, endLine.length / 2,
              endLine, 0, null);
        }
      } else {
        // Real navigation first tells the engine the car position, using the start fields set by
        // setStartGeoPoint rather than the start POI.
        tbt.setCarLocation(locationCode, startLon, startLat);
    	// A start with no exits (one pair) is replaced by a short trail of recent GPS fixes from
    	// convertCollectionToDoubleArray(double[]).
    	if(null != startLine && startLine.length <= 2){
    		startLine = convertCollectionToDoubleArray(startLine);
    	}
        if (startLine != null && midLine != null && endLine != null) {
          tbt.requestRouteWithStart(routeType, calcFlags, startLine.length / 2, startLine,
              endLine.length / 2, endLine, midLine.length / 2, midLine);
        } else if (startLine != null && endLine != null) {
          tbt.requestRouteWithStart(routeType, calcFlags, startLine.length / 2, startLine,
              endLine.length / 2, endLine, 0, null);
        }
      }
      calcType = routeType;
      iFlags = calcFlags;
    }
  }

	/**
	 * Flattens a main point plus optional extra points into [lon0, lat0, lon1, lat1, ...], main
	 * point first; e.g. one point and two entrances give 6 values.
	 */
	private double[] convertCollectionToDoubleArray(GeoPoint geoPoint, ArrayList<GeoPoint> entranceList) {
		ArrayList<GeoPoint> alPoints = new ArrayList<GeoPoint>();
		alPoints.add(geoPoint);

		if (entranceList != null && entranceList.size() > 0) {
			for (int i = 0; i < entranceList.size(); i++) {
				alPoints.add(entranceList.get(i));
			}
		}

		int length = alPoints.size();
		double[] doublePoints = new double[2 * length];
		for (int i = 0; i < length; i++) {
			GeoPoint tempPoint = alPoints.get(i);
			doublePoints[2 * i] = tempPoint.getLongitude();
			doublePoints[2 * i + 1] = tempPoint.getLatitude();
		}
		return doublePoints;
	}

	/**
	 * Turns a single start pair into a start trail taken from recent engine GPS fixes; returns
	 * null for a null or empty input.
	 */
	private double[] convertCollectionToDoubleArray(double[] doublePoints) {
		double[] newDoublePoints = null;
		if (doublePoints != null && doublePoints.length > 0) {
			ArrayList<GeoPoint> alPoints = new ArrayList<GeoPoint>();
			// The engine supplies the recent fixes; with none, only the given start pair is used.
			GPSDataInfo gpsLine[] = getRecentGPS(5, 4, 3);
			if (gpsLine != null && gpsLine.length > 0) {
				for (int i = 0; i < gpsLine.length; i++) {
					GPSDataInfo gpsInfo = gpsLine[i];
					if (gpsInfo != null) {
						// Only the first fix is checked: if it is more than 100 away from the
						// start by DistanceFormatter.getDistance, the trail is just the start
						// point and the other fixes are ignored.
						if (i == 0) {
							float distance = DistanceFormatter.getDistance(doublePoints[1], doublePoints[0], gpsInfo.lat, gpsInfo.lon);
							if (distance > 100) {
								alPoints.add(new GeoPoint(doublePoints[0], doublePoints[1]));
								break;
							}
						}
						// Otherwise every non-null fix is appended in the order the engine
						// returned them, and the start pair itself is not included.
						alPoints.add(new GeoPoint(gpsInfo.lon, gpsInfo.lat));
					}
				}
			} else {
				alPoints.add(new GeoPoint(doublePoints[0], doublePoints[1]));
			}

			int length = alPoints.size();
			newDoublePoints = new double[2 * length];
			for (int i = 0; i < length; i++) {
				GeoPoint tempPoint = alPoints.get(i);
				newDoublePoints[2 * i] = tempPoint.getLongitude();
				newDoublePoints[2 * i + 1] = tempPoint.getLatitude();
			}
		}
		return newDoublePoints;
	}
	
	/**
	 * Converts a level-20 pixel point to degrees (DPoint x is longitude, y latitude); null leaves
	 * the previous start unchanged.
	 */
	public void setStartGeoPoint(GeoPoint pt)
	{
		if(pt !=null) {
			DPoint dpt = VirtualEarthProjection.PixelsToLatLong(pt.x,pt.y,20);
			startLon = dpt.x;
			startLat = dpt.y;
		}
	}
	/**
	 * Replaces the via-point arrays only for a non-empty list; null or empty keeps the previous
	 * arrays.
	 */
	public void setMidPoint(ArrayList<GeoPoint> midPoints)
	{
		if (midPoints !=null && midPoints.size() > 0) {  
			throughLon = new double[midPoints.size()];
			throughLat = new double[midPoints.size()];
			for (int i = 0; i < midPoints.size(); i++) {
				DPoint dpt = VirtualEarthProjection.PixelsToLatLong(midPoints.get(i).x, midPoints.get(i).y,20);
				throughLon[i] = dpt.x;
				throughLat[i] = dpt.y;
			}
		}	
	}
	/**
	 * Same conversion as the start point; getDisplayLastGp and getAutoNaviMapCenter read these
	 * values back.
	 */
	public void setEndGeoPoint(GeoPoint pt)
	{
		if(pt !=null) {
			DPoint dpt =  VirtualEarthProjection.PixelsToLatLong(pt.x,pt.y,20);
			endLon = dpt.x;
			endLat = dpt.y;		
		}
	}

  /**
   * Clears cached route geometry, guide items, cameras and queued prompts so nothing from the old
   * route is drawn or spoken, then reroutes on one of two paths.
   */
  public void reroute(int rerouteType) {
    
    if (!isInitTbtEngineSuccess()) {
    } else {
    	m_isReroute = true;
      backUpSegment = -1;
      naviGuideItems = null;
      setPointListArray(null);
      if (drivePath_v2 != null) {
        drivePath_v2.clear();
      }
      if (stackCameraGp != null) {
        stackCameraGp.clear();
      }
      if (soundList != null) {
        synchronized (this) { soundList.clear(); }
      }
      IOfflineNaviEngine ofNaviEngine=CC.Ext.getOfflineNaviEngine();

      // The non-offline path is taken unless the offline flag is set or every offline condition
      // holds: plugin library loaded, no reboot pending, a context, version state 0, an offline
      // engine, and offline data covering the start-to-end span.
      if (!m_bIsOfflineNavi
          && (!m_bIsLoadPluginTbt || ToolsOfflinePlugin.isNeedReboot
            || context == null
            || AppVersionUtil.getState(context) != 0
            || null == ofNaviEngine
            || !ofNaviEngine.isDataExistByStartEnd(startLon, startLat,
                endLon, endLat))) {
          if (naviHandler != null) {
            // Tells the UI a reroute is starting, passing the stored flags in obj and the caller's
            // reroute type in arg2.
            Message msg = new Message();
            msg.what = 257;
            msg.obj = iFlags;
            msg.arg2 = rerouteType;

            naviHandler.sendMessage(msg);
          }
          // Passes -1 as the type with the stored flags; status 0 is treated as success.
          int status = tbt.reroute(-1, iFlags);
          // On success, pending HTTP requests for the old route are cancelled before the handler
          // is notified.
          if (status == 0) {
            cancelNetWork();
            if (naviHandler != null) {
              naviHandler.sendEmptyMessage(4112);
            }
          }
      } else {
          // 离线方式算路
          int iCalcType = this.calcType;
          // Calc types 4 and 12 are sent to the engine as type 0 and reported with
          // avoidjam_offline; any other type is passed unchanged and reported with offline.
          if (iCalcType != 4 && iCalcType != 12) {
            if (naviHandler != null) {
              naviHandler.sendMessage(naviHandler
                  .obtainMessage(257,
                      RerouteMsgCode.offline));
            }
          }else{
            iCalcType = 0;
            if (naviHandler != null) {
              naviHandler.sendMessage(naviHandler
                  .obtainMessage(
                      257,
                      RerouteMsgCode.avoidjam_offline));
            }
          }
          // The offline request always uses NATIVE_TBT_FLAG instead of the stored iFlags.
          int status = tbt.reroute(iCalcType, NATIVE_TBT_FLAG);

          if (status == 0) {
            cancelNetWork();
            if (naviHandler != null) {
              naviHandler.sendEmptyMessage(4112);
            }
          }
      }
    }
  }

  /**
   * Reroutes with explicit type and flags and sends no reroute-start message; unlike reroute(int),
   * the camera list is left alone.
   */
  public void reroute(int calcType, int iFlags) {
    if (isInitTbtEngineSuccess()) {
      m_isReroute = true;
      backUpSegment = -1;
      naviGuideItems = null;
      setPointListArray(null);
      if (drivePath_v2 != null) {
        drivePath_v2.clear();
      }
      if (soundList != null) {
        synchronized (this) { soundList.clear(); }
      }
      int status = tbt.reroute(calcType, iFlags);
      if (status == 0) {
        cancelNetWork();
        if (naviHandler != null) {
          naviHandler.sendEmptyMessage(4112);
        }
      }
    }
  }
  
/**
 * 到达途经点处理
 * @param type
 */
  public void arriveWay(int type) {
    // Type 0 ends navigation through endNavi, type 1 only notifies the handler, and other types
    // are ignored.
    if (type == 0) {
      endNavi();
    } else if (type == 1) {
		if(naviHandler!=null)
	        naviHandler.sendEmptyMessage(4);
    }
  }

  /**
   * Created on first registration; cancelNetWork cancels and empties it, and releaseResource drops
   * it.
   */
  private ArrayList<AutoNaviHttpRequest> autoNaviRequestArray = null;
  public void setAutoNaviHttpRequestObj(AutoNaviHttpRequest httpRequest) {
    if (autoNaviRequestArray == null) {
      autoNaviRequestArray = new ArrayList<AutoNaviHttpRequest>();
    }
    autoNaviRequestArray.add(httpRequest);
  }
  
  /**
   * 根据文档返回值，获取点坐标串回调
   * @param requestCode
   */
  public void requesetNaviPathState(int requestCode) {
    // Code 1 means a route is ready: the geometry is rebuilt and posted, followed by a refresh
    // message; if the rebuild yields nothing, no message is sent at all.
    if (requestCode == 1) {
      PointList[] pontlist = buildPointList();
      if (pontlist != null && pontlist.length > 0) {
        if (naviHandler != null) {
          Message msg = new Message();
          msg.obj = pontlist;
          msg.what = 4096;
          naviHandler.sendMessage(msg);
        }
        if (naviHandler != null) {
          naviHandler.sendEmptyMessage(1);
        }
      }
    }else{
      if(naviHandler!=null){
        Message msg = new Message();
        // Any other code is forwarded unchanged in arg1 of a separate failure message.
        msg.what = 286326785;
        msg.arg1 = requestCode;
        naviHandler.sendMessage(msg);
      }
    }
  }

  /**
   * 返回路况状态
   * 
   * @return
   */
  public PointList[] getLocationCodeStatus() {
	  
    // Returns the cached segment array with each segment's res_hash refilled with per-link traffic
    // data, or null when there is no engine or cache.
    if (!isInitTbtEngineSuccess() || getPointListArray() == null) {
      return null;
    }

    final int pointListArraySize = getPointListArray().length;
    if (pointListArraySize == 0) {
      return null;
    }

    for (int index = 0; index < pointListArraySize; index++) {
      if (getPointListArray() != null && getPointListArray()[index] != null
          && getPointListArray()[index].res_hash != null) {
        // The old status is cleared first, so a segment whose link count is 0 ends up with an
        // empty map.
        getPointListArray()[index].res_hash.clear();
      }

      // 线段的路段数
      int numLink = tbt.getSegLinkNum(index);
      if (numLink <= 0) {
        continue;
      }
      // 路段路况
      LocationCodeStatus locationCodeStatus = new LocationCodeStatus(numLink);
      LinkStatus linkStatus = null;
      // Running point index along the segment; consecutive links share their joint point, so each
      // link starts where the previous one ended.
      int rp = 0;
      for (int j = 0; j < numLink; j++) {
        linkStatus = tbt.getLinkTrafficStatus(index, j);

        if (linkStatus != null && tbt.getLinkCoor(index, j) != null
            && tbt.getLinkCoor(index, j).length > 0) {
          locationCodeStatus.m_Length[j] = linkStatus.m_LinkLen;
          locationCodeStatus.m_Time[j] = linkStatus.m_PassTime;
          locationCodeStatus.m_State[j] = linkStatus.m_Status;

          // Example: a first link with 6 coordinates (3 points) spans indices 0..2; a second link
          // with 4 coordinates (2 points) spans 2..3.
          int endx = rp + (tbt.getLinkCoor(index, j).length / 2) - 1;
          locationCodeStatus.m_startIndex[j] = rp;
          locationCodeStatus.m_endIndex[j] = endx;
          // Links without status or coordinates keep zero entries and do not advance the index.
          rp = endx;
        }
      }

      // 保存路段路况
      if (getPointListArray() != null && getPointListArray()[index] != null
          && getPointListArray()[index].res_hash != null) {
        // Stored under the segment index as a string, one entry per segment.
        getPointListArray()[index].res_hash.put(String.valueOf(index),
            locationCodeStatus);
      }
    }
    return getPointListArray();
  }

  /**
   * startPoint is filled lazily from the start coordinates or by buildPointList; lastGp is the
   * final point of the last segment, in level-20 pixels.
   */
  private GeoPoint startPoint = null;
  private GeoPoint lastGp = null;

  public GeoPoint getLastGp() {
    return lastGp;
  }

  public GeoPoint getStartPoint() {
    // Built only when both start coordinates are nonzero and no point is cached yet.
    if (startPoint == null && startLon != 0 && startLat != 0) {
      startPoint = new GeoPoint(startLon, startLat);
    }
    return startPoint;
  }

  /**
   * Camera positions along the route in level-20 pixels, rebuilt by setAllCameraData after each
   * geometry build.
   */
  private ArrayList<GeoPoint> stackCameraGp = null;
  ArrayList<GeoPoint> drivePath_v2;

  /**
   * The list is emptied before the engine is queried, so a route with no cameras leaves an empty
   * list instead of the previous route's cameras.
   */
  private void setAllCameraData() {
    if (isInitTbtEngineSuccess()) {
      if (stackCameraGp == null) {
        stackCameraGp = new ArrayList<GeoPoint>();
      } else {
        stackCameraGp.clear();
      }
      Camera[] stackCamera = tbt.getAllCamera();
      if (stackCamera == null || stackCamera.length == 0) {
        return;
      }
      for (int i = 0, l = stackCamera.length; i < l; i++) {
        if (stackCamera[i] != null) {
          GeoPoint pt = LatLongToPixels(stackCamera[i].m_Latitude,
              stackCamera[i].m_Longitude,20);
          stackCameraGp.add(pt);
        }
      }
    }
  }

  public ArrayList<GeoPoint> getPathCameraData() {
    return stackCameraGp;
  }

  /**
   * Marks navigation as started so pause, resume and stop act on it.
   */
  public void startEmulatorNavi() {
    if (isInitTbtEngineSuccess()) {
      // 标记是导航中
      DeviceInfoUtil deviceUtil = new DeviceInfoUtil();
      isStartNavi = true;
      tbt.startEmulatorNavi();
    }
  }

  /**
   * 实车导航
   */
  public void startGPSNavi() {
    // Ignored in emulator mode, so a GPS start cannot be issued while simulating.
    if (!IsSimNavi && isInitTbtEngineSuccess()) {
      // 标记是导航中
      DeviceInfoUtil deviceUtil = new DeviceInfoUtil();
      isStartNavi = true;
      tbt.startGPSNavi();
    }
  }
	
  /**
   * Segment for which buildNaviArrowLineV2 last ran; -1 after a reroute or reset forces the next
   * call to build an arrow.
   */
  private int backUpSegment = -1;

  /**
   * 获取当前路线途经点
   * 
   * @return
   */
  public ArrayList<GeoPoint> getThroughPosition() {
    // Returns null when no via points were set; otherwise their level-20 pixel positions in order.
    ArrayList<GeoPoint> alPoints = null;
    if (throughLat != null && throughLon != null) {
      alPoints = new ArrayList<GeoPoint>();
      for (int i = 0; i < throughLat.length; i++) {
        GeoPoint pt = LatLongToPixels(throughLat[i], throughLon[i],20);
        if (pt != null) {
          alPoints.add(pt);
        }
      }
    }
    return alPoints;
  }

  /**
   * Last notification type stored by notifyMessage, -1 after reset; type 8 is never stored.
   */
  private int notifyType = -1;
  /**
   * Id of the final destination as toggled by buildEndPOIId.
   */
  private String ePoiId;
  
  public int playTrafficRadioManual(int type) {
    // Returns 0 without an engine.
    return !isInitTbtEngineSuccess() ? 0 : tbt.playTrafficRadioManual(type);
  }

  /**
   * 获取导航静态信息
   * 
   * @return null代表是没有获取成功
   */
  public NaviStaticInfo getNaviStaticInfo() {
    // Returns null without an engine; in emulator mode a driven distance of 0 is replaced with a
    // random value from 5000 to 7000.
    NaviStaticInfo rStaticInfor = null;
    if (isInitTbtEngineSuccess()) {
      if (IsSimNavi) {
        rStaticInfor = tbt.getNaviStaticInfo();
        if (rStaticInfor.m_nDrivenDist == 0) {
          rStaticInfor.m_nDrivenDist = getRandom(5000, 7000);
        }
      } else {
        rStaticInfor = tbt.getNaviStaticInfo();
      }
    }
    return rStaticInfor;
  }

  private int getRandom(int min, int max) {
    // Bounds are inclusive: 5000 + nextInt(2001) gives 5000..7000.
    Random random = new Random();
    return min + random.nextInt(max - min + 1);
  }

  /**
   * 停止自车导航监听器
   * 
   */
  public void stopAutoNaviEngine() {
    // Audio is closed in every case; engine shutdown runs only while navigation is started.
    AudioData.close();
    if (isInitTbtEngineSuccess()) {
      cancelNetWork();
      isOpenTmc(false);
      if (isStartingNavi()) {
        // Per-route state is cleared before the engine stop calls; isStartingNavi was already
        // checked, so clearing the started flag here does not skip them.
        releaseResource();

        // The emulator is stopped, while real navigation is paused, before the common stopNavi.
        if (IsSimNavi) {
          tbt.stopEmulatorNavi();
        } else {
          tbt.pauseNavi();
        }
        tbt.stopNavi();
        if (soundList != null) {
          synchronized (this) { soundList.clear(); }
        }
        if (Tts.JniIsCreated()) {
          Tts.JniStop();
        }
        setPointListArray(null);
      }
    }
  }

  /**
   * Empties the queue and lets the playback thread finish; it exits at its next loop check, and
   * playNaviSound will start a new thread because the reference is cleared.
   */
  public void stopPlaySound() {
    if (soundList != null) {
      synchronized (this) { soundList.clear(); }
    }
    if (soundThread != null) {
      soundThread.running = false;
      soundThread = null;
    }
    if (Tts.JniIsCreated()) {
      Tts.JniStop();
    }
    AudioData.close();
  }

  /**
   * Resets all per-route state without touching the native engine; the handler, context, emulator
   * flag and map mode are kept.
   */
  public void releaseResource() {
    isStartNavi = false;
    isPauseNavi = false;
    isNaviView = false;
    isPlayTrack = false;
    lastGp = null;
    startPoint = null;
    trafficLightsCount = 0;
    throughLon = null;
    throughLat = null;
    calcType = 0;
    endLat = endLon = 0;
    notifyType = -1;
    ePoiId = null;
    iFlags = 0;
    backUpSegment = -1;
    if (soundThread != null) {
        soundThread.running=false;
        soundThread = null;
    }
    // Assigned directly, like setPointListArray(null), so later arrow and status queries return
    // null.
    pointListArray = null;
    isReceiveUpdate = false;
    isEndNavi = false;
    if (drivePath_v2 != null) {
      drivePath_v2.clear();
    }
    if (soundList != null) {
      synchronized (this) { soundList.clear(); }
    }
    isPreview = false;
    naviGuideItems = null;
    if (autoNaviRequestArray != null) {
      autoNaviRequestArray.clear();
      autoNaviRequestArray = null;
    }
    if (stackCameraGp != null) {
      stackCameraGp.clear();
      stackCameraGp = null;
    }
    // The shared info object is kept and cleared in place, so holders of getNaviInfo's result
    // still see the same object.
    if (stDGNaviInfor != null) {
      stDGNaviInfor.releaseResource();
    }
    isCarLocationChanged = false;
  }

  // 暂停GPS信号
  private boolean isPauseNavi = false;

  /**
   * The engine is paused only while navigating, but queued prompts are dropped either way.
   */
  public void pauseAutoNavi() {
    if (isInitTbtEngineSuccess() && isStartingNavi()) {
      tbt.pauseNavi();
    }
    if (soundList != null && !soundList.isEmpty()) {
      synchronized (this) { soundList.clear(); }
    }
  }

  public boolean isPauseNavi() {
    return isPauseNavi;
  }

  public void resumeAutoNavi() {
    if (isInitTbtEngineSuccess() && isStartingNavi()) {
      tbt.resumeNavi();
    }
  }
	
  /**
   * Set by the start methods and resetStartingNavi, cleared by releaseResource; gates pause,
   * resume and stop.
   */
  private boolean isStartNavi = false;

  public boolean isStartingNavi() {
    return isStartNavi;
  }

  public void resetStartingNavi(boolean flag) {
    isStartNavi = flag;
  }

  /**
   * 到达目的地
   */
  public void endNavi() {
    // Closes the traffic radio, schedules the end message 8500 ms later, and marks the end so
    // isNaviEndMsg reports it.
    this.openTrafficeRadio(false);
    if (naviHandler != null) {
      naviHandler.sendEmptyMessageDelayed(256,
          7000 + 1500);
    }
    setIsNaviEndMsg(true);
  }
	
	/**
	 * Cache of guide items with level-20 pixel positions; getNaviGuideItem rebuilds it only when
	 * null.
	 */
	private NaviGuideItem naviGuideItems[];
	
	/**
	 * Lets the first GPS fix pass its real position even when the reported speed is low.
	 */
	private boolean first = true;
		
	/**
	 * Copies engine guide items into new objects with projected positions; null or empty input
	 * keeps the previous cache.
	 */
	private void buildNaviGuideItem(NaviGuideItem[] item)
	{
		
		if(item == null || item.length<=0)
			return ;
		
		naviGuideItems = new NaviGuideItem[item.length];
		for(int i=0,l=naviGuideItems.length;i<l;i++)
		{
			naviGuideItems[i]  = new NaviGuideItem();
			naviGuideItems[i].geopoint = LatLongToPixels(item[i].m_Latitude, item[i].m_Longitude,20);
			naviGuideItems[i].m_Name = item[i].m_Name;
			naviGuideItems[i].m_UseTime = item[i].m_UseTime;
			naviGuideItems[i].m_Icon = item[i].m_Icon;
			naviGuideItems[i].m_Length = item[i].m_Length;
			// A road with no name gets a fixed placeholder name, so callers never see an empty
			// name.
			if(TextUtils.isEmpty(naviGuideItems[i].m_Name))
			{
				naviGuideItems[i].m_Name = "无名道路";
			}
		}
	}
	
	/**
	 * 获取导航线路中的道路信息
	 * @return
	 */
	public NaviGuideItem[] getNaviGuideItems()
	{
	   // Rebuilds the cache on every call, unlike getNaviGuideItem.
	   if(isInitTbtEngineSuccess())
		   buildNaviGuideItem(tbt.getNaviGuideList());
		return naviGuideItems;
	}

  /**
   * Final object updated field by field, so the caller's CarLocation is not retained.
   */
  private final CarLocation carLocation = new CarLocation();
  private boolean isCarLocationChanged = false;
  /**
   * 实车导航当前位置
   * @param gps
   */
  public void onCarLocationChanged(CarLocation gps) {
    // Marks the car position as valid for buildCurPoint and getAutoNaviMapCenter; in GPS mode the
    // handler is told to refresh.
    isCarLocationChanged = true;
    carLocation.m_Speed = gps.m_Speed;
    carLocation.m_CarDir = gps.m_CarDir;
    carLocation.m_Latitude = gps.m_Latitude;
    carLocation.m_Longitude = gps.m_Longitude;
    carLocation.m_MatchStatus = gps.m_MatchStatus;
    if (!IsSimNavi && naviHandler != null) {
      naviHandler.sendEmptyMessage(1);
    }
  }

  private boolean isEndNavi;

  /**
   * 模拟导航更新数据
   */
  public void updateNaviInfor(DGNaviInfo stNarviInforTbt) {
    // Copies into the shared stDGNaviInfor so readers holding getNaviInfo's result see the new
    // values without re-fetching.
    stDGNaviInfor.m_CameraDist = stNarviInforTbt.m_CameraDist;
    stDGNaviInfor.m_CarDirection = stNarviInforTbt.m_CarDirection;
    stDGNaviInfor.m_CurRoadName = stNarviInforTbt.m_CurRoadName;
    stDGNaviInfor.m_CurSegNum = stNarviInforTbt.m_CurSegNum;
    stDGNaviInfor.m_Icon = stNarviInforTbt.m_Icon;
    stDGNaviInfor.m_Latitude = stNarviInforTbt.m_Latitude;
    stDGNaviInfor.m_Longitude = stNarviInforTbt.m_Longitude;
    stDGNaviInfor.m_LimitedSpeed = stNarviInforTbt.m_LimitedSpeed;
    stDGNaviInfor.m_CameraSpeed = stNarviInforTbt.m_CameraSpeed;
    stDGNaviInfor.m_NextRoadName = stNarviInforTbt.m_NextRoadName;
    stDGNaviInfor.m_RouteRemainDis = stNarviInforTbt.m_RouteRemainDis;
    stDGNaviInfor.m_RouteRemainTime = stNarviInforTbt.m_RouteRemainTime;
    stDGNaviInfor.m_SAPADist = stNarviInforTbt.m_SAPADist;
    stDGNaviInfor.m_SegRemainDis = stNarviInforTbt.m_SegRemainDis;
    stDGNaviInfor.m_SegRemainTime = stNarviInforTbt.m_SegRemainTime;
    // From now on emulator-mode position, direction and map centre come from this data.
    isReceiveUpdate = true;
    if (naviHandler != null) {
      naviHandler.sendEmptyMessage(1);
    }
  }

  /**
   * Current navigation snapshot; its m_CurSegNum selects the segment for arrows and thinned paths.
   */
  private DGNaviInfo stDGNaviInfor = new DGNaviInfo();

  public DGNaviInfo getNaviInfo() {
    return stDGNaviInfor;
  }
  
  /**
   * 封装当前点  
   */
  public void buildCurPoint(double[] geopoint){
  	// Writes longitude to index 0 and latitude to index 1 of the caller's array, so it needs at
  	// least two slots; priority is emulator data, then car location, then start.
  	if(IsSimNavi && isReceiveUpdate){
  		geopoint[0] = stDGNaviInfor.m_Longitude;
  		geopoint[1] = stDGNaviInfor.m_Latitude;
  	}else if(!IsSimNavi && isCarLocationChanged){
  		geopoint[0] = carLocation.m_Longitude;
  		geopoint[1] = carLocation.m_Latitude;
  	}else{
  		geopoint[0] = startLon;
		geopoint[1] = startLat;
  	}
  }

	/**
	 * 获取导航引擎中地图中心点
	 * 
	 * @return
	 */
	public GeoPoint getAutoNaviMapCenter() {
    // Uses the same position priority as buildCurPoint but returns level-20 pixels, with extra
    // fallbacks when no start is set.
    GeoPoint geopoint = null;
    if (IsSimNavi && isReceiveUpdate) {
      geopoint = LatLongToPixels(stDGNaviInfor.m_Latitude, stDGNaviInfor.m_Longitude,20);
    } else if (!IsSimNavi && isCarLocationChanged) {
      geopoint = LatLongToPixels(carLocation.m_Latitude, carLocation.m_Longitude,20);
    } else {
      // Without a start, the end point is used; without either, the last saved map centre from
      // preferences, whose built-in defaults are already pixel values.
      if (startLat == 0 || startLon == 0) {
        if (endLat != 0 && endLon != 0) {
        	geopoint = LatLongToPixels(endLat,endLon,20);
        } else if (context == null) {
        	geopoint = LatLongToPixels(startLat,startLon,20);
        } else {
        	// 没有起终点时使用保存的地图中心点
        	SharedPreferences sp = context.getSharedPreferences("AutoNaviMapCenter", Context.MODE_PRIVATE);
        	int x = sp.getInt("X", 221010326);
        	int y = sp.getInt("Y", 101713397);
        	geopoint = new GeoPoint(x, y);
        }
      }else{
		geopoint = LatLongToPixels(startLat,startLon,20);
	  }
	 }
		return geopoint;
	}

	/**
	 * 获取当前自车位置的方向角度
	 * 
	 * @return
	 */
	public int getCarDir() {
		// Returns 0 until the source for the current mode has reported data.
		int ncarDir = 0;

		/* 模拟导航 */
		if (IsSimNavi && isReceiveUpdate) {
			ncarDir = stDGNaviInfor.m_CarDirection;
		}

		/* 实车服务 */
		if (!IsSimNavi && isCarLocationChanged) {
			ncarDir = carLocation.m_CarDir;
		}
		return ncarDir;
	}

	/**
	 * 获取当前自车位置的路线匹配状态
	 * 
	 * @return
	 */
	public boolean isMatchRoute() {
		// Emulator and track playback always count as matched; real GPS only after a location with
		// match status 1.
		return (IsSimNavi || isPlayTrack || (isCarLocationChanged && carLocation.m_MatchStatus == 1));
	}

	/**
	 * Both lane byte arrays go to the handler unchanged in a Bundle.
	 */
	public void setLaneInfo(byte[] back_infor, byte[] select_infor) {
		if (naviHandler != null) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("laneBackInfo", back_infor);
			bundle.putByteArray("laneSelectInfo", select_infor);
			Message msg = new Message();
			msg.setData(bundle);
			msg.what = 0x1100;
			naviHandler.sendMessage(msg);
		}
	}

	public void hideLaneInfo() {
		if (naviHandler != null) {
			naviHandler.sendEmptyMessage(0x1101);
		}
	}

	/**
	 * Cached route geometry, one entry per segment, in level-20 pixels; replaced by buildPointList
	 * and cleared by reroute, stop and release.
	 */
	private PointList pointListArray[];

	public void setPointListArray(PointList pointList[]) {
		pointListArray = pointList;
	}

	private PointList[] getPointListArray() {
		return pointListArray;
	}
	
	/**
	 * 返回当前路线长度
	 */
	public int getRouteLength(){
		// Returns 0 without an engine.
		return !isInitTbtEngineSuccess() ? 0 : tbt.getRouteLength();
	}
	
	/**
	 * Horizontal scale at a level-20 pixel: converts the point and the point 1000 pixels east to
	 * degrees and divides their distance by 1000. Example: a 150 m span gives 0.15 m per pixel.
	 */
	public float computeMeterPerPixel(int x_new, int y_new) {
		DPoint mapPoint = VirtualEarthProjection.PixelsToLatLong(x_new, y_new, 20);
        DPoint mapPoint1 = VirtualEarthProjection.PixelsToLatLong(x_new + 1000, y_new, 20);
	    float[] dis = new float[1];
	    Location.distanceBetween(mapPoint.y, 
	    						mapPoint.x, 
	    						mapPoint1.y, 
	    						mapPoint1.x, 
	    						dis);

	    return dis[0] / 1000f;
	}
	
	/**
	 * Point on the segment from start to end lying distance pixels back from the end. Example:
	 * start (0,0), end (100,0), distance 30 gives (70,0); coincident points give null.
	 */
	GeoPoint getDistancePoint(int startX, int startY, int endX, int endY, int distance){
        
        double sq = (endX - startX) * (endX - startX) + (endY - startY) * (endY - startY);
        if(sq == 0) return null;
        
        double lenX = (endX - startX)*distance/Math.sqrt(sq);
        double lenY = (endY - startY)*distance/Math.sqrt(sq);
        GeoPoint pt = new GeoPoint((int)(endX - lenX), (int)(endY - lenY));
        return pt;
    }
	
	/**
	 * Builds a turn arrow around the joint between the current segment and the next, about 50 m of
	 * the current segment's tail plus up to the same length of the next segment's head, in travel
	 * order.
	 */
	public ArrayList<GeoPoint> buildNaviArrowLineV2() {
		PointList pointList[] = getPointListArray();
		if (pointList == null)
			return null;
		int nSize = pointList.length;
		if (nSize <= 0)
			return null;
		DGNaviInfo curNaviInfo = stDGNaviInfor;
		int segmentIndex = curNaviInfo.m_CurSegNum;
		// Returns null when the segment is unchanged since the last call, so the same arrow is not
		// rebuilt each tick.
		if (backUpSegment == segmentIndex) {
			return null;
		}
		// Recorded before the range check, so an out-of-range segment is not retried either.
		backUpSegment = segmentIndex;// 避免在同一个线画箭头
		// The last segment has no following segment, so no arrow is built there.
		if (segmentIndex < 0 || segmentIndex >= nSize - 1) {
			return null;
		}
		ArrayList<GeoPoint> gpArray = new ArrayList<GeoPoint>();
        
        int gpCount = 0;
        int start_x, start_y, end_x, end_y;
        
        // Arrow length in pixels is 50 m divided by the local scale; e.g. at 0.15 m per pixel this
        // is 333 pixels.
        int pixelLenth = (int)(50f / computeMeterPerPixel(pointList[segmentIndex].stackPoint[0].x, pointList[segmentIndex].stackPoint[0].y));
        int stAX=0, stAY=0;
		int size = pointList[segmentIndex].stackPoint.length;
		// Walks the current segment backward from its end, inserting at the front so the list
		// stays in travel order.
		for (int j = size - 1; j > 0; j--) {
			start_x = pointList[segmentIndex].stackPoint[j].x;
			start_y = pointList[segmentIndex].stackPoint[j].y;

			end_x = pointList[segmentIndex].stackPoint[j - 1].x;
			end_y = pointList[segmentIndex].stackPoint[j - 1].y;
			
			if (j == size - 1) {
				gpArray.add(0, new GeoPoint(start_x, start_y));
				stAX = start_x;
				stAY = start_y;
			}
			
	        int distance =(int)Math.sqrt((end_x - start_x) * (end_x - start_x) + (end_y - start_y) * (end_y - start_y));
	        if(gpCount + distance >= pixelLenth){
	          // Cuts the leg that crosses the limit. Example: limit 300, legs 120 then 200 give a
	          // total of 320, so the cut point is 20 pixels short of the leg's far end, 300 pixels
	          // back in all.
	          gpArray.add(0,getDistancePoint(start_x, start_y, end_x, end_y, gpCount + distance - pixelLenth));
	          break;
	        }else{
	          gpArray.add(0, new GeoPoint(end_x, end_y));
	        }
			gpCount += distance;
		}
		// The forward part is measured separately, so each side can reach the full length.
		gpCount = 0;
		if (segmentIndex < nSize - 1) {
			size = pointList[segmentIndex + 1].stackPoint.length;
			for (int j = 0; j < size - 1; j++) {
				start_x = pointList[segmentIndex + 1].stackPoint[j].x;
				start_y = pointList[segmentIndex + 1].stackPoint[j].y;

				end_x = pointList[segmentIndex + 1].stackPoint[j + 1].x;
				end_y = pointList[segmentIndex + 1].stackPoint[j + 1].y;

				if (j == 0) {
					// The joint is not repeated when the next segment starts exactly where the
					// current one ended.
					if (stAX != start_x || stAY != start_y) {
						gpArray.add(new GeoPoint(start_x, start_y));
					}
				}
				
	            int distance =(int)Math.sqrt((end_x - start_x) * (end_x - start_x) + (end_y - start_y) * (end_y - start_y));
                 if(gpCount + distance >= pixelLenth){
                    // Example: limit 300, 250 used, leg 100 gives a point 50 from the leg end,
                    // i.e. 50 into the leg.
                    gpArray.add(getDistancePoint(start_x, start_y, end_x, end_y,distance - (pixelLenth - gpCount)));
                    break;
                }
				// If the limit is never reached, the final leg ends 50 pixels before the segment
				// end when it is at least 50 long, otherwise at the end.
				if(j == size - 2){
				    if(distance >= 50){
				        gpArray.add(getDistancePoint(start_x, start_y, end_x, end_y,50));
				    }else{
			            gpArray.add(new GeoPoint(end_x, end_y));
				    }
				}else{
                    gpArray.add(new GeoPoint(end_x, end_y));
                    gpCount += distance;
				}
			}

		}
		return gpArray;
	}


  /**
   * Same arrow algorithm over a NavigationPath with 1-based section numbers, using the section's
   * mXs/mYs arrays; any exception is logged and null returned.
   */
  public ArrayList<GeoPoint> getNaviArrowData(NavigationPath path, int startSection) {
    try {
      // Valid section numbers run from 1 to the section count; the next section must also exist,
      // which is checked below.
      if (startSection < 1 || (startSection - 1) >= path.mSections.length) {
        return null;
      }
      ArrayList<GeoPoint> gpArray = new ArrayList<GeoPoint>();
      NavigationSection naviSection = path.mSections[startSection - 1];
      if(naviSection == null){
        return null;
      }
      int nSize = path.mSections.length;
      if (nSize <= 0)
        return null;
      gpArray.clear();
      if ((startSection - 1) < nSize - 1) {
        int pixelLenth = (int) (50f / computeMeterPerPixel(naviSection.mXs[0],
            naviSection.mYs[0]));
        int gpCount = 0;
        int start_x, start_y, end_x, end_y;
        int stAX = 0, stAY = 0;
        int size = naviSection.mXs.length;
        for (int j = size - 1; j > 0; j--) {
          start_x = naviSection.mXs[j];
          start_y = naviSection.mYs[j];

          end_x = naviSection.mXs[j - 1];
          end_y = naviSection.mYs[j - 1];

          if (j == size - 1) {
            gpArray.add(0, new GeoPoint(start_x, start_y));
            stAX = start_x;
            stAY = start_y;
          }

          int distance = (int) Math.sqrt((end_x - start_x)
              * (end_x - start_x) + (end_y - start_y) * (end_y - start_y));
          if (gpCount + distance >= pixelLenth) {
            gpArray.add(0, getDistancePoint(start_x, start_y, end_x, end_y,
                gpCount + distance - pixelLenth));
            break;
          } else {
            gpArray.add(0, new GeoPoint(end_x, end_y));
          }
          gpCount += distance;
        }
        gpCount = 0;
        if ((startSection - 1) < nSize - 1) {
          NavigationSection naviSection1 = path.mSections[startSection];
          size = naviSection1.mXs.length;
          for (int j = 0; j < size - 1; j++) {
            start_x = naviSection1.mXs[j];
            start_y = naviSection1.mYs[j];

            end_x = naviSection1.mXs[j + 1];
            end_y = naviSection1.mYs[j + 1];

            if (j == 0) {
              if (stAX != start_x || stAY != start_y) {
                gpArray.add(new GeoPoint(start_x, start_y));
              }
            }

            int distance = (int) Math.sqrt((end_x - start_x)
                * (end_x - start_x) + (end_y - start_y) * (end_y - start_y));
            if (gpCount + distance >= pixelLenth) {
              gpArray.add(getDistancePoint(start_x, start_y, end_x, end_y,
                  distance - (pixelLenth - gpCount)));
              break;
            }
            if (j == size - 2) {
              if (distance >= 50) {
                gpArray.add(getDistancePoint(start_x, start_y, end_x, end_y,
                    50));
              } else {
                gpArray.add(new GeoPoint(end_x, end_y));
              }
            } else {
              gpArray.add(new GeoPoint(end_x, end_y));
              gpCount += distance;
            }
          }
        }
        return gpArray;
      }

      return null;
    } catch (Exception e) {
      CatchExceptionUtil.normalPrintStackTrace(e);
      return null;
    }
  }

  /**
   * Arrow for a caller-chosen segment: no repeat suppression through backUpSegment and no 50-pixel
   * shortening of the next segment's final leg.
   */
  public ArrayList<GeoPoint> getNaviArrowLineV2(int curSeg) {
  	ArrayList<GeoPoint> arrowLine = new ArrayList<GeoPoint>();
  	PointList pointList[]=getPointListArray();
  	if( pointList== null )
  		return null;
    int nSize=pointList.length;
    if(nSize<=0) 
      return null;
    arrowLine.clear();
    // Null for a negative index and for the last segment, which has no successor.
    if (curSeg < 0 || curSeg >= nSize - 1)
      return null;
   
        int gpCount = 0;
        int start_x, start_y, end_x, end_y;
        int pixelLenth = (int)(50f / computeMeterPerPixel(
        		pointList[curSeg].stackPoint[0].x, 
        		pointList[curSeg].stackPoint[0].y));
        int stAX=0, stAY=0;
		int size = pointList[curSeg].stackPoint.length;
		for (int j = size - 1; j > 0; j--) {
			start_x = pointList[curSeg].stackPoint[j].x;
			start_y = pointList[curSeg].stackPoint[j].y;

			end_x = pointList[curSeg].stackPoint[j - 1].x;
			end_y = pointList[curSeg].stackPoint[j - 1].y;
			
			if (j == size - 1) {
				arrowLine.add(0, new GeoPoint(start_x, start_y));
				stAX = start_x;
				stAY = start_y;
			}
			
	        int distance =(int)Math.sqrt((end_x - start_x) * (end_x - start_x) + (end_y - start_y) * (end_y - start_y));
	        if(gpCount + distance >= pixelLenth){
	        	arrowLine.add(0,getDistancePoint(start_x, start_y, end_x, end_y, gpCount + distance - pixelLenth));
	          break;
	        }else{
	        	arrowLine.add(0, new GeoPoint(end_x, end_y));
	        }
			gpCount += distance;
		}
		gpCount = 0;
		if (curSeg < nSize - 1) {
			size = pointList[curSeg + 1].stackPoint.length;
			for (int j = 0; j < size - 1; j++) {
				start_x = pointList[curSeg + 1].stackPoint[j].x;
				start_y = pointList[curSeg + 1].stackPoint[j].y;

				end_x = pointList[curSeg + 1].stackPoint[j + 1].x;
				end_y = pointList[curSeg + 1].stackPoint[j + 1].y;

				if (j == 0) {
					if (stAX != start_x || stAY != start_y) {
						arrowLine.add(new GeoPoint(start_x, start_y));
					}
				}
				
	            int distance =(int)Math.sqrt((end_x - start_x) * (end_x - start_x) + (end_y - start_y) * (end_y - start_y));
                 if(gpCount + distance >= pixelLenth){
                    arrowLine.add(getDistancePoint(start_x, start_y, end_x, end_y,distance - (pixelLenth - gpCount)));
                    break;
                }
                  arrowLine.add(new GeoPoint(end_x, end_y));
                  gpCount += distance;
			}

		}
	
	return arrowLine;
  }
	  

	/**
	 * Returns 0 when there is no info object or engine.
	 */
	public int getCurSegNum() {
		if (stDGNaviInfor != null && isInitTbtEngineSuccess()) {
			return stDGNaviInfor.m_CurSegNum;
		}
		return 0;
	}

	/**
	 * Opens or closes the engine's traffic radio; no effect without an engine.
	 */
	public void openTrafficeRadio(boolean flag) {
		if (isInitTbtEngineSuccess()) {
			if (flag) {
				tbt.openTrafficRadio();
			} else {
				tbt.closeTrafficRadio();
			}
		}
	}

	/**
	 * Opens or closes the engine's live traffic data; pushRouteDataToTbtForTmc opens it,
	 * stopAutoNaviEngine closes it.
	 */
	public void isOpenTmc(boolean flag) {
		if (isInitTbtEngineSuccess()) {
				if (flag) {
				tbt.openTMC();
			} else {
				tbt.closeTMC();
			}
		}
	}
	
	/**
	 * Prompt queue shared with SoundPlaybackThread; every change happens under this object's
	 * monitor, which the thread also takes when removing an item.
	 */
	private ArrayList<String> soundList = null;
	/**
	 * At most one playback thread is started; stop methods clear this reference so the next prompt
	 * starts a new one.
	 */
	private SoundPlaybackThread soundThread = null;
	/**
	 * Drops prompts while voice is disabled; light count 8 only notifies the handler and queues
	 * nothing.
	 */
	public synchronized void playNaviSound(int lightCount,String play) {
		
	  if(!NaviConfig.voiceEnabled){
		  return ;
	  }
	  if (lightCount == 8) {
        if (naviHandler != null) {
          Message msg = new Message();
          msg.what = 3;
          naviHandler.sendMessage(msg);
        }
      } else {
          if (soundList != null) {
          	soundList.add(play);
          } else {
          	soundList = new ArrayList<String>();
          	soundList.add(play);
          }		
        
          if(soundThread==null){
            soundThread=new SoundPlaybackThread();
            // Priority 5 is Thread.NORM_PRIORITY.
            soundThread.setPriority(5);
            soundThread.start();
        }
      }
	}

	/**
	 * UI display-mode flag kept for callers; not read elsewhere in this class.
	 */
	private boolean mapMode = true;
	public void setMapNaviMode(boolean flag) {
		mapMode = flag;
	}

	public boolean getMapNaviMode() {
		return mapMode;
	}

	public void setIsNaviEndMsg(boolean flag) {
		isEndNavi = flag;
	}

	public boolean isNaviEndMsg() {
		return isEndNavi;
	}

	public void setIsEmulatorNavi(boolean flag) {
		IsSimNavi = flag;
	}

	public void setIsGpsPlayTrack(boolean flag) {
		isPlayTrack = flag;
	}

	public void setNaviState(boolean flag) {
		isPauseNavi = flag;
	}

	private boolean isNaviView = false;

	public void setIsNaviView(boolean flag) {
		isNaviView = flag;
	}

	public boolean isNaviView() {
		return isNaviView;
	}

	// 开始Preview
	private boolean isPreview = false;

	public boolean isPreview() {
		return isPreview;
	}

	public void setPreview(boolean flag) {
		isPreview = flag;
	}

	/**
	 * 将数据转换成公里的形式
	 * 
	 * @param meter
	 * @return
	 */
	public String switchStrFromMeter_(int meter) {
		// At 1000 m and above, rounds to one decimal kilometre and drops a zero decimal. Examples:
		// 1250 gives "1.3公里", 2040 gives "2公里", 999 gives "999米".
		String disStr = null;
		if (meter >= 1000) {
			float kilometer = Math.round(meter / 1000f * 10) / 10f;
			if(((kilometer*10)%10) != 0){
				disStr = kilometer + "公里";
			}else{
				disStr =  (int)kilometer + "公里";
			}
		}else{
			disStr = meter + "米";
		}
		return disStr;
	}

  /**
   * 将数据转换成需求中的形式
   * 如：13公里
   * @param meter
   * @return
   */
  public SpannableString convertMeterToKilometer(int meter, int m_big_text_size,
      int m_small_text_size, int m_big_text_color, int m_small_text_color) {
    // Same rounding as switchStrFromMeter_, returning a styled number-plus-unit string.
    SpannableString str = null;
    if (meter >= 1000) {
      float kilometer = Math.round(meter / 1000f * 10) / 10f;
      if (((kilometer * 10) % 10) != 0) {
        str = getSpannedString(kilometer + "", "公里", m_big_text_size,
            m_small_text_size, m_big_text_color, m_small_text_color);
      } else {
        str = getSpannedString((int) kilometer + "", "公里", m_big_text_size,
            m_small_text_size, m_big_text_color, m_small_text_color);
      }
    } else {
      str = getSpannedString(meter + "", "米", m_big_text_size,
          m_small_text_size, m_big_text_color, m_small_text_color);
    }
    return str;
  }

  /**
   * 获取休息时间字符串
   * 
   * @param time
   *            单位: 秒
   * @return
   */
  public String getRestTime(int time) {
    // Input is seconds. Examples: 45 gives "<1分钟", 600 gives "10分钟", 3725 gives "1小时2分钟", 3600
    // gives "1小时".
    int minutes = time / 60;
    String disStr = "";
    if (minutes < 60) {// 把时间转换成分钟
      if (minutes == 0) {
        disStr = "<1" + "分钟";
      } else {
        disStr = minutes + "分钟";
      }
    } else { // 转换成小时
      int h2m = minutes / 60;
      disStr = (h2m + "小时");
      int m = minutes % 60;
      if (m > 0) {
        disStr += (m + "分钟");
      }
    }
    return disStr;
  }

  /**
   * 获得显示剩余时间，公里数等的样式
   * 
   * @param time
   * @return
   */
  public SpannableString getSpannedStringRestTime(int time, int m_big_text_size,
      int m_small_text_size, int m_big_text_color, int m_small_text_color) {

    // Same rules as getRestTime, styled; hours plus minutes use the four-part builder.
    int minutes = time / 60;
    SpannableString disStr = null;
    if (minutes < 60) {// 把时间转换成分钟
      if (minutes == 0) {
        disStr = getSpannedString("<1", "分钟", m_big_text_size,
            m_small_text_size, m_big_text_color, m_small_text_color);
      } else {
        disStr = getSpannedString(String.valueOf(minutes), "分钟",
            m_big_text_size, m_small_text_size, m_big_text_color,
            m_small_text_color);
      }
    } else { // 转换成小时
      int h2m = minutes / 60;
      int m = minutes % 60;
      if (m > 0) {
        disStr = getSpanableString(String.valueOf(h2m), "小时",
            String.valueOf(m), "分钟", m_big_text_size, m_small_text_size,
            m_big_text_size, m_small_text_size, m_big_text_color,
            m_small_text_color, m_big_text_color, m_small_text_color);
      } else {
        disStr = getSpannedString(String.valueOf(h2m), "小时", m_big_text_size,
            m_small_text_size, m_big_text_color, m_small_text_color);
      }
    }
    return disStr;
  }

  /**
   * Number part gets the large size, its colour and bold; the unit gets the small size and its
   * colour. Example "12"+"公里": [0,2) large, [2,4) small. Returns null if either part is empty.
   */
  private SpannableString getSpannedString(String num, String dec,
      int m_big_text_size, int m_small_text_size, int m_big_text_color,
      int m_small_text_color) {
    SpannableString disStr = null;
    if (!TextUtils.isEmpty(num) && !TextUtils.isEmpty(dec)) {
      disStr = new SpannableString(num + dec);
      int length = num.length();
      // set textSize
      AbsoluteSizeSpan s1 = new AbsoluteSizeSpan(m_big_text_size);
      disStr.setSpan(s1, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ForegroundColorSpan f1 = new ForegroundColorSpan(m_big_text_color);
      disStr.setSpan(f1, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      StyleSpan style1 = new StyleSpan(Typeface.BOLD);
      disStr.setSpan(style1, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      AbsoluteSizeSpan s2 = new AbsoluteSizeSpan(m_small_text_size);
      int l2 = length + dec.length();
      disStr.setSpan(s2, length, l2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ForegroundColorSpan f2 = new ForegroundColorSpan(m_small_text_color);
      disStr.setSpan(f2, length, l2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return disStr;
  }

  /**
   * Four-part version. Example "1","小时","2","分钟": spans [0,1), [1,3), [3,4), [4,6); null if any
   * part is empty.
   */
  private SpannableString getSpanableString(String num1, String dec1,
      String num2, String dec2, int text_num_size1, int text_des_size1,
      int text_num_size2, int text_des_size2, int num_color1, int text_color1,
      int num_color2, int text_color2) {
    SpannableString disStr = null;
    if (!TextUtils.isEmpty(num1) && !TextUtils.isEmpty(dec1)
        && !TextUtils.isEmpty(num2) && !TextUtils.isEmpty(dec2)) {
      disStr = new SpannableString(num1 + dec1 + num2 + dec2);
      int length1 = num1.length();
      // set textSize
      AbsoluteSizeSpan s1 = new AbsoluteSizeSpan(text_num_size1);
      disStr.setSpan(s1, 0, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ForegroundColorSpan f1 = new ForegroundColorSpan(num_color1);
      disStr.setSpan(f1, 0, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      StyleSpan style1 = new StyleSpan(Typeface.BOLD);
      disStr.setSpan(style1, 0, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      int l2 = length1 + dec1.length();
      AbsoluteSizeSpan s2 = new AbsoluteSizeSpan(text_des_size1);
      disStr.setSpan(s2, length1, l2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ForegroundColorSpan f2 = new ForegroundColorSpan(text_color1);
      disStr.setSpan(f2, length1, l2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      int length2 = l2 + num2.length();
      AbsoluteSizeSpan s3 = new AbsoluteSizeSpan(text_num_size2);
      disStr.setSpan(s3, l2, length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ForegroundColorSpan f3 = new ForegroundColorSpan(num_color2);
      disStr.setSpan(f3, l2, length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      StyleSpan style2 = new StyleSpan(Typeface.BOLD);
      disStr.setSpan(style2, l2, length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      int l3 = length2 + dec2.length();
      AbsoluteSizeSpan s4 = new AbsoluteSizeSpan(text_des_size2);
      disStr.setSpan(s4, length2, l3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ForegroundColorSpan f4 = new ForegroundColorSpan(text_color2);
      disStr.setSpan(f4, length2, l3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }
    return disStr;
  }
	
	
	/**
	 * Spherical Mercator to global pixel coordinates: latitude and longitude are clipped,
	 * converted to metres, then divided by the metres-per-pixel at the level.
	 */
	public GeoPoint LatLongToPixels(double latitude, double longitude,int levelOfDetail){
		GeoPoint gPoint = new GeoPoint();
		double latRadians = Clip(latitude, MinLatitude, MaxLatitude) * Math.PI / 180;
		double lonRadians = Clip(longitude, MinLongitude, MaxLongitude) * Math.PI / 180;
		double sinLatitude = Math.sin(latRadians);
		// 墨卡托投影的纵坐标，单位：米
		double mercatorY = EarthRadiusInMeters / 2 * Math.log((1 + sinLatitude) / (1 - sinLatitude));
		
		// Pixel width of the whole world: 256 << 20 = 268,435,456 at level 20, so longitude 0 maps
		// to x = 134,217,728.
		long mapSize = (long) PixelsPerTile << levelOfDetail;
		double resolution = EarthCircumferenceInMeters / mapSize;
		double halfCircumference = EarthCircumferenceInMeters / 2;
		
		gPoint.x = (int)Clip((lonRadians * EarthRadiusInMeters + halfCircumference) / resolution + 0.5, 0, mapSize - 1);
		// The metre value is truncated to a whole number before division, and both axes are
		// clamped to [0, mapSize - 1].
		gPoint.y = (int)Clip((long) (halfCircumference - mercatorY) / resolution + 0.5, 0, mapSize - 1);
		
		return gPoint;
	}
	
	/**
	 * Clips a number to the specified minimum and maximum values.
	 *
	 * @param n The number to clip.
	 * @param minValue Minimum allowable value.
	 * @param maxValue Maximum allowable value.
	 * @return The clipped value.
	 */
	private double Clip(double n, double minValue, double maxValue) {
	  return Math.min(Math.max(n, minValue), maxValue);
	}
	
	/**
	 * 地球半径，单位：米
	 */
	private final int EarthRadiusInMeters = 6378137;

	/**
	 * 地球周长，单位：米
	 */
	private final double EarthCircumferenceInMeters = 2 * Math.PI * EarthRadiusInMeters;

	/**
	 * 每个切片像素值
	 */
	private final int PixelsPerTile = 256;

	/**
	 * Latitude limits where the Mercator map becomes square; Clip keeps inputs inside them so the
	 * logarithm stays finite.
	 */
	private final double MinLatitude = -85.0511287798;

	private final double MaxLatitude = 85.0511287798;

	private final double MinLongitude = -180;

	private final double MaxLongitude = 180;
	
	/**
	 * 取消所有和Aoinavi相关的HTTP连接
	 */
	public void cancelNetWork() {
		// Cancels each request and its timeout, then empties the list but keeps it for later
		// registrations.
		if (autoNaviRequestArray != null) {
			for (int count = 0, size = autoNaviRequestArray.size(); count < size; count++) {
				AutoNaviHttpRequest httpRequest = autoNaviRequestArray.get(count);
				if (httpRequest != null) {
					httpRequest.cancelRequest();
					httpRequest.cancelHttpTimeOut();
				}
			}
			autoNaviRequestArray.clear();
		}
	}

	/**
	 * Sent as obj of the reroute-start message on the offline reroute branch.
	 */
	public enum RerouteMsgCode {
		offline, avoidjam_offline;
	}

	/**
	 * Last position passed to the engine, reused while the car is nearly stationary.
	 */
	private double lat, lon;
	/**
	 * Converts a platform Location into engine GPS input; synchronized so lat, lon and first are
	 * updated consistently.
	 */
	public synchronized void onNaviGpsLocationChanged(Location location) {
		if (location != null) {
			NmeaData gpsData = new NmeaData();
			// Metres per second to km/h; e.g. 0.2 m/s is 0.72 km/h, at most 1, so the previous
			// position is reused unless this is the first fix.
			gpsData.m_Speed = location.getSpeed() * 3.6;
			if (gpsData.m_Speed > 1 || first) {
				gpsData.m_Longitude = location.getLongitude();
				gpsData.m_Latitude = location.getLatitude();
				first = false;
			}else{
				gpsData.m_Longitude = lon;
				gpsData.m_Latitude = lat;
			}
			int GPSType = 1;
			GeoPoint mapCenter = CC.getLatestPosition();
			// GPS type 2 is used when the latest known position is outside the mainland, otherwise
			// 1.
			if ((mapCenter != null) ? !mapCenter.inMainland() : false) {
				GPSType = 2;
			}

			lat = gpsData.m_Latitude;
			lon = gpsData.m_Longitude;

			gpsData.m_Altitude = location.getAltitude();
			gpsData.m_Track = location.getBearing();
			gpsData.m_ValidChar = 'A';
			Time time = new Time();
			// Time.set(millis) splits the fix time in the Time object's zone; month is 0-based
			// there, hence the +1.
			time.set(location.getTime());
			gpsData.m_BJYear = time.year;
			gpsData.m_BJMonth = time.month + 1;
			gpsData.m_BJDay = time.monthDay;
			gpsData.m_BJHour = time.hour;
			gpsData.m_BJMinute = time.minute;
			gpsData.m_BJSecond = time.second;
			if (isInitTbtEngineSuccess()) {
				// In GPS mode the handler is told to refresh before the fix reaches the engine.
				if (!IsSimNavi) {
					Message message = new Message();
					message.what = 1;
					if (naviHandler != null) {
						naviHandler.sendMessage(message);
					}
				}
				tbt.setGPSInfo(GPSType, gpsData.m_Longitude, gpsData.m_Latitude,
				gpsData.m_Speed, gpsData.m_Track, gpsData.m_BJYear, gpsData.m_BJMonth,
				gpsData.m_BJDay, gpsData.m_BJHour, gpsData.m_BJMinute, gpsData.m_BJSecond);
			}
		}
	}

	/**
	 * 更新车道信息
	 * 
	 * @param size
	 * @param data
	 */
	public void createTrafficPanel(int size, byte[] data) {
		// Passes the panel size and bytes to the handler unchanged in a Bundle.
		if (naviHandler != null) {
			Message msg = new Message();
			msg.what = 0x0110;
			Bundle bundle = new Bundle();
			bundle.putInt("TRAFFICPANELSIZE", size);
			bundle.putByteArray("TRAFFICPANELBYTEARRAY", data);
			msg.setData(bundle);
			naviHandler.sendMessage(msg);

		}
	}

	/**
	 * 隐藏车道信息
	 */
	public void hideTrafficPanel() {
		if (naviHandler != null) {
			naviHandler.sendEmptyMessage(0x0111);

		}
	}

  /**
   * 创建实时路况
   * 
   * @param type
   */
  public void createTmcBar(int type) {
    // Passed length is route length minus remaining. Example: route 10000, remaining 3000 gives
    // 7000 passed and 3000 remaining; remaining 0 is read as not started, whole route ahead.
    int pass_lenth = 0;
    int remain_length = 0;
    if (isInitTbtEngineSuccess()) {

      if (stDGNaviInfor.m_RouteRemainDis != 0) {
        pass_lenth = getRouteLength() - stDGNaviInfor.m_RouteRemainDis;
        remain_length = stDGNaviInfor.m_RouteRemainDis;
      } else if (stDGNaviInfor.m_RouteRemainDis == 0) {
        remain_length = getRouteLength();
      }
      TmcBarItem[] items = tbt.createTmcBar(pass_lenth, remain_length);
      if (items != null) {
        if (naviHandler != null) {
          Message msg = new Message();
          msg.obj = items;
          msg.what = 0x1011;
          msg.arg2 = type;
          // arg1 carries the same remaining distance used for the bar, and arg2 the caller's type.
          if (stDGNaviInfor.m_RouteRemainDis == 0) {
            msg.arg1 = (getRouteLength());
          } else {
            msg.arg1 = stDGNaviInfor.m_RouteRemainDis;
          }
          naviHandler.sendMessage(msg);
        }
      }
    }
  }
	
  /**
   * 显示高速复杂路口放大图
   * 
   * @param backgroundBuf
   *            背景图数据
   * @param arrowBuf
   *            箭头图数据
   * 
   */
  public void showRoadEnlargePng(
      byte[] backgroundBuf,
      byte[] arrowBuf,
      int backgroundLen,
      int arrowLen) {
    // Background and arrow images go to the handler in one Bundle with their declared lengths.
    if (naviHandler != null) {
      Message msg = new Message();
      msg.what = 0x1111;
      Bundle bundle = new Bundle();
      bundle.putByteArray("BACKGROUNDBYTEARR", backgroundBuf);
      bundle.putInt("BACKGROUNDBYTEARRSIZE", backgroundLen);
      bundle.putByteArray("ARROWBYTEARR", arrowBuf);
      bundle.putInt("ARROWBYTEARRSIZE", arrowLen);
      msg.setData(bundle);
      naviHandler.sendMessage(msg);
    }
  }

	/**
	 * 隐藏高速复杂路口放大图
	 */
	public void hideRoadEnlargePng() {
		if (naviHandler != null) {
            naviHandler.sendEmptyMessage(0x1110);
		}
	}

  /**
   * level=1:SPEED_LEVEL_100
   * level=2:SPEED_LEVEL_140
   * level=3:SPEED_LEVEL_180
   */
  public void setEmulatorSpeed(int level) {
    // Levels 1, 2 and 3 map to speeds 100, 140 and 180; other levels are ignored.
    if (isInitTbtEngineSuccess()) {
      switch (level) {
        case 1:
          tbt.setEmulatorSpeed(100);
          break;

        case 2:
          tbt.setEmulatorSpeed(140);
          break;

        case 3:
          tbt.setEmulatorSpeed(180);
          break;
        default:
          break;
       }
      }
    }

  /**
   * Unless calcType is 4, the driver is told how much time (timeCount in seconds) avoiding the jam
   * would save and the handler gets the offer; with type 4 the route is switched at once.
   */
  public void inteligentPlanTrafficJam(int flag, int timeCount, int lightCount) {
    if (calcType != 4) {
      // 提示播放拥堵提示
      String str_play = "发现前方拥堵,使用躲避拥堵可以节省"
          + getRestTime(timeCount);
      playNaviSound(0, str_play);
      if (naviHandler != null) {
        Message msg = new Message();
        msg.what = 286327057;
        msg.arg1 = flag;
        msg.obj = str_play;
        naviHandler.sendMessage(msg);
      }
    } else {
      playNaviSound(0, "发现前方拥堵，正在为您重新规划");
      intelligentPlanTrafficJam_(flag);
    }
  }

	/**
	 * Only a switch count of 1 continues; when selectRoute does not return -1, geometry is rebuilt
	 * and posted through requesetNaviPathState(1).
	 */
	public void intelligentPlanTrafficJam_(int flag) {
		if (isInitTbtEngineSuccess()) {
			int count = tbt.switchNaviRoute(flag);
			if (count == 1) {
				// 选择线路
				int result = tbt.selectRoute(flag);
				if (result != -1) {
					playNaviSound(0, "已为您重新规划路线.");
					requesetNaviPathState(count);

				}
			}
		}
	}

	/**
	 * 返回总需要时间
	 * 
	 * @return
	 */
	public int getRouteTime() {
		return !isInitTbtEngineSuccess() ? 0 : tbt.getRouteTime();
	}

	/**
	 * Loads externally fetched route bytes (all of data, not size), selects the route at index
	 * select_id, and reports 1 only when selectRoute returns that id, else 0.
	 */
	public void pushRouteDataToTbt(int type, int flag, byte data[], int size, int select_id) {
		if(isInitTbtEngineSuccess()){
			// The flag doubles as the location code, and the start coordinates are used as the car
			// position.
			tbt.setCarLocation(flag, startLon, startLat);
			int count = tbt.pushRouteData(type,flag, data, data.length);
			if (count > 0) {
				int[] ints = tbt.getAllRouteID();
				// Example: route ids [11, 12, 13] with select_id 1 selects id 12.
				if (ints != null && ints.length > 0 && ints.length > select_id) {
					int id = ints[select_id];
					int result = tbt.selectRoute(id);
					if (result == id) {
						calcType = type;
						iFlags = flag;
						requesetNaviPathState(1);
					}else{
						requesetNaviPathState(0);
					}
				}else{
					requesetNaviPathState(0);
				}
			}else{
				requesetNaviPathState(0);
			}
		}
	}
	
	public void setNaviType(int type){
		this.calcType = type;
	}
	
	public void setNaviFlags(int iflags){
		this.iFlags = iflags;
	}
	
	/**
	 * Loads route bytes and builds a traffic bar over 0..length for the route at index size;
	 * returns null on any failure and leaves calcType and the cached geometry unchanged.
	 */
	public TmcBarItem[] pushRouteDataToTbtForTmc(int type,int flag, byte[] data,
			int size,int length) {
		TmcBarItem[] items = null;
		if (isInitTbtEngineSuccess()) {
			int count = tbt.pushRouteData(type, flag, data, data.length);
			if (count > 0) {
				int[] ints = tbt.getAllRouteID();
				if (ints != null && ints.length > 0 && ints.length > size) {
					int id = ints[size];
					int result = tbt.selectRoute(id);
					if (result == id) {
						isOpenTmc(true);
						items = tbt.createTmcBar(0, length);
					}
				}
			}
		}
		return items;
	}

	/**
	 * 根据标识返回实时的导航引导信息
	 * 
	 * @param currentID
	 */
	public NaviGuideItem getNaviGuideItem(int currentID) {
		// Builds the guide cache once if missing and returns the item at currentID, or null when
		// out of range.
		NaviGuideItem item = null;
		if (isInitTbtEngineSuccess()) {
			if (naviGuideItems == null) {
				buildNaviGuideItem(tbt.getNaviGuideList());
			}
			if (naviGuideItems != null && currentID >= 0 && currentID < naviGuideItems.length) {
				item = naviGuideItems[currentID];
			}
		}
		return item;
	}

	public GeoPoint getDisplayLastGp() {
		// Projects the end coordinates; with no end set this is the pixel for 0,0.
		GeoPoint successGp = LatLongToPixels(endLat, endLon,20);
		return successGp;
	}

	/**
	 * 红绿灯个数
	 */
	private int trafficLightsCount = 0;

	public int getTrafficLightsCount() {
		return trafficLightsCount;
	}

	/**
	 * 设置电子眼播报
	 */
	public void isOpenCamera(boolean open) {
		if (isInitTbtEngineSuccess()) {
			if (open) {
				tbt.openCamera();
			} else {
				tbt.closeCamera();
			}
		}
	}

	/**
	 * 设置车辆信息
	 */
	public void setVehicle(String Vehicle_type, String File_path_and_name) {
		if (isInitTbtEngineSuccess()) {
			tbt.setParam(Vehicle_type, File_path_and_name);
		}
	}

	/**
	 * Argument meanings are passed to the engine unchanged; returns null without an engine.
	 */
	public GPSDataInfo[] getRecentGPS(int deleteNumber, int gpsDot, int getNumber) {
		return isInitTbtEngineSuccess() ? tbt.getRecentGPS(deleteNumber, gpsDot, getNumber) : null;
	}

	public int getNotifyType() {
		return notifyType;
	}

	/**
	 * Type 8 only posts a handler message; every other type is stored for getNotifyType.
	 */
	public void notifyMessage(int iNotifyType, int nArg1, int nArg2, String nMsgStr) {
		if(iNotifyType == 8){
			if(naviHandler != null)
				naviHandler.sendEmptyMessage(6);
		}else{
			notifyType = iNotifyType;
		}
	}

	/**
	 * A count of 1 from moveToRoute means the switch worked: the driver is told, the route is
	 * selected, and geometry is rebuilt and posted with its own message code.
	 */
	public int matchRouteChanged(int index) {
		int count = 0;
		if (isInitTbtEngineSuccess()) {
			count = tbt.moveToRoute(index);
			if (count == 1) {
				playNaviSound(0, "已为您切换备选路线");
				tbt.selectRoute(index);
				matchRoute(count);
			}
		}
		return count;
	}

	/**
	 * Fetches each segment's lon/lat pairs from the engine and projects them into points plus
	 * matching x and y arrays. Example: 4 coordinates give 2 points.
	 */
	private PointList[] buildPointList() {
		if (isInitTbtEngineSuccess()) {
			int count = tbt.getSegNum();
			if (count == 0) {
				return null;
			}
			try {
				PointList[] tempListArray = new PointList[count];
				for (int i = 0; i < count; i++) {
					double[] geopoint = tbt.getSegCoor(i);
					if (geopoint == null || geopoint.length == 0) {
						// A missing segment stops the loop, leaving later entries null.
						break;
					}
					int size = geopoint.length;
					tempListArray[i] = new PointList();
					tempListArray[i].stackPoint = new GeoPoint[size / 2];
					tempListArray[i].mXs = new int[size / 2];
					tempListArray[i].mYs = new int[size / 2];
					for (int j = 0; j < size; j += 2) {
						tempListArray[i].stackPoint[j / 2] = LatLongToPixels(geopoint[j + 1],geopoint[j],20);
						tempListArray[i].mXs[j / 2] = tempListArray[i].stackPoint[j / 2].x;
						tempListArray[i].mYs[j / 2] = tempListArray[i].stackPoint[j / 2].y;
					}
				}

				if (count > 0) {
					// startPoint is replaced only when it already exists; lastGp is always the
					// final point of the last segment.
					if (startPoint != null) {
						startPoint = tempListArray[0].stackPoint[0];
					}
					lastGp = tempListArray[count - 1].stackPoint[tempListArray[count - 1].stackPoint.length - 1];
					setPointListArray(tempListArray);
				}
				// Camera positions are refreshed with every geometry build; any exception is
				// logged and null returned.
				setAllCameraData();
				return tempListArray;
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}
		}
		return null;
	}

	/**
	 * 轨迹精简算法
	 * 
	 * @return
	 */
	public ArrayList<GeoPoint> buildRarefyPoint() {
		// Produces a thinned path: the rest of the current segment from the point nearest the map
		// centre, then following segments up to about 50 km ahead, each thinned by PointRarefier
		// when it returns a result.
		if (tbt == null) {
			return null;
		}
		ArrayList<GeoPoint> gpArray = new ArrayList<GeoPoint>();
		PointList pointList[] = getPointListArray();
		int geoLength = 0;
		double[] geopoint;
		// The current segment part needs an engine, cached geometry and a current segment index
		// inside it.
		if (isInitTbtEngineSuccess() && pointList != null && pointList.length > getCurSegNum()) {
			geopoint = buildCurSegPoint();
			PointRarefier curRarefier = new PointRarefier();
			if (geopoint != null && geopoint.length > 0) {
				double[] newPoints = curRarefier.rarefy(geopoint);
				if (newPoints == null) {
					newPoints = geopoint;
				}
				geoLength = newPoints.length;
				for (int j = 0; j < geoLength; j += 2) {
					gpArray.add(new GeoPoint(newPoints[j], newPoints[j + 1]));
				}
			}
			int last_ = getCurSegNum() + 1;
			// The returned index is exclusive, so the segment whose guide item crosses 50 km is
			// not included.
			int end_ = buildAlongSearchIndex(last_);
			for (int i = last_; i < end_; i++) {
				geopoint = tbt.getSegCoor(i);
				if (geopoint == null || geopoint.length == 0) {
					continue;
				}
				double[] newPoints = curRarefier.rarefy(geopoint);
				if (newPoints == null) {
					geoLength = geopoint.length;
					for (int j = 0; j < geoLength; j += 2) {
						gpArray.add(new GeoPoint(geopoint[j], geopoint[j + 1]));
					}
				} else {
					geoLength = newPoints.length;
					for (int j = 0; j < geoLength; j += 2) {
						gpArray.add(new GeoPoint(newPoints[j], newPoints[j + 1]));
					}
				}
			}
		}
		// If nothing was collected, the raw coordinates of the current segment are used unthinned.
		if (gpArray.size() <= 0) {
			geopoint = tbt.getSegCoor(getCurSegNum());
			if (geopoint != null) {
				geoLength = geopoint.length;
				for (int j = 0; j < geoLength; j += 2) {
					gpArray.add(new GeoPoint(geopoint[j], geopoint[j + 1]));
				}
			}
		}
		return gpArray;
	}

	/**
	 * 记录50公里路的下标索引
	 */
	private int buildAlongSearchIndex(int currSegNum) {
		// Adds guide-item lengths from currSegNum until they reach 50,000, using the guide index
		// directly as a segment index. Example: 20000, 25000, 10000 reach 55000 at the third item,
		// returning currSegNum + 2.
		NaviGuideItem[] naviItems = getNaviGuideItems();
		if (naviItems == null || naviItems.length <= 0) {
			return 0;
		}
		int count = 0;
		// When the distance is never reached, the segment count is returned, or 0 when there is at
		// most one segment.
		int minAlongIndex = (!(getPointListArray() == null || getPointListArray().length <= 1))
				? getPointListArray().length : 0;
		for (int index = currSegNum; index < naviItems.length; index++) {
			NaviGuideItem naviItem = naviItems[index];
			if (naviItem != null) {
				count += naviItem.m_Length;
				if (count >= 50 * 1000) {
					minAlongIndex = index;
					break;
				}
			}
		}
		return minAlongIndex;
	}

	/**
	 * Same as requesetNaviPathState but posts the rebuilt geometry with the route-switch message
	 * code.
	 */
	private void matchRoute(int code) {
		if (code == 1) {
			PointList[] pontlist = buildPointList();
			if (pontlist != null && pontlist.length > 0) {
				if (naviHandler != null) {
					Message msg = new Message();
					msg.obj = pontlist;
					msg.what = 286331152;
					naviHandler.sendMessage(msg);
				}
				if (naviHandler != null) {
					naviHandler.sendEmptyMessage(1);
				}
			}
		}else if(naviHandler!=null){
			Message msg = new Message();
			msg.what = 286326785;
			msg.arg1 = code;
			naviHandler.sendMessage(msg);
		}
	}

	/**
	 * 打开电子狗
	 * 
	 * @param dogType
	 *            1电子眼 2实时路况 4路线拥堵
	 */
	public void openTrafficDog(int dogType) {
		// Bit 1 adds 1 to the detection mode, bit 4 adds 2, and bit 2 decides whether the traffic
		// radio stays open. Example: 5 gives mode 3 with the radio closed.
		if (isInitTbtEngineSuccess()) {
			tbt.openTrafficRadio();
			int mode = 0;
			if ((dogType & 1) == 1) {// 打开 电子眼
				mode += 1;
			}
			if ((dogType & 2) == 2) {// 打开实时路况
				tbt.openTrafficRadio();
			} else {
				tbt.closeTrafficRadio();
			}
			if ((dogType & 4) == 4) {
				// 打开路线拥堵
				mode += 2;
			}
			tbt.setDetectedMode(mode);
		}
	}

	/**
	 * 关闭电子狗
	 */
  public void closeTrafficDog() {
    // Mode 0 turns detection off; link errors from the native call are logged as well as
    // exceptions.
    try {
      if (isInitTbtEngineSuccess()) {
        tbt.setDetectedMode(0);
      }
    } catch (Exception e) {
    	CatchExceptionUtil.normalPrintStackTrace(e);
    } catch (UnsatisfiedLinkError e) {
    	CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }
  
	/**
	 * Forwards the facility object unchanged as obj.
	 */
	public void updateTrafficFacility(TrafficFacilityInfo mTrafficFacilityInfo) {
		if (naviHandler != null) {
			Message msg = new Message();
			msg.what = 0x0002;
			msg.obj = mTrafficFacilityInfo;
			naviHandler.sendMessage(msg);
		}
	}

	  /**
	   * Forwards the array unchanged as obj.
	   */
	  public void updateServiceFacility(ServiceFacilityInfo[] temp) {
		    if (naviHandler != null) {
		      Message msg = new Message();
		      msg.what = 0x0005;
		      msg.obj = temp;
		      naviHandler.sendMessage(msg);
		    }
		}

  /**
   * Returns the current segment from the point nearest the map centre onward, as lon/lat pairs,
   * with that projected point first; null without geometry or map view.
   */
  private double[] buildCurSegPoint() {
    ArrayList<GeoPoint> alPoints = new ArrayList<GeoPoint>();
    PointList pointList[] = getPointListArray();

    if (pointList == null || mapView == null || pointList.length <= 0) {
      return null;
    }
    GeoPoint local = new GeoPoint();// 当前gps
    GeoPoint centerMap = getAutoNaviMapCenter();// 地图中心点
    int segmentIndex = getCurSegNum();
    local.x = pointList[segmentIndex].stackPoint[0].x;
    local.y = pointList[segmentIndex].stackPoint[0].y;
    double tempValue = 0;
    int index = 0;
    int size = pointList[segmentIndex].stackPoint.length;
    GeoPoint pointToLine = new GeoPoint();
    pointToLine.x = centerMap.x;
    pointToLine.y = centerMap.y;
    // Each step projects the centre onto the leg ending at vertex j (the first leg is just vertex
    // 0); because of <=, ties go to the later vertex.
    for (int j = 0; j < size; j++) {
      Point tempPoint = getPointToLine(local.x, local.y,
          pointList[segmentIndex].stackPoint[j].x,
          pointList[segmentIndex].stackPoint[j].y, centerMap.x, centerMap.y);
      double dx = tempPoint.x - centerMap.x;
      double dy = tempPoint.y - centerMap.y;
      double dis = Math.sqrt(dx * dx + dy * dy);
      if (j == 0) {
        tempValue = dis;
      }
      if (dis <= tempValue) {
        tempValue = dis;
        index = j;
        pointToLine.x = tempPoint.x;
        pointToLine.y = tempPoint.y;
      }
      local.x = pointList[segmentIndex].stackPoint[j].x;
      local.y = pointList[segmentIndex].stackPoint[j].y;
    }
    // Output is the projected point, then the winning vertex and every later one.
    for (int j = 0; j < size; j++) {
      if (j >= index) {
        if (j == index) {
          Point temp = new Point();
          ((GLMapView) mapView).toPixels(pointToLine, temp);
          alPoints.add(pointToLine);
          alPoints.add(pointList[segmentIndex].stackPoint[j]);
        } else {
          alPoints.add(pointList[segmentIndex].stackPoint[j]);
        }
      }
    }
    if (alPoints.size() > 0) {
      double[] tempGeopoint = new double[2 * alPoints.size()];
      for (int j = 0, netlength = alPoints.size(); j < netlength; j++) {
        tempGeopoint[j * 2] = alPoints.get(j).getLongitude();
        tempGeopoint[j * 2 + 1] = alPoints.get(j).getLatitude();
      }
      return tempGeopoint;
    }
    return null;
  }

/**
 * 功  能: 游标卡尺思想,用于找出当前gps距离(x3,y3)点做垂线,所交的点(x0,y0)
 */
private Point getPointToLine(int x1,int y1,int x2,int y2,int x3,int y3){//两点(x1,y1),(x2,y2),参考点(x3,y3)
	Point selectPoint = new Point();
	int tx = x2-x1;
	int ty = y2-y1;
	// Vertical segment (and coincident points): x is fixed, and y is clamped to the nearer
	// endpoint's y when outside the span.
	if(tx==0 ){
		selectPoint.x = x1;
		selectPoint.y = y3;
		if(selectPoint.y < Math.min(y1, y2) || selectPoint.y >  Math.max(y1, y2)){
		  if(Math.abs(selectPoint.y-y2) > Math.abs(selectPoint.y-y1)){
			selectPoint.y = y1;
		  }else{
		    selectPoint.y = y2;
		  }
		}
	}else if(ty ==0)
	{
		selectPoint.x = x3;
		selectPoint.y = y1;
		if(selectPoint.x  < Math.min(x1, x2) || selectPoint.x>  Math.max(x1, x2)){
		  if(Math.abs(selectPoint.x-x2) > Math.abs(selectPoint.x-x1)){
			selectPoint.x = x1;
		  }else{
			  selectPoint.x = x2;
		  }
		}
	}
	else{
		double k =(double)(ty)/tx;
		// General case with slope k. Example: (0,0),(10,10) and reference (10,0) give k=1 and foot
		// (5,5).
		double x0 = (k*k*x1+k*(y3-y1)+x3)/(1+k*k);
		double y0 = k*(x0-x1)+y1;
		selectPoint.x = (int)x0;
		selectPoint.y = (int)y0;
		if(x0 < Math.min(x1, x2) || x0 > Math.max(x1, x2)||y0 < Math.min(y1, y2) || y0 > Math.max(y1, y2)){
		  // Outside the segment, the endpoint with the smaller sum of |dx|+|dy| to the foot is
		  // chosen.
		  double dis1 = Math.sqrt((x0 - x1)*(x0 - x1)) + Math.sqrt((y0-y1)*(y0-y1));
		  double dis2 = Math.sqrt((x0 - x2)*(x0 - x2));
		  double dis3 = Math.sqrt((y0-y2)*(y0-y2));
		  if(dis1 < dis2+dis3 ){
			selectPoint.x = x1;
			selectPoint.y = y1;
		  }else{
			selectPoint.x = x2;
			selectPoint.y = y2;
		  }
		}
	}	
	return selectPoint;
	}
	
	  /**
	   * 设置最后剩余终点对应的POIid
	   *   
	   * @param id
	   */
  public void buildEndPOIId(String id) {
    // Toggle rule: an empty id is stored as is, the same id as the stored one clears it, and a
    // different id replaces it. Example: "A" gives "A", "A" again gives null, then "B" gives "B".
    if(TextUtils.isEmpty(id)){
      ePoiId = id;
    }else if(id.equals(ePoiId)){
      ePoiId = null;
    }else{
      ePoiId = id;
    }
  }

  /**
   * 返回最后剩余终点的POIid
   */
  public String getEndPOIId() {
    return ePoiId;
  }
  
  /**
   * 离线方式算路，复用在线算路
   */
  public void requestOffNaviLine(int calcType, int calcFlags, POI start, POI mid, POI end,int locationCode){
    // Variant of requestNaviLine: one via POI keeping all its entrance points, always sets the car
    // location, never uses a GPS trail, and has no emulator branch.
    if (!isInitTbtEngineSuccess()) {
        
    } else {
        m_isReroute = false;
      double[] startLine = null;
      double[] midLine = null;
      double[] endLine = null;

      if (start != null) {
        GeoPoint startPoint = start.getPoint();
        startLine = convertCollectionToDoubleArray(startPoint,start.getExitList());
      }
      
      if (mid != null) {
        GeoPoint midPoint = mid.getPoint();
        midLine = convertCollectionToDoubleArray(midPoint,mid.getEntranceList());
      }
      
      if (end != null) {
        GeoPoint endPoint = end.getPoint();
        buildEndPOIId(end.getId());
        endLine = convertCollectionToDoubleArray(endPoint,end.getEntranceList());
      }
      
      // Stays -1 when start or end is missing, so no success message is sent.
      int statusCode = -1;
      tbt.setCarLocation(locationCode, startLon, startLat);
      if (startLine != null && midLine != null && endLine != null) {
        statusCode = tbt.requestRouteWithStart(calcType, calcFlags, startLine.length / 2, startLine,
            endLine.length / 2, endLine, midLine.length / 2, midLine);
      } else if (startLine != null && endLine != null) {
        statusCode = tbt.requestRouteWithStart(calcType, calcFlags, startLine.length / 2, startLine,
            endLine.length / 2, endLine, 0, null);
      }
      this.calcType = calcType;
      iFlags = calcFlags;
      
      if(statusCode == 0){
          cancelNetWork();
          if(naviHandler!=null){
            naviHandler.sendEmptyMessage(4112);
          }
        }
    }
  }
  
  /**
   * Passes a named parameter to the engine; no effect without an engine.
   */
  public void setParam(String param, String value) {
	    if (isInitTbtEngineSuccess()) {
	    	tbt.setParam(param, value);
	    }
	}
  
	/**
	 * Registers the call-state listener; the sound thread calls this before each prompt, and
	 * destroyAutoNaviEngine unregisters it.
	 */
	void doSetNaviStatus(Context context) {
		if(context!=null) {
			TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			tel.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	/**
	 * Reports through the static hEvent: idle clears the interruption, off-hook or ringing sets
	 * it.
	 */
	private PhoneStateListener listener = new PhoneStateListener() {  
		
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {  
        super.onCallStateChanged(state, incomingNumber); 
        switch (state)   
        {  
        case TelephonyManager.CALL_STATE_IDLE://空闲
        	if(null != hEvent)
        		hEvent.setCallInterrupted(false);
        	break;  
        case TelephonyManager.CALL_STATE_OFFHOOK://摘机
       	case TelephonyManager.CALL_STATE_RINGING://响铃 
        	if(null != hEvent)
        		hEvent.setCallInterrupted(true);
        	break;  
        }  
        }  
    };
    
	 /**
	  * Receiver for call interruptions, set through setHandleInterruptEventObj.
	  */
	 public interface CallStateCallback {  
	    public void setCallInterrupted(boolean isInterrupted);  
	 }
		
	 public static void setHandleInterruptEventObj(CallStateCallback event) {
	   hEvent = event;
	 }
		
	/**
	 * Static, so it outlives destroyAutoNaviEngine and applies to the next engine instance too.
	 */
	static CallStateCallback hEvent;
	
  /* 声音播报 */
  final class SoundPlaybackThread extends Thread {

    /**
     * volatile so a stop written by another thread is seen at the next loop check.
     */
    public volatile boolean running = true;
    private String currentSound;
    /**
     * True between an audio-focus request and its release after an idle period.
     */
    boolean hasAudioFocus = false;
    /**
     * Counts 100 ms ticks without a new prompt while focus is held.
     */
    int idleCount = 0;

    @Override
    public void run() {
      // Each tick sleeps 100 ms, resumes navigation when there is no active call, then drains the
      // queue.
      while (running) {
        try {
          Thread.sleep(100);
        } catch (Exception e) {
        	CatchExceptionUtil.normalPrintStackTrace(e);
        }
        // 如果在电话状态下不播放导航播报
        Context context = AutoNaviEngine.this.context;
        if (context != null) {
          AutoNaviFragment mFragment = AutoNaviFragment.getInstance();
          if (mFragment != null) {
            TelephonyManager tManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
            int SimState = tManager.getCallState();
            switch (SimState) {
              case TelephonyManager.CALL_STATE_IDLE:
                mFragment.resumeNaviIfRunning();
                break;
              default:
            }
          }
      	}
        while (!soundList.isEmpty()) {
        	doSetNaviStatus(AutoNaviEngine.this.context);
          // When either Tts check returns 1, draining stops and the queue is retried on the next
          // tick.
          if (Tts.TTS_GetInitState() == 1 || Tts.JniIsPlaying() == 1) {
            break;
          }
          // Takes the head under the engine monitor, the same lock playNaviSound uses to add.
          synchronized (AutoNaviEngine.this) {
            if (!soundList.isEmpty() && soundList.size() > 0) {
              currentSound = soundList.get(0);
              soundList.remove(0);
            }
          }

          if (currentSound != null) {
            if (!hasAudioFocus) {
              if (AutoNaviEngine.this.context == null) {
                AutoNaviEngine.this.context = MapApplication
                    .getContext();
              }
              Context context2 = AutoNaviEngine.this.context;
              if (null != context2) {
                try {
                  if (Utils.hasFroyo()) {
                    if (AudioFocusHelper.audioManager == null) {
                      AudioFocusHelper.audioManager = (AudioManager) context2
                          .getSystemService(Context.AUDIO_SERVICE);
                    }
                    AudioFocusHelper.focusListener = new AudioFocusListener();
                    // Requests transient focus on stream type 3 (AudioManager.STREAM_MUSIC) once
                    // per speaking period; failures are logged and focus is still marked as held.
                    AudioFocusHelper.audioManager.requestAudioFocus(AudioFocusHelper.focusListener,3, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                  }
                } catch (Exception e) {
                  CatchExceptionUtil.normalPrintStackTrace(e);
                }
              }
              hasAudioFocus = true;
            }
            idleCount = 0;
            // If the TTS engine is not created yet, it is initialised instead of speaking this
            // prompt.
            if (Tts.JniIsCreated()) {
              Tts.TTS_Txt_Ex(AutoNaviEngine.this.context, currentSound);
            } else {
              Tts.InitializeTTs();
            }
          }
        }
        if (hasAudioFocus) {
          // Focus is released once more than 20 idle ticks (over about 2 s) have passed and
          // Tts.JniIsPlaying returns 2; otherwise the check repeats each tick.
          if (idleCount > 20) {
            if (Tts.JniIsPlaying() == 2) {
              Context context2 = AutoNaviEngine.this.context;
              try {
                if (Utils.hasFroyo()) {
                  if (AudioFocusHelper.audioManager == null) {
                    AudioFocusHelper.audioManager = (AudioManager) context2
                        .getSystemService(Context.AUDIO_SERVICE);
                  }

                  AudioFocusHelper.audioManager
                      .abandonAudioFocus(AudioFocusHelper.focusListener);
                  AudioFocusHelper.focusListener = null;
                }
              } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
              }
              hasAudioFocus = false;
            }
          } else {
            idleCount += 1;
          }
        } else {
          idleCount = 0;
        }
      }
    }
  }
  
	/**
	 * 释放声音模块
	 */
	public void release() {
		// Same steps as stopPlaySound: empty the queue, stop the playback thread and TTS, and
		// close audio data.
		if (soundList != null) {
			synchronized (this) { soundList.clear(); }
		}
		if (soundThread != null) {
			soundThread.running = false;
			soundThread = null;
		}
		if (Tts.JniIsCreated()) {
			Tts.JniStop();
		}
		AudioData.close();
	}
}
