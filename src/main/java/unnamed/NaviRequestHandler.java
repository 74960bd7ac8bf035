/*
 * Gathers a car navigation request and pushes it into the AutoNaviEngine singleton. The request
 * holds the start, destination, via points, strategy, plan and optional prepared route data, and
 * it arrives through setters, an "androidamap" scheme URI or a "navi:" action string.
 * `startNavi()` sends one of three kinds of route request from this state, and the route-related
 * setters also mirror their values into the engine. NaviGpsController reports positions back
 * through the callback methods, which post message codes to `handler`. `context` and `handler`
 * must be set before the scheme, action and start paths run, because those paths read strings from
 * `context` and hand `handler` to the engine.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.util.DriveUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.vmap.Projection;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.route.car.navi.AutoNaviFragment;
import com.autonavi.minimap.route.car.navi.gps.NaviGpsController;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.minimap.widget.CustomDialog;
import com.autonavi.tbt.NaviStaticInfo;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class NaviRequestHandler implements NaviGpsController.LocationCallback, NaviGpsController.GpsCallback
{
	public int drivenDist;
	public NaviGpsController gpsController;
	public boolean simulateMode;
	public BackSchemeParam backSchemeParam;
	/**
	 * Resolved when the object is built, so the application resources must already be available.
	 */
	private String myLocationName = CC.getApplication().getResources().getString(R.string.my_location);
	public int routeMode = 0;
	private int routeColor = -16719001;
	private int routeColorAlt = -16719001;
  /**
   * Once set, `onLocationReady` does nothing on later calls.
   */
  public boolean locationRequested = false;
	public POI destPoi = null;
  /**
   * Holds a `clone()` of the first destination only. Later `setDestination` calls leave it
   * unchanged.
   */
  public POI originalDestPoi = null;
	public ArrayList<POI> passPoints = null;
	public POI startPoi = null;
  /**
   * A copy of the first valid start POI, named "my location" if it had no name. `getDisplayPoi`
   * prefers it over `startPoi`.
   */
  private POI displayStartPoi = null;
	public int routeStrategy = -1;
  public int routePlan = 1;
  public GeoPoint startPoint = null;
  public GeoPoint destPoint = null;
	private GeoPoint cachedPoint = null;
	private long lastCallTimeMs;
	public Context context = null;
	private Handler handler = null;
	/**
	 * `startNavi` uses this route data and `pendingRoute` once each, then clears them.
	 */
	public byte[] pendingRouteData = null;
  public boolean pendingRoute = false;
	public boolean dataLoaded = false;
	public int routeIndex = -1;
	public int pendingStatus = -1;
	public int rerouteState = -1;

	public NaviRequestHandler()
	{
		AutoNaviEngine.getInstance().setNeedReset(true);
	}

	/**
	 * `rerouteState` and the engine's last route result are cleared even when the start is
	 * invalid. Nothing else happens unless `startPoi` has positive coordinates. Prepared bytes win
	 * over `pendingRoute`, which wins over a fresh request.
	 */
	public final void startNavi()
	{
		rerouteState = -1;
		AutoNaviEngine.getInstance().lastRouteResult = null;
		if (isValidPoi(startPoi))
		{
			if (!AutoNaviEngine.getInstance().isInitialized())
			{
				AutoNaviEngine.getInstance().init(context);
			}
			AutoNaviEngine.getInstance().setStartPoint(startPoint);
			AutoNaviEngine.getInstance().setEndPoint(destPoint);
			AutoNaviEngine.getInstance().setPassPoints(passPoints);
			AutoNaviEngine.getInstance().setNaviActive(true);
			AutoNaviEngine.getInstance().simulateMode = simulateMode;
			// Pushes the current handler into the engine again, in case the engine's copy was
			// replaced.
			setHandler(handler);
			if (pendingRouteData != null)
			{
				AutoNaviEngine.getInstance().requestRouteWithData(routeStrategy, routePlan, pendingRouteData, routeIndex, destPoi);
				// Cleared so a second `startNavi` does not replay the same route data.
				pendingRouteData = null;
			}
			else if (pendingRoute)
			{
        AutoNaviEngine.getInstance().requestRouteByIndex(routeStrategy, routePlan, routeIndex);
        pendingRoute = false;
			}
			else
			{
        // Passes only the vias the engine has not yet passed.
        ArrayList<POI> passPoiList = getPassPoints();
				if (startPoint != null)
				{
					// Mode 32 is ORed with the plan for a single request, then reset. With
					// `routePlan` 1 the engine receives 33, and the next request uses the plain
					// plan.
					if (routeMode == 32)
					{
						routeMode |= routePlan;
            AutoNaviEngine.getInstance().requestRoute(routeStrategy, routeMode, startPoi, passPoiList, destPoi);
						routeMode = 0;
					}
					else
					{
						AutoNaviEngine.getInstance().requestRoute(routeStrategy, routePlan, startPoi, passPoiList, destPoi);
					}
				}
			}
		}
	}

	/**
	 * Creates the controller lazily, with this object as both its location and GPS callback.
	 * `startNetworkLocation` shares the same controller.
	 */
	public final void startGpsLocating()
	{
		if (gpsController == null)
		{
			gpsController = new NaviGpsController(this, this);
		}
		gpsController.startGpsLocation();
	}

	private void startNetworkLocation()
	{
		if (gpsController == null)
		{
			gpsController = new NaviGpsController(this, this);
		}
		gpsController.startNetworkLocationOnce();
	}

	public final void setHandler(Handler hHandler)
	{
		handler = hHandler;
		AutoNaviEngine.getInstance().handler = handler;
	}

	/**
	 * A null POI becomes "my location" at `getCurrentPoint()`, which may itself be null. Otherwise
	 * a clone is stored, so the caller's object is not held.
	 */
	public final void setStartPoi(POI poi)
	{
    startPoi = null;
		if (poi != null)
		{
			startPoi = poi.clone();
		}
		else
		{
			startPoi = POIFactory.createPOI(myLocationName, getCurrentPoint());
		}
    startPoint = startPoi.getPoint();
		if ((displayStartPoi == null) && isValidPoi(startPoi))
		{
			displayStartPoi = startPoi.clone();
			if (TextUtils.isEmpty(displayStartPoi.getName()))
			{
				displayStartPoi.setName(myLocationName);
			}
		}
	}

	/**
	 * `destPoi` keeps the caller's object itself. `destPoint` is updated only for a non-null POI,
	 * so a null POI keeps the previous point.
	 */
	public final void setDestination(POI poi)
	{
		destPoi = poi;
		if (destPoi != null)
		{
			destPoint = destPoi.getPoint();
		}
		if (originalDestPoi == null)
		{
			originalDestPoi = destPoi.clone();
		}
	}

	public final POI getDisplayPoi()
	{
		if (displayStartPoi != null)
		{
			return displayStartPoi;
		}
		return startPoi;
	}

	/**
	 * Both coordinates must be strictly positive, so a point at (0, 5) is rejected.
	 */
	public static boolean isValidPoi(POI poi)
	{
		if ((poi != null) && (poi.getPoint() != null) && (poi.getPoint().x > 0) && (poi.getPoint().y > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Null entries are dropped. A null or empty list sets `passPoints` to null and clears the
	 * engine's vias. A non-empty list refills the existing list object.
	 */
	public final void setPassPoints(ArrayList<POI> newPasspoints)
	{
    int i;
		if ((newPasspoints != null) && (newPasspoints.size() > 0))
		{
			if (passPoints == null) {
				passPoints = new ArrayList();
			}
			passPoints.clear();
			for (i = 0; i < newPasspoints.size(); i++)
			{
        POI t = (POI)newPasspoints.get(i);
				if (t != null) {
          passPoints.add(t);
				}
			}
			AutoNaviEngine.getInstance().setPassPoints(passPoints);
		}
		else
		{
			if (passPoints != null)
			{
				passPoints.clear();
				passPoints = null;
			}
			AutoNaviEngine.getInstance().setPassPoints(null);
		}
	}

	/**
	 * Starts at the engine's `passedViaCount`. With three vias and one passed, it returns the
	 * second and third. It always returns a new list, never null, and the list is empty when no
	 * vias remain.
	 */
	public final ArrayList<POI> getPassPoints()
	{
		ArrayList list = new ArrayList();
		if ((passPoints != null) && (passPoints.size() > 0))
		{
			int size = passPoints.size();
			for (int i = AutoNaviEngine.getInstance().passedViaCount; i < size; i++) {
				list.add(passPoints.get(i));
			}
		}
		return list;
	}

	/**
	 * Stores a copy, so later changes to the caller's array don't reach the pending route.
	 */
	public final void setRouteData(byte[] bytes)
	{
		if (bytes != null)
		{
			pendingRouteData = ((byte[])bytes.clone());
		}
		else
		{
			pendingRouteData = null;
		}
	}

	/**
	 * Kept in step with the engine, so a later `startNavi` or a reroute uses the same value.
	 */
	public final void setRouteType(int strategy)
	{
		routeStrategy = strategy;
		AutoNaviEngine.getInstance().routeStrategy = routeStrategy;
	}

  public final void setRoutePlan(int plan)
  {
    routePlan = plan;
    AutoNaviEngine.getInstance().routePlan = routePlan;
  }

  private static void stopEngine()
  {
    AutoNaviEngine.getInstance().stopNavi();
  }

  /**
   * Returns null while the engine is uninitialized. In simulate mode, the fields of the returned
   * info are overwritten with fixed values, for example 1200 for `m_nDrivenDist`.
   */
  public final NaviStaticInfo getNaviStaticInfo()
  {
    AutoNaviEngine engine = AutoNaviEngine.getInstance();
    NaviStaticInfo navistaticinfo = engine.isInitialized() ? engine.tbt.getNaviStaticInfo() : null;
    if (navistaticinfo != null && simulateMode)
    {
      navistaticinfo.m_nBrakesCount = 2;
      navistaticinfo.m_nOverspeedCount = 2;
      navistaticinfo.m_nDrivenTime = 300;
      navistaticinfo.m_nDrivenDist = 1200;
      navistaticinfo.m_nAverageSpeed = 3;
      navistaticinfo.m_nHighestSpeed = 45;
    }
    return navistaticinfo;
  }

	/**
	 * Passes the three values through unchanged, along with both route colors.
	 */
	public final SpannableString buildDistanceSpan(int i, int j, int k)
	{
		return RouteFormatUtil.formatDistanceSpan(i, j, k, routeColor, routeColorAlt);
	}

	public final SpannableString buildTimeSpan(int i, int j, int k)
	{
		return RouteFormatUtil.formatDurationSpan(i, j, k, routeColor, routeColorAlt);
	}

	/**
	 * Prefers the controller's latest fix and falls back to `startPoint`, which may be null.
	 */
	public final GeoPoint getCurrentPoint()
	{
		if ((gpsController != null) && (gpsController.getLatestLocationPoint() != null)) {
			return gpsController.getLatestLocationPoint();
		}
		return startPoint;
	}

	/**
	 * Keeps the previous distance when no info is available.
	 */
	public final void updateDrivenDist()
	{
		NaviStaticInfo naviStaticInfo = getNaviStaticInfo();
		if (naviStaticInfo != null) {
			drivenDist = naviStaticInfo.m_nDrivenDist;
		}
	}

	/**
	 * Returns 0 when the engine is not initialized.
	 */
	public static int playManualNavi()
	{
		AutoNaviEngine engine = AutoNaviEngine.getInstance();
		return engine.isInitialized() ? engine.tbt.playNaviManual() : 0;
	}

	/**
	 * Returns true within 5000 ms of the last call that returned false. Only a false result moves
	 * the stamp. For example, with calls at t = 0, 3000 and 6000, the results are false, true and
	 * false.
	 */
	public final boolean isThrottled()
	{
		long now = System.currentTimeMillis();
    boolean enable = true;
		if (now - lastCallTimeMs < 5000L) {
			return enable;
		} else {
      enable = false;
    }
		lastCallTimeMs = now;
    return enable;
	}

	public final void showRouteOverview() {
	  RouteFormatUtil.sendDestNames(destPoi, getPassPoints());
  }

	public final boolean isNaviReady()
	{
    // Needs both static info, which requires an initialized engine, and the engine's ready flag.
    return !(getNaviStaticInfo() == null) && (AutoNaviEngine.getInstance().naviReady);
	}

	public static String getWebStorageValue(String key, String value)
	{
		return CC.getWebStorage(key).get(value);
	}

	/**
	 * Returns true only for a hierarchical "androidamap" URI. The back-scheme parameter is
	 * captured whenever a URI key is present, even if the URI is then rejected.
	 */
	public final boolean handleSchemeIntent(NodeFragmentBundle bundle)
	{
		boolean ret = false;
		if ((bundle != null) && (bundle.containsKey(AutoNaviFragment.BUNDLE_KEY_URI)))
		{
			Uri myuri = (Uri)bundle.getObject(AutoNaviFragment.BUNDLE_KEY_URI);
			if ((bundle.containsKey("key_action")) && ("actiono_back_scheme".equals(bundle.getString("key_action")))) {
				backSchemeParam = (BackSchemeParam)bundle.getObject("key_back_scheme_param");
			}
			if ((myuri != null) && (myuri.isHierarchical()) && (myuri.getScheme() != null) && (myuri.getScheme().equals("androidamap")))
			{
				NetworkParam.setSa(myuri.getQueryParameter("sourceApplication"));
        // Coordinates missing from the URI stay 0.0. After the toast, processing continues with
        // that point.
        double latitude = 0.0;
        double longitude = 0.0;
        int style = 0;
        int dev = 0;
				// A bad number ends parsing at that point. For example, an unparsable "lat" leaves
				// `style` and `dev` at 0 as well.
				try
				{
					String sLatitude = myuri.getQueryParameter("lat");
					String sLongitude = myuri.getQueryParameter("lon");
					if ((TextUtils.isEmpty(sLatitude)) || (TextUtils.isEmpty(sLongitude)))
					{
						ToastHelper.showToast(context.getString(R.string.auto_util_retry_for_none_get_location));
					}
					else
					{
						latitude = Double.parseDouble(sLatitude);
						longitude = Double.parseDouble(sLongitude);
					}
					String styleString = myuri.getQueryParameter("style");
					if (!TextUtils.isEmpty(styleString)) {
						style = Integer.parseInt(styleString);
					}
					String dev_s = myuri.getQueryParameter("dev");
					if (!TextUtils.isEmpty(dev_s)) {
						dev = Integer.parseInt(dev_s);
					}
				}
				catch (NumberFormatException nfe)
				{
					nfe.printStackTrace();
				}
				// Converts latitude and longitude to pixel coordinates at level 20. `dev` 1 routes
				// them through `Projection.offsetCoordinat` instead of using them directly.
				Point point = VirtualEarthProjection.LatLongToPixels(latitude, longitude, 20);
				GeoPoint destPoint = null;
				if (dev == 1) {
					destPoint = Projection.offsetCoordinat(point.x, point.y);
				} else {
					destPoint = new GeoPoint(point.x, point.y);
				}
				String destinationName = myuri.getQueryParameter("poiname");
				String poiId = myuri.getQueryParameter("poiid");
				// Maps `style` to a routing choice, then derives both the strategy and the plan
				// from that one choice.
				String routing = RouteChoiceUtil.getRoutingChoice(style);
				POI poi = POIFactory.createPOI(destinationName, destPoint);
				poi.setId(poiId);
        setDestination(poi);
				setRouteType(RouteChoiceUtil.getRouteStrategy(routing));
        setRoutePlan(RouteChoiceUtil.getRoutePlan(routing));
				ArrayList<GeoPoint> passPointsList = new ArrayList();
				// "throughpoint" overrides the vialons/vialats form. Its format is
				// "lon,lat;lon,lat". In "116.3,39.9;;abc,1", the empty segment and the non-numeric
				// pair are skipped, leaving one via.
				String sThroughPoint = myuri.getQueryParameter("throughpoint");
				if ((sThroughPoint != null) && (sThroughPoint.length() > 0))
				{
					String strPoints[] = sThroughPoint.split(";");
					for (String strPoint : strPoints)
					{
						if (strPoint.length() != 0)
						{
              String pt[] = strPoint.split(",");
							if ((pt.length > 1) && (pt[0].length() > 0) && (pt[1].length() > 0))
							{
                double passLongtitude;
								double passLatitude;
								try
								{
									passLongtitude = java.lang.Double.valueOf(pt[0]);
									passLatitude = java.lang.Double.valueOf(pt[1]);
								}
								catch (NumberFormatException nfe)
								{
									continue;
								}
								Point passPoint = VirtualEarthProjection.LatLongToPixels(passLatitude, passLongtitude, 20);
								GeoPoint passGeoPoint = null;
								if (dev == 1) {
									passGeoPoint = Projection.offsetCoordinat(passPoint.x, passPoint.y);
								} else {
									passGeoPoint = new GeoPoint(passPoint.x, passPoint.y);
								}
								passPointsList.add(passGeoPoint);
							}
						}
					}
					ArrayList<POI> tmpPoints = new ArrayList<POI>();
					for (int i = 0; i < passPointsList.size(); i++) {
            tmpPoints.add(POIFactory.createPOI(context.getString(R.string.autonavi_util_pass_name), (GeoPoint)passPointsList.get(i)));
					}
					// If every segment was skipped, the empty list clears any existing vias.
					setPassPoints(tmpPoints);
				}
				else
				{
          // "vialons" and "vialats" are pipe-separated lists that must have equal, non-zero
          // counts, otherwise the vias are left as they were. A bad number throws into the catch
          // below, which discards the partial list.
          double arrayOfDouble2[];
          double arrayOfDouble1[];
					try
					{
						String longPoints = myuri.getQueryParameter("vialons");
						String laPoints = myuri.getQueryParameter("vialats");
            String sViaName = myuri.getQueryParameter("vianames");
            myuri.getQueryParameter("vian");
						if ((!TextUtils.isEmpty(longPoints)) && (!TextUtils.isEmpty(laPoints)))
						{
							String[] arrayOfString1 = longPoints.split("\\|");
							String[] arrayOfString2 = laPoints.split("\\|");
							// Missing via names fall back to the default pass point name
							String[] arrayOfString3 = sViaName != null ? sViaName.split("\\|") : new String[0];
							if ((arrayOfString1.length != arrayOfString2.length) || (arrayOfString1.length <= 0)) {}
							else
							{
								arrayOfDouble1 = new double[arrayOfString1.length];
								arrayOfDouble2 = new double[arrayOfString2.length];
                for (int i1 = 0; i1 < arrayOfString1.length; i1++)
                {
                  arrayOfDouble1[i1] = java.lang.Double.valueOf(arrayOfString1[i1]);
                  arrayOfDouble2[i1] = java.lang.Double.valueOf(arrayOfString2[i1]);
                  Point p = VirtualEarthProjection.LatLongToPixels(arrayOfDouble2[i1], arrayOfDouble1[i1], 20);
                  GeoPoint gPoint = null;
                  if (dev == 1) {
                    gPoint = Projection.offsetCoordinat(p.x, p.y);
                  } else {
                    gPoint = new GeoPoint(p.x, p.y);
                  }
                  passPointsList.add(gPoint);
                }
                ArrayList<POI> tmpPoints = new ArrayList<POI>();
                for (int i1 = 0; i1 < passPointsList.size(); i1++) {
                  String str1 = context.getString(R.string.autonavi_util_pass_name);
                  // Via i takes the i-th name from "vianames" when one exists. With "A" and two
                  // vias, the names are "A" and the default pass name.
                  tmpPoints.add(POIFactory.createPOI(i1 < arrayOfString3.length ? arrayOfString3[i1] : str1, (GeoPoint)passPointsList.get(i1)));
                }
                setPassPoints(tmpPoints);
							}
						}
					}
					catch (Exception e)
					{
            e.printStackTrace();
					}
				}
        // The destination is set before location is known. The one-shot network fix arrives later
        // through the callbacks below.
        AutoNaviEngine.getInstance().fromScheme = true;
        startNetworkLocation();
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Handles action "com.autonavi.minimap.ACTION" carrying a "navi:" string. Tokens 0 to 5 are
	 * lon, lat, an integer check, strategy, source and plan.
	 */
	public final boolean handleActionIntent(Activity activity, NodeFragmentBundle bundle)
	{
		boolean ret = false;
		if (bundle != null)
		{
			String action = bundle.getString(AutoNaviFragment.BUNDLE_KEY_ACTION);
			if ((action != null) && (action.equals("com.autonavi.minimap.ACTION")))
			{
				String encodedData = bundle.getString(AutoNaviFragment.BUNDLE_KEY_DATA);
        boolean isFromShortcutNavi = bundle.getBoolean("isFromShortcutNavi", false);
				if ((encodedData != null) && ("navi".equals(Uri.parse(encodedData).getScheme())))
        {
          // The URI check guarantees the "navi:" prefix, whose 5 characters are cut here. For
          // example, "navi:116.3,39.9,0,2,app,1" leaves "116.3,39.9,0,2,app,1".
          final String s = encodedData.substring(5);
          final StringTokenizer stringtokenizer = new StringTokenizer(s, ",");
          final String oldRoutingChoice = DriveUtil.getLastRoutingChoice();
          int counter = 0;
          boolean flag = false;
          double lon = 0.0D;
          double lat = 0.0D;
          while (stringtokenizer.hasMoreTokens())
          {
            try
            {
              final String token = stringtokenizer.nextToken();
              if (counter == 0) {
                lon = Double.parseDouble(token);
              } else if (counter == 1) {
                lat = Double.parseDouble(token);
              } else if (counter == 2) {
                // Only checked for a valid number; the value is not used
                Integer.parseInt(token);
              } else if (counter == 3) {
                // A shortcut reuses the last routing choice and consumes the token without parsing
                // it.
                if (isFromShortcutNavi)
                  setRouteType(RouteChoiceUtil.getRouteStrategy(oldRoutingChoice));
                else
                  setRouteType(Integer.parseInt(token));
              } else if (counter == 4) {
                NetworkParam.setSa(token);
              }
              else if (counter == 5) {
                if (isFromShortcutNavi)
                  setRoutePlan(RouteChoiceUtil.getRoutePlan(oldRoutingChoice));
                else
                  setRoutePlan(Integer.parseInt(token));
              }
              // Skipped when parsing throws, so the next token is read for the same slot.
              counter += 1;
            }
            catch (Exception localException)
            {
              flag = true;
            }
          }
          // After a parse error, the error dialog replaces setting the destination. The engine is
          // still stopped, network location still starts, and the method still returns true.
          if (flag)
            new CustomDialog(activity)
                    .setDlgTitle(R.string.has_wrong)
                    .setMsg(R.string.para_wrong)
                    .setPositiveButton(R.string.sure, null)
                    .show();
          else {
            setDestination(POIFactory.createPOI(context.getString(R.string.unkown_place), new GeoPoint(lat, lon)));
          }
          // Stops a running engine and flags it for reset before the new destination is used.
          if (AutoNaviEngine.getInstance().isInitialized())
          {
            stopEngine();
            AutoNaviEngine.getInstance().setNeedReset(true);
          }
          AutoNaviEngine.getInstance().fromScheme = true;
          startNetworkLocation();
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Clears the engine's cached guide info, route result and reroute cache before asking `tbt` to
	 * reroute. Only a return of 0 triggers success handling and message 20.
	 */
	public static void rerouteEngine(int i, int j)
	{
    AutoNaviEngine engine = AutoNaviEngine.getInstance();
    if (engine.isInitialized())
    {
      engine.rerouting = true;
			engine.lastGuideInfo = null;
			engine.lastRouteResult = null;
			if (engine.rerouteCache != null) {
        engine.rerouteCache.clear();
			}
			if (engine.tbt.reroute(i, j) == 0)
			{
        engine.onRerouteSuccess();
        if (engine.handler != null) {
          engine.handler.sendEmptyMessage(20);
				}
			}
		}
	}

	/**
	 * True only for non-empty text that differs from the "continue navi" string.
	 */
	public final boolean hasCustomText(TextView textview)
	{
		boolean flag = false;
		if (textview != null)
		{
			String s = textview.getText().toString();
			if ((!TextUtils.isEmpty(s)) && (!s.equals(context.getString(R.string.continue_navi)))) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * `locationRequested` is set when there is no destination, or when a destination exists but
	 * the start is null or has a zero coordinate. In that second case the current point goes out
	 * as message 31. With a destination and a valid start the flag stays false, so message 29 is
	 * posted on every call.
	 */
	@Override public final void onLocationReady()
	{
		if (!locationRequested)
		{
			if (destPoint != null)
			{
				if ((startPoint == null) || (startPoint.x == 0) || (startPoint.y == 0))
				{
          GeoPoint currentpoint = getCurrentPoint();
					locationRequested = true;
					if (handler != null)
					{
						Message message = new Message();
						message.obj = currentpoint;
						message.what = 31;
						handler.sendMessage(message);
					}
				}
			}
			else {
				locationRequested = true;
			}
			if (handler != null) {
				handler.sendEmptyMessage(29);
			}
		}
	}

	@Override public final void onLocationFailed()
	{
		if (handler != null) {
			handler.sendEmptyMessage(49);
		}
	}

	/**
	 * Uses the controller's latest point rather than the passed Location, copied into a new
	 * GeoPoint. Unlike `onLocationReady`, this is not gated by `locationRequested`, so message 31
	 * repeats on each fix while the start is missing.
	 */
	@Override public final void onLocationChanged(Location location)
	{
		if ((location != null) && (gpsController != null))
		{
      GeoPoint latestlocationpoint = gpsController.getLatestLocationPoint();
			if ((destPoint != null) && (latestlocationpoint != null))
			{
				if ((startPoint == null) || (startPoint.x == 0) || (startPoint.y == 0))
				{
          GeoPoint geopoint = new GeoPoint(latestlocationpoint.getLongitude(), latestlocationpoint.getLatitude());
					if (handler != null)
					{
						Message message = new Message();
						message.obj = geopoint;
						message.what = 31;
						handler.sendMessage(message);
					}
				}
			}
		}
	}

	/**
	 * Restarts GPS only if a controller exists, but posts message 32 either way.
	 */
	@Override public final void onRestartGps()
	{
		if (gpsController != null) {
      gpsController.startGpsLocation();
		}
		if (handler != null) {
			handler.sendEmptyMessage(32);
		}
	}
}
