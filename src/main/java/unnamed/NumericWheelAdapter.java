/*
 * Provides the day wheel's labels. Item i is the date today + i, or tomorrow + i when
 * startFromTomorrow is set, formatted with datePattern in Locale.CHINA. Short wheels use the words
 * today and tomorrow for the first labels. The item count is maxValue - minValue + 1, so the
 * default maxValue of 14 gives 15 days.
 */
package unnamed;

import android.content.res.Resources;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * ItemProvider2 implementation for a wheel of dates starting from today or tomorrow
 */
public final class NumericWheelAdapter implements ItemProvider2 {
    private boolean startFromTomorrow;

    /**
     * Read from the plugin application's string resources once, when the adapter is created.
     */
    private String datePattern = PluginManager.getApplication().getString(R.string.format_datepickeradapter_date);

    private int minValue = 0;

    private int maxValue;

    /**
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int maxValue) {
        this.maxValue = maxValue;
    }

    public NumericWheelAdapter(int maxValue, boolean startFromTomorrow) {
	this.maxValue = maxValue;
	this.startFromTomorrow = startFromTomorrow;
    }

    /**
     * Default constructor. Use the constructor
     * {@link #NumericWheelAdapter(int, boolean)} to customize parameters
     */
    public NumericWheelAdapter() {
        this(14);
    }

    @Override
    public final String getItem(int index) {
        Resources resources = PluginManager.getApplication().getApplicationContext().getResources();
        Calendar calendar = Calendar.getInstance();
        
        if (!startFromTomorrow) {
		  if (index == 0) {
		  	return resources.getString(R.string.date_today);
		  }else if(maxValue < 5 && index==1){
			return resources.getString(R.string.date_tomorrow);
		  }
		  
		  // Calendar is lenient by default, so a day of the year past the end rolls into the next
		  // year.
		  calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + index);
	}else {
		// When starting from tomorrow, index 0 reads tomorrow only if maxValue is below 4; index i
		// is the date today + i + 1.
		if (maxValue <4 && index==0) {
		    return resources.getString(R.string.date_tomorrow);
		}
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + index+1);
	}
	this.lastPosition = index;
        return new SimpleDateFormat(datePattern, Locale.CHINA).format(calendar.getTime());
    }

    private int lastPosition;

    @Override
    public final int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public final int getMaximumLength() {
        // Digit count of the larger bound, plus one for a minus sign; for example a max of 14
        // gives 2.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
}
