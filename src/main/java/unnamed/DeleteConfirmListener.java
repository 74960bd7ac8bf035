package unnamed;

import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.minimap.route.car.traffic.TrafficJamManager;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import com.autonavi.minimap.traffic.UrlWrapperBookTraffic;

final class DeleteConfirmListener implements	NodeAlertDialogFragment.NodeDialogFragmentOnClickListener {
	final Context context;
	final TrafficSubscribeItem item;
	final TrafficRemindAdapter adapter;
	final int position;

	DeleteConfirmListener(TrafficRemindAdapter adapter, Context context,
			int position, TrafficSubscribeItem item) {
		this.adapter = adapter;
		this.context = context;
		this.position = position;
		this.item = item;
	}
	@Override
	public void onClick(NodeAlertDialogFragment fragment) {
		TrafficJamManager manager = TrafficJamManager.getInstance();
		// item is the clone made when the alarm dialog opened, and position is an index into the
		// adapter's list.
		DeleteCallback callback = new DeleteCallback(adapter, item, context, position);
		// booking action 3 deletes the subscription
        UrlWrapperBookTraffic urlWrapper = TrafficJamManager.createBookTraffic(3, item);
        TrafficJamManager.TrafficRemindActionCallback actionCallback =
					new TrafficJamManager.TrafficRemindActionCallback(item, new TrafficJamManager.DeleteItemCallback(
							manager, context, callback));
		// Only sends the request; nothing local changes here, because the removal waits for the
		// result to reach DeleteCallback.
		CC.get(actionCallback, urlWrapper);
	}
}
