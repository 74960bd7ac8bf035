/*
 * Stores one GPS sample; PathSmoother overwrites its lon and lat in place.
 */
package unnamed;

public final class TrackPoint {
    public double lon;
    public double lat;
    public double speed;
    public double bearing;
    public long time;
}
