/*
 * Returns the current local time as a zero-padded HH:mm string.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化时间(取现在的HH:mm)
 */
public final class TimeFormatter {
    /**
     * @return HH:mm
     */
    public static String currentTime() {
        DecimalFormat t_INTEN_FORMAT = new DecimalFormat("00");
        Date date = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
        String timeString = df2.format(date);
        String[] times = timeString.split(":");
        // Each part is parsed and reformatted to two digits, e.g. hour 9 and minute 5 give
        // "09:05".
        int hour = Integer.parseInt(times[0]);
        int min = Integer.parseInt(times[1]);
        return t_INTEN_FORMAT.format(hour) + ":" + t_INTEN_FORMAT.format(min);
    }
}
