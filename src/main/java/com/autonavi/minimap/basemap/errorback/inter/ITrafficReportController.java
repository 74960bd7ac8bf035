package com.autonavi.minimap.basemap.errorback.inter;

import android.app.Activity;
import android.app.Dialog;

import com.autonavi.map.core.MapContainer;
import com.autonavi.minimap.basemap.traffic.TrafficTopic;

/**
 * The traffic report feature of the map: the report dialog, and the dialog of a tapped traffic
 * event.
 */
public interface ITrafficReportController {

    void openReportDialog();

    Dialog createTrafficItemDialog(Activity activity, TrafficTopic topic, MapContainer mapContainer);
}
