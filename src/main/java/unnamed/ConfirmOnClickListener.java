/*
 * Confirm button of the night-time check dialog: it closes that dialog and the time picker, and
 * reports the picked time to the picker's listener.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class ConfirmOnClickListener implements View.OnClickListener {
	final Dialog dialog;
	final TimePickerDialog2 timePicker;
	ConfirmOnClickListener(TimePickerDialog2 timePicker, Dialog dialog) {
		this.timePicker = timePicker;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		int hour = timePicker.hourPicker.currentItem;
        // The minute wheel counts in steps of five, so index 8 gives 40.
        int minute = timePicker.minutePicker.currentItem * 5;
        if (timePicker.listener != null) {
            timePicker.listener.onTimeSet(hour, minute);
        }
        timePicker.dismiss();
	}
}
