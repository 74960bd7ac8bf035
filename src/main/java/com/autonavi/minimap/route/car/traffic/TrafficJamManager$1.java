package com.autonavi.minimap.route.car.traffic;

import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Logs;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.TrafficAlarmHelper;
import unnamed.TrafficRemindHelper;

/**
 * Merges server-added items into localList. All remind items are removed, the added items
 * appended, and the list sorted, saved, and then alarms updated for each added item.
 */
public final class TrafficJamManager$1 implements TrafficJamManager.TrafficListListener {
    final TrafficJamManager this$0;
    final ArrayList localList;

    public TrafficJamManager$1(TrafficJamManager this$0, ArrayList list) {
        this.this$0 = this$0;
        this.localList = list;
    }

    @Override
    public final void onTrafficListLoaded(ArrayList<TrafficSubscribeItem> addedItems) {
        try {
            // If the server added nothing, the stored list and alarms are left untouched.
            if (addedItems.size() > 0) {
                Iterator<TrafficSubscribeItem> iterator = localList.iterator();
                while (iterator.hasNext()) {
                    if (TrafficRemindHelper.isRemindItem(iterator.next())) {
                        iterator.remove();
                    }
                }
                localList.addAll(addedItems);
                TrafficRemindHelper.sortSubscribeItems(localList);
                TrafficRemindHelper.saveSubscribeRecord(CC.getApplication(), localList);
                for (TrafficSubscribeItem item : addedItems) {
                    TrafficAlarmHelper.getInstance().updateAlarm(item);
                }
                Logs.e("sinber", "mBatchTaskCallback onFinish");
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
