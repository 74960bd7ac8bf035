/*
 * Builds a LocationInfo by passing every argument unchanged to PositionReportBuilder.buildReport
 * and returning its result.
 */
package unnamed;

import android.location.Location;

public final class LocationInfoFactory {
    protected static LocationInfo newLocationInfo(Location location, com.location.sdk.LocationOptions options, int scene, byte id, long sequenceId, boolean isFake) {
        return PositionReportBuilder.buildReport(location, options, scene, id, sequenceId, isFake);
    }
}
