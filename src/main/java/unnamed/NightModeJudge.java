package unnamed;

import android.location.Location;

import java.util.Calendar;
import java.util.TimeZone;

/** Decides whether it is day at a place, from the sun's rise and set times there. */
public final class NightModeJudge {
    private NightModeJudge() {
    }

    /**
     * True between sunrise and sunset at the given longitude and latitude. The time is the
     * location's fix time when useFixTime is set and a location is given, otherwise now.
     */
    public static boolean isDayTime(boolean useFixTime, double lon, double lat, Location location) {
        long time = useFixTime && location != null && location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(time);
        int day = utc.get(Calendar.DAY_OF_YEAR);
        double hour = utc.get(Calendar.HOUR_OF_DAY) + utc.get(Calendar.MINUTE) / 60.0;
        // Solar declination and the hour angle of sunrise (sun 0.83 degrees below the horizon).
        double decl = Math.toRadians(-23.44 * Math.cos(Math.toRadians(360.0 / 365.0 * (day + 10))));
        double latRad = Math.toRadians(lat);
        double cosH = (Math.sin(Math.toRadians(-0.83)) - Math.sin(latRad) * Math.sin(decl))
                / (Math.cos(latRad) * Math.cos(decl));
        if (cosH <= -1) {
            return true;
        }
        if (cosH >= 1) {
            return false;
        }
        double halfDay = Math.toDegrees(Math.acos(cosH)) / 15.0;
        // Local solar noon in UTC hours.
        double noon = 12.0 - lon / 15.0;
        double offset = ((hour - noon) % 24 + 36) % 24 - 12;
        return Math.abs(offset) < halfDay;
    }
}
