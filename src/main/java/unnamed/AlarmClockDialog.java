/*
 * Shows a full-width dialog that hosts an AlarmClockView so the user can pick a time and a weekday
 * repeat mask, then reports the choice to an AlarmClockListener. showWithTime stores the starting
 * values. onCreate, which Android runs on the first show, builds the view and pushes those values
 * into it. The OK button reads the edited time and mask back from the view, passes them to the
 * listener and closes the dialog. The delete button only calls onDelete and leaves the dialog
 * open.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.app.PluginDialog;

public final class AlarmClockDialog extends PluginDialog implements View.OnClickListener {
   public AlarmClockListener listener;
   private ViewGroup timeSetGroup;
   private View okButton;
   private View deleteButton;
   private AlarmClockView alarmClock;
   /**
    * Time in hour*100+minute form; it is copied into the view only in onCreate, so it must be set
    * before the first show.
    */
   private int initialTime;
   private int initialRepeat;
   private FragmentActivity activity = null;

   public AlarmClockDialog(FragmentActivity activity) {
      super(activity);
      this.requestWindowFeature(1);
      this.activity = activity;
   }

   @Deprecated
   public final void show() {
      super.show();
   }

   protected final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.traffic_time_set_layout);
      int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
      // Stretches the window to the full display width.
      this.getWindow().getAttributes().width = width;
      this.timeSetGroup = (ViewGroup)this.findViewById(R.id.traffic_time_set_group);
      this.okButton = this.findViewById(R.id.traffic_time_set_ok_btn);
      this.deleteButton = this.findViewById(R.id.traffic_time_set_del_btn);
      this.alarmClock = new AlarmClockView(this.activity);
      this.timeSetGroup.addView(this.alarmClock.rootView);
      this.alarmClock.setTime(this.initialTime, this.initialRepeat);
      this.okButton.setOnClickListener(this);
      this.deleteButton.setOnClickListener(this);
   }

   public final void showWithTime(int time, int repeat) {
      this.initialTime = time;
      this.initialRepeat = repeat;
      super.show();
   }

   protected final void onStart() {
      super.onStart();
   }

   public final void onClick(View view) {
      if (this.okButton == view) {
         if (this.listener != null) {
            this.initialTime = this.alarmClock.getTime();
            this.initialRepeat = this.alarmClock.getRepeatMask();
            // The boolean returned by onTimeSet is not used; the dialog closes whatever it
            // returns.
            this.listener.onTimeSet(this.initialTime, this.initialRepeat);
            this.dismiss();
         } else {
            this.dismiss();
         }
      } else if (this.deleteButton == view && this.listener != null) {
         this.listener.onDelete();
      }

   }

   public interface AlarmClockListener {
      boolean onTimeSet(int time, int repeat);

      void onDelete();
   }
}
