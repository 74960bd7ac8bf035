/*
 * Keeps the most recent position fix in `location` and tells the app's local broadcast listeners
 * when a usable one arrives. The constructor hands this object, its update interval and distance,
 * and a satellite-status listener to a GpsLocationRequester. `start()` registers them with the
 * platform LocationManager and `stop()` removes them. GPS fixes arrive through
 * `onLocationChanged`, and network positions arrive through `networkCallback`. Both write the same
 * `location` field, so `getCurrentPoint()` returns whichever arrived last.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;

import java.util.Iterator;

public final class GpsLocator implements LocationListener
{
  public Location location;
  long minTime = 1000L;
  float minDistance = 0.0F;
  public boolean started = false;
  public boolean paused = false;
  int gpsSatelliteCount = 0;
  public Context context;
  public GpsLocationRequester locationClient;
  /**
   * Turns a network GeoPoint into a Location with provider "network" and the current time,
   * overwriting any GPS fix, then broadcasts "sub.autonavi.location.netloc.ok". A null point is
   * ignored, and errors are dropped.
   */
  private final Callback<GeoPoint> networkCallback = new com.autonavi.common.Callback<GeoPoint>()
  {
    public final void callback(GeoPoint geopoint)
    {
      if (geopoint != null)
      {
        location = new Location("network");
        location.setLongitude(geopoint.getLongitude());
        location.setLatitude(geopoint.getLatitude());
        location.setTime(System.currentTimeMillis());
        Intent intent = new Intent("sub.autonavi.location.netloc.ok");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      }
    }

    public final void error(Throwable throwable, boolean flag)
    {
    }
  };
  public GpsStatus.Listener listener = new GpsStatus.Listener()
  {
    // Counts the satellites used in the current fix, stopping at `getMaxSatellites()`. For
    // example, with a maximum of 12 and 8 of 15 listed satellites used in the fix, the count is 8.
    public final void onGpsStatusChanged(int i)
    {
      int j = 0;
      Iterator iterator;
      GpsStatus gpsstatus = ((LocationManager)context.getSystemService("location")).getGpsStatus(null);
      GpsLocator gpslocationlistener = GpsLocator.this;
      // Event 4 is the platform's satellite-status event. For any other event, or a null status,
      // `j` stays 0.
      if (gpsstatus != null && i == 4) {
        i = gpsstatus.getMaxSatellites();
        for (iterator = gpsstatus.getSatellites().iterator(); iterator.hasNext() && j < i;) {
          if (((GpsSatellite)iterator.next()).usedInFix())
            j++;
        }
      }
      // Written on every event, so a non-status event resets the count to 0.
      gpslocationlistener.gpsSatelliteCount = j;
    }
  };

  /**
   * The requester's constructor sets its own defaults. Copying this object's values afterwards
   * makes the requester use GpsLocator's interval, distance and listeners.
   */
  public GpsLocator(Context context)
  {
    this.context = context;
    locationClient = new GpsLocationRequester(this.context);
    GpsLocationRequester locationrequester = locationClient;
    long l = minTime;
    float f = minDistance;
    locationrequester.locationListener = this;
    locationrequester.minTime = l;
    locationrequester.minDistance = f;
    locationrequester.gpsListener = listener;
  }

  public final void start()
  {
    if (locationClient != null)
    {
      GpsLocationRequester locationrequester = locationClient;
      try
      {
        // Updates are requested only while the "gps" provider is enabled, but the status listener
        // is added either way. `started` becomes true even when registration is skipped or throws.
        if (locationrequester.locationManager != null && locationrequester.locationManager.isProviderEnabled("gps"))
          locationrequester.locationManager.requestLocationUpdates("gps", locationrequester.minTime, locationrequester.minDistance, locationrequester.locationListener);
        if (locationrequester.gpsListener != null)
          locationrequester.locationManager.addGpsStatusListener(locationrequester.gpsListener);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    started = true;
  }

  public final void stop()
  {
    if (locationClient != null && locationClient.locationManager != null)
    {
      // Removes this object, the same listener that `start()` registered through the requester.
      locationClient.locationManager.removeUpdates(this);
      // Like start(), a platform without the GPS status API only logs.
      try
      {
        if (locationClient.gpsListener != null)
          locationClient.locationManager.removeGpsStatusListener(locationClient.gpsListener);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    started = false;
  }

  /** The latest fix as a map point, or null before the first one. */
  public final GeoPoint getCurrentPoint()
  {
    // Reads the field once, so the null check and the conversion use the same Location.
    Location l = location;
    return l == null ? null : new GeoPoint(l.getLongitude(), l.getLatitude());
  }

  public final void onLocationChanged(Location location)
  {
    this.location = location;
    // The fix is stored whatever its provider. The broadcast needs provider "gps" and nonzero
    // latitude and longitude, so a GPS fix at latitude 0.0 is stored but not announced.
    if (location != null && context != null && location.getProvider().equals("gps") && location.getLatitude() != 0.0D && location.getLongitude() != 0.0D) {
      Intent intent = new Intent("sub.autonavi.location.ok");
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
  }


  public final void onProviderDisabled(String s)
  {
  }

  public final void onProviderEnabled(String s)
  {
  }

  public final void onStatusChanged(String s, int i, Bundle bundle)
  {
  }
}
