/*
 * Supplies the labels for a scrolling date picker, one label for each integer from minValue to
 * maxValue inclusive. getItem turns an index into a calendar value for the configured field (day
 * of month, month or year). It formats that value with a date pattern. getItemsCount and
 * getMaximumLength give the range size and the widest number's character count.
 */
package unnamed;

import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Wheel adapter that formats calendar values as date strings.
 */
public final class DateWheelAdapter implements ItemProvider2 {
    /**
     * @param calendarField
     *            e.g. Calendar.MONTH
     */
    public DateWheelAdapter(int minValue, int maxValue, int calendarField, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.calendarField = calendarField;
        this.dateFormat = format;
    }

    public DateWheelAdapter() {
    }

    /**
     * Starts from the current date and time, sets only the chosen field to minValue + index, and
     * leaves the other fields as they are. If the field matches none of the three branches, the
     * current date is formatted unchanged. The index is also stored in currentIndex.
     */
    public String getItem(int index) {
        Calendar calendar = Calendar.getInstance();
        currentIndex = index;
        if (calendarField == Calendar.DAY_OF_MONTH) {
            calendar.set(Calendar.DAY_OF_MONTH, minValue + index);
            Logs.e("getItem","day: Index = "+index+" : dayInCalendar = "+(minValue + index));
        } else if (calendarField == Calendar.MONTH){
            // The day is set to 1 before the month so that a day such as 31 cannot roll the date
            // into the next month. Month values are 1-based: minValue 1 with index 0 gives
            // Calendar month 0 (January).
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, minValue + index - 1);
            Logs.e("getItem","month: Index = "+index+" : monthInCalendar = "+(minValue + index));
        }else if (calendarField == Calendar.YEAR){
            calendar.set(Calendar.YEAR, minValue + index);
            Logs.e("getItem","month: Index = "+index+" : yearInCalendar = "+(minValue + index));
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.CHINA);
        Logs.e("getItem","time : time = "+sdf.format(calendar.getTime()));
        return sdf.format(calendar.getTime());
    }

    /**
     * The range is inclusive, so the default 0..14 gives 15 items.
     */
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /**
     * Counts the digits of the larger absolute bound, plus one for a minus sign: for -5..12 the
     * result is "12".length() + 1 = 3.
     */
    public int getMaximumLength() {
        final int maxAbsVal = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int len = Integer.toString(maxAbsVal).length();

        if (minValue < 0)
            return len + 1;
        else
            return len;
    }
    
    /**
     * The field initializer runs before the four-argument constructor's body, which then replaces
     * this resource default.
     */
    private String dateFormat = PluginManager.getApplication().getString(R.string.format_datepickeradapter_date);
    private int calendarField;
    public int currentIndex;

    private int maxValue = 14;
    private int minValue = 0;
}
