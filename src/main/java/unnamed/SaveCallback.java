package unnamed;

import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.traffic.TrafficJamManager;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;

final class SaveCallback implements TrafficJamManager.BooleanResultListener {
	final boolean checked;
	final TrafficSubscribeItem sourceItem;
	final TrafficRemindAdapter adapter;

	SaveCallback(TrafficRemindAdapter adapter, TrafficSubscribeItem item, boolean checked) {
		this.adapter = adapter;
		this.sourceItem = item;
		this.checked = checked;
	}
	@Override
	public void onResult(boolean result) {
		if (result) {
		    try {
		    	TrafficSubscribeItem targetItem = sourceItem;
				// Entries match by id, ignoring case. With no match, the alarm works on the clone
				// itself and the stored list stays as it was.
				for (TrafficSubscribeItem tmp : adapter.items) {
		    		if (tmp.id.equalsIgnoreCase(sourceItem.id)) {
		    			tmp.copyValue(sourceItem);
		    			targetItem = tmp;
		    			break;
		    		}
		    	}
				if (checked) {
					TrafficAlarmHelper.getInstance().updateAlarm(targetItem);
				} else {
					TrafficAlarmHelper.getInstance().removeAlarm(targetItem);
				}

				Context context = CC.getTopActivity();
				TrafficRemindHelper.saveSubscribeRecord(context, adapter.items);
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}

		    String message = CC.getApplication().getString(R.string.traffic_remind_save_success);
			ToastHelper.showToast(message);
			adapter.notifyDataSetChanged();
		} else {
		    String message = CC.getApplication().getString(R.string.traffic_remind_save_fail);
			ToastHelper.showLongToast(message);
			// The listed item still holds its old status, so rebinding puts the check box back to
			// its state before the tap.
			adapter.notifyDataSetChanged();
		}
	}
}
