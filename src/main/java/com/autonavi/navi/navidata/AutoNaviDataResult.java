/*
 * Collects, during one car navigation, what the end summary and share pages read: the route POIs,
 * options, start time, the engine's trip statistics and the share positions. It also saves share
 * pictures into the cache folder. The class is Serializable but naviStaticInfo is transient, so
 * after deserialization every statistics getter returns 0 until setNaviStaticInfo is called again.
 * naviId is fixed when the object is built, and ReportErrorCallback copies it onto error reports
 * to tie them to this navigation.
 */
package com.autonavi.navi.navidata;

import android.graphics.Bitmap;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.plugin.PluginManager;
import com.autonavi.tbt.NaviStaticInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * What one car navigation leaves behind for the end summary (AutoNaviEndFragment): its points,
 * route type, start time, the engine's trip statistics, where it was left, and the share pictures.
 */
public class AutoNaviDataResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private POI fromPOI;
    private POI toPOI;
    private POI midPOI;
    private POI quitMidWayPOI;
    private String key;
    private int calcType;
    private int naviFlags;
    private String method;
    private long startNaviTime;
    /**
     * This field is skipped by serialization and reads back as null.
     */
    private transient NaviStaticInfo naviStaticInfo;
    private int isNaviEndFinish;
    private GeoPoint shareStartPos;
    private GeoPoint shareEndPos;
    private String scoreStr;
    private int focusRouteIndex;
    /**
     * The id is the current milliseconds in hex followed by an unpadded hex random from 0 to
     * 65534. For example, millis 1000000 ("f4240") and random 255 ("ff") give "f4240ff", so
     * lengths can vary.
     */
    private final String naviId = Long.toHexString(System.currentTimeMillis()) + Integer.toHexString((int) (Math.random() * 0xFFFF));

    public POI getFromPOI() {
        return fromPOI;
    }

    public void setFromPOI(POI poi) {
        fromPOI = poi;
    }

    public POI getToPOI() {
        return toPOI;
    }

    public void setToPOI(POI poi) {
        toPOI = poi;
    }

    public POI getMidPOI() {
        return midPOI;
    }

    public void setMidPOI(POI poi) {
        midPOI = poi;
    }

    public POI getQuitMidWayPOI() {
        return quitMidWayPOI;
    }

    public void setQuitMidWayPOI(POI poi) {
        quitMidWayPOI = poi;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCalcType(int calcType) {
        this.calcType = calcType;
    }

    public void setNaviFlags(int naviFlags) {
        this.naviFlags = naviFlags;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /** The navi method as Convert.getNaviMethod builds it (options joined by '|'). */
    public String getMethod() {
        return method;
    }

    public String getNaviId() {
        return naviId;
    }

    /**
     * Stamps the current time in milliseconds; until it is called, startNaviTime stays 0.
     */
    public void setStartNaviTime() {
        startNaviTime = System.currentTimeMillis();
    }

    public long getStartNaviTime() {
        // The stored milliseconds are returned as whole seconds, so 1500 ms becomes 1.
        return startNaviTime / 1000L;
    }

    public NaviStaticInfo getNaviStaticInfo() {
        return naviStaticInfo;
    }

    public void setNaviStaticInfo(NaviStaticInfo info) {
        naviStaticInfo = info;
    }

    public int getIsNaviEndFinish() {
        return isNaviEndFinish;
    }

    public void setIsNaviEndFinish(int finished) {
        isNaviEndFinish = finished;
    }

    public GeoPoint getShareStartPos() {
        return shareStartPos;
    }

    public void setShareStartPos(GeoPoint point) {
        shareStartPos = point;
    }

    public GeoPoint getShareEndPos() {
        return shareEndPos;
    }

    public void setShareEndPos(GeoPoint point) {
        shareEndPos = point;
    }

    /** Metres driven. */
    public int getDistance() {
        // This and the other statistics getters return 0 when no engine statistics are set, the
        // same value as a trip of zero.
        return naviStaticInfo != null ? naviStaticInfo.m_nDrivenDist : 0;
    }

    /** Seconds driven. */
    public int getDuration() {
        return naviStaticInfo != null ? naviStaticInfo.m_nDrivenTime : 0;
    }

    /** Average speed in km/h. */
    public int getSpeed() {
        return naviStaticInfo != null ? naviStaticInfo.m_nAverageSpeed : 0;
    }

    /** Times the car left the route. */
    public int getDriftCount() {
        return naviStaticInfo != null ? naviStaticInfo.m_nRerouteCount : 0;
    }

    /**
     * Speed rating 0 to 3 of the trip: 0 with overspeeding, else by average speed (below 20,
     * below 40, 40 and up).
     */
    public int getRank() {
        if (naviStaticInfo == null) {
            return 0;
        }
        // Any overspeeding gives rank 0 whatever the average speed.
        if (naviStaticInfo.m_nOverspeedCount > 0) {
            return 0;
        }
        int speed = naviStaticInfo.m_nAverageSpeed;
        // The boundaries fall as follows: an average of 19 gives 1, 20 and 35 give 2, and 40 gives
        // 3.
        return speed < 20 ? 1 : speed < 40 ? 2 : 3;
    }

    public String getScoreStr() {
        return scoreStr;
    }

    public void setScoreStr(String scoreStr) {
        this.scoreStr = scoreStr;
    }

    public int getFocusRouteIndex() {
        return focusRouteIndex;
    }

    public void setFocusRouteIndex(int index) {
        focusRouteIndex = index;
    }

    /** Path of a share picture of this navigation, in the app's cache folder navishare. */
    public String getNaviSharePicPath(String name) {
        File dir = new File(PluginManager.getApplication().getCacheDir(), "navishare");
        // The folder is created on each call and the mkdirs result is not checked; an existing
        // folder is left as is.
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /** Saves a share picture as PNG under its name. */
    public void setShareBitmap(Bitmap bitmap, String name) {
        // A null bitmap writes nothing and leaves any earlier file under that name in place.
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getNaviSharePicPath(name));
            // PNG is lossless, so the quality value of 100 has no effect. Writing to an existing
            // name replaces that file. Errors are only printed, so the caller gets no signal.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
