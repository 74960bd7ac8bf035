package unnamed;

import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.traffic.TrafficJamManager;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;

final class DeleteCallback implements TrafficJamManager.BooleanResultListener {
	final Context context;
	final int position;
	final TrafficSubscribeItem item;
	final TrafficRemindAdapter adapter;

	DeleteCallback(TrafficRemindAdapter adapter, TrafficSubscribeItem item, Context context, int position) {
		this.adapter = adapter;
		this.item = item;
		this.context = context;
		this.position = position;
	}

	@Override
	public final void onResult(boolean result) {
		if (result) {
		    try {
		    	if (TrafficRemindHelper.isRemindItem(item)) {
		    	    // Mode 0 opens the preferences file as private to the app. apply writes in the
		    	    // background, so the flag is set in memory before the list is saved but may
		    	    // reach disk later.
		    	    context.getSharedPreferences("Traffic_Config", 0).edit()
		    	    	.putBoolean("traffic_remind_home_company_deleted", true).apply();
		    	}

		    	TrafficAlarmHelper.getInstance().removeAlarm(item);
		        // position is the index captured when the alarm dialog was opened. Removing it
		        // shifts every later item down by one.
		        adapter.items.remove(position);
		        TrafficRemindHelper.saveSubscribeRecord(context, adapter.items);

				String message = CC.getApplication().getString(R.string.traffic_remind_delete_success);
		        ToastHelper.showToast(message);
		    } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            // Runs even if a step above threw, so the list view and the listener see whatever the
            // list now holds.
            adapter.notifyDataSetChanged();
            if (adapter.listener != null) {
                adapter.listener.onDataChanged();
            }
		} else {
		    String message = CC.getApplication().getString(R.string.traffic_remind_delete_fail);
			ToastHelper.showToast(message);
		}
	}
}
