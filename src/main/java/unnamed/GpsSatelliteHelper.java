/*
 * Supplies a lazily created shared instance that holds SNR summary fields, copies GpsStatus
 * satellites into SatelliteInfo objects, and computes the shortest difference between two angles.
 */
package unnamed;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GpsSatelliteHelper {
    public static float maxSatelliteCount = 0.0f;
    private static volatile GpsSatelliteHelper instance = null;
    public float avgSnr = -1.0f;
    public float maxSnr = -1.0f;
    public float minSnr = -1.0f;

    /**
     * Creation and read both happen under the class lock, so concurrent first calls all receive
     * the same instance.
     */
    public static GpsSatelliteHelper getInstance() {
        GpsSatelliteHelper gpsSatelliteHelper;
        synchronized (GpsSatelliteHelper.class) {
            if (instance == null) {
                instance = new GpsSatelliteHelper();
            }
            gpsSatelliteHelper = instance;
        }
        return gpsSatelliteHelper;
    }

    /**
     * A null status or a null satellite iterable yields an empty list. A thrown exception is
     * swallowed, and any satellites copied before it are still returned.
     */
    public static List<SatelliteInfo> getSatellites(GpsStatus gpsStatus) {
        SatelliteInfo satelliteInfo;
        List<SatelliteInfo> gpsSatelliteInfos = new ArrayList<>();
        try {
            Iterable<GpsSatellite> allSatellites = gpsStatus.getSatellites();
            if (allSatellites != null) {
                Iterator<GpsSatellite> iterator = allSatellites.iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        GpsSatellite something = iterator.next();
                        satelliteInfo = new SatelliteInfo();
                        satelliteInfo.azimuth = something.getAzimuth();
                        satelliteInfo.elevation = something.getElevation();
                        // The integer PRN is widened into a float field.
                        satelliteInfo.prn = something.getPrn();
                        satelliteInfo.snr = something.getSnr();
                        satelliteInfo.usedInFix = something.usedInFix();
                        gpsSatelliteInfos.add(satelliteInfo);
                    }
                }
            }
        } catch (Exception e) {
        }
        return gpsSatelliteInfos;
    }

    /**
     * The result lies in 0..180 only when both angles lie in 0..360. Example: 350 and 10 differ by
     * 340, so 20 is returned.
     */
    public static float getAngleDifference(float angle1, float angle2) {
        float abs = Math.abs(angle1 - angle2);
        return abs > 180.0f ? 360.0f - abs : abs;
    }
}
