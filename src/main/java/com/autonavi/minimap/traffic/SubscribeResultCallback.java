/*
 * Handles the result of a batch traffic subscription. A non-empty returned list is appended to the
 * list given at construction, and that combined list goes to NaviConfig2 to prepare and save. Each
 * returned item is recorded with TrafficStatistics, and the fragment gets a success report. An
 * empty list reports failure with null.
 */
package com.autonavi.minimap.traffic;

import com.autonavi.common.utils.CatchExceptionUtil;

import java.util.ArrayList;

import unnamed.NaviConfig2;
import unnamed.TrafficStatistics;
import unnamed.TrafficSubscribeManager;

final class SubscribeResultCallback implements TrafficSubscribeManager.ResultCallback {
    final TrafficRemindAddFragment fragment;
    final ArrayList items;
    SubscribeResultCallback(TrafficRemindAddFragment fragment, ArrayList list) {
        this.fragment = fragment;
        this.items = list;
    }
    @Override
    public final void onResult(ArrayList<TrafficSubscribeItem> children) {
        try {
            if (children.size() > 0) {
                items.addAll(children);
                NaviConfig2.prepareItems(items);
                // 默认家和公司的保存
                NaviConfig2.saveSubscribeItems(fragment.getActivity(), items);

                for (TrafficSubscribeItem trafficSubscribeItem : children) {
                    TrafficStatistics.getInstance();
                    TrafficStatistics.recordItem(trafficSubscribeItem);
                }
                NaviConfig2.notifyItemsChanged(fragment.getActivity());
                fragment.onSubscribeResult(true, children);
            } else {
                fragment.onSubscribeResult(false, null);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
