/*
 * Approximates the distance in metres between two lon/lat points. Each degree difference is scaled
 * to metres, the longitude part also by the cosine of the mean latitude, and the two legs are
 * combined by Pythagoras.
 */
package unnamed;

public final class GeoDistance {

    public static double distanceMeters(double lon1, double lat1, double lon2, double lat2) {
        double f_start_y = 110946.30555555555d * Math.abs(lat1 - lat2);
        double f_start_x = 111320.44444444445d * Math.abs(lon1 - lon2) * Math.cos(Math.toRadians((lat1 + lat2) / 2.0d));
        return Math.sqrt((f_start_y * f_start_y) + (f_start_x * f_start_x));
    }
}
