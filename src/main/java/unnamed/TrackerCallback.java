package unnamed;

import android.location.Location;

/** Receives the locations a tracker accepts. */
public interface TrackerCallback {
    void setLocation(Location location);
}
