/*
 * Static helpers that convert between formatted date strings and epoch milliseconds, plus two
 * small string checks. In both directions 0 is the empty value: empty input parses to 0, and 0
 * formats to an empty string.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {
    public static String FORMAT_YEAR_MONTH_CN = "yyyy年MM月";
    public static String FORMAT_YEAR_MONTH = "yyyy-MM";
    public static String FORMAT_DATE_CN = "yyyy年MM月dd日";
    public static String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Patterns use the device's default locale and time zone. Empty input and unparsable text both
     * return 0.
     */
    public static long parseDate(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        SimpleDateFormat formats = new SimpleDateFormat(format);
        Date result = null;
        try {
            result = (Date) formats.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse that lands exactly on the epoch also returns 0, the same value as a failure.
        return result == null ? 0 : result.getTime();
    }

    public static String formatDate(long date, String format) {
        // 0 means "no date" here, so the epoch instant itself is never formatted.
        if (date == 0) {
            return "";
        } else {
            Date d = new Date(date);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(d);
        }
    }

    /**
     * True only for the exact string "1"; null, empty, " 1" and "01" all give false.
     */
    public static boolean isOne(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        } else {
            if (code.equals("1")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * If either side is null or empty the result is ""; for example ("a","b") gives "a-b" while
     * ("a","") gives "".
     */
    public static String joinWithDash(String left, String right) {
        if (TextUtils.isEmpty(left) || TextUtils.isEmpty(right)) {
            return "";
        } else {
            return new StringBuilder(left).append("-").append(right).toString();
        }
    }
}
