package unnamed;

/**
 * Text helpers for sharing a saved bus line.
 */
public final class BusLineShareHelper {

    private BusLineShareHelper() {
    }

    /** Minutes as two digits: 5 gives "05". */
    public static String formatMinute(int minute) {
        return minute < 10 ? "0" + minute : String.valueOf(minute);
    }
}
