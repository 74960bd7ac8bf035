/*
 * Builds its view in code: a row of two cyclic wheels, hours 0–23 and minutes 0–59, above a
 * confirm button. newInstance sets the listener and the starting values. Confirm records the wheel
 * positions, tells the listener, and closes the dialog.
 */
package com.autonavi.map.common.widget.view.dataPicker.time;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.autonavi.map.widget.wheel.TimePickerWidgetView;
import com.autonavi.minimap.widget.CustomTimePickerAdapter;

/**
 * Picks a time of day on two wheels, hours and minutes, starting at hour and minute; the
 * confirm button hands the choice to the listener. timeChanged tells whether the user moved a
 * wheel since the time was last set.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minute);
    }

    public int hour;
    public int minute;
    public boolean timeChanged;
    private OnTimeSetListener listener;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hour, int minute) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hour = hour;
        dialog.minute = minute;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(getActivity());
        // The code treats a wheel's index as the value itself: hour is passed to setCurrentItem
        // and read back with getCurrentItem.
        final TimePickerWidgetView hours = wheel(wheels, new CustomTimePickerAdapter(0, 23, 1, "%02d"), hour);
        final TimePickerWidgetView minutes = wheel(wheels, new CustomTimePickerAdapter(0, 59, 1, "%02d"), minute);
        root.addView(wheels);
        Button confirm = new Button(getActivity());
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared before hour and minute are overwritten, and never reset here: starting
                // at 08:30 and confirming 09:30 sets timeChanged to true, and it stays true after
                // later confirms with no change.
                timeChanged = timeChanged || hours.getCurrentItem() != hour || minutes.getCurrentItem() != minute;
                hour = hours.getCurrentItem();
                minute = minutes.getCurrentItem();
                if (listener != null) {
                    listener.onTimeSet(hour, minute);
                }
                dismiss();
            }
        });
        root.addView(confirm);
        return root;
    }

    private TimePickerWidgetView wheel(LinearLayout parent, CustomTimePickerAdapter adapter, int value) {
        TimePickerWidgetView wheel = new TimePickerWidgetView(getActivity());
        wheel.setAdapter(adapter);
        wheel.setCyclic(true);
        wheel.setCurrentItem(value);
        // Zero width with weight 1 splits the row equally between the two wheels.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }
}
