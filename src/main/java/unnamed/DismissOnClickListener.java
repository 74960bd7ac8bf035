package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel on the night confirmation; closes only that confirmation and leaves the time picker open.
 */
final class DismissOnClickListener implements View.OnClickListener {
	final Dialog dialog;
	final TimePickerDialog2 timePicker;
	DismissOnClickListener(TimePickerDialog2 timePicker, Dialog dialog) {
		this.timePicker = timePicker;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
