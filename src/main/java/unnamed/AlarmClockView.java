/*
 * Builds the alarm-clock editing panel used inside AlarmClockDialog: a time label, a weekday
 * summary label and a WeekSetView for the repeat mask. The time field holds hour*100+minute. It is
 * set by setTime, by the TimePickerDialog2 callbacks behind the time label and the modify view, or
 * by TimeSetListener. getTime reads it back, rounding minutes up to a multiple of five. setTime,
 * getTime and updatePickerTime share that rounding, and the repeat mask lives in the WeekSetView,
 * which getRepeatMask queries.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.map.common.widget.view.dataPicker.time.TimePickerDialog;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.traffic.board.widget.WeekSetView;

import java.util.Calendar;

public final class AlarmClockView implements Animation.AnimationListener {
   TextView timeView;
   private TextView dayView;
   private View weekTextLayout;
   private WeekSetView weekSetView;
   private TimePickerDialog timePickerDialog;
   private View modifyTimeView;
   private Calendar calendar;
   /**
    * Unrounded hour*100+minute value; the label may show a rounded form of it until getTime writes
    * the rounded value back.
    */
   int time;
   private int repeatMask;
   public View rootView;
   private Activity activity = null;
   /**
    * Indexed by bit position in the repeat mask, starting at the lowest bit.
    */
   private String[] weekNames = new String[]{"\u5468\u65e5", "\u5468\u4e00", "\u5468\u4e8c", "\u5468\u4e09", "\u5468\u56db", "\u5468\u4e94", "\u5468\u516d"};
   /**
    * Dispatches by comparing the clicked view with each field. The time label and the modify view
    * open the same picker, seeded with the current time. The day label swaps the text summary for
    * the WeekSetView editor.
    */
   private AvoidDoubleClickListener clickListener = new AvoidDoubleClickListener() {
      public final void onViewClick(View view) {
         if (AlarmClockView.this.timeView == view) {
            final TimePickerDialog2 dialog = new TimePickerDialog2(AlarmClockView.this.activity, AlarmClockView.this.time, new TimePickerDialog2.OnTimeSetListener() {
               public final void onTimeSet(int hour, int minute) {
                  AlarmClockView.this.time = hour * 100 + minute;
                  AlarmClockView.this.timeView.setText(AlarmClockView.formatTwoDigits(hour) + ":" + AlarmClockView.formatTwoDigits(minute));
               }
            });
            dialog.show();
         } else if (AlarmClockView.this.dayView == view) {
            AlarmClockView.this.weekSetView.setVisibility(0);
            AlarmClockView.this.weekTextLayout.setVisibility(8);
         } else if (AlarmClockView.this.weekSetView == view) {
            AlarmClockView.this.weekTextLayout.setVisibility(0);
            AlarmClockView.this.weekSetView.setVisibility(8);
         } else if (AlarmClockView.this.modifyTimeView == view) {
            final TimePickerDialog2 dialog = new TimePickerDialog2(AlarmClockView.this.activity, AlarmClockView.this.time, new TimePickerDialog2.OnTimeSetListener() {
               public final void onTimeSet(int hour, int minute) {
                  AlarmClockView.this.time = hour * 100 + minute;
                  AlarmClockView.this.timeView.setText(AlarmClockView.formatTwoDigits(hour) + ":" + AlarmClockView.formatTwoDigits(minute));
               }
            });
            dialog.show();
         }

      }
   };

   public AlarmClockView(FragmentActivity activity) {
      activity.getSupportFragmentManager();
      this.activity = activity;
      View view = LayoutInflater.from(activity).inflate(R.layout.alarm_clock_layout, null);
      this.timeView = (TextView)view.findViewById(R.id.alarm_clock_time);
      this.dayView = (TextView)view.findViewById(R.id.alarm_clock_day);
      this.weekTextLayout = view.findViewById(R.id.alarm_clock_week_text_layout);
      this.weekSetView = (WeekSetView)view.findViewById(R.id.alarm_clock_week_set_layout);
      this.modifyTimeView = view.findViewById(R.id.modify_time);
      this.rootView = view;
      this.calendar = Calendar.getInstance();
      this.dayView.getPaint().setFlags(8);
      // The picker starts at the current hour and minute from Calendar and reports to
      // TimeSetListener; setTime later overwrites its fields through updatePickerTime.
      this.timePickerDialog = TimePickerDialog.newInstance(new AlarmClockView.TimeSetListener(), this.calendar.get(11), this.calendar.get(12));
      this.timeView.setOnClickListener(this.clickListener);
      this.dayView.setOnClickListener(this.clickListener);
      this.modifyTimeView.setOnClickListener(this.clickListener);
   }

   public final void onAnimationStart(Animation animation) {
   }

   public final void onAnimationEnd(Animation animation) {
   }

   public final void onAnimationRepeat(Animation animation) {
   }

   /**
    * Left-pads 0 to 9 with a zero, e.g. 7 becomes "07"; negative values come back unpadded.
    */
   static String formatTwoDigits(int value) {
      return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
   }

   /**
    * Stores the raw time and mask, then shows the rounded time. E.g. for 2358, minute 58 becomes
    * 58 + 5 - 63 % 5 = 60, which rolls over to hour (23 + 1) % 24 = 0 and shows 00:00, while the
    * field keeps 2358.
    */
   public final void setTime(int time, int repeatMask) {
      this.time = time;
      this.repeatMask = repeatMask;
      this.updatePickerTime(time);
      int hour = time / 100;
      int minute = time % 100;
      // Round the minutes up to the next multiple of five.
      if (minute % 5 > 0) {
         minute = minute + 5 - (minute + 5) % 5;
      }

      if (minute == 60) {
         hour = (hour + 1) % 24;
         minute = 0;
      }

      this.timeView.setText(formatTwoDigits(hour) + ":" + formatTwoDigits(minute));
      // The summary text and the WeekSetView are driven by the same mask, so they start in
      // agreement.
      this.updateDayText(repeatMask);
      this.weekSetView.setWeekMask(repeatMask);
   }

   /**
    * Three exact mask values (512, 128 and 127) map to fixed resource strings; any other mask is
    * listed day by day.
    */
   private void updateDayText(int mask) {
      if (512 == mask) {
         this.dayView.setText(CC.getApplication().getApplicationContext().getString(R.string.rest_day));
      } else if (128 == mask) {
         this.dayView.setText(CC.getApplication().getApplicationContext().getString(R.string.work_day));
      } else if (127 == mask) {
         this.dayView.setText(CC.getApplication().getApplicationContext().getString(R.string.every_day));
      } else {
         // Reverse the binary digits so that index 0 is the lowest bit (Sunday).
         byte[] bits = Integer.toBinaryString(mask).getBytes();
         int length = bits.length;

         for(int i = 0; i < length / 2; ++i) {
            byte swap = bits[i];
            bits[i] = bits[length - 1 - i];
            bits[length - 1 - i] = swap;
         }

         StringBuilder builder = new StringBuilder();
         int first = 1;

         // After the reversal, index i is bit i of the mask. Byte 49 is the character '1', so each
         // set bit appends weekNames[i], separated by commas. E.g. mask 5 is "101", which gives
         // entries 0 and 2.
         for(int i = 0; i < bits.length; ++i) {
            if ("49".equals("" + bits[i])) {
               if (first == 0) {
                  builder.append(",");
               }

               builder.append(this.weekNames[i]);
               if (first != 0) {
                  first = 0;
               }
            }
         }

         this.dayView.setText(builder.toString());
      }

   }

   /**
    * Applies the same five-minute round-up as setTime and writes the result straight into the
    * picker's fields, clearing timeChanged; it does nothing if the picker was not created.
    */
   private void updatePickerTime(int time) {
      int hour = time / 100;
      int minute = time % 100;
      if (minute % 5 > 0) {
         minute = minute + 5 - (minute + 5) % 5;
      }

      if (minute == 60) {
         hour = (hour + 1) % 24;
         minute = 0;
      }

      if (this.timePickerDialog != null) {
         TimePickerDialog dialog = this.timePickerDialog;
         dialog.hour = hour;
         dialog.minute = minute;
         dialog.timeChanged = false;
      }

   }

   /**
    * Rounds the stored time up to a multiple of five and stores the rounded value back, e.g. 752
    * becomes 755 and 1258 becomes 1300.
    */
   public final int getTime() {
      int hour = this.time / 100;
      int minute = this.time % 100;
      if (minute % 5 > 0) {
         minute = minute + 5 - (minute + 5) % 5;
      }

      if (minute == 60) {
         hour = (hour + 1) % 24;
         minute = 0;
      }

      this.time = minute + hour * 100;
      return this.time;
   }

   public final int getRepeatMask() {
      // Returns 0 when no WeekSetView was found in the layout.
      return this.weekSetView != null ? this.weekSetView.getWeekMask() : 0;
   }

   /**
    * Receives the TimePickerDialog result, stores and shows it, then syncs the picker to the
    * rounded value.
    */
   final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
      @Override
      public final void onTimeSet(int hour, int minute) {
         AlarmClockView.this.time = hour * 100 + minute;
         AlarmClockView.this.timeView.setText(AlarmClockView.formatTwoDigits(hour) + ":" + AlarmClockView.formatTwoDigits(minute));
         AlarmClockView.this.updatePickerTime(AlarmClockView.this.time);
      }
   }
}
