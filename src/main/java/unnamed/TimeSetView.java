/*
 * Builds a vertical form with a 24-hour time picker above one checkbox per weekday, and converts
 * between the stored reminder encoding and those widgets. setTimeAndRate expands a rate into day
 * bits and checks the matching boxes. getTime and getRate read the widgets back, folding an exact
 * Monday-to-Friday or Saturday-plus-Sunday choice into the special codes.
 */
package unnamed;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * Picks a reminder's time (HHMM, e.g. 750 for 07:50) and its days. Days are bits: Sunday 0x1,
 * Monday 0x2 ... Saturday 0x40; Monday to Friday is kept as 128 (workdays), Saturday and Sunday
 * as 512 (weekend); no day means once.
 */
public final class TimeSetView {
    static final int WORKDAYS = 128;
    static final int WEEKEND = 512;
    /**
     * Monday to Friday bits: 0x2 + 0x4 + 0x8 + 0x10 + 0x20 = 0x3E.
     */
    private static final int WORKDAY_BITS = 0x3E;
    /**
     * Sunday 0x1 plus Saturday 0x40.
     */
    private static final int WEEKEND_BITS = 0x41;
    private static final String[] DAY_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public final LinearLayout contentView;
    private final TimePicker timePicker;
    private final CheckBox[] dayBoxes = new CheckBox[7];

    public TimeSetView(Context context) {
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        contentView.addView(timePicker);
        LinearLayout days = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            // Monday first, Sunday last.
            int day = (i + 1) % 7;
            // Boxes are stored by bit index, not by screen order: i = 0 gives day 1 (Monday), i =
            // 6 gives day 0 (Sunday), so dayBoxes[day] always matches bit 1 << day.
            dayBoxes[day] = new CheckBox(context);
            dayBoxes[day].setText(DAY_NAMES[day]);
            days.addView(dayBoxes[day]);
        }
        contentView.addView(days);
    }

    public void setTimeAndRate(int time, int rate) {
        // Splits HHMM by division and remainder: 750 gives hour 7 and minute 50.
        timePicker.setHour(time / 100);
        timePicker.setMinute(time % 100);
        // Only the two special codes are expanded; any other value is taken as raw day bits, so 0
        // clears every box (once).
        int bits = rate == WORKDAYS ? WORKDAY_BITS : rate == WEEKEND ? WEEKEND_BITS : rate;
        for (int day = 0; day < 7; day++) {
            dayBoxes[day].setChecked((bits & (1 << day)) != 0);
        }
    }

    public int getTime() {
        return timePicker.getHour() * 100 + timePicker.getMinute();
    }

    public int getRate() {
        int bits = 0;
        for (int day = 0; day < 7; day++) {
            if (dayBoxes[day].isChecked()) {
                bits |= 1 << day;
            }
        }
        // Only an exact match folds into a code: Monday to Friday plus Saturday stays raw 0x7E.
        return bits == WORKDAY_BITS ? WORKDAYS : bits == WEEKEND_BITS ? WEEKEND : bits;
    }
}
