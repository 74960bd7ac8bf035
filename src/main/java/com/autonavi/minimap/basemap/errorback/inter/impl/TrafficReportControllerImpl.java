package com.autonavi.minimap.basemap.errorback.inter.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.autonavi.common.CC;
import com.autonavi.map.core.MapContainer;
import com.autonavi.minimap.basemap.errorback.inter.ITrafficReportController;
import com.autonavi.minimap.basemap.traffic.TrafficTopic;
import com.autonavi.minimap.custom.R;

/**
 * The traffic report of the map: the report page (its plugin action opens the report dialog),
 * and the dialog of a traffic event tapped on the map.
 */
public class TrafficReportControllerImpl implements ITrafficReportController {

    @Override
    public void openReportDialog() {
        Intent intent = new Intent("plugin.traffic.trafficreport");
        intent.setPackage(CC.getApplication().getPackageName());
        CC.startFragment(intent);
    }

    /** The event's kind and how many found it right or wrong. */
    @Override
    public Dialog createTrafficItemDialog(Activity activity, TrafficTopic topic, MapContainer mapContainer) {
        String title = TrafficTopic.LayerTag2Title.get(topic.getLayerTag());
        return new AlertDialog.Builder(activity)
                .setTitle(title != null ? title : activity.getString(R.string.traffic_poly_title))
                .setMessage(activity.getString(R.string.traffic_item_votes, topic.getPraise(), topic.getCriticism()))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
