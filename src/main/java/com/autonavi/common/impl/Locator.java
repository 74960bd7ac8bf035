package com.autonavi.common.impl;

import android.location.GpsStatus;
import android.location.Location;

import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * The locating service of the app (CC.Ext.getLocator()).
 */
public interface Locator {

    enum Status {
        ON_LOCATION_OK,
        ON_LOCATION_FAIL
    }

    enum Provider {
        PROVIDER_GPS,
        PROVIDER_NETWORK
    }

    /** Where the map looks; used when there is no fix. */
    interface MapRect {
        GeoPoint getCenter();
    }

    /** On a page: whether locating goes on while the app is in the background. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface LocationPreference {
        boolean availableOnBackground() default false;
    }

    GeoPoint getLatestPosition();

    /** The position of a fix no older than timeout seconds, else null. */
    GeoPoint getLatestPosition(int timeout);

    void getPosition(Callback<GeoPoint> callback, int timeout);

    /** Reverse geocoding of point; the answer goes to callback. */
    Callback.Cancelable get(Callback<? extends Object> callback, GeoPoint point);

    Location getLatestLocation();

    List<GeoPoint> getLatestGeoPoints();

    List<Float> getLatestSpeeds();

    List<Float> getLatestBears();

    List<Long> getLatestTimes();

    int getAddressCode(int x, int y);

    /** owner: the object the callback belongs to (a page), or null. */
    void addStatusCallback(Callback<Status> callback, Object owner);

    void removeStatusCallback(Callback<Status> callback);

    void addGpsStatusListener(GpsStatus.Listener listener);

    void removeGpsStatusListener(GpsStatus.Listener listener);

    GpsStatus getGpsStatus(GpsStatus status);

    boolean isProviderEnabled(Provider provider);

    void setProvider(Provider... providers);

    void setInterval(int millis);

    void setMapRect(MapRect mapRect);

    void doStartLocate();

    void doStopLocate();
}
