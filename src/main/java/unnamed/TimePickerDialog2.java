package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.utils.AvoidDoubleClickListener;
import com.autonavi.map.widget.wheel.TimePickerWidgetView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.CustomTimePickerAdapter;
import com.autonavi.minimap.widget.NumericTimePickerAdapter;
import com.autonavi.plugin.app.PluginDialog;

public final class TimePickerDialog2 extends PluginDialog {

    private Activity activity;
    OnTimeSetListener listener;

    /**
     * Read by ConfirmOnClickListener as well as here. currentItem is a wheel index, not a clock
     * value for the minute wheel.
     */
    TimePickerWidgetView hourPicker;
    TimePickerWidgetView minutePicker;

    private int hour;
    private int minute;

    public TimePickerDialog2(Activity context, int time,
            OnTimeSetListener listener) {
        super(context, R.style.custom_dlg);
        this.activity = context;
        this.listener = listener;

        // time is encoded as hour * 100 + minute; minutes are rounded up to a multiple of 5
        this.hour = time / 100;
        this.minute = time % 100;
        // Worked example: 1437 gives hour 14 and minute 37, which rounds up to (37+5)/5*5 = 40. An
        // exact multiple such as 45 is kept.
        if (this.minute % 5 > 0) {
            this.minute = (this.minute + 5) / 5 * 5;
        }

        // Rounding can reach 60. For 2358, minute becomes (58+5)/5*5 = 60, so the hour wraps to
        // (23+1)%24 = 0 and the time becomes 00:00.
        if (this.minute == 60) {
            this.hour = (this.hour + 1) % 24;
            this.minute = 0;
        }

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.windowAnimations = R.style.custom_dlg_animation;
        getWindow().setAttributes(attributes);
        // Stretched across the full width at the bottom; a touch outside the dialog cancels it.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT | Gravity.RIGHT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_timerpicker);

        this.hourPicker = ((TimePickerWidgetView) findViewById(R.id.hour));
        this.hourPicker.setAdapter(new NumericTimePickerAdapter(0, 23));
        this.hourPicker.setCyclic(true);
        this.hourPicker.setCurrentItem(this.hour);
        this.minutePicker = ((TimePickerWidgetView) findViewById(R.id.mins));
        this.minutePicker.setAdapter(new CustomTimePickerAdapter(0, 59, 5, "%02d"));
        this.minutePicker.setCyclic(true);
        // Set to index minute/5, so 40 becomes 8. Every reader turns the index back into minutes
        // with *5.
        this.minutePicker.setCurrentItem(this.minute / 5);

        // Captured so the listener classes built inside the anonymous handler get this dialog
        // instance.
        final TimePickerDialog2 timePicker = this;
        findViewById(R.id.btn_datetime_sure).setOnClickListener(new AvoidDoubleClickListener() {
                @Override
                public final void onViewClick(View v) {
                    int hour = hourPicker.currentItem;
                    int minute = minutePicker.currentItem * 5;

                    // a reminder between 22:00 and 05:59 needs an extra confirmation
                    boolean checkNight = false;
                    if ((hour >= 22 && hour <= 23) || (hour >= 0 && hour <= 5)) {
                        checkNight = true;
                    }

                    if (checkNight) {
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.node_alert_dialog_fragment, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        Dialog alert = builder.create();
                        // The dialog is shown before its window content is replaced, because an
                        // AlertDialog fills its window when first shown. The inflated layout set
                        // afterward takes its place.
                        alert.show();
                        alert.getWindow().setContentView(view);
                        // The shared alert layout is trimmed down to a title and two buttons.
                        view.findViewById(R.id.button3).setVisibility(View.GONE);
                        view.findViewById(R.id.btDriver_right).setVisibility(View.GONE);
                        view.findViewById(R.id.contentPanel).setVisibility(View.GONE);
                        TextView titleView = (TextView) view.findViewById(R.id.alertTitle);
                        titleView.setText(R.string.traffic_remind_night_confirm);

                        Button cancel = (Button) view.findViewById(R.id.button1);
                        cancel.setText(R.string.cancel);
                        cancel.setOnClickListener(new DismissOnClickListener(timePicker, alert));

                        Button confirm = (Button) view.findViewById(R.id.button2);
                        confirm.setOnClickListener(new ConfirmOnClickListener(timePicker, alert));

                        // Returns without reporting. The time is delivered only by
                        // ConfirmOnClickListener, which rereads the wheels when tapped.
                        return;
                    }

                    if (listener != null) {
                        listener.onTimeSet(hour, minute);
                    }
                    // Dismissed after the listener call, so the listener runs while this dialog is
                    // still showing.
                    TimePickerDialog2.this.dismiss();
                }
            });

        findViewById(R.id.btn_datetime_cancel).setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public final void onViewClick(View v) {
                TimePickerDialog2.this.dismiss();
            }
        });
    }

    /**
     * Receives an hour from 0 to 23 and a minute that is a multiple of 5.
     */
    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minute);
    }
}
