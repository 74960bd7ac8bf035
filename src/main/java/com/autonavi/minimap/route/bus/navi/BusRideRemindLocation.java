/*
 * Relays GPS fixes from the shared locator to one LocationListener2 and counts the satellites used
 * in the current fix. startLocation stores the listener and registers this object with the locator
 * both as a status callback and as a GPS status listener. stopLocation removes both registrations
 * and drops the listener. After each successful locate, callback copies the locator's latest
 * location and forwards it only when it came from the gps provider. Satellite status events, or a
 * manual request, run the satellite count again.
 */
package com.autonavi.minimap.route.bus.navi;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.utils.CatchExceptionUtil;

import java.util.Iterator;

public class BusRideRemindLocation implements GpsStatus.Listener, Callback<Locator.Status> {
    private static String TAG = BusRideRemindLocation.class.getSimpleName();
    /**
     * 卫星数据
     */
    private int nSatCount = 0;

    /**
     * Receiver of forwarded fixes; it is null before startLocation and after stopLocation, and
     * callback checks it before each delivery.
     */
    private LocationListener2 mListener;

    /**
     * 开启位置更新
     */
    public void startLocation(LocationListener2 listener) {
        this.mListener = listener;
        try {
            // A failure while registering is only logged, and the listener stays stored either
            // way.
            CC.Ext.getLocator().addStatusCallback(this, this);
            CC.Ext.getLocator().addGpsStatusListener(this);
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    public void manualUpdateGpsStatus() {
        updateGpsStatus();
    }

    /**
     * 停止位置更新
     */
    public void stopLocation() {
        CC.Ext.getLocator().removeStatusCallback(this);
        CC.Ext.getLocator().removeGpsStatusListener(this);
        mListener = null;
    }

    @Override
    public void callback(Locator.Status type) {
        if (type == Locator.Status.ON_LOCATION_OK) {
            if (CC.Ext.getLocator().getLatestLocation() != null) {
                // Copies the latest location, so the listener gets its own Location object rather
                // than the locator's.
                Location loc = new Location(CC.Ext.getLocator()
                        .getLatestLocation());
                // Fixes from any other provider are dropped; only those whose provider string is
                // gps reach the listener.
                if (loc.getProvider().equals("gps")) {
                    if (mListener != null) {
                        mListener.onLocationChanged(loc);
                    }
                }
            }
        }
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
        CatchExceptionUtil.normalPrintStackTrace(ex);
    }

    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                break;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                updateGpsStatus();
                break;
        }
    }

    private void updateGpsStatus() {
        int nTotalSats = 0;
        GpsStatus gpsStatus = CC.Ext.getLocator().getGpsStatus(null);
        if (gpsStatus != null) {
            int maxSatellites = gpsStatus.getMaxSatellites();
            Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
            // Counting stops once the used count passes the reported maximum, so at most
            // maxSatellites + 1 satellites are counted.
            while (iters.hasNext() && nTotalSats <= maxSatellites) {
                GpsSatellite genericGpsSatellite = iters.next();
                if (genericGpsSatellite.usedInFix()) {
                    nTotalSats++;
                }
            }
            if (nSatCount != nTotalSats) {
                nSatCount = nTotalSats;
            }
        }
    }

    public interface LocationListener2 {
        public void onLocationChanged(Location location);
    }
}
