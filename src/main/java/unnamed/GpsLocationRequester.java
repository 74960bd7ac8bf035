package unnamed;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;

public final class GpsLocationRequester
{

    public LocationListener locationListener;
    public LocationManager locationManager;
    public GpsStatus.Listener gpsListener;
    long minTime;
    float minDistance;

    /**
     * Holds the request parameters that GpsLocator fills in after construction.
     */
    public GpsLocationRequester(Context context)
    {
        minTime = 1000L;
        minDistance = 0.0F;
        locationManager = (LocationManager)context.getSystemService("location");
        try
        {
            // Asks the GPS provider to inject assistance data and time before updates are
            // requested.
            locationManager.sendExtraCommand("gps", "force_xtra_injection", null);
            locationManager.sendExtraCommand("gps", "force_time_injection", null);
        }
        catch(Exception e)
        {
            // The injection commands are optional; failures are ignored
        }
    }
}
