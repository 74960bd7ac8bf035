package unnamed;

import android.location.Location;

/** Receives the fixes of the location service, one at a time or in batches. */
public interface LocationListener2 {
    void onLocationChanged(Location location);

    void onLocationsChanged(Location[] locations);
}
