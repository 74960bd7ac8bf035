/*
 * Static log-file settings plus an event hook that checks for one fixed event name.
 */
package unnamed;

public final class SatelliteLog {
    private static String logDir = "";
    private static String logFileName = "log.txt";
    private static String logPath = "";

    public static void handleEvent(final String event) {
        if (event.equals("GPS_SATELLITE")) {

        }
    }
}
