package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.custom.R;
import com.autonavi.navi.tools.AutoNaviEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The route and session parameters of the car navigation screen (AutoNaviFragment.naviParams):
 * start, via and end points, route type and flags, pushed route data, and the GPS state of the
 * session. Setters keep the alias fields that the screen reads in step.
 */
public class AutoNaviState {
    /** Parameters shared by every request, such as the vehicle id. */
    public static final HashMap<String, String> globalParams = new HashMap<String, String>();

    public Context context;
    public Handler handler;

    public POI startPoi;
    public GeoPoint startPoint;
    public POI endPoi;
    public POI destination;
    public GeoPoint endPoint;
    public ArrayList<POI> midPois;
    public ArrayList<POI> throughPois;
    public ArrayList<GeoPoint> midPoint;
    public ArrayList<GeoPoint> throughPoints;
    public ArrayList<GeoPoint> midPoints;

    /** Route calculation type (0 fastest, 4 and 12 avoid jams, ...). */
    public int routeMethod;
    public int calcType;
    public int naviMethodType;
    /** Route flags; 256 is offline routing. */
    public int naviStyle;
    public int naviFlags;
    public int method;
    public int naviMethodFlags;
    public int methodParam;
    public int naviMethodIndex;
    public int naviRequestType;
    public int extraStrategy;
    public int mode;
    public int option;
    public boolean tmcMode = true;
    public boolean avoidJam;
    public boolean avoidFee;
    public boolean avoidHighway;

    public int routeId = -1;
    public byte[] routeData;
    public boolean isSimNavi;
    public boolean isStarted;
    public boolean isGpsTimeout;
    public boolean skipPauseCheck;
    public int drivenDistance;
    public int routeIndex = -1;

    public Object routeResult;
    public Object planResult;
    public Object pendingRequest;
    public Object naviInfo;
    public Object trafficInfo;

    public GpsLocator gpsLocator;
    public GpsInfo gpsInfo;
    public GeoPoint lastPosition;
    public boolean receiverRegistered;
    public boolean locationReceiverRegistered;
    /** Keeps lastPosition at the newest fix that the location service broadcasts; GPS fixes go on to the engine. */
    public final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if ("sub.autonavi.location.fail".equals(intent.getAction())) {
                return;
            }
            GeoPoint point = gpsLocator != null ? gpsLocator.getCurrentPoint() : null;
            if (point == null && CC.Ext.getLocator() != null) {
                point = CC.Ext.getLocator().getLatestPosition();
            }
            if (point != null) {
                lastPosition = point;
            }
            // The screen's own GPS fixes drive the guidance.
            if ("sub.autonavi.location.ok".equals(intent.getAction()) && gpsLocator != null && gpsLocator.location != null) {
                AutoNaviEngine.getInstance().onNaviGpsLocationChanged(gpsLocator.location);
            }
        }
    };

    /** Satellites in use, shown on the GPS wait panel. */
    public static class GpsInfo {
        public int satelliteCount;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        AutoNaviEngine.getInstance().setNaviHandler(handler);
    }

    public void setStartPoi(POI poi) {
        startPoi = poi;
        startPoint = poi != null ? poi.getPoint() : null;
    }

    public void setEndPoi(POI poi) {
        endPoi = poi;
        destination = poi;
        endPoint = poi != null ? poi.getPoint() : null;
    }

    public void setMidPois(ArrayList<POI> pois) {
        ArrayList<POI> list = new ArrayList<POI>();
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        if (pois != null) {
            for (POI poi : pois) {
                if (poi != null && poi.getPoint() != null) {
                    list.add(poi);
                    points.add(poi.getPoint());
                }
            }
        }
        midPois = list;
        throughPois = list;
        midPoint = points;
        throughPoints = points;
        midPoints = points;
    }

    public void setViaPois(ArrayList<POI> pois) {
        setMidPois(pois);
    }

    public void setPassPois(ArrayList<POI> pois) {
        setMidPois(pois);
    }

    public void setNaviMethod(int type) {
        routeMethod = type;
        calcType = type;
        naviMethodType = type;
    }

    public void setRouteMethod(int type) {
        setNaviMethod(type);
    }

    public void setNaviType(int type) {
        setNaviMethod(type);
    }

    public void setNaviFlags(int flags) {
        naviFlags = flags;
        naviStyle = flags;
        method = flags;
        naviMethodFlags = flags;
    }

    public void setNaviStyle(int style) {
        setNaviFlags(style);
    }

    /** Mode field of a navi: URI: the route calculation type; 0 keeps the current one. */
    public void applyMode(int mode) {
        this.mode = mode;
        if (mode != 0) {
            setNaviMethod(mode);
        }
    }

    /** Option field of a navi: URI: 1 marks simulated navigation. */
    public void applyOption(int option) {
        this.option = option;
        isSimNavi = option == 1;
    }

    public void reset() {
        setStartPoi(null);
        setEndPoi(null);
        setMidPois(null);
        routeData = null;
        routeId = -1;
        isSimNavi = false;
        drivenDistance = 0;
    }

    /** The newest position: the GPS fix, else the locator's, else the engine's car position. */
    public GeoPoint getCurrentPosition() {
        GeoPoint point = gpsLocator != null ? gpsLocator.getCurrentPoint() : null;
        if (point == null && CC.Ext.getLocator() != null) {
            point = CC.Ext.getLocator().getLatestPosition();
        }
        if (point == null) {
            point = lastPosition;
        }
        return point != null ? point : AutoNaviEngine.getInstance().getAutoNaviMapCenter();
    }

    public void speak(String text) {
        if (NaviConfig.voiceEnabled && text != null) {
            AutoNaviEngine.getInstance().playNaviSound(0, text);
        }
    }

    public void showTip(String text) {
        CC.showTips(text);
        speak(text);
    }

    /** Passes a navigation state (256: rerouted) on to the screen's handler. */
    public void notifyState(int state) {
        if (handler != null) {
            handler.sendEmptyMessage(state == 256 ? 273 : state);
        }
    }

    public static void putGlobalParam(String key, String value) {
        globalParams.put(key, value);
        AutoNaviEngine.getInstance().setParam(key, value);
    }

    /** Drawable of turn icon id with the given prefix, such as sou2; 0 when there is none. */
    public static int getIconResId(String prefix, int id) {
        try {
            return R.drawable.class.getField(prefix + id).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getRoadSignResId(String prefix, int id) {
        return getIconResId(prefix, id);
    }

    /** Names longer than eight characters are cut to seven and an ellipsis. */
    public static String shortenName(String name) {
        if (name != null && name.length() > 8) {
            return name.substring(0, 7) + "…";
        }
        return name;
    }

    /** A value with its unit, the unit drawn at the smaller size. */
    public static SpannableString buildDistanceText(String value, String unit, int valueSize, int unitSize) {
        SpannableString text = new SpannableString(value + unit);
        text.setSpan(new AbsoluteSizeSpan(valueSize), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(unitSize), value.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
