package unnamed;

/** One recent GPS fix of the drive track: position, speed, heading and its local date and time. */
public class GpsPoint {
    public double longitude;
    public double latitude;
    public double speed;
    public double heading;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
}
