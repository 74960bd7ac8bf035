package unnamed;

import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.common.js.action.NativeStorageAction;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Manages check-in/check-out date selection and formatting.
 * Reads stored dates from the NativeStorageAction SharedPreferences.
 */
public final class HotelDateHelper {

    /**
     * The three patterns below come from string resources, so their output follows the app
     * language. Each helper owns its own formats; SimpleDateFormat keeps mutable state and should
     * not be shared across threads.
     */
    private final SimpleDateFormat yearFormat;
    private final SimpleDateFormat monthDayFormat;
    private final SimpleDateFormat weekFormat;
    private final SimpleDateFormat yearMonthDayFormat;
    private final SimpleDateFormat dateTimeFormat;

    /** yyyy-MM-dd format, used for parsing and formatting. */
    public final SimpleDateFormat dateFormat;

    public Date checkInDate;
    public Date checkOutDate;

    /** Constructor — load stored dates or default to today/tomorrow. */
    public HotelDateHelper() {
        String year = PluginManager.getApplication().getString(R.string.hotel_date_year);
        yearFormat = new SimpleDateFormat(year, Locale.getDefault());

        String monthDay = PluginManager.getApplication().getString(R.string.hotel_date_month_day);
        monthDayFormat = new SimpleDateFormat(monthDay, Locale.getDefault());

        weekFormat = new SimpleDateFormat("E", Locale.getDefault());

        String yearMonthDay = PluginManager.getApplication().getString(R.string.hotel_date_year_month_day);
        yearMonthDayFormat = new SimpleDateFormat(yearMonthDay, Locale.getDefault());

        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Runs last, after every format has been built.
        loadDates();
    }

    /** Load stored check-in/check-out dates from SharedPreferences; fall back to today/tomorrow. */
    public final void loadDates() {
        // The stored value is read only when NativeStorageAction reports it valid. Otherwise the
        // dates default to today and tomorrow.
        if (NativeStorageAction.isSPDateValid()) {
            String saved = CC.getApplication()
                    .getSharedPreferences("NativeStorageAction", Context.MODE_PRIVATE)
                    .getString("hotelDate", "");
            // The stored text must look like "in|out|...": two '|' separators, with anything after
            // the second ignored.
            int sep1 = saved.indexOf("|");
            // sep1 > 0 requires a non-empty check-in part. The second separator is searched only
            // after the first.
            int sep2 = sep1 > 0 ? saved.indexOf("|", sep1 + 1) : -1;
            int len = saved.length();
            // Both separators must be present. Finding them already makes len exceed both indexes.
            if (sep1 > 0 && sep2 > 0 && len > sep1 && len > sep2) {
                String inStr = saved.substring(0, sep1);
                String outStr = saved.substring(sep1 + 1, sep2);
                checkInDate = parseDate(inStr);
                checkOutDate = parseDate(outStr);
                // If either part fails to parse, both fields are overwritten below. A half-parsed
                // pair is never kept.
                if (checkInDate != null && checkOutDate != null) {
                    return;
                }
            }
        }
        // Default: today → tomorrow
        checkInDate = new Date();
        // 86400000 ms = 24 × 60 × 60 × 1000, so check-out is exactly 24 hours after now, not the
        // next midnight.
        checkOutDate = new Date(new Date().getTime() + 86400000L);
    }

    /** Parse a "yyyy-MM-dd" string into a Date, or null on error. */
    private static Date parseDate(String s) {
        Date result = null;
        // Needs at least three '-' parts; any further parts are ignored.
        String[] parts = s.split("-");
        if (parts.length >= 3) {
            try {
                // Date(int, int, int) takes the year minus 1900 and a zero-based month, so "03"
                // becomes 2. The result is local midnight.
                int year = Integer.parseInt(parts[0]) - 1900;
                String monthStr = parts[1];
                if (monthStr.startsWith("0")) monthStr = monthStr.substring(1);
                int month = Integer.parseInt(monthStr) - 1;
                String dayStr = parts[2];
                if (dayStr.startsWith("0")) dayStr = dayStr.substring(1);
                int day = Integer.parseInt(dayStr);
                result = new Date(year, month, day);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return result;
    }

    /**
     * Format check-in date using the given style.
     *
     * @param style 1=year, 2=month/day or today, 3=weekday or today, 4=year/month/day,
     *              5=yyyy-MM-dd HH:mm:ss, 6=yyyy-MM-dd
     * @return formatted date string
     */
    public final String formatCheckIn(int style) {
        return formatDate(checkInDate, style);
    }

    /** Same style options as {@link #formatCheckIn(int)}, applied to check-out date. */
    public final String formatCheckOut(int style) {
        return formatDate(checkOutDate, style);
    }

    /**
     * Store the two "yyyy-MM-dd" dates as check-in/check-out and count the nights between them.
     *
     * @param checkInStr  check-in date as "yyyy-MM-dd"
     * @param checkOutStr check-out date as "yyyy-MM-dd"
     * @return number of nights
     */
    public final int countNights(String checkInStr, String checkOutStr) {
        try {
            // On a parse failure the fields keep their earlier values, or only check-in is
            // replaced, and nights are counted from those values.
            checkInDate = dateFormat.parse(checkInStr);
            checkOutDate = dateFormat.parse(checkOutStr);
        } catch (ParseException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        // Both fields are non-null after the constructor. Setting either public field to null
        // makes this subtraction throw.
        long diff = checkOutDate.getTime() - checkInDate.getTime();
        // Measure in local wall-clock time so a daylight-saving shift does not change the count.
        TimeZone tz = TimeZone.getDefault();
        diff += tz.getOffset(checkOutDate.getTime()) - tz.getOffset(checkInDate.getTime());
        long day = 86400000L;
        // The division truncates: 36 hours gives 1, and check-out before check-in gives a negative
        // count.
        return (int) (diff / day);
    }

    /** Check if a date falls on today (by date-only comparison). */
    private boolean isToday(Date date) {
        // Compares yyyy-MM-dd strings in the default time zone, so the time of day is ignored.
        return dateFormat.format(date).equals(dateFormat.format(new Date()));
    }

    /** Format a Date using the given style index. */
    private String formatDate(Date date, int style) {
        // A null date or an unknown style yields an empty string.
        String result = "";
        if (date == null) {
            return result;
        }
        switch (style) {
            case 1:
                result = yearFormat.format(date);
                break;
            case 2:
                // Styles 2 and 3 show the localized "today" label in place of the date.
                if (isToday(date)) {
                    result = PluginManager.getApplication().getString(R.string.hotel_today);
                } else {
                    result = monthDayFormat.format(date);
                }
                break;
            case 3:
                if (isToday(date)) {
                    result = PluginManager.getApplication().getString(R.string.hotel_today);
                } else {
                    result = weekFormat.format(date);
                }
                break;
            case 4:
                result = yearMonthDayFormat.format(date);
                break;
            case 5:
                result = dateTimeFormat.format(date);
                break;
            case 6:
                result = dateFormat.format(date);
                break;
            default:
                break;
        }
        return result;
    }
}
