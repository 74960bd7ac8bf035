/*
 * Turns a GpsStatus into a score from the mean SNR of the satellites used in the fix, or returns
 * -1 when no status is given. The mean passes through an arctangent curve centred at 28, so the
 * score stays between 0 and 1.
 */
package unnamed;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import com.autonavi.common.util.DriveUtil;

import java.util.Iterator;

public final class CoverSnrCalculator {
    public static float getCoverSnrPercentage(GpsStatus gpsStatus) {
        float snrPct = -1.0f;
        DriveUtil.addSnrLog("CoverSnrCalculator getCoverSnrPercentage gpsStatus：" + gpsStatus);
        System.currentTimeMillis();
        if (gpsStatus != null) {
            // From here the result is 0 if the satellites cannot be read or an exception is thrown
            // before the score is computed.
            snrPct = 0.0f;
            try {
                Iterable<GpsSatellite> sats = gpsStatus.getSatellites();
                if (sats != null) {
                    Iterator<GpsSatellite> snrIt = sats.iterator();
                    if (snrIt != null) {
                        double avg;
                        float snrSum = 0.0f;
                        int used = 0;
                        while (snrIt.hasNext()) {
                            GpsSatellite sat = snrIt.next();
                            if (sat.usedInFix()) {
                                used++;
                                snrSum += sat.getSnr();
                            }
                        }
                        // With no satellites used in the fix this is 0/0, which gives NaN.
                        // Example: a mean of 28 gives atan(0) = 0, so the score is (π/2)/π = 0.5;
                        // a mean of 34.1554 gives atan(1) = π/4, so the score is 0.75.
                        avg = (double) (snrSum / ((float) used));
                        // Map the mean SNR of the satellites used in the fix onto (0, 1) with an arctangent curve
                        snrPct = (float) ((Math.atan((avg - 28.0d) / 6.1554d) + 1.5707963267948966d) / 3.141592653589793d);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.currentTimeMillis();
            // NaN falls through both checks and becomes 0.1; every other value is kept.
            snrPct = (!Float.isNaN(snrPct) || Float.isInfinite(snrPct)) ? snrPct : 0.1f;
        }
        return snrPct;
    }
}
