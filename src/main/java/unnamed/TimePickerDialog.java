/*
 * Full-width bottom sheet with day, hour and minute wheels for picking a time between currentTime
 * and maxTime, using the allowed hours and a minute step. onCreate fills the adapters: the first
 * day offers only the hours and minutes still ahead of currentTime, and later days offer every
 * allowed hour with minutes from 0. The day and hour listeners swap that adapter data whenever the
 * selection changes and reset the lower wheels to their first item. getSelectedTime rebuilds a
 * "yyyy-MM-dd HH:mm" string from the three wheels and parses it to milliseconds, or returns -1.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.autonavi.map.widget.wheel.TimePickerWidgetView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.CustomDataPickerAdapter;
import com.autonavi.minimap.widget.CustomTimePickerAdapter;
import com.autonavi.plugin.app.PluginDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public final class TimePickerDialog extends PluginDialog {
    /**
     * Read as sorted ascending and non-empty: onCreate reads hours[0] and the last element and
     * searches with binarySearch.
     */
    private int[] hours;

    private long minTime;

    private long currentTime;

    private long maxTime;

    /**
     * minuteStep divides the current minute in onCreate, so it must be positive.
     */
    private int minuteStep;
    private int minuteStart;

    private String title = null;
    
    public View.OnClickListener positiveListener = null;
    public View.OnClickListener negativeListener = null;

    private TimePickerWidgetView dayPicker;
    private TimePickerWidgetView hourPicker;
    private TimePickerWidgetView minutePicker;

    private CustomDataPickerAdapter hourAdapter;
    private CustomTimePickerAdapter minuteAdapter;
    
    /**
     * The first day's remaining hours; stays null when the current hour falls outside the hours
     * range, and then the listeners use the full list.
     */
    private int[] availableHours;
    /**
     * Set when the current hour is past the last allowed hour; the day wheel then starts from
     * tomorrow.
     */
    private boolean nextDay;

    public TimePickerDialog(Activity ownActivity, String title, long minTime, long currentTime, long maxTime,
	    int minuteStep, int[] hours) {
        super(ownActivity, R.style.custom_dlg_fullscreen);

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.windowAnimations = R.style.new_dlg_animation;
        getWindow().setAttributes(wl);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        setCanceledOnTouchOutside(true);

        this.title = title;
        this.minTime = minTime;
        this.currentTime = currentTime;
        this.maxTime = maxTime;
        this.minuteStep = minuteStep;
        this.hours = hours;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timerpicker_dialog_layout);
        if (!TextUtils.isEmpty(title)) {
    	    ((TextView) findViewById(R.id.timerpicker_title)).setText(title);
        }

        hourAdapter = new CustomDataPickerAdapter();
        minuteAdapter = new CustomTimePickerAdapter(0, 59, minuteStep, "%02d");

        int defaultDay = -1;
        int defaultHour = -1;
        int defaultMinute = -1;

        // Default selections apply only when minTime is later than currentTime; otherwise they
        // stay -1 and each wheel starts at its first item.
        if (minTime > currentTime) {
	    Calendar c = Calendar.getInstance();
	    c.setTime(new Date(this.minTime));

	    defaultDay = c.get(Calendar.DAY_OF_YEAR);
	    defaultHour = c.get(Calendar.HOUR_OF_DAY);
	    defaultMinute = c.get(Calendar.MINUTE);
        }

        Calendar startTime = Calendar.getInstance();
        startTime.setTime(new Date(this.currentTime));

        int startDay = startTime.get(Calendar.DAY_OF_YEAR);
        int startHour = startTime.get(Calendar.HOUR_OF_DAY);
        int startMinute = startTime.get(Calendar.MINUTE);
        
        int startDay1 = 0;
        // Rounds up to the next step. For example, step 15 at minute 20 gives (20 / 15 + 1) * 15 =
        // 30; at minute 50, which is above 44, the hour is used up, so minutes restart at 0 and
        // startDay1 marks the current hour as spent.
        if (startMinute > 59 - minuteStep) {
    	    
    	    minuteAdapter.setMinValue(0);
    	    startDay1 = 1;
        } else {
    	    minuteStart = (startMinute / minuteStep + 1) * minuteStep;
    	    minuteAdapter.setMinValue(minuteStart);
        }

        nextDay = false;
        
        // Past the last allowed hour the whole list is used from tomorrow; before the first
        // allowed hour the whole list is used today. In both cases minutes start at 0.
        if (startHour > hours[hours.length - 1]) {
    	    nextDay = true;
    	    hourAdapter.setData(hours);
    	    minuteAdapter.setMinValue(0);
        } else if (startHour < hours[0]) {
    	    hourAdapter.setData(hours);
    	    minuteAdapter.setMinValue(0);
        } else {
    	    int hourSelectIndex = 0;
    	    // Finds the first allowed hour at or after the current hour; it stays in range because
    	    // the current hour is not past the last allowed one.
    	    while (hourSelectIndex < hours.length && hours[hourSelectIndex] < startHour) {
    		    ++hourSelectIndex;
    	    }
    	    
		try {
			int[] dWithOutUsed = hours;
			// Skips the current hour when its minutes are used up. For example, with hours
			// {8,9,10} at 9:50 and step 15, the index moves from 1 to 2, leaving {10}.
			int startIndex = startDay1 != 0 && hours[hourSelectIndex] == startHour ? hourSelectIndex + 1 : hourSelectIndex ;
			int dWithOutUsedItemsCount = hours.length;
			if (startIndex > dWithOutUsedItemsCount) {
				throw new IllegalArgumentException();
			}

			int len = dWithOutUsed.length;
			if (startIndex < 0 || startIndex > len || dWithOutUsedItemsCount > len) {
				throw new ArrayIndexOutOfBoundsException();
			}

			int count = Math.min((dWithOutUsedItemsCount - startIndex), (len - startIndex));
			// The copy holds hours.length - startIndex entries, the tail of hours from startIndex.
			int[] dWithOut = new int[dWithOutUsedItemsCount - startIndex];
			System.arraycopy(dWithOutUsed, startIndex, dWithOut, 0, count);
			availableHours = dWithOut;
	        hourAdapter.setData(availableHours);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    	
        }

        // The number of whole days between currentTime and maxTime; 0 or less falls back to 29.
        // For example, 7 days gives a wheel of 8 items.
        int day = (int) ((maxTime - currentTime) / 86400000L);

        if (day <= 0) {
    	    day = 29;
        }

        if (nextDay) {
    	    day--;
        }

        // Wheel index of the default day relative to today, one less when starting tomorrow; a
        // negative result, including the -1 no-default case, becomes 0.
        int startDay2 = defaultDay - startDay + (nextDay ? -1 : 0);
        startDay2 = startDay2 >= 0 ? startDay2 : 0;
        
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(day, nextDay);
        dayPicker = (TimePickerWidgetView) findViewById(R.id.timerpicker_day);
        dayPicker.setCyclic(false);
        dayPicker.setAdapter(dayAdapter);
        dayPicker.setCurrentItem(startDay2);
        // A default day other than the first shows every allowed hour.
        if (startDay2 != 0) {
        	hourAdapter.setData(hours);
        }

        hourPicker = (TimePickerWidgetView) findViewById(R.id.timerpicker_hour);
        hourPicker.setAdapter(hourAdapter);
        hourPicker.setCyclic(false);
        int hourIndex = 0;
        
        if (defaultHour >= 0) {
		try {
			// Finds the default hour in whatever hour list is now loaded; a miss selects index 0.
			hourIndex = Arrays.binarySearch(hourAdapter.getData(), defaultHour);
			hourIndex = hourIndex >= 0 ? hourIndex : 0;
		} catch (Exception e) {
			hourIndex = 0;
			e.printStackTrace();
		}
        }
        hourPicker.setCurrentItem(hourIndex);
        // The first-hour minute start applies only to the first hour of the first day.
        if (hourIndex != 0 || startDay2 != 0) {
            minuteAdapter.setMinValue(0);
        }

        minutePicker = (TimePickerWidgetView) findViewById(R.id.timerpicker_minute);
        minutePicker.setAdapter(minuteAdapter);
        minutePicker.setCyclic(false);
        
        int minuteIndex = 0;
        // Compares two-digit texts; with defaultMinute -1 the text is "-1", which never matches,
        // so the wheel falls back to index 0.
        for (; minuteIndex < minuteAdapter.getItemsCount()
                && !String.format("%02d", defaultMinute).equals(minuteAdapter.getItem(minuteIndex)); ++minuteIndex) {
        }
        
        if (minuteIndex < minuteAdapter.getItemsCount()) {
    	    minutePicker.setCurrentItem(minuteIndex);
        } else {
    	    minutePicker.setCurrentItem(0);
        }

        OnItemChangedListener onDayChangedListener = new OnItemChangedListener() {
	    @Override
	    public final void onItemChanged(int position) {
		// Day 0 gets back the restricted hours and minuteStart; any other day gets the full hours
		// and minutes from 0.
		if (position == 0 && availableHours != null) {
		    hourAdapter.setData(availableHours);
		    minuteAdapter.setMinValue(minuteStart);
		} else {
		    hourAdapter.setData(hours);
		    minuteAdapter.setMinValue(0);
		}
		hourPicker.setAdapter(hourAdapter);
		minutePicker.setAdapter(minuteAdapter);

		// Both lower wheels go back to their first item after each day change.
		hourPicker.selectItem(0);
		minutePicker.selectItem(0);
	    }
        };
        OnItemChangedListener onHourChangedListener = new OnItemChangedListener() {
	    @Override
	    public final void onItemChanged(int position) {
			// The first hour of the first day keeps the minute start only when a restricted hour list exists.
			if (position == 0 && availableHours != null && dayPicker.currentItem == 0) {
				minuteAdapter.setMinValue(minuteStart);
			} else {
				minuteAdapter.setMinValue(0);
			}
			minutePicker.setAdapter(minuteAdapter);
			minutePicker.selectItem(0);
	    }
        };
        dayPicker.setOnItemChangedListener(onDayChangedListener);
        hourPicker.setOnItemChangedListener(onHourChangedListener);
    }
    
    public final long getSelectedTime() {
	StringBuilder sb = new StringBuilder();
	Calendar c = Calendar.getInstance();
	// The date is today plus the day wheel index, plus one when the wheel starts tomorrow; lenient
	// Calendar carries it over the year end.
	int today = c.get(Calendar.DAY_OF_YEAR);
	// 从0开始的
	int dayOffset = dayPicker.currentItem + today + (nextDay ? 1 : 0);
	c.set(Calendar.DAY_OF_YEAR, dayOffset);
	sb.append(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime())).append(" ");
	// Joins the hour and minute item texts with the date and parses them in the default time zone;
	// a parse failure returns -1.
	sb.append(hourAdapter.getItem(hourPicker.currentItem)).append(":");
	sb.append(minuteAdapter.getItem(minutePicker.currentItem));
	long r = -1;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	try {
	    r = sdf.parse(sb.toString()).getTime();
	} catch (ParseException e) {
	    r = -1;
	    e.printStackTrace();
	}
	return r;
    }

    @Override
    public final void cancel() {
        // Only defers to the default cancel.
        super.cancel();
    }

}
