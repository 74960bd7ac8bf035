/*
 * Builds a dialog with three wheels (day offset, hour, minute) from the page's request and sends
 * the chosen moment back through the JS callback. The bounds and the list of valid hours are
 * worked out once, up front. The confirm listener reads each wheel's current index and maps it
 * back through the same first-day calendar, hours array and step. Those three must therefore stay
 * in line with how the adapters were built. Cancelling sends nothing back.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.widget.wheel.TimePickerWidgetView;
import com.autonavi.minimap.widget.CustomDataPickerAdapter;
import com.autonavi.minimap.widget.CustomTimePickerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * JS action "openDatePicker": lets the user pick a day between {"minDate"} and {"maxDate"} (ms)
 * and a time of day in steps of {"interval"} minutes, leaving out the hours in {"inValidHour"},
 * starting at {"selectTime"}; the choice goes back as "selectTime" (ms).
 */
public class OpenDatePickerAction extends JsAction {
    /**
     * One day in milliseconds, used to turn a time span into a count of whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Override
    public void doAction(JSONObject json, final JsCallback callback) {
        final JavaScriptMethods methods = getJsMethods();
        if (methods == null || methods.mFragment.getActivity() == null) {
            return;
        }
        final Calendar first = Calendar.getInstance();
        // first becomes midnight of the minDate day, or of today when minDate is absent. The day
        // wheel's offsets and the result are both counted from it.
        first.setTimeInMillis(json.optLong("minDate", System.currentTimeMillis()));
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        // When maxDate is missing it equals that midnight, which gives a single day.
        long maxDate = json.optLong("maxDate", first.getTimeInMillis());
        // Counts days with both ends included, at least 1. For example, maxDate 2.5 days after
        // first gives 2 + 1 = 3 entries (+0, +1, +2).
        int days = (int) Math.max(1, (maxDate - first.getTimeInMillis()) / DAY + 1);
        // A missing, zero or negative interval becomes 1, so the minute step and the division by
        // it never use 0.
        int interval = Math.max(1, json.optInt("interval", 1));
        JSONArray invalid = json.optJSONArray("inValidHour");
        List<Integer> validHours = new ArrayList<Integer>();
        for (int h = 0; h < 24; h++) {
            boolean skip = false;
            // An hour from 0 to 23 is kept unless some entry of inValidHour equals it. Entries
            // that can't be read as numbers become -1 and match no hour. For example, [0,1,2]
            // leaves 3 to 23, which is 21 hours.
            for (int j = 0; invalid != null && j < invalid.length(); j++) {
                skip |= invalid.optInt(j, -1) == h;
            }
            if (!skip) {
                validHours.add(h);
            }
        }
        // Copied into an int array for the hour adapter and for the confirm listener, which maps a
        // wheel index back to an hour.
        final int[] hours = new int[validHours.size()];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = validHours.get(i);
        }
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(json.optLong("selectTime", System.currentTimeMillis()));

        LinearLayout wheels = new LinearLayout(methods.mFragment.getActivity());
        final TimePickerWidgetView dayWheel = new TimePickerWidgetView(methods.mFragment.getActivity());
        dayWheel.setAdapter(new CustomTimePickerAdapter(0, days - 1, 1, "+%d"));
        // The day wheel starts at the number of whole days between first and selectTime.
        dayWheel.setCurrentItem((int) ((selected.getTimeInMillis() - first.getTimeInMillis()) / DAY));
        final TimePickerWidgetView hourWheel = new TimePickerWidgetView(methods.mFragment.getActivity());
        CustomDataPickerAdapter hourAdapter = new CustomDataPickerAdapter();
        hourAdapter.setData(hours);
        hourWheel.setAdapter(hourAdapter);
        // When the selected hour was left out, indexOf gives -1, so the wheel starts at the first
        // valid hour.
        hourWheel.setCurrentItem(Math.max(0, validHours.indexOf(selected.get(Calendar.HOUR_OF_DAY))));
        final TimePickerWidgetView minuteWheel = new TimePickerWidgetView(methods.mFragment.getActivity());
        final int step = interval;
        minuteWheel.setAdapter(new CustomTimePickerAdapter(0, 59, step, "%02d"));
        // The minute index is the minutes divided by step, rounded down. For example, 37 minutes
        // with interval 15 starts on index 2, which shows 30.
        minuteWheel.setCurrentItem(selected.get(Calendar.MINUTE) / step);
        for (TimePickerWidgetView wheel : new TimePickerWidgetView[]{dayWheel, hourWheel, minuteWheel}) {
            // Width 0 with weight 1 gives each wheel an equal third of the row.
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(methods.mFragment.getActivity()).setTitle(json.optString("headerText"))
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When every hour was excluded there is nothing to index, so confirming
                        // sends nothing.
                        if (hours.length == 0) {
                            return;
                        }
                        // Cloned so that first stays the base for later presses. For example, day
                        // index 2, hour index 0 (hours starting at 3) and minute index 2 with step
                        // 15 give minDate's day + 2 at 03:30. Seconds and milliseconds stay 0, as
                        // set on first.
                        Calendar chosen = (Calendar) first.clone();
                        chosen.add(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem());
                        chosen.set(Calendar.HOUR_OF_DAY, hours[hourWheel.getCurrentItem()]);
                        chosen.set(Calendar.MINUTE, minuteWheel.getCurrentItem() * step);
                        try {
                            JSONObject res = new JSONObject();
                            res.put("_action", callback._action);
                            // The answer carries the action name and the picked moment in
                            // milliseconds.
                            res.put("selectTime", chosen.getTimeInMillis());
                            methods.callJs(callback.callback, res.toString());
                        } catch (JSONException e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                    }
                }).show();
    }
}
