/*
 * Receives status changes, provider enable and disable events, and extra reports with Bundle data.
 */
package unnamed;

import android.os.Bundle;

public interface StatusListener {
    void onStatusChanged(int status, Bundle extras);

    void onProviderEnabled(String provider);

    void onProviderDisabled(String provider);

    void onExtraReport(int type, Bundle extras);
}
