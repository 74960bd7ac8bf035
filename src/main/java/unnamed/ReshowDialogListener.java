package unnamed;

import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;

/**
 * Cancel button of the delete confirmation; shows again the alarm dialog that onDelete dismissed.
 */
final class ReshowDialogListener implements NodeAlertDialogFragment.NodeDialogFragmentOnClickListener {
	final AlarmClockDialog alarmDialog;
	final TrafficRemindAdapter adapter;
	ReshowDialogListener(TrafficRemindAdapter adapter, AlarmClockDialog alarmDialog) {
		this.adapter = adapter;
		this.alarmDialog = alarmDialog;
	}
	@Override
	public void onClick(NodeAlertDialogFragment fragment) {
		alarmDialog.show();
	}
}
